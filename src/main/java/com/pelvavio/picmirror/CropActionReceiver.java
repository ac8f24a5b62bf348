/*
 * Turns broadcast intents into calls on CropActivity: the int extra "type" picks the action, and
 * intArg0 and intArg1 carry its arguments.
 */
package com.pelvavio.picmirror;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Processes asynchronous notifications for the cropper activity
 */

class CropActionReceiver extends BroadcastReceiver {

  final CropActivity activity;

  CropActionReceiver(CropActivity activity) {
    this.activity = activity;
    }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Missing extras default to -1, and any type other than 1 is ignored, so a broadcast without
    // "type" does nothing.
    int type = intent.getIntExtra("type", -1);
    int num0 = intent.getIntExtra("intArg0", -1);
    int num1 = intent.getIntExtra("intArg1", -1);
    switch (type) {
      case 1:
        activity.loadImage(num0, num1);
        break;
      default:
        break;
      }
    }
  }
