/*
 * The arguments of vaultRead and vaultDelete, read by Invoke.parseArgs: the slot's environment and
 * role.
 */
package com.dalmevex.teacherpal.vault;

public class VaultSlotArgs {
    public String env;
    public String role;
}
