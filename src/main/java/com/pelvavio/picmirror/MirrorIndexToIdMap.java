/*
 * Inverse of MirrorIdToIndexMap: maps each EditRequest.MIRROR_* constant back to its radio button
 * ID, and get returns null for any other key.
 */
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
    put(EditRequest.MIRROR_DOWN, R.id.mir_d);
    put(EditRequest.MIRROR_UP, R.id.mir_u);
    put(EditRequest.MIRROR_RIGHT, R.id.mir_r);
    put(EditRequest.MIRROR_LEFT, R.id.mir_l);
    }
  }
