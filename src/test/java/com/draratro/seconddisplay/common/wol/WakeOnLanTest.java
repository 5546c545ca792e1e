package com.draratro.seconddisplay.common.wol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draratro.seconddisplay.common.ssdp.SsdpClient;
import com.draratro.seconddisplay.common.unr.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;
import standin.DeviceStandIn;

/** Waking the sleeping device stand-in with a magic packet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WakeOnLanTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void magicPacketWakesTheDeviceSoItIsFoundAgain() {
        DeviceStandIn device = AppDriver.device();
        device.sleep();
        SsdpClient ssdp = SsdpClient.getInstance("lo");
        assertNull(ssdp.searchDevice(device.getUdn()));

        Response response = new Response();
        assertTrue(new WakeOnLan().sendMagicPacket(device.getMacAddress(), response, null));
        assertEquals(Response.ResultCode.OK, response.getErrorCode());
        assertTrue(ssdp.receiveSsdpResponse(device.getUdn()));
        assertTrue(device.getReceived().contains("wol wake " + device.getMacAddress()));
    }

    @Test
    public void malformedMacSendsNothing() throws Exception {
        int received = AppDriver.device().getReceived().size();
        Response response = new Response();
        assertFalse(new WakeOnLan().sendMagicPacket("02:00:00:00:00:0G", response, null));
        assertFalse(new WakeOnLan().sendMagicPacket("02.00.00.00.00.01", response, null));
        Thread.sleep(300);
        assertEquals(received, AppDriver.device().getReceived().size());
    }
}
