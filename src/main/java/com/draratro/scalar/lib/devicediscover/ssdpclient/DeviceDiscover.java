/*
 * Wraps a native SSDP device-discovery client. The constructor picks a network interface and
 * search target and creates the DeviceDiscoverJni object, and the public operations forward to it
 * and return its results unchanged. Status events come back through postEvent, which hands each
 * one to the listener registered with SetDeviceStatusCallback. The Jni object sits in a static
 * field, so constructing another DeviceDiscover replaces the one that every instance forwards to.
 * Initialize is the only step that passes the interface and search target on to the native side.
 */
package com.draratro.scalar.lib.devicediscover.ssdpclient;

import android.util.Log;

import java.lang.ref.WeakReference;

public final class DeviceDiscover {

	public final static int DEVICE_STATE_UNKNOWN = 0;
	public final static int DEVICE_STATE_ONLINE = 1;       // The device is holding a UPnP
	public final static int DEVICE_STATE_OFFLINE = 2;      // The device is not holding a UPnP
	public final static int DEVICE_STATE_DISCONNECTED = 3; // The device is network disconnected
	public final static int DEVICE_STATE_ERROR = 4;        // UPnP expires

	public final static int DD_SUCCESS = 0;
	public final static int DD_FAILED = -1;

	public final static int EVENT_TYPE_ADDED = 0;
	public final static int EVENT_TYPE_REMOVED = 1;
	public final static int EVENT_TYPE_UPDATED = 2;

	public final static int SEARCH_TYPE_SSDP = 0;
	public final static int SEARCH_TYPE_BONJOUR = 1;

	private final static String TAG = "CFW";
	private static DeviceDiscoverJni mDeviceDiscoverJni = null;


	/**
	 * A null Interface falls back to "eth0" and a null SearchTarget to "ssdp:all", the SSDP target
	 * matching every device and service. Both values are only stored here until Initialize passes
	 * them on.
	 */
	public DeviceDiscover(String Interface, String SearchTarget) {
		String netif;
		String st;

		if (Interface == null) {
			netif = "eth0";
		}else{
			netif = Interface;
		}

		if (SearchTarget == null) {
			st = "ssdp:all";
		}else{
			st = SearchTarget;
		}

		mDeviceDiscoverJni = new DeviceDiscoverJni(netif, st, this);
	}
	/**
	 * Set by SetDeviceStatusCallback and called directly by postEvent, so it must be registered
	 * before any event is posted.
	 */
	private OnNotifyDeviceStatusListener mNotify = null;
	public interface OnNotifyDeviceStatusListener{
		public void OnNotifyDeviceStatus(int EventType, DeviceUpdateInfo info) ;
	}

	/**
	 * Reached from DeviceDiscoverJni.postEventFromNative, which has already packed the event
	 * fields into info.
	 */
	public void postEvent(int EventType, DeviceUpdateInfo info)
	{
		mNotify.OnNotifyDeviceStatus(EventType, info);
	}

	public void Initialize() {
		mDeviceDiscoverJni.Initialize();
	}

	public void Finalize() {
		mDeviceDiscoverJni.Finalize();
	}

	/**
	 * Stores the listener on the Java side first. The native side then gets a WeakReference to the
	 * Jni object, not to this DeviceDiscover, and that reference by itself does not keep the
	 * object reachable.
	 */
	public void SetDeviceStatusCallback(OnNotifyDeviceStatusListener Callback) {
		mNotify = Callback;
		mDeviceDiscoverJni.SetDeviceStatusCallback(new WeakReference<DeviceDiscoverJni>(mDeviceDiscoverJni));
	}

	public int Start() {
		return mDeviceDiscoverJni.Start();
	}

	public int Stop() {
		return mDeviceDiscoverJni.Stop();
	}

	public int GetNumOfDevices(String[] SearchKey) {
		return mDeviceDiscoverJni.GetNumOfDevices(SearchKey);
	}

	/**
	 * All three arguments go to native code unchanged, and its array is returned as is.
	 */
	public DeviceInfo[] GetDeviceList(int Index, int RequestCount, String[] SearchKey) {
		DeviceInfo[] list = mDeviceDiscoverJni.GetDeviceList(Index, RequestCount, SearchKey);

		return list;
	}

	public DeviceInfo GetDeviceInfo(String DeviceId) {
		DeviceInfo info = mDeviceDiscoverJni.GetDeviceInfo(DeviceId);

		return info;
	}

	public int SearchDevice(String SearchKey) {
		return mDeviceDiscoverJni.SearchDevice(SearchKey);
	}

	public int RemoveAllDeviceList() {
		return mDeviceDiscoverJni.RemoveAllDeviceList();
	}

	/*** Log ***/
	private void dispDeviceInfo(DeviceInfo Info) {
		int i;

		// Writes each field at verbose level under the CFW tag; a null Info logs nothing.
		if (Info != null) {
			Log.v(TAG, "DDURL: " + Info.DeviceDescriptionURL);
			Log.v(TAG, "DeviceState: " + Info.DeviceState);
			Log.v(TAG, "IpAddress: " + Info.IpAddress);
			Log.v(TAG, "MacAddress: " + Info.MacAddress);
			Log.v(TAG, "DeviceType: " + Info.DeviceType);
			Log.v(TAG, "DeviceName: " + Info.DeviceName);
			Log.v(TAG, "Manufacturer: " + Info.Manufacturer);
			Log.v(TAG, "ModelName: " + Info.ModelName);
			Log.v(TAG, "DeviceID: " + Info.DeviceId);
			Log.v(TAG, "PortNumber: " + Info.PortNumber);
			// DeviceInfo starts Service, X_DLNADOC and IconList as empty arrays, so on a default
			// instance these loops log no entries.
			for (i = 0; i < Info.Service.length; i++) {
				Log.v(TAG, "Service ==== [" + i + "] ====");
				Log.v(TAG, " ServiceType: " + Info.Service[i].ServiceType);
				Log.v(TAG, " ControlUrl : " + Info.Service[i].ControlUrl);
				Log.v(TAG, " EventSubUrl: " + Info.Service[i].EventSubUrl);
				Log.v(TAG, " ScpdUrl    : " + Info.Service[i].ScpdUrl);
			}
			Log.v(TAG, "PrentationURL: " +Info.PresentationURL);
			Log.v(TAG, "ModelDescription: " + Info.ModelDescription);
			Log.v(TAG, "ModelNumber: " + Info.ModelNumber);
			Log.v(TAG, "ManufacturerURL: " + Info.ManufacturerURL);
			Log.v(TAG, "ModelURL: " + Info.ModelURL);
			Log.v(TAG, "SerialNumber: " + Info.SerialNumber);
			Log.v(TAG, "UPC: " + Info.UPC);

			for (i = 0; i < Info.X_DLNADOC.length; i++) {
				Log.v(TAG, "X_DLNADOC: " + Info.X_DLNADOC[i]);
			}

			Log.v(TAG, "X_DLNACAP: " + Info.X_DLNACAP);
			Log.v(TAG, "X_AvPhysicalUnitInfo: " + Info.X_AvPhysicalUnitInfo);
			Log.v(TAG, "X_AvServerInfo: " + Info.X_AvServerInfo);
			for (i = 0; i < Info.IconList.length; i++) {
				Log.v(TAG, "------- IconList[" + i + "] -------");
				Log.v(TAG, " Mimetype: " + Info.IconList[i].Mimetype);
				Log.v(TAG, " Width/Height/Depth : " + Info.IconList[i].Width +
						" / " + Info.IconList[i].Height + " / " + Info.IconList[i].Depth);
				Log.v(TAG, " URL    : " + Info.IconList[i].URL);
			}
		}
	}
}
