package com.pelvavio.picmirror;

import android.graphics.Bitmap;

/**
 * Hands one loaded thumbnail, possibly null, to the adapter on the UI thread.
 */
class ThumbPostRunnable implements Runnable {
    // Injected dependency
    final ThumbLoaderTask loader;

    // Image id of the thumbnail
    final int imageId;

    // Thumbnail bitmap or null
    final Bitmap thumbnail;

    ThumbPostRunnable(ThumbLoaderTask loader, int imageId, Bitmap thumbnail) {
        this.loader = loader;
        this.imageId = imageId;
        this.thumbnail = thumbnail;
    }

    @Override
    public void run() {
        loader.activity.adapter.putBitmap(imageId, thumbnail);
    }
}
