/*
 * Holds the shake setting and reports it as MRLog.ON when enabled, or as null rather than OFF when
 * disabled.
 */
package com.draratro.seconddisplay.common.activitylog;

public class SettingInfo {
	
	private boolean mShakeEnable = false;
	
	public void setShakeEnable(boolean setting)
	{
		mShakeEnable = setting;
	}
	
	public String getShakeEnable() {
		return ((mShakeEnable) ? MRLog.ON : null);
	}

}
