package com.draratro.seconddisplay.functions.connect;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.UnrClient;

/**
 * Connects a registered device and then, when the record has an enabled sub device (connected
 * display), that sub device; the result of both steps is reported once. A device that supports
 * Wake-on-LAN and is not found is woken and, once it answers, connected again.
 */
public class ConnectDeviceWrapper {

    private static final String TAG = ConnectDeviceWrapper.class.getSimpleName();

    /**
     * Callback of {@link ConnectDeviceWrapper#connect}.
     */
    public interface ConnectDeviceWrapperNotify {

        /**
         * Which step failed: NONE on success, MAIN for the device, SUB for its connected display.
         */
        enum ErrorSequence {
            NONE, MAIN, SUB
        }

        /**
         * Called when the connection has finished.
         *
         * @param resultCode OK on success, else the error of the failed step
         * @param sequence the failed step, NONE on success
         */
        void onConnectDeviceNotify(Response.ResultCode resultCode, ErrorSequence sequence);

        /**
         * Called when the connection was canceled.
         */
        void onCancelNotify();
    }

    /**
     * Connects the device, then its enabled sub device.
     *
     * @param unrClient client
     * @param record device to connect
     * @param notify receives the result on the UI thread
     */
    public static void connect(final UnrClient unrClient, final DeviceRecord record,
            final ConnectDeviceWrapperNotify notify) {
        // Waking is tried only for a device that supports Wake-on-LAN, and only on this first
        // attempt.
        connect(unrClient, record, record.isWolSupport(), notify);
    }

    private static void connect(final UnrClient unrClient, final DeviceRecord record,
            final boolean isToWake, final ConnectDeviceWrapperNotify notify) {
        unrClient.connectDevice(record, new UnrClient.ConnectDeviceNotify() {
            @Override
            public void onConnectDeviceNotify(boolean result, Response.ResultCode errorCode) {
                DevLog.d(TAG, "main device connected: " + result + " " + errorCode);
                final DeviceRecord subDevice = record.getSubDevice();
                // Only SsdpError (not found) leads to waking; every other failure is reported as a
                // MAIN error.
                if (!result && isToWake && Response.ResultCode.SsdpError == errorCode) {
                    wake(unrClient, record, notify);
                } else if (!result) {
                    notify.onConnectDeviceNotify(errorCode,
                            ConnectDeviceWrapperNotify.ErrorSequence.MAIN);
                } else if (record.isSubDeviceEnable() && subDevice != null) {
                    connectSubDevice(unrClient, record, subDevice, notify);
                } else {
                    notify.onConnectDeviceNotify(Response.ResultCode.OK,
                            ConnectDeviceWrapperNotify.ErrorSequence.NONE);
                }
            }

            @Override
            public void onCancelNotify() {
                notify.onCancelNotify();
            }
        });
    }

    /**
     * Sends the Wake-on-LAN packet to a device that was not found; once the device answers the
     * search it is connected again, else it stays not found.
     */
    private static void wake(final UnrClient unrClient, final DeviceRecord record,
            final ConnectDeviceWrapperNotify notify) {
        unrClient.sendWolPacket(record, new UnrClient.SendWolPacketNotify() {
            @Override
            public void onFinishNotify(boolean result, Response.ResultCode errorCode) {
                DevLog.d(TAG, "main device woken: " + result + " " + errorCode);
                if (result) {
                    // isToWake is false on the retry, so a second SsdpError is reported instead of
                    // waking again; at most one wake per connect.
                    connect(unrClient, record, false, notify);
                } else {
                    // A failed wake is always reported as SsdpError, whatever sendWolPacket
                    // returned, so the user sees the not-found message.
                    notify.onConnectDeviceNotify(Response.ResultCode.SsdpError,
                            ConnectDeviceWrapperNotify.ErrorSequence.MAIN);
                }
            }

            @Override
            public void onCancelNotify() {
                notify.onCancelNotify();
            }
        });
    }

    private static void connectSubDevice(UnrClient unrClient, DeviceRecord record,
            DeviceRecord subDevice, final ConnectDeviceWrapperNotify notify) {
        unrClient.connectSubDevice(record, subDevice, new UnrClient.ConnectDeviceNotify() {
            @Override
            public void onConnectDeviceNotify(boolean result, Response.ResultCode errorCode) {
                DevLog.d(TAG, "sub device connected: " + result + " " + errorCode);
                if (result) {
                    notify.onConnectDeviceNotify(Response.ResultCode.OK,
                            ConnectDeviceWrapperNotify.ErrorSequence.NONE);
                } else {
                    // The main device stays connected; SUB tells the caller only the connected
                    // display failed.
                    notify.onConnectDeviceNotify(errorCode,
                            ConnectDeviceWrapperNotify.ErrorSequence.SUB);
                }
            }

            @Override
            public void onCancelNotify() {
                notify.onCancelNotify();
            }
        });
    }
}
