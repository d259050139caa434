/*
 * A single shared helper for reading files in the app's files dir and unpacking zip archives.
 * extractServersFromRawRes and copyFromExternalPath both go through unzip, which recreates every
 * entry path beneath a target dir. extractConfigOnlyFromRawRes instead reads one entry as JSON and
 * stores its Config text as a new profile.
 */
package spt.w0pw0p.vpnmod.utils;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import spt.w0pw0p.vpnlib.VpnProfile;
import spt.w0pw0p.vpnlib.core.ProfileManager;

// Files of the app's data dir. An update file (.w0p) is a zip whose entries are paths under that dir.
public class FileHelper {
    private static final FileHelper helper = new FileHelper();

    public static FileHelper getHelper() {
        return helper;
    }

    public String getAppDataPath(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    public String getAppDataFilesPath(Context context) {
        return context.getFilesDir().getPath();
    }

    public String readFileFromAppDataFilesDir(Context context, String name) throws IOException {
        // Reads the whole file as text, with leading and trailing whitespace trimmed.
        return Utils.readText(this.openFileFromAppDataFilesDir(context, name)).trim();
    }

    public InputStream openFileFromAppDataFilesDir(Context context, String name) throws IOException {
        // The caller owns the returned stream and must close it.
        return new FileInputStream(new File(context.getFilesDir(), name));
    }

    // Unpacks the bundled update file into the data dir.
    public boolean extractServersFromRawRes(Context context, int resId, String name) {
        try {
            // Unpacked under dataDir, not filesDir, so an entry named files/wConfig.w0p lands
            // where readConfig("wConfig.w0p") finds it.
            return this.unzip(context.getResources().openRawResource(resId), this.getAppDataPath(context));
        } catch (IOException e) {
            // Any read or write error gives false, possibly after some entries were already
            // written.
            return false;
        }
    }

    // Saves the bundled config's "Config" as the VPN profile.
    public void extractConfigOnlyFromRawRes(Context context, ObjectMapper mapper, int resId, String name) {
        try {
            ZipInputStream zip = new ZipInputStream(context.getResources().openRawResource(resId));
            // Entries are scanned in order until files/wConfig.w0p; if that entry is absent,
            // nothing is saved.
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().equals("files/wConfig.w0p")) {
                    // Each call makes a new profile with a fresh UUID, so repeated calls add
                    // profiles instead of replacing one.
                    VpnProfile profile = new VpnProfile(name);
                    // The zip stream is positioned at this entry, so the JSON is read from this
                    // entry's data only.
                    profile.mConfig = mapper.readTree(zip).get("Config").asText();
                    ProfileManager.getInstance(context).saveProfile(context, profile);
                    break;
                }
            }
            zip.close();
        } catch (IOException e) {
            android.util.Log.e("FileHelper", e.toString());
        }
    }

    // Unpacks a picked update file into the given dir.
    public boolean copyFromExternalPath(Context context, String inFile, String outDir) {
        try {
            // Entry paths are resolved against the outDir the caller gives.
            return this.unzip(new FileInputStream(inFile), outDir);
        } catch (IOException e) {
            return false;
        }
    }

    // True when at least one entry was unpacked.
    private boolean unzip(InputStream in, String outDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        boolean unpacked = false;
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            // Entry names are used as relative paths under outDir.
            File out = new File(outDir, entry.getName());
            if (entry.isDirectory()) {
                out.mkdirs();
                continue;
            }
            // Parent folders are created even when their folder entry comes later or is not in the
            // archive.
            out.getParentFile().mkdirs();
            // copy closes the file, while the zip stream stays open for the next entry.
            copy(zip, new FileOutputStream(out));
            unpacked = true;
        }
        zip.close();
        return unpacked;
    }

    // Copies all that is left of in, then closes out.
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // A read of 0 or -1 ends the loop; ZipInputStream gives -1 at the end of the current
        // entry.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        out.close();
    }
}
