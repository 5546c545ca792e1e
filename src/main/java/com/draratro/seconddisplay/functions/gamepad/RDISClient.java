/*
 * Wraps the Rdis controller singleton so a gamepad screen can connect to a server by IP address
 * and port, send key, mouse and touch input, and look up key codes. The constructor builds two
 * adapters. One forwards Rdis connection events to a single Listener and keeps mIsConnected up to
 * date. The other forwards CommunicationHandler events to the same Listener. Every send method
 * checks mIsConnected and drops input silently while it is false, so input only flows after Rdis
 * has reported onConnected for a connection begun by startConnection. Key-code names come from a
 * string-array resource held in a static field shared by all instances.
 */
package com.draratro.seconddisplay.functions.gamepad;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.draratro.rdis.controller.Rdis;
import com.draratro.rdis.controller.RdisConnectionHandler;
import com.draratro.rdis.controller.RdisConnectionMode;
import com.draratro.rdis.controller.RdisServerInfo;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class RDISClient {
    public final static boolean DEFAULT_VIBRATION = true;

    public final static boolean DEFAULT_STEERING_MODE_ANALOG = false;

    /**
     * Opaque white in ARGB.
     */
    public final static int DEFAULT_USER_COLOR = 0xFFFFFFFF;

    /**
     * DOWN_TIME, EVENT_TIME and REPEAT_NUM are the fixed values stamped on every KeyEvent that
     * sendKeyCode builds, so those events carry time 0 and no repeat.
     */
    private static final long DOWN_TIME = 0L;

    private static final long EVENT_TIME = 0L;

    private static final int REPEAT_NUM = 0;

    /**
     * Status codes count upward from SUCCESS, so CONNECTION_STARTED is 1 and
     * PROTOCOL_VERSION_NOT_MATCHED is 8; UNKNOWN_ERROR stands apart at 255.
     */
    public static final int SUCCESS = 0;

    public static final int CONNECTION_STARTED = SUCCESS+1;

    public static final int INVALID_PINCODE = SUCCESS+2;

    public static final int INVALID_TIMING = SUCCESS+3;

    public static final int CANCELED_BY_CLIENT = SUCCESS+4;

    public static final int MAX_CLIENTS = SUCCESS+5;

    public static final int MAX_REGISTRATIONS = SUCCESS+6;

    public static final int NOT_AUTHORIZED = SUCCESS+7;

    public static final int PROTOCOL_VERSION_NOT_MATCHED = SUCCESS+8;

    public static final int UNKNOWN_ERROR = 0xFF;

    /**
     * Default assignments for digital steering: buttons A to D map to standard Android keys, and
     * the four directions map to the D-pad keys.
     */
    public static final int DEFAULT_KEYCODE_BUTTON_A_DIGITAL = KeyEvent.KEYCODE_DPAD_CENTER;
    
    public static final int DEFAULT_KEYCODE_BUTTON_B_DIGITAL = KeyEvent.KEYCODE_BACK;
    
    public static final int DEFAULT_KEYCODE_BUTTON_C_DIGITAL = KeyEvent.KEYCODE_MENU;
    
    public static final int DEFAULT_KEYCODE_BUTTON_D_DIGITAL = KeyEvent.KEYCODE_HOME;

    public static final int DEFAULT_KEYCODE_BUTTON_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    
    public static final int DEFAULT_KEYCODE_BUTTON_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
    
    public static final int DEFAULT_KEYCODE_BUTTON_UP = KeyEvent.KEYCODE_DPAD_UP;
    
    public static final int DEFAULT_KEYCODE_BUTTON_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    
    /**
     * Used as a key code next to real ones; it is the last entry of KEY_CODE_ARRAY and the analog
     * default for button A.
     */
    public static final int GAMEPAD_LEFT_MOUSE = 98989898;

    /**
     * Analog defaults differ from the digital ones only for button A; B, C and D reuse the digital
     * values.
     */
    public static final int DEFAULT_KEYCODE_BUTTON_A_ANALOG = GAMEPAD_LEFT_MOUSE;

    public static final int DEFAULT_KEYCODE_BUTTON_B_ANALOG = DEFAULT_KEYCODE_BUTTON_B_DIGITAL;

    public static final int DEFAULT_KEYCODE_BUTTON_C_ANALOG = DEFAULT_KEYCODE_BUTTON_C_DIGITAL;

    public static final int DEFAULT_KEYCODE_BUTTON_D_ANALOG = DEFAULT_KEYCODE_BUTTON_D_DIGITAL;
    
    /**
     * Position-to-key-code table read by searchKeyCodeFromIndex and searchIndexFromKeyCode.
     * GAMEPAD_LEFT_MOUSE is kept as the last entry, so reordering the entries changes what every
     * index resolves to.
     */
    public final static int KEY_CODE_ARRAY[] = {
        7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 29, 57, 58, 75, 30, 4, 73, 174,
        188, 197, 198, 199, 200, 201, 202, 203, 189, 190, 191, 192, 193, 194, 195, 196, 96, 97, 98, 102, 104, 110,
        103, 105, 109, 108, 106, 107, 99, 100, 101, 31, 115, 167, 166, 55, 113, 114, 32, 67, 23, 20, 21, 22, 19,
        173, 33, 66, 70, 111, 34, 35, 172, 36, 3, 37, 38, 39, 40, 71, 41, 90, 87, 127, 126, 85, 88, 130, 89, 86, 82,
        69, 42, 43, 44, 56, 26, 186, 184, 183, 185, 45, 46, 72, 47, 1000020, 74, 59, 60, 76, 62, 48, 61, 170, 49,
        50, 25, 164, 24, 51, 171, 52, 53, 54, 168, 169,
        GAMEPAD_LEFT_MOUSE,
    };

    private static final String LOGTAG = "GAMEPAD";

    /**
     * Static and refilled by each constructor, so all instances share it. The static getters throw
     * NullPointerException if called before any RDISClient has been constructed.
     */
    private static String[] mKeyCodes = null;

    private Listener mListener = null;
    /**
     * Created in the constructor and handed to Rdis on each startConnection; it is the only writer
     * of mIsConnected.
     */
    private RdisConnectionHandler mRdisConHandler = null;
    /**
     * Pure pass-through: each callback is forwarded unchanged to mListener when one is set.
     */
    private CommunicationHandler.Listener mCommListener = null;
    /**
     * Built with the Wi-Fi MAC address and the device name, then handed to Rdis with every
     * connection attempt.
     */
    private CommunicationHandler mRdisCommListener = null;


    /**
     * RDIS callback interface
     */
    public static interface Listener {
        /**
         * establishing connection completed
         */
        void onConnected();
        
        /**
         * connection cutting is carried out.
         */
        void onDisconnected();
        
        /**
         * error reported by RDIS has occurred.
         * @param error_status error code
         */
        void onError(int error_status);
        
        /**
        * user color changed
        * @param color new user color
        */
        void onUserColorChanged(int color);
       
        /**
         * returned from user color
         */
        void onUserColorReverted();
        
        /**
         * key map changed
         * @param key key
         * @param keycode key code
         */
        void onKeyMapChanged(int key, int keycode);
       
        /**
         * key map changed
         */
        void onKeyMapChanged();
        /**
         * key map reverted
         */
        void onKeyMapReverted();
        /**
         * Set analog mode
         * @param isAnalog whether analog is on
         */
        void onSetAnalogMode(boolean isAnalog);
    }

    /**
     * constructor
     * @param context context
     * @param deviceName device name
     * @param listener callback interface
     * @param isThisTablet whether it is tablet
     */
    public RDISClient(Context context, String deviceName, Listener listener,
            boolean isThisTablet) {
        mListener = listener;
        // Overwrites the shared static array on every construction, which also restores entries
        // that destroy set to null.
        mKeyCodes = context.getResources().getStringArray(
                R.array.gamepad_key_codes);
        // Each callback notifies mListener before updating mIsConnected, so input sent from inside
        // Listener.onConnected is still dropped.
        mRdisConHandler = new RdisConnectionHandler() {
            @Override
            public void onConnected(Rdis unused) {
                if (mListener != null) {
                    mListener.onConnected();
                }
                mIsConnected = true;
            }

            @Override
            public void onDisconnected(Rdis unused, int reason) {
                if (mListener != null) {
                    mListener.onDisconnected();
                }
                mIsConnected = false;
            }

            @Override
            public void onError(Rdis unused, int errorCode) {
                if (mListener != null) {
                    mListener.onError(errorCode);
                }
                // An error counts as a lost connection, so sends stay blocked until a later
                // onConnected.
                mIsConnected = false;
            }
        };
        mCommListener = new CommunicationHandler.Listener() {
            public void onUserColorChanged(int color) {
                if (mListener != null) {
                    mListener.onUserColorChanged(color);
                }
            }
            public void onUserColorReverted() {
                if (mListener != null) {
                    mListener.onUserColorReverted();
                }
            }
            public void onKeyMapChanged(int key, int keycode) {
                if (mListener != null) {
                    mListener.onKeyMapChanged(key, keycode);
                }
            }
            public void onKeyMapChanged() {
                if (mListener != null) {
                    mListener.onKeyMapChanged();
                }
            }
            public void onKeyMapReverted() {
                if (mListener != null) {
                    mListener.onKeyMapReverted();
                }
            }
            
            @Override
            public void onSetAnalogMode(boolean isAnalog) {
                if (mListener != null) {
                    mListener.onSetAnalogMode(isAnalog);
                }
            }
        };

        // Assumes the application object is MediaRemote; any other Application class throws
        // ClassCastException here.
        MediaRemote app = (MediaRemote)context.getApplicationContext();
        WifiManager wifiManager = app.getNetworkInterfaceManager().getWifiMgr();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String macAddr = wifiInfo.getMacAddress();
        mRdisCommListener = new CommunicationHandler(mCommListener, macAddr, deviceName);
        if(isThisTablet) {
            // Identity matrix, so the axes of each of the three sensor types below are passed
            // through unrotated.
            float rotationMatrix[] = new float[]{
                    1, 0, 0,
                    0, 1, 0,
                    0, 0, 1,
            };
            // sensor types: 1 accelerometer, 4 gyroscope, 2 magnetic field
            Rdis.getRdis().setSensorRotationMatrix(1, rotationMatrix);
            Rdis.getRdis().setSensorRotationMatrix(4, rotationMatrix);
            Rdis.getRdis().setSensorRotationMatrix(2, rotationMatrix);
        }
    }

    /**
     * connect-processing by RDIS
     * 
     * @param context application context
     * @param directIpAddr server IP address
     * @param rdisPort    port number for TCP communication
     * @param authenticationMethod  authentication method
     * @param protocolName   connect protocol name
     * @param deviceId   device id
     */
    public void startConnection(
            Context context,
            String directIpAddr,
            int rdisPort,
            String authenticationMethod,
            String protocolName,String deviceId) {
        // A null or empty address leaves ia null, and then no connection attempt is made and no
        // callback fires. An unresolvable host logs a warning and returns in the same quiet way.
        InetAddress ia = null;
        if (directIpAddr != null && directIpAddr.compareTo("") != 0) {
            try {
                ia = InetAddress.getByName(directIpAddr);
            } catch (UnknownHostException err) {
                DevLog.w(LOGTAG, "UnknownHostException error");
                return;
            }
        }
        if (ia != null) {
            // The server name is empty; only the resolved address and the port identify the
            // server.
            RdisServerInfo server_info = new RdisServerInfo("", ia, rdisPort);
            // Passes both adapters, so connection events reach mIsConnected and communication
            // events reach mListener.
            Rdis.getRdis().startConnection(
                    server_info, RdisConnectionMode.NORMAL, authenticationMethod, deviceId,
                    mRdisConHandler, context, mRdisCommListener, protocolName);
        }
    }
    
    /**
     * stop-connection processing by RDIS
     */    
    public void stopConnection() {
        /** Stop the RDIS connection */
        Rdis.getRdis().endConnection();
    }
    
    /**
     * Starts false and changes only through mRdisConHandler callbacks, so every send is ignored
     * until Rdis reports a connection.
     */
    private boolean mIsConnected;
    /**
     * send key code
     * @param keyCode key code
     * @param isDown whether it is down
     */    
    public void sendKeyCode(int keyCode, boolean isDown) {
        if (mIsConnected) {
            long downTime = DOWN_TIME;
            long eventTime = EVENT_TIME;
            // Example: sendKeyCode(KEYCODE_BACK, true) builds a down event with times 0, repeat 0
            // and meta state 0. The release needs a second call with isDown false.
            int action = (isDown) ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP;
            int repeat = REPEAT_NUM;
            KeyEvent event = new KeyEvent(downTime, eventTime, action, keyCode,
                    repeat, 0, 0, 0);
            Rdis.getRdis().sendKeyEvent(event);
        }
    }

    /**
     * Send mouse click
     * 
     * @param isDown mouse click
     */
    public void sendMouseClick(boolean isDown) {
        if (mIsConnected) {
            // A press sends action 0x00 and a release sends 0x01, both at point (0, 0) with wheel
            // 0, through sendMouseData.
            int button = (isDown) ? 0x00 : 0x01;
            sendMouseData(button, 0.0f, 0.0f, 0);
        }
    }

    /**
     * send Key event
     * @param event event
     */    
    public void sendKeyEvent(KeyEvent event) {
        if (mIsConnected) {
            Rdis.getRdis().sendKeyEvent(event);
        }
    }

    /**
     * Send Touch panel data
     * @param action action
     * @param x x coordinate
     * @param y y coordinate
     * @param size size
     * @param pressure pressure
     * @param org original source
     */
    public void sendTouchpanelData(int action, float x, float y, float size,
            float pressure, MotionEvent org) {
        if (mIsConnected) {
            // Takes action, position, pressure and size from the arguments, and timing, meta
            // state, precision, device id and edge flags from org. org must therefore be non-null.
            MotionEvent event = MotionEvent.obtain(org.getDownTime(),
                    org.getEventTime(),
                    action,
                    x, y,
                    pressure,
                    size,
                    org.getMetaState(),
                    org.getXPrecision(),
                    org.getYPrecision(),
                    org.getDeviceId(),
                    org.getEdgeFlags());
            Rdis.getRdis().sendTouchpanelData(event);
        }
    }

    /**
     * sendMouseData
     * @param action action
     * @param x x coordinate
     * @param y y coordinate
     * @param wheel_val wheel_val
     */
    public void sendMouseData(int action, float x, float y, int wheel_val) {
        if (mIsConnected) {
            // PointF is an inner class of Rdis, so it is created through the Rdis instance; the
            // single point goes in a one-element array.
            Rdis.PointF[] mouse_point = { Rdis.getRdis().new PointF(x, y) };
            Rdis.getRdis().sendMouseData(action, mouse_point, wheel_val); 
        }
    }

    /**
     * Search keycode
     * @param index index 
     * @return keycode
     */
    public static int searchKeyCodeFromIndex(int index) {
         // Returns -1 for any out-of-range index, for example -1 or KEY_CODE_ARRAY.length.
         int ret = -1;
         if(0 <= index && index < KEY_CODE_ARRAY.length) {
             ret = KEY_CODE_ARRAY[index];
         }
         return ret;
    }
    
    /**
     * Search index by keycode
     * @param keyCode key code 
     * @return index
     */    
    static int searchIndexFromKeyCode(int keyCode) {
        // Linear scan that returns the first matching position, or -1 when keyCode is absent;
        // GAMEPAD_LEFT_MOUSE resolves to the last position.
        int ret = -1;
        for(int i = 0; i < KEY_CODE_ARRAY.length; i++) {
            if(KEY_CODE_ARRAY[i] == keyCode) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Get key codes
     * @return key codes
     */
    public static String[] getKeyCodes() {
        // Copies every name except the last, so a resource with n entries yields n-1. An empty
        // resource would give length -1 and throw NegativeArraySizeException.
        String[] keycodes = new String[mKeyCodes.length - 1];
        System.arraycopy(mKeyCodes, 0, keycodes, 0, mKeyCodes.length - 1); 
        return keycodes;
    }

    /**
     * getKeyCodesWithMouseButton
     * @return MouseCodes
     */
    public static String[] getKeyCodesWithMouseButton() {
        // Returns the shared array itself, so any write by the caller changes what every later
        // call sees.
        return mKeyCodes;
    }

    /**
     * destroy
     */
    public static void destroy() {
        // Nulls each entry but keeps the array. Until a new RDISClient reloads it, both getters
        // return arrays of the same length filled with nulls.
        for(int i = 0; i < mKeyCodes.length; i++) {
            mKeyCodes[i] = null;
        }
    }
    
}
