/*
 * Runs real SSDP searches on the loopback interface against the device that AppDriver starts,
 * first through the IRCC search callback and then by UDN. The last test points the search at a UDP
 * port with nothing listening, to check that it gives up within its time limit. The SSDP address
 * is read from a system property, which that test changes and then restores.
 */
package com.draratro.seconddisplay.common.ssdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draratro.seconddisplay.common.unr.DeviceInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import start.AppDriver;
import standin.DeviceStandIn;

/** Searching for the device stand-in through the native discovery library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SsdpSearchTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** The device list's search: every IRCC device found is handed on with IP and description. */
    @Test
    public void irccSearchHandsOnTheDeviceAddressAndDescriptionUrl() {
        // The list is synchronized because the callback may add to it from the search's own
        // thread.
        List<SsdpResponse> found = Collections.synchronizedList(new ArrayList<SsdpResponse>());
        // The size is checked right after the call returns, so the test relies on the search
        // having finished and reported by then.
        SsdpClient.getInstance("lo").searchIrccDevice((client, response, param) -> found.add(response), null);
        assertEquals(1, found.size());
        assertEquals("127.0.0.1", found.get(0).getIpAddress());
        assertEquals("http://127.0.0.1:" + AppDriver.device().getHttpPort() + "/dd.xml",
                found.get(0).getLocation());
    }

    /** A search for one device ends as soon as it answers and reads its description. */
    @Test
    public void searchByUdnEndsAtTheAnswerWithTheDescriptionRead() {
        long start = System.currentTimeMillis();
        DeviceInfo info = SsdpClient.getInstance("lo").searchDevice(AppDriver.device().getUdn());
        // Finding the device must end the search early, well within the total UUID timeout.
        assertTrue(System.currentTimeMillis() - start < SsdpClient.SSDP_UUID_TOTAL_TIMEOUT);
        assertEquals(DeviceStandIn.FRIENDLY_NAME, info.getFriendlyName());
        assertEquals("127.0.0.1", info.getIpAddress());
        assertEquals("http://127.0.0.1:" + AppDriver.device().getHttpPort(), info.getBaseUrl());
    }

    /** With nothing answering at the SSDP address, the search gives up at its timeout. */
    @Test
    public void findsNothingWhenNoDeviceAnswers() throws Exception {
        // The current address is saved so it can be restored after the test.
        String address = System.getProperty("mediaremote.ssdp.address");
        int closed;
        // Binding a socket and closing it at once gives a local port that nothing answers on.
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        System.setProperty("mediaremote.ssdp.address", "127.0.0.1:" + closed);
        try {
            long start = System.currentTimeMillis();
            assertNull(SsdpClient.getInstance("lo").searchDevice(AppDriver.device().getUdn()));
            // The limit is twice the total timeout, to leave room for setup and scheduling delays.
            assertTrue(System.currentTimeMillis() - start < 2 * SsdpClient.SSDP_UUID_TOTAL_TIMEOUT);
        } finally {
            System.setProperty("mediaremote.ssdp.address", address);
        }
    }
}
