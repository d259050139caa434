/*
 * One shared instance that must be given a context through setContext before setVPNStatus is
 * called. It keeps the application context, so no activity is held.
 */
package spt.w0pw0p.vpnmod.utils;

import android.content.Context;
import android.preference.PreferenceManager;

// Keeps the VPN status (0 disconnected, 1 connecting, 2 connected) in the app's preferences.
public class DataRepository {
    private static final DataRepository repo = new DataRepository();
    private Context context;

    public static DataRepository getDataRepo() {
        return repo;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setVPNStatus(int status) {
        // apply writes in the background and does not report a failure.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putInt("vpnStatus", status).apply();
    }
}
