package com.pelvavio.picmirror;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Edit {
    // All work runs on this one thread, in call order
    static final ExecutorService worker = Executors.newSingleThreadExecutor();

    static EditApplication app;
    // Folder the saved images go to
    static String folder;
    // Image loaded by beginEdit, and its latest preview
    static Bitmap image;
    static volatile Bitmap preview;

    /**
     * Entry points of the image engine; each runs on the worker thread, and results come back
     * through EditApplication.callback as broadcasts.
     */
    public static void init(EditApplication application, AssetManager assetManager, String dataFolder) {
        app = application;
        folder = dataFolder;
    }

    // Request fields are copied here, as the screen goes on changing them
    public static void requestPreview(EditRequest request) {
        final EditRequest params = copy(request);
        worker.execute(() -> {
            if (image != null) {
                preview = render(image, params, params.mWidth, params.mHeight);
                app.callback(3, params.mId, 0, null, null);
            }
        });
    }

    public static void save(String path, String outputPath, EditRequest request) {
        final EditRequest params = copy(request);
        worker.execute(() -> {
            Bitmap source = BitmapFactory.decodeFile(path);
            if (source == null) {
                app.callback(4, -1, 0, null, null);
                return;
            }
            Bitmap result = render(source, params, 0, 0);
            File dir = new File(folder);
            dir.mkdirs();
            // A new name for every save
            long stamp = System.currentTimeMillis();
            File file;
            while ((file = new File(dir, String.format("mirror_%d.jpg", stamp))).exists())
                stamp++;
            if (writeJpeg(result, file.getAbsolutePath())
                    && writeJpeg(fit(result, params.mWidth, params.mHeight), outputPath))
                app.callback(4, 0, 0, file.getAbsolutePath(), null);
            else
                app.callback(4, -2, 0, null, null);
        });
    }

    // Copies the current preview into the centre of the bitmap
    public static void fetchPreview(Bitmap bitmap) {
        Bitmap current = preview;
        if (current == null)
            return;
        int w = Math.min(current.getWidth(), bitmap.getWidth());
        int h = Math.min(current.getHeight(), bitmap.getHeight());
        int[] pixels = new int[w * h];
        current.getPixels(pixels, 0, w, (current.getWidth() - w) / 2, (current.getHeight() - h) / 2, w, h);
        bitmap.setPixels(pixels, 0, w, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }

    public static void beginEdit(String imagePath) {
        worker.execute(() -> {
            image = BitmapFactory.decodeFile(imagePath);
            app.callback(2, image == null ? 0 : image.getWidth(),
                image == null ? 0 : image.getHeight(), imagePath, null);
        });
    }

    public static void endEdit() {
        worker.execute(() -> {
            image = null;
            preview = null;
        });
    }

    // Writes the image scaled to fit width x height; reports the original size, 0 x 0 on failure
    public static void beginCrop(String imagePath, String outputPath, int width, int height) {
        worker.execute(() -> {
            Bitmap source = BitmapFactory.decodeFile(imagePath);
            if (source != null && writeJpeg(fit(source, width, height), outputPath))
                app.callback(1, source.getWidth(), source.getHeight(), null, null);
            else
                app.callback(1, 0, 0, null, null);
        });
    }

    static EditRequest copy(EditRequest request) {
        EditRequest params = new EditRequest();
        params.set(request, request.mId);
        params.mWidth = request.mWidth;
        params.mHeight = request.mHeight;
        params.mCropX = request.mCropX;
        params.mCropY = request.mCropY;
        params.mCropW = request.mCropW;
        params.mCropH = request.mCropH;
        params.mMirror = request.mMirror;
        params.mShadow = request.mShadow;
        return params;
    }

    // Scales the bitmap to fit width x height, keeping its aspect
    static Bitmap fit(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float)width / bitmap.getWidth(), (float)height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The crop with its mirror image beside it on the request's side, the mirror image darkened
     * by mShadow percent; scaled to fit width x height, or at full size when width is 0.
     */
    static Bitmap render(Bitmap source, EditRequest params, int width, int height) {
        boolean vertical = params.mMirror == EditRequest.MIRROR_DOWN || params.mMirror == EditRequest.MIRROR_UP;
        Bitmap crop = Bitmap.createBitmap(source, params.mCropX, params.mCropY, params.mCropW, params.mCropH);
        if (width > 0)
            crop = fit(crop, vertical ? width : width / 2, vertical ? height / 2 : height);
        int w = crop.getWidth();
        int h = crop.getHeight();
        Bitmap result = Bitmap.createBitmap(vertical ? w : 2 * w, vertical ? 2 * h : h, Bitmap.Config.ARGB_8888);
        int originX = params.mMirror == EditRequest.MIRROR_LEFT ? w : 0;
        int originY = params.mMirror == EditRequest.MIRROR_UP ? h : 0;
        int mirrorX = params.mMirror == EditRequest.MIRROR_RIGHT ? w : 0;
        int[] row = new int[w];
        int[] mirrored = new int[w];
        for (int y = 0; y < h; y++) {
            crop.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++)
                mirrored[x] = shade(row[vertical ? x : w - 1 - x], params.mShadow);
            result.setPixels(row, 0, w, originX, originY + y, w, 1);
            int mirrorY = params.mMirror == EditRequest.MIRROR_DOWN ? 2 * h - 1 - y
                : params.mMirror == EditRequest.MIRROR_UP ? h - 1 - y : y;
            result.setPixels(mirrored, 0, w, mirrorX, mirrorY, w, 1);
        }
        return result;
    }

    // Darkens a colour by shadow percent: 0 leaves it, 100 makes it black
    static int shade(int color, int shadow) {
        int keep = 100 - shadow;
        return (color & 0xff000000)
            | ((color >> 16 & 0xff) * keep / 100) << 16
            | ((color >> 8 & 0xff) * keep / 100) << 8
            | (color & 0xff) * keep / 100;
    }

    static boolean writeJpeg(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception ex) {
            return false;
        }
    }
}
