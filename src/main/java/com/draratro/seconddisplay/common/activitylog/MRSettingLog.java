/*
 * Builds "setting" LogData records from settings values, one new record per call, with each
 * argument stored under a fixed key.
 */
package com.draratro.seconddisplay.common.activitylog;

import com.draratro.scalar.lib.log.format.logdata.LogData;

public class MRSettingLog {
	public LogData cid(String cid) {
		LogData l = new LogData("setting");
		l.add("cid", cid);
		return l;
	}

	/**
	 * Arguments are stored as given, under keys that match MRLog's constants.
	 */
	public LogData info(String platform, String osver, String language, String swver, String devName) {
		LogData l = new LogData("setting");
		l.add("platform", platform);
		l.add("osver", osver);
		l.add("language", language);
		l.add("swver", swver);
		l.add("devname", devName);
		return l;
	}

	public LogData appsetting(String shake, String flip, String keyboardconnection, String freecursorconnection, String zone, String beep, String widget) {

		LogData l = new LogData("setting");
		l.add("shake", shake);
		l.add("flip", flip);
		l.add("keyboardconnection", keyboardconnection);
		l.add("freecursorconnection", freecursorconnection);
		l.add("zone", zone);
		l.add("beep", beep);
		l.add("widget", widget);

		return l;
	}

	public LogData shortcut(int[] shortcuts) {
		LogData l = new LogData("setting");
		// The count comes first, then one entry per element with its index in the key. For
		// example, {4, 7} gives shortcutnum=2, shortcut0=4, shortcut1=7.
		l.add("shortcutnum", String.valueOf(shortcuts.length));
		
		for (int i = 0; i < shortcuts.length; i ++) {
			l.add("shortcut" + i, String.valueOf(shortcuts[i]));
		}

		return l;
	}

	public LogData devicelist(String[] regmodel, String[] regcountry, String[] unregmodel) {

		LogData l = new LogData("setting");

		// A null array skips its section. regcountry is read with the same index as regmodel, so
		// it needs at least as many entries.
		if (regmodel != null) {
			l.add("type", "registered");
			l.add("devicenum", String.valueOf(regmodel.length));

			for (int i = 0; i < regmodel.length; i ++) {
				l.add("model", regmodel[i]);
				l.add("country", regcountry[i]);
			}
		}

		if (unregmodel != null) {
			// The unregistered section carries models only, with no country values.
			l.add("type", "unregistered");
			l.add("devicenum", String.valueOf(unregmodel.length));

			for (int i = 0; i < unregmodel.length; i ++) {
				l.add("model", unregmodel[i]);
			}
		}

		return l;
	}
}
