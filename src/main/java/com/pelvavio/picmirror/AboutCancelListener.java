package com.pelvavio.picmirror;

import android.content.DialogInterface;

/**
 * Handles the Dismiss button in the About dialog
 */

class AboutCancelListener implements DialogInterface.OnClickListener {

  final AboutDialog dialog;

  AboutCancelListener(AboutDialog dialog) {
    this.dialog = dialog;
    }

  @Override
  public void onClick(DialogInterface dialog, int which) { }
  }
