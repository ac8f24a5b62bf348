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
    // The indices must stay the exact inverse of MirrorIndexToIdMap.
    put(R.id.mir_d, 0);
    put(R.id.mir_u, 1);
    put(R.id.mir_r, 2);
    put(R.id.mir_l, 3);
    }
  }
