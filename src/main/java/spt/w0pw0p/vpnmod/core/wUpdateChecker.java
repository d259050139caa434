/*
 * Opens the URL on a background thread, adds the request key as an X-Request-Key header when
 * sendKey is set and parses the body as JSON with the given mapper. The error text is carried in a
 * field from doInBackground to onPostExecute, which calls the UpdateResponse on the main thread.
 */
package spt.w0pw0p.vpnmod.core;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.HttpURLConnection;
import java.net.URL;

import spt.w0pw0p.vpnmod.interfaces.UpdateResponse;

// Fetches a JSON answer: (json, "", requestCode, 0) on success, (null, message, 5, requestCode) on any failure.
public class wUpdateChecker extends AsyncTask<Void, Void, JsonNode> {
    private final ObjectMapper mapper;
    private final URL url;
    private final String requestKey;
    private final UpdateResponse response;
    private final int requestCode;
    private final boolean sendKey;
    private String error;

    public wUpdateChecker(Context context, ObjectMapper mapper, URL url, String requestKey, UpdateResponse response, int requestCode, boolean sendKey) {
        this.mapper = mapper;
        this.url = url;
        this.requestKey = requestKey;
        this.response = response;
        this.requestCode = requestCode;
        this.sendKey = sendKey;
    }

    @Override
    protected JsonNode doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) this.url.openConnection();
            // Both limits are 15 seconds; a stall past either one ends in the failure path.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (this.sendKey) {
                connection.setRequestProperty("X-Request-Key", this.requestKey);
            }
            try {
                // getInputStream throws for HTTP error statuses, so those also end in the failure
                // path.
                return this.mapper.readTree(connection.getInputStream());
            } finally {
                // Runs after parsing, whether it succeeded or not.
                connection.disconnect();
            }
        } catch (Exception e) {
            // The exception's class and message become the info text.
            this.error = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JsonNode json) {
        if (json == null) {
            // On failure the requestCode slot carries 5 and the caller's code moves to the subcode
            // slot, so callers tell the two cases apart by result being null.
            this.response.onUpdateResponse(null, this.error, 5, this.requestCode);
        } else {
            this.response.onUpdateResponse(json, "", this.requestCode, 0);
        }
    }
}
