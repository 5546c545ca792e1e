/*
 * Drives the app's main start through AppDriver on a landscape tablet screen and checks where each
 * path through the first-run dialogs leads. Each test calls startMain and then answers dialogs in
 * a fixed order through answer, which waits until a dialog shows a given string and presses one of
 * its buttons. The order of those calls must match the order the app shows its dialogs, or the
 * wait runs out and the test fails. The services started once by startStandIns are shared by every
 * test in the class, so a test that changes them has to put them back.
 */
package com.draratro.seconddisplay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.connect.ConnectActivity;
import com.draratro.seconddisplay.tabletview.R;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;
import standin.DeviceStandIn;

/**
 * The start from a fresh install: first-run dialogs, the device list, demo mode; a later start
 * with a registered device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Runs once for the class, so all tests talk to the same device and log services; state such
     * as setGone must be restored by the test that sets it.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void firstRunDialogsThenFoundDeviceThenDemoFunctions() throws Exception {
        // Wi-Fi is connected before the start; with Wi-Fi off the first run stops at the Wi-Fi
        // question instead, as the next test shows.
        AppDriver.connectWifi();
        AppDriver driver = new AppDriver();
        driver.startMain();
        // The first dialog is refused and the concept and log questions are accepted;
        // ActivityLogRefusedTest answers the third one negative instead.
        answer(driver, R.string.IDMR_TEXT_MSG_STOP_MEDIAREMOTE_APP, AlertDialog.BUTTON_NEGATIVE);
        answer(driver, R.string.IDMR_TEXT_COMMON_MEDIA_REMOTE_STRING, AlertDialog.BUTTON_POSITIVE);
        answer(driver, R.string.IDMR_TEXT_UPLOAD_HISTORY_LOG_STRING, AlertDialog.BUTTON_POSITIVE);

        // click returns false until the add-registration entry is on screen, so runUntil keeps
        // retrying the click until ConnectActivity shows it, for up to 10 s.
        assertTrue(driver.describe(), driver.runUntil(() -> driver.current() instanceof ConnectActivity
                && driver.click(text(R.string.IDMR_TEXT_SETTINGS_TITLE_ADD_REGISTRATION_STRING)), 10000));
        // The search has to find the device and read its description before its name shows, hence
        // the longer 30 s limit.
        assertTrue(driver.describe(), driver.runUntil(
                () -> driver.describe().contains(DeviceStandIn.FRIENDLY_NAME), 30000));

        // back to the registered list, whose bar offers demo mode
        assertTrue(driver.click(text(R.string.IDMR_TEXT_COMMON_SELECT_DEVICE_STRING)));
        // The demo-mode entry is only in the bar of the registered list, so the click is retried
        // until that list is showing.
        assertTrue(driver.describe(), driver.runUntil(
                () -> driver.click(text(R.string.IDMR_TEXT_FUNCTION_DEMO_MODE_STRING)), 5000));
        answer(driver, R.string.IDMR_TEXT_DIALOG_DEMO_MODE_STRING, AlertDialog.BUTTON_POSITIVE);
        // The result is checked before use, because the next wait reads this activity's window.
        LauncherActivity launcher = driver.waitFor(LauncherActivity.class, 15000);
        assertNotNull(driver.describe(), launcher);
        // demo_functions with the demo device's actions, then the web service of its list
        List<String> titles = Arrays.asList(text(R.string.IDMR_TEXT_ANDROID_DTB_REMOTE_STRING),
                text(R.string.IDMR_TEXT_COMMON_DTB_DISC_HISTORY_STRING),
                text(R.string.IDMR_TEXT_COMMON_DTB_BTV_CATCH_AND_THROW_LIST_STRING), "Demo web page");
        // containsAll ignores order and extra entries, so the check passes once the four titles
        // are among the launcher's texts.
        assertTrue(driver.describe(), driver.runUntil(() -> AppDriver.texts(
                launcher.getWindow().getDecorView()).containsAll(titles), 10000));
        // No dialog may remain open once the demo functions are listed.
        assertNull(driver.describe(), AppDriver.dialog());
    }

    /**
     * Wi-Fi is switched off through WifiManager before the start, so the fourth dialog is the
     * Wi-Fi settings question; the test passes only if all four dialogs appear in this order.
     */
    @Test
    public void withoutWifiTheFirstRunEndsAtTheWifiSettingQuestion() {
        ((WifiManager) AppDriver.app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        AppDriver driver = new AppDriver();
        driver.startMain();
        answer(driver, R.string.IDMR_TEXT_MSG_STOP_MEDIAREMOTE_APP, AlertDialog.BUTTON_NEGATIVE);
        answer(driver, R.string.IDMR_TEXT_COMMON_MEDIA_REMOTE_STRING, AlertDialog.BUTTON_POSITIVE);
        answer(driver, R.string.IDMR_TEXT_UPLOAD_HISTORY_LOG_STRING, AlertDialog.BUTTON_POSITIVE);
        answer(driver, R.string.IDMR_TEXT_CAUTION_WIFI_SETTINS_STRING, AlertDialog.BUTTON_NEGATIVE);
    }

    /** The app closed while the concept shows asks nothing more; the log question waits. */
    @Test
    public void closedDuringConceptLeavesTheLogQuestionForTheNextStart() throws Exception {
        AppDriver.connectWifi();
        AppDriver driver = new AppDriver();
        Activity main = driver.startMain();
        answer(driver, R.string.IDMR_TEXT_MSG_STOP_MEDIAREMOTE_APP, AlertDialog.BUTTON_NEGATIVE);
        String concept = text(R.string.IDMR_TEXT_COMMON_MEDIA_REMOTE_STRING);
        // Waits for the concept dialog to be showing but does not answer it.
        assertTrue(driver.describe(), driver.runUntil(() -> AppDriver.dialog() != null
                && AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains(concept), 5000));
        // Closing the main activity while the concept dialog is up, then running 500 ms, lets the
        // app finish its teardown before the checks.
        main.finish();
        driver.run(500);
        assertNull(driver.describe(), AppDriver.dialog());
        // The flag for the log question is still set in preferences, so the next start asks it
        // again.
        assertTrue(((MediaRemote) AppDriver.app()).getUnrClient().getPreferencesStorage()
                .isToShowActivityLogDialog());
    }

    @Test
    public void registeredDeviceIsConnectedAtStartAndAGoneOneLeadsToTheList() {
        // seen marks how many lines the device had already received, so only lines from the second
        // start are searched below.
        assertNotNull(new AppDriver().registerAndConnect());
        int seen = AppDriver.device().getReceived().size();
        AppDriver again = startAgain();
        assertNotNull(again.describe(), again.waitFor(LauncherActivity.class, 15000));
        // For example, with seen at 5 and 8 lines received, subList(5, 8) holds just the three new
        // lines, and one of them must be a register line of type renewal.
        assertTrue(AppDriver.device().getReceived().subList(seen, AppDriver.device().getReceived().size())
                .stream().anyMatch(l -> l.startsWith("register ") && l.contains("type=renewal")));

        // setGone is undone in finally, so later tests still find the device even if an assertion
        // here fails.
        AppDriver.device().setGone(true);
        try {
            AppDriver gone = startAgain();
            // With the device gone, the start shows the SSDP caution; accepting it must lead to
            // the device list in ConnectActivity.
            answer(gone, R.string.IDMR_TEXT_CAUTION_SSDP_STRING, AlertDialog.BUTTON_POSITIVE);
            assertNotNull(gone.describe(), gone.waitFor(ConnectActivity.class, 5000));
        } finally {
            AppDriver.device().setGone(false);
        }
    }

    /** Starts the app again from the launcher icon and answers the dialogs of each start. */
    private static AppDriver startAgain() {
        // Only the first two dialogs are answered on a later start; the log question was settled
        // on the first run.
        AppDriver driver = new AppDriver();
        driver.startMain();
        answer(driver, R.string.IDMR_TEXT_MSG_STOP_MEDIAREMOTE_APP, AlertDialog.BUTTON_NEGATIVE);
        answer(driver, R.string.IDMR_TEXT_COMMON_MEDIA_REMOTE_STRING, AlertDialog.BUTTON_POSITIVE);
        return driver;
    }

    /**
     * Reads the string from the app's resources, so the expected texts match the configured
     * locale.
     */
    private static String text(int id) {
        return AppDriver.app().getString(id);
    }

    /**
     * Waits for the dialog that shows the text and presses the button; a not-found error comes
     * only after the search and the Wake-on-LAN wait (about 65 s).
     */
    private static void answer(AppDriver driver, int textId, int button) {
        // The whole condition is evaluated inside runUntil: a dialog with other text just keeps
        // the loop waiting, and the cast and click happen only once the matching dialog is
        // showing.
        assertTrue(driver.describe(), driver.runUntil(() -> AppDriver.dialog() != null
                && AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains(text(textId)), 75000));
        ((AlertDialog) AppDriver.dialog()).getButton(button).performClick();
    }
}
