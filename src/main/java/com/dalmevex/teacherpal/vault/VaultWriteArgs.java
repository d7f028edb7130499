/*
 * The arguments of vaultWrite, read by Invoke.parseArgs: the slot's environment and role, and the
 * secret as base64.
 */
package com.dalmevex.teacherpal.vault;

public class VaultWriteArgs {
    public String env;
    public String role;
    public String data;
}
