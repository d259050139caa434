/*
 * Fakes the app's host for Robolectric tests. expectExit traps System.exit through a security
 * manager, and scheduledRelaunch reads the relaunch intent back from the next alarm the app set.
 * relaunch rebuilds the activity with the VPN service already created and bound, and playLaunchVpn
 * and launchVpn then walk through the consent and the service start. The static controller,
 * service and server are shared within a test and must be released by close between tests. idle
 * advances the main looper, while await also sleeps in real time so background threads can finish.
 */
package spt.w0pw0p.sidorvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import openvpn.VpnServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import spt.w0pw0p.vpnlib.LaunchVPN;
import spt.w0pw0p.vpnlib.core.OpenVPNService;
import spt.w0pw0p.vpnlib.core.VpnStatus;

// Plays the host's part for the tests and the start command: the process exit, the relaunch that the alarm asks for,
// the VPN service (created, bound, started as LaunchVPN asks), the main looper's time; and runs the VPN server stand-in.
final class Host {
    /**
     * The activity of the latest relaunch; relaunch destroys it before building the next one, and
     * close clears it.
     */
    static ActivityController<wVPNActivity> controller;
    /**
     * Created afresh on every relaunch and registered for binding, so the activity's bind and
     * launchVpn reach the same instance.
     */
    static ServiceController<OpenVPNService> service;
    /**
     * Set only by localConfig; close shuts it down.
     */
    static VpnServer server;

    /**
     * Installed only while expectExit runs: it turns System.exit into a SecurityException whose
     * message starts with "System.exit", which is what expectExit looks for.
     */
    static class ExitTrap extends SecurityManager {
        /**
         * Allows every other permission check, so only the exit is blocked while this manager is
         * in place.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // Runs the step and fails unless it ends the process.
    static void expectExit(Runnable step) {
        // The manager is installed just before the step and removed in finally, so a failing step
        // never leaves exits blocked for later tests.
        System.setSecurityManager(new ExitTrap());
        try {
            step.run();
        } catch (Throwable e) {
            // Walks the cause chain because the exit may surface wrapped, for example inside an
            // exception from an activity lifecycle call; any other throwable is rethrown
            // unchanged.
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof SecurityException && String.valueOf(cause.getMessage()).startsWith("System.exit")) {
                    return;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(null);
        }
        // Reached only if the step returned normally, because a trapped exit returns from inside
        // the catch.
        fail("the process did not exit");
    }

    // The relaunch that the app scheduled before it exited.
    static Intent scheduledRelaunch() {
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Reads the PendingIntent of the alarm that is due next and returns the intent it would
        // start; this throws a NullPointerException if no alarm was set.
        return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
    }

    static Intent firstStart() {
        // The first create is expected to exit, and the intent it scheduled is what every later
        // relaunch starts from.
        expectExit(() -> Robolectric.buildActivity(wVPNActivity.class).create());
        return scheduledRelaunch();
    }

    // First start (unpacks the bundled update file, exits), then the relaunch: the main screen.
    static wVPNActivity launch() {
        return relaunch(firstStart());
    }

    // The same with the local servers' config (categories on or off) in place of the bundled one.
    static wVPNActivity launchLocal(boolean categories) throws Exception {
        Intent relaunch = firstStart();
        // Written between the exit and the relaunch, so the relaunched activity reads this config
        // instead of the one the first start unpacked.
        write("files/wConfig.w0p", localConfig(categories));
        return relaunch(relaunch);
    }

    // The config of the local servers, with the VPN server stand-in started for its networks' proxy.
    static String localConfig(boolean categories) throws Exception {
        // Port 0 lets the system pick a free port, which is then written into the config; the
        // accounts file holds a single user.
        server = new VpnServer(0, accounts());
        String config = new String(Files.readAllBytes(Paths.get(Host.class.getResource("/local-config.json").toURI())), StandardCharsets.UTF_8);
        // Replaces every PORT and CATEGORIES placeholder in the resource; for example, a server on
        // port 40123 with categories false turns them into "40123" and "false".
        return config.replace("PORT", "" + server.getPort()).replace("CATEGORIES", "" + categories);
    }

    static wVPNActivity relaunch(Intent intent) {
        // Destroys the previous activity so that only one instance is alive at a time.
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        // The service is created and registered before setup, so a bind for OpenVPNService made
        // while the activity starts is answered with this service's binder.
        service = Robolectric.buildService(OpenVPNService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), OpenVPNService.class),
                service.get().onBind(new Intent(OpenVPNService.START_SERVICE)));
        controller = Robolectric.buildActivity(wVPNActivity.class, intent).setup();
        // Gives posted main-thread work 200 ms of looper time before the activity is handed back.
        idle(200);
        return controller.get();
    }

    static File accounts() throws Exception {
        File file = File.createTempFile("accounts", ".txt");
        Files.write(file.toPath(), "alice:secret\n".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static void write(String path, String text) throws Exception {
        File file = new File(app().getApplicationInfo().dataDir, path);
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    // Runs LaunchVPN as the app started it, and the VPN service as LaunchVPN started it.
    static void playLaunchVpn() throws Exception {
        // Waits until the activity has started something, then requires that it is LaunchVPN.
        await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent launch = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LaunchVPN.class.getName(), launch.getComponent().getClassName());
        launchVpn(launch);
    }

    // LaunchVPN asks for the VPN consent, the user grants it, and the service starts.
    static void launchVpn(Intent launch) {
        // Cleared so that the next started service read below is the one LaunchVPN starts.
        shadowOf(app()).clearStartedServices();
        LaunchVPN activity = Robolectric.buildActivity(LaunchVPN.class, launch).create().get();
        // Answers LaunchVPN's own activity-for-result request with RESULT_OK, as if the user had
        // accepted the VPN consent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Delivers the recorded start intent to the bound service by hand, with flags 0 and start
        // id 1.
        service.get().onStartCommand(shadowOf(app()).getNextStartedService(), 0, 1);
    }

    static void close() {
        if (controller != null) {
            // Unregisters the activity from VpnStatus and destroys the service from the same
            // relaunch before the references are dropped.
            VpnStatus.removeStateListener(controller.get());
            service.get().onDestroy();
            controller = null;
        }
        if (server != null) {
            server.close();
            server = null;
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Lets background work and the main looper run until the condition holds (10 s at most).
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds of a 50 ms sleep plus 50 ms of looper time, about 10 s in all; the
        // condition is checked before each round, so one that already holds costs nothing.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        if (!condition.getAsBoolean()) {
            // On timeout, the failure message carries the VPN log and the latest dialog's text to
            // show where the flow stopped.
            fail("timed out; log: " + VpnStatus.getLogLines() + " dialog: " + (ShadowDialog.getLatestDialog() == null ? "" : dialogText()));
        }
    }

    // Clicks the view of the latest dialog that shows the text.
    static void click(String text) {
        // Throws a NullPointerException if no dialog has been shown.
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (view == null) {
            fail("no " + text + " in " + dialogText());
        }
        // The text often sits in a TextView inside a clickable row, so the loop climbs to the
        // first clickable ancestor; such an ancestor must exist.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals the given one,
     * or null.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    // The texts of the shown TextViews under the view, one a line.
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Hidden and empty TextViews are skipped, so the result matches what a user would read;
        // children are visited in layout order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
