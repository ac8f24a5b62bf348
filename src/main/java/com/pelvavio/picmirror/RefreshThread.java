package com.pelvavio.picmirror;

/**
 * Carries the stop flag. Its monitor guards the flag and wakes RefreshTask's wait.
 */
class RefreshThread extends Thread {
    // Injected dependency
    final MainActivity activity;

    // True if a thread must end as soon as possible, otherwise must be false
    public boolean stopRequested;

    RefreshThread(MainActivity activity, Runnable job) {
        super(job);
        this.activity = activity;
    }
}
