package spt.w0pw0p.vpnmod.utils;

import android.content.SharedPreferences;

public class VPNPrefs {
    public static void toggleLogWindowOnStart(SharedPreferences.Editor editor, boolean show) {
        editor.putBoolean("showlogwindow", show);
    }
}
