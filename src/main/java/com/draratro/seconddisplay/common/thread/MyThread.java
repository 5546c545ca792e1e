/*
 * Thread base class with a cancel flag that subclasses set and poll; cancel() returns false unless
 * overridden.
 */
package com.draratro.seconddisplay.common.thread;

public abstract class MyThread extends Thread {

    private boolean mIsCancel = false;

    public boolean cancel() {
        return false;
    }

    public void setCancelFlag(boolean bool) {
        mIsCancel = bool;
    }

    public boolean isCancel() {
        return mIsCancel;
    }
}
