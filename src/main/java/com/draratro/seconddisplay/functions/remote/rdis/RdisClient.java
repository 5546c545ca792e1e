/*
 * Holds the connection state and send rules shared by RDIS clients, and leaves the transport to
 * subclasses through the abstract start, end and send hooks. Callers set the target with
 * setConnectionInfo and then call connect, which resolves the address and calls startConnection.
 * Subclasses report back through onConnected, onDisconnected and onError, which move the volatile
 * status. Each public send method forwards only while CONNECTED; when DISCONNECTED it tries to
 * reconnect instead and drops the event. Toasts about connecting and failures are rate-limited
 * through static fields shared by all instances.
 */
package com.draratro.seconddisplay.functions.remote.rdis;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.draratro.rdis.controller.Rdis;
import com.draratro.rdis.controller.RdisConnectionMode;
import com.draratro.rdis.controller.RdisServerInfo;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.network.NetworkInterfaceManager;
import com.draratro.seconddisplay.tabletview.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * Class for Remote Desktop Interface function.
 */
public abstract class RdisClient {
    public enum RdisStatus {
        DISCONNECTED,
        CONNECTING,
        CONNECTED;
    }

    /**
     * Static, so the throttling of connecting and error toasts is shared across every client
     * instance.
     */
    private static boolean sIsConnectingShown = false;
    private static long sLastToastTime = 0;
    protected final String mLogTag = this.getClass().getSimpleName();

    private static final long EVENT_TIME = 0;
    private static final long DOWN_TIME = 0;
    private static final String HOST_NAME = "SERVER";
    private static final String AUTHENTICATION_METHOD = "MediaRemote";
    private static final RdisConnectionMode CONNECTION_MODE = RdisConnectionMode.THROUGH;
    private static final int PORT = 20677;
    /**
     * Null until the first callback or disconnect; while it is null or CONNECTING, sends are
     * dropped without a reconnect attempt.
     */
    private volatile RdisStatus mStatus;
    private String mIpaddress;
    private String mDeviceId;
    private int mPort;
    private Context mContext;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that first
     * initialises this class.
     */
    private static Handler sHandler = new Handler();
    private static final long MIN_TOAST_PERIOD = TimeUnit.SECONDS.toMillis(2);

    /**
     * @param alisa     device ID
     * @param port      port, or 0 for the default port
     * @param ipaddress IP address
     */
    public void setConnectionInfo(final String alisa, final int port, final String ipaddress) {
        DevLog.d(mLogTag, "setIpaddress");
        mDeviceId = alisa;
        mIpaddress = ipaddress;
        // A port of 0 selects the default, so setConnectionInfo(id, 0, ip) connects to port 20677.
        if (port != 0) {
            mPort = port;
        } else {
            mPort = PORT;
        }
    }

    /**
     * @param c context
     */
    public void connect(final Context c) {
        DevLog.d(mLogTag, "connect");
        InetAddress inetAddress;
        try {
            // May do a DNS lookup for a host name; on failure the method returns before storing
            // the context or starting a connection.
            inetAddress = InetAddress.getByName(mIpaddress);
        } catch (UnknownHostException e) {
            DevLog.w(mLogTag, "invalid IP address");
            return;
        }
        RdisServerInfo info = new RdisServerInfo(HOST_NAME, inetAddress, mPort);
        // Stored before startConnection so the callbacks and toasts that follow can use it.
        mContext = c;
        startConnection(info, CONNECTION_MODE, AUTHENTICATION_METHOD, mDeviceId, c);
    }

    public void disconnect() {
        DevLog.d(mLogTag, "disconnect");
        // With the context cleared, a later send finds the network reported off and stays
        // DISCONNECTED instead of reconnecting, until connect is called again.
        mStatus = RdisStatus.DISCONNECTED;
        mContext = null;
        endConnection();
    }

    /**
     * @param keyCode key code
     */
    public synchronized void sendKeyEvent(final int keyCode) {
        if (mStatus == RdisStatus.CONNECTED) {
            DevLog.v(mLogTag, "sendKeyEvent : keyCode = " + keyCode);
            KeyEvent keyDownEvent;
            // Both events use zero times and zero repeat, meta state, device and scan code; down
            // is always sent before up.
            keyDownEvent = new KeyEvent(DOWN_TIME, EVENT_TIME, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, 0);
            sendKeyEvent(keyDownEvent);

            KeyEvent keyUpEvent;
            keyUpEvent = new KeyEvent(DOWN_TIME, EVENT_TIME, KeyEvent.ACTION_UP, keyCode, 0, 0, 0, 0);
            sendKeyEvent(keyUpEvent);

        } else if (mStatus == RdisStatus.DISCONNECTED) {
            tryReconnect();
        }
    }

    public synchronized void sendKeyEvent(final int keyCode, int action) {
        KeyEvent keyEvent;
        if (mStatus == RdisStatus.CONNECTED) {
            DevLog.v(mLogTag, "sendKeyEvent : keyCode = " + keyCode + ", keyAction = " + action);
            // Sends only the given action, so a caller that sends ACTION_DOWN must later send
            // ACTION_UP itself.
            keyEvent = new KeyEvent(DOWN_TIME, EVENT_TIME, action, keyCode, 0, 0, 0, 0);
            sendKeyEvent(keyEvent);
        } else if (mStatus == RdisStatus.DISCONNECTED) {
            tryReconnect();
        }
    }

    /**
     * @param event key event
     */
    protected abstract void sendKeyEvent(final KeyEvent event);

    /**
     * @param asciiCode ascii code
     */
    public synchronized void sendAsciiCode(final int asciiCode) {
        if (mStatus == RdisStatus.CONNECTED) {
            DevLog.v(mLogTag, "sendKeyCode : asciiiCode = " + asciiCode);
            sendKeyCode(asciiCode);
        } else if (mStatus == RdisStatus.DISCONNECTED) {
            tryReconnect();
        }
    }

    /**
     * @param asciiCode ascii code
     */
    protected abstract void sendKeyCode(final int asciiCode);

    /**
     * @param state             state
     * @param pointerCoordinate coordinates
     * @param buttons           button number
     */
    public synchronized void sendMouseEvent(final int state, final Rdis.PointF[] pointerCoordinate,
            final int buttons) {
        if (mStatus == RdisStatus.CONNECTED) {
            sendMouseData(state, pointerCoordinate, buttons);
        } else if (mStatus == RdisStatus.DISCONNECTED) {
            tryReconnect();
        }
    }

    /**
     * @param state             state
     * @param pointerCoordinate coordinate
     * @param buttons           button number
     */
    protected abstract void sendMouseData(final int state, final Rdis.PointF[] pointerCoordinate,
            final int buttons);

    /**
     * @param string string
     */
    public synchronized void sendStringEvent(final String string) {
        if (mStatus == RdisStatus.CONNECTED) {
            sendString(string);
        } else if (mStatus == RdisStatus.DISCONNECTED) {
            tryReconnect();
        }
    }

    /**
     * @param string string
     */
    protected abstract void sendString(final String string);

    /**
     * @return RDIS connection status
     */
    public RdisStatus getStatus() {
        return mStatus;
    }

    /**
     * @param info server info
     * @param c    context
     */
    protected abstract void startConnection(final RdisServerInfo info,
            final RdisConnectionMode connectionMode, final String authenticationType,
            final String alisa, final Context c);

    protected abstract void endConnection();

    /**
     * Callback method
     */
    protected void onConnected() {
        DevLog.d(mLogTag, "onConnected");
        sIsConnectingShown = false;
        mStatus = RdisStatus.CONNECTED;
    }

    /**
     * Callback method
     */
    protected void onDisconnected(final int reason) {
        DevLog.d(mLogTag, "onDisconnected : error = " + reason);
        mStatus = RdisStatus.DISCONNECTED;
    }

    /**
     * Callback method
     *
     * @param error error code
     */
    protected void onError(final int error) {
        DevLog.d(mLogTag, "onError : error = " + error);
        // With no context, or no network manager, the network counts as off and the Wi-Fi caution
        // is chosen.
        if (!isNetworkEnabled()) {
            showToast(R.string.IDMR_TEXT_CAUTION_WIFI_STRING);
        } else {
            showToast(R.string.IDMR_TEXT_CAUTION_SERVER_STRING);
        }
        // Set after the toast is requested, so the next send triggers a reconnect attempt.
        mStatus = RdisStatus.DISCONNECTED;
    }

    private boolean isNetworkEnabled() {
        boolean networkEnabled = false;
        if (mContext != null) {
            NetworkInterfaceManager networkManager =
                    ((MediaRemote) mContext.getApplicationContext()).getNetworkInterfaceManager();
            if (networkManager != null) {
                networkEnabled = networkManager.isEnabled();
            }
        }

        return networkEnabled;
    }

    private void tryReconnect() {
        // CONNECTING makes further sends drop silently until a callback or the network check below
        // sets the status again.
        mStatus = RdisStatus.CONNECTING;
        if (!isNetworkEnabled()) {
            mStatus = RdisStatus.DISCONNECTED;
            showToast(R.string.IDMR_TEXT_CAUTION_WIFI_STRING);
        } else {
            connect(mContext);
            // Shown after connect is started; showToast skips it if a connecting toast is already
            // marked as shown.
            showToast(R.string.IDMR_TEXT_COMMON_ACTIVITY_CONNECT_STRING);
        }
    }

    private void showToast(final int resId) {
        switch (resId) {
            case R.string.IDMR_TEXT_CAUTION_SERVER_STRING:
                // The server error needs a gap above twice MIN_TOAST_PERIOD, which is 4000 ms, and
                // a connecting toast shown before it; with the last toast at 10000 ms and the
                // error at 13000 ms, the 3000 ms gap suppresses it.
                if (((System.currentTimeMillis() - sLastToastTime) > MIN_TOAST_PERIOD * 2)
                        && sIsConnectingShown) {
                    // this case is occurred when re-connection is failed
                    sLastToastTime = System.currentTimeMillis();
                    sIsConnectingShown = false;
                } else {
                    // show the server error only after a "connecting" toast
                    return;
                }
                break;
            case R.string.IDMR_TEXT_CAUTION_WIFI_STRING:
                // The Wi-Fi caution needs a gap above 2000 ms since the last timed toast.
                if (((System.currentTimeMillis() - sLastToastTime) > MIN_TOAST_PERIOD)) {
                    sLastToastTime = System.currentTimeMillis();
                } else {
                    return;
                }
                break;
            case R.string.IDMR_TEXT_COMMON_ACTIVITY_CONNECT_STRING:
                // Shown once per attempt: the flag is cleared only by onConnected or when a server
                // error toast is shown.
                if (sIsConnectingShown) {
                    return;
                }
                sIsConnectingShown = true;
                break;
            default:
                break;
        }
        // Posted to the handler so the toast is made on its looper; if disconnect clears the
        // context before the post runs, no toast appears.
        sHandler.post(new Runnable() {
            public void run() {
                if (mContext != null) {
                    final Toast toast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

        });
    }
}
