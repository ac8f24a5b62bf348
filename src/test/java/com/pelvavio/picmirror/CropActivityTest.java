/*
 * Robolectric tests of the crop screen, which opens on a 400x200 JPEG passed by path. The image
 * loads on the app's threads, so open() polls until the crop frame is visible. The tests drag the
 * frame with synthetic touch events and read its area in shown pixels; the intent sent on Edit
 * carries the area scaled back to image pixels. Two tests break the decoding of the photo or its
 * preview and wait for the screen to finish.
 */
package com.pelvavio.picmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /**
     * Shared by the JPEG writer and the intent, so the activity reads the same file the test
     * writes.
     */
    File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
    ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class,
        new Intent().putExtra("path", photo.getPath()));

    // Opens the crop screen on a 400x200 photo, shown at 320x160 between the bars
    CropActivity open() throws Exception {
        Device.jpeg(Device.bitmap(400, 200, 0xff2060c0), new FileOutputStream(photo));
        CropActivity crop = controller.setup().get();
        Device.until(() -> crop.cropView.getVisibility() == View.VISIBLE);
        return crop;
    }

    /**
     * Where the down event lands decides whether a handle or the inside of the frame is dragged;
     * the move and the up carry the same offset.
     */
    static void drag(CropActivity crop, int x, int y, int dx, int dy) {
        crop.onTouch(crop.cropView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        crop.onTouch(crop.cropView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        crop.onTouch(crop.cropView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    static void assertArea(CropActivity crop, int x, int y, int w, int h) {
        assertEquals(x + "," + y + " " + w + "x" + h,
            crop.cropX + "," + crop.cropY + " " + crop.cropWidth + "x" + crop.cropHeight);
    }

    @Test
    public void rightHalfOpensEditInImagePixels() throws Exception {
        CropActivity crop = open();
        ImageView image = crop.findViewById(R.id.image);
        // The 400x200 photo is shown scaled by 0.8.
        assertEquals(320, image.getDrawable().getIntrinsicWidth());
        assertEquals(160, image.getDrawable().getIntrinsicHeight());
        assertArea(crop, 0, 0, 320, 160);
        FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams)crop.cropView.getLayoutParams();
        // The frame is centred vertically over the shown image: its top margin is half the height
        // left over.
        assertEquals((crop.availableHeight - 160) / 2, frame.topMargin);
        int[] framed = new int[2], shown = new int[2];
        crop.cropView.getLocationInWindow(framed);
        image.getLocationInWindow(shown);
        assertEquals(shown[0] + "," + shown[1], framed[0] + "," + framed[1]);

        // A press near the left edge takes the left handle 160 right: x becomes 160, width
        // 320-160=160, giving the right half.
        drag(crop, 10, 80, 160, 0);
        assertArea(crop, 160, 0, 160, 160);
        // Recreation must restore the area from saved state, since the new activity decodes the
        // image afresh.
        CropActivity recreated = controller.recreate().get();
        Device.until(() -> recreated.cropView.getVisibility() == View.VISIBLE);
        assertArea(recreated, 160, 0, 160, 160);

        recreated.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(recreated).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.getPath(), edit.getStringExtra("path"));
        // The shown area 160,0 160x160 is scaled by 400/320=1.25, giving 200,0 200x200.
        assertEquals("200,0 200x200", edit.getIntExtra("x", -1) + "," + edit.getIntExtra("y", -1)
            + " " + edit.getIntExtra("w", -1) + "x" + edit.getIntExtra("h", -1));
    }

    @Test
    public void handlesResizeAndTheInsideMovesWithinTheImage() throws Exception {
        CropActivity crop = open();
        // Top handle: not below two handles (96), then 50 down
        drag(crop, 160, 10, 0, 100);
        // 160-100 leaves a height of 60, below 96, so the whole move is dropped.
        assertArea(crop, 0, 0, 320, 160);
        drag(crop, 160, 10, 0, 50);
        // 50 down moves the top to 50 and leaves a height of 160-50=110.
        assertArea(crop, 0, 50, 320, 110);
        // Bottom handle: not past the image, then up to the least size
        drag(crop, 160, 100, 0, 10);
        // 10 down would take the bottom to 170, past the image's 160, so nothing changes.
        assertArea(crop, 0, 50, 320, 110);
        drag(crop, 160, 100, 0, -14);
        // 14 up gives 110-14=96, exactly the least size.
        assertArea(crop, 0, 50, 320, 96);
        // Right handle
        drag(crop, 315, 48, -200, 0);
        // The right edge moves from 320 to 120.
        assertArea(crop, 0, 50, 120, 96);
        // Inside: moves, stopping at the image's edges
        drag(crop, 10, 10, 500, -500);
        // x is clamped to 320-120=200 and y to 0; the size stays as it was.
        assertArea(crop, 200, 0, 120, 96);
        // Left handle: not past the image's left side, nor below the least size
        drag(crop, 10, 48, -500, 0);
        drag(crop, 10, 48, 30, 0);
        // The first drag would pass x=0, and 30 right would leave a width of 90, below 96, so
        // neither applies.
        assertArea(crop, 200, 0, 120, 96);
        drag(crop, 10, 48, 20, 0);
        // 20 right leaves 100 of width, which is allowed: x=220.
        assertArea(crop, 220, 0, 100, 96);
    }

    @Test
    public void unreadablePhotoClosesTheScreen() throws Exception {
        // As on a device, a file that is not an image decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        CropActivity crop = controller.setup().get();
        // The decode runs off the main thread, so the test polls until the screen finishes.
        Device.until(() -> crop.isFinishing());
    }

    @Test
    public void corruptPreviewClosesTheScreen() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Device.jpeg(Device.bitmap(400, 200, 0xff2060c0), new FileOutputStream(photo));
        // The engine writes the preview and reports its size; the file goes bad before it is read
        CountDownLatch held = new CountDownLatch(1);
        // Holds Edit.worker on a latch, so the work queued by setup and the overwrite submitted
        // next wait behind this task.
        Edit.worker.execute(() -> { try { held.await(); } catch (InterruptedException e) { } });
        CropActivity crop = controller.setup().get();
        Future<?> spoiled = Edit.worker.submit(() -> Files.write(Paths.get(crop.getPreviewPath()), new byte[] { 1, 2, 3 }));
        held.countDown();
        // Waits for the overwrite to finish and rethrows any failure it had.
        spoiled.get();
        Device.until(() -> crop.isFinishing());
    }
}
