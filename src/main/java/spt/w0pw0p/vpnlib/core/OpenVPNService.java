/*
 * A VpnService that runs one OpenVpnProgram at a time on its own thread and gives bound activities
 * its connected flag and a stop call. Each start command loads the profile by UUID from
 * ProfileManager, stops any running engine and installs a new Engine as the current one under the
 * service's lock. Engines report states back through their listener, and only the current engine
 * may change connected or forward states to VpnStatus.
 */
package spt.w0pw0p.vpnlib.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

import openvpn.OpenVpnProgram;
import spt.w0pw0p.vpnlib.LaunchVPN;
import spt.w0pw0p.vpnlib.VpnProfile;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "spt.w0pw0p.vpnlib.START_SERVICE";

    private final IBinder binder = new LocalBinder();
    private Engine engine;
    /**
     * Volatile because engine callbacks write it and binder calls read it from other threads
     * without the lock.
     */
    private volatile boolean connected;

    public class LocalBinder extends Binder {
        public boolean isConnected() {
            return OpenVPNService.this.connected;
        }

        /**
         * Returns true only when an engine was present and was told to stop.
         */
        public boolean stopVPN(boolean replaceConnection) {
            return OpenVPNService.this.stopEngine();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only a bind with the START_SERVICE action gets the local binder; any other bind gets
        // VpnService's own binder.
        return intent != null && START_SERVICE.equals(intent.getAction()) ? this.binder : super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent == null ? null : intent.getStringExtra(LaunchVPN.EXTRA_KEY);
        VpnProfile profile = ProfileManager.getInstance(this).get(this, uuid);
        if (profile != null) {
            // The old engine is asked to stop before the new one is stored, so at most one engine
            // is current at a time.
            this.stopEngine();
            Engine e = new Engine();
            e.program = new OpenVpnProgram(profile.getConfigFile(), profile.mUsername, profile.mPassword, e);
            // Stored under the same lock that run and onState check, before the thread starts, so
            // the new engine's first callbacks already see themselves as current.
            synchronized (this) {
                this.engine = e;
            }
            new Thread(e, "OpenVpnProgram").start();
        }
        // The system does not restart the service with this command after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        this.stopEngine();
        super.onDestroy();
    }

    private synchronized boolean stopEngine() {
        // Cleared first, so isConnected reads false even while the old engine is still winding
        // down.
        this.connected = false;
        if (this.engine == null) {
            return false;
        }
        // The engine stays set until its own run returns and clears it.
        this.engine.program.stop();
        return true;
    }

    /** Runs one engine; states of an engine that was replaced by a newer one are dropped. */
    class Engine implements Runnable, OpenVpnProgram.Listener {
        private final OpenVPNService owner = OpenVPNService.this;
        OpenVpnProgram program;

        @Override
        public void run() {
            this.program.run();
            synchronized (owner) {
                // A newer engine may already have been installed, so the field is cleared only if
                // it still holds this one.
                if (owner.engine == this) {
                    owner.engine = null;
                }
            }
        }

        @Override
        public void onState(String state, String message, ConnectionStatus level) {
            synchronized (owner) {
                if (owner.engine != this) {
                    return;
                }
                owner.connected = level == ConnectionStatus.LEVEL_CONNECTED;
            }
            // Passed on outside the lock so listeners do not run while the service is locked.
            VpnStatus.updateStateString(state, message, 0, level);
        }
    }
}
