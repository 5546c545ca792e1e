/*
 * Bridges Java to the native ssdpclient library, which is loaded once when the class initializes.
 * The constructor only records the interface, search target and owning DeviceDiscover in static
 * fields. Initialize passes the first two to native Construct, and postEventFromNative turns flat
 * event arguments into a DeviceUpdateInfo for the owner's postEvent.
 */
package com.draratro.scalar.lib.devicediscover.ssdpclient;

class DeviceDiscoverJni{
    // load library
    static {
        System.loadLibrary("ssdpclient");
    }

    public native void Construct(String netIf, String st);
    /**
     * Copies each argument into the matching field, with DeviceStatus landing in DeviceState.
     */
    private static void postEventFromNative(Object jnitest_ref, int EventType, String DeviceId, String DeviceName, String MacAddress, String Nickname, int Priority, int MediaCategory, int DeviceStatus)
    {
    	DeviceUpdateInfo info = new DeviceUpdateInfo();
    	info.DeviceId = DeviceId;
    	info.DeviceName = DeviceName;
    	info.MacAddress = MacAddress;
    	info.Nickname = Nickname;
    	info.Priority = Priority;
    	info.MediaCategory = MediaCategory;
    	info.DeviceState = DeviceStatus;

       	 /** call back to DeviceDiscover */
	    mDeviceDiscover.postEvent(EventType, info);

    }

	/**
	 * Static, so the latest constructor call decides which DeviceDiscover receives every event.
	 */
	private static DeviceDiscover mDeviceDiscover = null;

	private static String mNetIf = null;
	private static String mSt = null;

	public DeviceDiscoverJni(String netif, String st, DeviceDiscover dd)
	{
		mNetIf = netif;
		mSt = st;
		mDeviceDiscover = dd;
	}

    public void Initialize() {
		Construct(mNetIf, mSt);
    }
    public native void Finalize();
    public native void SetDeviceStatusCallback(Object DeviceDiscover_this);
    public native int Start();
    public native int Stop();
    public native int GetNumOfDevices(String[] SearchKey);
    public native DeviceInfo[] GetDeviceList(int Index, int RequestCount, String[] SearchKey);
    public native DeviceInfo GetDeviceInfo(String DeviceId);
    public native int SearchDevice(String SearchKey);
    public native int RemoveAllDeviceList();
}
