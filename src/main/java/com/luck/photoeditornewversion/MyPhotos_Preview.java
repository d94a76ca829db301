/*
 * Shows a swipeable pager over a list of image paths passed in through the launching Intent, and
 * lets the user share or delete the image on screen. main() reads the list and the start index,
 * installs the adapter, and adds a page listener that keeps path and current in step with the
 * visible page. The share and delete menu actions then act on those two fields. Null entries in
 * the list stand for ad slots and map to an empty path, which both actions refuse. Leaving by back
 * or the up arrow waits for the AdsUtilities.displayAds callback, and a separate group of methods
 * builds an adaptive Google banner with a Facebook banner as fallback.
 */
package com.luck.photoeditornewversion;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.luck.photoeditornewversion.adpter.PagerAdapteMyEdites;

import java.io.File;
import java.util.ArrayList;

public class MyPhotos_Preview extends AppCompatActivity {
    ViewPager pager;
    PagerAdapteMyEdites mCustomPagerAdapter;
    /**
     * Path of the image on the current page, or an empty string when that page is an ad slot;
     * share and delete read only this.
     */
    String path;
    Toolbar toolbar;
    /**
     * current is the index of the visible page and tells delete which list entry to remove; pos is
     * the start index from the Intent, 0 when absent.
     */
    int current, pos;
    /**
     * Paths received from the Intent; may hold null ad-slot entries, and delete removes items from
     * it in place.
     */
    private ArrayList<String> FilePath_myphotos;
    AdView adView;
    com.facebook.ads.AdView adView_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photos__preview);

        toolbar = findViewById(R.id.gal_preview_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("My Photos");

        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        main();
    }

    /**
     * Needs adView already created and attached by LoadBannerG; it gets a size for the current
     * screen width and then starts the request.
     */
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
        // Converts the pixel width to density-independent units for the adaptive size call, e.g.
        // 1080 px at density 2.625 gives 411 dp after truncation.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The failure listener is registered before loadBanner starts the request, so a Google load
     * error triggers the Facebook banner in banner_container.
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
     * Fallback banner with a fixed 50 dp height; all of its listener callbacks are empty, so
     * nothing further is tried after a failure here.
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

    private void main() {
        pager = findViewById(R.id.viewpager_preview);

        // The caller supplies the "array" extra, and pos must be a valid index into it for
        // get(pos) below.
        FilePath_myphotos = getIntent().getStringArrayListExtra("array");
        pos = getIntent().getIntExtra("pos", 0);

        mCustomPagerAdapter = new PagerAdapteMyEdites(this, FilePath_myphotos);

        pager.setAdapter(mCustomPagerAdapter);
        path = FilePath_myphotos.get(pos);
        Log.i("", path + "    " + pos);
        // The start page is set before the listener is attached, so onPageSelected does not run
        // for it; that is why path and current are set by hand here.
        current = pos;
        pager.setCurrentItem(current);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ad slots are null entries; they become an empty path so share and delete show a
                // toast instead of touching a file.
                if (FilePath_myphotos.get(position) == null) {
                    path = "";
                } else {
                    path = FilePath_myphotos.get(position);
                }
                Log.i("", path + "    " + position);
                current = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gallary_image_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Sends the file as a content URI from the app's FileProvider together with a text
            // pointing to the app's store page; the read-grant flag lets the chosen app open that
            // URI.
            case R.id.action_share:
                if (path.length() > 0) {
                    String packageName = getPackageName();
                    String str = "#Download " + getString(R.string.app_name) + " From google play store And Edite Your Beautiful And Memorable Image with\n" + getString(R.string.app_name) + " \n https://play.google.com/store/apps/details?id=" + packageName;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, str);
                    // getUriForFile throws IllegalArgumentException unless a FileProvider with
                    // this authority is declared and the file lies under one of its configured
                    // paths.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Share images..."));
                } else {
                    Toast.makeText(this, "Unable to share this media", Toast.LENGTH_SHORT).show();
                }
                break;
            // The file is removed from storage first, and only on success are the list entry and
            // the adapter replaced; a failed delete changes nothing and shows nothing.
            case R.id.action_delete:
                if (path.length() > 0) {
                    File file = new File(path);
                    boolean deleted = file.delete();
                    if (deleted) {
                        Log.i("1", current + "  " + FilePath_myphotos.size());
                        FilePath_myphotos.remove(current);
                        Log.i("2", current + "  " + FilePath_myphotos.size());

                        // The branches differ only in the target page. Example: five entries with
                        // current 3 leave four entries; 3 equals size minus 1, so the pager lands
                        // on index 3, the entry after the deleted one. If the deleted entry was
                        // last, the else branch asks for an index past the end, and ViewPager
                        // clamps it to the last page.
                        if (current == FilePath_myphotos.size() - 1) {
                            mCustomPagerAdapter = new PagerAdapteMyEdites(this, FilePath_myphotos);

                            pager.setAdapter(mCustomPagerAdapter);
                            mCustomPagerAdapter.notifyDataSetChanged();
                            pager.setCurrentItem(FilePath_myphotos.size() - 1);
                        } else if (current == 0) {
                            mCustomPagerAdapter = new PagerAdapteMyEdites(this, FilePath_myphotos);

                            pager.setAdapter(mCustomPagerAdapter);
                            mCustomPagerAdapter.notifyDataSetChanged();
                            pager.setCurrentItem(0);
                        } else {
                            mCustomPagerAdapter = new PagerAdapteMyEdites(this, FilePath_myphotos);

                            pager.setAdapter(mCustomPagerAdapter);
                            mCustomPagerAdapter.notifyDataSetChanged();
                            pager.setCurrentItem(current);
                        }
                        // The pager sends no page event when it stays on page 0, so path and
                        // current are taken here from the page it now shows.
                        current = pager.getCurrentItem();
                        // The size check covers a list emptied by this delete, and a null ad-slot
                        // entry also gives an empty path, so later taps show the toast.
                        path = current < FilePath_myphotos.size() && FilePath_myphotos.get(current) != null ? FilePath_myphotos.get(current) : "";
                    }
                } else {
                    Toast.makeText(this, "Unable to share this media", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Share and delete break out to here, so super also sees those items; only home returns
        // early.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish() is called only from the dismiss callback passed to AdsUtilities.displayAds, so
        // the screen stays open until that callback runs.
        AdsUtilities.displayAds(this, new AdsUtilities.OnAdsDismiss() {
            @Override
            public void onAdsDismiss() {
                finish();
            }
        });
    }
}
