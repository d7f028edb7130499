/*
 * TeacherPalVaultPlugin's jobs through the app: write, read and delete a slot, and the answers for a
 * damaged slot (corrupt) and for bad slots and data (failed).
 */
package com.dalmevex.teacherpal.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import com.dalmevex.teacherpal.school.AppSession;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the vault plug-in through AppSession's Ipc, with each slot named by an env and role pair. A
 * slot is stored as a file under the activity's no-backup directory and uses a key from the
 * Android keystore that AppSession installs. Writes, reads and deletes answer with a status
 * object. The tests edit the stored file, and delete the keystore entry directly, to produce the
 * corrupt answer.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherPalVaultPluginTest {
    /**
     * prod with teacher is the slot whose file is vault/prod_teacher.bin and whose key alias is
     * tp_vault_prod_teacher.
     */
    private static final String SLOT = "\"env\":\"prod\",\"role\":\"teacher\"";
    private static final String SECRET = "secret grades";
    private static final String DATA = "c2VjcmV0IGdyYWRlcw==";
    private static final String OK = "{\"status\":\"ok\"}";
    private static final String ABSENT = "{\"status\":\"absent\"}";
    private static final String CORRUPT = "{\"status\":\"corrupt\"}";

    private AppSession app;
    private File slot;

    @Before
    public void launch() {
        app = new AppSession();
        slot = new File(app.activity.getNoBackupFilesDir(), "vault/prod_teacher.bin");
    }

    private String vault(String command, String args) throws Exception {
        return app.call("vault", command, "{" + args + "}");
    }

    private String write(String args, String data) throws Exception {
        return vault("vaultWrite", args + ",\"data\":\"" + data + "\"");
    }

    private static String zeros(int bytes) {
        return Base64.encodeToString(new byte[bytes], Base64.NO_WRAP);
    }

    @Test
    public void vaultWriteStoresIvAndCiphertext() throws Exception {
        assertEquals(OK, write(SLOT, DATA));
        byte[] blob = Files.readAllBytes(slot.toPath());
        // The blob is 12 + 13 + 16 = 41 bytes: the 12-byte IV from the test's name, a ciphertext
        // as long as SECRET, and 16 more bytes.
        assertEquals(12 + SECRET.length() + 16, blob.length);
        // ISO-8859-1 maps every byte to one character, so the search covers the whole blob.
        assertFalse(new String(blob, StandardCharsets.ISO_8859_1).contains(SECRET));
    }

    @Test
    public void vaultReadGivesBackTheWrittenDataOrAbsent() throws Exception {
        write(SLOT, DATA);
        assertEquals("{\"status\":\"ok\",\"data\":\"" + DATA + "\"}", vault("vaultRead", SLOT));
        assertEquals(ABSENT, vault("vaultRead", "\"env\":\"prod\",\"role\":\"student\""));
    }

    @Test
    public void vaultReadReportsAnAlteredBlobOrAMissingKeyAsCorrupt() throws Exception {
        write(SLOT, DATA);
        byte[] blob = Files.readAllBytes(slot.toPath());
        // Flipping one bit of the last byte alters the stored data without changing its length.
        blob[blob.length - 1] ^= 1;
        Files.write(slot.toPath(), blob);
        assertEquals(CORRUPT, vault("vaultRead", SLOT));
        // Files cut to 12 and to 20 bytes, as well as a blob whose keystore key was deleted, all
        // read back as corrupt rather than failed.
        Files.write(slot.toPath(), Arrays.copyOf(blob, 12));
        assertEquals(CORRUPT, vault("vaultRead", SLOT));
        Files.write(slot.toPath(), Arrays.copyOf(blob, 20));
        assertEquals(CORRUPT, vault("vaultRead", SLOT));
        write(SLOT, DATA);
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        store.deleteEntry("tp_vault_prod_teacher");
        assertEquals(CORRUPT, vault("vaultRead", SLOT));
    }

    @Test
    public void vaultDeleteRemovesTheSlotOnce() throws Exception {
        write(SLOT, DATA);
        assertEquals("{\"status\":\"ok\",\"existed\":true}", vault("vaultDelete", SLOT));
        assertEquals("{\"status\":\"ok\",\"existed\":false}", vault("vaultDelete", SLOT));
        assertEquals(ABSENT, vault("vaultRead", SLOT));
    }

    @Test
    public void badSlotsAndDataFail() throws Exception {
        String failed = "{\"status\":\"failed\"}";
        for (String args : new String[] {"\"env\":\"dev\",\"role\":\"teacher\"", "\"env\":\"prod\",\"role\":\"pupil\"",
                "\"env\":null,\"role\":\"teacher\"", "\"env\":\"prod\",\"role\":null"}) {
            assertEquals(failed, write(args, DATA));
            assertEquals(failed, vault("vaultRead", args));
            assertEquals(failed, vault("vaultDelete", args));
        }
        // Empty data, a lone Base64 character, and 32741 zero bytes all fail. The last one and the
        // 32740 bytes below both encode to 43,656 characters, so the limit is set on the decoded
        // size.
        for (String data : new String[] {"", "A", zeros(32_741)}) {
            assertEquals(failed, write(SLOT, data));
        }
        // A write with no data field fails too.
        assertEquals(failed, vault("vaultWrite", SLOT));
        // None of the failed writes may leave a slot file behind.
        assertFalse(slot.exists());
        assertEquals(OK, write(SLOT, zeros(32_740)));
    }
}
