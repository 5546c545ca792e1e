/*
 * Serves a fixed device description from an HttpServer on the loopback address and checks the
 * DeviceInfo fields that SsdpClient reads from it, including the base URL taken from the fetch
 * address. A second test parses documents directly to check how the root element and missing
 * fields are handled.
 */
package com.draratro.seconddisplay.common.ssdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.draratro.seconddisplay.common.unr.DeviceInfo;
import com.draratro.seconddisplay.common.unr.XMLParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reading a device description fetched over HTTP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsdpClientTest {
    /**
     * The description has an IRCC service, an RDIS entry port and session control set to false,
     * but no S2MTV element, so that URL is expected to come back as an empty string.
     */
    private static final String DESCRIPTION = "<?xml version=\"1.0\"?><root><device>"
            + "<friendlyName>Living room</friendlyName><modelName>BD-1</modelName>"
            + "<UDN>uuid:1234</UDN>"
            + "<X_UNR_DeviceInfo><X_UNR_Version>1.2</X_UNR_Version><X_CERS_URL>/cers</X_CERS_URL>"
            + "<X_Remote_Type>OtherType</X_Remote_Type></X_UNR_DeviceInfo>"
            + "<serviceList><service><serviceId>urn:schemas-sony-com:serviceId:IRCC</serviceId>"
            + "<controlURL>http://127.0.0.1/ircc</controlURL></service></serviceList>"
            + "<X_RDIS_DeviceInfo><X_RDIS_ENTRY_PORT>52323</X_RDIS_ENTRY_PORT>"
            + "<X_RDIS_SESSION_CONTROL>false</X_RDIS_SESSION_CONTROL></X_RDIS_DeviceInfo>"
            + "</device></root>";

    @Test
    public void readsTheDescriptionAndTakesTheBaseUrlFromItsAddress() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dd.xml", exchange -> {
            byte[] body = DESCRIPTION.getBytes(StandardCharsets.UTF_8);
            // The length sent matches the body's UTF-8 byte count, so the client reads exactly the
            // whole description.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The IP address is passed separately from the URL and comes back unchanged from
            // getIpAddress.
            DeviceInfo info = SsdpClient.getInstance("lo").createDeviceInfo(base + "/dd.xml", "127.0.0.1");
            assertEquals("Living room", info.getFriendlyName());
            assertEquals("uuid:1234", info.getUdn());
            assertEquals("1.2", info.getUnrVersion());
            assertEquals("OtherType", info.getRemoteType());
            assertEquals("http://127.0.0.1/ircc", info.getIrccControlUrl());
            assertEquals("52323", info.getRdisPort());
            assertFalse(info.isRdisSessionControl());
            assertEquals("", info.getS2MTVBaseUrl());
            assertEquals(base, info.getBaseUrl());
            assertEquals("127.0.0.1", info.getIpAddress());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void rejectsOtherRootsAndDefaultsSessionControlOn() {
        SsdpClient client = SsdpClient.getInstance("lo");
        // A document whose root is not root gives null; a root with an empty device still gives a
        // DeviceInfo, with session control defaulting to true.
        assertNull(client.createDeviceInfo(XMLParser.parseXML("<scpd><device/></scpd>")));
        assertTrue(client.createDeviceInfo(XMLParser.parseXML("<root><device/></root>")).isRdisSessionControl());
    }
}
