/*
 * Fetches the current time from public NTP servers on a background thread and hands the result
 * back to the caller's thread. getNtpTime(notify) starts a cancellable worker that queries a first
 * host and falls back to a second. The worker then posts either the time or a cancel marker
 * through a Handler, which calls the listener and clears the worker from the ThreadManager. The
 * int it returns is the id that cancelThread takes. A failed query delivers 0 through
 * onGetTimeNotify rather than an error.
 */
package com.draratro.seconddisplay.common.ntp;

import android.net.SntpClient;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.thread.MyThread;
import com.draratro.seconddisplay.common.thread.ThreadManager;

public class NtpClient {
    private static final String TAG = NtpClient.class.getSimpleName();

    private static final String FIRST_HOST  = "time-nw.nist.gov";
    private static final String SECOND_HOST = "ntp.nasa.gov";
    private static final int TIME_OUT       = 2000;

    private SntpClient mSntpClient = new SntpClient();
    private ThreadManager mThreadManager = ThreadManager.getInstance();

    /**
     * When true, the server time is moved forward by the time elapsed since the response was
     * received; when false, the raw server time is returned.
     */
    private boolean mUseReference;

    public NtpClient(boolean useReference) {
        mUseReference = useReference;
    }

    public int getNtpTime(final GetNtpTimeNotify notify) {
        Handler handle;

        // The no-argument Handler binds to the Looper of the thread calling this method, so that
        // thread must have one, and the listener runs on it.
        handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    DevLog.d(TAG, "ReturnType.CANCEL: notify.onCancelNotify()");
                    notify.onCancelNotify();
                } else {
                    notify.onGetTimeNotify((Long) msg.obj);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread thread = new MyThread() {
            @Override
            public void run() {
                Message msg;

                msg = Message.obtain();
                // The blocking network query runs before the cancel flag is read, so a cancel only
                // changes which callback fires, not whether the request is made.
                msg.obj = getNtpTime();
                msg.arg1 = (int) getId();

                if (isCancel()) {
                    DevLog.d(TAG, "isCancel()");
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }
                handle.sendMessage(msg);
            }
            
            @Override
            public boolean cancel() {
                setCancelFlag(true);
                return true;
            }
        };

        thread.start();
        return mThreadManager.add(thread);
    }

    public boolean cancelThread(int id) {
        return mThreadManager != null ? mThreadManager.cancel(id) : false;
    }

    private long getNtpTime() {
        long deviceTime = 0;

        if (connect()) {
            if (mUseReference) {
                // Example: a server time of 1,000,000 ms taken at elapsed 5,000 ms and read now at
                // 5,300 ms gives 1,000,300 ms.
                deviceTime = mSntpClient.getNtpTime() + SystemClock.elapsedRealtime()
                        - mSntpClient.getNtpTimeReference();
            } else {
                deviceTime = mSntpClient.getNtpTime();
            }
        }

        return deviceTime;
    }

    /**
     * Each host gets up to TIME_OUT ms, and the second is tried only when the first fails; the
     * SntpClient then holds the values from whichever request succeeded.
     */
    private boolean connect() {
        boolean result = true;

        boolean firstConnect = mSntpClient.requestTime(FIRST_HOST, TIME_OUT);
        if (!firstConnect) {
            boolean secondConnect = mSntpClient.requestTime(SECOND_HOST, TIME_OUT);
            if (!secondConnect) {
                result = false;
            }
        }

        return result;
    }

    public interface GetNtpTimeNotify {
        void onGetTimeNotify(long deviceTime);
        void onCancelNotify();
    }

    private enum ReturnType {
        SUCCESS(0), CANCEL(1);

        ReturnType(int intValue) {
                 mIntValue = intValue;
        }

        private int mIntValue;

        public int toInt() {
            return mIntValue;
        }
    }
}
