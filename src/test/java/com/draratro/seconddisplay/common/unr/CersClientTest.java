/*
 * Runs CersClient, HttpClient and IrccClient against an HttpServer started before each test, which
 * answers according to its path and records each request as one line. Tests compare the recorded
 * method, URI and CERS headers, and the result codes that HTTP failures turn into. The request
 * list is shared between the server threads and the test thread, and its indexes follow the order
 * in which requests arrive.
 */
package com.draratro.seconddisplay.common.unr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draratro.seconddisplay.common.http.HttpClient;
import com.draratro.seconddisplay.common.http.HttpException;
import com.draratro.seconddisplay.common.ircc.IrccClient;
import com.draratro.seconddisplay.common.unr.Response.ResultCode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** Action URLs, CERS headers and how HTTP answers become result codes, against a tiny server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CersClientTest {
    private HttpServer mServer;
    private String mBase;
    /**
     * Copy-on-write, because the server's handler threads add lines while the test thread reads
     * them.
     */
    private final List<String> mRequests = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Answers /status/NNN with NNN, /slow after 1.5 s, /actions with an action list, else 200. */
    @Before
    public void startServer() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets the 1.5 s /slow answer run without holding back other requests.
        mServer.setExecutor(Executors.newCachedThreadPool());
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mServer.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Each line reads like "GET /cers?action=... id=dev-1 info=..."; a header the request
            // lacks shows as null.
            mRequests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " id="
                    + ex.getRequestHeaders().getFirst("X-CERS-DEVICE-ID") + " info="
                    + ex.getRequestHeaders().getFirst("X-CERS-DEVICE-INFO"));
            String body = "<text>typed</text>";
            int status = 200;
            if (path.startsWith("/status/")) {
                // substring(8) drops the eight characters of "/status/", so /status/403 answers
                // with status 403.
                status = Integer.parseInt(path.substring(8));
            } else if (path.equals("/slow")) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    // When interrupted during the sleep, the handler returns without sending any
                    // answer.
                    return;
                }
            } else if (path.equals("/actions")) {
                // The action list gives register mode 2, getText its own URL, and getHistoryList
                // no URL, so the two URL rules can be checked.
                body = "<actionList><action name=\"register\" mode=\"2\"/>"
                        + "<action name=\"getText\" url=\"" + mBase + "/own/text\"/>"
                        + "<action name=\"getHistoryList\"/></actionList>";
            } else if (path.equals("/plain")) {
                // A 200 answer whose body is not XML, used to check that an unreadable success
                // still fails.
                body = "no markup here";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        mServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    /**
     * An action's url attribute is used as is; without one it is <cers url>?action=<name>, and
     * its parameters follow with &.
     */
    @Test
    public void actionUrlsAndCersHeaders() {
        // The last three arguments are joined with slashes into the info header, giving
        // Android/App/Tab.
        CersClient cers = new CersClient(mBase + "/cers", "dev-1", "Android", "App", "Tab");
        Response ret = new Response();
        // Request 0 is this action-list fetch, so register is request 1, getText 2 and
        // getHistoryList 3.
        assertTrue(cers.setActionList(mBase + "/actions", ret));
        assertEquals(2, cers.getActionMode("register"));
        assertFalse(cers.isSupportAction("sendText"));

        assertTrue(cers.register("Me", true, ret));
        assertEquals("typed", cers.getText(ret));
        assertEquals(ResultCode.OK, ret.getErrorCode());
        String info = " id=dev-1 info=Android/App/Tab";
        // Passing true gives registrationType=initial, and deviceId follows the name.
        assertEquals(mRequests.toString(), "GET /cers?action=register&name=Me&registrationType=initial"
                + "&deviceId=dev-1" + info, mRequests.get(1));
        // getText uses the url attribute as is, with no action query.
        assertEquals("GET /own/text" + info, mRequests.get(2));
        cers.getHistoryList(UnrClient.HistoryType.Video, ret);
        // HistoryType.Video becomes class=video.
        assertEquals("GET /cers?action=getHistoryList&class=video" + info, mRequests.get(3));
    }

    /** Only 200 is success; each failure gives the code the screens react to. */
    @Test
    public void httpFailuresGiveTheirResultCodes() throws Exception {
        CersClient cers = new CersClient(mBase + "/cers", "dev-1", "Android", "App", "Tab");
        assertEquals(ResultCode.AccessError, actionList(cers, mBase + "/status/403"));
        assertEquals(ResultCode.NotAcceptable, actionList(cers, mBase + "/status/406"));
        assertEquals(ResultCode.ServerError, actionList(cers, mBase + "/status/500"));
        assertEquals(ResultCode.UnavailableError, actionList(cers, mBase + "/status/503"));
        assertEquals(ResultCode.ApplicationException, actionList(cers, mBase + "/status/404"));
        // A 200 answer that is not XML fails with the same code as 404.
        assertEquals(ResultCode.ApplicationException, actionList(cers, mBase + "/plain"));
        int closed;
        // A port taken from a socket that is then closed refuses connections, which gives
        // NetworkError.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        assertEquals(ResultCode.NetworkError, actionList(cers, "http://127.0.0.1:" + closed + "/x"));

        Response ret = new Response();
        try {
            // A 300 ms limit against the 1.5 s delay makes the request time out, and that
            // exception also maps to NetworkError.
            new HttpClient().httpGet(mBase + "/slow", 300);
        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
        }
        assertEquals(ResultCode.NetworkError, ret.getErrorCode());
    }

    /** An IRCC post answered with an error reaches the key sender as a failed result. */
    @Test
    public void irccErrorAnswerIsReported() {
        List<Response> seen = new CopyOnWriteArrayList<>();
        IrccClient ircc = new IrccClient();
        try {
            // The notify receives one Response per send, so seen follows the order of the sends.
            ircc.addNotify(new IrccNotifyImp(seen::add));
            IrccResponseImp key = new IrccResponseImp();
            key.setResponseCode("Play");
            ircc.setIrccUrl(mBase + "/status/500");
            // The same code is sent to 500, 503 and then a plain 200 path, to get one result of
            // each kind.
            ircc.send("AAAAAQAAAAEAAAAvAw==", key);
            ircc.setIrccUrl(mBase + "/status/503");
            ircc.send("AAAAAQAAAAEAAAAvAw==", key);
            ircc.setIrccUrl(mBase + "/ircc");
            ircc.send("AAAAAQAAAAEAAAAvAw==", key);
        } finally {
            // release runs in finally, so the client is freed even if a send throws.
            ircc.release();
        }
        // seen is read only after release has returned.
        assertEquals(ResultCode.IrccError, seen.get(0).getErrorCode());
        assertEquals(ResultCode.UnavailableError, seen.get(1).getErrorCode());
        assertEquals(ResultCode.OK, seen.get(2).getErrorCode());
        assertEquals("Play", seen.get(0).getKeyName());
        // IRCC codes go out as POST requests.
        assertTrue(mRequests.get(0).startsWith("POST /status/500"));
    }

    /**
     * Asserts that loading the action list failed, then returns the code it failed with.
     */
    private static ResultCode actionList(CersClient cers, String url) {
        Response ret = new Response();
        assertFalse(url, cers.setActionList(url, ret));
        return ret.getErrorCode();
    }
}
