/*
 * Holds the shared keys and values for action records. Each builder puts one ACTION_ value under
 * KEY_ACTION and one TARGET_ value under KEY_TARGET into a LogData named "action".
 */
package com.draratro.scalar.lib.log.format.actionlogbuilder;

public class ActionLogBuilder {
    
	/**
	 * These strings are written into records as they are, so changing one changes the logged
	 * output.
	 */
	public static final String KEY_ACTION = "action";
	public static final String KEY_TARGET = "target";
	public static final String ACTION_APPLICATIONEXECUTE = "execute";
	public static final String ACTION_APPLICATIONSTOP = "stop";
	public static final String ACTION_APPLICATIONSHOWSCREEN = "showscreen";
	public static final String ACTION_DEVICECONNECT = "connect";
	public static final String ACTION_DEVICEDISCONNECT = "disconnect";
	public static final String ACTION_DEVICEREGISTER = "register";
	public static final String ACTION_DEVICEDELETE = "delete";
	public static final String ACTION_PLAY = "play";
	public static final String ACTION_SEARCH = "search";
	public static final String ACTION_APPLICATIONVIEWINFOGROUP = "viewinfogroup";
	public static final String ACTION_APPLICATIONVIEWINFO = "viewinfo";
	/**
	 * TARGET_ values name what an action applies to; each builder's addTargetAttribute writes
	 * exactly one.
	 */
	public static final String TARGET_APPLICATION = "application";
	public static final String TARGET_CONTENT = "content";
	public static final String TARGET_WEBSITE = "website";
	public static final String TARGET_AD = "ad";
	public static final String TARGET_DEVICE = "device";
	

	public ActionLogBuilder() {
		

	}
}
