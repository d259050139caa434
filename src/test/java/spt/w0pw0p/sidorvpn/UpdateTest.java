/*
 * Tests the main activity's update flows against a local HTTP server: an online check that finds a
 * newer config and restarts, checks that find the same config or cannot connect, a server update
 * picked from a file, and the About grid's buttons. Each test starts through Host, and @After
 * releases Host's state and the HTTP server so the next test starts fresh. With the bundled config
 * the duration and status requests end in the error dialog, so their responses are fed straight
 * into onUpdateResponse.
 */
package spt.w0pw0p.sidorvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.toptas.fancyshowcase.FancyShowCaseView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import spt.w0pw0p.vpnlib.R;
import spt.w0pw0p.vpnmod.activities.FilePickerActivity;
import spt.w0pw0p.vpnmod.core.wUpdateChecker;
import spt.w0pw0p.vpnmod.utils.FileHelper;
import spt.w0pw0p.vpnmod.utils.Utils;

// Server updates (online and from a file), status, duration and the about grid.
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Created per test by serve and stopped with delay 0 in close.
     */
    private HttpServer http;
    /**
     * Written on the HTTP server's thread and read by the test only after await has seen the
     * response take effect.
     */
    private String requestKey;

    @After
    public void close() {
        Host.close();
        if (this.http != null) {
            this.http.stop(0);
        }
    }

    // Serves the body on 127.0.0.1 and keeps the request key that came with the request.
    private URL serve(String body) throws Exception {
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.http.createContext("/", exchange -> {
            // Keeps the last request's header value, or null if the request had none.
            this.requestKey = exchange.getRequestHeaders().getFirst("X-Request-Key");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the string length, so a body with non-ASCII
            // text is still sent in full.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        this.http.start();
        // The bound port is read back because port 0 asked for any free one.
        return new URL("http://127.0.0.1:" + this.http.getAddress().getPort() + "/");
    }

    private JsonNode json(wVPNActivity activity, String text) throws Exception {
        // Uses the activity's own mapper, so the tree is the one the app would build from a
        // response.
        return activity.getObjectMapper().readTree(text);
    }

    @Test
    public void hiddenAddressesEndInTheAppsErrorDialogAndDurationShowsTheValidity() throws Exception {
        wVPNActivity activity = Host.launch();
        // With the bundled config, both menu requests end in the app's error dialog.
        shadowOf(activity).clickMenuItem(R.id.updates);
        assertTrue(Host.dialogText().contains("An error has occurred."));
        shadowOf(activity).clickMenuItem(R.id.duration);
        assertTrue(Host.dialogText().contains("An error has occurred."));
        // A response holding only Validity, given with request code 99 and subcode 0, is shown as
        // the validity dialog with the date unchanged.
        activity.onUpdateResponse(this.json(activity, "{\"Validity\": \"2027-01-31\"}"), "", 99, 0);
        assertTrue(Host.dialogText().contains("VPN Validity\nYour account is valid only until 2027-01-31"));
    }

    @Test
    public void newerConfigIsAppliedAndTheAppRestarts() throws Exception {
        wVPNActivity activity = Host.launch();
        String config = FileHelper.getHelper().readFileFromAppDataFilesDir(activity, "wConfig.w0p");
        // Raising Version from 1.0 to 2.0 makes the served config newer, and renaming Singapore 1
        // to Tokyo 1 lets the relaunch prove that the served file was applied.
        URL url = this.serve(config.replace("\"Version\": 1.0", "\"Version\": 2.0").replace("Singapore 1", "Tokyo 1"));
        new wUpdateChecker(activity, activity.getObjectMapper(), url, Utils.getRequestKey(activity), activity, 0, true).execute();
        Host.await(() -> ShadowDialog.getLatestDialog() != null && Host.dialogText().contains("New updates detected."));
        // The checker must send the app's request key in the X-Request-Key header.
        assertEquals(Utils.getRequestKey(activity), this.requestKey);
        // Applying exits the process; the relaunch then starts from the alarm that was set.
        Host.expectExit(() -> Host.click("Apply Now"));
        activity = Host.relaunch(Host.scheduledRelaunch());
        assertEquals("Tokyo 1", activity.serverSpinner1.getSelectedItemDetails().Name);
        assertTrue(Host.texts(activity.getWindow().getDecorView()).contains("Version 2.0"));
    }

    @Test
    public void sameConfigIsUpToDateAndAFailureIsAnswered() throws Exception {
        wVPNActivity activity = Host.launch();
        URL url = this.serve(FileHelper.getHelper().readFileFromAppDataFilesDir(activity, "wConfig.w0p"));
        // Serving the same file, with an empty key, is reported as up to date through a toast
        // rather than a dialog.
        new wUpdateChecker(activity, activity.getObjectMapper(), url, "", activity, 0, false).execute();
        Host.await(() -> "App is up to date.".equals(ShadowToast.getTextOfLatestToast()));
        // Binding and then closing a socket yields a local port with no listener, so the next
        // request fails to connect.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        List<String> answers = new ArrayList<String>();
        new wUpdateChecker(activity, activity.getObjectMapper(), new URL("http://127.0.0.1:" + closed.getLocalPort() + "/"), "",
                (result, info, requestCode, subcode) -> answers.add(result + " " + requestCode + " " + subcode + " " + !info.isEmpty()), 0, false).execute();
        Host.await(() -> !answers.isEmpty());
        // A failed connection is answered with a null result, request code 5, subcode 0 and a
        // non-empty info.
        assertEquals("null 5 0 true", answers.get(0));
    }

    @Test
    public void aboutGridButtonsRunTheirJobs() throws Exception {
        wVPNActivity activity = Host.launch();
        // The About dialog is opened again before each button, because every click replaces it
        // with that button's own dialog or activity.
        activity.getAbout();
        Host.click("Changelogs");
        assertTrue(Host.dialogText().contains("First server list."));
        activity.getAbout();
        Host.click("Open Sources");
        assertTrue(Host.dialogText(), Host.dialogText().contains("Licenses\n") && Host.dialogText().contains("Material Dialogs"));
        activity.getAbout();
        Host.click("Web Panel");
        // Web Panel starts an activity for the portal URL instead of showing a dialog.
        assertEquals("http://www.portal.example", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.getAbout();
        Host.click("Server status");
        assertTrue(Host.dialogText().contains("An error has occurred."));
        // Request code 3 with an Online list is shown as one line per server; idle lets the posted
        // dialog appear.
        activity.onUpdateResponse(this.json(activity, "{\"Server Online Status\": [{\"Name\": \"Singapore 1\", \"Online\": true}]}"), "", 3, 0);
        Host.idle(100);
        assertTrue(Host.dialogText().contains("Server Status\nSingapore 1: Online"));
        activity.getAbout();
        Host.click("Introduce this app");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The tour shows six overlays in turn: each tap removes the overlay at index 1, above the
        // activity's layout, and the queue adds the next, so after six taps only the layout
        // remains.
        for (int step = 0; step < 6; step++) {
            FancyShowCaseView showcase = (FancyShowCaseView) content.getChildAt(1);
            assertTrue(step > 0 || Host.texts(showcase).contains("Click to goto the facebook group page."));
            showcase.performClick();
        }
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void offlineServerUpdateUnpacksThePickedFileAndRestarts() throws Exception {
        wVPNActivity activity = Host.launch();
        activity.getAbout();
        Host.click("Server updates");
        Host.idle(100);
        // The list dialog is kept here because clicking Online makes the error dialog the latest
        // one.
        Dialog list = ShadowDialog.getLatestDialog();
        Host.click("Online");
        assertTrue(Host.dialogText().contains("An error has occurred."));
        ((View) Host.find(list.getWindow().getDecorView(), "Offline").getParent()).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Offline first asks for read access to external storage.
        assertEquals(storage[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Host.app()).grantPermissions(storage);
        // A result of 0 is PackageManager.PERMISSION_GRANTED, after which the activity starts the
        // file picker for a result.
        activity.onRequestPermissionsResult(0, storage, new int[]{0});
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        // The update is a zip holding files/wConfig.w0p with the local config, placed in the
        // Download folder of external storage.
        File update = new File(Environment.getExternalStorageDirectory(), "Download/servers.w0p");
        update.getParentFile().mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(update));
        zip.putNextEntry(new ZipEntry("files/wConfig.w0p"));
        zip.write(Host.localConfig(false).getBytes(StandardCharsets.UTF_8));
        zip.close();
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).create().get();
        // Picks the first entry in the picker's list and hands the picker's result intent back to
        // the activity as a RESULT_OK answer.
        picker.getListView().performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(Host.dialogText().contains("Restart is required for updates to take effect."));
        Host.expectExit(() -> Host.click("Restart"));
        activity = Host.relaunch(Host.scheduledRelaunch());
        // Local is the server name in the local config, which shows that the picked zip replaced
        // the bundled file.
        assertEquals("Local", activity.serverSpinner1.getSelectedItemDetails().Name);
    }

    @Test
    public void brokenOldOrMissingFilesAreExtractedAgainAndABadPickIsRefused() throws Exception {
        // A plain start intent, reused so that every relaunch below starts the same way.
        Intent start = new Intent(Host.app(), wVPNActivity.class);
        Host.launch();
        // An unreadable config makes the next start unpack the bundled file again and exit; the
        // version read afterwards is 1.0 again.
        Host.write("files/wConfig.w0p", "{broken");
        Host.expectExit(() -> Host.relaunch(start));
        assertEquals(1.0, Utils.loadConfig(Host.app()).get("Version").asDouble(), 0);
        // An old serverVersion.txt, and then a missing one, each cause the same unpack and exit;
        // only the fourth relaunch stays up.
        Host.write("files/serverVersion.txt", "20170101");
        Host.expectExit(() -> Host.relaunch(start));
        new File(Host.app().getFilesDir(), "serverVersion.txt").delete();
        Host.expectExit(() -> Host.relaunch(start));
        wVPNActivity activity = Host.relaunch(start);
        // An empty temp file returned as the picked path is not a zip, and the activity shows no
        // dialog for it.
        File notAnUpdate = File.createTempFile("servers", ".w0p");
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra(FilePickerActivity.RESULT_PATH, notAnUpdate.getPath()));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
