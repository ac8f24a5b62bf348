/*
 * Maps each of the four mirror radio button IDs to its EditRequest.MIRROR_* constant, filled once
 * in the constructor; MirrorIndexToIdMap holds the inverse.
 */
package com.pelvavio.picmirror;

import java.util.HashMap;

/**
 * Maps mirror radio button IDs to indices
 */

class MirrorIdToIndexMap extends HashMap<Integer, Integer> {

  final EditActivity owner;

  MirrorIdToIndexMap(EditActivity owner) {
    super();
    this.owner = owner;
    put(R.id.mir_d, EditRequest.MIRROR_DOWN);
    put(R.id.mir_u, EditRequest.MIRROR_UP);
    put(R.id.mir_r, EditRequest.MIRROR_RIGHT);
    put(R.id.mir_l, EditRequest.MIRROR_LEFT);
    }
  }
