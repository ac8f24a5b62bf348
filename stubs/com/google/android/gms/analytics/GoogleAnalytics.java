// Stand-in for Google Analytics, which cannot be had here under the names the app calls: screen
// starts and stops are logged.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    /**
     * Config resource ignored; the real tracker is configured from it.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    // Reports an activity start
    public void a(Activity activity) {
        Log.i("GoogleAnalytics", "start " + activity.getClass().getSimpleName());
    }

    // Reports an activity stop
    public void c(Activity activity) {
        Log.i("GoogleAnalytics", "stop " + activity.getClass().getSimpleName());
    }
}
