/*
 * Runs a first start that refuses the log consent, then registers the device, opens the remote and
 * checks that the log service received nothing. The dialog loop answers at most three dialogs with
 * a fixed list of buttons. Each later step is a runUntil that retries a click by its visible text
 * until the expected activity shows it. Only the final LauncherActivity wait and the log count are
 * asserted.
 */
package com.draratro.seconddisplay.common.activitylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;

import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.connect.AddRegistrationActivity;
import com.draratro.seconddisplay.functions.connect.ConnectActivity;

import standin.DeviceStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** Activity log: nothing is uploaded when the first-run consent is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityLogRefusedTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void refusedConsentUploadsNothing() throws Exception {
        // Refused first: the stand-in server sees nothing while the app connects and is used.
        AppDriver.connectWifi();
        AppDriver driver = new AppDriver();
        driver.startMain();
        // answer indexes buttons; the loop ends after three answers, or earlier when no dialog
        // appears within 3 s.
        int answer = 0;
        int[] buttons = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE,
                AlertDialog.BUTTON_NEGATIVE};
        while (answer < buttons.length && driver.runUntil(() -> AppDriver.dialog() != null, 3000)) {
            // Prints the screen state before each answer so the output shows which dialog got
            // which button.
            System.out.println(driver.describe());
            ((AlertDialog) AppDriver.dialog()).getButton(buttons[answer++]).performClick();
        }
        // These waits are not asserted; a step that fails shows up as the LauncherActivity wait
        // below failing.
        driver.runUntil(() -> driver.current() instanceof ConnectActivity
                && driver.click("Add registration"), 10000);
        driver.runUntil(() -> driver.click(DeviceStandIn.FRIENDLY_NAME), 30000);
        driver.runUntil(() -> driver.current() instanceof AddRegistrationActivity
                && driver.click("Register"), 5000);
        driver.runUntil(() -> driver.current() instanceof ConnectActivity && driver.click("OK"), 15000);
        assertNotNull(driver.waitFor(LauncherActivity.class, 15000));
        driver.click("Remote");
        // The 3 s run gives any upload time to reach the server before the count is read.
        driver.run(3000);
        assertEquals(0, AppDriver.activityLog().getReceived().size());
    }

}
