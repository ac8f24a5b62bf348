package com.pelvavio.picmirror;

/**
 * Callback interface for the consent dialog
 * All parent activities which display consent dialog must implement this
 */

public interface ConsentObserver {

  /**
   * Process notification from consent dialog
   * @param result    Result of consent dialog: 1=accepted, 2=rejected, 3=more info
   */
  void onConsentResult(int result);
  }
