package com.pelvavio.picmirror;

import android.content.DialogInterface;

/**
 * Notify activity when More Info button is clicked
 */

class ConsentMoreInfoListener implements DialogInterface.OnClickListener {
  final ConsentDialog owner;

  ConsentMoreInfoListener(ConsentDialog owner) {
    this.owner = owner;
    }

  @Override public void onClick(DialogInterface dialog, int which) {
    // Result 3 asks the activity to show more information rather than a decision.
    owner.observer.onConsentResult(3);
    }
  }
