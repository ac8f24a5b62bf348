package com.pelvavio.picmirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Shows or hides the empty message, hands the reloaded list to the adapter with a gray
 * placeholder thumbnail and restores the saved scroll position
 */

class MainThumbnailRefreshRunnable implements Runnable {

  final MainActivity owner;

  MainThumbnailRefreshRunnable(MainActivity owner) {
    this.owner = owner;
    }

  @Override public void run() {
    // empty message when no images were found, hidden otherwise
    owner.setEmptyState(owner.lastCount == 0 ? 1 : 0);
    // gray 96x96 thumbnail
    Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawRGB(0x55, 0x55, 0x55);

    // The gray bitmap stands in for every thumbnail that is not loaded yet.
    owner.adapter.setItems(owner.items, bitmap);

    // A position of 0 means none is pending, so position 0 cannot be restored this way.
    if (owner.scrollPos > 0) {
      owner.browserList.setSelection(owner.scrollPos);
      owner.scrollPos = 0;
      }
    }
  }
