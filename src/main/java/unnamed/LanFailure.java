/*
 * How an eSCL exchange failed: the scope or ticket was retired, the peer refused (an unexpected
 * HTTP status), the answer broke the protocol rules, or the peer could not be reached in time.
 */
package unnamed;

public enum LanFailure {
    RETIRED,
    HTTP_REJECTED,
    INVALID_RESPONSE,
    UNAVAILABLE
}
