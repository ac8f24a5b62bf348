package com.pelvavio.picmirror;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Helper functions for activities
 */

public class BaseActivity extends Activity {

  // shared preferences helper class
  UserPreferences userPrefs;

  // analytics tracking
  Tracker analyticsTracker;

  // ad banner view
  AdView bannerAd;

  // interstitial ad
  InterstitialAd interstitialAd;

  // interstitial ad event listener
  AdListener  interstitialListener = new InterstitialAdListener(this);

  // listener for the interstitial ad loaded by showConsentInterstitial()
  AdListener  consentInterstitialListener = new ConsentInterstitialAdListener(this);

  // common method for loading the interstitial ad
  private void loadInterstitial(boolean sendConsent) {
    // Nothing is loaded when ads are off or the ad unit resource is empty.
    if (!SessionState.getInstance().isClockValid())
      return;
    if (getResources().getString(R.string.ad_i).length() == 0)
      return;
    try {
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(getResources().getString(R.string.ad_i));
      // The consent listener reports visibility and dismissal to the activity instead of
      // reloading.
      interstitialAd.setAdListener(sendConsent ?
        consentInterstitialListener : interstitialListener);
      interstitialAd.loadAd(buildAdRequest().a());
      }
    catch (Exception ex) {
      Log.e("BaseActivity", "Cannot load interstitial", ex);
      trackError("load_interstitial");
      // A failed load leaves no half-built ad, so the next show call requests a fresh one.
      interstitialAd = null;
      }
    }

  /**
   * Create an ad request builder with the emulator and test device IDs
   * @return  ad request builder
   */
  private AdRequest.Builder buildAdRequest() {
    // Every banner and interstitial request goes through this builder, so the registered devices
    // get test ads.
    return new AdRequest.Builder()
      .b(AdRequest.a)
      // test devices:
        .b("2367EFD0013B3FEB5B9D0355E93A48F0")
        .b("C3C61E4BF34F3A6C9137D31F4DA06A44")
        .b("043716C80B34C058B009E3A6EF6B1862")
        .b("AC975F31939CC9934180338843F37356")
        .b("CCDACA84BC528E5102A6374A582A11D1")
        .b("0ABEB7C01CA45C19ED53E35C130EBE97")
        .b("D84B1432C8DAC08F57CA7A974DF3CA3C")
        .b("9759438D10F2220D36C9C061DF8153C8")
        .b("2E08E273349F886BD5E53EDD2A5FB847")
        .b("75BE56EE139AEACDC5DB64C574191A1D")
        .b("D22B7D59900F48F3DCC692A0591CD512");
    }

  /**
   * Display message to user
   * @param id  String resource ID
   */
  void showToast(int id) {
    Toast.makeText(getApplicationContext(), getResources().getText(id), Toast.LENGTH_SHORT).show();
    }

  /**
   * Notification for derived classes about interstitial visibility status
   * @param visible   Is the ad visible on screen?
   */
  public void onAdStateChanged(boolean visible) { }

  /**
   * Callback for interstitial ad dismissal.
   * This default implementation is empty, and should be overridden in derived classes if needed.
   */
  public void onAdDismissed() { }

  // called on configuration change (overridden in derived classes if needed)
  void refreshLayout() { }

  // logs button click events in Google Analytics
  public void trackButton(String action) {
    trackEvent("button", action);
    }

  // logs events in Google Analytics
  public void trackEvent(String category, String action) {
    // Every event is sent under the "ui" label, and category carries the kind (button or error).
    analyticsTracker.send(new HitBuilders.EventBuilder()
      .a("ui")
      .b(category)
      .c(action).a());
    }

  // logs errors in Google Analytics
  public void trackError(String action) {
    trackEvent("error", action);
    }

  // load ad banners if needed
  public void loadBannerAd() {
    // isRatingBlocked() always returns false, so this check only stops a second load once bannerAd
    // is set.
    if (!userPrefs.isRatingBlocked() && bannerAd == null) {
      bannerAd = (AdView)findViewById(R.id.ad_view);
      // Layouts without an ad_view get no banner.
      if (bannerAd != null) {
        bannerAd.setVisibility(View.VISIBLE);
        try {
          bannerAd.loadAd(buildAdRequest().a());
          }
        catch (Exception ex) {
          Log.e("BaseActivity", "Cannot load banner", ex);
          trackError("load_banner");
          }
        }
      }
    }

  // Displays the interstitial ad if it is loaded, otherwise requests one
  public boolean showInterstitialIfReady(boolean always) {
    if (!SessionState.getInstance().isClockValid())
      return false;
    // With always=true the due check is skipped, but the enabled and canShow checks still apply.
    if (!always && !SessionState.getInstance().isPeriodElapsed())
      return false;
    if (!SessionState.getInstance().isEnabled())
      return false;
    // When no ad exists yet, this call only starts loading and returns false; a later call shows
    // the ad.
    if (interstitialAd == null)
      requestInterstitial();
    else if (interstitialAd.a()) {
      interstitialAd.b();
      // The show time is recorded so SessionState can space out later interstitials.
      SessionState.getInstance().setStartTime(System.currentTimeMillis());
      SessionState.getInstance().setEnabled(false);
      return true;
      }
    return false;
    }

  // Displays the next interstitial ad
  public boolean showInterstitial() {
    return showInterstitialIfReady(false);
    }

  // Requests a new interstitial ad
  public void requestInterstitial() {
    loadInterstitial(false);
    }

  // Loads an interstitial which uses the consent listener
  public void showConsentInterstitial() {
    loadInterstitial(true);
    }

  // Sets the pending interstitial flag
  public void markConsentGiven() {
    // Only sets the pending flag; nothing is shown here.
    SessionState.getInstance().setEnabled(true);
    }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    refreshLayout();
    }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EditApplication app = EditApplication.getInstance();
    // userPrefs and analyticsTracker come from the application object, so all activities share
    // them.
    userPrefs = app.getUserPrefs();
    analyticsTracker = app.getTracker();
    }

  @Override
  protected void onDestroy() {
    try {
      if (bannerAd != null) {
        // The banner is released before the activity goes away; exceptions are ignored so
        // destruction always completes.
        bannerAd.c();
        bannerAd = null;
        }
      }
    catch (Exception ignored) {
      }
    super.onDestroy();
    }

  @Override
  protected void onPause() {
    super.onPause();
    }

  /**
   * Is called when activity becomes visible to the user.
   */
  @Override
  public void onStart() {
    super.onStart();
    // Activity start and stop are reported to analytics so screen sessions are paired.
    GoogleAnalytics.getInstance(this).a(this);
    }

  /**
   * Is called when activity is no longer visible to the user.
   */
  @Override
  public void onStop() {
    super.onStop();
    GoogleAnalytics.getInstance(this).c(this);
    }
  }
