package com.pelvavio.picmirror;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper class for user preferences (consent data and rating state)
 */

public class UserPreferences {

  /**
   * Backed by the private "com.pelvavio.picmirror.userdata" file; the keys used are
   * ratingRequested, consent, session, first and last.
   */
  SharedPreferences prefs;

  /**
   * Constructor
   * @param context    Application context
   */
  UserPreferences(Context context) {
    prefs = context.getSharedPreferences("com.pelvavio.picmirror.userdata", Context.MODE_PRIVATE);
    }

  /**
   * Records whether the rating has been requested
   * @param requested   true = requested, false = not requested
   */
  void setRatingRequested(boolean requested) {
    SharedPreferences.Editor edit = prefs.edit();
    edit.putBoolean("ratingRequested", requested);
    // apply() writes asynchronously, so a read right after this sees the new value in memory even
    // before it reaches disk.
    edit.apply();
    }

  /**
   * Is rating permanently blocked?
   * @return  Always false
   */
  boolean isRatingBlocked() { return  false; }

  /**
   * Set consent data
   * @param consent   true = consent given; false = not given
   */
  void setConsent(boolean consent) {
    SharedPreferences.Editor edit = prefs.edit();
    edit.putBoolean("consent", consent);
    edit.apply();
    }

  /**
   * Was the rating requested?
   * @return  true = requested; false = not requested yet
   */
  boolean isRatingRequested() {
    // Defaults to false when the key has never been written.
    return prefs.getBoolean("ratingRequested", false);
    }

  /**
   * Tracks app usage data: increments session count, remembers the time of first & latest run
   * @return  User's total run count
   */
  public int incrementSession() {
    // Count starts at 0 when missing, so the first call returns 1.
    int session = prefs.getInt("session", 0);
    long first = prefs.getLong("first", 0);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putInt("session", ++session);
    long curTime = System.currentTimeMillis();
    // A stored 0 means no first run yet, so "first" is written once and never overwritten later.
    if (first == 0)
      edit.putLong("first", curTime);
    edit.putLong("last", curTime);
    edit.apply();
    // Returns the incremented count, e.g. 5 on the fifth run.
    return session;
    }

  /**
   * Is ad consent given?
   * @return  true = yes, false = no
   */
  boolean hasConsent() {
    return prefs.getBoolean("consent", false);
    }
  }
