/*
 * Stores VPN profiles keyed by their UUID string and returns them by key, or all of them in saved
 * order. Every read deserializes the whole file again, and a save is a load, a put and a rewrite
 * of the full map. A missing or unreadable file reads as null rather than as an empty map, so
 * callers must check for null.
 */
package spt.w0pw0p.vpnlib.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.LinkedHashMap;

import spt.w0pw0p.vpnlib.VpnProfile;

/** Profiles live in one serialized map in the app's files dir, read at each call. */
public class ProfileManager {
    private final Context context;

    private ProfileManager(Context context) {
        this.context = context;
    }

    public static ProfileManager getInstance(Context context) {
        // Makes a new instance on each call; it holds only the application context, so any
        // instance works the same.
        return new ProfileManager(context.getApplicationContext());
    }

    public Collection<VpnProfile> getProfiles() {
        LinkedHashMap<String, VpnProfile> map = load(this.context);
        return map == null ? null : map.values();
    }

    public VpnProfile get(Context context, String uuid) {
        LinkedHashMap<String, VpnProfile> map = load(context);
        // Reads through the context passed in, not the stored one; a null or unknown uuid gives
        // null.
        return map == null ? null : map.get(uuid);
    }

    public void saveProfile(Context context, VpnProfile profile) {
        // The class lock covers the whole load, modify and write, so two saves cannot lose each
        // other's profile; load's static lock is the same one and is re-entrant.
        synchronized (ProfileManager.class) {
            LinkedHashMap<String, VpnProfile> map = load(context);
            if (map == null) {
                map = new LinkedHashMap<String, VpnProfile>();
            }
            // Saving a profile with the same UUID replaces the earlier entry and keeps its place
            // in the order.
            map.put(profile.getUUIDString(), profile);
            try {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context)));
                out.writeObject(map);
                out.close();
            } catch (Exception e) {
                // A failed write is only logged, and the caller is not told.
                VpnStatus.logInfo("Saving profile failed: " + e);
            }
        }
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), "vpnprofiles.ser");
    }

    @SuppressWarnings("unchecked")
    private static synchronized LinkedHashMap<String, VpnProfile> load(Context context) {
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(context)));
            try {
                return (LinkedHashMap<String, VpnProfile>) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, including a missing file before the first save, yields null.
            return null;
        }
    }
}
