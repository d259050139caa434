package spt.w0pw0p.sidorvpn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Plays the host's part: the process exit, the relaunch that the alarm asks for, the main looper's time.
final class Host {
    static ActivityController<wVPNActivity> controller;

    static class ExitTrap extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    // Runs the step and fails unless it ends the process.
    static void expectExit(Runnable step) {
        System.setSecurityManager(new ExitTrap());
        try {
            step.run();
        } catch (Throwable e) {
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof SecurityException && String.valueOf(cause.getMessage()).startsWith("System.exit")) {
                    return;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(null);
        }
        fail("the process did not exit");
    }

    // The relaunch that the app scheduled before it exited.
    static Intent scheduledRelaunch() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
    }

    // First start (unpacks the bundled update file, exits), then the relaunch: the main screen.
    static wVPNActivity launch() {
        expectExit(() -> Robolectric.buildActivity(wVPNActivity.class).create());
        controller = Robolectric.buildActivity(wVPNActivity.class, scheduledRelaunch()).setup();
        idle(200);
        return controller.get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Lets background work and the main looper run until the condition holds (10 s at most).
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        if (!condition.getAsBoolean()) {
            fail("timed out");
        }
    }
}
