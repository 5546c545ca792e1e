/*
 * Drives log uploading from a queue of integer event codes: event() checks a code, drops it while
 * the collection mode is 0, skips duplicates, offers it to a bounded queue and calls the inherited
 * resume(). job() drains the queue and acts on each code. Codes raised inside job() go back
 * through event() and are picked up by the same drain loop. timeStamp is the shared upper bound
 * passed to log.uploadUpto(). The network monitor is started after an upload failure and stopped
 * on connection, on mode 0 or on close().
 */
package com.draratro.scalar.lib.log.eventmanager;

import com.draratro.scalar.lib.log.configuration.UploadOption;
import com.draratro.scalar.lib.log.logcollector.DeviceImplements;
import com.draratro.scalar.lib.log.logcollector.LogCollectorCore;
import com.draratro.scalar.lib.log.logcollector.Validate;
import com.draratro.scalar.lib.log.util.NetworkMonitor;
import com.draratro.scalar.lib.log.util.ShowDebugLog;
import com.draratro.scalar.lib.log.util.ThreadManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class EventManager extends ThreadManager {

	/**
	 * Codes must stay contiguous from 0: event() returns 1 for any value below 0 or above
	 * EVENT_CONFIG_CHANGE.
	 */
	public static final int EVENT_STOREADD = 0;
	public static final int EVENT_UPLOADFAIL = 1;
	public static final int EVENT_UPLOADSUCCESS = 2;
	public static final int EVENT_NETWORKCONNECTED = 3;
	public static final int EVENT_TIMEUP = 4;
	public static final int EVENT_CONTINUE = 5;
	public static final int EVENT_CONFIG_CHANGE = 6;

	private static final int THREAD_JOBQUEUE_SIZE = 100;

	private LogCollectorCore log;
	private DeviceImplements di;
	private boolean networkStatus;
	/**
	 * Upper bound for log.uploadUpto(); starts at 0 and is set on EVENT_TIMEUP or when the stored
	 * size reaches the configured limit.
	 */
	private long timeStamp;
	private BlockingQueue<Integer> eventQueue;	
	NetworkMonitor nm;

	EventManager() {
		super("EventManager");

	}
	
	public EventManager(LogCollectorCore l, DeviceImplements d) {
		super("EventManager");

		Validate.notNull(l, "SonyLogCore cannot be null");
		Validate.notNull(d, "DeviceImplements cannot be null");

		log = l;
		di = d;
		networkStatus = true;
		timeStamp		= 0;

		eventQueue = new ArrayBlockingQueue<Integer>(THREAD_JOBQUEUE_SIZE);

		nm = di.getNewNetworkMonitor(this);
		
		return;

	}
	
	@Override
	public void close() {

		super.close();

		nm.stop();
		nm.close();
		return;

	}

	public boolean isEmpty() {

		// Checking if Event Manager event queue is empty or not
		return eventQueue.isEmpty();

	}
	
	/**
	 * Returns 0 when the code is queued, skipped as a duplicate, or dropped in mode 0. Returns 4
	 * when stopped, unless the code is EVENT_CONTINUE or EVENT_STOREADD. Returns 1 when out of
	 * range, and 2 when the queue refuses the code.
	 */
	public synchronized int event(int eventName) {
		
		int retVal = 0;

		if (isStopFlag() && (eventName != EVENT_CONTINUE) && (eventName != EVENT_STOREADD)) {


			ShowDebugLog.d("LOG", "EventManager::event EVENT NOT LOADED");
			retVal = 4;
		} else if ((eventName < 0) || (eventName > EVENT_CONFIG_CHANGE)) {

			retVal = 1;
		} else {

			int md = log.getMode();				

			if (md == 0) {

				nm.stop();
				synchronized(eventQueue) {
					eventQueue.clear();
				}

			} else if (networkStatus) {

				ShowDebugLog.d("LOG", "EventManager::event Raised Event "+eventName);

				// An upload failure discards every pending event, so only the failure is handled
				// next, and that starts the monitor.
				if(eventName == EVENT_UPLOADFAIL) {

					synchronized(eventQueue) {
						eventQueue.clear();
					}
				}
				

				// Skipping duplicates keeps each code in the queue at most once, since this
				// synchronized method is the only producer.
				boolean con = eventQueue.contains(Integer.valueOf(eventName));
				
				if(con){
					// event already raised
					ShowDebugLog.d("LOG","EventManager::event Event already raised");
				}else{
				
					boolean x = eventQueue.offer(Integer.valueOf(eventName));
	

					resume();

					if(x == false) {
					
						ShowDebugLog.d("LOG", "EventManager::event Could not add event ");
						retVal = 2;
					}
				}
			}
		}

		return retVal;
	}

    @Override
	public void job() {

        while ( !eventQueue.isEmpty() ) {
		    int event = -1;
            // The emptiness check is repeated under the lock because the queue may be cleared in
            // between; event then stays -1 and matches no branch.
            synchronized(eventQueue) {
                if (!eventQueue.isEmpty()) 
                    event = eventQueue.poll();
            }			
            
    
			if (event == EVENT_STOREADD) {
			
				//store add	
				ShowDebugLog.d("LOG", "EventManager::job Processing Event EVENT_STOREADD ");	
				UploadOption uo   = log.getUploadOption();
				if (uo.getMode() == 2) {
                    
                    int logSize = log.getToUploadSize();
                    long configSize = uo.getValue();
                    ShowDebugLog.d("LOG", "EventManager::job Proceeding with Event EVENT_STOREADD : "+ logSize);	

                    
					// For example, a configured value of 500 and a size of 520 stamps the current
					// time and raises EVENT_CONTINUE; a size of 499 does nothing.
					if (logSize >= configSize) {
						timeStamp = di.getTimeInMilli();
                        ShowDebugLog.d("LOG", "EventManager::job Size Exceeded at EVENT_STOREADD ");	
                        event(EVENT_CONTINUE);
					}     
				}
				 
				


			}  else if (event == EVENT_UPLOADFAIL) {

				// upload fail
				ShowDebugLog.d("LOG", "EventManager::job Processing Event EVENT_UPLOADFAIL ");	

				nm.start();

			} else if (event == EVENT_NETWORKCONNECTED) {

				// network connected
				nm.stop();

				UploadOption uo   = log.getUploadOption();
				if (uo.getMode() == 2) {

					// EVENT_STOREADD is queued ahead of EVENT_CONTINUE so its size check can move
					// timeStamp forward before the upload runs.
					event( EVENT_STOREADD );
					event( EVENT_CONTINUE );
					
				} else if (uo.getMode() == 1) {

					// stamp set at event timeup
					event( EVENT_CONTINUE );
				}

			} else if (event == EVENT_TIMEUP) {

				timeStamp = di.getTimeInMilli();
				event( EVENT_CONTINUE );

			} else if (event == EVENT_CONTINUE) {

				log.uploadUpto(timeStamp);
			} else if(event == EVENT_CONFIG_CHANGE) {

				int md = log.getMode();				

				if (md == 0) {
	
					nm.stop();
	
				} else {

					UploadOption uo   = log.getUploadOption();
					if (uo.getMode() == 2) {

						event(EVENT_STOREADD);

					} else if (uo.getMode() == 1) {

					}
				}
    		}
        } 
	     
        return;
    }

}
