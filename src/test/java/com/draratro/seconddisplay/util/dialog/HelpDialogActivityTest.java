/*
 * Opens Help from the options menu on three screens (the device list, a registered launcher and a
 * demo-mode launcher) and compares the URL the help WebView loaded with the expected page under
 * the English help assets. Each test first reaches its screen through AppDriver. help() then
 * clicks the menu item, waits for the help activity and reads the last loaded URL from the
 * WebView's shadow.
 */
package com.draratro.seconddisplay.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.connect.ConnectActivity;
import com.draratro.seconddisplay.tabletview.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** Help from the menu shows the page of the screen and of the device it controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpDialogActivityTest {

    /**
     * The expected page file name is appended to this folder in each test.
     */
    private static final String PAGES = "file:///android_asset/help/en/";

    private final AppDriver mDriver = new AppDriver();

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** The device list: the hint on selecting a device. */
    @Test
    public void deviceListShowsSelectDeviceHint() throws Exception {
        AppDriver.connectWifi();
        mDriver.startMain();
        mDriver.answerFirstRunDialogs();
        // Waits up to 10 seconds for the device list to be on top once the first-run dialogs have
        // been answered.
        ConnectActivity list = mDriver.waitFor(ConnectActivity.class, 10000);
        assertNotNull(mDriver.describe(), list);
        assertEquals(PAGES + "hint_select_device.html", help(list));
    }

    /** The launcher of the stand-in (a 2012 disc player): that player's index page. */
    @Test
    public void launcherShowsIndexOfConnectedPlayer() {
        LauncherActivity launcher = mDriver.registerAndConnect();
        assertNotNull(mDriver.describe(), launcher);
        assertEquals(PAGES + "index_BDP7G.html", help(launcher));
    }

    /** The launcher in demo mode: the demo device's index page. */
    @Test
    public void launcherShowsIndexOfDemoDevice() throws Exception {
        AppDriver.connectWifi();
        mDriver.startMain();
        mDriver.answerFirstRunDialogs();
        // The demo entry is found through its string resource, so the test follows whatever text
        // the resource holds.
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> mDriver.current() instanceof ConnectActivity
                && mDriver.click(text(R.string.IDMR_TEXT_FUNCTION_DEMO_MODE_STRING)), 10000));
        // The demo-mode confirmation dialog must be showing before its positive button is pressed
        // on the next line.
        assertTrue(mDriver.describe(), mDriver.runUntil(() -> AppDriver.dialog() != null, 5000));
        ((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LauncherActivity launcher = mDriver.waitFor(LauncherActivity.class, 15000);
        assertNotNull(mDriver.describe(), launcher);
        assertEquals(PAGES + "index_demo.html", help(launcher));
    }

    /** Picks Help from the screen's menu and returns the URL the help page loaded. */
    private String help(Activity screen) {
        // clickMenuItem returns false when the screen's menu has no help item, which fails the
        // test here.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.help_menu));
        HelpDialogActivity help = mDriver.waitFor(HelpDialogActivity.class, 5000);
        assertNotNull(mDriver.describe(), help);
        return shadowOf((WebView) help.findViewById(R.id.help_dialog_webview)).getLastLoadedUrl();
    }

    /**
     * Resolves a string resource through the running application.
     */
    private static String text(int id) {
        return AppDriver.app().getString(id);
    }
}
