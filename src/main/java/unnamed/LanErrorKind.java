/*
 * Why a scope refused an operation; LanPlugin maps each kind to a rejection code.
 */
package unnamed;

public enum LanErrorKind {
    ALREADY_CLAIMED,
    INVALID_ADDRESS,
    INVALID_OPERATION,
    BUSY,
    RETIRED
}
