/*
 * Callback that receives the preview surface's new width and height.
 */
package com.pelvavio.picmirror;

public interface PreviewSizeListener {
    public void onSizeChanged(int width, int height);
}
