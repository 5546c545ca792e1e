package com.draratro.seconddisplay.functions.connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.tabletview.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;
import standin.DeviceStandIn;

/** Registering this tablet with the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationTest {

    @BeforeClass
    public static void standIns() throws Exception {
        // Runs once before the class's tests; both tests then use the same AppDriver.device().
        AppDriver.startStandIns();
    }

    @Test
    public void registrationReachesTheLauncherAndIsStored() {
        // Passes only when the whole register-and-connect flow yields a launcher.
        assertNotNull(new AppDriver().registerAndConnect());
        assertTrue(AppDriver.device().getReceived().stream().anyMatch(l -> l.startsWith("register name=")));
        assertTrue(isStored());
    }

    @Test
    public void refusedRegistrationShowsTheErrorAndLeavesRegister() throws Exception {
        // Set before the app starts so the very first register request is already refused.
        AppDriver.device().setRefuseRegister(true);
        try {
            AppDriver.connectWifi();
            AppDriver driver = new AppDriver();
            driver.startMain();
            driver.answerFirstRunDialogs();
            // These two runUntil results are not asserted; a miss surfaces at the asserted steps
            // below.
            driver.runUntil(() -> driver.current() instanceof ConnectActivity
                    && driver.click(text(R.string.IDMR_TEXT_SETTINGS_TITLE_ADD_REGISTRATION_STRING)), 10000);
            driver.runUntil(() -> driver.click(DeviceStandIn.FRIENDLY_NAME), 30000);
            // Kept in a local because it is used for the click and again to check the button still
            // shows after the error.
            String register = text(R.string.IDMR_TEXT_COMMON_REGISTER_STRING);
            assertTrue(driver.describe(), driver.runUntil(() -> driver.current() instanceof AddRegistrationActivity
                    && driver.click(register), 5000));
            assertTrue(driver.describe(), driver.runUntil(() -> AppDriver.dialog() != null
                    && driver.describe().contains(text(R.string.IDMR_TEXT_CAUTION_ACCESS_STRING)), 15000));
            driver.click(text(R.string.IDMR_TEXT_COMMON_OK_STRING));
            // Gives the dialog's dismissal 500 ms to settle before the screen is checked.
            driver.run(500);
            assertTrue(driver.describe(), driver.current() instanceof AddRegistrationActivity
                    && AppDriver.texts(driver.current().getWindow().getDecorView()).contains(register));
            assertFalse(isStored());
        } finally {
            AppDriver.device().setRefuseRegister(false);
        }
    }

    /** Whether the stored device records, as the next start reads them, hold the stand-in. */
    private static boolean isStored() {
        return ((MediaRemote) AppDriver.app()).getUnrClient().getPreferencesStorage().getDeviceRecords()
                .stream().anyMatch(r -> AppDriver.device().getUdn().equals(r.getUuid()));
    }

    /**
     * Resolves the resource through the app, so comparisons use the same text the screens show.
     */
    private static String text(int id) {
        return AppDriver.app().getString(id);
    }
}
