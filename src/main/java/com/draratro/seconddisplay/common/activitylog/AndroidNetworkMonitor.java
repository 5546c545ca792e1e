/*
 * Watches for Wi-Fi to connect, then confirms a test server is reachable before telling the
 * EventManager that the network is up. start() registers a broadcast receiver. When Wi-Fi
 * connects, the receiver sets connected and calls poll(), which resumes the ServerCheck worker.
 * The worker's job() requests testURL every POLLTIME ms until it gets HTTP 200. The receiver and
 * start()/stop() write the flags connected and isStart, and the worker's loop condition reads
 * them, so clearing either flag ends polling after the current attempt.
 */
package com.draratro.seconddisplay.common.activitylog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draratro.scalar.lib.log.eventmanager.EventManager;
import com.draratro.scalar.lib.log.util.NetworkMonitor;
import com.draratro.scalar.lib.log.util.ThreadManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AndroidNetworkMonitor extends NetworkMonitor {

	Context con;
	String testURL;
	boolean connected;
	boolean isStart;
	ServerCheck checkNetwork;
	private static final int POLLTIME = 5000;

	public AndroidNetworkMonitor(Context c, EventManager e) {
		super(e);
		con = c;
		// The system property overrides the default test address, and setTestURL can replace it
		// later. The worker reads the field again on each attempt.
		testURL = System.getProperty("mediaremote.activitylog.test.url", "http://log-upload.example/app/test");
		checkNetwork = new ServerCheck();
	}

	@Override
	public void close() {
		checkNetwork.close();

	}

	@Override
	public void setTestURL(String url) {
		testURL = url;

	}
	
	@Override
	public boolean start() {
		// isStart keeps the receiver from being registered twice. stop() relies on it too, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		if (isStart) {
			com.draratro.seconddisplay.common.log.DevLog.d("LOG","AndroidNetworkMonitor::start Network monitor already started");
			return false;
		} else {
			com.draratro.seconddisplay.common.log.DevLog.d("LOG","AndroidNetworkMonitor::start Network monitor started.");
			isStart = true;
			con.registerReceiver(networkmon, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
		return true;

	}
	@Override
	public boolean stop() {

		if (!isStart) {
			com.draratro.seconddisplay.common.log.DevLog.d("LOG","AndroidNetworkMonitor::stop Network monitor already suspended");
			return false;
		} else {
			isStart = false;
			com.draratro.seconddisplay.common.log.DevLog.d("LOG","AndroidNetworkMonitor::stop Network monitor suspended.");
			con.unregisterReceiver(networkmon);
		}
		return true;
	}

	private BroadcastReceiver networkmon = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				ConnectivityManager connectMan = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectMan.getNetworkInfo(1);
				if (info != null) {
					if (info.isConnected()) {
						com.draratro.seconddisplay.common.log.DevLog.d("LOG","WiFi interface connected");
						connected = true;
						checkNetwork.poll();
					}
					else {
						// A Wi-Fi disconnect clears connected, and the worker loop checks that
						// before its next attempt. A null NetworkInfo leaves connected unchanged.
						connected = false;
					}
				}
			}
		}
	};

	private class ServerCheck extends ThreadManager {

		ServerCheck() {
			super("NetworkMonitor");
		}

		void poll() {
			resume();
		}

		@Override
		public void job() {	
			// Loops until one check succeeds or Wi-Fi drops or the monitor stops; a success ends
			// the loop.
			while (connected&&isStart) {

				URL url;

				try {
					com.draratro.seconddisplay.common.log.DevLog.d("LOG","AndroidNetworkMonitor::job Checking for server connection");
					url = new URL(testURL);
					HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();

					if (urlCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
						com.draratro.seconddisplay.common.log.DevLog.d("LOG","AndroidNetworkMonitor::job Server connected");
						// On success the connection is closed here and the loop ends.
						eventManager.event(EventManager.EVENT_NETWORKCONNECTED);
						urlCon.disconnect();
						break;
					} else {
						// A non-200 reply waits 5000 ms before the next attempt, and the
						// connection is disconnected after the wait.
						Thread.sleep(POLLTIME);
					}

					urlCon.disconnect();
				} catch (MalformedURLException e) {
					com.draratro.seconddisplay.common.log.DevLog.stackTrace(e);
				} catch (IOException e) {
					com.draratro.seconddisplay.common.log.DevLog.d("LOG","AndroidNetworkMonitor::job Cannot connect to server");
					// After an I/O failure the loop also waits POLLTIME before retrying, so while
					// Wi-Fi stays up an unreachable server is tried every 5 seconds.
					try {
						Thread.sleep(POLLTIME);
					} catch (InterruptedException e1) {
						com.draratro.seconddisplay.common.log.DevLog.stackTrace(e);
					}
					com.draratro.seconddisplay.common.log.DevLog.stackTrace(e);
				} catch (InterruptedException e) {
					com.draratro.seconddisplay.common.log.DevLog.stackTrace(e);
				}

			}
		}

	}
}
