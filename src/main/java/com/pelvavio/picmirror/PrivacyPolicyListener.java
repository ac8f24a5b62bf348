package com.pelvavio.picmirror;

import android.content.DialogInterface;
import android.content.res.Resources;

/**
 * Opens the privacy policy when its button is clicked in the About dialog
 */

class PrivacyPolicyListener implements DialogInterface.OnClickListener {

  final AboutDialog dialog;

  final Resources res;

  PrivacyPolicyListener(AboutDialog dialog, Resources res) {
    this.dialog = dialog;
    this.res = res;
    }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The URL comes from a string resource.
    this.dialog.openUrl(res.getString(R.string.url_privacy));
    }
  }
