/*
 * The app with "lan" loaded through LanPlugin's public constructor (candidate true, the real
 * provider), an eSCL scanner stand-in, and the calls the LAN tests share.
 */
package com.dalmevex.teacherpal.lan;

import com.dalmevex.teacherpal.school.AppSession;

import device.EsclScanner;
import device.WifiNetwork;

import org.json.JSONObject;

final class LanSession {
    static final String SCOPE = "0123456789abcdef0123456789abcdef0123";
    final AppSession app = new AppSession();
    final LanPlugin lan = app.loadLanCandidate();
    final EsclScanner scanner;
    String key;
    String candidateId;

    LanSession() throws Exception {
        scanner = new EsclScanner().start();
    }

    String call(String command, String args) throws Exception {
        return app.call("lan", command, "{\"version\":1" + (args.isEmpty() ? "" : "," + args) + "}");
    }

    JSONObject reserve() throws Exception {
        JSONObject status = new JSONObject(call("reserveLanScope",
                "\"scope\":\"" + SCOPE + "\",\"ceilings\":{\"leaseMs\":600000,\"graceMs\":60000}"));
        key = status.getJSONObject("key").toString();
        return status;
    }

    /** Reserves a scope on loopback Wi-Fi and claims the scanner as its candidate. */
    LanSession claimed() throws Exception {
        reserve();
        WifiNetwork.connect(app.activity, "127.0.0.1", 8);
        candidateId = new JSONObject(candidate("127.0.0.1", scanner.port())).getString("candidateId");
        return this;
    }

    String candidate(String address, long port) throws Exception {
        return call("manualLanCandidate", "\"key\":" + key + ",\"address\":\"" + address + "\",\"port\":" + port);
    }

    String withCandidate(String command, String extra) throws Exception {
        return call(command, "\"key\":" + key + ",\"candidateId\":\"" + candidateId + "\"" + extra);
    }

    String begin() throws Exception {
        return withCandidate("beginLanScan", ",\"parameters\":\"<scan:ScanSettings/>\"");
    }
}
