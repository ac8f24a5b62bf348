package com.pelvavio.picmirror;

/**
 * Switches MainActivity to view mode 2, the error message
 */

class MainErrorMessageRunnable implements Runnable {
  /**
   * The activity that is switched into its error mode when this runs.
   */
  final MainActivity owner;

  MainErrorMessageRunnable(MainActivity owner) {
    this.owner = owner;
    }

  @Override public void run() {
    // Posted as a runnable so the mode change happens when the runnable is run, not at creation.
    owner.setEmptyState(2);
    }
  }
