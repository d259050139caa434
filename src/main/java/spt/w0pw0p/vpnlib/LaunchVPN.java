/*
 * Asks for the system's VPN permission and, once it is held, starts OpenVPNService for the profile
 * whose UUID came in the launching intent's extra. onCreate stores the UUID first, because
 * onActivityResult may only run later, when the consent screen returns. The activity has no UI of
 * its own and finishes after the one answer it waits for.
 */
package spt.w0pw0p.vpnlib;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import spt.w0pw0p.vpnlib.core.OpenVPNService;
import spt.w0pw0p.vpnlib.core.VpnStatus;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "spt.w0pw0p.vpnlib.shortcutProfileUUID";
    private static final int START_VPN_PROFILE = 70;

    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.uuid = this.getIntent().getStringExtra(EXTRA_KEY);
        // prepare gives null when this app already holds VPN consent, so the result path is called
        // directly with RESULT_OK instead of showing the consent screen.
        Intent prepare = VpnService.prepare(this);
        if (prepare != null) {
            this.startActivityForResult(prepare, START_VPN_PROFILE);
        } else {
            this.onActivityResult(START_VPN_PROFILE, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers to other request codes are ignored and do not finish the activity.
        if (requestCode != START_VPN_PROFILE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            Intent start = new Intent(this, OpenVPNService.class);
            start.putExtra(EXTRA_KEY, this.uuid);
            this.startService(start);
        } else {
            VpnStatus.logInfo("VPN permission refused by the user");
        }
        this.finish();
    }
}
