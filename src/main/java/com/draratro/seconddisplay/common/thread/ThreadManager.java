/*
 * Process-wide registry of MyThread objects keyed by thread id narrowed to int. getInstance lazily
 * creates the single instance. Callers register a thread with add, then query, cancel or drop it
 * using the returned id.
 */
package com.draratro.seconddisplay.common.thread;

import java.util.HashMap;

public class ThreadManager {

    private static ThreadManager mInstance = null;
    private final HashMap<Integer, MyThread> mThreadPool = new HashMap<Integer, MyThread>();

    private ThreadManager() {
    }

    static public synchronized ThreadManager getInstance() {

        if (mInstance == null) {
            mInstance = new ThreadManager();
        }

        return mInstance;
    }

    public int add(MyThread thread) {

        // A null thread is not stored, and this 0 is returned for it.
        int result = 0;

        if (thread == null) {
            return result;
        }

        // getId is a long, and the cast keeps only its low 32 bits; a later thread with the same
        // key replaces the earlier entry.
        result = (int) thread.getId();
        mThreadPool.put(result, thread);

        return result;
    }

    public boolean clear(int threadId) {
        return (mThreadPool.remove(threadId) != null);
    }

    public Thread.State getStatus(int threadId) {

        MyThread thread = mThreadPool.get(threadId);

        if (thread == null) {
            return null;
        }

        return thread.getState();
    }

    /**
     * An unknown id gives false; otherwise the thread's own cancel() decides the result.
     */
    public boolean cancel(int threadId) {
        return mThreadPool.get(threadId) == null ? false : mThreadPool.get(threadId).cancel();
    }

}
