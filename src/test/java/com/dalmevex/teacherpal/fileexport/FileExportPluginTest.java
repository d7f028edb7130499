/*
 * FileExportPlugin's jobs: exportStartupStatus, the five export commands as the app builds the
 * plug-in and with candidate true (the code of the failed requireActive() check), and onDestroy.
 */
package com.dalmevex.teacherpal.fileexport;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.tauri.plugin.Invoke;

import com.dalmevex.teacherpal.school.AppSession;
import com.dalmevex.teacherpal.school.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.NanoClock;

/**
 * Drives FileExportPlugin two ways: through AppSession's Ipc, where the plug-in is the one the app
 * builds itself, and by calling its command methods directly on plug-ins built by candidate()
 * around plain or MainActivity hosts. The direct calls go through reply(), which supplies the
 * Invoke and checks that exactly one answer came back. Each test builds its own session or hosts,
 * so no plug-in state carries from one test to the next. The lifecycle test relies on calls in
 * order: first onDestroy with a second activity, then with the held one.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExportPluginTest {
    /**
     * Both routes give back exactly this text, the Ipc route through AppSession.call and the
     * direct route through reply().
     */
    private static final String STATUS = "{\"version\":1,\"state\":\"disabled\"}";
    private static final String INVALID = "FILE_EXPORT_INVALID_REQUEST";
    private static final String UNSUPPORTED = "FILE_EXPORT_UNSUPPORTED";
    private static final String UNAVAILABLE = "FILE_EXPORT_UNAVAILABLE";

    /**
     * Runs a command on an Invoke whose arguments are "{}" and whose callback collects answers; a
     * command that answered twice, or never, fails here instead of leaving a stale value.
     */
    private static String reply(Consumer<Invoke> command) {
        List<String> replies = new ArrayList<>();
        command.accept(new Invoke("{}", replies::add));
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    private static FileExportPlugin candidate(Activity activity) {
        return new FileExportPlugin(activity, null, new NanoClock(0), true);
    }

    @Test
    public void exportStartupStatusAnswersOnlyARequestWithoutArguments() throws Exception {
        AppSession app = new AppSession();
        assertEquals(STATUS, app.call("fileexport", "exportStartupStatus", "{}"));
        assertEquals(INVALID, app.call("fileexport", "exportStartupStatus", "{\"version\":1}"));
        // The raw post sends a JSON string and a JSON array as the payload, neither of them an
        // object, and both must be refused like an unexpected field.
        for (String payload : new String[] {"\"{\"", "[]"}) {
            assertEquals(INVALID, app.post("{\"cmd\":\"plugin:fileexport|exportStartupStatus\",\"payload\":" + payload + "}"));
        }
    }

    @Test
    public void exportCommandsAreUnsupportedAsTheAppBuildsThePlugin() throws Exception {
        AppSession app = new AppSession();
        for (String command : new String[] {"prepareExport", "reserveExport", "statusExport", "presentExport", "cancelExport"}) {
            assertEquals(UNSUPPORTED, app.call("fileexport", command, "{}"));
        }
    }

    @Test
    public void candidateCommandsRejectWithTheCodeOfAFailedMainCheck() throws Exception {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        FileExportPlugin plugin = candidate(host.get());
        // On the main thread with a live host, the check passes and the command still answers
        // unsupported.
        assertEquals(UNSUPPORTED, reply(plugin::prepareExport));
        String[] offMain = new String[1];
        // The one-slot array lets the lambda hand its answer back; join() makes sure the write has
        // happened before the assertion reads it.
        Thread thread = new Thread(() -> offMain[0] = reply(plugin::reserveExport));
        thread.start();
        thread.join();
        assertEquals(UNAVAILABLE, offMain[0]);
        // finish() is enough for the check to fail; the host does not need to be destroyed.
        host.get().finish();
        assertEquals(UNAVAILABLE, reply(plugin::statusExport));
        FileExportPlugin destroyed = candidate(Robolectric.buildActivity(Activity.class).setup().destroy().get());
        assertEquals(UNAVAILABLE, reply(destroyed::presentExport));
    }

    @Test
    public void onlyTheHeldActivitysDestroyMarksThePluginDestroyed() {
        MainActivity held = Robolectric.buildActivity(MainActivity.class).setup().get();
        FileExportPlugin plugin = candidate(held);
        // A destroy from an activity other than the one the plug-in holds leaves it working, so
        // the status below still answers normally.
        plugin.onDestroy(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(STATUS, reply(plugin::exportStartupStatus));
        plugin.onDestroy(held);
        assertEquals(INVALID, reply(plugin::exportStartupStatus));
        assertEquals(UNAVAILABLE, reply(plugin::cancelExport));
    }
}
