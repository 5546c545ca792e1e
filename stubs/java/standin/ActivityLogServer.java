/*
 * Replacement of the activity-log server, for this project's runs and tests on this machine.
 * It serves the upload configuration (config.xml), answers the network test URL with 200, and
 * keeps and prints every log upload it receives (a GET with the log fields in the query).
 * Point the app at it with -Dmediaremote.activitylog.url=<getConfigBaseUrl()> and
 * -Dmediaremote.activitylog.test.url=<getTestUrl()>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Activity-log server on 127.0.0.1. */
public final class ActivityLogServer {

    private HttpServer mServer;
    private final List<String> mReceived = Collections.synchronizedList(new ArrayList<String>());

    /** Binds a free port on 127.0.0.1 and starts answering. */
    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Stops answering. */
    public void stop() {
        mServer.stop(0);
    }

    private String root() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** The folder that holds config.xml. */
    public String getConfigBaseUrl() {
        return root() + "config/";
    }

    /** The URL the app's network monitor tries. */
    public String getTestUrl() {
        return root() + "test";
    }

    /** The log uploads received, one decoded query string each. */
    public List<String> getReceived() {
        synchronized (mReceived) {
            return new ArrayList<String>(mReceived);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = "";
        if (path.endsWith("/config.xml")) {
            body = "<configuration><config target=\"" + root() + "upload\" max_ipl=\"1\" eid=\"\"/>"
                    + "</configuration>";
        } else if (path.startsWith("/upload")) {
            String query = exchange.getRequestURI().getRawQuery();
            String line = URLDecoder.decode(query == null ? "" : query, StandardCharsets.UTF_8);
            mReceived.add(line);
            System.out.println("activity log: " + line);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
