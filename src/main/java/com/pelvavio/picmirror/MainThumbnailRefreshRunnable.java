package com.pelvavio.picmirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Toggles the view mode, puts a gray thumbnail into the list and restores the pending selection
 */

class MainThumbnailRefreshRunnable implements Runnable {

  final MainActivity owner;

  MainThumbnailRefreshRunnable(MainActivity owner) {
    this.owner = owner;
    }

  @Override public void run() {
    // toggle between view modes 0 and 1
    owner.setViewMode(owner.viewMode == 0 ? 1 : 0);
    // gray 96x96 thumbnail
    Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawRGB(0x55, 0x55, 0x55);

    // The gray bitmap is cached under thumbIndex, so that row shows gray until its cache entry is
    // used or evicted.
    owner.thumbnailAdapter.putBitmap(owner.thumbIndex, bitmap);

    // A selection of 0 means none is pending, so position 0 cannot be restored this way.
    if (owner.pendingSelection > 0) {
      owner.thumbnailList.setSelection(owner.pendingSelection);
      owner.pendingSelection = 0;
      }
    }
  }
