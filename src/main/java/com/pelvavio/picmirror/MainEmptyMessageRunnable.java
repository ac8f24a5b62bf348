package com.pelvavio.picmirror;

/**
 * Switches MainActivity to view mode 1, the empty message
 */

class MainEmptyMessageRunnable implements Runnable {
  /**
   * The activity whose view mode this runnable switches when it runs.
   */
  final MainActivity owner;

  MainEmptyMessageRunnable(MainActivity owner) {
    this.owner = owner;
    }

  @Override public void run() {
    // Mode 1 is set when the runnable is run.
    owner.setEmptyState(1);
    }
  }
