/*
 * Lists images saved in the app's own folder under its external Downloads files directory as a
 * two-column grid, and opens MyPhotos_Preview on a tap. main() sorts the files newest first and
 * builds FilePath_myphotos with a null entry before every third photo after the first, and the
 * preview treats those entries as ad slots. When the folder has no files, it asks MediaLoader for
 * the device photo folder whose name matches the app name and fills a second adapter from that
 * callback. main() runs from onCreate and again on every onPostResume, so the list is rebuilt each
 * time the screen returns, for example after a delete in the preview. Taps, back and the up arrow
 * all go through AdsUtilities.displayAds first.
 */
package com.luck.photoeditornewversion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.jiajunhui.xapp.medialoader.MediaLoader;
import com.jiajunhui.xapp.medialoader.bean.PhotoFolder;
import com.jiajunhui.xapp.medialoader.bean.PhotoItem;
import com.jiajunhui.xapp.medialoader.bean.PhotoResult;
import com.jiajunhui.xapp.medialoader.callback.OnPhotoLoaderCallBack;
import com.luck.photoeditornewversion.adpter.MyeditsListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Myphotos extends AppCompatActivity implements Animation.AnimationListener {


    RecyclerView GridView_myphotos;
    Toolbar Tool_myphotos;
    int Action = 0, SentPos = 0;
    /**
     * Raw directory listing, sorted in place by main(); FileName_myphotos is sized to it, while
     * FilePath_myphotos is longer by one null per ad slot.
     */
    private File[] _Myphotos;
    private String[] FileName_myphotos;
    private ArrayList<String> FilePath_myphotos;
    MyeditsListAdapter adapter;
    File _file;


    AdView adView;
    com.facebook.ads.AdView adView_banner;
    /**
     * handler and runnable are assigned only when the interstitial reports it has loaded;
     * onDestroy uses them to cancel the delayed show.
     */
    InterstitialAd interstitialAd_fb;
    Handler handler;
    Runnable runnable;
    /**
     * Static, so the count carries across instances and across runs of main(); this class only
     * ever increases it.
     */
    public static int adCount = 0;
    /**
     * Static holder for the matching MediaLoader folder; it is cleared on each callback and the
     * search stops at the first match, so it holds at most one folder.
     */
    public static ArrayList<PhotoFolder> al_images = new ArrayList<>();

    GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myphotos);

        Tool_myphotos = findViewById(R.id.gallary_toolbar);
        if (Tool_myphotos != null) {
            Tool_myphotos.setTitle("My Photos");
            setSupportActionBar(Tool_myphotos);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        main();
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        // Same conversion as in the preview screen: screen width in pixels divided by density,
        // truncated to whole dp for the adaptive banner.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Adds the Google banner to the adView frame and hooks its load failure to LoadBannerF before
     * loadBanner sends the request.
     */
    private void LoadBannerG() {
        final FrameLayout ad_container = findViewById(R.id.adView);
        adView = new AdView(this);

        adView.setAdUnitId(getString(R.string.bannerID));
        ad_container.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                LoadBannerF();
            }
        });
        loadBanner();

    }

    /**
     * Fixed 50 dp Facebook banner placed in banner_container; its callbacks are empty, so no
     * further fallback follows.
     */
    private void LoadBannerF() {
        adView_banner = new com.facebook.ads.AdView(this, getString(R.string.facebook_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout banner_container = findViewById(R.id.banner_container);
        banner_container.addView(adView_banner);
        // Create an ad listener to get notified when the ad is loaded.
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        adView_banner.loadAd(adView_banner.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Loads a Facebook interstitial whose only non-empty callback is onAdLoaded, which creates a
     * Handler and schedules a show 5000 ms later.
     */
    private void Interstial() {
        interstitialAd_fb = new InterstitialAd(this, getString(R.string.facebook_int_id));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {

                handler = new Handler();
                runnable = new Runnable() {
                    public void run() {

                        // Checked again when the delay ends, so show() is called only if the ad
                        // still reports itself as loaded.
                        if (interstitialAd_fb.isAdLoaded()) {
                            interstitialAd_fb.show();
                        }
                    }
                };
                handler.postDelayed(runnable, 5000);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        interstitialAd_fb.loadAd(
                interstitialAd_fb.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    private void main() {
        GridView_myphotos = findViewById(R.id.grid_gallary);
        layoutManager = new GridLayoutManager(this, 2);
        GridView_myphotos.setLayoutManager(layoutManager);
        // When storage is not mounted, only a toast is shown and _file keeps whatever an earlier
        // run left; on a first run that means the listing below is skipped.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            // mkdirs does nothing when the folder already exists, so repeated runs of main() are
            // harmless here.
            _file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), getString(R.string.app_name) + "/");
            _file.mkdirs();
        }
        if (_file != null && _file.isDirectory()) {

            _Myphotos = _file.listFiles();
            Log.i("Photos", "" + _Myphotos.length);
            if (_Myphotos.length > 0) {
                // Newest files first
                Arrays.sort(_Myphotos, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {


                        // Compares the long timestamps instead of subtracting them; e.g. times 200
                        // and 100 return -1, which puts the 200 file first.
                        if (file1.lastModified() > file2.lastModified()) {

                            return -1;

                        } else if (file1.lastModified() < file2.lastModified()) {

                            return +1;

                        } else {

                            return 0;
                        }
                    }
                });

                // A new list on every run, so files deleted from the preview drop out once the
                // screen resumes.
                FilePath_myphotos = new ArrayList<String>();
                FileName_myphotos = new String[_Myphotos.length];
                for (int i = 0; i < _Myphotos.length; i++) {
                    // A null entry after every third photo marks an ad slot
                    if (i != 0) {
                        // Example with seven files: the list becomes p0, p1, p2, null, p3, p4, p5,
                        // null, p6, nine entries in all, and adCount rises by two.
                        if ((i % 3 == 0)) {
                            adCount = adCount + 1;
                            FilePath_myphotos.add(null);
                            FileName_myphotos[i] = "ad";
                        }
                    }
                    FilePath_myphotos.add(_Myphotos[i].getAbsolutePath());
                    FileName_myphotos[i] = _Myphotos[i].getName();
                }

            } else {
                // Runs only when the folder exists but is empty. The result arrives in a callback,
                // and the adapter built there replaces the one set at the end of main().
                // Until then the grid shows no photos, not those of an earlier run of main().
                FilePath_myphotos = new ArrayList<String>();
                // Asynchronous: the callback replaces FilePath_myphotos and the adapter, so later
                // taps and the preview use the list built there.
                MediaLoader.getLoader().loadPhotos(this, new OnPhotoLoaderCallBack() {
                    @Override
                    public void onResult(PhotoResult result) {
                        al_images.clear();
                        for (int i = 0; i < result.getFolders().size(); i++) {
                            // Folders with a null name are skipped; the first name that equals the
                            // app name, ignoring case, is kept and the loop stops.
                            if (result.getFolders().get(i).getName() != null && result.getFolders().get(i).getName().equalsIgnoreCase(getString(R.string.app_name))) {
                                al_images.add(result.getFolders().get(i));
                                break;
                            }
                        }

                        Log.e("Files", "" + al_images);
                        if (al_images.size() > 0) {
                            FilePath_myphotos = new ArrayList<String>();
                            List<PhotoItem> mPhotoItems = al_images.get(0).getItems();

                            FileName_myphotos = new String[mPhotoItems.size()];

                            // This adapter is attached while its path list is still empty and is
                            // notified once for each path the loop below adds.
                            adapter = new MyeditsListAdapter(Myphotos.this, FilePath_myphotos, FileName_myphotos) {
                                @Override
                                public void onClickItem(int position) {
                                    AdsUtilities.displayAds(Myphotos.this, new AdsUtilities.OnAdsDismiss() {
                                        @Override
                                        public void onAdsDismiss() {
                                            Intent i = new Intent(Myphotos.this, MyPhotos_Preview.class);
                                            i.putExtra("pos", position);
                                            i.putStringArrayListExtra("array", FilePath_myphotos);
                                            startActivity(i);
                                        }
                                    });

                                }
                            };
                            GridView_myphotos.setAdapter(adapter);
                            for (int i = 0; i < mPhotoItems.size(); i++) {
                                Log.e("PhotoItem=>", mPhotoItems.get(i).toString());
                                if (mPhotoItems.get(i) != null) {
                                    FilePath_myphotos.add(mPhotoItems.get(i).getPath());
                                    FileName_myphotos[i] = mPhotoItems.get(i).getDisplayName();
                                    adapter.notifyDataSetChanged();

                                }
                            }
                        }
                    }
                });
            }
        }

        // Uses the list built in this run; in the empty-folder case the MediaLoader callback
        // replaces this adapter once it fires.
        adapter = new MyeditsListAdapter(this, FilePath_myphotos, FileName_myphotos) {
            @Override
            public void onClickItem(int position) {
                AdsUtilities.displayAds(Myphotos.this, new AdsUtilities.OnAdsDismiss() {
                    @Override
                    public void onAdsDismiss() {
                        Intent i = new Intent(Myphotos.this, MyPhotos_Preview.class);
                        i.putExtra("pos", position);
                        // The tapped position indexes FilePath_myphotos including its null ad
                        // slots, so the preview opens on the same entry.
                        i.putStringArrayListExtra("array", FilePath_myphotos);
                        startActivity(i);
                    }
                });

            }
        };
        GridView_myphotos.setAdapter(adapter);
    }

    @Override
    protected void onPostResume() {
        // main() runs before super.onPostResume on every resume, including the first one, right
        // after onCreate has already run it.
        main();
        super.onPostResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through the same ad-gated close as back; break lets super also handle
                // the item.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish() runs only inside the dismiss callback given to AdsUtilities.displayAds.
        AdsUtilities.displayAds(Myphotos.this, new AdsUtilities.OnAdsDismiss() {
            @Override
            public void onAdsDismiss() {
                finish();
            }
        });

    }

    /**
     * The animation listener callbacks are all empty; this class adds no handling for them.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onDestroy() {
        // removeCallbacks stops a pending interstitial show from firing after the activity is
        // gone; handler stays null until an ad has loaded, and the empty catch absorbs that case
        // so super.onDestroy still runs.
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {

        }
        super.onDestroy();
    }
}
