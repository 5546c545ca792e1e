/*
 * Plays the device over a ServerSocket on the loopback address and drives one Rdis session against
 * it, checking what the client writes. Every frame is four big-endian ints (the marker 0xEF000000,
 * the command, the payload length and a zero) followed by the payload, and readFrame and
 * writeFrame share that layout. The server reads the connection request and answers with two
 * frames, which fires onConnected. It then checks a key frame and a string frame whose bytes are
 * XORed with the client id, starts the light sensor and feeds it one reading.
 */
package com.draratro.rdis.controller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A session with a device played by a socket server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RdisTest {
    /**
     * Sent in the connection request and also used as the XOR key for string payloads.
     */
    private static final String CLIENT_ID = "tablet-42";

    @Test
    public void handshakeThenKeyAndObfuscatedString() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Released by onConnected; the test waits on it after writing the two reply frames.
        CountDownLatch connected = new CountDownLatch(1);
        Rdis rdis = Rdis.getRdis();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager only knows sensors added here, so the later sensor start frame
        // needs this light sensor.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        // Port 0 lets the system pick a free port, and the backlog of 1 holds the client's connect
        // until accept.
        try (ServerSocket server = new ServerSocket(0, 1, loopback)) {
            // The reply frames are written later on this same thread, so this call returns true
            // before the session is up.
            assertTrue(rdis.startConnection(new RdisServerInfo("device", loopback, server.getLocalPort()),
                    RdisConnectionMode.NORMAL, "NONE", CLIENT_ID, new RdisConnectionHandler() {
                        public void onConnected(Rdis r) {
                            connected.countDown();
                        }

                        public void onError(Rdis r, int errorCode) {
                        }

                        public void onDisconnected(Rdis r, int errorCode) {
                        }
                    }, RuntimeEnvironment.getApplication()));
            try (Socket socket = server.accept()) {
                // A missing frame then fails the read after 5 seconds instead of hanging the test.
                socket.setSoTimeout(5000);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());

                JSONObject request = new JSONObject(new String(readFrame(in, 0x810500), UTF_8));
                assertEquals(CLIENT_ID, request.getString("client_id"));
                assertEquals("NORMAL", request.getString("conn_mode"));
                // The session is not up yet, so sending a key is refused.
                assertFalse(rdis.sendKeyCode('A'));
                writeFrame(out, 0x810511, "{\"major\":1,\"minor\":1,\"build\":0}");
                writeFrame(out, 0x810502, "{\"session_id\":7}");
                assertTrue(connected.await(5, TimeUnit.SECONDS));

                assertTrue(rdis.sendKeyCode('A'));
                // The key payload holds three ints: 0, 1 and the key code ('A', 65).
                ByteBuffer key = ByteBuffer.wrap(readFrame(in, 0x810542));
                assertEquals(0, key.getInt());
                assertEquals(1, key.getInt());
                assertEquals('A', key.getInt());

                String text = "héllo, 世界";
                assertTrue(rdis.sendString(text, 1));
                ByteBuffer string = ByteBuffer.wrap(readFrame(in, 0x810603));
                assertEquals(1, string.getInt());
                assertEquals(1, string.getInt());
                // Skips the two leading ints (8 bytes) to keep only the text bytes.
                byte[] sent = Arrays.copyOfRange(string.array(), 8, string.limit());
                byte[] plain = text.getBytes(UTF_8);
                assertFalse(Arrays.equals(plain, sent));
                byte[] keyBytes = CLIENT_ID.getBytes(UTF_8);
                // The key repeats over the text: "tablet-42" has 9 bytes, so byte 9 is XORed with
                // keyBytes[0] again.
                for (int i = 0; i < sent.length; i++) {
                    sent[i] ^= keyBytes[i % keyBytes.length];
                }
                assertEquals(text, new String(sent, UTF_8));

                // the device starts a sensor that gives one value, such as the light sensor
                writeFrame(out, 0x810552, "{\"type\":" + Sensor.TYPE_LIGHT + ",\"index\":0,\"rate\":0}");
                // Polls every 20 ms for up to 5 seconds until Rdis registers its sensor listener.
                long end = System.currentTimeMillis() + 5000;
                while (shadowOf(sensors).getListeners().isEmpty() && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
                shadowOf(sensors).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder(light, new float[] {120f}).build());
            }
        } finally {
            // Ends the session even when an assertion fails.
            rdis.endConnection();
        }
    }

    private static byte[] readFrame(DataInputStream in, int command) throws IOException {
        assertEquals(0xEF000000, in.readInt());
        // Comparing hex strings makes a mismatch show both commands in hex.
        assertEquals(Integer.toHexString(command), Integer.toHexString(in.readInt()));
        byte[] payload = new byte[in.readInt()];
        assertEquals(0, in.readInt());
        in.readFully(payload);
        return payload;
    }

    private static void writeFrame(DataOutputStream out, int command, String json) throws IOException {
        byte[] payload = json.getBytes(UTF_8);
        out.writeInt(0xEF000000);
        out.writeInt(command);
        out.writeInt(payload.length);
        out.writeInt(0);
        out.write(payload);
        out.flush();
    }
}
