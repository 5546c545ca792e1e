/*
 * Plain stand-in for the social-network gateway (a sign-in service), for this project's runs and
 * tests on this machine. It answers the gateway actions the app calls in the XML its parsers read:
 * every sign-in succeeds for one fixed user, and posted statuses are kept and printed.
 * Point the app at it with -Dmediaremote.social.url=<getBaseUrl()>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Social-network gateway stand-in on 127.0.0.1. */
public final class SocialGatewayStandIn {

    /** Access token handed out on sign-in and required when posting. */
    public static final String ACCESS_TOKEN = "standin-token";

    private HttpServer mServer;
    private final List<String> mReceived = Collections.synchronizedList(new ArrayList<String>());

    /** Binds a free port on 127.0.0.1 and starts answering. */
    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/snapi/", this::handle);
        mServer.start();
    }

    /** Stops answering. */
    public void stop() {
        mServer.stop(0);
    }

    /** The gateway root the app's base URL setting takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/snapi/";
    }

    /** What it has received: one line per posted status. */
    public List<String> getReceived() {
        synchronized (mReceived) {
            return new ArrayList<String>(mReceived);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = DeviceStandIn.parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        String type = "text/xml; charset=utf-8";
        if (path.endsWith("/SSSgetSocialConfig/")) {
            body = reply("<config><share>"
                    + "<server type=\"api\" base=\"" + getBaseUrl() + "api/\" label=\"Share\"/>"
                    + "<server type=\"pim\" base=\"" + getBaseUrl() + "pim\" version=\"1\"/>"
                    + "</share></config>");
        } else if (path.endsWith("/SSSgetSocialNetworkList/")) {
            body = reply("<networks>"
                    + "<network id=\"1\" label=\"Chirp\"><description>Short messages</description>"
                    + "<max_len>140</max_len></network>"
                    + "<network id=\"2\" label=\"Pages\"><description>Longer posts</description>"
                    + "<max_len>420</max_len></network></networks>");
        } else if (path.endsWith("/SSSgetSocialNetworkInfo/")) {
            body = reply("<network id=\"" + esc(query.get("network_id")) + "\">"
                    + "<instructions sncode=\"SN" + esc(query.get("network_id"))
                    + "\" connect_url=\"" + getBaseUrl() + "connect\"/></network>");
        } else if (path.endsWith("/SSSgetSocialNetworkCredentials/")) {
            body = reply("<user id=\"user1\" name=\"Stand-in User\" icon=\"\">"
                    + "<access_token>" + ACCESS_TOKEN + "</access_token></user>");
        } else if (path.endsWith("/SSSpostSocialNetworkStatus/")) {
            String line = "social status network=" + query.get("network_id") + " user="
                    + query.get("user_id") + " text=" + query.get("status");
            mReceived.add(line);
            System.out.println(line);
            body = ACCESS_TOKEN.equals(query.get("access_token"))
                    ? reply("") : "<root><header><code>1</code></header></root>";
        } else {
            // The sign-in page and the PIM page: the stand-in signs every user in at once.
            type = "text/html; charset=utf-8";
            body = "<html><body><p>Signed in as Stand-in User.</p></body></html>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String reply(String product) {
        return "<root><header><code>0</code><expires>86400</expires></header>"
                + "<sony><product>" + product + "</product></sony></root>";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
