// Stand-in for Google Analytics' tracker: hits are logged, as no analytics server is reachable.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> hit) {
        Log.i("Tracker", hit.toString());
    }
}
