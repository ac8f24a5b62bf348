/*
 * Runs on the UI thread and tells the thumbnail adapter to refresh after a batch of loads.
 */
package com.pelvavio.picmirror;

class NotifyAdapterRunnable implements Runnable {
    // Injected dependency
    final ThumbLoaderTask loader;

    NotifyAdapterRunnable(ThumbLoaderTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.adapter.refresh();
    }
}
