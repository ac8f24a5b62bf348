/*
 * OK button listener: tracks the click, then marks rating as done and opens the store page.
 */
package com.pelvavio.picmirror;

import android.content.DialogInterface;

class RateYesClickListener implements DialogInterface.OnClickListener {
    // Injected dependencies
    final RateDialog dialog;
    final MainActivity activity;

    RateYesClickListener(RateDialog dialog, MainActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface ifc, int index) {
        activity.trackButton("rate_yes");
        activity.rateApp();
    }
}
