/*
 * Loads thumbnails directly or queues them for background loading.
 */
package com.pelvavio.picmirror;

import android.graphics.Bitmap;

public interface ThumbnailProvider {
    public Bitmap loadThumbnail(BrowserItem item, boolean rotate);
    public void queueThumbnail(BrowserItem item);
}
