/*
 * Robolectric tests of the consent dialog shown by the start screen, and of the check that decides
 * whether a device counts as being in the EU. The first two tests start a fresh StartActivity for
 * each step and look for its "dlgConsent" dialog. The third test calls EuCountryChecker directly.
 * All three set the SIM country, network country and phone type on the shadow telephony manager
 * before the code reads them, so the outcome of each step follows from those values.
 */
package com.pelvavio.picmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test instance gets its own shadow; a country left unset is not touched by the test.
     */
    ShadowTelephonyManager telephony = shadowOf((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));

    /**
     * Returns the new activity through the one-element array so the caller can inspect it, and
     * returns null when no consent dialog was added.
     */
    DialogFragment startAndFindConsent(StartActivity[] start) {
        start[0] = Robolectric.buildActivity(StartActivity.class).setup().get();
        return (DialogFragment)start[0].getFragmentManager().findFragmentByTag("dlgConsent");
    }

    @Test
    public void noCancelAndMoreInfoRecordNoConsent() {
        StartActivity[] start = new StartActivity[1];
        // The neutral button opens the privacy URL in a viewer and leaves the start screen open.
        Device.press(startAndFindConsent(start), DialogInterface.BUTTON_NEUTRAL);
        Intent info = shadowOf(start[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, info.getAction());
        assertEquals(context.getString(R.string.url_privacy), info.getDataString());
        assertFalse(start[0].isFinishing());

        // No consent was recorded, so each new start shows the dialog again; here the negative
        // button alone closes the screen.
        Device.press(startAndFindConsent(start), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(start[0].isFinishing());

        startAndFindConsent(start).getDialog().cancel();
        // The cancel callback is posted to the main looper, so the checks only hold after idle()
        // has run it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start[0].isFinishing());
        assertNull(shadowOf(start[0]).getNextStartedActivity());
        assertFalse(start[0].userPrefs.hasConsent());
    }

    @Test
    public void outsideTheEuConsentIsRecordedWithoutAsking() {
        telephony.setSimCountryIso("us");
        StartActivity[] start = new StartActivity[1];
        // With a US SIM no dialog is added and consent is stored at once; the start of
        // MainActivity is posted, hence the idle before reading it.
        assertNull(startAndFindConsent(start));
        assertTrue(start[0].userPrefs.hasConsent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
            shadowOf(start[0]).getNextStartedActivity().getComponent().getClassName());

        // The next start goes on with the consent on record, even in the EU
        telephony.setSimCountryIso("de");
        // Stored consent outweighs the country, so a German SIM does not bring the dialog back.
        assertNull(startAndFindConsent(start));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
            shadowOf(start[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countryComesFromSimThenNetworkAndUnknownCountsAsEu() {
        telephony.setSimCountryIso("DE");
        telephony.setNetworkCountryIso("us");
        // The SIM country is preferred over the network's and is lowercased, so "DE" gives "de".
        assertEquals("de", EuCountryChecker.getCountryCode(context));
        assertTrue(EuCountryChecker.isEuCountry(context));
        telephony.setSimCountryIso("gr");
        assertTrue(EuCountryChecker.isEuCountry(context));

        telephony.setSimCountryIso("");
        // An empty SIM country falls back to the network country, and "us" is outside the EU.
        assertEquals("us", EuCountryChecker.getCountryCode(context));
        assertFalse(EuCountryChecker.isEuCountry(context));

        telephony.setNetworkCountryIso("");
        assertNull(EuCountryChecker.getCountryCode(context));
        // With both countries empty the code is null, and an unknown country is treated as EU.
        assertTrue(EuCountryChecker.isEuCountry(context));

        telephony.setNetworkCountryIso("fr");
        // On a CDMA phone the network country "fr" is not used, so the code stays null, and in
        // this case isEuCountry returns false.
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertNull(EuCountryChecker.getCountryCode(context));
        assertFalse(EuCountryChecker.isEuCountry(context));
    }
}
