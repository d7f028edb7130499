/*
 * Tauri plugin whose export commands never succeed. exportStartupStatus answers a request with no
 * arguments with version 1 and state "disabled". The five export commands all go through
 * command(), which always ends in a rejection with an error code. Before answering,
 * requireActive() checks three things: the call is on the main looper, onDestroy has not run, and
 * the weakly held activity is alive. A failed check becomes a rejection. onDestroy is the only
 * writer of destroyed and clears the activity reference, so every later check fails.
 */
package com.dalmevex.teacherpal.fileexport;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.lang.ref.WeakReference;
import java.util.Map;

import unnamed.ExportCommand;
import unnamed.ExportCompanion;
import unnamed.ExportController;
import unnamed.ExportException;
import unnamed.ExportKey;
import unnamed.ExportSession;
import unnamed.HostActivity;
import unnamed.LanScopeProvider;
import unnamed.NanoClock;
import unnamed.Objects;
import unnamed.Producer;
import unnamed.RequestParser;
import unnamed.StringArrays;

@TauriPlugin
public final class FileExportPlugin extends Plugin {

    public static final boolean hardwareValidated = false;
    public static final boolean supported = false;
    public static final ExportCompanion Companion = new ExportCompanion();

    private final Producer clock;
    /**
     * Held weakly so the plugin does not keep the activity alive; once onDestroy clears it,
     * requireActive() always throws.
     */
    private final WeakReference<Activity> host;
    /**
     * When false, command() rejects with FILE_EXPORT_UNSUPPORTED without running the
     * requireActive() checks.
     */
    private final boolean candidate;
    private ExportController controller;

    /**
     * Set only by onDestroy and never reset in this class.
     */
    private boolean destroyed;
    private ExportSession active;

    /**
     * Passes candidate false, so a plugin built this way rejects every export command at once with
     * FILE_EXPORT_UNSUPPORTED.
     */
    public FileExportPlugin(Activity activity) {
        this(activity, null, new NanoClock(0), false);
    }

    public FileExportPlugin(Activity activity, ExportController controller, Producer clock, boolean candidate) {
        super(activity);
        this.clock = clock;
        this.candidate = candidate;
        this.host = new WeakReference<>(activity);
    }

    /**
     * Nanoseconds since boot, including time spent in deep sleep.
     */
    private static final long clockNanos() {
        return SystemClock.elapsedRealtimeNanos();
    }

    public static long elapsedRealtimeNanos() {
        return clockNanos();
    }

    @Command
    public final void exportStartupStatus(Invoke invoke) {
        // getClass() on the argument throws NullPointerException for a null invoke before anything
        // else runs.
        invoke.getClass();
        JSObject response;
        try {
            requireActive();
            String rawArgs = invoke.getRawArgs();
            rawArgs.getClass();
            Map values = RequestParser.parse(rawArgs, false);

            // The request must carry no arguments at all.
            if (!Objects.equals(values.keySet(), StringArrays.asSet(new String[0]))) {
                RequestParser.reject();
                throw null;
            }
            response = new JSObject().put("version", 1).put("state", "disabled");
        } catch (Exception failure) {
            try {
                invoke.reject("FILE_EXPORT_INVALID_REQUEST", "FILE_EXPORT_INVALID_REQUEST");
            } catch (Exception ignored) {
            }
            return;
        }

        try {
            invoke.resolve(response);
        } catch (Exception ignored) {
        }
    }

    @Command
    public final void prepareExport(Invoke invoke) {
        invoke.getClass();
        // All five export commands take this same path, so they end the same way whatever their
        // arguments.
        this.command(invoke, new ExportCommand(invoke, this));
    }

    @Command
    public final void reserveExport(Invoke invoke) {
        invoke.getClass();
        this.command(invoke, new ExportCommand(invoke, this));
    }

    @Command
    public final void statusExport(Invoke invoke) {
        invoke.getClass();
        this.command(invoke, new ExportCommand(invoke, this));
    }

    @Command
    public final void presentExport(Invoke invoke) {
        invoke.getClass();
        this.command(invoke, new ExportCommand(invoke, this));
    }

    @Command
    public final void cancelExport(Invoke invoke) {
        invoke.getClass();
        this.command(invoke, new ExportCommand(invoke, this));
    }

    // Exporting is not available: every command ends in a rejection.
    private final void command(Invoke invoke, LanScopeProvider command) {
        invoke.getClass();
        if (!this.candidate) {
            try {
                invoke.reject("FILE_EXPORT_UNSUPPORTED", "FILE_EXPORT_UNSUPPORTED");
            } catch (Exception ignored) {
            }
            return;
        }

        // With candidate true, a failed requireActive() check rejects with the code its exception
        // carries.
        // If the checks pass, FILE_EXPORT_UNSUPPORTED is thrown and caught just below, so the
        // result is still a rejection.
        try {
            this.requireActive();
            throw new ExportException("FILE_EXPORT_UNSUPPORTED");
        } catch (ExportException failure) {
            String code = failure.code;
            try {
                invoke.reject(code, code);
            } catch (Exception ignored) {
            }
        } catch (Exception failure) {
            try {
                invoke.reject("FILE_EXPORT_OPERATION_FAILED", "FILE_EXPORT_OPERATION_FAILED");
            } catch (Exception ignored) {
            }
        }
    }

    private final ExportSession exact(ExportKey key) throws ExportException {
        throw new ExportException("FILE_EXPORT_WRONG_KEY");
    }

    private final void requireActive() throws ExportException {
        // Returns only when called on the main thread, before onDestroy, with the activity present
        // and neither finishing nor destroyed. Every other case throws an ExportException built
        // without a code argument.
        if (Objects.equals(Looper.myLooper(), Looper.getMainLooper()) && !this.destroyed) {
            Activity activity = this.host.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return;
            }

            throw new ExportException();
        } else {
            throw new ExportException();
        }
    }

    @Override
    public void onDestroy(HostActivity activity) {
        activity.getClass();
        // Ignored off the main thread or for an activity other than the one held; after the first
        // matching call, repeat calls change nothing.
        if (Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
            if (this.host.get() == activity && !this.destroyed) {
                this.destroyed = true;
                this.host.clear();
            }
        }
    }
}
