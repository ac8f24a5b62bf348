package com.pelvavio.picmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    Bitmap thumbnailAt(MainActivity main, int position) {
        View row = main.browserList.getChildAt(position);
        if (row == null)
            return null;
        BitmapDrawable drawable = (BitmapDrawable)((ImageView)row.findViewById(R.id.browser_image)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void gridShowsThumbnailsRotatedByOrientation() throws Exception {
        Device.thumbnails();
        Device.photo("upright.jpg", 1000, 0);
        Device.photo("turned.jpg", 2000, 90);
        MainActivity main = controller.setup().get();
        Device.until(() -> thumbnailAt(main, 1) != null && thumbnailAt(main, 1).getWidth() == 40
            && thumbnailAt(main, 0) != null && thumbnailAt(main, 0).getWidth() == 20);
        assertEquals(40, thumbnailAt(main, 0).getHeight());
        assertEquals(View.GONE, main.emptyMessageView.getVisibility());
    }

    @Test
    public void emptyMessageGivesWayToNewPhotosAndRefreshStopsOnPause() throws Exception {
        Device.thumbnails();
        MainActivity main = controller.setup().get();
        Device.until(() -> main.emptyMessageView.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.msg_browser_empty), main.emptyMessageView.getText().toString());

        Device.photo("new.jpg", 1000, 0);
        controller.pause();
        RefreshThread stopped = main.refreshThread;
        stopped.join(5000);
        assertTrue(!stopped.isAlive());
        controller.resume();
        Device.until(() -> main.adapter.getCount() == 1);
        assertEquals(View.GONE, main.emptyMessageView.getVisibility());
    }

    @Test
    public void failedQueryShowsTheErrorMessage() throws Exception {
        ShadowContentResolver.registerProviderInternal("media", null);
        MainActivity main = controller.setup().get();
        Device.until(() -> main.emptyMessageView.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.msg_browser_error), main.emptyMessageView.getText().toString());
    }

    @Test
    public void savedScrollPositionIsRestoredOnce() throws Exception {
        Device.thumbnails();
        for (int i = 0; i < 40; i++)
            Device.photo("p" + i + ".jpg", i, 0);
        Bundle saved = new Bundle();
        saved.putInt("scrollPos", 30);
        MainActivity main = controller.setup(saved).get();
        Device.until(() -> main.adapter.getCount() == 40 && main.browserList.getFirstVisiblePosition() > 0);
        assertEquals(0, main.scrollPos);
    }

    @Test
    public void tappingAPhotoOpensTheCropScreen() throws Exception {
        Device.thumbnails();
        int id = Device.photo("tap.jpg", 1000, 0);
        MainActivity main = controller.setup().get();
        Device.until(() -> main.adapter.getCount() == 1);
        main.browserList.performItemClick(null, 0, id);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("path").contains("/DCIM/Camera/tap"));

        main.browserList.performItemClick(null, 0, id + 1);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
