package spt.w0pw0p.vpnmod.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import spt.w0pw0p.vpnlib.core.OpenVPNService;

public class Utils {
    private static final Set<String> keys = new HashSet<String>();

    public static void register(String key) {
        keys.add(key);
    }

    // Shows an error and closes the activity when the value is none of the registered keys.
    public static void verify(String value, Context context, Activity activity) {
        if (!keys.contains(value)) {
            MDManager.getManager().getErrorDialog(context, "This copy of the app could not be verified.").show();
            activity.finish();
        }
    }

    // The app's hidden strings stay hidden here: the text comes back as it is.
    public static String decode(String text, Context context) {
        return text;
    }

    // 1 when a package of the comma-separated list is installed, else 0.
    public static int checkEnvironment(Context context, String packages) {
        for (String name : packages.split(",")) {
            try {
                context.getPackageManager().getPackageInfo(name.trim(), 0);
                return 1;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return 0;
    }

    // Gives this install the key that it sends with its update requests.
    public static void initialize(Context context) {
        if (getRequestKey(context).isEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("requestKey", UUID.randomUUID().toString()).apply();
        }
    }

    public static String getRequestKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("requestKey", "");
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    // The parsed files/wConfig.w0p, or null when there is none usable.
    public static JsonNode loadConfig(Context context) {
        try {
            JsonNode config = new ObjectMapper().readTree(FileHelper.getHelper().openFileFromAppDataFilesDir(context, "wConfig.w0p"));
            return config.isObject() ? config : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isConnected(OpenVPNService.LocalBinder service) {
        return service != null && service.isConnected();
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // True when storage may be read; else asks for the permission (answered in onRequestPermissionsResult).
    public static boolean hasPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        return false;
    }

    public static String getEmoji(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    public static String readAssetText(Context context, String name) throws IOException {
        return readText(context.getAssets().open(name));
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileHelper.copy(in, out);
        in.close();
        return out.toString("UTF-8");
    }
}
