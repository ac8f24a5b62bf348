/*
 * Robolectric tests of the edit screen, its save flow and the Saved screen's share buttons. Each
 * test writes a 400x200 JPEG with a red top-left quarter to cache and builds EditActivity with a
 * crop given in extras. showPreview plays the system's surface callbacks and waits for the app's
 * threads to draw the preview. pixel() and assertColor read the drawn result with a tolerance,
 * since JPEG shifts colours. save() keeps Edit.worker busy so that a double tap on Save lands
 * while a save is running.
 */
package com.pelvavio.picmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * Opaque red in ARGB.
     */
    static final int RED = 0xffff0000;

    File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");

    /**
     * The crop always starts at 0,0, so w and h alone decide its shape.
     */
    ActivityController<EditActivity> edit(int w, int h) {
        return Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("path", photo.getPath())
            .putExtra("x", 0).putExtra("y", 0).putExtra("w", w).putExtra("h", h));
    }

    // As the system does once the screen shows: the preview surface is created and sized
    static void showPreview(EditActivity edit) throws Exception {
        PreviewView view = edit.previewView;
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        // Rendering finishes on the app's threads; both the bitmap and the hidden progress bar
        // must hold before pixels are read.
        Device.until(() -> view.previewBitmap != null && edit.progressBar.getVisibility() == View.GONE);
    }

    // Edits a 400x200 photo, red in its top left quarter and blue elsewhere, cropped whole
    EditActivity open(ActivityController<EditActivity> controller) throws Exception {
        Bitmap bitmap = Device.bitmap(400, 200, 0xff0000ff);
        int[] red = new int[200 * 100];
        Arrays.fill(red, RED);
        // Fills a 200x100 block at the origin, which is the top-left quarter of the photo.
        bitmap.setPixels(red, 0, 200, 0, 0, 200, 100);
        Device.jpeg(bitmap, new FileOutputStream(photo));
        EditActivity edit = controller.setup().get();
        showPreview(edit);
        return edit;
    }

    // The shown pixel at a place in the rendered preview, given in percent of its size
    static int pixel(EditActivity edit, int x, int y) {
        Bitmap shown = edit.previewView.previewBitmap;
        Bitmap preview = Edit.preview;
        // The preview is centred in the shown bitmap: the offset is half the spare space plus a
        // percent of the preview's size; e.g. 500 shown and 400 preview wide at 25% gives
        // 50+100=150.
        return shown.getPixel((shown.getWidth() - preview.getWidth()) / 2 + x * preview.getWidth() / 100,
            (shown.getHeight() - preview.getHeight()) / 2 + y * preview.getHeight() / 100);
    }

    static void assertColor(int expected, int actual) {
        // Compares blue, green and red in turn (shifts 0, 8, 16) within 16, skipping alpha.
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(Integer.toHexString(actual), expected >> shift & 0xff, actual >> shift & 0xff, 16);
    }

    static DialogFragment dialog(EditActivity edit, String tag) throws Exception {
        // Dialogs are added after background work ends, so the lookup waits for the tag.
        Device.until(() -> edit.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment)edit.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void mirrorButtonsAndShadowRenderThePreview() throws Exception {
        ActivityController<EditActivity> controller = edit(400, 200);
        EditActivity edit = open(controller);
        // A landscape crop starts with mir_d selected.
        assertTrue(edit.findViewById(R.id.mir_d).isSelected());
        // button, where the photo's red quarter lies, where its mirror image's lies
        int[][] sides = { { R.id.mir_d, 25, 12, 25, 88 }, { R.id.mir_u, 25, 62, 25, 38 },
            { R.id.mir_r, 12, 25, 88, 25 }, { R.id.mir_l, 62, 25, 38, 25 } };
        // Each button re-renders the preview; the test waits for that, then checks that this
        // button alone is selected.
        for (int[] side : sides) {
            edit.findViewById(side[0]).performClick();
            Device.until(() -> edit.progressBar.getVisibility() == View.GONE);
            for (int[] other : sides)
                assertEquals(other == side, edit.findViewById(other[0]).isSelected());
            assertColor(RED, pixel(edit, side[1], side[2]));
            // The mirrored copy of the red quarter reads as 0xffaa0000, darker than the original.
            assertColor(0xffaa0000, pixel(edit, side[3], side[4]));
        }
        edit.shadowSeekBar.setProgress(100);
        // The listener renders only when tracking stops, so the test calls it as a release of the
        // thumb would.
        edit.onStopTrackingTouch(edit.shadowSeekBar);
        Device.until(() -> edit.progressBar.getVisibility() == View.GONE);
        // With mir_l last and the shadow at 100, the mirrored red at 38,25 turns black.
        assertColor(0xff000000, pixel(edit, 38, 25));

        // The mirror side and the shadow level must survive recreation; the new activity needs
        // fresh surface callbacks before it draws.
        EditActivity recreated = controller.recreate().get();
        assertTrue(recreated.findViewById(R.id.mir_l).isSelected());
        assertEquals(100, recreated.shadowSeekBar.getProgress());
        showPreview(recreated);
        assertColor(0xff000000, pixel(recreated, 38, 25));

        // A portrait crop starts with its mirror image on the right
        assertTrue(edit(100, 200).setup().get().findViewById(R.id.mir_r).isSelected());
    }

    @Test
    public void unreadablePhotoClosesWithAMessage() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        EditActivity edit = edit(400, 200).setup().get();
        Device.until(() -> edit.isFinishing());
        // A failed decode closes the screen with msg_err_image_read as a toast.
        assertEquals(edit.getString(R.string.msg_err_image_read), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        EditActivity edit = open(edit(400, 200));
        edit.onBackPressed();
        // The negative button of "edit_confirm" keeps the screen open; only the positive one
        // closes it.
        Device.press(dialog(edit, "edit_confirm"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        Device.press(dialog(edit, "edit_confirm"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
    }

    // Saves with two taps on Save while the engine is busy; returns the Saved screen's intent
    Intent save(EditActivity edit) throws Exception {
        CountDownLatch busy = new CountDownLatch(1);
        // Blocks Edit.worker until the latch falls, so both taps happen while the worker is busy.
        Edit.worker.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        edit.findViewById(R.id.save).performClick();
        edit.findViewById(R.id.save).performClick();
        // The progress dialog shows while the save waits on the worker.
        assertNotNull(dialog(edit, "edit_progress"));
        busy.countDown();
        // peek leaves the intent in place, so the call after it can return it.
        Device.until(() -> shadowOf(edit).peekNextStartedActivity() != null);
        return shadowOf(edit).getNextStartedActivity();
    }

    @Test
    public void saveWritesTheFullSizeResultOnce() throws Exception {
        EditActivity edit = open(edit(400, 200));
        Intent saved = save(edit);
        assertEquals(SavedActivity.class.getName(), saved.getComponent().getClassName());
        File full = new File(saved.getStringExtra("fullPath"));
        assertEquals(new File(StoragePaths.getFolderPath()), full.getParentFile());
        // One file in the folder shows that the double tap saved only once.
        assertEquals(1, full.getParentFile().list().length);
        Bitmap result = BitmapFactory.decodeFile(full.getPath());
        // A 400x200 crop mirrored downwards doubles the height, giving 400x400.
        assertEquals("400x400", result.getWidth() + "x" + result.getHeight());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(full.getPath()));
        assertNull(edit.getFragmentManager().findFragmentByTag("edit_progress"));
        // The Saved screen receives the same preview file that EditActivity reports.
        assertEquals(edit.getSavedPreviewPath(), saved.getStringExtra("previewPath"));
    }

    @Test
    public void saveErrorsShowTheirMessageUntilDismissed() throws Exception {
        EditActivity edit = open(edit(400, 200));
        // A file stands where the folder goes
        File folder = new File(StoragePaths.getFolderPath());
        folder.getParentFile().mkdirs();
        // A plain file at the folder's path makes the save fail with msg_err_sd_write.
        new FileOutputStream(folder).close();
        edit.findViewById(R.id.save).performClick();
        DialogFragment error = dialog(edit, "edit_error");
        assertEquals(edit.getString(R.string.msg_err_sd_write),
            shadowOf((AlertDialog)error.getDialog()).getMessage().toString());
        Device.press(error, DialogInterface.BUTTON_POSITIVE);
        // Dismissing the error resets errorCode to 0, so the next failure is detected afresh.
        assertEquals(0, edit.errorCode);

        ShadowBitmapFactory.setAllowInvalidImageData(false);
        photo.delete();
        edit.findViewById(R.id.save).performClick();
        // With the photo deleted and invalid data not allowed, decoding fails, errorCode becomes
        // -1 and msg_err_unknown is shown.
        Device.until(() -> edit.errorCode == -1);
        error = dialog(edit, "edit_error");
        assertEquals(edit.getString(R.string.msg_err_unknown),
            shadowOf((AlertDialog)error.getDialog()).getMessage().toString());
    }

    @Test
    public void savedScreenSharesTheFile() throws Exception {
        Intent saved = save(open(edit(400, 200)));
        SavedActivity screen = Robolectric.buildActivity(SavedActivity.class, saved).setup().get();
        Bitmap shown = ((BitmapDrawable)((ImageView)screen.findViewById(R.id.image)).getDrawable()).getBitmap();
        // The Saved screen shows a bitmap as tall as the decoded preview file.
        assertEquals(BitmapFactory.decodeFile(saved.getStringExtra("previewPath")).getHeight(), shown.getHeight());
        Uri file = Uri.fromFile(new File(saved.getStringExtra("fullPath")));

        screen.findViewById(R.id.share).performClick();
        // Share starts a chooser that wraps an ACTION_SEND carrying the saved file's URI as its
        // stream.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.shareig).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // With no app to handle the targeted share, nothing starts and a toast is shown instead.
        assertEquals(screen.getString(R.string.no_instgram), ShadowToast.getTextOfLatestToast());

        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "ShareActivity";
        // Registers an app with that package for image/jpeg sends, so the second tap finds a
        // target.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
            new Intent(Intent.ACTION_SEND).setType("image/jpeg"), instagram);
        screen.findViewById(R.id.shareig).performClick();
        send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The send is addressed to that package and carries the same file URI.
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
