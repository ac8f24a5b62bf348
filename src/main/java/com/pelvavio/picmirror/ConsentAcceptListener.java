/*
 * Passes result 1, which ConsentObserver defines as accepted, to the observer that
 * ConsentDialog.onAttach stored from the parent activity.
 */
package com.pelvavio.picmirror;

import android.content.DialogInterface;

/**
 * Notify activity when Accept button is clicked
 */

class ConsentAcceptListener implements DialogInterface.OnClickListener {
  final ConsentDialog owner;

  ConsentAcceptListener(ConsentDialog owner) {
    this.owner = owner;
      }

  @Override public void onClick(DialogInterface dialog, int which) {
    owner.observer.onConsentResult(1);
    }
  }
