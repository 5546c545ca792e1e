package com.draratro.seconddisplay.common.activitylog;

/**
 * public enum for execute type 
 *
 */
public enum ExecuteType {
	/**
	 * Names are lowercase to match the string values in MRLog.
	 */
	icon,
	widget,
	intent,
	otherapp,
	shortcut,
	launcher
}
