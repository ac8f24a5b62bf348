package com.pelvavio.picmirror;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import media.MediaStoreProvider;

/**
 * What the tests need of the device: photos in the media store stand-in, and time for the app's
 * threads.
 */
class Device {
    // Registers the media store stand-in, with a 40x20 thumbnail for every image
    static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
    }

    // Writes a JPEG of one colour
    static File jpeg(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    // Takes a photo into DCIM and adds it to the media store; returns its id
    static int photo(String name, long dateAdded, int orientation) throws Exception {
        File file = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name), 400, 200, 0xff2060c0);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateAdded);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        return Integer.parseInt(RuntimeEnvironment.getApplication().getContentResolver()
            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
    }

    // Runs the main looper until done holds, while the app's threads work
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
