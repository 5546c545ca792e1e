package com.draratro.seconddisplay.functions.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.tabletview.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;
import standin.DeviceStandIn;

/** A TV found beside the player is registered as its connected display and connected with it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectedDisplayTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
        // the app takes a device for a TV by the description's model name
        AppDriver.secondDevice().setModelName("Internet TV Stand-in");
    }

    @Test
    public void foundTvIsRegisteredThenConnectedWithThePlayerAndItsLossStillOpensTheLauncher()
            throws Exception {
        DeviceStandIn tv = AppDriver.secondDevice();
        AppDriver driver = new AppDriver();
        // The launcher is kept so that the launcher started after registration can be told apart
        // from it.
        LauncherActivity launcher = driver.registerAndConnect();
        launcher.selectFunction("service:sony.com:mediaremote:settings");
        assertTrue(driver.describe(), driver.runUntil(
                () -> driver.click(text(R.string.IDMR_TEXT_COMMON_CONNECTED_DISPLAY_STRING)), 5000));
        // the list header switches the connected display on, which starts the search
        assertTrue(driver.describe(), driver.runUntil(() -> driver.current() instanceof ConnectDisplayListActivity
                && driver.click(text(R.string.IDMR_TEXT_COMMON_OFF_STRING)), 5000));
        // The TV's row shows only once the search finds it, so this wait is longer than the screen
        // waits.
        assertTrue(driver.describe(), driver.runUntil(() -> driver.click(tv.getFriendlyName()), 30000));
        assertTrue(driver.describe(), driver.runUntil(() -> driver.current() instanceof AddRegistrationActivity
                && driver.click(text(R.string.IDMR_TEXT_COMMON_REGISTER_STRING)), 5000));
        // the app starts its launcher anew over the one that opened the settings
        assertTrue(driver.describe(), driver.runUntil(() -> driver.current() instanceof LauncherActivity
                && driver.current() != launcher, 15000));
        // Registering the display sends the TV exactly one register line, so the count here is 1.
        assertEquals(1, registers(tv));
        DeviceRecord player = ((MediaRemote) AppDriver.app()).getUnrClient().getCurrentDeviceRecord();
        // The player's current record now holds the TV as its sub device, matched by the TV's UDN.
        assertEquals(tv.getUdn(), player.getSubDevice().getUuid());

        // the next connect to the player connects the TV too
        reconnect(driver);
        assertNotNull(driver.describe(), driver.waitFor(LauncherActivity.class, 15000));
        // Connecting to the player registers with the TV again, so the count goes from 1 to 2.
        assertEquals(2, registers(tv));

        // without the TV the display's error shows, and the launcher opens all the same
        tv.sleep();
        // The TV is asleep, so this connect reaches the player but not its display.
        reconnect(driver);
        assertTrue(driver.describe(), driver.runUntil(() -> AppDriver.dialog() != null && driver.describe()
                .contains(text(R.string.IDMR_TEXT_CAUTION_SSDP_STRING)), 20000));
        // The caution must name the connected display, not only say that the search failed.
        assertTrue(driver.describe().contains(text(R.string.IDMR_TEXT_COMMON_CONNECTED_DISPLAY_STRING)));
        // Dismissing the caution must still let the connect go on to the launcher.
        driver.click(text(R.string.IDMR_TEXT_COMMON_OK_STRING));
        assertNotNull(driver.describe(), driver.waitFor(LauncherActivity.class, 15000));
    }

    /** From the launcher, the player is chosen again in the registered devices' list. */
    private static void reconnect(AppDriver driver) {
        // the launcher's function list waits for the app's earlier background tasks to end
        assertTrue(driver.describe(), driver.runUntil(
                () -> driver.click(text(R.string.IDMR_TEXT_COMMON_SELECT_DEVICE_STRING)), 30000));
        assertTrue(driver.describe(), driver.runUntil(() -> driver.current() instanceof ConnectActivity
                && driver.click(DeviceStandIn.FRIENDLY_NAME), 10000));
    }

    private static long registers(DeviceStandIn device) {
        return device.getReceived().stream().filter(l -> l.startsWith("register name=")).count();
    }

    private static String text(int id) {
        return AppDriver.app().getString(id);
    }
}
