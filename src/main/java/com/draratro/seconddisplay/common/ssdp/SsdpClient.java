package com.draratro.seconddisplay.common.ssdp;

import com.draratro.scalar.lib.devicediscover.ssdpclient.DeviceDiscover;
import com.draratro.scalar.lib.devicediscover.ssdpclient.DeviceUpdateInfo;
import com.draratro.seconddisplay.common.http.HttpClient;
import com.draratro.seconddisplay.common.http.HttpException;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceInfo;
import com.draratro.seconddisplay.common.unr.TagItem;
import com.draratro.seconddisplay.common.unr.XMLParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * SsdpClient.java
 * Control point of SSDP.
 */
public class SsdpClient {
    private static final String TAG = SsdpClient.class.getSimpleName();

    /**
     * Return values of search()
     */
    private static final int RETURN_TYPE_SUCCESS = 0;
    private static final int RETURN_TYPE_CANCEL = 1;

    /**
     *  Address of SSDP (SSDP On Plain Socket)
     */
    static final String SSDP_ADDRESS = "239.255.255.250";

    /**
     *  Port of SSDP (SSDP On Plain Socket)
     */
    static final int SSDP_PORT = 1900;

    /**
     *  MX value of SSDP M-SEARCH (may be 1 to 5)
     */
    static final int SSDP_SEARCH_MX = 1;

    /**
     *  Timeout msec of SSDP waiting for search reply (SSDP On Plain Socket)
     */
    static final int SSDP_SINGLE_SEARCH_TIMEOUT = 5 * 1000;

    /**
     *  Total timeout msec of SSDP for searching device, because device will send 3 reply. (SSDP On Plain Socket)
     */
    static final int SSDP_UUID_TOTAL_TIMEOUT = 5 * 1000;

    /**
     *  Timeout msec of SSDP waiting for search reply (CFW SSDP Module)
     */
    static final int SSDP_IRCC_TOTAL_TIMEOUT = 10 * 1000;

    /**
     *  Use CFW SSDP Module
     */
    static final boolean SSDP_CFW_MODULE = true;

    /**
     *  Timeout msec of SSDP for searching WOL-enabled device
     */
    static final int WOL_TOTAL_TIMEOUT = 60 * 1000;

    /**
     *  Total WOL retry count
     */
    static final int WOL_SEARCH_TRY = 2;

    /**
     * Buffer size of sending/receiving packet.
     */
    static final int PACKET_BUFF_SIZE = 1024;

    /**
     * Timeout msec of http device description,
     */
    static final int DEVICE_DESCRIPTION_TIMEOUT = 10 * 1000;

    /**
     * Type of SSDP remote device
     */
    static final String SSDP_IRCC_SERVICE = "urn:schemas-sony-com:service:IRCC:1";

    /**
     * DMR and Settings type of SSDP remote device
     */
    static final String SSDP_BASIC_DEVICE = "urn:schemas-upnp-org:device:Basic:1";
    static final String SSDP_DMR_SERVICE_ID = "urn:upnp-org:serviceId:RenderingControl";

    /**
     * Network interface and single instance
     */
    static String mNetIf;
    private static SsdpClient mInstance;

    /**
     * Http client for device description.
     */
    HttpClient mHttpClient = new HttpClient();

    private volatile boolean mIsCanceled = false;

    /**
     * Private constructor to prevent instantiation without getInstance() method.
     *
     * @param netif
     *            Network interface
     */
    private SsdpClient(String netif) {
        // The interface is static, so every reference to the single instance sees the latest
        // value.
        mNetIf = netif;
    }

    /**
     * Get instance.
     */
    public static synchronized SsdpClient getInstance(String netif) {
        if (mInstance == null) {
            mInstance = new SsdpClient(netif);
        }
        // A later call with another interface changes the interface for the existing instance as
        // well.
        mNetIf = netif;
        return mInstance;
    }

    /**
     * stop search
     */
    public void cancel() {
        // Only a flag is set; search polls it and stops on its next loop pass.
        mIsCanceled = true;
    }

    /**
     * Search IRCC device.
     *
     * @param handler
     *            Handler to accept response of M-SEARCH
     * @param param
     *            Third parameter of handler.
     * @return 1 if it has been canceled
     */
    public int searchIrccDevice(SsdpHandler handler, Object param) {
        return search(SSDP_IRCC_SERVICE, SSDP_IRCC_TOTAL_TIMEOUT, handler, param);
    }

    /**
     * Search device and response contents device or service unique name.
     *
     * @param un
     *            device or service unique name
     * @return if find devicedeviceinfo
     */
    DeviceInfo mDeviceInfo;
    public DeviceInfo searchDevice(String un) {
        // It is reset first so that a search that finds nothing returns null, not an earlier
        // result.
        mDeviceInfo = null;
        search(un, SSDP_UUID_TOTAL_TIMEOUT, new SsdpHandler() {
                @Override
                public boolean onFindDevice(SsdpClient client,
                                            SsdpResponse response, Object param) {
                    boolean ret = true;
                    // The description is fetched over HTTP from inside the discovery callback.
                    mDeviceInfo = createDeviceInfo(response.getLocation(), response.getIpAddress());
                    if (mDeviceInfo == null) {
                        ret = false;
                    }
                    else {
                        mDeviceInfo.setIconInfoList(response.getIconList());
                    }
                    return ret;
                }
            }, this);

        return mDeviceInfo;
    }

    /**
     * Search device and return its IP address.
     *
     * @param deviceid
     *            device or service unique name
     * @return IP address of the found device
     */
    String mIpAddress;
    public String getIpAddress(String deviceid) {
        String deviceidname = "";

        // An empty id skips the search and returns "" at once.
        if (!"".equals(deviceid)) {
            // It is reset so a failed search yields "" rather than the previous address.
            mIpAddress = "";
            search(deviceid, SSDP_UUID_TOTAL_TIMEOUT, new SsdpHandler() {
                    @Override
                    public boolean onFindDevice(SsdpClient client,
                                            SsdpResponse response, Object param) {
                        mIpAddress = response.getIpAddress();
                        return true;
                    }
                }, this);
            deviceidname = mIpAddress;
        }

        return deviceidname;
    }

    /**
     * Create DeviceInfo with device description URL.
     *
     * @param dd
     *            Device description URL
     * @param ip
     *            IP address of the device
     * @return Created DeviceInfo
     */
    public DeviceInfo createDeviceInfo(String dd, String ip) {
        DeviceInfo info = null;
        // An empty URL returns null with no request made.
        if (!"".equals(dd)) {
            try {
                String xml = mHttpClient.httpGet(dd, DEVICE_DESCRIPTION_TIMEOUT);
                TagItem tag = XMLParser.parseXML(xml);
                info = createDeviceInfo(tag);
                if (info != null) {
                    info.setIpAddress(ip);
                    if ("".equals(info.getBaseUrl())) {
                        int buEnd = dd.indexOf("/", "http://".length());
                        info.setBaseUrl(dd.substring(0, buEnd));
                    }
                }
            }
            catch (HttpException e) {
                // HTTP failure is reported as null, the same as a description that does not parse.
                info = null;
            }
        }
        return info;
    }

    /**
     * Create search message to remote device
     *
     * @param st
     *            type of remote service
     * @return Search request
     */
    StringBuilder createSsdpRequest(String st) {
        StringBuilder sb = new StringBuilder();
        sb.append("M-SEARCH * HTTP/1.1\r\n");
        sb.append("HOST: " + SSDP_ADDRESS + ":" + SSDP_PORT + "\r\n");
        sb.append("MAN: \"ssdp:discover\"\r\n");
        sb.append("MX: " + SSDP_SEARCH_MX + "\r\n");
        sb.append("ST: " + st + "\r\n");
        // The empty line ends the header block, as HTTP-style messages require.
        sb.append("\r\n");
        return sb;
    }

    private boolean checkServiceType(com.draratro.scalar.lib.devicediscover.ssdpclient.DeviceInfo pInfo, String type) {
        boolean result = false;
        // True when any service of the device has exactly the given type.
        for (int i = 0; i < pInfo.Service.length; i++) {
            if (type.equals(pInfo.Service[i].ServiceType)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * All of processes to send M-SEARCH and receive response with SSDP.
     * 
     * @param searchTarget
     *            Service/device type to search.
     * @param totalTimeOutMsec
     *            Total timeout in msec.
     * @param handler
     *            Handler to accept response of M-SEARCH
     * @param param
     *            Third parameter of handler.
     * @return RETURN_TYPE_CANCEL if it has been canceled, otherwise
     *         RETURN_TYPE_SUCCESS.
     */
    synchronized int search(String searchTarget, int totalTimeOutMsec, SsdpHandler handler, Object param) {
        int ret = RETURN_TYPE_SUCCESS;

        DevLog.d(TAG, "search() called, netIf: " + mNetIf);

        long currentTimeMillis = System.currentTimeMillis();

        final DeviceDiscover deviceDiscover = new DeviceDiscover(mNetIf, searchTarget);
        DevLog.d(TAG, "DeviceDiscover: Initialize");
        deviceDiscover.Initialize();

        DevLog.d(TAG, "DeviceDiscover: setCallback");

        deviceDiscover.SetDeviceStatusCallback(new DeviceDiscover.OnNotifyDeviceStatusListener() {
            @Override
            public void OnNotifyDeviceStatus(int notification, DeviceUpdateInfo devInfo) {

                // Get DeviceInfo

                com.draratro.scalar.lib.devicediscover.ssdpclient.DeviceInfo info;

                // An exact device id match ends the search after the handler runs, whatever it
                // returns.
                if (searchTarget.equals(devInfo.DeviceId) && !mIsCanceled) {
                    info = deviceDiscover.GetDeviceInfo(devInfo.DeviceId);

                    DevLog.d(TAG, "detected device, " + info.DeviceId);
                    DevLog.d(TAG, "IP address: " + info.IpAddress);

                    SsdpResponse response = new SsdpResponse();
                    response.setIpAddress(info.IpAddress);
                    response.setLocation(info.DeviceDescriptionURL);
                    response.setIconList(info.IconList);

                    if (handler != null) {
                        if (handler.onFindDevice(mInstance, response, param)) {
                            // discover complete
                        } else {
                            // search next
                        }
                    }
                    // Setting the flag here is what makes the polling loop below leave with
                    // RETURN_TYPE_CANCEL, even after a successful find.
                    mIsCanceled = true;

                } else {
                    info = deviceDiscover.GetDeviceInfo(devInfo.DeviceId);
                    // A service type match reports the device but does not end the search, so
                    // several devices can be reported until the timeout.
                    if (checkServiceType(info, searchTarget) && !mIsCanceled) {
                        // for IRCC
                        DevLog.d(TAG, "detected IRCC device, " + info.DeviceId);
                        DevLog.d(TAG, "IP address: " + info.IpAddress);

                        SsdpResponse response = new SsdpResponse();
                        response.setIpAddress(info.IpAddress);
                        response.setLocation(info.DeviceDescriptionURL);
                        response.setIconList(info.IconList);

                        if (handler != null) {
                            if (handler.onFindDevice(mInstance, response, param)) {
                                // discover complete
                            } else {
                                // search next
                            }
                        }
                    }
                }
            }
        });

        DevLog.d(TAG, "DeviceDiscover: start");
        deviceDiscover.Start();

        // The flag is cleared after Start, so a cancel made before this point is lost.
        mIsCanceled = false;
        // This loop busy-waits without sleeping until cancel or the total timeout, holding the
        // method's lock throughout.
        while (true) {
            if (mIsCanceled) {
                ret = RETURN_TYPE_CANCEL;
                break;
            }
            else if (totalTimeOutMsec < (System.currentTimeMillis() - currentTimeMillis)) {
                DevLog.d(TAG, "SSDP Total Timeout");
                break;
            }
        }

        DevLog.d(TAG, "DeviceDiscover: stop");
        // Stop and Finalize run on both exits so the discovery module is always released.
        deviceDiscover.Stop();
        DevLog.d(TAG, "DeviceDiscover: finalize");
        deviceDiscover.Finalize();
        DevLog.d(TAG, "DeviceDiscover: finish");
        return ret;
    }

    /**
     * All of processes to send M-SEARCH and receive response with SSDP.
     *
     * @param strSt
     *            Service/device type to search.
     * @param totalTimeOutMsec
     *            Total timeout in msec.
     * @param handler
     *            Handler to accept response of M-SEARCH
     * @param param
     *            Third parameter of handler.
     */
    private void sendMsearch(String strSt, int totalTimeOutMsec, SsdpHandler handler, Object param) {
        long currentTimeMillis = System.currentTimeMillis();

        int tryNum = 0;

        DatagramSocket socket;
        mIsCanceled = false;
        StringBuilder ssdpRequestPacket;
        DatagramPacket sendPacket;
        DatagramPacket receivePacket;
        try {
            socket = new DatagramSocket();
            byte[] buff = new byte[PACKET_BUFF_SIZE];
            receivePacket = new DatagramPacket(buff, buff.length);
            InetSocketAddress remoteAddress = new InetSocketAddress(SSDP_ADDRESS, SSDP_PORT);

            ssdpRequestPacket = createSsdpRequest(strSt);
            byte[] strPacket = ssdpRequestPacket.toString().getBytes();
            sendPacket = new DatagramPacket(strPacket, strPacket.length, remoteAddress);
            DevLog.d(TAG, "send:\n" + ssdpRequestPacket.toString());
            socket.send(sendPacket);
            DevLog.d(TAG, "receiving");

            while (true) {
                if (mIsCanceled) {
                    break;
                } else {
                    // Each retry shortens the receive timeout by one second: 5000, 4000, 3000,
                    // 2000, then 1000 ms.
                    socket.setSoTimeout(SSDP_SINGLE_SEARCH_TIMEOUT - (1000 * tryNum));
                    try {
                        socket.receive(receivePacket);
                        String res2 = new String(receivePacket.getData(), 0, receivePacket.getLength());
                        DevLog.d(TAG, res2);
                        String resSt = getDDString(res2, "ST: ");
                        if (strSt.equals(resSt)) {
                            SsdpResponse response = new SsdpResponse();
                            response.setIpAddress(createIpAddressString(receivePacket.getAddress().getAddress()));
                            response.setLocation(getDDString(res2, "LOCATION: "));
                            if (handler != null) {
                                if (handler.onFindDevice(this, response, param)) {
                                    // discover complete
                                    break;
                                } else {
                                    // search next
                                }
                            }
                        }
                    } catch (IOException e) {
                        // A receive timeout is not an error; the loop goes on to the total timeout
                        // check.
                        DevLog.d(TAG, "Time Out");
                    }
                    if (totalTimeOutMsec < (System.currentTimeMillis() - currentTimeMillis)) {
                        DevLog.d(TAG, "SSDP Total Timeout");
                        break;
                    } else {

                        // At most four extra M-SEARCH packets are sent after the first one.
                        if (tryNum < 4) {
                            DevLog.d(TAG, "retry send:\n" + ssdpRequestPacket.toString());
                            socket.send(sendPacket);
                            DevLog.d(TAG, "receiving");
                            tryNum++;
                        }
                    }
                }
            }
            socket.close();
            mIsCanceled = false;
        } catch (IOException e) {
            DevLog.e(TAG, "SSDP socket exception");
            return;
        }

    }

    /**
     * Power ON by IP address
     *
     * @param un
     *            device or service unique name
     * @return if receive device response
     */
    boolean mIsReceiveResponse;
    public boolean receiveSsdpResponse(String un) {
        mIsReceiveResponse = false;

        // Up to WOL_SEARCH_TRY searches of 30000 ms each are made.
        for (int i = 0; i < WOL_SEARCH_TRY; i++) {
            DevLog.d(TAG, "M-Search Retry count: " + i);
            int ret = search(un, 30 * 1000, new SsdpHandler() {
                    @Override
                    public boolean onFindDevice(SsdpClient client,
                                                SsdpResponse response, Object param) {
                        mIsReceiveResponse = true;
                        return true;
                    }
                }, this);

            // search also returns RETURN_TYPE_CANCEL after an exact id match, so a found device
            // breaks here too.
            if (ret == RETURN_TYPE_CANCEL) {
                DevLog.d(TAG, "cancel");
                break;
            } else if (mIsReceiveResponse) {
                DevLog.d(TAG, "power on");
                break;
            }
        }

        return mIsReceiveResponse;
    }

    /**
     * Get string content after the label.
     *
     * @param target
     * @param label
     * @return string
     */
    String getDDString(String target, String label) {
        String string;
        int labelIndex = target.indexOf(label);
        // Without the label, start stays -1 and the result is "".
        int start = labelIndex == -1 ? -1 : labelIndex + label.length();
        // The value runs up to the next CRLF; a value with no CRLF after it gives "".
        int end = target.indexOf("\r\n", start);
        if (start == -1 || end == -1) {
            string = "";
        } else {
            string = target.substring(start, end);
        }
        return string;
    }

    /**
     * Create DeviceInfo based on XML of device description.
     *
     * @param tag
     *            Tag of xml
     * @return Created DeviceInfo
     */
    DeviceInfo createDeviceInfo(TagItem tag) {
        DeviceInfo info = null;
        // Only a document with a "root" element and a "device" child gives a DeviceInfo; otherwise
        // the result is null.
        if (!"root".equals(tag.getName())) {
            info = null;
        } else {
            TagItem deviceTag = tag.getChild("device");
            if (deviceTag == TagItem.NULL_TAG) {
                info = null;
            } else {
                info = new DeviceInfo();
                TagItem fnTag = deviceTag.getChild("friendlyName");
                info.setFriendlyName(fnTag.getBody());

                TagItem modelTag = deviceTag.getChild("modelName");
                info.setModelName(modelTag.getBody());

                TagItem udnTag = deviceTag.getChild("UDN");
                info.setUdn(udnTag.getBody());

                // Missing tags are read from TagItem.NULL_TAG, so absent fields take whatever body
                // that object returns.
                TagItem unrDeviceInfoTag = deviceTag.getChild("X_UNR_DeviceInfo");

                TagItem unrVerTag = unrDeviceInfoTag.getChild("X_UNR_Version");
                info.setUnrVersion(unrVerTag.getBody());

                TagItem cersUrlTag = unrDeviceInfoTag.getChild("X_CERS_URL");
                info.setCersUrl(cersUrlTag.getBody());

                TagItem cersActionListUrlTag = unrDeviceInfoTag.getChild("X_CERS_ActionList_URL");
                info.setCersActionListUrl(cersActionListUrlTag.getBody());

                TagItem remoteTypeTag = unrDeviceInfoTag.getChild("X_Remote_Type");
                info.setRemoteType(remoteTypeTag.getBody());

                TagItem serviceListTag  = deviceTag.getChild("serviceList");
                for(TagItem serviceTag: serviceListTag.getChildList("service")) {
                    TagItem serviceIdTag = serviceTag.getChild("serviceId");
                    if(serviceIdTag.getBody().equals("urn:schemas-sony-com:serviceId:IRCC")) {
                        TagItem controlURLTag = serviceTag.getChild("controlURL");
                        info.setIrccControlUrl(controlURLTag.getBody());
                    } else if (serviceIdTag.getBody().equals(SSDP_DMR_SERVICE_ID)) {
                        info.setDmr(true);
                    }
                }

                // It is left empty here so createDeviceInfo(String, String) can derive it from the
                // description URL.
                info.setBaseUrl("");

                // for MTV
                TagItem s2mtvBaseUrlTag  = deviceTag.getChild("X_S2MTV_DeviceInfo").getChild("X_S2MTV_BaseURL");
                if (s2mtvBaseUrlTag != TagItem.NULL_TAG) {
                    info.setS2MTVBaseUrl(s2mtvBaseUrlTag.getBody());
                } else {
                    info.setS2MTVBaseUrl("");
                }
                DevLog.d(TAG, "S2MTV BaseURL : " + info.getS2MTVBaseUrl());
                // RDIS
                TagItem rdisPortTag  = deviceTag.getChild("X_RDIS_DeviceInfo").getChild("X_RDIS_ENTRY_PORT");
                if (rdisPortTag != TagItem.NULL_TAG) {
                    info.setRdisPort(rdisPortTag.getBody());
                } else {
                    info.setRdisPort("");
                }

                TagItem rdisSessionTag = deviceTag.getChild("X_RDIS_DeviceInfo").getChild("X_RDIS_SESSION_CONTROL");
                if (rdisSessionTag != TagItem.NULL_TAG) {
                    if (rdisSessionTag.getBody().equals("false")) {
                        info.setRdisSessionControl(false);
                    } else {
                        info.setRdisSessionControl(true);
                    }
                } else {
                    // Session control defaults to true; only the exact body "false" turns it off.
                    info.setRdisSessionControl(true);
                }

                TagItem rdisVerTag = deviceTag.getChild("X_RDIS_DeviceInfo").getChild("X_RDIS_Version");
                if (rdisVerTag != TagItem.NULL_TAG) {
                    info.setRdisVersion(rdisVerTag.getBody());
                }
            }
        }
        return info;
    }

    String createIpAddressString(byte[] hostIp) {
        String ip;
        if (hostIp == null) {
            ip = "";
        }
        else {
            boolean isFirst = true;
            StringBuilder builder = new StringBuilder();
            // Each byte is printed in dotted decimal, which reads right only for 4-byte IPv4
            // addresses.
            for (byte segment : hostIp) {
                if (isFirst) {
                    isFirst = false;
                }
                else {
                    builder.append(".");
                }
                // The mask turns signed bytes into 0 to 255, so a byte of -64 prints as 192.
                int num = segment & 0xff;
                builder.append(num);
            }
            ip = builder.toString();
        }
        return ip;
    }
}
