/*
 * Sends IRCC remote-control codes to a device as SOAP X_SendIRCC posts over HTTP, through one
 * worker thread that the constructor starts. The send methods wrap codes in Ircc objects, put them
 * on a bounded queue and interrupt the worker. The worker takes each item, posts its Base64 code
 * with send and reports each post result to the registered IrccNotify listeners. A start is
 * followed by repeat codes about once a second until another item arrives, and a stop is posted
 * only if repeating had begun. release ends the worker by clearing the queue and setting the exit
 * flag.
 */
package com.draratro.seconddisplay.common.ircc;

import com.draratro.seconddisplay.common.http.HttpClient;
import com.draratro.seconddisplay.common.http.HttpException;
import com.draratro.seconddisplay.common.http.HttpResponse;
import com.draratro.seconddisplay.common.log.DevLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * IRCC Client Interface class
 *
 */
public class IrccClient {
    private static final String TAG = IrccClient.class.getSimpleName();

    /**
     * The queue holds six items at most; sendStart keeps one of these slots free so the matching
     * stop can still be queued.
     */
    static final int CODE_QUEUE_CAPACITY = 6;
    static final int IRCC_TIMEOUT = 1000;

    String mUrl; //!< URL
    int mCurrentFormatCode; //!< format code.
    int mCurrentCategoryCode; //!< category code.
    int mCurrentDataCode; //!< data.
    Thread mIrccThread = null;
    HttpClient mHttpClient = new HttpClient();
    List<IrccNotify> mNotifies; //!< notify
    boolean mIsExit; //!< exit flag.
    /**
     * Result of the latest post: reset to OK on success, or set to the exception's response on
     * failure.
     */
    HttpResponse mHttpResponse;

    BlockingQueue<Ircc> mCodeQueue;

    /** Constructor. */
    public IrccClient() {
        // Every post carries these SOAP headers, so send only has to supply the envelope body.
        mHttpClient.addRequestField("content-type", "text/xml; charset=utf-8");
        mHttpClient.addRequestField("soapaction",
                "\"urn:schemas-sony-com:service:IRCC:1#X_SendIRCC\"");
        mIsExit = false;
        mHttpResponse = HttpResponse.OK;
        mNotifies = new ArrayList<IrccNotify>();
        mCodeQueue = new ArrayBlockingQueue<Ircc>(CODE_QUEUE_CAPACITY);

        // The worker runs from construction on and blocks in take until the first code is queued;
        // each post uses whatever URL setIrccUrl last set.
        startThread();
    }

    @Override
    protected void finalize() throws Throwable {
        // release only stops the worker, so calling it again here after an explicit release just
        // clears the queue and interrupts once more.
        release();

        super.finalize();
    }

    /**
     * Create IRCC Thread.
     */
    protected void startThread() {
        mIrccThread = new Thread() {
            public void run() {
                IrccThreadRun();
                DevLog.d(TAG, "##### IRCC Thread End #####");
            }
        };

        mIrccThread.start();
    }

    /**
     * Finish IRCC Thread.
     */
    protected void stopThread() {
        if (mIrccThread != null) {
            // Pending codes are dropped first so the worker has nothing left to post when it
            // wakes.
            mCodeQueue.clear();

            mIsExit = true;
            // The interrupt ends a blocking take or the one-second sleep, so the loop tests
            // mIsExit and returns.
            mIrccThread.interrupt();
        }
    }

    /**
     * Clean up instance.
     */
    public void release() {
        stopThread();
    }

    /**
     * Set IRCC URL.
     * @param url IRCC URL.
     */
    public void setIrccUrl(String url) {
        mUrl = url;
    }

    /**
     * Add notify.
     * @param notify notify.
     */
    public void addNotify(IrccNotify notify) {
        mNotifies.add(notify);
    }

    /**
     * Remove notify.
     *
     * @param notify notify.
     */
    public boolean removeNotify(IrccNotify notify) {
        return mNotifies.remove(notify);
    }

    /**
     * Set CodeQueue([start] code).
     *
     * @param formatCode format code.
     * @param categoryCode category code.
     * @param dataCode data code.
     * @param frame frame.
     * @param irccResponse Object with information.
     */
    public boolean sendStart(int formatCode, int categoryCode, int dataCode, int frame,
                IrccResponse irccResponse) {
        // A start is refused once five items are queued (capacity 6 minus 1), leaving room for the
        // stop that sendHit queues next; with 4 queued, the start becomes the fifth and the stop
        // the sixth.
        if (mCodeQueue.size() >= CODE_QUEUE_CAPACITY - 1) {
            return false;
        }

        Ircc ircc = new Ircc();
        // irccResponse must be non-null, because send and the interrupt handler below both call
        // getResponseCode on it.
        ircc.setIrcc(formatCode, categoryCode, dataCode, Control.START, frame, irccResponse);

        try {
            mCodeQueue.put(ircc);
        } catch (InterruptedException e) {
            sendNotify(HttpResponse.ApplicationException, irccResponse.getResponseCode());
            return false;
        }

        // Wakes the worker if it is sleeping between repeats, so its repeat loop sees a non-empty
        // queue and ends.
        mIrccThread.interrupt();

        return true;
    }

    /**
     * Set CodeQueue([stop] code).
     *
     * @param formatCode format code.
     * @param categoryCode category code.
     * @param dataCode data code.
     * @param frame frame.
     * @param irccResponse Object with information.
     */
    public boolean sendStop(int formatCode, int categoryCode, int dataCode, int frame,
                IrccResponse irccResponse) {
        // A stop only needs one free slot, so it is accepted until all six are used.
        if (mCodeQueue.size() >= CODE_QUEUE_CAPACITY) {
            return false;
        }

        Ircc ircc = new Ircc();
        ircc.setIrcc(formatCode, categoryCode, dataCode, Control.STOP, frame, irccResponse);

        try {
            mCodeQueue.put(ircc);
        } catch (InterruptedException e) {
            sendNotify(HttpResponse.ApplicationException, irccResponse.getResponseCode());
            return false;
        }

        mIrccThread.interrupt();

        return true;
    }

    /**
     * Set CodeQueue([all stop] code).
     */
    public boolean sendAllStop() {
        // Clearing leaves the all-stop as the only item, and put cannot block on the emptied
        // queue.
        mCodeQueue.clear();

        Ircc ircc = new Ircc();
        ircc.setIrccAllStop();
        try {
            mCodeQueue.put(ircc);
        } catch (InterruptedException e) {
            sendNotify(HttpResponse.ApplicationException, null);
            return false;
        }

        mIrccThread.interrupt();

        return true;
    }

    /**
     * Set CodeQueue ({start} and {stop}].
     *
     * @param formatCode format code.
     * @param categoryCode category code.
     * @param dataCode data code.
     * @param frame frame.
     * @param irccResponse Object with information.
     */
    public boolean sendHit(int formatCode, int categoryCode, int dataCode, int frame,
                IrccResponse irccResponse) {
        // The && short-circuits: if the start is refused, no stop is queued and false is returned.
        return sendStart(formatCode, categoryCode, dataCode, frame, irccResponse) &&
                    sendStop(formatCode, categoryCode, dataCode, frame, irccResponse);
    }

    /**
     * Send IRCC code.
     *
     * @param ircc IRCC code.
     * @param irccResponse Object with information.
     */
    public boolean send(String ircc, IrccResponse irccResponse) {
        // The code goes into IRCCCode unescaped; Base64 text uses only letters, digits, '+', '/'
        // and '=', none of which are special in XML.
        String POST_DATA =
                "<?xml version=\"1.0\"?>\n" +
                "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                "  <s:Body>\n" +
                "    <u:X_SendIRCC xmlns:u=\"urn:schemas-sony-com:service:IRCC:1\">\n" +
                "      <IRCCCode>" + ircc + "</IRCCCode>\n" +
                "    </u:X_SendIRCC>\n" +
                "  </s:Body>\n" +
                "</s:Envelope>\n";

        DevLog.d(TAG, "send code = >" + ircc + "<");

        try {
            // A failed post does not throw out of send; its HttpException response becomes the
            // status passed to the listeners.
            mHttpClient.httpPost(mUrl, POST_DATA, IRCC_TIMEOUT);
            mHttpResponse = HttpResponse.OK;
        } catch (HttpException e) {
            mHttpResponse = e.getResponse();
        }
        sendNotify(mHttpResponse, irccResponse.getResponseCode());

        // Returns true whatever the post result, so callers learn the outcome only through the
        // listeners.
        return true;
    }

    /**
     * Notify listeners of a response.
     *
     * @param response Response.
     * @param responseCode Response code.
     */
    void sendNotify(HttpResponse response, String responseCode) {
        // Listeners run on the calling thread, which for queued codes is the worker thread.
        for (IrccNotify notify : mNotifies) {
            notify.onNotify(response, responseCode);
        }
    }

    /**
     * Ircc Thread Run.
     */
    void IrccThreadRun() {
        // True once a repeat has been posted for the current start; stops are posted only while it
        // is true.
        boolean isReapeting = false;
        while (mIsExit == false) {
            try {
                // Blocks until a send method queues an item.
                Ircc ircc = mCodeQueue.take();
                if (ircc.mControl == Control.START) {
                    DevLog.d(TAG, "send start");
                    String code = ircc.getCode();
                    isReapeting = false;

                    if (send(code, ircc.getIrccResponse())) {
                        // Repeats continue while nothing else is queued; a newly queued item ends
                        // the loop at the next check.
                        while (mIsExit == false && mCodeQueue.size() == 0) {
                            code = ircc.getRepeatCode();
                            DevLog.d(TAG, "send repeat");
                            if (!send(code, ircc.getIrccResponse())) {
                                break;
                            }

                            isReapeting = true;
                            // Checked again after the post so a newly queued item or exit request
                            // skips the one-second wait.
                            if (mIsExit == true || mCodeQueue.size() != 0) {
                                break;
                            }

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // An interrupt from a send method only cuts the wait short; the
                                // loop test then sees the new item.
                                DevLog.d(TAG, "Ircc Thread sleep interrupted");
                            }
                        }
                    }
                } else if (isReapeting == true) {
                    // An all-stop posts nothing here; it only clears the repeating state.
                    if (ircc.isAllStop() == false) {
                        DevLog.d(TAG, "send stop");
                        String code = ircc.getCode();
                        send(code, ircc.getIrccResponse());
                    }
                    isReapeting = false;
                }
            } catch (InterruptedException e) {
                // An interrupt during take just restarts the loop, which exits if mIsExit has been
                // set.
                DevLog.d(TAG, "mCodeQueue interrupted");
            }
        }
    }

    /**
     * IRCC kind.
     *
     */
    public enum Control {
        /**
         * getCode supplies the first byte of the code that Ircc.createIrccCode encodes.
         */
        START(0x00),
        REPEAT(0x01),
        STOP(0x03);

        byte mCode;

        Control(int c) {
            mCode = (byte)c;
        }

        /**
         * Obtain IRCC kind code.
         *
         * @return IRCC code.
         */
        public byte getCode() {
            return mCode;
        }
    }
}
