/*
 * Listener for the Yes button of the unsaved-changes dialog; it finishes the editing activity and
 * leaves the unsaved edit behind.
 */
package com.pelvavio.picmirror;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    // Injected dependency
    final ConfirmDialogFragment dialog;
    final EditActivity activity;

    FinishClickListener(ConfirmDialogFragment dialog, EditActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface ifc, int index) {
        activity.finish();
    }
}
