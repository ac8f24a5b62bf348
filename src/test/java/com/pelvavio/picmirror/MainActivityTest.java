/*
 * Robolectric tests of the main screen. They cover the photo grid read from the media store, its
 * empty and error messages and the refresh thread, the restored scroll position, and opening the
 * crop screen from a tap, a gallery pick or a camera shot. The about dialog and the rate dialog
 * that depends on session counts are tested too. Photos go into Robolectric's media store before
 * setup; the grid fills on the app's threads, so tests poll for it. Several tests use the one
 * controller to pause, resume or recreate the same activity.
 */
package com.pelvavio.picmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Built but not yet set up; each test picks its own lifecycle steps.
     */
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    /**
     * Returns null while the row is not laid out or its image not yet set, so the polling waits
     * can call it safely.
     */
    Bitmap thumbnailAt(MainActivity main, int position) {
        View row = main.browserList.getChildAt(position);
        if (row == null)
            return null;
        BitmapDrawable drawable = (BitmapDrawable)((ImageView)row.findViewById(R.id.browser_image)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void gridShowsThumbnailsRotatedByOrientation() throws Exception {
        Device.photo("upright.jpg", 1000, 0);
        Device.photo("turned.jpg", 2000, 90);
        MainActivity main = controller.setup().get();
        // Position 0 holds the later photo, so the grid puts the newest first; its 40x20
        // thumbnail, turned by 90, shows as 20x40.
        Device.until(() -> thumbnailAt(main, 1) != null && thumbnailAt(main, 1).getWidth() == 40
            && thumbnailAt(main, 0) != null && thumbnailAt(main, 0).getWidth() == 20);
        assertEquals(40, thumbnailAt(main, 0).getHeight());
        assertEquals(View.GONE, main.emptyMessageView.getVisibility());
    }

    @Test
    public void emptyMessageGivesWayToNewPhotosAndRefreshStopsOnPause() throws Exception {
        MainActivity main = controller.setup().get();
        // An empty store shows msg_browser_empty.
        Device.until(() -> main.emptyMessageView.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.msg_browser_empty), main.emptyMessageView.getText().toString());

        Device.photo("new.jpg", 1000, 0);
        // Pausing stops the refresh thread; the join waits up to 5 s before checking it has ended.
        controller.pause();
        RefreshThread stopped = main.refreshThread;
        stopped.join(5000);
        assertFalse(stopped.isAlive());
        controller.resume();
        // A new refresh starts on resume and finds the added photo, which hides the message.
        Device.until(() -> main.adapter.getCount() == 1);
        assertEquals(View.GONE, main.emptyMessageView.getVisibility());
    }

    @Test
    public void failedQueryShowsTheErrorMessage() throws Exception {
        // Registering a null provider for "media" makes the query fail, which shows
        // msg_browser_error.
        ShadowContentResolver.registerProviderInternal("media", null);
        MainActivity main = controller.setup().get();
        Device.until(() -> main.emptyMessageView.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.msg_browser_error), main.emptyMessageView.getText().toString());
    }

    @Test
    public void savedScrollPositionIsRestoredOnce() throws Exception {
        // Forty photos make the grid long enough that position 30 requires a scroll.
        for (int i = 0; i < 40; i++)
            Device.photo("p" + i + ".jpg", i, 0);
        Bundle saved = new Bundle();
        saved.putInt("scrollPos", 30);
        // The grid is laid out before the first reload lands, as on a device
        MainActivity main = controller.create(saved).start().restoreInstanceState(saved).visible().resume().get();
        // A first visible position above 0 shows the saved position was applied; scrollPos falling
        // back to 0 keeps later reloads from scrolling again.
        Device.until(() -> main.adapter.getCount() == 40 && main.browserList.getFirstVisiblePosition() > 0);
        assertEquals(0, main.scrollPos);
    }

    @Test
    public void tappingAPhotoOpensTheCropScreen() throws Exception {
        int id = Device.photo("tap.jpg", 1000, 0);
        MainActivity main = controller.setup().get();
        Device.until(() -> main.adapter.getCount() == 1);
        // The row's id is the photo's media id, and the crop screen gets that photo's file path.
        main.browserList.performItemClick(null, 0, id);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("path").contains("/DCIM/Camera/tap"));

        main.browserList.performItemClick(null, 0, id + 1);
        // An id with no photo starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Delivers a successful result for the request and returns the path of the crop screen that
     * follows, or null when none starts.
     */
    String pick(MainActivity main, Intent request, Uri uri) {
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        Intent crop = shadowOf(main).getNextStartedActivity();
        return crop == null ? null : crop.getStringExtra("path");
    }

    @Test
    public void galleryPickOpensTheCropScreenOnAReadablePath() throws Exception {
        int id = Device.photo("pick.jpg", 1000, 0);
        MainActivity main = controller.setup().get();
        main.findViewById(R.id.gallery).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent)chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        File file = new File(main.getCacheDir(), "file.jpg");
        Device.jpeg(Device.bitmap(10, 10, 0xffff0000), new FileOutputStream(file));
        // A file URI gives its own path unchanged.
        assertEquals(file.getPath(), pick(main, chooser, Uri.fromFile(file)));
        // A media store URI is resolved to the photo's file path.
        assertTrue(pick(main, chooser, ContentUris.withAppendedId(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)).contains("/DCIM/Camera/pick"));

        Uri document = Uri.parse("content://com.example.documents/7");
        shadowOf(main.getContentResolver()).registerInputStream(document, new FileInputStream(file));
        String scratch = pick(main, chooser, document);
        // Content from any other provider is copied to scratch.jpg in the external cache, byte for
        // byte.
        assertEquals(new File(main.getExternalCacheDir(), "scratch.jpg").getPath(), scratch);
        assertEquals(file.length(), new File(scratch).length());

        // Over 50 MB is not copied
        shadowOf(main.getContentResolver()).registerInputStream(document,
            new ByteArrayInputStream(new byte[50 * 1024 * 1024 + 1]));
        // 50 MB is 52428800 bytes, so one byte more is refused and msg_err_image_read is shown.
        assertNull(pick(main, chooser, document));
        assertEquals(main.getString(R.string.msg_err_image_read), ShadowToast.getTextOfLatestToast());

        // A cancelled pick starts nothing.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cameraPhotoOpensTheCropScreenAfterARecreation() {
        MainActivity main = controller.setup().get();
        // A device's media store turns the file URI of an app that targets SDK 22 into a content
        // URI on the way; Robolectric's cannot, so the app is taken for one that targets SDK 30
        main.getApplicationInfo().targetSdkVersion = 30;
        main.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(main.getExternalCacheDir(), "camera.jpg");
        // The camera writes to camera.jpg in the external cache, passed as a file URI.
        assertEquals(Uri.fromFile(photo), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        MainActivity recreated = controller.recreate().get();
        shadowOf(recreated).callOnActivityResult(MainActivity.CAMERA_RESULT_CODE, Activity.RESULT_OK, null);
        // After recreation the result carries no data, yet the crop screen still opens on
        // camera.jpg.
        assertEquals(photo.getAbsolutePath(), shadowOf(recreated).getNextStartedActivity().getStringExtra("path"));
    }

    /**
     * Taps info, runs the posted work and returns the "info" dialog, or null.
     */
    DialogFragment showAbout(MainActivity main) {
        main.findViewById(R.id.info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment)main.getFragmentManager().findFragmentByTag("info");
    }

    @Test
    public void infoShowsAboutWithThePrivacyLink() {
        MainActivity main = controller.setup().get();
        DialogFragment about = showAbout(main);
        assertEquals(main.getString(R.string.app_name) + "\n" + main.getString(R.string.copyright),
            shadowOf((AlertDialog)about.getDialog()).getMessage().toString());
        // The neutral button opens the privacy URL.
        Device.press(about, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(main.getString(R.string.url_privacy), shadowOf(main).getNextStartedActivity().getDataString());

        about = showAbout(main);
        // The negative button closes the dialog and starts nothing.
        Device.press(about, DialogInterface.BUTTON_NEGATIVE);
        assertNull(main.getFragmentManager().findFragmentByTag("info"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // Starts the main screen once more; returns the rate dialog if it shows
    DialogFragment startAgain() {
        // Each call builds a new MainActivity, as a fresh start of the app would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment)main.getFragmentManager().findFragmentByTag(MainActivity.NEVER_RATE);
    }

    /**
     * Counts 19 sessions through prefs and then starts once more, the twentieth start.
     */
    DialogFragment startTwentyTimes(UserPreferences prefs) {
        for (int i = 0; i < 19; i++)
            prefs.incrementSession();
        return startAgain();
    }

    @Test
    public void rateDialogComesEveryTwentiethStartUntilRatingIsDone() {
        UserPreferences prefs = EditApplication.getInstance().getUserPrefs();
        DialogFragment rate = startTwentyTimes(prefs);
        // Declining leaves rating unrequested, so the dialog returns twenty starts later.
        Device.press(rate, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.isRatingRequested());

        rate = startTwentyTimes(prefs);
        Device.press(rate, DialogInterface.BUTTON_NEUTRAL);
        // The neutral button marks rating as requested, after which the dialog no longer shows.
        assertTrue(prefs.isRatingRequested());
        assertNull(startTwentyTimes(prefs));

        prefs.setRatingRequested(false);
        rate = startTwentyTimes(prefs);
        // Once reset, the positive button also marks it and opens market_url, started from the
        // application.
        Device.press(rate, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.isRatingRequested());
        assertEquals(EditApplication.getInstance().getString(R.string.market_url),
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
