/*
 * Builds the rating prompt with three choices: OK opens the store page and Never only marks rating
 * as done. Both set the flag that stops onResume from showing the prompt again. Not now only
 * tracks the click, so the prompt returns on a later qualifying launch. The host must be
 * MainActivity.
 */
package com.pelvavio.picmirror;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;

public class RateDialog extends DialogFragment    {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity mainActivity = (MainActivity)getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        Resources resources = mainActivity.getResources();

        builder.setMessage(resources.getString(R.string.help_rate))
            .setCancelable(true)
            .setPositiveButton(resources.getString(R.string.ok), new RateYesClickListener(this, mainActivity))
            .setNeutralButton(resources.getString(R.string.never), new RateNeverClickListener(this, mainActivity))
            .setNegativeButton(resources.getString(R.string.not_now), new RateNoClickListener(this, mainActivity));
        return builder.create();
    }
}
