// Stand-in for Google Play services' banner view: no ad network is reachable here, so the banner
// stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "No ad network: banner stays empty");
    }

    // Releases the banner
    public void c() {
        removeAllViews();
    }
}
