package com.draratro.seconddisplay.common.activitylog;

/**
 * public enum for intent type 
 *
 */
public enum IntentType {
	/**
	 * Values mirror MRLog.RESUME and MRLog.SUSPEND.
	 */
	resume,
	suspend	
}
