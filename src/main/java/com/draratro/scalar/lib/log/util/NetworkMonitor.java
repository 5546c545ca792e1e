package com.draratro.scalar.lib.log.util;

import com.draratro.scalar.lib.log.eventmanager.EventManager;

/**
 * This is network abstract interface. Network monitor class must inherit
 * this class.
 */
public abstract class NetworkMonitor {

    /**
     * Set once by the constructor and never reassigned here; subclasses post their network events
     * through it.
     */
    protected EventManager eventManager;
    /**
     * Stays null until setTestURL is called, so subclasses must handle a missing test URL.
     */
    protected String testURL;

    /**
     * The default constructor.
     *
     * @param em An EventManager class for this NetworkMonitor.
     */
    protected NetworkMonitor(EventManager em) {
        eventManager = em;
    }

    /**
     * The method of NetworkMonitor for stopping current instance.
     *
     * @return Returns 'false' when the stopping process failed.
     */
    public abstract boolean stop();

    /**
     * The method of NetworkMonitor for starting current instance.
     *
     * @return Returns 'false' when the starting process failed.
     */
    public abstract boolean start();

    /**
     * The method of NetworkMonitor for close.
     *
     */
    public abstract void close();

    /**
     * The method of NetworkMonitor for setting the url.
     *
     * @param url a URL String for Test.
     */
    public void setTestURL(String url) {
        testURL = url;
    }

}
