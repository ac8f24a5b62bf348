package com.pelvavio.picmirror;

/**
 * Switches MainActivity to view mode 2
 */

class MainStatusTwoRunnable implements Runnable {
  final MainActivity owner;

  MainStatusTwoRunnable(MainActivity owner) {
    this.owner = owner;
    }

  @Override public void run() {
    // Posted as a runnable so the mode change happens when the runnable is run, not at creation.
    owner.setEmptyState(2);
    }
  }
