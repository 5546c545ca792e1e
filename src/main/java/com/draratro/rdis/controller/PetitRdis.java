/*
 * Single shared entry point that holds at most one PetitCommunicator. startConnection replaces any
 * existing one and starts the new one, whose connect runs on its own thread, and sendMouseData
 * forwards only while the status is ACTIVE. Every public method synchronizes on the singleton, so
 * replacing and using the communicator do not interleave.
 */
package com.draratro.rdis.controller;

import android.content.Context;

import com.draratro.rdis.common.Dbg;

public class PetitRdis {
	private static final String logTag = "PETIT_RDIS_CONTROLLER";

	private static PetitRdis mRdis = new PetitRdis();

	private PetitCommunicator mCommunicator;

	public static PetitRdis getRdis() {
		return mRdis;
	}

	private PetitRdis() {
	}

	public synchronized boolean startConnection(RdisServerInfo info, RdisConnectionMode mode,
			String authenticationMethod, String clientId, PetitRdisConnectionHandler handler,
			Context context) {

		// Each null argument is logged before failing, so one call can report both.
		boolean result = true;

		if (info == null) {
			Dbg.e(logTag, "info is null!");
			result = false;
		}
		if (handler == null) {
			Dbg.e(logTag, "handler is null!");
			result = false;
		}

        if (result) {
			// 既存の接続があればキャンセルまたは切断する
			if (mCommunicator != null) {
				// A communicator still connecting is cancelled, and any other is stopped; either
				// way it reports its outcome to the handler it was given.
				if (mCommunicator.getStatus() == PetitCommunicator.ESTABLISHING) {
					mCommunicator.cancel();
				}
				else {
					mCommunicator.stop();
				}
			}

			mCommunicator = new PetitCommunicator(this, info, handler);
			// 接続処理は別スレッドで実行される
			mCommunicator.start();
		}
		return result;
	}

	public synchronized void endConnection() {
		if ((mCommunicator != null) && (mCommunicator.getStatus() != PetitCommunicator.INACTIVE)) {
			mCommunicator.stop();
			mCommunicator = null;
		}
		else {
			Dbg.i(logTag, "already disconnected");
		}
	}

	public synchronized boolean sendMouseData(int action, Rdis.PointF[] points, int wheelValue) {
		boolean result = true;

		if (points == null) {
			Dbg.e(logTag, "points is null!");
			result = false;
		}
		else if((mCommunicator == null) || (mCommunicator.getStatus() != PetitCommunicator.ACTIVE)) {
			Dbg.e(logTag, "not active yet!");
			result = false;
		}

		if(result) {
			mCommunicator.sendMouseData(action, points, wheelValue);
			result = true;
		}

		return result;
	}
}
