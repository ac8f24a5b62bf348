package com.pelvavio.picmirror;

import android.widget.ImageView;

/**
 * View holder for a thumbnail row
 */

class ThumbnailViewHolder {

  /**
   * Back-reference to the adapter that created this holder.
   */
  final ThumbnailAdapter owner;

  ImageView imageView;

  ThumbnailViewHolder(ThumbnailAdapter owner) {
    this.owner = owner;
    }
  }
