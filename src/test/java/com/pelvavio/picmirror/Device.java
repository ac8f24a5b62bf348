package com.pelvavio.picmirror;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests need of the device: photos in Robolectric's media store, and time for the
 * app's threads.
 */
class Device {
    static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    // Writes the bitmap as a JPEG and closes the stream
    static void jpeg(Bitmap bitmap, OutputStream out) throws Exception {
        try (out) {
            // Quality 100 keeps the JPEG's colour drift within the tolerance of 16 used by the
            // colour checks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    // Takes a 400x200 photo into DCIM/Camera through Robolectric's media store, whose thumbnails
    // are 40x20; returns its id
    static int photo(String name, long dateAdded, int orientation) throws Exception {
        ShadowMediaStore.setStubBitmapForThumbnails(bitmap(40, 20, 0xff2060c0));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "DCIM/Camera/");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        jpeg(bitmap(400, 200, 0xff2060c0), resolver.openOutputStream(uri));
        // Cleared so the update sets only the date added and the orientation.
        values.clear();
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateAdded);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        resolver.update(uri, values, null, null);
        // This id is the one the grid uses as its item id.
        return (int)ContentUris.parseId(uri);
    }

    // Presses a button of a shown dialog
    static void press(DialogFragment dialog, int button) {
        ((AlertDialog)dialog.getDialog()).getButton(button).performClick();
        // Idles so the handlers the click posts to the main looper have run before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until done holds, while the app's threads work
    static void until(BooleanSupplier done) throws InterruptedException {
        // Fails after 10 seconds of wall time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            // Moves the looper on by 5 ms of its time, then sleeps 5 ms of real time so the worker
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(5);
        }
    }
}
