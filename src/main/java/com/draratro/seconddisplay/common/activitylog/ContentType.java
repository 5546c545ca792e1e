package com.draratro.seconddisplay.common.activitylog;

/**
 * public enum for content type
 *
 */
public enum ContentType {
	/**
	 * Values are lowercase to match the string names used in MRLog.
	 */
	bivl,
	discinfo,
	broadcast,
	nowplayingbar
}
