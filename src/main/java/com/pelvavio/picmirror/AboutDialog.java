package com.pelvavio.picmirror;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

/**
 * About dialog with a link to the privacy policy
 */

public class AboutDialog extends DialogFragment {

  void openUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(intent);
    }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Activity activity = getActivity();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    Resources res = activity.getResources();

    String msg = String.format("%s\n%s",
        res.getString(R.string.app_name),
        res.getString(R.string.copyright));
    // Cancelable, so Back or a tap outside also closes it; the dismiss listener adds nothing to
    // the default close.
    builder.setMessage(msg)
        .setCancelable(true)
        .setNeutralButton(res.getString(R.string.privacy),
          new PrivacyPolicyListener(this, res))
        .setNegativeButton(res.getString(R.string.dismiss),
          new AboutCancelListener(this));
    return builder.create();
  }
  }
