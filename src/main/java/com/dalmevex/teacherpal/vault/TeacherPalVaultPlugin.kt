/*
 * Stores one encrypted secret per fixed environment and role pair for a Tauri frontend, using an
 * AES-256-GCM key in AndroidKeyStore and a blob file under the no-backup directory. Each command
 * validates the pair, then runs under one shared lock: write encrypts into a temp file and renames
 * it over the slot, read splits off the IV and decrypts, and delete removes the file before the
 * key. Every outcome resolves the call with a status token instead of rejecting it, and plaintext
 * buffers are zeroed once used.
 */
package com.dalmevex.teacherpal.vault

import android.app.Activity
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.security.keystore.UserNotAuthenticatedException
import android.util.Base64

import app.tauri.annotation.Command
import app.tauri.annotation.TauriPlugin
import app.tauri.plugin.Invoke
import app.tauri.plugin.JSObject
import app.tauri.plugin.Plugin

import java.io.File
import java.security.KeyStore
import java.util.Arrays

import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

@TauriPlugin
class TeacherPalVaultPlugin(private val activity: Activity) : Plugin(activity) {
    private companion object {
        const val KEYSTORE = "AndroidKeyStore"
        const val TRANSFORM = "AES/GCM/NoPadding"
        // Upper bound on the size of an on-disk slot blob.
        const val MAX_FILE = 32_768
        // AES-GCM nonce length and tag length (both standard: 96-bit IV, 128-bit tag).
        const val IV_BYTES = 12
        const val TAG_BITS = 128
        /**
         * Only these exact tokens pass valid(), so aliases and file names are built from fixed
         * strings, e.g. "prod" and "teacher" give alias tp_vault_prod_teacher and file
         * prod_teacher.bin.
         */
        val ENVS = setOf("prod", "staging", "local")
        val ROLES = setOf("teacher", "student", "parent", "admin")
        // Serializes all slot operations (write, read, delete).
        val lock = Any()
    }

    // ── null / malformed input rejection ──────────────────────────────

    private fun valid(env: String?, role: String?) = env in ENVS && role in ROLES

    // ── fixed classification: always a canonical token ────────────────
    // Never echoes exception text to the frontend.
    private fun classify(e: Throwable): String = when (e) {
        is UserNotAuthenticatedException -> "locked"
        // Key permanently invalidated: unrecoverable, same as corrupt.
        is KeyPermanentlyInvalidatedException -> "corrupt"
        // Tampered/bad auth tag, or wrong key: the blob can't be trusted.
        is AEADBadTagException -> "corrupt"
        is SecurityException -> "denied"
        else -> "failed"
    }

    // ── AndroidKeyStore slot key ──────────────────────────────────────

    private fun alias(env: String, role: String) = "tp_vault_${env}_$role"

    /**
     * AndroidKeyStore must be loaded before entries can be queried, and a fresh instance is loaded
     * on every call.
     */
    private fun keyStore(): KeyStore =
        KeyStore.getInstance(KEYSTORE).apply { load(null) }

    /**
     * Generating with a spec stores the key under the slot alias, so a later existingKey call for
     * the same pair finds it; GCM with no padding matches TRANSFORM.
     */
    private fun createKey(env: String, role: String): SecretKey =
        KeyGenerator.getInstance("AES", KEYSTORE).apply {
            init(
                KeyGenParameterSpec.Builder(alias(env, role), KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    // Always a fresh random IV per write; no caller-chosen IV.
                    .setRandomizedEncryptionRequired(true)
                    .build()
            )
        }.generateKey()

    // The slot key, unwrapped from AndroidKeyStore. May be absent or invalidated.
    private fun existingKey(env: String, role: String): SecretKey? =
        (keyStore().getEntry(alias(env, role), null) as? KeyStore.SecretKeyEntry)?.secretKey

    // ── on-disk slot ──────────────────────────────────────────────────

    // <noBackupFilesDir>/vault/{env}_{role}.bin — the single path authority for this plugin.
    private fun file(env: String, role: String): File =
        File(File(activity.noBackupFilesDir, "vault"), "${env}_$role.bin")

    /**
     * Every command ends here, so the frontend always gets a resolved object whose status is set
     * before fill adds any extra fields.
     */
    private fun reply(invoke: Invoke, status: String, fill: (JSObject) -> Unit = {}) {
        val out = JSObject()
        out.put("status", status)
        fill(out)
        invoke.resolve(out)
    }

    // ── commands ──────────────────────────────────────────────────────

    @Command
    fun vaultWrite(invoke: Invoke) {
        val args = invoke.parseArgs(VaultWriteArgs::class.java)
        // Invalid pairs are answered before taking the lock and touch neither the keystore nor the
        // disk.
        if (!valid(args.env, args.role)) return reply(invoke, "failed")
        // The same lock guards all three commands, so a delete cannot run between a write's key
        // lookup and its rename.
        synchronized(lock) {
            try {
                // Malformed Base64 throws here and reaches classify, which reports it as "failed".
                val plain = Base64.decode(args.data, Base64.NO_WRAP)
                try {
                    // The encrypted blob (iv + ciphertext + tag) must fit within MAX_FILE.
                    if (plain.isEmpty() || plain.size > MAX_FILE - IV_BYTES - TAG_BITS / 8) return reply(invoke, "failed")

                    // Reuse the existing slot key if present; only a missing slot gets a new key.
                    // (An invalidated slot throws on init below -> "corrupt".)
                    val key = existingKey(args.env, args.role) ?: createKey(args.env, args.role)

                    // AES/GCM: no caller AAD, no caller-supplied IV. The provider generates a
                    // fresh random IV and authentication tag; an unauthenticated write is
                    // impossible, and tampered or wrong-keyed blobs fail on read.
                    val c = Cipher.getInstance(TRANSFORM).also { it.init(Cipher.ENCRYPT_MODE, key) }
                    // The IV is read back after init because the provider generated it; it is
                    // written in front of the ciphertext so read can rebuild the GCM parameters.
                    val iv = c.iv
                    if (iv == null || iv.size != IV_BYTES) return reply(invoke, "failed")
                    val body = c.doFinal(plain)

                    // On-disk blob: [iv|ciphertext+tag]. Atomic temp-then-rename on the same volume.
                    val dir = file(args.env, args.role).parentFile
                    if (!dir.exists() && !dir.mkdirs()) return reply(invoke, "failed")
                    val target = file(args.env, args.role)
                    val tmp = File(dir, "${target.name}.tmp")
                    // Writing to a sibling temp file and syncing it before the rename means the
                    // target holds either the previous blob or the complete new one.
                    tmp.outputStream().use { o ->
                        o.write(iv)
                        o.write(body)
                        o.fd.sync()
                    }
                    // The temp file is removed when the rename fails, and the old slot is left as
                    // it was.
                    if (!tmp.renameTo(target)) { tmp.delete(); return reply(invoke, "failed") }
                    return reply(invoke, "ok")
                } finally {
                    // Runs on every exit from the inner block, including the early size return and
                    // any exception.
                    Arrays.fill(plain, 0)
                }
            } catch (e: Throwable) {
                // Keystore, cipher and file errors all end here and are reduced to a fixed token.
                return reply(invoke, classify(e))
            }
        }
    }

    @Command
    fun vaultRead(invoke: Invoke) {
        val args = invoke.parseArgs(VaultSlotArgs::class.java)
        if (!valid(args.env, args.role)) return reply(invoke, "failed")
        synchronized(lock) {
            try {
                val f = file(args.env, args.role)
                // A missing file reports "absent" even if a key for the slot still exists.
                if (!f.exists()) return reply(invoke, "absent")
                val blob = f.readBytes()
                try {
                    // A blob too short to hold the IV and the tag is corrupt; one over the cap is refused.
                    if (blob.size < IV_BYTES + TAG_BITS / 8 || blob.size > MAX_FILE) return reply(invoke, "corrupt")
                    // A blob whose key is gone cannot be decrypted, so it is reported the same way
                    // as a damaged one.
                    val key = existingKey(args.env, args.role) ?: return reply(invoke, "corrupt")
                    val c = Cipher.getInstance(TRANSFORM)
                    // The first IV_BYTES of the blob become the nonce, matching the layout
                    // vaultWrite wrote.
                    c.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, blob, 0, IV_BYTES))
                    // Decrypts the bytes after the IV and checks the tag; a mismatch throws
                    // AEADBadTagException, which classify maps to "corrupt".
                    val plain = c.doFinal(blob, IV_BYTES, blob.size - IV_BYTES)
                    try {
                        // NO_WRAP mirrors the decode flag in vaultWrite, so the frontend gets back
                        // the exact string form it stored.
                        val encoded = Base64.encodeToString(plain, Base64.NO_WRAP)
                        return reply(invoke, "ok") { it.put("data", encoded) }
                    } finally {
                        Arrays.fill(plain, 0)
                    }
                } finally {
                    Arrays.fill(blob, 0)
                }
            } catch (e: Throwable) {
                return reply(invoke, classify(e))
            }
        }
    }

    @Command
    fun vaultDelete(invoke: Invoke) {
        val args = invoke.parseArgs(VaultSlotArgs::class.java)
        // No key, no ciphertext. "ok" is only ever reported when the file is truly gone;
        // a failed delete is reported as failed so the caller can retry (and fail closed).
        if (!valid(args.env, args.role)) return reply(invoke, "failed")
        synchronized(lock) {
            try {
                val f = file(args.env, args.role)
                // Recorded before deleting so the reply can tell the caller whether there was
                // anything to remove.
                val existed = f.exists()
                // The key is only removed after the file is gone; if the file delete fails, the
                // key stays and the call reports "failed".
                if (existed && !f.delete()) return reply(invoke, "failed")
                val store = keyStore()
                // A slot with no file still has its key removed, so deleting an empty slot yields
                // "ok" with existed false.
                if (store.containsAlias(alias(args.env, args.role))) {
                    store.deleteEntry(alias(args.env, args.role))
                }
                return reply(invoke, "ok") { it.put("existed", existed) }
            } catch (e: Throwable) {
                return reply(invoke, classify(e))
            }
        }
    }
}
