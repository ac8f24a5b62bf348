/*
 * Never button listener: tracks the click and marks rating as done, so the prompt is not shown
 * again.
 */
package com.pelvavio.picmirror;

import android.content.DialogInterface;

class RateNeverClickListener implements DialogInterface.OnClickListener {
    // Injected dependencies
    final RateDialog dialog;
    final MainActivity activity;

    RateNeverClickListener(RateDialog dialog, MainActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface ifc, int index) {
        activity.trackButton("rate_never");
        activity.neverRate();
    }
}
