/*
 * Stops the VPN off the main thread through the service's LocalBinder and reports on the main
 * thread whether there was an engine to stop.
 */
package spt.w0pw0p.vpnmod.core;

import android.content.Context;
import android.os.AsyncTask;

import spt.w0pw0p.vpnlib.core.OpenVPNService;

public class wDisconnectionHelper {
    public interface wHelperResponse {
        void onDisconnectResponse(boolean response);
    }

    // Stops the VPN through the service's binder when there is one, then answers.
    public static class wHelperAsync extends AsyncTask<Void, Void, Boolean> {
        private final OpenVPNService.LocalBinder service;
        private final wHelperResponse response;

        public wHelperAsync(Context context, OpenVPNService.LocalBinder service, wHelperResponse response) {
            this.service = service;
            this.response = response;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A null binder, when the service is not bound, gives false without any call.
            return this.service != null && this.service.stopVPN(false);
        }

        @Override
        protected void onPostExecute(Boolean stopped) {
            // stopped is also false when the service had no engine running.
            this.response.onDisconnectResponse(stopped);
        }
    }
}
