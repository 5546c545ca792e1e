/*
 * Runs the subclass's job() on its own thread, which is created on the first resume() call rather
 * than in the constructor. Each resume() wakes the thread for at least one more job() pass. After
 * a pass the thread suspends itself unless resume() was called while job() was running. close()
 * sets the stop flag and wakes the thread, which then leaves the loop and calls job() one last
 * time.
 */
package com.draratro.scalar.lib.log.util;

public abstract class ThreadManager implements Runnable {

    protected Thread t;

    private String threadName;
    private boolean stopFlag = false;
    private boolean suspendFlag = false;
    private boolean startFlag = false;
    private boolean resume;

    public ThreadManager(String name) {
        threadName = name;
        this.resume = false;
    }

    public abstract void job();

    @Override
    public void run() {
        try {
            while (!isStopFlag()) {
                synchronized (this) {
                    while (suspendFlag) {
                        wait();
                    }
                }
                ShowDebugLog.d("LOG", "ThreadManager::run Thread " + threadName + " run");

                // Cleared before job() so that a resume() during the pass is seen below, and
                // another pass follows instead of a suspend.
                resume = false;
                job();
                synchronized (this) {
                    if (resume == false) {
                        suspend();
                    }
                }

            }
            // Final pass after close() has ended the loop.
            job();
            ShowDebugLog.d("LOG", "ThreadManager::run Thread " + threadName + " final job");
        } catch (InterruptedException e) {
            ShowDebugLog.logStackTrace(e);
        }
    }

    public boolean isStopFlag() {
        return stopFlag;
    }

    public void close() {
        ShowDebugLog.d("LOG", "ThreadManager::close Thread " + threadName + " close");
        stopFlag = true;
        resume();
    }

    private void start() {
        t = new Thread(this, threadName);
        t.start();
        startFlag = true;
    }

    private void suspend() {
        ShowDebugLog.d("LOG", "ThreadManager::suspend Thread " + threadName + " suspend");
        suspendFlag = true;
    }

    protected synchronized void resume() {
        if (!startFlag) {
            ShowDebugLog.d("LOG", "ThreadManager::resume Thread " + threadName + " started");
            start();
        }
        ShowDebugLog.d("LOG", "ThreadManager::resume Thread " + threadName + " resume");
        resume = true;
        suspendFlag = false;
        notifyAll();
    }

}
