/*
 * Supplies the logging library's device hooks on Android from one Context. It creates a Dbase
 * named "log", an AndroidNetworkMonitor bound to the caller's EventManager, and a DevLog. It also
 * reports wall-clock time and Wi-Fi state.
 */
package com.draratro.seconddisplay.common.activitylog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;

import com.draratro.scalar.lib.log.eventmanager.EventManager;
import com.draratro.scalar.lib.log.logcollector.DebugLog;
import com.draratro.scalar.lib.log.logcollector.DeviceImplements;
import com.draratro.scalar.lib.log.storagemanager.LogDatabase;
import com.draratro.scalar.lib.log.util.NetworkMonitor;

public class AndroidImplements implements DeviceImplements
{
	private Context con;
	AndroidImplements(Context c) {
	 con = c;	
	}

	@Override
	public LogDatabase getNewDatabase()
	{
		LogDatabase lg = new Dbase("log",con);
		return lg;

	}

	@Override
	public long getTimeInMilli()
	{
		return System.currentTimeMillis();
	}

	@Override
	public int getNetworkStatus()
	{
		
		ConnectivityManager connectMan=(ConnectivityManager)
		con.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Network type 1 is Wi-Fi. The result is 1 only when that interface exists and is
		// connected; otherwise it is 0, including on devices with no Wi-Fi at all.
		NetworkInfo info=connectMan.getNetworkInfo(1);
	
		if(info!=null)
		{
			if(info.isConnected())
			{
				return 1;
			}
		}
		return 0;

	}

	@Override
	public NetworkMonitor getNewNetworkMonitor(EventManager e)
	{
		NetworkMonitor net = new AndroidNetworkMonitor(con,e);
		return net;
	}

	@Override
	public int getMaxDatabaseSize()
	{
		return 15000;
	}

	@Override
	public void debugStartTrace(String filename)
	{
		// The trace buffer size is 50 * 1024 * 1024 = 52,428,800 bytes.
		Debug.startMethodTracing(filename,(50*1024*1024));

	}

	@Override
	public void debugStopTrace()
	{
		Debug.stopMethodTracing();

	}
	
	@Override
	public DebugLog getDebugLog()
	{
		DebugLog dev = new DevLog();
		return dev;
	}

}
