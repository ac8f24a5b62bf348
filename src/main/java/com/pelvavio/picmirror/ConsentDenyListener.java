/*
 * Passes result 2, meaning rejected, to the dialog's observer; ConsentDialog.onCancel sends the
 * same value, so cancelling counts as denial.
 */
package com.pelvavio.picmirror;

import android.content.DialogInterface;

/**
 * Notify activity when Deny button is clicked
 */

class ConsentDenyListener implements DialogInterface.OnClickListener {
  final ConsentDialog owner;

  ConsentDenyListener(ConsentDialog owner) {
    this.owner = owner;
    }

  @Override public void onClick(DialogInterface dialog, int which) {
    owner.observer.onConsentResult(2);
    }
  }
