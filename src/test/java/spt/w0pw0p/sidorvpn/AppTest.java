package spt.w0pw0p.sidorvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import spt.w0pw0p.vpnlib.R;
import spt.w0pw0p.vpnmod.utils.FileHelper;
import spt.w0pw0p.vpnmod.utils.Utils;

// The main screen's jobs that need no VPN server.
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @After
    public void close() {
        Host.close();
    }

    @Test
    public void firstStartUnpacksTheBundledUpdateAndSchedulesARelaunch() throws Exception {
        Intent relaunch = Host.firstStart();
        assertEquals(wVPNActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("20180919", FileHelper.getHelper().readFileFromAppDataFilesDir(Host.app(), "serverVersion.txt"));
        assertTrue(new File(Host.app().getFilesDir(), "wConfig.w0p").exists());
    }

    @Test
    public void startShowsTheConfigAndRestoresTheSavedChoices() throws Exception {
        wVPNActivity activity = Host.launch();
        String screen = Host.texts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("CONNECT\n") && screen.contains("Singapore 1\n") && screen.contains("Direct\n") && screen.contains("Version 1.0\n"));
        activity.serverSpinner1.setSelection(2);
        activity.networkSpinner.setSelection(1);
        Host.idle(100);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("userName", "alice").putString("passWord", "secret").commit();
        activity = Host.relaunch(new Intent(Host.app(), wVPNActivity.class));
        assertEquals("United States 1", activity.serverSpinner1.getSelectedItemDetails().Name);
        assertEquals("Promo network", activity.networkSpinner.getSelectedItemDetails().Name);
        assertEquals("alice", activity.usernameField.getText().toString());
        assertEquals("secret", activity.passwordField.getText().toString());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("serverChoice", 3).putInt("networkChoice", 2).commit();
        activity = Host.relaunch(new Intent(Host.app(), wVPNActivity.class));
        assertEquals(0, activity.serverSpinner1.getSelectedItemPosition());
        assertEquals(0, activity.networkSpinner.getSelectedItemPosition());
    }

    @Test
    public void categoriesSwitchTheServerListAndAreRemembered() throws Exception {
        wVPNActivity activity = Host.launchLocal(true);
        assertEquals(View.VISIBLE, activity.categoriesLayout.getVisibility());
        activity.categorySpinner.setSelection(2);
        Host.idle(100);
        assertEquals(View.GONE, activity.serverSpinner1.getVisibility());
        assertEquals(View.VISIBLE, activity.serverSpinner3.getVisibility());
        activity = Host.relaunch(new Intent(Host.app(), wVPNActivity.class));
        assertEquals(2, activity.categorySpinner.getSelectedItemPosition());
        assertEquals(View.VISIBLE, activity.serverSpinner3.getVisibility());
        assertEquals("Nowhere", activity.serverSpinner3.getSelectedItemDetails().Name);
    }

    @Test
    public void switchButtonsFlipBetweenBannerAndGraph() {
        wVPNActivity activity = Host.launch();
        assertTrue(activity.bannerGraphFlipView.isBackSide());
        activity.switchButton2.performClick();
        Host.idle(600);
        assertTrue(activity.bannerGraphFlipView.isFrontSide());
        activity.switchButton1.performClick();
        Host.idle(600);
        assertTrue(activity.bannerGraphFlipView.isBackSide());
    }

    @Test
    public void facebookButtonOpensThePage() {
        wVPNActivity activity = Host.launch();
        activity.facebookButton.performClick();
        Host.idle(1100);
        assertEquals("https://www.facebook.com/examplepage/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuOpensThePanelShowsAboutAndExits() {
        wVPNActivity activity = Host.launch();
        shadowOf(activity).clickMenuItem(R.id.panel);
        assertEquals("http://panel.example", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.about);
        assertTrue(Host.dialogText().contains("Example App | Version : 1.0"));
        Host.expectExit(() -> shadowOf(activity).clickMenuItem(R.id.exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesHomeAndStartChecksTheEnvironment() {
        wVPNActivity activity = Host.launch();
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        Host.controller.pause().stop().restart().start().resume();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void verifyAndCheckEnvironmentFollowTheRegisteredKeysAndInstalledPackages() {
        wVPNActivity activity = Host.launch();
        Utils.verify("", activity, activity);
        assertFalse(activity.isFinishing());
        Utils.verify("unregistered", activity, activity);
        assertTrue(activity.isFinishing());
        PackageInfo tool = new PackageInfo();
        tool.packageName = "com.example.tool";
        shadowOf(activity.getPackageManager()).installPackage(tool);
        assertEquals(1, Utils.checkEnvironment(activity, "com.example.other, com.example.tool"));
        assertEquals(0, Utils.checkEnvironment(activity, "com.example.other"));
    }

    @Test
    public void crashHandlerWritesTheCrashAndHandsItOn() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn[0] = error);
        try {
            wVPNActivity activity = Host.launch();
            Throwable crash = new IllegalStateException("crash under test");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
            assertTrue(new String(Files.readAllBytes(new File(activity.getFilesDir(), "crash.log").toPath())).contains("crash under test"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
