/*
 * LanPlugin's scope side through the app: reserve, status, deadline and cancel of a scope, claim
 * a candidate, begin and cancel a scan, lifecycle, the native authority and network updates.
 */
package com.dalmevex.teacherpal.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import app.tauri.plugin.Invoke;

import com.dalmevex.teacherpal.school.AppSession;

import device.WifiNetwork;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Exercises LanPlugin's scope commands through a LanSession built fresh before each test, whose
 * scanner is closed afterwards. A scope starts with reserveLanScope, whose key JSON is kept in
 * s.key and sent back with each later call. Its state then depends on the Wi-Fi network that
 * WifiNetwork reports: pending without an IPv4 route, live with one, and restricted or retired
 * after some capability or link updates. Cancelling, the activity's pause, or passing the deadline
 * retires a scope, after which a new reservation is accepted. LanNativeAuthority is checked
 * against the same scope values that status reports.
 */
@RunWith(RobolectricTestRunner.class)
public class LanPluginTest {
    private LanSession s;

    @Before
    public void setUp() throws Exception {
        s = new LanSession();
    }

    @After
    public void tearDown() throws Exception {
        s.scanner.close();
    }

    /**
     * Reads the state of whichever scope s.key holds at the moment of the call.
     */
    private JSONObject status() throws Exception {
        return new JSONObject(s.call("statusLanScope", "\"key\":" + s.key));
    }

    @Test
    public void appBuiltPluginIsUnsupported() throws Exception {
        // A plug-in built by the app, not by loadLanCandidate, refuses even before it reads the
        // request.
        assertEquals("LAN_UNSUPPORTED", new AppSession().call("lan", "reserveLanScope", "{}"));
    }

    @Test
    public void reserveAnswersStatusAndRefusesASecondOrMalformedOne() throws Exception {
        JSONObject status = s.reserve();
        assertEquals(LanSession.SCOPE, status.getJSONObject("key").getString("scope"));
        // 36 is the length of a UUID in its hyphenated text form.
        assertEquals(36, status.getJSONObject("key").getString("uuid").length());
        assertEquals("pending", status.getString("state"));
        // LanSession.reserve asks for a 60000 ms grace, and the answer puts the grace deadline
        // exactly that far before the deadline.
        assertEquals(60000, status.getLong("deadline") - status.getLong("graceDeadline"));
        // A live scope blocks a second reservation even when the second asks for different
        // ceilings.
        assertEquals("LAN_BUSY", s.call("reserveLanScope",
                "\"scope\":\"" + LanSession.SCOPE + "\",\"ceilings\":{\"leaseMs\":1000,\"graceMs\":0}"));
        assertEquals("LAN_INVALID_REQUEST", s.call("reserveLanScope", "\"scope\":\"short\""));
        assertEquals("LAN_INVALID_REQUEST", s.app.call("lan", "reserveLanScope", "{\"version\":2}"));
    }

    /** Reserves a scope with a 3 s lease on loopback Wi-Fi. */
    private JSONObject shortScope() throws Exception {
        JSONObject status = new JSONObject(s.call("reserveLanScope",
                "\"scope\":\"" + LanSession.SCOPE + "\",\"ceilings\":{\"leaseMs\":3000,\"graceMs\":1000}"));
        // Replacing s.key makes the helpers below address this scope; the returned status keeps
        // the deadlines for the native query.
        s.key = status.getJSONObject("key").toString();
        WifiNetwork.connect(s.app.activity, "127.0.0.1", 8);
        return status;
    }

    @Test
    public void scopeRetiresAtItsDeadline() throws Exception {
        // the clock alone moves on: the native query and the status read the deadline
        JSONObject status = shortScope();
        // Only the clock advances here, with no looper tasks run, so the 3000 ms lease has expired
        // when it is next read.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        assertEquals(0, LanNativeAuthority.state(LanSession.SCOPE, status.getJSONObject("key").getString("uuid"),
                status.getLong("deadline"), status.getLong("graceDeadline")));
        // The new reservation goes through, since new JSONObject would throw on an error code, so
        // the expired scope no longer blocks.
        shortScope();
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        assertEquals("retired", status().getString("state"));
        // the main looper runs on to the deadline: the scope is retired before anything reads it
        shortScope();
        // Running the looper for the whole lease lets the plug-in's own deadline task retire the
        // scope, so cancel finds nothing left to cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(new JSONObject(s.call("cancelLanScope", "\"key\":" + s.key)).getBoolean("cancelled"));
        assertEquals("pending", s.reserve().getString("state"));
    }

    @Test
    public void statusNeedsTheRegisteredKey() throws Exception {
        s.reserve();
        // live only once the network has an IPv4 route
        Network network = WifiNetwork.connect(s.app.activity, "fe80::1", 64);
        assertEquals("pending", status().getString("state"));
        WifiNetwork.linkPropertiesChanged(s.app.activity, network, WifiNetwork.linkProperties("wlan0", "127.0.0.1/8"));
        assertEquals("live", status().getString("state"));
        // The UUID keeps its 36-character length but matches no registered scope.
        s.key = new JSONObject(s.key).put("uuid", LanSession.SCOPE).toString();
        assertEquals("LAN_INVALID_OPERATION", s.call("statusLanScope", "\"key\":" + s.key));
    }

    @Test
    public void cancelRetiresOnceAndResolvesForUnknownKeys() throws Exception {
        s.reserve();
        assertTrue(new JSONObject(s.call("cancelLanScope", "\"key\":" + s.key)).getBoolean("cancelled"));
        assertEquals("retired", status().getString("state"));
        // A second cancel of the same key resolves with false instead of rejecting.
        assertFalse(new JSONObject(s.call("cancelLanScope", "\"key\":" + s.key)).getBoolean("cancelled"));
        // a retired scope no longer blocks a new reservation
        assertEquals("pending", s.reserve().getString("state"));
    }

    @Test
    public void candidateMustFallInTheRouteAndIsClaimedOnce() throws Exception {
        s.reserve();
        WifiNetwork.connect(s.app.activity, "10.1.2.3", 24);
        assertEquals("LAN_INVALID_ADDRESS", s.candidate("10.1.3.1", 80));
        // 4294967376 is 2^32 + 80, which would read as port 80 if cut to 32 bits; it is refused
        // instead.
        assertEquals("LAN_INVALID_ADDRESS", s.candidate("10.1.2.9", 4294967376L));
        assertEquals("LAN_INVALID_ADDRESS", s.candidate("10.1.2.256", 80));
        JSONObject info = new JSONObject(s.candidate("10.1.2.9", 8080));
        assertEquals("10.1.2.9", info.getString("address"));
        assertEquals(8080, info.getInt("port"));
        // Once a candidate is claimed, any other address is refused, even one inside the route.
        assertEquals("LAN_ALREADY_CLAIMED", s.candidate("10.1.2.10", 80));
    }

    @Test
    public void beginAndCancelScan() throws Exception {
        s.claimed();
        assertFalse(new JSONObject(s.begin()).getBoolean("jobMayHaveStarted"));
        assertEquals("LAN_ALREADY_CLAIMED", s.begin());
        String other = s.candidateId;
        // Replaces every occurrence of the id's first character with 'a', or with 'b' when it was
        // 'a', giving an id that differs in at least that first character.
        s.candidateId = other.replace(other.charAt(0), other.charAt(0) == 'a' ? 'b' : 'a');
        assertEquals("LAN_INVALID_OPERATION", s.begin());
        s.candidateId = other;
        JSONObject cancelled = new JSONObject(s.withCandidate("cancelLanScan", ""));
        assertTrue(cancelled.getBoolean("enforces"));
        assertFalse(cancelled.getBoolean("jobMayHaveStarted"));
    }

    @Test
    public void pauseRetiresAndDestroyRevokes() throws Exception {
        s.reserve();
        // Pausing alone retires the scope; the status call still goes through Ipc.
        s.app.controller.pause();
        assertEquals("retired", status().getString("state"));
        s.app.controller.stop().destroy();
        String[] reply = new String[1];
        // After destroy the command is called directly on the plug-in, and it answers unavailable.
        s.lan.statusLanScope(new Invoke("{\"version\":1,\"key\":" + s.key + "}", answer -> reply[0] = answer));
        assertEquals("LAN_UNAVAILABLE", reply[0]);
    }

    @Test
    public void nativeAuthorityAnswersForTheBoundScope() throws Exception {
        JSONObject status = s.reserve();
        String uuid = status.getJSONObject("key").getString("uuid");
        long deadline = status.getLong("deadline");
        long grace = status.getLong("graceDeadline");
        Network network = WifiNetwork.connect(s.app.activity, "127.0.0.1", 8);
        // With the scope bound to loopback Wi-Fi the native state is 1, while a deadline off by
        // one millisecond matches nothing and gives 0.
        assertEquals(1, LanNativeAuthority.state(LanSession.SCOPE, uuid, deadline, grace));
        assertEquals(0, LanNativeAuthority.state(LanSession.SCOPE, uuid, deadline + 1, grace));
        // After this capability update the same query gives 2 instead of 1.
        WifiNetwork.capabilitiesChanged(s.app.activity, network,
                WifiNetwork.capabilities(false, NetworkCapabilities.TRANSPORT_WIFI));
        assertEquals(2, LanNativeAuthority.state(LanSession.SCOPE, uuid, deadline, grace));
        // Only the first retire reports 1; after it, both retire and state give 0.
        assertEquals(1, LanNativeAuthority.retire(LanSession.SCOPE, uuid, deadline, grace));
        assertEquals(0, LanNativeAuthority.retire(LanSession.SCOPE, uuid, deadline, grace));
        assertEquals(0, LanNativeAuthority.state(LanSession.SCOPE, uuid, deadline, grace));
    }

    @Test
    public void networkUpdatesKeepRestrictOrRetireTheScope() throws Exception {
        s.reserve();
        Network network = WifiNetwork.connect(s.app.activity, "127.0.0.1", 8);
        // A capability update that lists Ethernet leaves the scope live, while Wi-Fi with a VPN
        // restricts it.
        WifiNetwork.capabilitiesChanged(s.app.activity, network,
                WifiNetwork.capabilities(true, NetworkCapabilities.TRANSPORT_ETHERNET));
        assertEquals("live", status().getString("state"));
        WifiNetwork.capabilitiesChanged(s.app.activity, network, WifiNetwork.capabilities(true,
                NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_VPN));
        assertEquals("restricted", status().getString("state"));
        String[] seventeen = new String[17];
        for (int i = 0; i < seventeen.length; i++) {
            seventeen[i] = "127.0.0." + (i + 1) + "/8";
        }
        // A blank interface name, a 33-character one and a seventeen-address list each retire the
        // scope.
        for (android.net.LinkProperties bad : new android.net.LinkProperties[]{
                WifiNetwork.linkProperties(" ", "127.0.0.1/8"),
                WifiNetwork.linkProperties("w".repeat(33), "127.0.0.1/8"),
                WifiNetwork.linkProperties("wlan0", seventeen)}) {
            // Each round cancels the last scope and reserves a fresh one, so every bad update
            // meets a live scope.
            s.call("cancelLanScope", "\"key\":" + s.key);
            s.reserve();
            Network joined = WifiNetwork.connect(s.app.activity, "127.0.0.1", 8);
            WifiNetwork.linkPropertiesChanged(s.app.activity, joined, bad);
            assertEquals("retired", status().getString("state"));
        }
    }
}
