/*
 * probeLanCapabilities' arguments: the scope key, the candidate id and the probe's options.
 */
package unnamed;

import org.json.JSONObject;

public final class LanProbeRequest {
    public final LanScanKey key;
    public final String candidateId;
    public final JSONObject options;

    public LanProbeRequest(LanScanKey key, String candidateId, JSONObject options) {
        this.key = key;
        this.candidateId = candidateId;
        this.options = options;
    }
}
