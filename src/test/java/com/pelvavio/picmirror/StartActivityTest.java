/*
 * Checks the first launch end to end under Robolectric: accepting the consent dialog must record
 * consent, enable the session and hand over to the main screen, whose grid then lists both device
 * photos, newest first.
 */
package com.pelvavio.picmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void startAsksConsentThenShowsThePhotoGrid() throws Exception {
        int older = Device.photo("older.jpg", 1000, 0);
        int newer = Device.photo("newer.jpg", 2000, 0);

        // Starting disabled makes the later isEnabled assertion prove that accepting consent is
        // what switched the session on.
        SessionState.getInstance().setEnabled(false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        DialogFragment consent = (DialogFragment)start.getFragmentManager().findFragmentByTag("dlgConsent");
        Device.press(consent, DialogInterface.BUTTON_POSITIVE);

        // Robolectric records started activities instead of launching them, so the main screen is
        // built by hand from this intent below.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertTrue(start.userPrefs.hasConsent());
        assertTrue(SessionState.getInstance().isEnabled());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Device.until(() -> main.adapter.getCount() == 2);
        // With 2000 above 1000, the newer photo is expected at position 0 and the older one at
        // position 1.
        assertEquals(newer, main.adapter.getItemId(0));
        assertEquals(older, main.adapter.getItemId(1));
    }
}
