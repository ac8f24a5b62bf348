package com.pelvavio.picmirror;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Consumes thumbQueue on its own thread and posts each loaded bitmap to the UI thread.
 */
class ThumbLoaderTask implements Runnable {
    // Injected dependency
    final MainActivity activity;

    ThumbLoaderTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean done = false;
        long count = 0;
        BrowserItem pendingItem = null;

        // Load queued thumbnails one by one until an exit request arrives
        while(!done) {
            try {
                // A request already fetched by the timed poll is handled next, before blocking on
                // takeFirst.
                BrowserItem request = (pendingItem == null) ?
                        (BrowserItem)activity.thumbQueue.takeFirst() :
                        pendingItem;
                // Any negative key ends the loop. The exit sentinel is -1.
                if(request.itemKey < 0) {
                    // Shortcut exit request; the value is invalid image id
                    done = true;
                } else {
                    Bitmap bitmap = activity.loadThumbnail(request, true);
                    // Posted by image id, not by grid position.
                    activity.runOnUiThread(new ThumbPostRunnable(this, request.itemKey, bitmap));

                    // Try to get more thumbnails
                    pendingItem = (BrowserItem)activity.thumbQueue.
                            pollFirst(MainActivity.THUMB_POLL_SLEEP, TimeUnit.MILLISECONDS);
                    // Refreshes the adapter when the queue stays empty for 50 ms, or at thumbnail
                    // 9, 18, 27 and so on, so a long queue still shows progress.
                    if(pendingItem == null || (++count % MainActivity.NOTIFY_ITEM_COUNT) == 0) {
                        // Queue is empty (or everything seen within limit)
                        activity.runOnUiThread(new NotifyAdapterRunnable(this));
                    }
                }
            } catch(Exception ex) {
                Log.e(MainActivity.TAG, "ThumbLoader", ex);
                // Any exception stops the loader for the rest of the activity's life.
                done = true;
            }
        }
    }
}
