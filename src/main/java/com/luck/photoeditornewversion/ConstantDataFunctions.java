/*
 * Keeps a download counter in private shared preferences and decides from it whether a full-screen
 * ad should show. setHowManyTimeImageDownload raises the counter, and getFullScreenAdsOrNot reads
 * the same key.
 */
package com.luck.photoeditornewversion;

import android.content.Context;
import android.content.SharedPreferences;

public class ConstantDataFunctions {

    public static String PREF_NAME = "Pref";
    public static String PREF_DOWNLOAD_KEY = "downloadKey";


    public static void setHowManyTimeImageDownload(Context mContext) {
        SharedPreferences mPrefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mprefsEditor = mPrefs.edit();
        int downloadCount = mPrefs.getInt(PREF_DOWNLOAD_KEY, 0);
        downloadCount++;
        mprefsEditor.putInt(PREF_DOWNLOAD_KEY, downloadCount);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call already sees the new count.
        mprefsEditor.apply();
    }

    public static boolean getFullScreenAdsOrNot(Context mContext) {
        boolean showAds = false;
        try {
            SharedPreferences mPrefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            int downloadCount = mPrefs.getInt(PREF_DOWNLOAD_KEY, 0);
            // True on every third count, starting at zero: counts 0 and 3 show an ad, while 1 and
            // 2 do not. Any exception returns false.
            if (downloadCount % 3 == 0) {
                showAds = true;

            } else {
                showAds = false;
            }
            return showAds;
        } catch (Exception e) {
            return showAds;
        }

    }


}
