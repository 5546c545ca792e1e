package com.draratro.seconddisplay.functions.remote;

/**
 * Lets a listener veto a tab change before it is applied.
 */
public interface OnChangeTabListener {

    /**
     * Event when the tab is changed.
     * @param  tabIndex  index of the next tab.
     * @return true   TabWidget selects index tab.
     * @return false  TabWidget does not select index tab, the event is canceled.
     */
    public abstract boolean onChangeTab(Integer tabIndex);

}
