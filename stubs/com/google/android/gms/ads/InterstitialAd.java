// Stand-in for Google Play services' interstitial ad: no ad network is reachable here, so every
// load reports a failure later on the main thread and no ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    // Error code of a request that got no ad
    static final int ERROR_CODE_NO_FILL = 3;

    String adUnitId;
    AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad unit id check here; the real class throws without one.
     */
    public void loadAd(AdRequest request) {
        final AdListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (target != null)
                    target.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    // Is an ad loaded?
    public boolean a() {
        return false;
    }

    // Shows the loaded ad; there never is one
    public void b() {
    }
}
