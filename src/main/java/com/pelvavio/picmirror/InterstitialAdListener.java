/*
 * Keeps the owner's regular interstitial cycling: one event requests a replacement ad through
 * requestInterstitial.
 */
package com.pelvavio.picmirror;

import com.google.android.gms.ads.AdListener;

/**
 * Event listener for the regular interstitial ads
 */

class InterstitialAdListener extends AdListener {

  final BaseActivity owner;

  InterstitialAdListener(BaseActivity owner) {
    this.owner = owner;
    }

  @Override public void a() { }
  @Override public void c() { owner.requestInterstitial(); }
  @Override public void b() { }
  @Override public void d() { }

  /**
   * Clearing the field makes the next showInterstitialIfReady call load a new ad.
   */
  @Override public void onAdFailedToLoad(int errorCode) { owner.interstitialAd = null; }
  }
