/*
 * Surface view that shows an edit preview. Surface callbacks track whether the surface exists and
 * report its size to the listener. refreshPreview fills a view-sized bitmap through
 * Edit.fetchPreview and invalidates, and onDraw then draws that bitmap at the top-left.
 * refreshPreview does nothing but log until surfaceCreated has run.
 */
package com.pelvavio.picmirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class PreviewView extends SurfaceView implements SurfaceHolder.Callback {
    // Provide dimensions of live view
    PreviewSizeListener listener;
    SurfaceHolder holder;
    Bitmap previewBitmap;
    boolean surfaceReady;

    public PreviewView(Context context, PreviewSizeListener listener) {
        super(context);
        this.listener = listener;
        // SurfaceView skips onDraw by default; this makes onDraw run when invalidate is called.
        setWillNotDraw(false);

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder();
        holder.addCallback(this);
        // 8 bits per channel, matching the ARGB_8888 bitmap drawn into it.
        holder.setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * Must be called after the surface exists and the view has a size; the bitmap matches getWidth
     * by getHeight at call time.
     */
    void refreshPreview() {
        if(!surfaceReady) {
            Log.e("Preview", "No surface");
        } else {
            if(previewBitmap == null || previewBitmap.getWidth() != getWidth() ||
                previewBitmap.getHeight() != getHeight())
            {
                if(previewBitmap != null) {
                    previewBitmap.recycle();
                }
                previewBitmap = null;
            }
            // Allocate a bitmap of the view size
            previewBitmap = Bitmap.createBitmap(getWidth(),
                getHeight(), Bitmap.Config.ARGB_8888);

            // Fetch data
            Edit.fetchPreview(previewBitmap);

            // Schedule UI update
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(previewBitmap!= null) {
            canvas.drawBitmap(previewBitmap, 0, 0, null);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The new size is passed on so the listener can size its preview work to the surface.
        listener.onSizeChanged(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
