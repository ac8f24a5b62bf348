package com.pelvavio.picmirror;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

/**
 * Identifies the country code of the device
 */

public class EuCountryChecker {

  // list of European Union countries [lowercase]
  private static final String[] euCountryCodes = {
      "be", "bg", "cz", "dk", "de", "ee", "ie", "gr", "es",
      "fr", "hr", "it", "cy", "lv", "lt", "lu", "hu", "mt",
      "nl", "at", "pl", "pt", "ro", "si", "sk", "fi", "se",
      "gb",
      };

  // Set to true to log debug messages
  static boolean debugEnabled = false;

  /**
   * Return the ISO 3166-1 alpha-2 country code of the device. Lowercase.
   * The return value can be null if location cannot be determined.
   * @return  Country code of device or null
   */
  public static String getCountryCode(Context context) {
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      // sim country code
      String countryCode = tm.getSimCountryIso();
      // Only a two-letter code is accepted; empty or malformed values fall through to the network
      // check.
      if (countryCode != null && countryCode.length() == 2) {
        if (debugEnabled)
          Log.d("Geo", "country from SIM");
        // Locale.US keeps lowercasing stable regardless of the device locale.
        return countryCode.toLowerCase(Locale.US);
        }

      // network country code (skipped on CDMA devices)
      if (!isCdmaDevice(context)) {
        countryCode = tm.getNetworkCountryIso();
        if (countryCode != null && countryCode.length() == 2) {
          if (debugEnabled)
            Log.d("Geo", "country from network");
          return countryCode.toLowerCase(Locale.US);
          }
        }
      }
    catch (Exception e) {
      Log.e("Geo", "Unable to check country code", e);
      }

    // Null means the country is unknown, including when a lookup throws.
    return null;
    }

  /**
   * Detect EU citizens (actually whether the location is in EU).
   * CDMA devices are not treated as EU.
   * Otherwise assume EU citizen if the country code cannot be determined or is an EU country.
   * @return  is an EU citizen?
   */
  public static boolean isEuCountry(Context context) {
    // no result for CDMA devices
    if (isCdmaDevice(context))
      return false;
    String code = EuCountryChecker.getCountryCode(context);
    if (debugEnabled)
      Log.d("Geo", "country: " + code);

    // assume EU citizen if country info is not available
    if (code == null)
      return true;

    // Matching is exact, so the code must be lowercase, as getCountryCode returns it.
    for (int i = 0; i < euCountryCodes.length; i++)
      if (code.equals(euCountryCodes[i]))
        return true;
    return false;
    }

  /**
   * Return true if device is CDMA; false otherwise or on error
   * @param context   Application context
   * @return          Is the device CDMA?
   */
  private static boolean isCdmaDevice(Context context) {
    boolean result = false;
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      result = tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
      }
    catch (Exception ignored) {
      }
    return result;
    }

  }
