/*
 * Builds the unsaved-changes confirmation dialog for the editing screen. Yes finishes the editing
 * activity, which drops the changes, and No only closes the dialog. The hosting activity must be
 * an EditActivity, or the cast throws. Back or an outside tap also cancels it.
 */
package com.pelvavio.picmirror;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;

public class ConfirmDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditActivity editActivity = (EditActivity)getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(editActivity);
        Resources resources = editActivity.getResources();

        builder.setMessage(resources.getString(R.string.msg_not_saved))
        .setCancelable(true)
        .setPositiveButton(resources.getString(R.string.yes),
            new FinishClickListener(this, editActivity))
        .setNegativeButton(resources.getString(R.string.no),
            new CancelClickListener(this));
        return builder.create();
    }
}
