/*
 * Shows a non-cancelable error message chosen from EditActivity.errorCode; the only way out is the
 * Dismiss button, whose listener resets that code to 0.
 */
package com.pelvavio.picmirror;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Displays errors while saving the photo
 */

public class EditErrorDialog extends DialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    EditActivity activity = (EditActivity) getActivity();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    Resources res = activity.getResources();

    // Code -2 selects msg_err_sd_write; every other value, including 0, falls back to the
    // unknown-error text.
    String msg = activity.errorCode == -2 ? res.getString(R.string.msg_err_sd_write) : res.getString(R.string.msg_err_unknown);
    builder.setMessage(msg)
        .setCancelable(false)
        .setPositiveButton(res.getString(R.string.dismiss),
          new EditErrorDismissListener(this, activity));
    return builder.create();
    }
  }
