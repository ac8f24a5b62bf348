/*
 * Listener for the No button of the unsaved-changes dialog. It does nothing, so the dialog simply
 * closes and the editing screen stays open.
 */
package com.pelvavio.picmirror;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    // Injected dependency
    final ConfirmDialogFragment dialog;

    CancelClickListener(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface ifc, int index)
    {}
}
