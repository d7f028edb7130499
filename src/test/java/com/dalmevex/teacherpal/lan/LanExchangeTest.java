/*
 * LanPlugin's exchange side against the eSCL scanner stand-in: the capabilities probe and the four
 * scan stages, with a peer that refuses, breaks the protocol or stalls.
 */
package com.dalmevex.teacherpal.lan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import app.tauri.plugin.Invoke;

import device.EsclScanner;
import device.EsclScanner.Fault;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs LanPlugin's scanner exchange against an EsclScanner on loopback, one fresh LanSession per
 * claimed() call, with the scanner's fault set before the call under test. Probes reject with a
 * code such as LAN_HTTP_REJECTED, while the scan stages resolve with a JSON object whose "error"
 * names the failure. A failed probe also retires the scope, which statusLanScope then reports. The
 * scan stages need begin() first, and readLanScanDocument needs the jobId returned by
 * createLanScanJob.
 */
@RunWith(RobolectricTestRunner.class)
public class LanExchangeTest {
    /**
     * Replaced by each claimed() call; tearDown closes only the scanner of the last session.
     */
    private LanSession s;

    @After
    public void tearDown() throws Exception {
        s.scanner.close();
    }

    /**
     * Closes the previous session's scanner before replacing it, because tearDown would otherwise
     * never see it.
     */
    private LanSession claimed(Fault fault) throws Exception {
        if (s != null) {
            s.scanner.close();
        }
        s = new LanSession().claimed();
        s.scanner.fault = fault;
        return s;
    }

    private String probe() throws Exception {
        return s.withCandidate("probeLanCapabilities", "");
    }

    private JSONObject stage(String command, String extra) throws Exception {
        return new JSONObject(s.withCandidate(command, extra));
    }

    private String state() throws Exception {
        return new JSONObject(s.call("statusLanScope", "\"key\":" + s.key)).getString("state");
    }

    @Test
    public void probeAnswersTheCapabilities() throws Exception {
        claimed(Fault.NONE);
        // A zero timeout, a fractional one and an unknown option are each refused before any
        // request is made.
        for (String options : new String[]{"{\"timeoutMs\":0}", "{\"timeoutMs\":2.5}", "{\"other\":1}"}) {
            assertEquals(options, "LAN_INVALID_REQUEST", s.withCandidate("probeLanCapabilities", ",\"options\":" + options));
        }
        assertTrue(new JSONObject(probe()).getString("capabilities").contains("ScannerCapabilities"));
        assertEquals("live", state());
    }

    @Test
    public void probeFailuresRejectAndRetireTheScope() throws Exception {
        claimed(Fault.REFUSED);
        assertEquals("LAN_HTTP_REJECTED", probe());
        assertEquals("retired", state());
        // Each of these faults makes the reply break the protocol, and each is reported as invalid
        // capabilities, not as an HTTP rejection.
        for (Fault fault : new Fault[]{Fault.NO_LENGTH, Fault.BAD_STATUS, Fault.TRANSFER_ENCODING, Fault.DUPLICATE_HEADER}) {
            claimed(fault);
            assertEquals(fault.name(), "LAN_INVALID_CAPABILITIES", probe());
        }
        // Closing the scanner before the probe leaves nothing at the claimed port, which answers
        // unavailable.
        claimed(Fault.NONE).scanner.close();
        assertEquals("LAN_UNAVAILABLE", probe());
    }

    @Test
    public void scanStagesSpeakEscl() throws Exception {
        claimed(Fault.NONE).begin();
        assertTrue(stage("prepareLanScan", "").getString("capabilities").contains("ScannerCapabilities"));
        JSONObject job = stage("createLanScanJob", "");
        assertEquals(201, job.getInt("status"));
        assertTrue(job.getBoolean("jobMayHaveStarted"));
        assertEquals("revalidate", stage("revalidateLanScan", "").getString("stage"));
        JSONObject document = stage("readLanScanDocument", ",\"jobId\":\"" + job.getString("jobId") + "\"");
        // The document travels as Base64 without line breaks, and once decoded it must match the
        // scanner's bytes exactly.
        assertArrayEquals(s.scanner.document(), Base64.decode(document.getString("document"), Base64.NO_WRAP));
        // A job id the scanner does not know comes back as an HTTP rejection inside a resolved
        // answer.
        assertEquals("httpRejected", stage("readLanScanDocument", ",\"jobId\":\"unknown\"").getString("error"));
    }

    @Test
    public void stageFailuresResolveWithTheirError() throws Exception {
        claimed(Fault.REFUSED).begin();
        assertEquals("httpRejected", stage("prepareLanScan", "").getString("error"));
        claimed(Fault.DUPLICATE_HEADER).begin();
        assertEquals("invalidResponse", stage("prepareLanScan", "").getString("error"));
        claimed(Fault.NONE).begin();
        // After cancelLanScan, and likewise after cancelLanScope below, later stages resolve with
        // "retired" rather than reaching the peer.
        s.withCandidate("cancelLanScan", "");
        assertEquals("retired", stage("prepareLanScan", "").getString("error"));
        claimed(Fault.NONE).begin();
        s.call("cancelLanScope", "\"key\":" + s.key);
        assertEquals("retired", stage("revalidateLanScan", "").getString("error"));
    }

    @Test
    public void stalledPeerEndsTheStageWithinItsLimit() throws Exception {
        claimed(Fault.STALL).begin();
        long start = System.nanoTime();
        assertEquals("unavailable", stage("prepareLanScan", "").getString("error"));
        // The stage must give up in under twice the PREPARE limit, so a stalled peer cannot hold
        // the call for long.
        assertTrue(System.nanoTime() - start < 2 * unnamed.PhaseTimeout.PREPARE.nanos);
        // a stage still stalled when pause retires its scope does not hold up the next scope's probe
        claimed(Fault.STALL).begin();
        // Started directly with a callback that drops its answer; the sleep lets it get under way
        // against the stalled peer before pause and resume retire the scope.
        s.lan.revalidateLanScan(new Invoke("{\"version\":1,\"key\":" + s.key + ",\"candidateId\":\"" + s.candidateId + "\"}", reply -> { }));
        Thread.sleep(300);
        s.app.controller.pause().resume();
        s.scanner.fault = Fault.NONE;
        s.claimed();
        // The new scope's probe, with a 1000 ms limit, must still reach the now healthy scanner.
        assertTrue(s.withCandidate("probeLanCapabilities", ",\"options\":{\"timeoutMs\":1000}").contains("ScannerCapabilities"));
    }
}
