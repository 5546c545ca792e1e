/*
 * Runs the client side of a remote-control link to a server. A reader thread opens a TCP and a UDP
 * socket, then reads framed TCP messages and dispatches each by command code: some are answered
 * (version, ping, sensor list, protocol name), others register or drop sensor listeners, vibrate,
 * or hand general-purpose data to a listener. All outgoing traffic, from reader-thread replies or
 * the app's public send calls, is posted to one Looper-based writer thread, so TCP frames and UDP
 * packets leave in posting order. mStatus goes DISCONNECTED, CONNECTING in start, CONNECTED once
 * both sockets open, then AUTHORIZED when the connect-completion message brings a session id; key,
 * string, touch and mouse sends only proceed when AUTHORIZED. Every teardown goes through
 * startDisconnect, which reports the outcome through the RdisConnectionHandler.
 */
package com.draratro.rdis.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.draratro.rdis.common.CipherUtil;
import com.draratro.rdis.common.Dbg;
import com.draratro.rdis.common.SocketConnection;
import com.draratro.rdis.common.TcpConnection;
import com.draratro.rdis.common.UdpConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接続処理用クラス
 */
public class ServerCommunicator implements SensorEventListener {
    private static final String logTag = "RDIS_CONTROLLER";

    // remote directive protocol
    private static final int RDIS_PROTOCOL_CONNECT_REQUEST              = 0x810500;
    /**
     * Command codes carried in the second int of a TCP header or the third int of a UDP packet;
     * parseRecvData switches on the received ones and the send methods put the outgoing ones.
     */
    private static final int RDIS_PROTOCOL_CONNECT_REPORT               = 0x810501;
    private static final int RDIS_PROTOCOL_CONNECT_COMPLETION           = 0x810502;

    private static final int RDIS_PROTOCOL_REQUEST_VERSION              = 0x810510;
    private static final int RDIS_PROTOCOL_REPORT_VERSION               = 0x810511;
    private static final int RDIS_PROTOCOL_REQUEST_PROTOCOL_NAME        = 0x810560;
    private static final int RDIS_PROTOCOL_REPORT_PROTOCOL_NAME         = 0x810561;

    private static final int RDIS_PROTOCOL_CHECK_SURVIVAL               = 0x810520;
    private static final int RDIS_PROTOCOL_REPLY_SURVIVAL_CHECK         = 0x810521;

    private static final int RDIS_PROTOCOL_START_PIN_INPUT              = 0x810530;
    private static final int RDIS_PROTOCOL_SEND_PIN                     = 0x810531;
    private static final int RDIS_PROTOCOL_END_PIN_INPUT                = 0x810532;

    private static final int RDIS_PROTOCOL_REPORT_ERROR                 = 0x81FFFF;

    /**
     * Key events and strings go over TCP through writeTcpData, while mouse, touch and sensor
     * events go over UDP through getUdpPacket and writeUdpData.
     */
    private static final int RDIS_PROTOCOL_SEND_KEY_EVENT               = 0x810542;
    private static final int RDIS_PROTOCOL_SEND_MOUSE_EVENT             = 0x810543;
    private static final int RDIS_PROTOCOL_SEND_TOUCH_EVENT             = 0x810544;
    private static final int RDIS_PROTOCOL_SEND_STRING                  = 0x810603;

    /**
     * The server asks for the sensor list, then starts and stops individual sensors by type; each
     * reading is pushed back as a SEND_SENSOR_EVENT UDP packet.
     */
    private static final int RDIS_PROTOCOL_REQUEST_SENSORS_INFO         = 0x810550;
    private static final int RDIS_PROTOCOL_REPORT_SENSORS_INFO          = 0x810551;
    private static final int RDIS_PROTOCOL_START_SENSOR                 = 0x810552;
    private static final int RDIS_PROTOCOL_STOP_SENSOR                  = 0x810553;
    private static final int RDIS_PROTOCOL_SEND_SENSOR_EVENT            = 0x810554;

    private static final int RDIS_PROTOCOL_SEND_GENERAL_PURPOSE_COMM    = 0x810562;
    private static final int RDIS_PROTOCOL_REQUEST_VIBRATION            = 0x810570;

    // sendString()の送信モード
    private static final int MODE_PLAINTEXT     = 0;
    /**
     * Mode values are written as the first int of the SEND_STRING payload; mode 1 passes the text
     * through CipherUtil with the client id as the second argument, and MODE_RESERVED sends an
     * empty text.
     */
    private static final int MODE_OBFUSCATETEXT = 1;
    private static final int MODE_RESERVED      = 2;

    /**
     * The Rdis handle is only passed back into handler and listener callbacks so they can tell
     * which connection fired.
     */
    private Rdis mRdis = null;
    private RdisServerInfo mRdisServerInfo = null;
    /**
     * Holds the literal "NORMAL" or "THROUGH", sent as conn_mode in the connect request.
     */
    private String mRdisConnectionMode = null;
    private String mAuthenticationMethod = null;
    private String mClientId = null;
    private RdisConnectionHandler mHandler = null;
    private Context mContext = null;
    /**
     * Compared with the protocol field of incoming general-purpose messages and used as the
     * protocol of outgoing ones; sendProtocolName may replace null here with an empty string.
     */
    private String mProtocolName = null;
    private RdisGeneralPurposeCommunicationListener mListener = null;

    // センサー取得用
    private SensorManager mSensorManager = null;
    /**
     * Both are looked up once in the constructor from the given Context and used by the sensor and
     * vibration handlers.
     */
    private Vibrator mVibrator = null;

    /**
     * Created fresh by each connect call; volatile because the reader thread reads TCP while the
     * writer thread and the disconnect thread write and close both sockets.
     */
    private volatile SocketConnection mTcpConnection = null;    // TCP接続クラス
    private volatile SocketConnection mUdpConnection = null;    // UDP接続クラス

    /**
     * Stays -1 until the connect-completion message sets it; it is the first int of every UDP
     * packet, so packets built before authorization carry -1.
     */
    private int mSessionId = -1;
    /**
     * Advanced by getUdpPacket and kept in 0..255, since only its low byte goes into each packet.
     */
    private int mSequenceNumber = 0;

    /**
     * Time in ms of the last ping received; -1 means none yet, which makes checkSurvival skip the
     * timeout check.
     */
    private long mLastPingTime = -1;

    /**
     * Guard so only one disconnect thread runs at a time; set back to false when that thread
     * finishes disconnect.
     */
    private volatile Boolean mDisconnecting = false;
    /**
     * Set by cancel or by disconnect while CONNECTING; only connect reads it, before opening
     * sockets.
     */
    private volatile boolean mIsCanceled = false;
    /**
     * Error code the reader thread reports through onError after its loop ends; 0 means nothing to
     * report.
     */
    private volatile int mMainThreadError = 0;
    /**
     * The reader loop keeps going only while this is non-null, so stop clearing it ends the loop
     * at its next check.
     */
    private volatile Thread mThread = null;

    /**
     * Handler bound to the writer thread's Looper; every TCP and UDP write is posted to it.
     */
    private volatile Handler mWriterThreadHandler = null;
    /**
     * Gate for writeTcpData and writeUdpData: while false, writes are dropped with a log line
     * instead of posted.
     */
    private volatile boolean mIsEnableWriterThread = false;

    // スレッド同期用オブジェクト
    private final Semaphore mWriterSemaphore = new Semaphore(0);

    // 定数
    private final int MAX_INTERVAL_OF_PING      = 30000;                 // ping受信タイムアウト時間
    /**
     * A TCP header is four big-endian ints: this sync value, the command, the payload length, and
     * a fourth that is written as zero and not read back.
     */
    private final int TCP_SYNC_BYTE             = 0xEF000000;           // 同期バイト値
    private final int TCP_HEADER_SIZE           = 16;                   // ヘッダサイズ
    /**
     * Both received payload lengths and sent payload lengths are bounded by MAX_TCP_PAYLOAD_SIZE,
     * 1048576 - 16 = 1048560 bytes.
     */
    private final int MAX_TCP_PACKET_SIZE       = 1024 * 1024;          // 最大パケットサイズ
    private final int MAX_TCP_PAYLOAD_SIZE      = MAX_TCP_PACKET_SIZE - TCP_HEADER_SIZE;    // ペイロード最大サイズ
    /**
     * Each UDP packet is a 64-byte buffer sent whole, so unused trailing bytes go out as zeros.
     */
    private final int UDP_PACKET_SIZE           = 64;                   // パケットサイズ

    // Daemonに送るSDKバージョン
    private final int MY_VERSION_MAJOR = 1;
    private final int MY_VERSION_MINOR = 0;
    private final int MY_VERSION_BUILD = 0;

    // センサーイベント送信周期[msec]
    private final int SENSOR_DELAY_MS_FASTEST   = 0;    // 最速
    /**
     * Only used on SDKs below Gingerbread to bucket a requested period into a SensorManager
     * constant; newer SDKs take the period directly in microseconds.
     */
    private final int SENSOR_DELAY_MS_GAME      = 20;   // 50Hz
    private final int SENSOR_DELAY_MS_UI        = 60;   // 16.666Hz
    private final int SENSOR_DELAY_MS_NORMAL    = 200;  // 5Hz

    // Connection Reportのエラーコード定数
    private final int MSG_CONNECT_REPORT_SUCCESS            = 0;
    /**
     * Values of the code field in a connect report; parseConnectReport maps them onto the error
     * codes passed to startDisconnect.
     */
    private final int MSG_CONNECT_REPORT_FAILURE            = 1;
    private final int MSG_CONNECT_REPORT_INVALID_AUTHMODE   = 2;
    private final int MSG_CONNECT_REPORT_INVALID_CONNMODE   = 3;
    private final int MSG_CONNECT_REPORT_INVALID_PINCODE    = 4;
    private final int MSG_CONNECT_REPORT_CANCELED_BY_CLIENT = 5;
    private final int MSG_CONNECT_REPORT_MAX_REGISTRATIONS  = 6;
    private final int MSG_CONNECT_REPORT_NOT_AUTHORIZED     = 7;

    /**
     * Supplies per-sensor-type 3x3 matrices that rotateSensorEvent applies to each reading before
     * it is sent.
     */
    private volatile RdisSensorMatrix mSensorMatrix;


    // 接続ステータス定数
    public static final int STATUS_DISCONNECTED = 0;    // 未接続
    /**
     * CONNECTED means both sockets are open and the connect request is on its way; only AUTHORIZED
     * lets input events through.
     */
    public static final int STATUS_CONNECTING = 1;      // 接続処理中
    public static final int STATUS_CONNECTED = 2;       // ソケット接続済み
    public static final int STATUS_AUTHORIZED = 3;      // 接続完了（セッションID取得済み）

    /**
     * Written by the reader thread, the disconnect thread and start, and read by the public send
     * methods on the app's threads, so it is volatile.
     */
    private volatile int mStatus = STATUS_DISCONNECTED;

    // info:サーバーアドレス情報
    // connectionMode(NORMAL/THROUGH)
    // authenticationMethod:認証方式
    // clientId:クライアントID
    // handler:接続状況変化のコールバック
    public ServerCommunicator(
            Rdis rdis,
            RdisServerInfo info,
            RdisConnectionMode connectionMode,
            String authenticationMethod,
            String clientId,
            RdisConnectionHandler handler,
            Context context,
            RdisGeneralPurposeCommunicationListener listener,
            String protocol,
            RdisSensorMatrix matrix
    ) {
        // Stores the settings and looks up the sensor and vibrator services; no socket or thread
        // exists until start is called. The context must be non-null because getSystemService is
        // called on it here.
        Dbg.i(logTag, "ServerCommunicator::ServerCommunicator");

        mRdis = rdis;
        mRdisServerInfo = info;
        mContext = context;
        mHandler = handler;
        mListener = listener;
        mProtocolName =  protocol;

        // Any mode other than NORMAL, including null, is sent as "THROUGH".
        if (connectionMode == RdisConnectionMode.NORMAL) {
            mRdisConnectionMode = new String("NORMAL");
        } else {
            mRdisConnectionMode = new String("THROUGH");
        }

        mAuthenticationMethod = authenticationMethod;
        mClientId = clientId;

        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        mSensorMatrix = matrix;
    }

    public RdisServerInfo getServerInfo() {
        return mRdisServerInfo;
    }

    /**
     * Sets CONNECTING before the reader thread exists, so a stop that comes before connect runs
     * sees CONNECTING and marks the connection canceled instead of closing sockets that are not
     * open yet.
     */
    public void start() {
        Dbg.i(logTag, "ServerCommunicator::start");

        mStatus = STATUS_CONNECTING;

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                threadLoop();
            }
        });

        mThread.start();
    }

    /**
     * Starts an asynchronous disconnect with code 0 and then clears mThread; it returns without
     * waiting, and the reader loop ends once it next checks mThread or its blocked read fails
     * because the socket was closed.
     */
    public void stop() {
        Dbg.i(logTag, "ServerCommunicator::stop");

        startDisconnect(0);
        Dbg.i(logTag, "ServerCommunicator::stop after disconnect");

        mThread = null;
    }

    /**
     * Runs disconnect on a new thread instead of the caller's. The callers include the reader
     * thread and the writer thread, and disconnect joins the writer thread, so doing it inline
     * from writeTcpDataMain or writeUdpDataMain would wait on itself forever.
     */
    private void startDisconnect(final int code) {
        synchronized (mDisconnecting) {
            // A second request while one disconnect is still running is dropped, together with its
            // code.
            if (mDisconnecting) {
                return;
            }
            mDisconnecting = true;
        }

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Dbg.i(logTag, "startDisconnect()");
                disconnect(code);
                mDisconnecting = false;
            }
        });
        t.start();
    }

    /**
     * Only has effect if connect has not yet run; once the sockets are open this flag is not
     * consulted again.
     */
    public void cancel() {
        Dbg.i(logTag, "ServerCommunicator::cancel");
        mIsCanceled = true;
    }

    // 送信用スレッド関連
    private void startWriterThread() {
        // The writer thread prepares a Looper, publishes its Handler and enable flag, releases the
        // semaphore, and then posts nothing itself: it calls sendConnectRequest directly, which
        // posts the request to its own queue so it runs once Looper.loop starts.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Dbg.i(logTag, "START: startWriterThread() (this:"+this+")");
                // Holding the object's monitor here makes the thread wait if connect (which is
                // synchronized and calls this) has not returned yet, so the handler fields are
                // only published after connect has set CONNECTED.
                synchronized (ServerCommunicator.this) {
                    Looper.prepare();
                    mWriterThreadHandler = new Handler();
                    mIsEnableWriterThread = true;
                    mWriterSemaphore.release();
                }
                sendConnectRequest();
                Looper.loop();
                Dbg.i(logTag, "END: startWriterThread() (this:"+this+")");
            }
        });
        t.start();
    }

    /**
     * Does nothing if the writer thread was never enabled, which is the case when connect failed
     * before starting it.
     */
    private void stopWriterThread() {
        if (mIsEnableWriterThread) {
            // Clearing the flag first makes any later writeTcpData or writeUdpData drop its data
            // instead of posting to a Looper that is about to quit.
            mIsEnableWriterThread = false;

            // The loop is quit from inside its own queue. Any writes already posted run first, and
            // only then does the loop stop; this waits for that.
            mWriterThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Looper looper = mWriterThreadHandler.getLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }
            });
            try {
                // Blocks until the writer thread leaves Looper.loop; this must not run on the
                // writer thread itself.
                mWriterThreadHandler.getLooper().getThread().join();
            } catch (InterruptedException e) {
                Dbg.printStackTrace(e);
            }
        }
    }

    /**
     * Body of the reader thread: connect, wait for the writer thread to be ready, then read header
     * and payload pairs until stopped or broken, and finally report any stored error.
     */
    private void threadLoop() {
        Dbg.i(logTag, "[start thread loop]");

        boolean ret = connect(mRdisServerInfo.getAddress(),
                mRdisServerInfo.getPortNumber());
        if (ret) {
            try {
                // Without this wait, a request received right after connect could call
                // writeTcpData before mIsEnableWriterThread is true and its reply would be
                // dropped.
                mWriterSemaphore.acquire();
            } catch (InterruptedException e) {
                Dbg.printStackTrace(e);
                return;
            }

            while (mThread != null) {
                // A null header means the read threw; readTcpData has already started a disconnect
                // if the connection was up, so the loop just ends.
                byte[] header = readTcpData(TCP_HEADER_SIZE);
                if (header == null) {
                    Dbg.e(logTag, "RECV DATA ERROR !!!   header is empty!");
                    break;
                }

                ByteBuffer buffer = ByteBuffer.wrap(header);
                buffer.order(ByteOrder.BIG_ENDIAN);
                int syncdata = buffer.getInt();
                int payloadCommand = buffer.getInt();
                // Only the first three ints are read; the fourth header int is skipped. Example: a
                // header carrying command 0x810520 and length 0 leads to a zero-length payload
                // read and replayPing.
                int payloadLength = buffer.getInt();

                Dbg.i(logTag, "RECV FROM BTV!  cmd=" + Integer.toHexString(payloadCommand));

                // A wrong sync value means the stream is out of step, so the connection is torn
                // down with code 102 instead of trying to resynchronize.
                if (syncdata != TCP_SYNC_BYTE) {
                    Dbg.e(logTag, "RECV DATA ERROR !!!   " + Integer.toHexString(syncdata));
                    startDisconnect(102);
                    break;
                }

                // Checked before readTcpData allocates the payload, so a negative or huge length
                // from the wire never reaches the allocation.
                if (payloadLength < 0 || payloadLength > MAX_TCP_PAYLOAD_SIZE) {
                    Dbg.e(logTag, "RECV DATA ERROR !!!   invalid payload length: " + payloadLength);
                    startDisconnect(102);
                    break;
                }

                byte[] payload = readTcpData(payloadLength);
                if (payload == null) {
                    Dbg.e(logTag, "RECV DATA ERROR !!!   payload is empty!");
                    break;
                }

                parseRecvData(payloadCommand, payload, payloadLength);
            }

            // mMainThreadError is only set by connect, so after a successful connect this reports
            // nothing unless another path sets it.
            if ((mHandler != null) && (mMainThreadError != 0)) {
                mHandler.onError(mRdis, mMainThreadError);
            }

            Dbg.i(logTag, "[exit thread loop]");
        } else {
            if ((mHandler != null) && (mMainThreadError != 0)) {
                mHandler.onError(mRdis, mMainThreadError);
            }
            Dbg.i(logTag, "[exit thread loop]");
            return;
        }
    }

    /**
     * Runs on the reader thread; each handler either parses the payload in place or posts a reply
     * through the writer thread, so nothing here blocks on the socket.
     */
    private void parseRecvData(int cmd, byte[] payload, int payloadLength) {

        switch (cmd) {
            case RDIS_PROTOCOL_REPORT_VERSION:
                parseVersion(payload, payloadLength);
                break;
            case RDIS_PROTOCOL_CONNECT_REPORT:
                parseConnectReport(payload, payloadLength);
                break;
            case RDIS_PROTOCOL_CONNECT_COMPLETION:
                parseConnectCompletion(payload, payloadLength);
                break;
            case RDIS_PROTOCOL_REQUEST_VERSION:
                sendVersionInfo();
                break;
            case RDIS_PROTOCOL_CHECK_SURVIVAL:
                replayPing();
                break;
            case RDIS_PROTOCOL_REPORT_ERROR:
                parseError(payload, payloadLength);
                break;
            case RDIS_PROTOCOL_REQUEST_SENSORS_INFO:
                sendSensorInfomation();
                break;
            case RDIS_PROTOCOL_START_SENSOR:
                parseStartSensor(payload, payloadLength);
                break;
            case RDIS_PROTOCOL_STOP_SENSOR:
                parseStopSensor(payload, payloadLength);
                break;
            case RDIS_PROTOCOL_START_PIN_INPUT:
                // PIN start and end messages are only logged; the PIN itself is sent by the app
                // through sendPinCode.
                Dbg.i(logTag, "START_PIN_INPUT cmd reveved.");
                break;
            case RDIS_PROTOCOL_END_PIN_INPUT:
                Dbg.i(logTag, "END_OF_PIN_INPUT cmd reveved.");
                break;
            case RDIS_PROTOCOL_SEND_GENERAL_PURPOSE_COMM:
                parseGeneralPurposeCommunication(payload, payloadLength);
                break;
            case RDIS_PROTOCOL_REQUEST_PROTOCOL_NAME:
                sendProtocolName();
                break;
            case RDIS_PROTOCOL_REQUEST_VIBRATION:
                parseVibration(payload, payloadLength);
                break;
            default:
                Dbg.e(logTag, "ERROR: unknown data reveved. :" + Integer.toHexString(cmd));
                break;
        }
    }

    /**
     * Parses the JSON {"result":bool,"code":int}; a successful result is only logged and the
     * connection waits for the completion message. A payload that is not valid JSON or lacks
     * either key is logged and ignored.
     */
    private void parseConnectReport(byte[] payload, int payloadLength) {
        boolean result;
        int code;

        try {
            String json = new String(payload, 0, payloadLength, "UTF8");
            JSONObject jobj = new JSONObject(json);

            result = jobj.getBoolean("result");
            code = jobj.getInt("code");
        } catch (UnsupportedEncodingException e) {
            Dbg.printStackTrace(e);
            return;
        } catch (JSONException e) {
            Dbg.printStackTrace(e);
            return;
        }

        Dbg.i(logTag, "CONNECTION REPORT! :   result=" + result + "  code=" + code);

        if (result == false) {
            Dbg.i(logTag, "Connect Failed. error_code = " + code);
            // Connection Reportのコードを接続エラーコードへ変換
            int codeOfRdisConnectionError;
            // Example: result false with code 4 (invalid PIN) disconnects with code 2; codes 1, 2,
            // 3 and any unknown value disconnect with 255.
            switch (code) {
                case MSG_CONNECT_REPORT_SUCCESS:
                    codeOfRdisConnectionError = 0;
                    break;
                case MSG_CONNECT_REPORT_INVALID_PINCODE:
                    codeOfRdisConnectionError = 2;
                    break;
                case MSG_CONNECT_REPORT_CANCELED_BY_CLIENT:
                    codeOfRdisConnectionError = 4;
                    break;
                case MSG_CONNECT_REPORT_MAX_REGISTRATIONS:
                    codeOfRdisConnectionError = 6;
                    break;
                case MSG_CONNECT_REPORT_NOT_AUTHORIZED:
                    codeOfRdisConnectionError = 7;
                    break;
                case MSG_CONNECT_REPORT_FAILURE:
                case MSG_CONNECT_REPORT_INVALID_AUTHMODE:
                case MSG_CONNECT_REPORT_INVALID_CONNMODE:
                default:
                    codeOfRdisConnectionError = 255;
                    break;
            }
            startDisconnect(codeOfRdisConnectionError);
        }

    }

    /**
     * Reads session_id from the JSON payload, then moves to AUTHORIZED and calls onConnected. If
     * the key is missing, the status stays CONNECTED and the UDP packets keep carrying session id
     * -1.
     */
    private void parseConnectCompletion(byte[] payload, int payloadLength) {

        try {
            String json = new String(payload, 0, payloadLength, "UTF8");
            JSONObject jobj = new JSONObject(json);

            mSessionId = jobj.getInt("session_id");
        } catch (UnsupportedEncodingException e) {
            Dbg.printStackTrace(e);
            return;
        } catch (JSONException e) {
            Dbg.printStackTrace(e);
            return;
        }

        Dbg.i(logTag, "CONNECTION COMPLETE! :   session=" + mSessionId);

        mStatus = STATUS_AUTHORIZED;
        if (mHandler != null) {
            mHandler.onConnected(mRdis);
        }
    }


    /**
     * Parses {"type":…, "index":…, "rate":…} where rate is a period in ms; index is read but not
     * used, since sensors are always looked up by type through getDefaultSensor.
     */
    private void parseStartSensor(byte[] payload, int payloadLength) {
        int sensorType;
        int sensorIndex;
        int sensorDelayMs;

        // {“type”:1, “index”: 0,  “rate”:0}

        try {
            String json = new String(payload, 0, payloadLength, "UTF8");
            JSONObject jobj = new JSONObject(json);

            sensorType = jobj.getInt("type");
            sensorIndex = jobj.getInt("index");
            sensorDelayMs = jobj.getInt("rate");
        } catch (UnsupportedEncodingException e) {
            Dbg.printStackTrace(e);
            return;
        } catch (JSONException e) {
            Dbg.printStackTrace(e);
            return;
        }

        Dbg.i(logTag, "START SENSOR :  type=" + sensorType + "  index=" + sensorIndex + "   delay=" + sensorDelayMs + "    (2)");

        // 実行環境のSDKバージョンによってintervalの指定方法が違う
        // SDKバージョン8以下 -> 定数
        // SDKバージョン9以上 -> 実時間[usec]
        int delay;
        Dbg.i(logTag, "START SENSOR : Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        // Below Gingerbread the period is bucketed: negative or above 60 ms gives NORMAL, 0 gives
        // FASTEST, 1 to 20 ms gives GAME, and 21 to 60 ms gives UI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            // GINGERBREAD未満なら定数を利用する
            if (sensorDelayMs < 0) {
                delay = SensorManager.SENSOR_DELAY_NORMAL;
            } else if (sensorDelayMs <= 0) {
                delay = SensorManager.SENSOR_DELAY_FASTEST;
            } else if (sensorDelayMs <= SENSOR_DELAY_MS_GAME) {
                delay = SensorManager.SENSOR_DELAY_GAME;
            } else if (sensorDelayMs <= SENSOR_DELAY_MS_UI) {
                delay = SensorManager.SENSOR_DELAY_UI;
            } else {
                delay = SensorManager.SENSOR_DELAY_NORMAL;
            }
        } else {
            // GINGERBREAD以上は実時間[usec]を利用する
            if (sensorDelayMs < 0) {
                delay = SensorManager.SENSOR_DELAY_NORMAL;
            } else {
                // From Gingerbread on, registerListener accepts a period in microseconds, so 20 ms
                // becomes 20000; a negative rate falls back to the NORMAL constant.
                delay = sensorDelayMs * 1000;
            }
        }
        Dbg.i(logTag, "sensor delay= " + delay + " ("+sensorDelayMs+"ms)");

        Sensor sensor = mSensorManager.getDefaultSensor(sensorType);
        if (sensor == null) {
            Dbg.e(logTag, "Sensor is NULL!   type=" + sensorType);
        } else {
            // Registering this same listener again for a sensor already running changes its rate
            // rather than adding a second stream.
            mSensorManager.registerListener(this, sensor, delay);
        }

    }

    /**
     * Unregisters this listener from the default sensor of the given type; index is parsed and
     * only logged.
     */
    private void parseStopSensor(byte[] payload, int payloadLength) {
        int sensorType;
        int sensorIndex;

        // {“type”:1, “index”: 0}

        try {
            String json = new String(payload, 0, payloadLength, "UTF8");
            JSONObject jobj = new JSONObject(json);

            sensorType = jobj.getInt("type");
            sensorIndex = jobj.getInt("index");
        } catch (UnsupportedEncodingException e) {
            Dbg.printStackTrace(e);
            return;
        } catch (JSONException e) {
            Dbg.printStackTrace(e);
            return;
        }

        Dbg.i(logTag, "STOP SENSOR :  type=" + sensorType + "   index=" + sensorIndex);

        Sensor sensor = mSensorManager.getDefaultSensor(sensorType);
        if (sensor == null) {
            Dbg.e(logTag, "Sensor is NULL!   type=" + sensorType);
        } else {
            mSensorManager.unregisterListener(this, sensor);
        }

    }

    /**
     * Unregisters this listener from every sensor at once; disconnect calls it so no readings are
     * produced after the connection ends.
     */
    private void stopSensors() {
        Dbg.i(logTag, "STOP SENSORS");
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // nothing
    }

    /**
     * Called by the sensor framework for each reading; the index is always 0, matching the index
     * reported for every sensor in sendSensorInfomation.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        int index = 0;
        int accuracy = event.accuracy;
        float[] values = event.values;

        // Rotation changes event.values in place, so values passed on below are the rotated ones.
        rotateSensorEvent(event);

        sendSensorEvent(sensorType, index, accuracy, values);
    }

    /**
     * Multiplies the first three values by a row-major 3x3 matrix, which needs at least nine
     * entries. Example: matrix {0,1,0, -1,0,0, 0,0,1} turns (1, 2, 3) into (2, -1, 3).
     */
    private void rotateSensorEvent(SensorEvent event) {
        // A null matrix, or an event with fewer than three values, is sent unchanged.
        float[] matrix = mSensorMatrix.getMatrix(event.sensor.getType());

        if (matrix != null && event.values.length >= 3) {
            float val0 = matrix[0] * event.values[0]  +  matrix[1] * event.values[1]  +  matrix[2] * event.values[2];
            float val1 = matrix[3] * event.values[0]  +  matrix[4] * event.values[1]  +  matrix[5] * event.values[2];
            float val2 = matrix[6] * event.values[0]  +  matrix[7] * event.values[1]  +  matrix[8] * event.values[2];

            // The three results are computed first and written after, so each row uses the
            // original values rather than ones already overwritten.
            event.values[0] = val0;
            event.values[1] = val1;
            event.values[2] = val2;
        }
    }

    /**
     * Payload is three big-endian ints (protocol, title and data byte lengths) followed by those
     * byte runs in that order; data is passed to the listener only when the protocol matches
     * mProtocolName.
     */
    private void parseGeneralPurposeCommunication(byte[] payload, int payloadLength) {

        ByteBuffer buffer = ByteBuffer.wrap(payload);
        if (buffer.remaining() < 12) {
            Dbg.e(logTag, "RECV GPC: payload is too short: " + buffer.remaining());
            return;
        }
        int protocolLen = buffer.getInt();
        int titleLen = buffer.getInt();
        int dataLen = buffer.getInt();
        // The sum is taken as a long so three large lengths cannot wrap around to a small int and
        // pass the check. Example: lengths 3, 4, 5 need at least 12 bytes after the 12-byte
        // prefix.
        if (protocolLen < 0 || titleLen < 0 || dataLen < 0
                || (long) protocolLen + titleLen + dataLen > buffer.remaining()) {
            Dbg.e(logTag, "RECV GPC: invalid length. protocol=" + protocolLen + " title=" + titleLen + " data=" + dataLen);
            return;
        }
        byte[] protocol = new byte[protocolLen];
        buffer.get(protocol, 0, protocolLen);
        byte[] title = new byte[titleLen];
        buffer.get(title, 0, titleLen);
        byte[] data = new byte[dataLen];
        buffer.get(data, 0, dataLen);

        // These byte runs are decoded with the platform default charset, the same one
        // sendGeneralPurposeData encodes with.
        String recvProtocl = new String(protocol);
        Dbg.i(logTag, "RECV GPC: recv_protcol=" + recvProtocl);
        if (mProtocolName != null && mProtocolName.equals(recvProtocl)) {
            String recvName = new String(title);
            String recvValue = new String(data);
            Dbg.i(logTag, "RECV GPC: name=" + recvName);
            Dbg.i(logTag, "RECV GPC: value=" + recvValue);

            if (mListener != null) {
                mListener.recvData(recvName, recvValue);
            }
        }
    }

    /**
     * Parses {"mode": "ONESHOT", "milliseconds": n} to vibrate for n ms, or {"mode": "STOP"} to
     * cancel; unknown modes and bad JSON are logged and ignored.
     */
    private void parseVibration(byte[] payload, int payloadLength) {
        try {
            String json = new String(payload, 0, payloadLength);
            JSONObject jobj = new JSONObject(json);

            String mode = jobj.getString("mode");

            if (mode.equals("ONESHOT")) {
                long milliseconds = jobj.getLong("milliseconds");
                mVibrator.vibrate(milliseconds);
            } else if (mode.equals("STOP")) {
                mVibrator.cancel();
            } else {
                Dbg.e(logTag, "unsupported mode: " + mode);
            }

        } catch (JSONException e) {
            Dbg.printStackTrace(e);
        }
    }

    /**
     * The code from the server's error message is passed unchanged to startDisconnect and so
     * reaches onDisconnected or onError as is.
     */
    private void parseError(byte[] payload, int payloadLength) {
        int code;

        try {
            String json = new String(payload, 0, payloadLength, "UTF8");
            JSONObject jobj = new JSONObject(json);

            code = jobj.getInt("code");
        } catch (UnsupportedEncodingException e) {
            Dbg.printStackTrace(e);
            return;
        } catch (JSONException e) {
            Dbg.printStackTrace(e);
            return;
        }

        Dbg.i(logTag, "Error received from BTV. code:" + code);
        startDisconnect(code);
    }

    /**
     * Stores the server's three version numbers into the shared RdisServerInfo; a missing key
     * leaves the stored version unchanged.
     */
    private void parseVersion(byte[] payload, int payloadLength) {
        int majorOfDaemon;
        int minorOfDaemon;
        int buildOfDaemon;

        try {
            String json = new String(payload, 0, payloadLength, "UTF8");
            JSONObject jobj = new JSONObject(json);

            majorOfDaemon = jobj.getInt("major");
            minorOfDaemon = jobj.getInt("minor");
            buildOfDaemon = jobj.getInt("build");
        } catch (UnsupportedEncodingException e) {
            Dbg.printStackTrace(e);
            return;
        } catch (JSONException e) {
            Dbg.printStackTrace(e);
            return;
        }

        Dbg.i(logTag, "Daemon's VERSION = " + majorOfDaemon + "." + minorOfDaemon + "." + buildOfDaemon);

        int[] version = new int[] {majorOfDaemon, minorOfDaemon, buildOfDaemon};
        mRdisServerInfo.setVersion(version);
    }

    /**
     * Runs on the writer thread right after its handler is set up; writeTcpData posts the frame,
     * so it goes out as the first task once Looper.loop starts.
     */
    private void sendConnectRequest() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("conn_mode", mRdisConnectionMode);
            jobj.put("auth_mode", mAuthenticationMethod);
            jobj.put("client_id", mClientId);
        } catch (JSONException e) {
            Dbg.printStackTrace(e);
            return;
        }

        try {
            writeTcpData(RDIS_PROTOCOL_CONNECT_REQUEST, jobj.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Dbg.printStackTrace(e);
        }
    }

    private void sendVersionInfo() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("major", MY_VERSION_MAJOR);
            jobj.put("minor", MY_VERSION_MINOR);
            jobj.put("build", MY_VERSION_BUILD);
        } catch (JSONException e) {
            Dbg.printStackTrace(e);
            return;
        }

        try {
            writeTcpData(RDIS_PROTOCOL_REPORT_VERSION, jobj.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Dbg.printStackTrace(e);
        }
    }

    /**
     * Records the ping time used by checkSurvival and answers with an empty payload; null data
     * makes writeTcpDataMain send only the header with length 0.
     */
    private void replayPing() {
        long current = System.currentTimeMillis();
        mLastPingTime = current;

        writeTcpData(RDIS_PROTOCOL_REPLY_SURVIVAL_CHECK, null);
    }

    /**
     * Not gated on status, so it can be sent while still CONNECTED, during PIN entry; it is
     * dropped only if the writer thread is not running.
     */
    public void sendPinCode(final String pinCode) {

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("pin_code", pinCode);
        } catch (JSONException e) {
            Dbg.printStackTrace(e);
            return;
        }

        try {
            writeTcpData(RDIS_PROTOCOL_SEND_PIN, jobj.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Dbg.printStackTrace(e);
        }
    }

    /**
     * Payload is 12 bytes: action, kind and code as big-endian ints.
     */
    public void sendkeyEvent(final int action, final int kind, final int code) {
        if (mStatus != STATUS_AUTHORIZED) {
            Dbg.d(logTag, "not connected yet. so can't send event!");
            return;
        }

        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putInt(action);
        buffer.putInt(kind);
        buffer.putInt(code);

        writeTcpData(RDIS_PROTOCOL_SEND_KEY_EVENT, buffer.array());
    }

    /**
     * Payload is mode and cursor as big-endian ints followed by the text bytes. Example: mode 0,
     * cursor 1, "ab" gives 8 + 2 = 10 bytes.
     */
    public void sendString(final int mode, final int cursor, final String data) {
        if (mStatus != STATUS_AUTHORIZED) {
            Dbg.d(logTag, "not connected yet. so can't send event!");
            return;
        }

        // Starts empty so MODE_RESERVED, or an encoding failure, still sends the two ints with no
        // text.
        byte[] str = "".getBytes();
        try {
            Dbg.d(logTag, "mode: "+mode);
            switch(mode) {
            case MODE_PLAINTEXT:
                str = data.getBytes("UTF-8");
                break;
            case MODE_OBFUSCATETEXT:
                str = CipherUtil.getCipherText (data.getBytes("UTF-8"), mClientId.getBytes("UTF-8"));
                break;
            case MODE_RESERVED:
                Dbg.e(logTag, "reserved");
                break;
            default:
                Dbg.e(logTag, "invalid paramater");
                return;
            }
        } catch (UnsupportedEncodingException e) {
            Dbg.printStackTrace(e);
        }

        ByteBuffer buffer = ByteBuffer.allocate(8+str.length);
        buffer.order(ByteOrder.BIG_ENDIAN);

        buffer.putInt(mode);
        buffer.putInt(cursor);
        buffer.put(str);
        writeTcpData(RDIS_PROTOCOL_SEND_STRING, buffer.array());
    }

    /**
     * Sends one 64-byte UDP packet per historical sample. x, y, pressure and size are flat arrays
     * indexed sample * pointer_count + pointer, so they need historicalsize * pointer_count
     * entries.
     */
    public void sendTouchEvent(
            int action,
            int historicalsize,
            int pointer_count,
            float[] x,
            float[] y,
            float[] pressure,
            float[] size
    ) {
        if (mStatus != STATUS_AUTHORIZED) {
            Dbg.d(logTag, "not connected yet. so can't send event!");
            return;
        }

        for (int n = 0; n < historicalsize; n++) {
            ByteBuffer buffer = getUdpPacket(RDIS_PROTOCOL_SEND_TOUCH_EVENT);
            buffer.putInt(action);
            buffer.putInt(pointer_count);

            for (int m = 0; m < pointer_count; m++) {
                // Only the first two pointers fit: a 12-byte packet header, two ints and two
                // 16-byte pointer records make 52 of the 64 bytes. Example: with 3 pointers,
                // sample 1 sends indices 3 and 4 and skips 5, though pointer_count still says 3.
                if (m < 2) { // 座標は先頭2ポインタ分のみ送信する
                    buffer.putFloat(x[n * pointer_count + m]);
                    buffer.putFloat(y[n * pointer_count + m]);
                    buffer.putFloat(pressure[n * pointer_count + m]);
                    buffer.putFloat(size[n * pointer_count + m]);
                }
            }

            writeUdpData(buffer.array());
        }
    }

    /**
     * One UDP packet per point: action, wheel value, x and y, taking 28 of the 64 bytes; an empty
     * points array sends nothing.
     */
    public void sendMouseEvent(int action, int wheel_val, Rdis.PointF[] points) {
        if (mStatus != STATUS_AUTHORIZED) {
            Dbg.d(logTag, "not connected yet. so can't send event!");
            return;
        }

        int historicalSize = points.length;

        for (int n = 0; n < historicalSize; n++) {
            ByteBuffer buffer = getUdpPacket(RDIS_PROTOCOL_SEND_MOUSE_EVENT);
            buffer.putInt(action);
            buffer.putInt(wheel_val);
            buffer.putFloat(points[n].x);
            buffer.putFloat(points[n].y);
            writeUdpData(buffer.array());
        }
    }

    /**
     * Reports every sensor from getSensorList(TYPE_ALL) with index and min_delay fixed at 0;
     * onSensorChanged also always sends index 0, so the server sees at most one sensor per type.
     */
    private void sendSensorInfomation() {

        JSONObject jobj = new JSONObject();
        JSONArray sensorinfos = new JSONArray();

        List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        int numOfSensors = sensors.size();

        try {
            jobj.put("num_of_sensors", numOfSensors);

            for (int n = 0; n < numOfSensors; n++) {
                JSONObject sensorinfo = new JSONObject();

                Sensor sensor = sensors.get(n);

                sensorinfo.put("type", sensor.getType());

                sensorinfo.put("index", 0); // 常に0

                sensorinfo.put("name", sensor.getName());
                sensorinfo.put("vendor", sensor.getVendor());
                sensorinfo.put("version", sensor.getVersion());

                sensorinfo.put("min_delay", 0); // 常に0
                sensorinfo.put("max_range", sensor.getMaximumRange());
                sensorinfo.put("power", sensor.getPower());
                sensorinfo.put("resolution", sensor.getResolution());

                sensorinfos.put(sensorinfo);
            }

            jobj.put("sensors", sensorinfos);

        } catch (JSONException e) {
            Dbg.printStackTrace(e);
            return;
        }

        try {
            writeTcpData(RDIS_PROTOCOL_REPORT_SENSORS_INFO, jobj.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Dbg.printStackTrace(e);
        }
    }

    /**
     * Packet body after the 12-byte header is type, index, accuracy and three floats, 36 bytes in
     * total.
     */
    private void sendSensorEvent(final int sensorType, final int index, final int accuracy, final float[] values) {

        // バイナリに変換して送信
        ByteBuffer buffer = getUdpPacket(RDIS_PROTOCOL_SEND_SENSOR_EVENT);
        buffer.putInt(sensorType);
        buffer.putInt(index);
        buffer.putInt(accuracy);
        // Only three values are sent. Values the event does not have are sent as 0.
        buffer.putFloat(values.length > 0 ? values[0] : 0f);
        buffer.putFloat(values.length > 1 ? values[1] : 0f);
        buffer.putFloat(values.length > 2 ? values[2] : 0f);

        writeUdpData(buffer.array());
    }

    /**
     * Sets the field itself to an empty string when null, so later general-purpose messages
     * compare and send against that empty name.
     */
    private void sendProtocolName() {
        // nullならとりあえず空文字に
        if (mProtocolName == null) {
            mProtocolName = new String("");
        }

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("protocol", mProtocolName);
        } catch (JSONException e) {
            Dbg.printStackTrace(e);
            return;
        }

        try {
            writeTcpData(RDIS_PROTOCOL_REPORT_PROTOCOL_NAME, jobj.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Dbg.printStackTrace(e);
        }
    }

    /**
     * Builds the same layout parseGeneralPurposeCommunication reads: three big-endian lengths,
     * then protocol, name and value bytes in default charset. Example: "p", "n", "vv" give 12 + 4
     * = 16 bytes. mProtocolName, name and value must be non-null, or getBytes throws
     * NullPointerException.
     */
    public void sendGeneralPurposeData(String name, String value) {

        byte[] protocolByteArray = mProtocolName.getBytes();
        byte[] nameByteArray = name.getBytes();
        byte[] valueByteArray = value.getBytes();

        int protocolLength = protocolByteArray.length;
        int nameLength = nameByteArray.length;
        int valueLength = valueByteArray.length;

        byte[] data = new byte[protocolLength + 4 + 4 + 4 + nameLength + valueLength];

        int pointer = 0;

        // Each length is split into four bytes, most significant first, matching ByteBuffer's
        // big-endian getInt on the receiving side.
        data[pointer++] = (byte)((protocolLength & 0xff000000) >> 24);
        data[pointer++] = (byte)((protocolLength & 0x00ff0000) >> 16);
        data[pointer++] = (byte)((protocolLength & 0x0000ff00) >> 8);
        data[pointer++] = (byte)(protocolLength & 0x000000ff);

        data[pointer++] = (byte)((nameLength & 0xff000000) >> 24);
        data[pointer++] = (byte)((nameLength & 0x00ff0000) >> 16);
        data[pointer++] = (byte)((nameLength & 0x0000ff00) >> 8);
        data[pointer++] = (byte)(nameLength & 0x000000ff);

        data[pointer++] = (byte)((valueLength & 0xff000000) >> 24);
        data[pointer++] = (byte)((valueLength & 0x00ff0000) >> 16);
        data[pointer++] = (byte)((valueLength & 0x0000ff00) >> 8);
        data[pointer++] = (byte)(valueLength & 0x000000ff);

        for (int i = 0; i < protocolLength; i++, pointer++) {
            data[pointer] = protocolByteArray[i];
        }
        for (int i = 0; i < nameLength; i++, pointer++) {
            data[pointer] = nameByteArray[i];
        }
        for (int i = 0; i < valueLength; i++, pointer++) {
            data[pointer] = valueByteArray[i];
        }

        // Not gated on status; it goes out whenever the writer thread is running.
        writeTcpData(RDIS_PROTOCOL_SEND_GENERAL_PURPOSE_COMM, data);
    }

    // 戻り値
    //    true   問題なし（pingを一度も受けていない場合も含む）
    //    false  死活監視がタイムアウトした状態
    private boolean checkSurvival() {
        // Runs on the writer thread before each TCP or UDP write. Example: last ping at 1000 ms
        // and a write at 31000 ms gives 30000 ≥ 30000, so the write is dropped and a disconnect
        // with 255 starts.
        boolean result = true;
        long current = System.currentTimeMillis();

        if (mLastPingTime != -1) {  // 一度でもpingを受けていたら
            if ((current - mLastPingTime) >= MAX_INTERVAL_OF_PING) {
                Dbg.e(logTag, "ping not recved.  last_ping=" + mLastPingTime + "  now=" + current);

                startDisconnect(255);
                result = false;
            }
        }
        return result;
    }

    // 接続
    private synchronized boolean connect(InetAddress address, int port) {
        boolean result = false;
        Dbg.i(logTag, "[connect] " + address.getHostAddress() + ":" + port);

        // The cancel path stores error 4 for threadLoop to report and opens no sockets.
        if (mIsCanceled) { // デフォルトがfalse
            Dbg.i(logTag, "connect was interrupted!");
            mStatus = STATUS_DISCONNECTED;
            mMainThreadError = 4;
        }
        else {
            // TCP/UDP接続
            boolean tcp_result = false;
            boolean udp_result = false;
            mTcpConnection = new TcpConnection();
            mUdpConnection = new UdpConnection();

            // Both sockets use the same address and port; the connection only counts if both open,
            // and a half-open pair is closed again with error 255 stored.
            tcp_result = mTcpConnection.connect(address.getHostAddress(), port);
            udp_result = mUdpConnection.connect(address.getHostAddress(), port);

            Dbg.i(logTag, "connection status  tcp:"+tcp_result + "  udp:" + udp_result);

            if ((tcp_result == true) && (udp_result == true)) {
                // The writer thread blocks on this object's monitor until connect returns, so
                // mStatus is CONNECTED before it sends the connect request.
                startWriterThread();

                mStatus = STATUS_CONNECTED;
                result = true;
            }
            else {
                if (tcp_result) {
                    mTcpConnection.disconnect();
                }

                if (udp_result) {
                    mUdpConnection.disconnect();
                }

                mStatus = STATUS_DISCONNECTED;
                mMainThreadError = 255;
            }
        }

        return result;
    }

    // 切断
    private synchronized void disconnect(int code) {
        Dbg.i(logTag, "[disconnect]  " + mStatus + " " + code);

        // Synchronized with connect, so it sees either the state before connect started or the
        // state after connect fully finished, never a half-opened pair of sockets.
        if (mStatus != STATUS_DISCONNECTED) {
            // While CONNECTING no socket exists; this only marks the connection canceled so a
            // connect that has not started yet gives up, and reports the code as an error.
            if (mStatus == STATUS_CONNECTING) {
                Dbg.i(logTag, "not connected yet. so need not to disconnect!");
                mIsCanceled = true;
                if (mHandler != null) {
                    mHandler.onError(mRdis, code);
                }
            } else {
                stopSensors();

                // Writes already queued on the writer thread go out before the sockets close.
                stopWriterThread();

                // 接続クローズ
                mTcpConnection.disconnect();
                mUdpConnection.disconnect();

                // 状態変更
                if (mStatus == STATUS_AUTHORIZED) {
                    mStatus = STATUS_DISCONNECTED;
                    if (mHandler != null) {
                        mHandler.onDisconnected(mRdis, code);
                    }
                } else {
                    mStatus = STATUS_DISCONNECTED;

                    // Code 0 comes from stop; if that happens before authorization, the handler
                    // gets onError twice, with 3 and then 4.
                    if (code == 0) {
                        // 接続失敗通知
                        if (mHandler != null) {
                            mHandler.onError(mRdis, 3);
                        }
                        if (mHandler != null) {
                            mHandler.onError(mRdis, 4);
                        }
                    } else {
                        if (mHandler != null) {
                            mHandler.onError(mRdis, code);
                        }
                    }
                }
            }
        }
    }

    // ステータス取得
    public int getStatus() {
        return mStatus;
    }

    // tcp受信
    private byte[] readTcpData(int len) {
        // Returns null when the read throws. Disconnect is only started while CONNECTED or
        // AUTHORIZED, so the read failure caused by disconnect closing the socket does not start a
        // second one.
        byte[] data = null;

        try {
            data = mTcpConnection.read(len);
        } catch (IOException e) {
            Dbg.printStackTrace(e);
            Dbg.i(logTag, "read error.");

            if (mStatus == STATUS_CONNECTED || mStatus == STATUS_AUTHORIZED) {
                startDisconnect(255);
            }
        }
        return data;
    }

    // ヘッダー生成
    private byte[] makeTcpHeader(int cmd, int len) {
        byte[] writedata;
        // Example: cmd 0x810511 and len 20 give bytes 00 81 05 11 for the command and 00 00 00 14
        // for the length, after the four sync bytes and before four zero bytes.
        writedata = new byte[] {
                (byte) ((TCP_SYNC_BYTE & 0xff000000) >> 24),
                (byte) ((TCP_SYNC_BYTE & 0x00ff0000) >> 16),
                (byte) ((TCP_SYNC_BYTE & 0x0000ff00) >> 8),
                (byte) (TCP_SYNC_BYTE & 0x000000ff),
                (byte) ((cmd & 0xff000000) >> 24),
                (byte) ((cmd & 0x00ff0000) >> 16),
                (byte) ((cmd & 0x0000ff00) >> 8),
                (byte) (cmd & 0x000000ff),
                (byte) ((len & 0xff000000) >> 24),
                (byte) ((len & 0x00ff0000) >> 16),
                (byte) ((len & 0x0000ff00) >> 8),
                (byte) (len & 0x000000ff),
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00
        };

        return writedata;
    }

    // tcp送信
    private void writeTcpData(final int cmd, final byte[] data) {
        // Before the writer thread is up or after stopWriterThread has cleared the flag, the data
        // is dropped, not queued.
        if (mIsEnableWriterThread == false) {
            Dbg.i(logTag, "cmd:" + String.format("0x%08x",cmd) + "it was a bit too early to call ServiceCommunicator::writeTcpData()");
        } else {
            mWriterThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    writeTcpDataMain(cmd, data);
                }
            });
        }
    }

    // tcp送信　本体　（通信生存確認後）
    private void writeTcpDataMain(int cmd, byte[] data) {
        // Runs only on the writer thread, so the header and payload of one frame are never
        // interleaved with another frame's bytes.
        if (checkSurvival()) {
            // ping受信可能期限切れでないなら

            int len = 0;
            if (data != null) {
                len = data.length;
            }
            byte[] header = makeTcpHeader(cmd, len);

            // The header is built first but nothing is written when the payload is too large, so
            // the stream stays in step for the next frame.
            if (len > MAX_TCP_PAYLOAD_SIZE) {
                Dbg.e(logTag, String.format("payload is too big! %d, cmd:0x%08x", len, cmd));
                return;
            }

            try {
                mTcpConnection.write(header);

                if ((data != null) && (data.length > 0)) {
                    mTcpConnection.write(data);
                }
            } catch (IOException e) {
                Dbg.printStackTrace(e);
                Dbg.e(logTag, "write error.");

                startDisconnect(255);
            }
        }
    }

    /**
     * Fills the first 12 of 64 bytes: session id, the low byte of the sequence number, three zero
     * bytes, and the command; callers add the body after that. Example: the packet after sequence
     * 255 carries 0.
     */
    private ByteBuffer getUdpPacket(int code) {
        ByteBuffer buffer = ByteBuffer.allocate(UDP_PACKET_SIZE);
        buffer.order(ByteOrder.BIG_ENDIAN);

        buffer.putInt(mSessionId);
        buffer.put((byte)(mSequenceNumber & 0xff));
        buffer.put((byte)0);
        buffer.put((byte)0);
        buffer.put((byte)0);

        buffer.putInt(code);

        mSequenceNumber++;
        if (mSequenceNumber >= 256) {
            mSequenceNumber = 0;
        }

        return buffer;
    }

    /**
     * Each datagram is posted to the same writer thread as TCP frames, so UDP and TCP sends keep
     * their relative order.
     */
    private void writeUdpData(final byte[] data) {
        if (mIsEnableWriterThread == false) {
            Dbg.i(logTag, "it was a bit too early to call ServiceCommunicator::writeUdpData()");
        } else {
            mWriterThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    writeUdpDataMain(data);
                }
            });
        }
    }

    // udp送信　本体　（通信生存確認後）
    private void writeUdpDataMain(byte[] data) {
        // A failed UDP send tears down the whole connection with code 255, the same as a TCP
        // failure.
        if (checkSurvival()) {
            // ping受信可能期限切れでないなら

            try {
                mUdpConnection.write(data);
            } catch (IOException e) {
                Dbg.printStackTrace(e);
                Dbg.e(logTag, "write error.");

                startDisconnect(255);
            }
        }
    }
}
