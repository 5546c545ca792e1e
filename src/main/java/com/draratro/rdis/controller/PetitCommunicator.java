/*
 * Runs one UDP session to a server and sends mouse positions over it. start() launches a thread
 * that connects and, on success, turns into a Looper-based writer thread; sendMouseData builds
 * 64-byte big-endian packets on the caller's thread and posts them to that writer's Handler, which
 * writes them to the socket. Status goes from INACTIVE to ESTABLISHING, ESTABLISHED and ACTIVE,
 * and back to INACTIVE in disconnect(), which runs on its own thread. Every outcome reaches the
 * user through onConnected, onError or onDisconnected. A cancel before connecting finishes is a
 * flag that the connecting thread checks before and after connect.
 */
package com.draratro.rdis.controller;

import android.os.Handler;
import android.os.Looper;

import com.draratro.rdis.common.Dbg;
import com.draratro.rdis.common.SocketConnection;
import com.draratro.rdis.common.UdpConnection;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class PetitCommunicator {

	private static final String logTag = "PETIT_RDIS_CONTROLLER";

	// 送信するUDPパケットのサイズ
	private static final int UDP_PACKET_SIZE = 64;

	// UDPパケットに含めるコマンド
	private static final int CMD_MOUSE = 0x810543;

	// セッションID(インスタンス生成ごとに加算)
	private static  int sessionId = 200;

	// サーバとの通信ステータス
	public static final int INACTIVE = 0;
	/**
	 * ESTABLISHING is set by start() before the connect thread runs, ESTABLISHED once the socket
	 * connects, and ACTIVE once the writer looper is ready and sends are accepted.
	 */
	public static final int ESTABLISHING = 1;
	public static final int ESTABLISHED = 2;
	public static final int ACTIVE = 3;
	// サーバとの通信ステータス保持用
	private volatile int mStatus = INACTIVE;

	// サーバとの通信用クラス
	private SocketConnection mServerUDP;

	// シーケンス番号保持用
	private int mSequenceNumber = 0;

	// RDIS共通用変数保持用
	private PetitRdis mRdis;
	private RdisServerInfo mServerInfo;
	private PetitRdisConnectionHandler mUserHandler;

	// 送信処理用ハンドラ
	private Handler mWriterThreadHandler;

	/**
	 * 送信用スレッドが有効かどうか
	 * このフラグの読み書きは本クラスのインスタンスで同期すること
	 */
	private boolean mIsEnableWriterThread = false;

	/**
	 * Copied from the static counter at construction and written as the first four bytes of every
	 * packet; the first instance gets 200, the next 201.
	 */
	private int mSessionId;

	/**
	 * Set by cancel() or by disconnect() while ESTABLISHING; establishUDP checks it before
	 * connecting and again under the instance lock after connecting.
	 */
	private boolean mIsCanceled = false;

	/**
	 * 切断処理中かどうか
	 */
	private Boolean mDisconnecting = false;

	public PetitCommunicator(PetitRdis rdis, RdisServerInfo info, PetitRdisConnectionHandler handler){
		mRdis = rdis;
		mServerInfo = info;
		mUserHandler = handler;
		mSessionId = sessionId;
		sessionId++;
	}

	public int getStatus(){
		return mStatus;
	}

	/**
	 * 接続処理開始
	 */
	public void start() {
		Dbg.v(logTag, "BEG: PetitCommunicator::start()");

		// Set before the thread starts, so a caller that checks getStatus() right away sees
		// ESTABLISHING and cancels instead of stopping.
		mStatus = ESTABLISHING;

		new Thread(new Runnable() {
			public void run() {
				// On failure establishUDP has already reported through onError, and the thread
				// simply ends.
				boolean result = establishUDP();
				if (result) {
					writerThreadLoop();
				}
			}
		}).start();

		Dbg.v(logTag, "END: PetitCommunicator::start()");
	}

	/**
	 * 切断処理開始
	 */
	public void stop() {
		Dbg.v(logTag, "BEG: PetitCommunicator::stop()");
		startDisconnect(RdisConnectionError.SUCCESS);
		Dbg.v(logTag, "END: PetitCommunicator::stop()");
	}

	/**
	 * 接続キャンセル
	 */
	public void cancel() {
		mIsCanceled = true;
	}

	/**
	 * サーバへの接続処理
	 */
	private boolean establishUDP() {
		boolean result = false;

		// A cancel that arrives before the connect attempt is reported without opening a socket.
		if (mIsCanceled) {
			mStatus = INACTIVE;
			mUserHandler.onError(mRdis, RdisConnectionError.CANCELED_BY_CLIENT);
			return result;
		}

		// 接続
		mServerUDP = new UdpConnection();
		boolean connected = mServerUDP.connect(mServerInfo.getAddress().getHostAddress(),
												mServerInfo.getPortNumber());
		if (!connected) {
			mStatus = INACTIVE;
			mUserHandler.onError(mRdis, RdisConnectionError.UNKNOWN_ERROR);
			return result;
		}

		// disconnect() holds the same lock, so a cancel it raised during connect is seen here, and
		// ESTABLISHED is never published after that disconnect has run.
		synchronized (this) {
			if (mIsCanceled) {
				mServerUDP.disconnect();
				mStatus = INACTIVE;
				mUserHandler.onError(mRdis, RdisConnectionError.CANCELED_BY_CLIENT);
				return result;
			}

			mStatus = ESTABLISHED;
		}
		result = true;
		return result;
	}

	/**
	 * 送信用スレッドのメインループ
	 */
	private void writerThreadLoop() {
		Dbg.v(logTag, "BEG: writerThreadLoop(), tid: " + getTid());

		synchronized (this) {
			// A disconnect that ran after the connect has already closed the socket.
			if (mStatus != ESTABLISHED) {
				return;
			}
			// Must come before the Handler is built, since Handler() binds to the current thread's
			// Looper and throws if none is prepared.
			Looper.prepare();

			// 送信用ハンドラを生成
			mWriterThreadHandler = new Handler();

			// ハンドラ経由での送信を有効化
			mIsEnableWriterThread = true;

			// ACTIVE and onConnected happen under the lock, so disconnect() cannot run between
			// enabling the writer and reporting the connection.
			mStatus = ACTIVE;
			mUserHandler.onConnected(mRdis);
		}

		// Blocks here, running posted sends, until stopWriterThread posts looper.quit(); then the
		// thread ends.
		Looper.loop();

		Dbg.v(logTag, "END: writerThreadLoop(), tid: " + getTid());
	}

	/**
	 * 送信用スレッドを停止する
	 */
	private synchronized void stopWriterThread() {
		// ハンドラ経由での送信を無効化
		if(mIsEnableWriterThread) {
			mIsEnableWriterThread = false;
			// ハンドラ経由でルーパーを終了させる
			mWriterThreadHandler.post(new Runnable() {
				public void run() {
					Looper looper = mWriterThreadHandler.getLooper();
					if(looper != null) {
						looper.quit();
					}
				}
			});
		}
	}

	/**
	 * 切断処理開始
	 */
	private void startDisconnect(final int code) {
		Dbg.v(logTag, "BEG: startDisconnect(" + code + "), tid: " + getTid());

		// すでに切断処理が走っていたら何もせずに戻る
		// 初めての呼び出しなら変数をtrue
		synchronized(mDisconnecting) {
			if (mDisconnecting) {
				Dbg.v(logTag, "RET: startDisconnect(" + code + "), tid: " + getTid());
				return;
			}
			mDisconnecting = true;
		}

		// disconnectを別スレッドで実行
		new Thread(new Runnable() {
			public void run() {
				disconnect(code);

				mDisconnecting = false;

			}
		}).start();

		Dbg.v(logTag, "END: startDisconnect(" + code + "), tid: " + getTid());
	}

	/**
	 * 切断処理
	 */
	private synchronized void disconnect(int code) {
		Dbg.v(logTag, "BEG: disconnect(" + code + "), tid: " + getTid());

		// INACTIVE means the outcome was already reported and there is nothing to close.
		if(mStatus == INACTIVE) {
			Dbg.v(logTag, "RET: disconnect(" + code + "), INACTIVE, tid: " + getTid());
			return;
		}
		else if(mStatus == ESTABLISHING) {
			// Still connecting: the error is reported and the worker thread is told to cancel;
			// it closes the socket and goes INACTIVE itself once connect returns.
			mIsCanceled = true;
			mUserHandler.onError(mRdis, code);
			Dbg.v(logTag, "RET: disconnect(" + code + "), ESTABLISHING, tid: " + getTid());
			return;
		}

		// 送信用スレッド終了
		stopWriterThread();
		// UDP通信を停止
		mServerUDP.disconnect();

		// A session that reached ACTIVE ends with onDisconnected, while one only ESTABLISHED ends
		// with onError; for example stop() on an ACTIVE session gives onDisconnected with SUCCESS.
		if(mStatus == ACTIVE) {
			mStatus = INACTIVE;
			mUserHandler.onDisconnected(mRdis, code);
		}
		else {
			mStatus = INACTIVE;
			mUserHandler.onError(mRdis, code);
		}

		Dbg.v(logTag, "END: disconnect(" + code + "), tid: " + getTid());
	}

	/**
	 * マウスデータを送信
	 *
	 * @param action アクション種別
	 * @param posArray 座標
	 * @param wheelValue ホイール値
	 */
	public void sendMouseData(int action, Rdis.PointF[] posArray, int wheelValue) {
		if(mStatus != ACTIVE) {
			Dbg.d(logTag, "not active yet!");
			return;
		}

		// One packet per point, each with the next sequence number; three points give three
		// packets sharing action and wheel, and an empty array sends nothing.
		for(int i = 0; i < posArray.length; i++) {
			// PETITパケット内容を構築
			ByteBuffer buffer = makeUdpPacket(CMD_MOUSE);
			// Payload follows the 12-byte header: action at offset 12, wheel at 16, x at 20 and y
			// at 24; bytes 28 to 63 stay zero from allocate.
			buffer.putInt(action);
			buffer.putInt(wheelValue);
			buffer.putFloat(posArray[i].x);
			buffer.putFloat(posArray[i].y);

			// UDP送信
			sendUdpData(buffer.array());
		}
	}

	/**
	 * PETITパケットを構築する
	 *
	 * @param commandId コマンドID
	 * @return ByteBufferオブジェクト
	 */
	private ByteBuffer makeUdpPacket(int commandId) {
		// Header layout: session id in bytes 0-3, sequence number in byte 4, three zero bytes, and
		// the command in bytes 8-11; the position is left at 12 for the caller.
		ByteBuffer buffer = ByteBuffer.allocate(UDP_PACKET_SIZE);
		buffer.order(ByteOrder.BIG_ENDIAN);

		buffer.putInt(mSessionId);
		// The sequence number stays within 0..255 and wraps, so the byte after 255 is 0.
		buffer.put((byte)(mSequenceNumber & 0xff));
		buffer.put((byte)0x00);
		buffer.put((byte)0x00);
		buffer.put((byte)0x00);
		buffer.putInt(commandId);

		mSequenceNumber++;
		if(mSequenceNumber >= 256) {
			mSequenceNumber = 0;
		}

		return buffer;
	}

	/**
	 * データをUDP送信する(送信用スレッドに処理を渡す)
	 *
	 * @param data 送信データ
	 */
	private void sendUdpData(final byte[] data) {
		// Sends are dropped with a log once the writer is disabled, for example after
		// stopWriterThread().
		if(mIsEnableWriterThread == false) {
			Dbg.d(logTag, "writer thread is not available");
			return;
		}
		// ハンドラ経由で送信要求を送信用スレッドに渡す
		mWriterThreadHandler.post(new Runnable() {
			public void run() {
				sendUdpDataMain(data);
			}
		});
	}

	/**
	 * データをUDP送信する(送信用スレッドのメイン処理)
	 *
	 * @param data 送信データ
	 */
	private void sendUdpDataMain(byte[] data) {
		// Runs on the writer thread; a failed write starts a disconnect with UNKNOWN_ERROR,
		// reported as onDisconnected because the status is ACTIVE.
		try {
			mServerUDP.write(data);
		}
		catch(IOException e) {
			Dbg.e(logTag, "write error");
			startDisconnect(RdisConnectionError.UNKNOWN_ERROR);
			return;
		}
	}

	/**
	 * スレッドIDを取得する
	 *
	 * @return スレッドID
	 */
	private long getTid() {
		return Thread.currentThread().getId();
	}
}
