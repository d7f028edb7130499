/*
 * The start command: runs the app under Robolectric as Android would and reads standard input a
 * line at a time. A JSON line is an invoke message, posted through the page's Ipc; its reply is
 * printed as one line (the resolved JSON, or the rejected code). The words pause, resume, night,
 * day and destroy drive the activity as the system would; "wifi <address>/<prefix>" plays the
 * phone's Wi-Fi for the LAN scope, and "scanner" starts the eSCL scanner stand-in and prints its
 * port. With -Dlan.candidate=true the "lan" plug-in is loaded through its public constructor with
 * candidate true and the real provider (LanScopes.candidate) instead of as the app builds it.
 */
package com.dalmevex.teacherpal.school;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import device.EsclScanner;
import device.WifiNetwork;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public final class AppConsole {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppConsole.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppSession app = new AppSession();
        if (Boolean.getBoolean("lan.candidate")) {
            app.loadLanCandidate();
        }
        EsclScanner scanner = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "":
                    continue;
                case "pause":
                    app.controller.pause();
                    break;
                case "resume":
                    app.controller.resume();
                    break;
                case "night":
                case "day":
                    RuntimeEnvironment.setQualifiers(words[0].equals("night") ? "+night" : "+notnight");
                    app.controller.configurationChange(new Configuration(app.activity.getResources().getConfiguration()));
                    View content = app.activity.findViewById(android.R.id.content);
                    System.out.printf("%s: background #%06x%n", words[0],
                            ((ColorDrawable) content.getBackground()).getColor() & 0xffffff);
                    continue;
                case "destroy":
                    app.controller.pause().stop().destroy();
                    break;
                case "wifi":
                    if (words.length < 2 || !words[1].matches("[^/]+/\\d+")) {
                        System.out.println("unknown line: " + line);
                        continue;
                    }
                    String[] address = words[1].split("/");
                    WifiNetwork.connect(app.activity, address[0], Integer.parseInt(address[1]));
                    break;
                case "scanner":
                    if (scanner == null) {
                        scanner = new EsclScanner();
                        scanner.start();
                    }
                    System.out.println("scanner port " + scanner.port());
                    continue;
                default:
                    System.out.println(words[0].startsWith("{") ? app.post(line) : "unknown line: " + line);
                    continue;
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println(words[0] + ": done");
        }
        if (scanner != null) {
            scanner.close();
        }
    }
}
