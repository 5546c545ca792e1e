/*
 * Maps a service identifier string to one of MRLog's function codes, 1 through 11, or to -1 when
 * it matches none.
 */
package com.draratro.seconddisplay.common.activitylog;

/**
 * utility class for function type
 * 
 */
public class FunctionType {
	private static final String TAG = FunctionType.class.getSimpleName();

	private static final int UNKNOWN = -1;

	public static int getId(String funcId) {

		// Every branch below assigns id, so this starting value never reaches the return.
		int id = MRLog.FULLREMOTE;

		if ("service:sony.com:mediaremote:freepad".equals(funcId)) {
			id = MRLog.FREECURSOR;
		} else if ("service:sony.com:mediaremote:simpleremote".equals(funcId)) {
			id = MRLog.SIMPLEREMOTE;
		} else if ("service:sony.com:mediaremote:fullremote".equals(funcId)) {
			id = MRLog.FULLREMOTE;
		} else if ("service:sony.com:mediaremote:textinput".equals(funcId)) {
			id = MRLog.SOFTWAREKEYBOARD;
		} else if ("service:sony.com:mediaremote:dischistory".equals(funcId)
				|| "service:sony.com:mediaremote:discinfo".equals(funcId)) {
			// Two identifiers share this code, two share HELP, and both the fullremote and the
			// remote identifiers give FULLREMOTE.
			id = MRLog.PLAYHISTORY;
		} else if ("service:sony.com:mediaremote:biv".equals(funcId)) {
			id = MRLog.NETWORKSERVICE;
		} else if ("service:sony.com:mediaremote:catchthrow".equals(funcId)) {
			id = MRLog.CATCHANDTHROW;
		} else if ("service:sony.com:mediaremote:settings".equals(funcId)) {
			id = MRLog.SETTING;
		} else if ("service:sony.com:mediaremote:remote".equals(funcId)) {
			id = MRLog.FULLREMOTE;
		} else if ("service:sony.com:btv:helpguide".equals(funcId)
				|| "service:sony.com:mediaremote:imanual".equals(funcId)) {
			id = MRLog.HELP;
		} else if ("service:sony.com:rdis:gemepad".equals(funcId)) {
			id = MRLog.GAMEPAD;
		} else if ("service:sony.com:btv:zapping".equals(funcId)) {
			id = MRLog.TRACKID;
		} else {
			// An unrecognized identifier logs an error and returns -1, which no MRLog function
			// code uses. A null identifier ends up here too, since each literal's equals(null) is
			// false.
			com.draratro.seconddisplay.common.log.DevLog.e(TAG,"Unknown FunctionId");
			id = UNKNOWN;
		}
		return id;
	}
}
