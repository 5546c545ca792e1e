package com.draratro.rdis.controller;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.draratro.rdis.common.Dbg;

/**
 * Singleton entry point; all calls act on the single ServerCommunicator it holds and are refused
 * unless its status is 3 (ACTIVE).
 */
public class Rdis {
	private static final String logTag = "RDIS_CONTROLLER";

	/**
	 * Motion action DOWN.
	 */
	public final static int ACTION_DOWN = 0;

	/**
	 * Motion action UP.
	 */
	public static final int ACTION_UP = 1;

	/**
	 * Motion action MOVE
	 * タッチ移動アクション
	 */
	public static final int ACTION_MOVE = 2;

	/**
	 * Scrolling action WHEEL
	 * （縦）ホイールスクロールアクション
	 */
	public static final int ACTION_WHEEL = 3;

	/**
	 * Scrolling action HWHEEL
	 * 横スクロールアクション
	 */
	public static final int ACTION_HWHEEL = 4;

	/**
	 * シングルトンインスタンス
	 */
	static private Rdis mRdis = new Rdis();

	/**
	 * Get Controller Instance.
	 * 以降の全methodはこのインスタンスから実行される
	 *
	 * @return Controller Instance
	 */
	static public Rdis getRdis() {
		return mRdis;
	}

	/**
	 * サーバーとの実際のやりとりを行うクラスのインスタンス
	 */
	private ServerCommunicator mServerCommunicator = null;

	private volatile RdisSensorMatrix mSensorMatrix = new RdisSensorMatrix();

	/**
	 * Struct for PointF
	 */
	public class PointF {
		public PointF() {
			// This class behaves like a struct
		}

		/**
		 * Constructor with given arguments.
		 *
		 * @param x X position
		 * @param y Y position
		 */
		public PointF(float x, float y) {
			PointF.this.x = x;
			PointF.this.y = y;
		}

		// X position
		public float x;
		// Y position
		public float y;
	};


	private Rdis() {
		/* NOP */
	}

	/**
	 * Get connected server info.
	 *
	 * @return Connected server info.
	 */
	public RdisServerInfo getServerInfo() {
		RdisServerInfo result = null;
		
		// ステータス 3: ACTIVE
		if((mServerCommunicator == null) || (mServerCommunicator.getStatus() != 3)) {
			Dbg.e(logTag, "Connection is not available.");
		}
		else {
			result = mServerCommunicator.getServerInfo();
		}
		
		return result;
	}

	/**
	 * Establish connection to RDIS server.
	 *
	 * @param info
	 *            RdisServerInfo instance that has info of server.
	 * @param mode
	 *            RDIS connection mode. Normal connection mode is recommended.
	 * @param authenticationMethod
	 *            Authentication method.
	 * @param clientId
	 *            Client ID for disconnecting when connection is occupied.
	 * @param handler
	 *            RDIS connection handler.
	 * @param context
	 *            Context for the application.
	 * @return Connection result.
	 */
	public synchronized boolean startConnection(RdisServerInfo info, RdisConnectionMode mode,
			String authenticationMethod, String clientId, RdisConnectionHandler handler, Context context) {
		Dbg.i(logTag, "Rdis::startConnection WO GPC");
		
		// リスナーなしで接続処理を呼び出す
		return startConnectionMain(info, mode, authenticationMethod, clientId, handler, context, null, null);
	}

	/**
	 * Disconnect connection from the server.
	 */
	public synchronized void endConnection() {
		Dbg.i(logTag, "Rdis::endConnection\n");
		
		// ステータス 0: INACTIVE
		if((mServerCommunicator != null) && (mServerCommunicator.getStatus() != 0)) {
			mServerCommunicator.stop();
			mServerCommunicator = null;
		}
		else {
			// Cleared in both branches, so after this call no communicator is held even if it was
			// already INACTIVE.
			mServerCommunicator = null;
			Dbg.i(logTag, "Rdis::endConnection(): already disconnected.");
		}
	}

	/**
	 * Sends key event to the server.
	 *
	 * @param key
	 *            KeyEvent
	 * @return Result of sending data.
	 */
	public synchronized boolean sendKeyEvent(KeyEvent key) {
		Dbg.i(logTag, "Rdis::sendKeyEvent");
		
		boolean result = true;
		if(key == null) {
			Dbg.e(logTag, "key is null!");
			result = false;
		}
		else if((mServerCommunicator == null) || (mServerCommunicator.getStatus() != 3)) {
			Dbg.e(logTag, "Connection is not available.");
			result = false;
		}
		
		if(result) {
			// Android key action and key code are forwarded with 0 in the second argument;
			// sendKeyCode uses 0 and 1 instead.
			mServerCommunicator.sendkeyEvent(key.getAction(), 0, key.getKeyCode());
		}
		
		return result;
	}

	/**
	 * Function for sending ASCII key code.
	 *
	 * @param code
	 *            ASCII code (0 - 127).
	 * @return Result of sending data.
	 */
	public synchronized boolean sendKeyCode(int code) {
		Dbg.i(logTag, "Rdis::sendKeyCode");
		
		boolean result = true;
		
		// Only 0 to 127 (0x7f) are accepted; e.g. 128 returns false without sending.
		if((code < 0) || (code > 0x7f)) {
			Dbg.e(logTag, "invalid code!: " + code);
			result = false;
		}
		else if((mServerCommunicator == null) || (mServerCommunicator.getStatus() != 3)) {
			Dbg.e(logTag, "Connection is not available.");
			result = false;
		}
		
		if(result) {
			mServerCommunicator.sendkeyEvent(0, 1, code);
		}
		
		return result;
	}

	/**
	 * Function for sending string data.
	 *
	 * @param string 文字列
	 * @param mode モード (0 または 1)
	 * @return Result of sending data.
	 */
	public synchronized boolean sendString(String string, int mode) {
		Dbg.i(logTag, "Rdis::sendString");
		
		boolean result = true;
		// Both null and empty strings are refused.
		if((string == null) || ("".equals(string))) {
			Dbg.e(logTag, "empty string !:" + string);
			result = false;
		}
		else if((mode < 0) || (mode > 1)) {
			Dbg.e(logTag, "invalid paramater: mode = " + mode);
			result = false;
		}
		else if((mServerCommunicator == null) || (mServerCommunicator.getStatus() != 3)) {
			Dbg.e(logTag, "Connection is not available.");
			result = false;
		}
		else {
			// サーバ情報のバージョン
			RdisServerInfo info = mServerCommunicator.getServerInfo();
			
			// Sending strings requires a server reporting version 1.1.0 or above by isNewerThan.
			int[] ltMinVersion = {1, 1, 0};
			// 現在接続中のサーバのバージョンが1.1以降（文字列送信可能）かどうか
			if(! info.isNewerThan(ltMinVersion)) {
				Dbg.e(logTag, "Unsupported funciton");
				result = false;
			}
		}

		if(result) {
			mServerCommunicator.sendString(mode, 1, string);
		}

		return result;
}

	/**
	 * Function for sending touch panel data.
	 *
	 * @param motion
	 *            Touch panel motion event.
	 * @return Result of sending data.
	 */
	public synchronized boolean sendTouchpanelData(MotionEvent motion) {
		Dbg.i(logTag, "Rdis::sendTouchpanelData");
		
		boolean result = true;
		
		if(motion == null) {
			Dbg.e(logTag, "motion is null!");
			result = false;
		}
		else if((mServerCommunicator == null) || (mServerCommunicator.getStatus() != 3)) {
			Dbg.e(logTag, "Connection is not available.");
			result = false;
		}
		
		if(result) {
			int action = motion.getAction();
			// 履歴数
			int historycal_size = motion.getHistorySize();
			// ポインタ数
			int pointer_count = motion.getPointerCount();
			int data_size = 0;
			
			// With no history, one sample per pointer is sent and the sample count is passed as 1
			// (0 + 1).
			if(historycal_size == 0) {
				data_size = pointer_count;
				float[] x, y, pressure, size;
				x = new float[data_size];
				y = new float[data_size];
				pressure = new float[data_size];
				size = new float[data_size];
				
				for(int pointer_index = 0; pointer_index < pointer_count; pointer_index++) {
					x[pointer_index] = motion.getX(pointer_index);
					y[pointer_index] = motion.getY(pointer_index);
					pressure[pointer_index] = motion.getPressure(pointer_index);
					size[pointer_index] = motion.getSize(pointer_index);
				}
				// 送信
				mServerCommunicator.sendTouchEvent(action, historycal_size + 1, data_size, x, y, pressure, size);
			}
			else {
				// Flattened history-major: e.g. 3 history entries plus the current sample by 2
				// pointers gives 8 values, pointer p of entry h at h*2+p. The current sample
				// follows the history entries.
				data_size = pointer_count * (historycal_size + 1);
				float[] x, y, pressure, size;
				x = new float[data_size];
				y = new float[data_size];
				pressure = new float[data_size];
				size = new float[data_size];
				
				for(int history_index = 0; history_index < historycal_size; history_index++) {
					for(int pointer_index = 0; pointer_index < pointer_count; pointer_index++) {
						x[history_index * pointer_count + pointer_index] = motion.getHistoricalX(pointer_index, history_index);
						y[history_index * pointer_count + pointer_index] = motion.getHistoricalY(pointer_index, history_index);
						pressure[history_index * pointer_count + pointer_index] = motion.getHistoricalPressure(pointer_index, history_index);
						size[history_index * pointer_count + pointer_index] = motion.getHistoricalSize(pointer_index, history_index);
					}
				}
				
				for(int pointer_index = 0; pointer_index < pointer_count; pointer_index++) {
					x[historycal_size * pointer_count + pointer_index] = motion.getX(pointer_index);
					y[historycal_size * pointer_count + pointer_index] = motion.getY(pointer_index);
					pressure[historycal_size * pointer_count + pointer_index] = motion.getPressure(pointer_index);
					size[historycal_size * pointer_count + pointer_index] = motion.getSize(pointer_index);
				}
				
				// 送信
				mServerCommunicator.sendTouchEvent(action, historycal_size + 1, data_size / (historycal_size + 1), x, y, pressure, size);
			}
		}

		return result;
	}

	/**
	 * Function for sending mouse data.
	 *
	 * @param action
	 *            Mouse action (Defined in Rdis.ACTION_XXX)
	 * @param points
	 *            Mouse point for sending.
	 * @param wheel_val
	 *            Mouse wheel velocity.
	 * @return Result of sending data.
	 */
	public synchronized boolean sendMouseData(int action, PointF[] points, int wheel_val) {
		Dbg.i(logTag, "Rdis::sendMouseData");
		
		boolean result = true;
		if(points == null) {
			Dbg.e(logTag, "points is null!");
			result = false;
		}
		else if((mServerCommunicator == null) || (mServerCommunicator.getStatus() != 3)) {
			Dbg.e(logTag, "Connection is not available.");
			result = false;
		}
		
		if(result) {
			// 送信
			mServerCommunicator.sendMouseEvent(action, wheel_val, points);
		}
		
		return result;
	}

	/**
	 * Establish connection to RDIS server.
	 *
	 * @param info
	 *            RdisServerInfo instance that has info of server.
	 * @param mode
	 *            RDIS connection mode. Normal connection mode is recommended.
	 * @param authenticationMethod
	 *            Authentication method.
	 * @param clientId
	 *            Client ID for disconnecting when connection is occupied.
	 * @param handler
	 *            RDIS connection handler.
	 * @param context
	 *            Context for the application.
	 * @param listener
	 *            RDIS data received listener.
	 * @param protocolName
	 *            RDIS protocol name.
	 * @return Connection result.
	 */
	public synchronized boolean startConnection(RdisServerInfo info, RdisConnectionMode mode,
			String authenticationMethod, String clientId, RdisConnectionHandler handler,
			Context context, RdisGeneralPurposeCommunicationListener listener, String protocolName) {
		Dbg.i(logTag, "Rdis::startConnection");
		return startConnectionMain(info, mode, authenticationMethod, clientId, handler, context, listener, protocolName);
	}

	/**
	 * Establish connection to RDIS server.
	 * 
	 * @param info
	 *            RdisServerInfo instance that has info of server.
	 * @param mode
	 *            RDIS connection mode. Normal connection mode is recommended.
	 * @param authenticationMethod
	 *            Authentication method.
	 * @param clientId
	 *            Client ID for disconnecting when connection is occupied.
	 * @param handler
	 *            RDIS connection handler.
	 * @param context
	 *            Context for the application.
	 * @param listener
	 *            RDIS data received listener.
	 * @param protocolName
	 *            RDIS protocol name.
	 * @return Connection result.
	 */
	private boolean startConnectionMain(RdisServerInfo info, RdisConnectionMode mode,
			String authenticationMethod, String clientId, RdisConnectionHandler handler,
			Context context, RdisGeneralPurposeCommunicationListener listener, String protocolName) {
		boolean result = true;
		if(info == null) {
			Dbg.e(logTag, "info is null!");
			result = false;
		}
		if(authenticationMethod == null) {
			Dbg.e(logTag, "authenticationMethod is null!");
			result = false;
		}
		if(handler == null) {
			Dbg.e(logTag, "handler is null!");
			result = false;
		}
		if(context == null) {
			Dbg.e(logTag, "context is null!");
			result = false;
		}

		if(result) {
			// 既に接続済みの場合は切断する
			if(mServerCommunicator != null) {
				int status = mServerCommunicator.getStatus();
				// ステータス 2: ESTABLISHED, 3: ACTIVE
				if((status == 2) || (status == 3)) {
					mServerCommunicator.stop();
				}
				// ステータス 1: ESTABLISHING
				else if(status == 1) {
					mServerCommunicator.cancel();
				}
			}

			// mSensorMatrix にセンサーの状態保持する
			mSensorMatrix.update(context);

			mServerCommunicator = new ServerCommunicator(this, info, mode, authenticationMethod,
					clientId, handler, context, listener, protocolName, mSensorMatrix);
			mServerCommunicator.start();
		}

		return result;
	}

	/**
	 * Function for sending general purpose data.
	 *
	 * @param name
	 *            Tag name.
	 * @param value
	 *            Tag value.
	 * @return Result of sending data.
	 */
	public synchronized boolean sendData(String name, String value) {
		Dbg.i(logTag, "Rdis::sendData");
		
		boolean result = true;
		// Both checks run so every null argument is logged.
		if(name == null) {
			Dbg.e(logTag, "name is null!");
			result = false;
		}
		if(value == null) {
			Dbg.e(logTag, "value is null!");
			result = false;
		}
		if(result && ((mServerCommunicator == null) || (mServerCommunicator.getStatus() != 3))) {
			Dbg.e(logTag, "Connection is not available.");
			result = false;
		}

		if(result) {
			// 送信
			mServerCommunicator.sendGeneralPurposeData(name, value);
		}

		return result;
	}

	/**
	 * This function is used to set Sensor Rotation Matrix.
	 * 
	 * @param sensorType
	 *            sensor type (Sensor.TYPE_XXX)
	 * @param m
	 * 			matrix float array to rotate from Sensor to Screen (length 9)
	 * @return true if sensor matrix is success to set. 
	 */
	public boolean setSensorRotationMatrix(int sensorType, float[] m) {
		return mSensorMatrix.setMatrix(sensorType, m);
	}

}
