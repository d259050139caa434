package spt.w0pw0p.sidorvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import spt.w0pw0p.vpnlib.LaunchVPN;
import spt.w0pw0p.vpnlib.R;
import spt.w0pw0p.vpnlib.VpnProfile;
import spt.w0pw0p.vpnlib.core.OpenVPNService;
import spt.w0pw0p.vpnlib.core.ProfileManager;
import spt.w0pw0p.vpnlib.core.VpnStatus;
import spt.w0pw0p.vpnmod.utils.Utils;

// Connecting through the VPN server stand-in on 127.0.0.1 (its HTTP proxy front), and the checks before it.
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private wVPNActivity activity;

    @After
    public void close() {
        Host.close();
    }

    private void login(String username, String password) throws Exception {
        Host.await(() -> this.activity.mainButton.isEnabled() && this.activity.mainButton.getText().toString().equals("CONNECT"));
        this.activity.usernameField.setText(username);
        this.activity.passwordField.setText(password);
        this.activity.mainButton.performClick();
    }

    private void connect(String username, String password) throws Exception {
        this.activity = Host.launchLocal(false);
        this.login(username, password);
        Host.playLaunchVpn();
    }

    private String status() {
        return this.activity.mTVStatus.getText().toString();
    }

    private String profileConfig() {
        return ProfileManager.getInstance(this.activity).getProfiles().iterator().next().getConfigFile();
    }

    @Test
    public void listedAccountConnectsThroughTheNetworksProxy() throws Exception {
        this.connect("alice", "secret");
        Host.await(() -> this.status().equals("Connected"));
        assertEquals("DISCONNECT", this.activity.mainButton.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Connected successfully."));
        assertTrue(this.activity.bannerGraphFlipView.isFrontSide());
        int points = this.activity.lineChart.getData().getEntryCount();
        Host.idle(2000);
        assertTrue(this.activity.lineChart.getData().getEntryCount() > points);
        assertTrue(this.profileConfig().contains("remote 127.0.0.1 443\n"));
        assertFalse(this.profileConfig().contains("vpn.example 443"));
        assertTrue(this.profileConfig().contains("http-proxy 127.0.0.1 " + Host.server.getPort() + "\n"
                + "http-proxy-option CUSTOM-HEADER Host vpn.example\nhttp-proxy-option CUSTOM-HEADER X-Online-Host vpn.example\n"));
    }

    @Test
    public void unlistedAccountEndsInAuthenticationFailed() throws Exception {
        this.connect("mallory", "guess");
        Host.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Authentication failed."));
        Host.await(() -> this.activity.mainButton.isEnabled());
        assertEquals("Disconnected", this.status());
        assertEquals("CONNECT", this.activity.mainButton.getText().toString());
    }

    @Test
    public void disconnectStopsTheVpnAndTheGraph() throws Exception {
        this.connect("alice", "secret");
        Host.await(() -> this.status().equals("Connected"));
        this.activity.mainButton.performClick();
        Host.await(() -> this.activity.mainButton.isEnabled() && !Utils.isConnected(this.activity.getServiceOA()));
        assertEquals("CONNECT", this.activity.mainButton.getText().toString());
        assertEquals("Disconnected", this.status());
        assertTrue(this.activity.bannerGraphFlipView.isBackSide());
        int points = this.activity.lineChart.getData().getEntryCount();
        Host.idle(2000);
        assertEquals(points, this.activity.lineChart.getData().getEntryCount());
    }

    @Test
    public void networkNoticeIsConfirmedAndTheProgressShowsTheLogs() throws Exception {
        this.activity = Host.launchLocal(false);
        this.activity.networkSpinner.setSelection(1);
        this.login("alice", "secret");
        assertTrue(Host.dialogText().contains("Promo subscription needed"));
        Host.click("Continue");
        assertTrue(this.activity.progressDialog.isShowing());
        Host.playLaunchVpn();
        Host.await(() -> this.status().equals("Connected"));
        this.activity.progressDialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertTrue(Host.dialogText().contains("CONNECTED"));
    }

    @Test
    public void customPayloadReplacesTheNetwork() throws Exception {
        this.activity = Host.launchLocal(false);
        this.activity.customCheckBox.setChecked(true);
        assertTrue(Host.dialogText().contains("Server host: 127.0.0.1"));
        Host.click("Cancel");
        assertFalse(this.activity.customCheckBox.isChecked());
        this.activity.customCheckBox.setChecked(true);
        assertFalse(this.activity.networkSpinner.isEnabled());
        ViewGroup form = (ViewGroup) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((EditText) form.getChildAt(1)).setText("127.0.0.1");
        ((EditText) form.getChildAt(2)).setText("" + Host.server.getPort());
        ((EditText) form.getChildAt(3)).setText("Host: custom.example");
        Host.click("Save");
        assertEquals("Host: custom.example", PreferenceManager.getDefaultSharedPreferences(this.activity).getString("customPayload", ""));
        this.activity.networkSpinner.setSelection(1);
        this.login("alice", "secret");
        Host.playLaunchVpn();
        Host.await(() -> this.status().equals("Connected"));
        assertTrue(this.profileConfig().contains("http-proxy-option CUSTOM-HEADER Host custom.example\n"));
    }

    @Test
    public void connectChecksEndInTheirMessages() throws Exception {
        this.activity = Host.launchLocal(true);
        this.login("alice", " ");
        assertTrue(Host.dialogText().contains("Please check authentication details"));

        ConnectivityManager network = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        this.login("alice", "secret");
        assertTrue(Host.dialogText().contains("No internet connection detected"));
        shadowOf(network).setActiveNetworkInfo(online);

        this.activity.setUpdateId(R.drawable.logo);
        this.login("alice", "secret");
        assertTrue(Host.dialogText().contains("Error on VPN Config"));
        this.activity.setUpdateId(R.raw.sidorupdate);

        PackageInfo sniffer = new PackageInfo();
        sniffer.packageName = "app.greyshirts.sslcapture";
        shadowOf(this.activity.getPackageManager()).installPackage(sniffer);
        this.login("alice", "secret");
        Host.await(() -> Host.dialogText().contains("Uninstall Sniffers"));
        assertTrue(Host.dialogText().contains("app.greyshirts.sslcapture"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("package:app.greyshirts.sslcapture", shadowOf(this.activity).getNextStartedActivity().getDataString());
        shadowOf(this.activity.getPackageManager()).deletePackage(sniffer.packageName);

        this.activity.categorySpinner.setSelection(2);
        this.login("alice", "secret");
        Host.await(() -> Host.dialogText().contains("There is an error on your host."));

        this.activity.categorySpinner.setSelection(0);
        PackageInfo torrent = new PackageInfo();
        torrent.packageName = "com.bittorrent.client";
        shadowOf(this.activity.getPackageManager()).installPackage(torrent);
        this.login("alice", "secret");
        Host.await(() -> Host.dialogText().contains("Torrenting is only allowed at torrent servers."));

        this.activity.categorySpinner.setSelection(1);
        this.login("alice", "secret");
        Host.playLaunchVpn();
    }

    @Test
    public void launchVpnConnectsToTheRemoteAndStops() throws Exception {
        Host.server = new openvpn.VpnServer(0, Host.accounts());
        VpnProfile profile = new VpnProfile("direct");
        profile.mConfig = "client\nauth-user-pass\n";
        profile.mServerName = "127.0.0.1";
        profile.mServerPort = "" + Host.server.getPort();
        profile.mUsername = "alice";
        profile.mPassword = "secret";
        ProfileManager.getInstance(Host.app()).saveProfile(Host.app(), profile);
        Host.service = Robolectric.buildService(OpenVPNService.class).create();
        OpenVPNService.LocalBinder vpn = (OpenVPNService.LocalBinder) Host.service.get().onBind(new Intent(OpenVPNService.START_SERVICE));
        Host.launchVpn(new Intent().putExtra(LaunchVPN.EXTRA_KEY, profile.getUUIDString()));
        Host.await(() -> vpn.isConnected());
        assertTrue(vpn.stopVPN(false));
        Host.await(() -> VpnStatus.getLastCleanLogMessage(Host.app()).equals("NOTCONNECTED"));
        assertFalse(vpn.isConnected());
    }
}
