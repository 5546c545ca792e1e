/*
 * Checks WakeOnLan from the connect screen and at its input check. One test connects, puts the
 * device from AppDriver.device() to sleep, and picks it again from the connect screen. It expects
 * the launcher to open and the device to have logged a "wol wake" line with its MAC address. The
 * other test passes three malformed MAC strings to sendMagicPacket and expects false from each. It
 * also checks that the count of "wol" lines the device received did not grow.
 */
package com.draratro.seconddisplay.common.wol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.draratro.seconddisplay.common.unr.Response;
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
import standin.DeviceStandIn;

/** Waking the sleeping device stand-in with a magic packet when the user connects to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WakeOnLanTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void pickingTheSleepingDeviceWakesItAndOpensTheLauncher() {
        AppDriver driver = new AppDriver();
        assertNotNull(driver.registerAndConnect());
        DeviceStandIn device = AppDriver.device();
        // Sleeping after the first connection means the next connection has to wake the device
        // before the launcher can open.
        device.sleep();
        assertTrue(driver.click(AppDriver.app().getString(R.string.IDMR_TEXT_COMMON_SELECT_DEVICE_STRING)));
        // The lambda is polled until it is true or 10 s pass; it clicks the device name only once
        // ConnectActivity is current.
        assertTrue(driver.describe(), driver.runUntil(() -> driver.current() instanceof ConnectActivity
                && driver.click(DeviceStandIn.FRIENDLY_NAME), 10000));
        // Waking and reconnecting get a longer 30 s limit.
        assertNotNull(driver.describe(), driver.waitFor(LauncherActivity.class, 30000));
        assertTrue(device.getReceived().contains("wol wake " + device.getMacAddress()));
    }

    @Test
    public void malformedMacSendsNothing() throws Exception {
        // Counted first because the device is shared across this class's tests, so earlier wake
        // lines may already be there.
        long received = wolLines();
        Response response = new Response();
        // A non-hex digit G, dots as separators, and only five groups each fail the check.
        assertFalse(new WakeOnLan().sendMagicPacket("02:00:00:00:00:0G", response, null));
        assertFalse(new WakeOnLan().sendMagicPacket("02.00.00.00.00.01", response, null));
        assertFalse(new WakeOnLan().sendMagicPacket("02:00:00:00:00", response, null));
        // Anything sent would reach the device asynchronously, so the count is compared only after
        // a pause.
        Thread.sleep(300);
        assertEquals(received, wolLines());
    }

    /** The Wake-on-LAN lines among what the stand-in received (later lines of the app may follow). */
    private static long wolLines() {
        return AppDriver.device().getReceived().stream().filter(l -> l.startsWith("wol")).count();
    }
}
