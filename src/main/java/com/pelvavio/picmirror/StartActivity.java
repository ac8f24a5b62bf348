/*
 * Entry screen that gets consent before moving on. Without stored consent, onResume shows the
 * consent dialog when the country check requires it and otherwise records consent itself. proceed
 * then either spins the start image and requests an interstitial, when the session period has
 * elapsed, or opens MainActivity directly. Ad callbacks finish this screen when it is no longer
 * resumed, and otherwise show the ad or go on to MainActivity.
 */
package com.pelvavio.picmirror;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class StartActivity extends BaseActivity implements ConsentObserver {
    /**
     * True only between onResume and onPause; ad callbacks read it.
     */
    boolean resumed;

    @Override
    public void onConsentResult(int result) {
        // 1 stores consent and continues, 2 closes this screen, 3 opens the privacy policy URL;
        // other values do nothing.
        switch(result) {
            case 1:
                userPrefs.setConsent(true);
                proceed();
                break;
            case 2:
                finish();
                break;
            case 3:
                Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(getResources().getString(R.string.url_privacy)));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onAdStateChanged(boolean ready) {
        // An ad state arriving after the screen paused finishes it instead of opening the next
        // screen.
        if(!resumed) {
            finish();
        } else {
            if(ready) {
                showInterstitialIfReady(true);
            } else {
                openMainActivity();
            }
        }
    }

    @Override
    public void onAdDismissed() {
        openMainActivity();
    }

    /**
     * The interstitial path is taken only after at least three minutes since the session start
     * time, otherwise MainActivity opens at once.
     */
    void proceed() {
        markConsentGiven();
        SessionState session = SessionState.getInstance();
        if(session.isPeriodElapsed()) {
            spinStartImage();
            showConsentInterstitial();
        } else {
            openMainActivity();
        }
    }

    /**
     * Finishing here keeps this screen out of the back stack.
     */
    void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    void spinStartImage() {
        // One full turn around the image's center every 1000 ms, at constant speed and repeated
        // until the screen goes away.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);

        ImageView image = (ImageView)findViewById(R.id.start_image);
        image.startAnimation(anim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        // onResume acts only when consent is missing, so with stored consent proceed starts from
        // here alone.
        if(userPrefs.hasConsent()) {
            proceed();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before the superclass call so ad callbacks see the paused state.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // Ask for consent where it is required
        if(!userPrefs.hasConsent()) {
            // Outside the countries this check covers, consent is recorded without a dialog.
            if(EuCountryChecker.isEuCountry(this)) {
                ConsentDialog.show(this);
            } else {
                userPrefs.setConsent(true);
                proceed();
            }
        }
    }
}
