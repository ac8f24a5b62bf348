package com.pelvavio.picmirror;

import android.graphics.Bitmap;

/**
 * Hands one loaded thumbnail, possibly null, to the adapter on the UI thread. position holds the
 * image id.
 */
class ThumbPostRunnable implements Runnable {
    // Injected dependency
    final ThumbLoaderTask loader;

    // Image id of the thumbnail
    final int position;

    // Thumbnail bitmap or null
    final Bitmap thumbnail;

    ThumbPostRunnable(ThumbLoaderTask loader, int position, Bitmap thumbnail) {
        this.loader = loader;
        this.position = position;
        this.thumbnail = thumbnail;
    }

    @Override
    public void run() {
        loader.activity.adapter.putBitmap(position, thumbnail);
    }
}
