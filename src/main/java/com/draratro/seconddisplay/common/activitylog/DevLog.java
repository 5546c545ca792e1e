/*
 * Gates Android logcat output behind a level. At 0 everything is silent; at 1 or 2 d, e, i and w
 * are written; only at 2 are exception stack traces printed too.
 */
package com.draratro.seconddisplay.common.activitylog;

import android.util.Log;

import com.draratro.scalar.lib.log.logcollector.DebugLog;

public class DevLog implements DebugLog {
	public enum status {
		SL_OK, SL_NG
	}

	private int debugLevel = 0;

	DevLog() {
	}

	@Override
	public void d(String tag, String msg) {
		if (debugLevel != 0) {
			Log.d(tag, msg);
		}

	}

	@Override
	public int getDebugLevel() {
		return debugLevel;

	}

	@Override
	public void e(String tag, String msg) {
		if (debugLevel != 0) {
			Log.e(tag, msg);
		}

	}

	@Override
	public void i(String tag, String msg) {
		if (debugLevel != 0) {
			Log.i(tag, msg);
		}
	}

	@Override
	public int setDebugLevel(int val) {

		// Values outside 0..2 are rejected with a return of 0 and leave the level unchanged. For
		// example, setDebugLevel(3) returns 0.
		if ((val < 0) || (val > 2)) {
			return 0;
		} else {
			debugLevel = val;
		}
		return 1;

	}

	@Override
	public void w(String tag, String msg) {
		if (debugLevel != 0) {
			Log.w(tag, msg);
		}

	}

	@Override
	public void logStackTrace(Exception e) {
		if (debugLevel >= 2) {
			e.printStackTrace();
		}
	}
}
