package com.pelvavio.picmirror;

import java.util.HashMap;

/**
 * Maps indices to mirror radio button IDs
 */

class MirrorIndexToIdMap extends HashMap<Integer, Integer> {

  final EditActivity owner;

  MirrorIndexToIdMap(EditActivity owner) {
    super();
    this.owner = owner;
    // Must stay the exact inverse of MirrorIdToIndexMap.
    put(0, R.id.mir_d);
    put(1, R.id.mir_u);
    put(2, R.id.mir_r);
    put(3, R.id.mir_l);
    }
  }
