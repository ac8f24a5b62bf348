package com.pelvavio.picmirror;

import android.util.Log;

class RefreshTask implements Runnable {
    // Injected dependency
    final MainActivity activity;

    // Refresher thread made at the same time
    public RefreshThread thread;

    RefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Holding refreshLock makes a thread started on resume block until the previous loop has seen
     * its stop flag and left. Exceptions are logged and the loop continues.
     */
    @Override
    public void run() {
        // Reload images from media store periodically
        synchronized(activity.refreshLock) {
            while(!thread.stopRequested) {
                try {
                    activity.reloadImages();
                    synchronized(thread) {
                        // Refresh images every several seconds
                        thread.wait(MainActivity.IMAGE_REFRESH_MS);
                    }
                } catch(Exception ex) {
                    Log.e(MainActivity.TAG, "Refresh", ex);
                }
            }
        }
    }
}
