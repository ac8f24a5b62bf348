/*
 * Dispatches broadcast intents to EditActivity by their int extra "type": 2 reports a loaded
 * image, 3 a rendered preview and 4 a save result.
 */
package com.pelvavio.picmirror;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Processes asynchronous notifications for the editor activity
 */

class EditActionReceiver extends BroadcastReceiver {

  final EditActivity activity;

  EditActionReceiver(EditActivity activity) {
    this.activity = activity;
    }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Absent int extras become -1 and an absent strArg0 becomes null; these values reach the
    // activity unchanged, and unknown types are dropped.
    int type = intent.getIntExtra("type", -1);
    int num0 = intent.getIntExtra("intArg0", -1);
    int num1 = intent.getIntExtra("intArg1", -1);
    String str0 = intent.getStringExtra("strArg0");
    switch (type) {
      case 2:
        activity.onImageLoaded(str0, num0, num1);
        break;
      case 3:
        activity.onPreviewRendered(num0);
        break;
      case 4:
        activity.onSaveResult(str0, num0);
        break;
      default:
        break;
      }
    }
  }
