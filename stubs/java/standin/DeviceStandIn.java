/*
 * Plain stand-in for the controlled device (a networked disc player the app finds and controls),
 * for this project's runs and tests on this machine only. Everything binds to 127.0.0.1 on free
 * ports. It answers what the app's own code asks and reads:
 *   - SSDP: an M-SEARCH on its UDP port gets one answer (LOCATION of its description, ST echoed);
 *   - HTTP: the device description, a 120-wide PNG icon, the CERS action list and every CERS
 *     action the app calls, IRCC SOAP X_SendIRCC, the S2MTV device info, small web pages;
 *   - RDIS: TCP frames and UDP 64-byte packets on one port (handshake, keys, strings, gamepad
 *     messages, mouse/touch/sensor packets, survival checks);
 *   - Wake-on-LAN: magic packets on its own UDP port (after sleep() it answers searches again only
 *     once the packet for its MAC arrives; after setGone(true) not even then).
 * Remote type: the description says "BDPlayer2012" and getSystemInformation says name "BDPlayer",
 * generation "2012", so the app makes it a "BDPlayer2012" record: not one of the types with
 * built-in IRCC tables, so the app downloads the command list below; with the RDIS port it offers
 * remote and keyboard sync; WOL and Notification are listed as supported functions.
 * setRemoteType and setRdisVersion make it report another type (e.g. "Internet TV", which also
 * lists the zapping and help-guide web services).
 * Several instances may run side by side, each with its own ports, UDN, MAC and friendly name
 * (DeviceStandIn(number, friendlyName)); setModelName changes the description's modelName, by
 * which the app tells a TV from a player. As on one network, an M-SEARCH that reaches any started
 * instance is answered by each awake one, from its own SSDP socket.
 * Every key, text, thrown URL, registration and RDIS event it receives is printed as one line on
 * System.out (after the prefix "device: ") and kept for getReceived().
 * Settings for the app: the SSDP address 127.0.0.1:getSsdpPort(), and for Wake-on-LAN
 * -Dmediaremote.wol.address=127.0.0.1 -Dmediaremote.wol.port=getWolPort().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.draratro.rdis.common.CipherUtil;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.functions.FunctionConfig;

/** The controlled-device stand-in; see the file comment. */
public final class DeviceStandIn {

    /** UDP port the app listens on for device notifications (UnrClient.NOTIFICATION_PORT). */
    public static final int NOTIFICATION_PORT = 20615;

    /** The name the (first) device reports, as the app lists it. */
    public static final String FRIENDLY_NAME = "Stand-in Player";
    /** IRCC service type the app searches for. */
    static final String IRCC_SERVICE_TYPE = "urn:schemas-sony-com:service:IRCC:1";
    static final String IRCC_SERVICE_ID = "urn:schemas-sony-com:serviceId:IRCC";
    static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:Basic:1";
    static final String REMOTE_TYPE = "BDPlayer2012";
    static final String XML = "text/xml; charset=utf-8";

    // RDIS commands (ServerCommunicator)
    static final int SYNC = 0xEF000000;
    static final int CONNECT_REQUEST = 0x810500;
    static final int CONNECT_COMPLETION = 0x810502;
    static final int REPORT_VERSION = 0x810511;
    static final int CHECK_SURVIVAL = 0x810520;
    static final int REPLY_SURVIVAL_CHECK = 0x810521;
    static final int SEND_KEY_EVENT = 0x810542;
    static final int SEND_MOUSE_EVENT = 0x810543;
    static final int SEND_TOUCH_EVENT = 0x810544;
    static final int SEND_SENSOR_EVENT = 0x810554;
    static final int REQUEST_PROTOCOL_NAME = 0x810560;
    static final int REPORT_PROTOCOL_NAME = 0x810561;
    static final int GENERAL_PURPOSE = 0x810562;
    static final int SEND_STRING = 0x810603;
    /** Seconds between CHECK_SURVIVAL pings (the client gives up after 30 s without one). */
    static final int PING_INTERVAL_MS = 10000;

    /** Key names of the command list: the app's UnrClient.Key names plus the other names it sends. */
    static final String[] IRCC_KEYS = {"Power", "PowerOff", "Input", "Up", "Down", "Left", "Right",
        "Confirm", "Return", "Options", "Home", "TopMenu", "PopUpMenu", "Num1", "Num2", "Num3",
        "Num4", "Num5", "Num6", "Num7", "Num8", "Num9", "Num0", "Play", "Stop", "Pause", "Forward",
        "Rewind", "Next", "Prev", "Advance", "Replay", "Mute", "Display", "VolumeUp", "VolumeDown",
        "ChannelUp", "ChannelDown", "Eject", "Favorites", "Audio", "SubTitle", "Yellow", "Blue",
        "Red", "Green", "Function", "Angle", "ZoomIn", "ZoomOut"};
    /** Commands of type url: sent as CERS GETs to /cers/command/NAME. */
    static final String[] URL_KEYS = {"PartyOn", "PartyOff"};

    /** Started instances: each answers an M-SEARCH that reaches any of them. */
    private static final List<DeviceStandIn> sStarted = new CopyOnWriteArrayList<DeviceStandIn>();

    private final String mUdn;
    private final String mMac;
    private final String mFriendlyName;
    private final Map<String, String> mIrccCodes = new LinkedHashMap<String, String>();
    private final List<String> mReceived = Collections.synchronizedList(new ArrayList<String>());
    private final List<Socket> mRdisClients = Collections.synchronizedList(new ArrayList<Socket>());
    private final AtomicInteger mSessionIds = new AtomicInteger(1);
    private final AtomicInteger mNotifySeq = new AtomicInteger(1);
    private final byte[] mIcon;

    private HttpServer mHttp;
    private ExecutorService mPool;
    private DatagramSocket mSsdp;
    private DatagramSocket mWol;
    private ServerSocket mRdisTcp;
    private DatagramSocket mRdisUdp;
    private volatile boolean mRunning;
    private volatile boolean mAsleep;
    private volatile boolean mGone;
    private volatile boolean mDiscInserted = true;
    private volatile String mDiscSource = "BD";
    private volatile boolean mTextInput;
    private volatile String mText = "";
    private volatile String mCaughtUrl;
    private volatile String mCaughtTitle = "Stand-in page";
    private volatile boolean mRefuseRegister;
    private volatile boolean mBookmarkCommand = true;
    private volatile String mRemoteType = REMOTE_TYPE;
    private volatile String mSystemName = "BDPlayer";
    private volatile String mGeneration = "2012";
    private volatile String mRdisVersion = "1.1";
    private volatile String mModelName = "Blu-ray Disc Player Stand-in";

    /** An awake, RDIS-capable device with a disc inserted and remote type BDPlayer2012. */
    public DeviceStandIn() {
        this(1, FRIENDLY_NAME);
    }

    /**
     * As {@link #DeviceStandIn()}, for the instance of the given number (1 to 255), which ends its
     * UDN and MAC, under the friendly name given.
     */
    public DeviceStandIn(int number, String friendlyName) {
        mUdn = String.format("uuid:5a1d0000-0000-4000-8000-0200000000%02x", number);
        mMac = String.format("02:00:00:00:00:%02x", number);
        mFriendlyName = friendlyName;
        for (int i = 0; i < IRCC_KEYS.length; i++) {
            // 13 bytes as Ircc.setIrcc reads them: control, 0, format(2), category(4), data(4), frame
            ByteBuffer b = ByteBuffer.allocate(13);
            b.put((byte) 0).put((byte) 0).putShort((short) 3).putInt(7258).putInt(i + 1).put((byte) 3);
            mIrccCodes.put(IRCC_KEYS[i], Base64.getEncoder().encodeToString(b.array()));
        }
        mIcon = makeIcon();
    }

    /** Binds SSDP, HTTP, RDIS (TCP and UDP on one port) and WoL on 127.0.0.1, free ports. */
    public void start() throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        mRunning = true;
        mPool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "device-standin");
            t.setDaemon(true);
            return t;
        });
        mHttp = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        mHttp.createContext("/", this::handleHttp);
        mHttp.setExecutor(mPool);
        mHttp.start();
        mSsdp = new DatagramSocket(new InetSocketAddress(lo, 0));
        mWol = new DatagramSocket(new InetSocketAddress(lo, 0));
        // TCP and UDP must share the port number; retry if the UDP half is taken.
        for (int i = 0; mRdisUdp == null; i++) {
            mRdisTcp = new ServerSocket(0, 50, lo);
            try {
                mRdisUdp = new DatagramSocket(new InetSocketAddress(lo, mRdisTcp.getLocalPort()));
            } catch (IOException e) {
                mRdisTcp.close();
                if (i > 20) {
                    throw e;
                }
            }
        }
        mPool.execute(this::ssdpLoop);
        mPool.execute(this::wolLoop);
        mPool.execute(this::rdisAcceptLoop);
        mPool.execute(this::rdisUdpLoop);
        sStarted.add(this);
    }

    /** Closes every socket and stops the HTTP server. */
    public void stop() {
        sStarted.remove(this);
        mRunning = false;
        if (mHttp != null) {
            mHttp.stop(0);
        }
        closeQuietly(mSsdp);
        closeQuietly(mWol);
        closeQuietly(mRdisTcp);
        closeQuietly(mRdisUdp);
        synchronized (mRdisClients) {
            for (Socket s : mRdisClients) {
                closeQuietly(s);
            }
        }
        if (mPool != null) {
            mPool.shutdownNow();
        }
    }

    public int getSsdpPort() {
        return mSsdp.getLocalPort();
    }

    public int getHttpPort() {
        return mHttp.getAddress().getPort();
    }

    public int getRdisPort() {
        return mRdisTcp.getLocalPort();
    }

    public int getWolPort() {
        return mWol.getLocalPort();
    }

    /** The description's UDN, "uuid:...". */
    public String getUdn() {
        return mUdn;
    }

    /** The description's friendlyName, as the app lists the device. */
    public String getFriendlyName() {
        return mFriendlyName;
    }

    /** The MAC reported in getSystemInformation's WOL function and awaited in magic packets. */
    public String getMacAddress() {
        return mMac;
    }

    /** Stops answering M-SEARCH until a magic packet for its MAC arrives on the WoL port. */
    public void sleep() {
        mAsleep = true;
        log("sleep");
    }

    /**
     * Whether it is off the network (unplugged): it answers no search, and a magic packet does
     * not change that. Off at start.
     */
    public void setGone(boolean gone) {
        mGone = gone;
    }

    /** Sends one notification datagram (root notification) to 127.0.0.1:20615. */
    public void sendNotification() {
        int seq = mNotifySeq.getAndIncrement();
        byte[] data = ("<notification sequenceNo=\"" + seq + "\"/>").getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
            s.send(new DatagramPacket(data, data.length,
                    new InetSocketAddress("127.0.0.1", NOTIFICATION_PORT)));
        } catch (IOException e) {
            System.out.println("device: notification not sent: " + e);
        }
    }

    /** What it has received: the lines it printed, one per key, text, URL, RDIS event... */
    public List<String> getReceived() {
        synchronized (mReceived) {
            return new ArrayList<String>(mReceived);
        }
    }

    /** With no disc, getContentInformation answers 404 and getStatus lists no disc/viewing. */
    public void setDiscInserted(boolean inserted) {
        mDiscInserted = inserted;
    }

    /** The inserted disc's kind ("BD", "DVD" or "CD"), as status and disc information give it. */
    public void setDiscSource(String source) {
        mDiscSource = source;
    }

    /**
     * Whether a text field is focused on the device: getStatus then lists textInput, which makes
     * the app open its keyboard (getText / sendText). Off at start.
     */
    public void setTextInput(boolean active) {
        mTextInput = active;
    }

    /** Sets the page the device shows, as getContentUrl answers it (sendContentUrl sets it too). */
    public void setContentUrl(String url, String title) {
        mCaughtUrl = url;
        mCaughtTitle = title;
    }

    /** Whether register is answered 403 (the user refused on the device). Off at start. */
    public void setRefuseRegister(boolean refuse) {
        mRefuseRegister = refuse;
    }

    /**
     * Whether the command list offers BrowserBookmarkList (the device's bookmark list); read when
     * the app connects. On at start.
     */
    public void setBookmarkCommand(boolean offered) {
        mBookmarkCommand = offered;
    }

    /**
     * Reports another remote type: X_Remote_Type in the description (the app picks its built-in
     * IRCC tables by it) and name and generation in getSystemInformation (the app makes the
     * record's type from them). A type with built-in tables (BDPlayer2010/2011,
     * BDTheatreSystem2010, MediaPlayer2010) offers no getRemoteCommandList and takes any IRCC
     * code. At start "BDPlayer2012", "BDPlayer", "2012".
     */
    public void setRemoteType(String remoteType, String name, String generation) {
        mRemoteType = remoteType;
        mSystemName = name;
        mGeneration = generation;
    }

    /**
     * The description's modelName ("Blu-ray Disc Player Stand-in" at start); the app takes the
     * device for a TV or a player by it.
     */
    public void setModelName(String modelName) {
        mModelName = modelName;
    }

    /** X_RDIS_Version in the description ("1.1" at start; "1.1.0" makes the app use its IME text). */
    public void setRdisVersion(String version) {
        mRdisVersion = version;
    }

    private boolean hasBuiltInTable() {
        return mRemoteType.equals("BDPlayer2010") || mRemoteType.equals("BDPlayer2011")
                || mRemoteType.equals("BDTheatreSystem2010") || mRemoteType.equals("MediaPlayer2010");
    }

    /**
     * Starts one device and prints its ports; runs until killed. Lines on standard input steer
     * it: notify, sleep, disc on|off, text on|off.
     */
    public static void main(String[] args) throws Exception {
        DeviceStandIn d = new DeviceStandIn();
        d.start();
        System.out.println("device stand-in: ssdp=" + d.getSsdpPort() + " http=" + d.getHttpPort()
                + " rdis=" + d.getRdisPort() + " wol=" + d.getWolPort() + " udn=" + d.getUdn()
                + " mac=" + d.getMacAddress());
        System.out.println("description: http://127.0.0.1:" + d.getHttpPort() + "/dd.xml");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("notify")) {
                d.sendNotification();
            } else if (line.equals("sleep")) {
                d.sleep();
            } else if (line.startsWith("disc ")) {
                d.setDiscInserted(line.endsWith("on"));
            } else if (line.startsWith("text ")) {
                d.setTextInput(line.endsWith("on"));
            }
        }
        Thread.sleep(Long.MAX_VALUE);
    }

    // ---------------------------------------------------------------- SSDP and WoL

    private void ssdpLoop() {
        byte[] buf = new byte[2048];
        while (mRunning) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                mSsdp.receive(p);
                String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                for (DeviceStandIn device : sStarted) {
                    device.answerSearch(msg, p.getSocketAddress());
                }
            } catch (IOException e) {
                // closed by stop(), or a bad datagram
            }
        }
    }

    /** Answers the M-SEARCH from its own SSDP socket when awake and the ST is its own. */
    private void answerSearch(String msg, SocketAddress to) throws IOException {
        String st = header(msg, "ST");
        if (mGone || mAsleep || !msg.startsWith("M-SEARCH") || st == null || !(st.equals("ssdp:all")
                || st.equals("upnp:rootdevice") || st.equals(mUdn)
                || st.equals(IRCC_SERVICE_TYPE) || st.equals(DEVICE_TYPE))) {
            return;
        }
        String answer = "HTTP/1.1 200 OK\r\n"
                + "CACHE-CONTROL: max-age=1800\r\n"
                + "EXT:\r\n"
                + "LOCATION: " + base() + "/dd.xml\r\n"
                + "SERVER: Linux UPnP/1.0 StandIn/1.0\r\n"
                + "ST: " + st + "\r\n"
                + "USN: " + (st.equals(mUdn) ? mUdn : mUdn + "::" + st) + "\r\n"
                + "\r\n";
        byte[] data = answer.getBytes(StandardCharsets.UTF_8);
        mSsdp.send(new DatagramPacket(data, data.length, to));
    }

    private static String header(String msg, String name) {
        for (String line : msg.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private void wolLoop() {
        byte[] buf = new byte[1024];
        byte[] mac = new byte[6];
        String[] octets = mMac.split(":");
        for (int i = 0; i < 6; i++) {
            mac[i] = (byte) Integer.parseInt(octets[i], 16);
        }
        while (mRunning) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                mWol.receive(p);
                boolean match = p.getLength() >= 102;
                for (int i = 0; match && i < 102; i++) {
                    match = buf[i] == (i < 6 ? (byte) 0xff : mac[i % 6]);
                }
                if (match) {
                    mAsleep = false;
                    log("wol wake " + mMac);
                } else {
                    log("wol ignored (not a magic packet for " + mMac + ")");
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handleHttp(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (path.equals("/cers") && q.containsKey("action")) {
                path = "/cers/" + q.get("action");
            }
            if (path.equals("/dd.xml")) {
                reply(ex, 200, XML, description());
            } else if (path.equals("/icon120.png")) {
                reply(ex, 200, "image/png", mIcon);
            } else if (path.startsWith("/cers/")) {
                cers(ex, path.substring("/cers/".length()), q, body);
            } else if (path.equals("/ircc") && "POST".equals(ex.getRequestMethod())) {
                ircc(ex, body);
            } else if (path.equals("/s2mtv/SSDgetDeviceInfo/")) {
                reply(ex, 200, XML, "<response><sony><product><referrer_id>standin</referrer_id>"
                        + "</product></sony></response>");
            } else if (path.startsWith("/web/")) {
                String name = esc(path.substring("/web/".length()));
                reply(ex, 200, "text/html; charset=utf-8", "<html><head><title>Stand-in " + name
                        + "</title></head><body><h1>Stand-in page " + name + "</h1></body></html>");
            } else {
                reply(ex, 404, XML, "");
            }
        } catch (RuntimeException e) {
            System.out.println("device: HTTP handler failed: " + e);
            reply(ex, 500, XML, "");
        }
    }

    private void cers(HttpExchange ex, String action, Map<String, String> q, String body)
            throws IOException {
        switch (action) {
        case "actionList":
            reply(ex, 200, XML, actionList());
            break;
        case "register":
            log("register name=" + q.get("name") + " type=" + q.get("registrationType")
                    + " deviceId=" + q.get("deviceId"));
            reply(ex, mRefuseRegister ? 403 : 200, XML, "");
            break;
        case "getSystemInformation":
            reply(ex, 200, XML, systemInformation());
            break;
        case "getRemoteCommandList":
            reply(ex, 200, XML, commandList());
            break;
        case "getText":
            reply(ex, 200, XML, "<text>" + esc(mText) + "</text>");
            break;
        case "sendText":
            mText = q.containsKey("text") ? q.get("text") : "";
            log("text " + mText);
            reply(ex, 200, XML, "");
            break;
        case "getContentInformation":
            String source = q.get("source");
            if (!mDiscInserted || (source != null && !source.equals("disc") && !source.equals(mDiscSource))) {
                reply(ex, 404, XML, "");
            } else {
                reply(ex, 200, XML, discInformation());
            }
            break;
        case "getHistoryList":
            reply(ex, 200, XML, historyList(q.get("class")));
            break;
        case "getContentUrl":
            String url = mCaughtUrl != null ? mCaughtUrl : base() + "/web/page.html";
            reply(ex, 200, XML, "<contentUrl><url>" + esc(url) + "</url><contentInformation>"
                    + "<infoItem field=\"title\" value=\"" + esc(mCaughtTitle) + "\"/>"
                    + "</contentInformation></contentUrl>");
            break;
        case "sendContentUrl":
            mCaughtUrl = unesc(first(body, "<url>([^<]*)</url>"));
            mCaughtTitle = unesc(first(body, "field=\"title\" value=\"([^\"]*)\""));
            log("url " + mCaughtUrl + " title=" + mCaughtTitle);
            reply(ex, 200, XML, "");
            break;
        case "getWebServiceList":
            reply(ex, 200, XML, webServiceList());
            break;
        case "getStatus":
            reply(ex, 200, XML, statusList());
            break;
        case "bookmarks":
            reply(ex, 200, XML, "<bookmarkList>"
                    + "<bookmark><title>Stand-in home</title><url>" + base() + "/web/home.html</url></bookmark>"
                    + "<bookmark><title>Stand-in news</title><url>" + base() + "/web/news.html</url></bookmark>"
                    + "</bookmarkList>");
            break;
        default:
            if (action.startsWith("command/")) {
                log("key " + action.substring("command/".length()) + " url");
                reply(ex, 200, XML, "");
            } else if (action.startsWith("history/")) {
                String id = action.substring("history/".length());
                reply(ex, 200, XML, "<contentInformation id=\"" + esc(id) + "\">"
                        + info("title", "Stand-in " + id) + info("source", "BD")
                        + info("description", "Played before on the stand-in device.")
                        + info("icon", base() + "/icon120.png") + "</contentInformation>");
            } else {
                reply(ex, 404, XML, "");
            }
        }
    }

    private void ircc(HttpExchange ex, String body) throws IOException {
        String code = first(body, "<IRCCCode>([^<]*)</IRCCCode>");
        byte[] got;
        try {
            got = Base64.getDecoder().decode(code.trim());
        } catch (IllegalArgumentException e) {
            got = new byte[0];
        }
        String name = null;
        for (Map.Entry<String, String> e : hasBuiltInTable() ? Collections.<String, String>emptyMap()
                .entrySet() : mIrccCodes.entrySet()) {
            byte[] known = Base64.getDecoder().decode(e.getValue());
            // byte 0 is the control (start, repeat, stop); the rest names the key
            boolean same = got.length == known.length;
            for (int i = 2; same && i < known.length; i++) {
                same = got[i] == known[i];
            }
            if (same) {
                name = e.getKey();
            }
        }
        String control = got.length == 0 ? "?" : got[0] == 0 ? "start" : got[0] == 1 ? "repeat"
                : got[0] == 3 ? "stop" : "control" + got[0];
        log("key " + (name != null ? name : "?") + " ircc " + control + " " + code);
        if (name == null && !hasBuiltInTable()) {
            reply(ex, 500, XML, "");
        } else {
            reply(ex, 200, XML, "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<s:Body><u:X_SendIRCCResponse xmlns:u=\"" + IRCC_SERVICE_TYPE + "\"/>"
                    + "</s:Body></s:Envelope>");
        }
    }

    // ---------------------------------------------------------------- the XML the parsers read

    private String description() {
        String b = base();
        return "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>\n<device>"
                + "<deviceType>" + DEVICE_TYPE + "</deviceType>"
                + "<friendlyName>" + esc(mFriendlyName) + "</friendlyName>"
                + "<manufacturer>Stand-in</manufacturer>"
                + "<modelName>" + esc(mModelName) + "</modelName>"
                + "<UDN>" + mUdn + "</UDN>\n"
                + "<iconList><icon><mimetype>image/png</mimetype><width>120</width><height>120</height>"
                + "<depth>24</depth><url>" + b + "/icon120.png</url></icon></iconList>\n"
                + "<serviceList><service><serviceType>" + IRCC_SERVICE_TYPE + "</serviceType>"
                + "<serviceId>" + IRCC_SERVICE_ID + "</serviceId>"
                + "<SCPDURL>" + b + "/ircc.xml</SCPDURL><controlURL>" + b + "/ircc</controlURL>"
                + "<eventSubURL></eventSubURL></service></serviceList>\n"
                + "<X_UNR_DeviceInfo><X_UNR_Version>1.2</X_UNR_Version>"
                + "<X_CERS_URL>" + b + "/cers</X_CERS_URL>"
                + "<X_CERS_ActionList_URL>" + b + "/cers/actionList</X_CERS_ActionList_URL>"
                + "<X_Remote_Type>" + esc(mRemoteType) + "</X_Remote_Type></X_UNR_DeviceInfo>\n"
                + "<X_S2MTV_DeviceInfo><X_S2MTV_BaseURL>" + b + "/s2mtv/</X_S2MTV_BaseURL>"
                + "</X_S2MTV_DeviceInfo>\n"
                + "<X_RDIS_DeviceInfo><X_RDIS_ENTRY_PORT>" + getRdisPort() + "</X_RDIS_ENTRY_PORT>"
                + "<X_RDIS_SESSION_CONTROL>true</X_RDIS_SESSION_CONTROL>"
                + "<X_RDIS_Version>" + mRdisVersion + "</X_RDIS_Version></X_RDIS_DeviceInfo>\n"
                + "</device></root>";
    }

    private String actionList() {
        StringBuilder sb = new StringBuilder("<actionList>");
        for (String a : new String[] {"register", "getSystemInformation", "getRemoteCommandList",
                "getText", "sendText", "getContentInformation", "getHistoryList", "getStatus",
                "getWebServiceList", "getContentUrl", "sendContentUrl"}) {
            if (a.equals("getRemoteCommandList") && hasBuiltInTable()) {
                continue;
            }
            // query-free url attributes: the app appends its parameters raw
            sb.append("\n<action name=\"").append(a).append("\" mode=\"1\" url=\"").append(base())
                    .append("/cers/").append(a).append("\"/>");
        }
        return sb.append("\n</actionList>").toString();
    }

    private String systemInformation() {
        return "<systemInformation><name>" + esc(mSystemName) + "</name><generation>" + mGeneration
                + "</generation>"
                + "<area>USA</area><country>US</country><language>en</language><cid>standin-cid</cid>"
                + "<modelName>Stand-in Player</modelName>"
                + "<remoteType bundled=\"true\">StandInA</remoteType>\n"
                + "<supportContentsClass><class>video</class><class>music</class></supportContentsClass>\n"
                + "<supportSource><source>BD</source><source>DVD</source><source>CD</source>"
                + "<source>Net</source></supportSource>\n"
                + "<supportFunction><function name=\"WOL\"><functionItem field=\"MAC\" value=\"" + mMac
                + "\"/></function><function name=\"Notification\"/></supportFunction>\n"
                + "<actionHeader name=\"CERS-DEVICE-ID\"/></systemInformation>";
    }

    private String commandList() {
        StringBuilder sb = new StringBuilder("<remoteCommandList>");
        for (Map.Entry<String, String> e : mIrccCodes.entrySet()) {
            sb.append("\n<command name=\"").append(e.getKey()).append("\" type=\"ircc\" value=\"")
                    .append(e.getValue()).append("\"/>");
        }
        for (String k : URL_KEYS) {
            sb.append("\n<command name=\"").append(k).append("\" type=\"url\" value=\"").append(base())
                    .append("/cers/command/").append(k).append("\"/>");
        }
        if (mBookmarkCommand) {
            sb.append("\n<command name=\"BrowserBookmarkList\" type=\"url\" value=\"").append(base())
                    .append("/cers/bookmarks\"/>");
        }
        return sb.append("\n</remoteCommandList>").toString();
    }

    private String discInformation() {
        return "<contentInformation id=\"disc\">" + info("source", mDiscSource)
                + info("title", "Stand-in Movie") + info("edition", "Special Edition")
                + info("description", "A disc served by the device stand-in.")
                + info("genre", "Drama") + info("duration", "5400") + info("rating", "PG")
                + info("dateRelease", "2012-01-01") + info("icon", base() + "/icon120.png")
                + "<infoItem field=\"actor\" value=\"A. Actor\" note=\"Lead\" icon=\"\"/>"
                + "<infoItem field=\"director\" value=\"D. Director\" note=\"\" icon=\"\"/>"
                + "</contentInformation>";
    }

    private String historyList(String cls) {
        StringBuilder sb = new StringBuilder("<historyList>");
        String[][] items = {{"video", "video1", "Stand-in Movie"}, {"video", "video2", "Stand-in Sequel"},
            {"music", "music1", "Stand-in Album"}};
        for (String[] it : items) {
            if (cls == null || cls.equals(it[0])) {
                sb.append("<contentInformation id=\"").append(it[1]).append("\">")
                        .append(info("title", it[2]))
                        .append(info("infoUrl", base() + "/cers/history/" + it[1]))
                        .append("</contentInformation>");
            }
        }
        return sb.append("</historyList>").toString();
    }

    private String webServiceList() {
        return "<webServiceList><defaultFocus>standin:video</defaultFocus>"
                + webService("standin:video", "Stand-in Video", "100") + btvServices()
                + webService("cers:help", "Help", "") + "</webServiceList>";
    }

    /** As an Internet TV: the zapping and help-guide services the widget's launch keys open. */
    private String btvServices() {
        if (!DeviceConfig.isBtvRemoteType(mRemoteType)) {
            return "";
        }
        return webService(FunctionConfig.SERVICEID_ZAPPING, "Stand-in Zapping", "200")
                + webService(FunctionConfig.SERVICEID_HELPGUIDE, "Stand-in Help guide", "300");
    }

    private String webService(String id, String title, String priority) {
        return "\n<webService><id>" + id + "</id><title>" + title + "</title>"
                + "<description>" + title + " on the stand-in device</description>"
                + "<serviceUrl>" + base() + "/web/" + id.replace(':', '_') + ".html</serviceUrl>"
                + "<userAgent></userAgent><priority>" + priority + "</priority>"
                + "<serviceImageUrl><image type=\"icon\" width=\"120\" height=\"120\">" + base()
                + "/icon120.png</image></serviceImageUrl><settingStyleUrl></settingStyleUrl></webService>";
    }

    private String statusList() {
        StringBuilder sb = new StringBuilder("<statusList>");
        if (mDiscInserted) {
            sb.append("<status name=\"viewing\">").append(item("source", mDiscSource))
                    .append(item("title", "Stand-in Movie")).append("</status>");
            sb.append("<status name=\"disc\">").append(item("type", mDiscSource)).append("</status>");
        }
        if (mTextInput) {
            sb.append("<status name=\"textInput\">").append(item("status", "on")).append("</status>");
        }
        return sb.append("</statusList>").toString();
    }

    private static String info(String field, String value) {
        return "<infoItem field=\"" + field + "\" value=\"" + esc(value) + "\"/>";
    }

    private static String item(String field, String value) {
        return "<statusItem field=\"" + field + "\" value=\"" + esc(value) + "\"/>";
    }

    // ---------------------------------------------------------------- RDIS

    private void rdisAcceptLoop() {
        while (mRunning) {
            try {
                Socket s = mRdisTcp.accept();
                mRdisClients.add(s);
                mPool.execute(() -> rdisSession(s));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void rdisSession(Socket s) {
        String clientId = "";
        Thread pinger = null;
        try {
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int sync = in.readInt();
                int cmd = in.readInt();
                int len = in.readInt();
                in.readInt();
                if (sync != SYNC || len < 0 || len > 1024 * 1024) {
                    log("rdis bad frame sync=" + Integer.toHexString(sync) + " len=" + len);
                    break;
                }
                byte[] p = new byte[len];
                in.readFully(p);
                ByteBuffer b = ByteBuffer.wrap(p);
                String json = new String(p, StandardCharsets.UTF_8);
                switch (cmd) {
                case CONNECT_REQUEST:
                    clientId = jsonString(json, "client_id");
                    log("rdis connect client_id=" + clientId + " auth_mode=" + jsonString(json, "auth_mode")
                            + " conn_mode=" + jsonString(json, "conn_mode"));
                    writeFrame(s, REPORT_VERSION, utf8("{\"major\":1,\"minor\":1,\"build\":0}"));
                    writeFrame(s, CONNECT_COMPLETION, utf8("{\"session_id\":" + mSessionIds.getAndIncrement() + "}"));
                    writeFrame(s, REQUEST_PROTOCOL_NAME, new byte[0]);
                    if (pinger == null) {
                        pinger = new Thread(() -> ping(s), "device-standin-ping");
                        pinger.setDaemon(true);
                        pinger.start();
                    }
                    break;
                case SEND_KEY_EVENT:
                    log("rdis key action=" + b.getInt() + " kind=" + b.getInt() + " code=" + b.getInt());
                    break;
                case SEND_STRING:
                    int mode = b.getInt();
                    int cursor = b.getInt();
                    byte[] text = new byte[b.remaining()];
                    b.get(text);
                    if (mode == 1) {
                        // mode 1 is obfuscated with the app's CipherUtil keyed by the client id;
                        // the scheme is its own inverse
                        text = CipherUtil.getCipherText(text, clientId.getBytes(StandardCharsets.UTF_8));
                    }
                    log("rdis string mode=" + mode + " cursor=" + cursor + " text="
                            + new String(text, StandardCharsets.UTF_8));
                    break;
                case GENERAL_PURPOSE:
                    byte[][] parts = new byte[3][];
                    int[] lens = {b.getInt(), b.getInt(), b.getInt()};
                    for (int i = 0; i < 3; i++) {
                        parts[i] = new byte[lens[i]];
                        b.get(parts[i]);
                    }
                    log("rdis gpc protocol=" + new String(parts[0], StandardCharsets.UTF_8)
                            + " name=" + new String(parts[1], StandardCharsets.UTF_8)
                            + " value=" + new String(parts[2], StandardCharsets.UTF_8));
                    break;
                case REPORT_PROTOCOL_NAME:
                    String protocol = jsonString(json, "protocol");
                    log("rdis protocol " + protocol);
                    if (!protocol.isEmpty()) {
                        // the gamepad answers these with its client info, nickname and MAC
                        for (String ask : new String[] {"REQUEST_CLIENT_INFO", "REQUEST_NICKNAME",
                                "REQUEST_MAC_ADDRESS"}) {
                            writeFrame(s, GENERAL_PURPOSE, gpc(protocol, ask, "{}"));
                        }
                    }
                    break;
                case REPLY_SURVIVAL_CHECK:
                    log("rdis survival reply");
                    break;
                default:
                    log("rdis cmd 0x" + Integer.toHexString(cmd) + " " + json);
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client closed the session, or stop()
        } finally {
            mRdisClients.remove(s);
            closeQuietly(s);
            if (pinger != null) {
                pinger.interrupt();
            }
            if (mRunning) {
                log("rdis disconnect client_id=" + clientId);
            }
        }
    }

    private void ping(Socket s) {
        try {
            while (!s.isClosed()) {
                Thread.sleep(PING_INTERVAL_MS);
                writeFrame(s, CHECK_SURVIVAL, new byte[0]);
            }
        } catch (IOException | InterruptedException e) {
            // session over
        }
    }

    /** One TCP frame: sync, command, payload length, 4 zero bytes, payload (big-endian). */
    private static void writeFrame(Socket s, int cmd, byte[] p) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(16 + p.length);
        b.putInt(SYNC).putInt(cmd).putInt(p.length).putInt(0).put(p);
        synchronized (s) {
            s.getOutputStream().write(b.array());
            s.getOutputStream().flush();
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A GENERAL_PURPOSE payload: three lengths (protocol, name, value), then the three texts. */
    private static byte[] gpc(String protocol, String name, String value) {
        byte[][] parts = {utf8(protocol), utf8(name), utf8(value)};
        ByteBuffer b = ByteBuffer.allocate(12 + parts[0].length + parts[1].length + parts[2].length);
        b.putInt(parts[0].length).putInt(parts[1].length).putInt(parts[2].length);
        return b.put(parts[0]).put(parts[1]).put(parts[2]).array();
    }

    private void rdisUdpLoop() {
        byte[] buf = new byte[128];
        while (mRunning) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                mRdisUdp.receive(p);
                ByteBuffer b = ByteBuffer.wrap(buf, 0, p.getLength());
                if (p.getLength() < 12) {
                    continue;
                }
                int session = b.getInt();
                int seq = b.get() & 0xff;
                b.position(8);
                int cmd = b.getInt();
                String head = " session=" + session + " seq=" + seq;
                if (cmd == SEND_MOUSE_EVENT) {
                    log("rdis mouse" + head + " action=" + b.getInt() + " wheel=" + b.getInt()
                            + " x=" + b.getFloat() + " y=" + b.getFloat());
                } else if (cmd == SEND_TOUCH_EVENT) {
                    StringBuilder sb = new StringBuilder("rdis touch" + head + " action=" + b.getInt());
                    int count = b.getInt();
                    sb.append(" pointers=").append(count);
                    for (int i = 0; i < Math.min(count, 2); i++) {
                        sb.append(" (").append(b.getFloat()).append(',').append(b.getFloat())
                                .append(" p=").append(b.getFloat()).append(" s=").append(b.getFloat())
                                .append(')');
                    }
                    log(sb.toString());
                } else if (cmd == SEND_SENSOR_EVENT) {
                    log("rdis sensor" + head + " type=" + b.getInt() + " index=" + b.getInt()
                            + " accuracy=" + b.getInt() + " values=" + b.getFloat() + ","
                            + b.getFloat() + "," + b.getFloat());
                } else {
                    log("rdis udp" + head + " cmd=0x" + Integer.toHexString(cmd));
                }
            } catch (IOException | RuntimeException e) {
                // closed by stop(), or a short packet
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private String base() {
        return "http://127.0.0.1:" + getHttpPort();
    }

    private void log(String line) {
        mReceived.add(line);
        System.out.println("device: " + line);
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** The decoded name-value pairs of a raw query string; shared by the stand-ins. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException | IllegalArgumentException e) {
                    map.put(pair, "");
                }
            }
        }
        return map;
    }

    private static String first(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : "";
    }

    private static String jsonString(String json, String key) {
        return first(json, "\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unesc(String s) {
        return s.replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
    }

    private static byte[] makeIcon() {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x20, 0x40, 0x80));
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.WHITE);
        g.fillOval(30, 30, 60, 60);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bos);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    private static void closeQuietly(AutoCloseable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // closing anyway
            }
        }
    }
}
