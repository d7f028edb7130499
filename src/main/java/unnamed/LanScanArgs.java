/*
 * beginLanScan's arguments: the scope key, the candidate id, the scan's parameters (the eSCL
 * ScanSettings document that createLanScanJob posts) and its options.
 */
package unnamed;

import org.json.JSONObject;

public final class LanScanArgs {
    public final LanScanKey key;
    public final String candidateId;
    public final String parameters;
    public final JSONObject options;

    public LanScanArgs(LanScanKey key, String candidateId, String parameters, JSONObject options) {
        this.key = key;
        this.candidateId = candidateId;
        this.parameters = parameters;
        this.options = options;
    }
}
