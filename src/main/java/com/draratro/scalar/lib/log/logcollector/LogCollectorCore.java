package com.draratro.scalar.lib.log.logcollector;

import com.draratro.scalar.lib.log.configuration.LogConfig;
import com.draratro.scalar.lib.log.configuration.UploadOption;
import com.draratro.scalar.lib.log.eventmanager.EventManager;
import com.draratro.scalar.lib.log.format.logdata.LogData;
import com.draratro.scalar.lib.log.format.logdata.LogSet;
import com.draratro.scalar.lib.log.storagemanager.ConfigStorageManager;
import com.draratro.scalar.lib.log.storagemanager.LogDatabase;
import com.draratro.scalar.lib.log.storagemanager.LogStorageManager;
import com.draratro.scalar.lib.log.uploadmanager.Sender;
import com.draratro.scalar.lib.log.util.ShowDebugLog;
import com.draratro.scalar.lib.log.util.ThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class LogCollectorCore {

  // Log Add callback
  private static final int TYPE_STORE = 0;
  // Log Upload callback
  private static final int TYPE_UPLOAD = 1;
  // Debug callback
  private static final int TYPE_DEBUG = 3;
  // Upload based on Size
  public static final int UPLOADMODE_SIZE = 2;
  // StorageThread and NetworkThread job queue size
  private static final int THREAD_JOBQUEUE_SIZE = 100;

  // Interface for callback to the application
  private LogStatusNotification result;
  // Used to get Device specific information
  private DeviceImplements deviceImpl;
  // Used to get Application specific information
  private ApplicationImplements appImpl;
  // Application ID
  private int appID;
  // class handling the logSend operation. Call application implements for
  // application specific send methods.
  private Sender logSend;
  // Ready to close process finished all job in the queue
  private boolean readyToClose;

  // Logs fetched by the storage thread for upload
  private ArrayList<LogData> logDataList;
  // Handle storage of the logs
  private LogStorageManager logStorage;
  // Handle configuration of the Log SDK
  private LogConfig logConfig;

  // Handle System logging status
  private EventManager em;
  // Thread for Network Operations
  private NetworkThread nt;
  // Thread for Storage operations
  private StorageThread st;
  // Number of logs not yet uploaded
  private int logToUploadSize;

	/**
	 * Constructor
	 * @param appID The Application ID
	 * @param deviceImplements The device implements class
	 * @param appImplements The application implements class
	 */
  public LogCollectorCore(int appID, DeviceImplements deviceImplements,
                          ApplicationImplements appImplements){
    this(appID, deviceImplements, appImplements, null);
  }

	/**
	 * Constructor
	 * @param appID the Application ID
	 * @param deviceImplements the device implements class
	 * @param appImplements the application implements class
	 * @param logResult the status notification callback
	 */
  public LogCollectorCore(int appID, DeviceImplements deviceImplements,
                          ApplicationImplements appImplements, LogStatusNotification logResult) {

    Validate.notNull(deviceImplements,
                     "Device Implements cannot be null");
    Validate.notNull(appImplements,
                     "Application Implements cannot be null");
    Validate.notNull(appID, "Application id cannot be null");;
    Validate.positive(appID, "APP ID cannot be negative");

    this.deviceImpl = deviceImplements;
    this.appImpl = appImplements;
    this.appID = appID;
    this.result = logResult;

    DebugLog debuglog = deviceImpl.getDebugLog();
    ShowDebugLog.setDebugLog(debuglog);

    // Prepare the database
    LogDatabase db = deviceImpl.getNewDatabase();
    ConfigStorageManager configStorage = new ConfigStorageManager(this.appID, db);
    logConfig = new LogConfig(configStorage);
    readyToClose = false;
    // Set Maximum Database Size
    int mxSize = deviceImpl.getMaxDatabaseSize();
    logStorage   = new LogStorageManager(this.appID, db, mxSize);

    em = new EventManager(this, this.deviceImpl);

    initialize();

  }

  /**
   * Constructor with injected dependencies
   */
  protected LogCollectorCore(int appID, DeviceImplements deviceImplements,
                          ApplicationImplements appImplements, LogStatusNotification logResult,
                          LogConfig config, LogStorageManager logStorage, EventManager em) {

    Validate.notNull(deviceImplements,
                     "Device Implements cannot be null");
    Validate.notNull(appImplements,
                     "Application Implements cannot be null");
    Validate.notNull(appID, "Application id cannot be null");
    Validate.notNull(config, "LogConfig cannot be null");
    Validate.notNull(logStorage, "LogStorageManager cannot be null");
    Validate.notNull(em, "EventManager cannot be null");

    this.deviceImpl = deviceImplements;
    this.appImpl = appImplements;
    this.appID = appID;
    this.result = logResult;
    this.logConfig = config;
    this.logStorage = logStorage;
    this.em = em;

    readyToClose = false;

    initialize();

  }

  /**
   * Close the LogCollector once the job queues are empty.
   */
  public void close() {
    ShowDebugLog.d("LOG", "SonyLogCore::close closing");
    // Only flags the storage thread. The actual shutdown happens later, inside the network
    // thread's job.
    st.readyToClose();

  }

  private int initialize() {
    logSend = appImpl.getSender();

    st = new StorageThread();
    nt = new NetworkThread();

    //Reset WaitingForSend to 0
    st.resetUpload();

    // Announces the current mode and upload settings to the event manager once the threads exist.
    em.event(EventManager.EVENT_CONFIG_CHANGE);

    return 1;

  }

  private void returnStatus(int timeid, long timestamp, int type, int status,
                            boolean isdelete) {

    // For uploads, status 0 either deletes the log (isdelete) or marks it with upload state 2.
    // Status 1 always deletes it. Any other status leaves storage unchanged.
    if (type == TYPE_UPLOAD) {
      if (status == 0) {
        // isdelete is true only when the sender returned 1 or the log was rejected as invalid.
        if (isdelete) { // delete after send only if Server Accepted the Logs
          deleteFromStorage(timestamp, timeid);
        }
        else { // Set UPLOADED to 2 after sending
          sendAtStart(timestamp, timeid);
        }
        em.event(EventManager.EVENT_CONTINUE);
        if (result != null) {
          result.status(timestamp, LogStatusNotification.TYPE_UPLOAD, status);
        }
      }
      else if (status == 1) {
        // delete the log, can't be uploaded.
        deleteFromStorage(timestamp, timeid);
        em.event(EventManager.EVENT_CONTINUE);
        if (result != null) {
          result.status(timestamp, LogStatusNotification.TYPE_UPLOAD, status);
        }

      }
      else {

        em.event(EventManager.EVENT_UPLOADFAIL);
        if (result != null) {
          result.status(timestamp, LogStatusNotification.TYPE_UPLOAD, status);
          
        }
      }
    }
    else if (type == TYPE_STORE) { // it's add to storage or store
      if (status == 0) {
        em.event(EventManager.EVENT_STOREADD);
        if (result != null) {
          result.status(timestamp, LogStatusNotification.TYPE_STORE, status);
        }
      }
      else {
        ShowDebugLog.d("LOG", "SonyLogCore::returnAdd Log Store failed");
        if (result != null) {
          result.status(timestamp, LogStatusNotification.TYPE_STORE, status);
        }
      }

    }

    else if (type == TYPE_DEBUG) {
      if (result != null) {
        // For debug callbacks, timeid is passed through in the status slot.
        result.status(timestamp, LogStatusNotification.TYPE_DEBUG, timeid);
      }
    }

  }

  private void sendAtStart(long timestamp, int timeid) {
    ShowDebugLog.d("LOG", "SonyLogCore::sendAtStart set upload to 2 job");
    st.tSendAtStart(timestamp, timeid);
  }

  public DeviceImplements getDeviceImplements() {
    return deviceImpl;
  }

  public int add(LogData log) {

    int ret = LogCollector.SL_NG_INVALIDPARAMETER;

    ShowDebugLog.d("LOG", "SonyLogCore::add called");
    if (log == null) {
      return ret;
    }

    // Logs are accepted only in mode 1. In any other mode, add returns 6 and nothing is queued.
    int mode = getMode();
    if (mode == LogCollector.LOGMODE_ON) {

      // add stamps the log time from the device clock before queueing. store() keeps the caller's
      // logTime.
      log.logTime = deviceImpl.getTimeInMilli();
      boolean ok = st.tAdd(log);

      if (ok == false) { // job could not be added to queue
        ShowDebugLog.d("LOG", "SonyLogCore::add could not add log");
        // 2 means the storage job queue (100 slots) was full.
        ret = LogCollector.SL_NG_QUEUEFULL;
      }
      else {
        ret = LogCollector.SL_OK;
      }
    }
    else {
      ret = LogCollector.SL_NG_LOGMODEOFF;
    }
    return ret;
  }

  public int getMode() {
    return logConfig.getMode();
  }

  public int clearStorage() {
    int ret = LogCollector.SL_NG_QUEUEFULL;

    boolean ok = st.tClear();

    if (ok) { // clear added to job queue.
      ret = LogCollector.SL_OK;
      ShowDebugLog.d("LOG", "SonyLogCore::clearStorage Clear added to job queue.");;
    }

    return ret;
  }

  public int setMode(int newMode) {
    int ret = LogCollector.SL_NG_INVALIDPARAMETER;
    // Only modes 0 and 1 are accepted; anything else returns 1.
    if (newMode == LogCollector.LOGMODE_OFF || newMode == LogCollector.LOGMODE_ON) {
      int mode = logConfig.getMode();
      // Setting the current mode again returns 0 without writing the config or raising an event.
      if (mode == newMode) {
        ret = LogCollector.SL_OK;
      }
      else {

        ret = logConfig.setMode(newMode);
        if (ret == 0) {
          em.event(EventManager.EVENT_CONFIG_CHANGE);
        }
      }
    }

    return ret;
  }

	/**
	 * Queue one log for upload by the network thread
	 * @param log data to be uploaded
	 * @return 0 on success, errors otherwise
	 */
  public int upload(LogData log) {
    int ret = LogCollector.SL_NG_INVALIDPARAMETER;

    if (log != null) {
      int mode = logConfig.getMode();
      // Mode 0 refuses uploads with 6. Any other mode queues the upload.
      if (mode == LogCollector.LOGMODE_OFF) {
        ret = LogCollector.SL_NG_LOGMODEOFF;
      }
      else {
        boolean success = nt.upload(log);
        if (success == false) { //couldn't add to network job queue
          ret = LogCollector.SL_NG_QUEUEFULL;
        }
        else {
          ret = LogCollector.SL_OK;
        }
      }

    }
    return ret;
  }

	/**
	 * Queue multiple logs for upload by the network thread
	 * @param logs data ArrayList to be uploaded
	 * @return 0 on success, errors otherwise
	 */
  public int upload(ArrayList<LogData> logs) {
    int ret = LogCollector.SL_NG_INVALIDPARAMETER;

    if (logs != null) {
      int mode = logConfig.getMode();
      if (mode == LogCollector.LOGMODE_OFF) {
        ret = LogCollector.SL_NG_LOGMODEOFF;
      }
      else {
        boolean success = nt.upload(logs);
        if (success == false) {
          ret = LogCollector.SL_NG_QUEUEFULL;
        }
        else {
          ret = LogCollector.SL_OK;
        }
      }

    }
    return ret;
  }

	/**
	 * Store a log to the storage
	 * @param log the data to be stored
	 * @return 0 on success, errors otherwise
	 */
  public int store(LogData log) {
    int ret = LogCollector.SL_NG_INVALIDPARAMETER;

    if (log != null) {
      int mode = logConfig.getMode();
      if (mode == LogCollector.LOGMODE_OFF) {
        ret = LogCollector.SL_NG_LOGMODEOFF;
      }
      else {
        boolean success = st.tAdd(log);
        if (success == false) {
          ret = LogCollector.SL_NG_QUEUEFULL;
        }
        else {
          ret = LogCollector.SL_OK;
        }
      }

    }
    return ret;
  }

	/**
	 * Get not uploaded logs from storage for uploading.
	 * It's blocking.
	 * @return The logs to be uploaded
	 */
  public synchronized ArrayList<LogData> getUpload() {

    ArrayList<LogData> list = null;

    Object obj = new Object();
    boolean pushed = false;;
    // The caller holds this lock before queueing the job, so the storage thread cannot reach
    // notifyAll on it until wait() below releases the lock. The wake-up therefore cannot arrive
    // before the caller starts waiting.
    synchronized (obj) {
      try {
        pushed = st.tGetUpload(obj);
        if (pushed) {
          // Wait only if the job was queued. If the queue was full, nobody will ever notify this
          // lock.
          obj.wait();
        }
      }
      catch (InterruptedException e) {
        ShowDebugLog.logStackTrace(e);
      }
    }
    // The storage thread writes the result into the shared logDataList before it notifies. A
    // rejected job gives null, not a list left over from an earlier call.
    if (pushed) {
      list = logDataList;
    }
    return list;

  }

	/**
	 * Get not uploaded logs from storage for uploading.
	 * It's blocking.
	 * @param count the number of logs
	 * @return The logs to be uploaded
	 */
  public synchronized ArrayList<LogData> getUpload(int count) {

    ArrayList<LogData> list = null;
    if (count > 0) {
      Object obj = new Object();
      boolean pushed = false;;
      synchronized (obj) {
        try {
          // count must be positive here. The storage thread treats other <= 0 as a request with no
          // count limit.
          pushed = st.tGetUpload(obj, count);
          if (pushed) {
            obj.wait();
          }
        }
        catch (InterruptedException e) {
          ShowDebugLog.logStackTrace(e);
        }
      }
      if (pushed) {
        list = logDataList;
      }

    }
    return list;

  }

	/**
	 * Get not uploaded logs from storage for uploading until certain time
	 * It's blocking.
	 * @param timeStamp is the time in unix milliseconds
	 * @param count the number of logs
	 * @return The logs to be uploaded
	 */
  public synchronized ArrayList<LogData> getUploadUntil(long timeStamp, int count) {
    ArrayList<LogData> list = null;

    if (timeStamp > 0 && count > 0) {
      Object obj = new Object();
      boolean pushed = false;;
      synchronized (obj) {
        try {
          // Called from the network thread during uploadUpto as well as by the application. The
          // call blocks that thread until the storage thread has served the request.
          pushed = st.tGetUploadUntil(timeStamp, count, obj);
          if (pushed) {
            ShowDebugLog.d("LOG", "Thread made to wait: " + Thread.currentThread().getName() + " -- " + obj.toString());
            obj.wait();
          }
        }
        catch (InterruptedException e) {
          ShowDebugLog.logStackTrace(e);
        }
      }
      if (pushed) {
        list = logDataList;
      }
    }
    return list;
  }

	/**
	 * Get not uploaded logs from storage for uploading starting from certain time up until
     * a certain time.
	 * It's blocking.
	 * @return The logs to be uploaded
   * @param prevtimeStamp is the start time in unix milliseconds
   * @param timeStamp is the end time in unix milliseconds
   * @param blockLimit is the number of data to upload
	 */
  public synchronized ArrayList<LogData> getUploadFromUntil(long prevtimeStamp, long timeStamp, int blockLimit) {
    ArrayList<LogData> list = null;

    // The range must be non-negative and ordered, and blockLimit must be positive. Any other input
    // returns null without queueing a job.
    if (prevtimeStamp >= 0 && timeStamp > 0 && timeStamp >= prevtimeStamp && blockLimit > 0) {
      Object obj = new Object();
      boolean pushed = false;;
      synchronized (obj) {
        try {
          pushed = st.tGetUploadFromUntil(prevtimeStamp, timeStamp, blockLimit, obj);
          if (pushed) {
            obj.wait();
          }
        }
        catch (InterruptedException e) {
          ShowDebugLog.logStackTrace(e);
        }
      }
      if (pushed) {
        list = logDataList;
      }
    }
    return list;
  }

  public synchronized int getToUploadSize() {
    // Reset before queueing, so a rejected job makes this return 0 rather than a stale count.
    logToUploadSize = 0;

    Object obj = new Object();
    synchronized (obj) {
      try {
        boolean pushed = st.tGetToUploadSize(obj);
        if (pushed) {
          obj.wait();
        }
      }
      catch (InterruptedException e) {
        ShowDebugLog.logStackTrace(e);
      }
    }

    return logToUploadSize;
  }

	/**
	 * Reset Log service
	 * @return 0 on success, error otherwise
	 */
  public int reset() {
    int ret = clearStorage();
    // The two return codes are summed, so any failure gives a non-zero result. For example, a full
    // queue (2) plus successful defaults (0) gives 2.
    ret += logConfig.setDefaults();
    return ret;
  }

  public int getUploadBlockSize() {
    return logConfig.getLogUploadBlockSize();
  }

	/**
	 * Gets the Upload options 
	 * @return The upload option instance
	 */
  public UploadOption getUploadOption() {
    return logConfig.getUploadOption();
  }

	/**
	 * Sets the Upload options 
	 * @return 0 on success, error otherwise
	 */
  public int setUploadOption(UploadOption option) {

    int ret = LogCollector.SL_NG_INVALIDPARAMETER;
    if (option == null) {
      return ret;
    }

    UploadOption testOption = logConfig.getUploadOption();

    // An identical mode and value returns 0 without storing the option or raising an event.
    if (option.getMode() == testOption.getMode()
        && option.getValue() == testOption.getValue()) {
      ret = LogCollector.SL_OK; // log sdk already set to input value;
      return ret;
    }

    ret = logConfig.setUploadOption(option);
    if (ret == 0) {
      ShowDebugLog.d("LOG", "SonyLogCore::setUploadOption UploadOption set");
      em.event(EventManager.EVENT_CONFIG_CHANGE);
    }

    return ret;
  }

	/**
	 * Set the UPLOADED flag to 1 for one log in the storage
	 * @param time the Timestamp of the log
     * @param timeid the Timeid of the log
	 * @return 0 on success, error otherwise
	 */
  public int setUploaded(long time, int timeid) {
    int ret = LogCollector.SL_NG_INVALIDPARAMETER;

    // Timestamps must be positive, and 0 or less returns 1. timeid is not checked.
    if (time <= 0) {
      return ret;
    }

    // Queued only. 0 means the storage thread will mark the log with upload state 1, not that it
    // already has.
    boolean result = st.tUpdateUploaded(time, timeid);

    if (result) {
      ret = LogCollector.SL_OK;
    }
    else {
      ret = LogCollector.SL_NG_QUEUEFULL;
    }

    return ret;
  }

	/**
	 * Delete a log in the storage
	 * @param time the Log Timestamp
     * @param timeid the Log Timeid
	 * @return 0 on success, error otherwise
	 */
  public int deleteFromStorage(long time, int timeid) {
    int ret = LogCollector.SL_NG_INVALIDPARAMETER;

    if (time <= 0) {
      return ret;
    }

    // Returns 0 once the delete is queued; the row is removed later by the storage thread.
    boolean result = st.tDelete(time, timeid);
    if (result) {
      ret = LogCollector.SL_OK;
    }
    else {
      ret = LogCollector.SL_NG_QUEUEFULL;
    }
    return ret;
  }

  /**
   * delete key from uploaded field of log in storage
   * @param timeId the LogData time id
   * @param logTime the LogData time
   * @param key is the LogSet key
   */
  public int deleteUploadedKey(int timeId,long logTime, String key) {
    // A null key or a non-positive time returns 1 without queueing.
    if (logTime <= 0 || key == null) {
      return LogCollector.SL_NG_INVALIDPARAMETER;
    }
    boolean result = st.tDeleteUploadedKey(timeId, logTime, key);
    if (result) {
      return LogCollector.SL_OK;
    }
    else {
      return LogCollector.SL_NG_QUEUEFULL;
    }

  }

	/**
	 * Queue upload of the stored logs up to a timestamp.
	 * @param timeStamp the Timestamp to get the logs up to it
	 * @return 0 on success, error otherwise
	 */
  public int uploadUpto(long timeStamp) {
    int ret = LogCollector.SL_NG_INVALIDPARAMETER;

    if (timeStamp <= 0) {
      return ret;
    }

    ShowDebugLog.d("LOG", "SonyLogCore::uploadUpto uploadUpto " + timeStamp);

    int mode = logConfig.getMode();
    if (mode == LogCollector.LOGMODE_OFF) {
      ret = LogCollector.SL_NG_LOGMODEOFF;
    }
    else {
      boolean added = nt.tUploadUpto(timeStamp);
      if (added == false) { //couldn't add to the network job queue
        ShowDebugLog.d("LOG", "SonyLogCore::uploadUpto could not uploadUpto ");
        ret = LogCollector.SL_NG_QUEUEFULL;
      }
      else {
        ret = LogCollector.SL_OK;
      }
    }
    return ret;
  }

  public int setDebugMode(int level) {
    int ret = ShowDebugLog.setDebugLevel(level);
    return ret;
  }

  /**
   * Network Thread to handle network operations
   */
  private class NetworkThread extends ThreadManager {

    private BlockingQueue<NetworkThreadData> ldqueue;

    NetworkThread() {
      super("Network");

      int x = getUploadBlockSize();
      // Capacity is the upload block size plus THREAD_JOBQUEUE_SIZE. For example, a block size of
      // 50 gives 150 slots.
      ldqueue = new ArrayBlockingQueue<NetworkThreadData>(x + THREAD_JOBQUEUE_SIZE);
    }

    /**
     * Queues a log for upload
     *
     * @param log The log to be uploaded.
     * @return true if the job was added to the queue.
     */
    public boolean upload(LogData log) {
      NetworkThreadData tld = new NetworkThreadData();
      tld.function = NetworkThreadData.UPLOAD;
      tld.ld = log;
      boolean pushed = ldqueue.offer(tld);
      resume();
      return pushed;
    }

    public boolean tUploadUpto(long timestamp) {
      NetworkThreadData tld = new NetworkThreadData();
      tld.function = NetworkThreadData.UPLOADUPTO;
      tld.timestamp = timestamp;
      boolean pushed = ldqueue.offer(tld);

      resume(); // if job is already complete then resume.

      return pushed;
    }

    /**
     * Queues the logs for upload
     *
     * @param log the logs to be uploaded
     * @return true if ALL the logs were added to the queue, otherwise false.
     */
    public boolean upload(ArrayList<LogData> log) {
      boolean pushed = true;
      Iterator<LogData> lit = log.iterator();
      while (pushed && lit.hasNext()) {
        LogData ld = lit.next();
        NetworkThreadData tld = new NetworkThreadData();
        tld.function = NetworkThreadData.UPLOAD;
        tld.ld = ld;
        // The loop stops at the first rejected offer. Logs queued before it stay queued, so false
        // can mean a partial enqueue.
        pushed &= ldqueue.offer(tld);
      }

      resume();

      return pushed;
    }

    @Override
    public void job() {

      // Drains every queued job on each run. Jobs offered while it runs are handled in the same
      // pass.
      while (!ldqueue.isEmpty()) {

        NetworkThreadData nd = ldqueue.poll();

        if (nd.function == NetworkThreadData.UPLOAD) {
          LogData l = nd.ld;
          boolean canDelete = false;
          int x = 0;
          int status = 0;
          // With no network, x stays 0 and is handled the same as a failed send.
          if (deviceImpl.getNetworkStatus() > 0) {
            x = logSend.send(l);
          }

          // A failed send drops all remaining network jobs, and they are not retried.
          // SL_NG_UNKNOWN is reported for this log only.
          if (x == 0) {
            status = LogCollector.SL_NG_UNKNOWN;
            ldqueue.clear();
          }
          else if (x == 1) {
            canDelete = true;
          }
          else if (x == 2 && l.getData() != null) { //noted, delete the keys only.
            Iterator<LogSet> lit = l.getData().iterator();
            while (lit.hasNext()) {
              LogSet ls = lit.next();
              deleteUploadedKey(l.timeId,l.logTime, ls.key);
            }
          }
          returnStatus(l.timeId, l.logTime, TYPE_UPLOAD, status, canDelete);

        }
        else if (nd.function == NetworkThreadData.UPLOADUPTO) {
          boolean canDelete = false;
          int x = 0;
          int status = 0;

          int count = getUploadBlockSize();
          ShowDebugLog.d("LOG", "SonyLogCore$NetworkThread::job Processing uploadUpto " + nd.timestamp + " count : " + count);
          // Fetches at most one upload block of not-yet-uploaded logs stamped up to nd.timestamp.
          ArrayList<LogData> al = getUploadUntil(nd.timestamp, count);
          if (al != null) {
            ShowDebugLog.d("LOG", "SonyLogCore$NetworkThread::job Upload count : " + al.size());

            Iterator<LogData> ild = al.iterator();
            boolean proceedUpload = true;
            // proceedUpload stops the loop at the first failed send. Logs later in the block are
            // left unsent and get no status.
            while (ild.hasNext() && proceedUpload) {
              LogData l = ild.next();
              canDelete = false;
              x = 0;
              status = 0;

              if (deviceImpl.getNetworkStatus() > 0) {
                x = logSend.send(l);
              }

              if (x == 0) {
                ShowDebugLog.d("LOG", "SonyLogCore$NetworkThread::job Upload Status: failed. JobQueue size: " + ldqueue.size());
                status = LogCollector.SL_NG_UNKNOWN;
                ldqueue.clear();
                // stop uploading the rest of the logs
                proceedUpload = false;
                ShowDebugLog.d("LOG", "SonyLogCore$NetworkThread::job  Job queue cleared. JobQueue size: " + ldqueue.size());
                returnStatus(l.timeId, l.logTime, TYPE_UPLOAD, status, canDelete);
              }
              else if (x == 3) { //invalid upload, (can't be uploaded again..)
                ShowDebugLog.d("LOG", "SonyLogCore$NetworkThread::job Upload Status: invalid.");
                canDelete = true;
                status = 1;
                returnStatus(l.timeId, l.logTime, TYPE_UPLOAD, status, canDelete);
              }
              else {
                // Values other than 0 and 3 report status 0. Only x == 1 allows deletion;
                // otherwise the log is marked with upload state 2.
                if (x == 1) {
                  ShowDebugLog.d("LOG", "SonyLogCore$NetworkThread::job Upload Status: Success ");
                  canDelete = true;
                }
                else if (x == 2) {
                  //ld wasn't valid but the logdata was noted.
                  ShowDebugLog.d("LOG", "SonyLogCore$NetworkThread::job Upload Status: Noted ");
					if (l.getData() != null) {
						Iterator<LogSet> lit = l.getData().iterator();
						while (lit.hasNext()) {
						  LogSet ls = lit.next();
						  deleteUploadedKey(l.timeId, l.logTime, ls.key);
						}
					}
                }
                returnStatus(l.timeId, l.logTime, TYPE_UPLOAD, status, canDelete);
              }

            }

          }
          else {
            ShowDebugLog.d("LOG", "SonyLogCore$NetworkThread::job Upload: Nothing to upload");
          }
        }

      }

      // The shutdown chain: close() sets stClose, the storage thread sets readyToClose after
      // draining its queue, and only then, once the event manager is empty, are the event manager
      // and both threads closed.
      if (em.isEmpty() && readyToClose) {
        em.close();
        super.close();
        st.close();
      }

      // once the network thread job is done, time to go idle.
      ShowDebugLog.d("LOG", "Network Thread Job Queue empty. Time: "
                         + deviceImpl.getTimeInMilli());

    }

    private class NetworkThreadData {
      public final static int UPLOAD = 1;
      public final static int UPLOADUPTO = 2;
      int function = 0;
      LogData ld = null;
      long timestamp = 0;
    }

  }

  /**
   * Storage Thread Class handling storage operations
   */
  private class StorageThread extends ThreadManager {

    private BlockingQueue<LogStoreThreadData> threadData;
    private boolean stClose = false;

    private final static int FUNCTION_ADD = 1;
    private final static int FUNCTION_DELETE = 2;
    private final static int FUNCTION_GETUPLOAD = 3;
    private final static int FUNCTION_GETTOUPLOADSIZE = 4;
    private final static int FUNCTION_GETUPLOADUNTIL = 5;
    private final static int FUNCTION_GETUPLOADFROMUNTIL = 6;
    private final static int FUNCTION_UPDATEUPLOADED = 7;
    private final static int FUNCTION_CLEAR = 8;
    private final static int FUNCTION_DELETEUPLOADEDKEY = 9;
    private final static int FUNCTION_SENDATSTART = 10;
    private final static int FUNCTION_RESETUPLOAD = 11;

    StorageThread() {
      super("Storage");
      // The storage queue is fixed at 100 jobs whatever the block size, so add, store and the
      // blocking getters all fail with a full queue.
      threadData = new ArrayBlockingQueue<LogStoreThreadData>(100);

    }

    public void readyToClose() {
      stClose = true;
    }

    public boolean resetUpload() {
      LogStoreThreadData std = new LogStoreThreadData();
      std.function = FUNCTION_RESETUPLOAD;

      boolean added = threadData.offer(std);

      ShowDebugLog.d("LOG", "SonyLogCore$StorageThread::resetUpload resetUpload added to Queue");
      return added;

    }

    public boolean tSendAtStart(long timestamp, int timeid) {
      LogStoreThreadData std = new LogStoreThreadData();
      std.function = FUNCTION_SENDATSTART;
      std.startTime = timestamp;
      std.other = timeid;

      boolean added = threadData.offer(std);
      resume();
      return added;
    }


    public boolean tGetUploadFromUntil(long prevtimestamp, long timestamp, int blockLimit, Object obj) {
      LogStoreThreadData std = new LogStoreThreadData();
      std.function = FUNCTION_GETUPLOADFROMUNTIL;
      std.lock = obj;
      std.startTime = prevtimestamp;
      std.endTime = timestamp;
      std.log = null;
      std.other = blockLimit;

      boolean added = threadData.offer(std);

      resume();
      return added;

    }

    public boolean tDeleteUploadedKey(int timeId, long logTime, String key) {
      LogStoreThreadData std = new LogStoreThreadData();
      std.function = FUNCTION_DELETEUPLOADEDKEY;
      std.key = key;
      std.startTime = logTime;
      std.other = timeId;

      boolean added = threadData.offer(std);
      resume();
      return added;

    }


    public boolean tClear() {

      LogStoreThreadData std = new LogStoreThreadData();
      std.function = FUNCTION_CLEAR;

      boolean added = threadData.offer(std);
      resume();
      return added;
    }

    public boolean tGetUploadUntil(long timestamp, int count, Object obj) {

      LogStoreThreadData std = new LogStoreThreadData();
      std.function = FUNCTION_GETUPLOADUNTIL;
      std.lock = obj;
      std.startTime = 0;
      std.endTime = timestamp;
      std.log = null;
      std.other = count;

      boolean added = threadData.offer(std);

      resume();
      return added;
    }

    public boolean tGetToUploadSize(Object obj) {

      LogStoreThreadData std = new LogStoreThreadData();
      std.function = FUNCTION_GETTOUPLOADSIZE;
      std.lock = obj;
      std.startTime = 0;
      std.endTime = 0;
      std.log = null;
      std.other = 0;

      boolean added = threadData.offer(std);
      resume();
      return added;
    }

    public boolean tUpdateUploaded(long time, int timeid) {

      LogStoreThreadData std = new LogStoreThreadData();
      std.function = FUNCTION_UPDATEUPLOADED;
      std.startTime = time;
      std.endTime = 0;
      std.lock = null;
      std.log = null;
      std.other = timeid;

      boolean added = threadData.offer(std);
      resume();
      return added;

    }

    boolean tAdd(LogData log) {
      ShowDebugLog.d("LOG", "SonyLogCore$StorageThread::tAdd Store logData added to Queue");
      boolean added = false;

      LogStoreThreadData std = new LogStoreThreadData();

      std.function = FUNCTION_ADD;
      std.log = log;
      std.startTime = 0;
      std.endTime = 0;
      std.other	= 0;

      added = threadData.offer(std);
      resume();
      return added;

    }

    boolean tGetUpload(Object obj) {
      LogStoreThreadData std = new LogStoreThreadData();

      std.function = FUNCTION_GETUPLOAD;
      std.log = null;
      std.startTime = 0;
      std.endTime = 0;
      std.other = 0;
      std.lock = obj;

      boolean added = threadData.offer(std);
      resume();

      return added;

    }

    boolean tGetUpload(Object obj, int count) {

      LogStoreThreadData std = new LogStoreThreadData();

      std.function = FUNCTION_GETUPLOAD;
      std.log = null;
      std.startTime = 0;
      std.endTime = 0;
      std.other = count;
      std.lock = obj;

      boolean added = threadData.offer(std);

      resume();

      return added;

    }

    boolean tDelete(long time, int timeid) {

      LogStoreThreadData std = new LogStoreThreadData();

      std.function = FUNCTION_DELETE;
      std.log = null;
      std.startTime = time;
      std.endTime = 0;
      std.other = timeid;
      std.lock = null;

      boolean added = threadData.offer(std);

      resume();

      return added;

    }

    @Override
    public void job() {

      while (!threadData.isEmpty()) {
        LogStoreThreadData d = threadData.poll();


        if (d.function == FUNCTION_ADD) {
          int res = logStorage.store(d.log);

          returnStatus(d.log.timeId,d.log.logTime, TYPE_STORE, res, false);

        }
        else if (d.function == FUNCTION_GETUPLOAD) {
          synchronized (d.lock) {

            // A non-positive other means no count limit, matching the callers that pass 0.
            if (d.other <= 0) {
              logDataList = logStorage.getForUpload();
            }
            else {
              logDataList = logStorage.getForUpload(d.other);
            }
            d.lock.notifyAll();
          }
        }
        else if (d.function == FUNCTION_GETTOUPLOADSIZE) {
          synchronized (d.lock) {

            logToUploadSize = logStorage.getNotUploadedSize();
            d.lock.notifyAll();
          }
        }
        else if (d.function == FUNCTION_GETUPLOADUNTIL) {
          synchronized (d.lock) {
            if (d.other <= 0) {
              ShowDebugLog.d("LOG", "SonyLogCore$StorageThread::job getUploadUntil d.other < 0 " + d.endTime + " " + d.other);
              logDataList = logStorage.getForUploadUntil(d.endTime);
            }
            else {
              ShowDebugLog.d("LOG", "SonyLogCore$StorageThread::job getUploadUntil " + d.endTime + " " + d.other);
              logDataList = logStorage.getForUploadUntil(d.endTime, d.other);
            }

            ShowDebugLog.d("LOG", "SonyLogCore$StorageThread::job Thread notify from: " + Thread.currentThread().getName() + " -- " + d.lock.toString());
            d.lock.notifyAll();
          }
        }
        else if (d.function == FUNCTION_GETUPLOADFROMUNTIL) {
          synchronized (d.lock) {
            if (d.other <= 0) {
              logDataList = logStorage.get(d.startTime, d.endTime, true);
            }
            else {
              logDataList = logStorage.get(d.startTime, d.endTime, true, d.other);
            }
            d.lock.notifyAll();
          }
        }
        else if (d.function == FUNCTION_DELETE) {
          ShowDebugLog.d("LOG", "SonyLogCore$StorageThread::job Deleting " + d.startTime + ", " + d.other);
          logStorage.delete(d.startTime, d.other);
        }
        else if (d.function == FUNCTION_UPDATEUPLOADED) {
          logStorage.setUploaded(d.startTime, d.other, 1);
        }
        else if (d.function == FUNCTION_CLEAR) {
        	// getSize queries storage, so the size is read only when debug logging is on.
        	if (ShowDebugLog.getDebugLevel() != 0) {
        		ShowDebugLog.d("LOG", "SonyLogCore$StorageThread::job Clearing. Size before clear : " + logStorage.getSize(0, System.currentTimeMillis()));
        	}
          logStorage.clear();
          if (ShowDebugLog.getDebugLevel() != 0) {
        	  ShowDebugLog.d("LOG", "SonyLogCore$StorageThread::job Log Cleared. Size : " + logStorage.getSize(0, Long.MAX_VALUE));
          }
        }
        else if (d.function == FUNCTION_DELETEUPLOADEDKEY) {

          logStorage.deleteUploaded(d.startTime, d.other, d.key);
        }
        else if (d.function == FUNCTION_SENDATSTART) {
          ShowDebugLog.d("LOG", "SonyLogCore$StorageThread::job Setting upload to 2");
          // State 2 marks a log as handled by a send. RESETUPLOAD at startup turns 2 back to 0.
          logStorage.setUploaded(d.startTime, d.other, 2);
        }
        else if (d.function == FUNCTION_RESETUPLOAD) {
          ShowDebugLog.d("LOG", "SonyLogCore$StorageThread::job Reset upload from 2 to 0");

          logStorage.resetUploaded();
        }

      }

      // Set only after the storage queue has been drained, so close() waits for pending storage
      // jobs.
      if (stClose) {
        readyToClose = true;
      }

      // once the storage thread job is done, time to go idle.
      if (ShowDebugLog.getDebugLevel() != 0) {
        ShowDebugLog.d("LOG", "SonyLogCore$StorageThread::job Storage Thread Job Queue empty. Database size: " + logStorage.getSize() + " Time: "
                           + deviceImpl.getTimeInMilli());
      }

    }

    /**
     * Stored Log Data for the job processing
     */

    public class LogStoreThreadData {

      /**
       * One job record for every function. Fields unused by a function keep their defaults; other
       * carries the timeid, count or block limit.
       */
      int function = 0;
      Object lock = null;
      long startTime = 0;
      long endTime = 0;
      LogData log = null;
      String key = null;
      int other = 0;

    }
  }

}
