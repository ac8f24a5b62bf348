/*
 * Builds a saving-progress dialog that cannot be cancelled, so it stays until the code dismisses
 * it. The hosting activity must be an EditActivity, or the cast throws.
 */
package com.pelvavio.picmirror;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;

public class ProgressDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditActivity editActivity = (EditActivity)getActivity();

        Resources resources = editActivity.getResources();

        ProgressDialog dialog = new ProgressDialog(editActivity);
        dialog.setMessage(resources.getString(R.string.msg_saving));
        dialog.setCancelable(false);
        return dialog;
    }
}
