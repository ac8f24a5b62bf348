package com.pelvavio.picmirror;

import android.content.DialogInterface;

/**
 * Clears the activity's error code when Dismiss button is clicked in error dialog
 */

class EditErrorDismissListener implements DialogInterface.OnClickListener {
  final EditErrorDialog dialog;
  final EditActivity activity;

  EditErrorDismissListener(EditErrorDialog dialog, EditActivity activity) {
    this.dialog = dialog;
    this.activity = activity;
    }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Zero clears the stored error.
    activity.errorCode = 0;
    }
  }
