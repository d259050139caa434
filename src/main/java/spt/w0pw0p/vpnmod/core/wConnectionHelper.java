/*
 * Prepares a VPN start off the main thread. It first looks for installed capture apps, then for
 * torrent clients when the chosen server has Torrent false, then checks that the server's host
 * resolves. Only then does it write the server, port, proxy options and credentials into the last
 * stored profile. The outcome code and, on success, a LaunchVPN intent carrying that profile's
 * UUID reach the caller's response on the main thread in onPostExecute.
 */
package spt.w0pw0p.vpnmod.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import spt.w0pw0p.vpnlib.LaunchVPN;
import spt.w0pw0p.vpnlib.VpnProfile;
import spt.w0pw0p.vpnlib.core.ProfileManager;
import spt.w0pw0p.vpnmod.objects.PayloadNew;
import spt.w0pw0p.vpnmod.objects.ServerWithID;
import spt.w0pw0p.vpnmod.objects.Sniffer;

public class wConnectionHelper {
    /**
     * Package names probed one by one; each one that is installed counts.
     */
    static final String[] SNIFFERS = {"app.greyshirts.sslcapture", "com.emanuelef.remote_capture", "com.minhui.networkcapture",
            "jp.co.taosoftware.android.packetcapture", "com.evbadroid.wicap"};
    static final String[] TORRENT_CLIENTS = {"com.bittorrent.client", "com.utorrent.client", "com.delphicoder.flud",
            "org.proninyaroslav.libretorrent", "com.frostwire.android"};

    // type 0: ready, intent starts the VPN; 1: torrent client on a non-torrent server; 2: sniffers installed; 3: host not resolvable.
    public interface wHelperResponse {
        void onFinished(int type, Intent intent, Intent serviceIntent, ArrayList<Sniffer> sniffers);
    }

    /**
     * Meant to run once per attempt: doInBackground fills the sniffer list and the intent, and
     * onPostExecute reads them.
     */
    public static class wHelperAsync extends AsyncTask<Void, Void, Integer> {
        private final Context context;
        private final String extras;
        private final ServerWithID server;
        private final int port;
        private final PayloadNew payload;
        private final wHelperResponse response;
        private final ArrayList<Sniffer> sniffers = new ArrayList<Sniffer>();
        private Intent intent;

        public wHelperAsync(Context context, String extras, ServerWithID server, int port, PayloadNew payload, wHelperResponse response, String unused) {
            // The application context is kept, so the task does not hold on to the caller's
            // activity.
            this.context = context.getApplicationContext();
            this.extras = extras;
            this.server = server;
            this.port = port;
            this.payload = payload;
            this.response = response;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            PackageManager pm = this.context.getPackageManager();
            for (String name : SNIFFERS) {
                try {
                    ApplicationInfo app = pm.getApplicationInfo(name, 0);
                    this.sniffers.add(new Sniffer(name, pm.getApplicationLabel(app).toString(), pm.getApplicationIcon(app)));
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
            }
            // Capture apps are checked first, so with both kinds installed the answer is 2, not 1.
            if (!this.sniffers.isEmpty()) {
                return 2;
            }
            // Torrent clients only count for servers with Torrent false, and the first one found
            // ends the scan.
            if (!this.server.Torrent) {
                for (String name : TORRENT_CLIENTS) {
                    try {
                        pm.getApplicationInfo(name, 0);
                        return 1;
                    } catch (PackageManager.NameNotFoundException e) {
                        // not installed
                    }
                }
            }
            try {
                // A blocking DNS lookup, which is allowed here on the background thread; it only
                // tests that the name resolves, not that the server answers.
                InetAddress.getByName(this.server.DomainOrIP);
            } catch (UnknownHostException e) {
                return 3;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            ProfileManager profileManager = ProfileManager.getInstance(this.context);
            VpnProfile profile = null;
            // The loop keeps the last profile in stored order.
            for (VpnProfile vp : profileManager.getProfiles()) {
                profile = vp;
            }
            profile.mServerName = this.server.DomainOrIP;
            profile.mServerPort = String.valueOf(this.port);
            // The extras come first, then the proxy lines, joined with no separator.
            profile.mCustomConfigOptions = this.extras + this.payloadOptions(prefs);
            profile.mUsername = prefs.getString("userName", "");
            profile.mPassword = prefs.getString("passWord", "");
            // Saved before the intent is built, because OpenVPNService loads the profile again by
            // UUID from the file.
            profileManager.saveProfile(this.context, profile);
            this.intent = new Intent(this.context, LaunchVPN.class).putExtra(LaunchVPN.EXTRA_KEY, profile.getUUIDString());
            return 0;
        }

        // The network's proxy (or the saved custom one) and one CUSTOM-HEADER option per "Name: value" header line.
        private String payloadOptions(SharedPreferences prefs) {
            String proxy = this.payload.Proxy;
            String port = this.payload.Port;
            String headers = this.payload.Payload;
            // With useCustom set, all three values come from preferences and replace the payload's
            // values even when they are blank.
            if (prefs.getBoolean("useCustom", false)) {
                proxy = prefs.getString("customProxy", "");
                port = prefs.getString("customPort", "");
                headers = prefs.getString("customPayload", "");
            }
            // Without a proxy no options are written at all, headers included.
            if (proxy == null || proxy.trim().isEmpty()) {
                return "";
            }
            // For example, proxy " p " and port "8080" give the line "http-proxy p 8080".
            StringBuilder options = new StringBuilder("http-proxy " + proxy.trim() + " " + port.trim() + "\n");
            for (String line : headers.split("\n")) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines with no colon or with one at the start; only the first
                // colon splits, so "X-A: 1:2" gives "http-proxy-option CUSTOM-HEADER X-A 1:2".
                if (colon > 0) {
                    options.append("http-proxy-option CUSTOM-HEADER ").append(line.substring(0, colon).trim())
                            .append(' ').append(line.substring(colon + 1).trim()).append('\n');
                }
            }
            return options.toString();
        }

        @Override
        protected void onPostExecute(Integer type) {
            // The intent is null for every code except 0, and the service intent is always null.
            this.response.onFinished(type, this.intent, null, this.sniffers);
        }
    }
}
