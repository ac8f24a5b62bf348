package com.pelvavio.picmirror;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Asks the user for ad consent
 */

public class ConsentDialog extends DialogFragment {

  // callback for popup result
  ConsentObserver observer;

  /**
   * Displays the consent dialog
   * @param activity  Parent activity to show the dialog
   */
  public static void show(BaseActivity activity) {
    DialogFragment dlg = new ConsentDialog();
    // The "dlgConsent" tag identifies this fragment in the fragment manager.
    dlg.show(activity.getFragmentManager(), "dlgConsent");
    }

  /**
   * Stores the parent activity as the observer of the result
   * @param activity  Parent activity
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Failing early here keeps the button listeners from dereferencing a null observer.
    if (activity instanceof ConsentObserver)
      observer = (ConsentObserver)activity;
    else
      throw new ClassCastException("Activity must implement ConsentDialog.Observer");
    }

  /**
   * Notify similarly as when Deny button is clicked
   * Called when the dialog is cancelled, e.g. clicking outside the dialog box, pressing the Back button, etc.
   * @param dialog  Parent dialog object
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    // Cancelling, for example with Back or an outside tap, reports the same result code 2 as Deny.
    observer.onConsentResult(2);
    }

  /**
   * Required for popup display
   * @param savedInstanceState  Ignored
   * @return                    Popup dialog object
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Activity activity = getActivity();
    Resources res = activity.getResources();
    String msg = res.getString(R.string.msg_consent);
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // Button results are 1 = yes, 3 = more info and 2 = no, as defined by ConsentObserver.
    builder.setMessage(msg)
        // yes
        .setPositiveButton(res.getString(R.string.but_consent_yes), new ConsentAcceptListener(this))
        // more info
        .setNeutralButton(res.getString(R.string.but_consent_more), new ConsentMoreInfoListener(this))
        // no
        .setNegativeButton(res.getString(R.string.but_consent_no), new ConsentDenyListener(this));
    return builder.create();
    }

  /**
   * Release the parent activity used for notification purposes
   * Called before the fragment is disassociated from its parent
   */
  @Override
  public void onDetach() {
    // Drops the activity reference so the detached fragment does not hold on to it.
    observer = null;
    super.onDetach();
    }
  }
