package com.draratro.scalar.lib.log.logcollector;

import com.draratro.scalar.lib.log.eventmanager.EventManager;
import com.draratro.scalar.lib.log.storagemanager.LogDatabase;
import com.draratro.scalar.lib.log.util.NetworkMonitor;

/**
 * <b>Collected functions for Platform</b>
 * <p>
 * This Interface provides access to the log collector.
 * </p>
 */
public interface DeviceImplements {
    /**
     * <b>Get DebugLog</b>
     *
     * @return DebugLog
     */
    public DebugLog getDebugLog();
    
    /**
     * <b>Get LogDatabase</b>
     *
     * @return LogDatabase 
     */
    public LogDatabase getNewDatabase();
    
    /**
     * <b>Get NetworkMonitor</b>
     *
     * @param eventmanager event manager to be notified by the monitor
     * @return NetworkMonitor 
     */
    public NetworkMonitor getNewNetworkMonitor(EventManager eventmanager);
    
    /**
     * <b>Get current network status</b>
     *
     * @return current network status
     */
    public int getNetworkStatus();
    
    /**
     * <b>Get current time</b>
     *
     * @return current time
     */
    public long getTimeInMilli();
    
    /**
     * Starts debug tracing.
     * @param tag Tag to be traced
     */
    public void debugStartTrace(String tag);

    
    /**
     * Stops debug tracing.
     */
    public void debugStopTrace();
    
    /**<b>Get database max size</b>
     * 
     * @return upper limit of database
     * */
    public int getMaxDatabaseSize();
    
}
