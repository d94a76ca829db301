/*
 * Checks two preference helpers on Robolectric's application context: the download counter in
 * ConstantDataFunctions that decides when a full-screen ad is due, and PrefManager's save and get
 * calls on one preferences file.
 */
package com.luck.photoeditornewversion;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyThirdDownloadShowsTheFullScreenAd() {
        assertTrue("a count of 0 shows ads", ConstantDataFunctions.getFullScreenAdsOrNot(context));
        // Answers after downloads one to four: counts 1, 2 and 4 give false, count 3 gives true,
        // like count 0 above.
        boolean[] expected = {false, false, true, false};
        for (int i = 0; i < expected.length; i++) {
            ConstantDataFunctions.setHowManyTimeImageDownload(context);
            assertEquals("after " + (i + 1), expected[i], ConstantDataFunctions.getFullScreenAdsOrNot(context));
        }
        // The default of -1 makes this fail if the counter was never written; four calls leave
        // exactly 4.
        assertEquals(4, context.getSharedPreferences(ConstantDataFunctions.PREF_NAME, Context.MODE_PRIVATE)
                .getInt(ConstantDataFunctions.PREF_DOWNLOAD_KEY, -1));
    }

    @Test
    public void prefManagerReadsBackFromLoginDetailsWithTheCodesDefaults() {
        PrefManager prefs = new PrefManager(context);
        // Defaults with nothing stored: the ads flag alone starts true.
        assertEquals("", prefs.getPrefrences("name"));
        assertEquals(0, prefs.getPrefrences_int("count"));
        assertFalse(prefs.getLogin("login"));
        assertTrue(prefs.getPrefrences_ads_bool("ads"));

        prefs.savePrefrences("name", "Ann");
        prefs.savePrefrences_int("count", 7);
        prefs.saveLogin("login", true);
        prefs.savePrefrences("ads", false);
        // Reading the file directly pins the name "LoginDetails" that PrefManager writes to.
        assertEquals("Ann", context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).getString("name", null));
        assertEquals("Ann", prefs.getPrefrences("name"));
        assertEquals(7, prefs.getPrefrences_int("count"));
        assertTrue(prefs.getLogin("login"));
        // isUserLogedOut answers true while login is saved as true.
        assertTrue(prefs.isUserLogedOut("login"));
        assertFalse(prefs.getPrefrences_ads_bool("ads"));
        // The stored false wins over the default of true passed here.
        assertFalse(prefs.getPrefrences_bool("ads", true));
    }
}
