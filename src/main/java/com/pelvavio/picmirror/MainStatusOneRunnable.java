package com.pelvavio.picmirror;

/**
 * Switches MainActivity to view mode 1
 */

class MainStatusOneRunnable implements Runnable {
  final MainActivity owner;

  MainStatusOneRunnable(MainActivity owner) {
    this.owner = owner;
    }

  @Override public void run() {
    // Mode 1 is set when the runnable is run.
    owner.setEmptyState(1);
    }
  }
