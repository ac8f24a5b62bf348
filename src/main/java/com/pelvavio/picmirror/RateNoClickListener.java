/*
 * Not now button listener: tracks the click only and leaves the rating flag unset.
 */
package com.pelvavio.picmirror;

import android.content.DialogInterface;

class RateNoClickListener implements DialogInterface.OnClickListener {
    // Injected dependencies
    final RateDialog dialog;
    final MainActivity activity;

    RateNoClickListener(RateDialog dialog, MainActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface ifc, int index) {
        activity.trackButton("rate_no");
    }
}
