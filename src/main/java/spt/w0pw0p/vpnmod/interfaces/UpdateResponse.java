/*
 * Callback that wUpdateChecker calls on the main thread with parsed JSON, or with null and an
 * error text on failure.
 */
package spt.w0pw0p.vpnmod.interfaces;

import com.fasterxml.jackson.databind.JsonNode;

public interface UpdateResponse {
    void onUpdateResponse(JsonNode result, String info, int requestCode, int subcode);
}
