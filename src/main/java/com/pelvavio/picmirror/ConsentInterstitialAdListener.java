/*
 * Forwards events of the interstitial loaded by BaseActivity.showConsentInterstitial to that
 * activity's onAdStateChanged and onAdDismissed hooks.
 */
package com.pelvavio.picmirror;

import com.google.android.gms.ads.AdListener;

/**
 * Event listener for the interstitial ad loaded by BaseActivity.showConsentInterstitial()
 */

class ConsentInterstitialAdListener extends AdListener {

  final BaseActivity owner;

  ConsentInterstitialAdListener(BaseActivity owner) {
    this.owner = owner;
    }

  @Override public void a() { owner.onAdStateChanged(true); }
  @Override public void c() { owner.onAdDismissed(); }
  @Override public void b() { }
  @Override public void d() { }

  /**
   * A load failure reports false, so the activity learns that no ad will be shown.
   */
  @Override public void onAdFailedToLoad(int errorCode) { owner.onAdStateChanged(false); }
  }
