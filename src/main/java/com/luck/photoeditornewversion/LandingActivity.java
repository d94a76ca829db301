/*
 * Landing screen of a photo editor that loads ads, asks for storage permission and routes button
 * taps to the gallery, camera, saved images, store and share actions. onCreate starts a Google
 * native ad load and the permission check. If an ad fails, Google native falls back to Facebook
 * native, and the Google and Facebook banners fall back to each other. Gallery and camera picks
 * return through onActivityResult, which sends the image path to FortuneEditorActivity under
 * request code 5656. The editor's result is then forwarded to SummryScreen. The uri field carries
 * the camera's MediaStore row from pickFromcamera to onActivityResult, which reads it on success
 * and deletes it on cancel.
 */
package com.luck.photoeditornewversion;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.belbera.imageeditorsdk.activity.FortuneEditorActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.luck.photoeditornewversion.Gallary.GallaryFolderActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class LandingActivity extends AppCompatActivity {
    /**
     * Capture target set by pickFromcamera and read again in onActivityResult for both the success
     * and cancel paths of ACTION_REQUEST_CAMERA, so it must stay set while the camera is open.
     */
    Uri uri;
    /**
     * Request codes for startActivityForResult: onActivityResult tells the gallery result from the
     * camera result by these values.
     */
    private static final int ACTION_REQUEST_GALLERY = 99;
    private static final int ACTION_REQUEST_CAMERA = 100;
    com.google.android.gms.ads.AdView adView;
    com.facebook.ads.AdView adView_banner;
    /**
     * Both are reassigned on every successful activity result, inside a per-app Downloads
     * subfolder named after the app.
     */
    File root, pictureFile;
    String editedImageUri;


    /**
     * Permissions checkPermission requires; only external storage write is listed.
     */
    public static String[] permissionList = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, };
    /**
     * Permissions found missing on the latest checkPermission call; it is rebuilt on each call.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    /**
     * Request code given to requestPermissions when the missing permissions are asked for.
     */
    final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is only set as the action bar, with an empty title, when the layout has it.
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }

        // The result of checkPermission is ignored here; the call is made so the permission prompt
        // appears at launch.
        LoadGoogle();
        checkPermission();

    }

    /**
     * Precondition: adView must already be created by LoadBannerG, which calls this method only
     * after the view is built and added to its container.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();


        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Returns an anchored adaptive banner size whose width is the screen width in
     * density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels divided by density gives dp, truncated. For example, 1080 px at density 2.75
        // gives 392.7, stored as 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a Google banner in the R.id.adView container. If it fails, a Facebook banner is shown
     * in a separate container instead.
     */
    private void LoadBannerG() {
        FrameLayout adContainerView = findViewById(R.id.adView);
        // Create an AdView and set the ad unit ID on it.
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getString(R.string.bannerID));
        // The view is attached before loadBanner sizes and loads it, so the ad renders into the
        // visible container.
        adContainerView.addView(adView);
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
     * Builds a 50dp Facebook banner in banner_container. On error it calls LoadBannerG, so the two
     * loaders alternate each time the other fails, and each call adds one more view to its
     * container.
     */
    private void LoadBannerF(){
        adView_banner=new com.facebook.ads.AdView(this,getString(R.string.facebook_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer=findViewById(R.id.banner_container);
        adContainer.addView(adView_banner);
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LoadBannerG();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
// Request an ad
        adView_banner.loadAd(adView_banner.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Facebook native ad used when the Google native ad in LoadGoogle fails. Its own errors are
     * ignored, so no further fallback is tried.
     */
    private void Loadnative() {
        NativeAd nativeAd = new NativeAd(LandingActivity.this,
                getString(R.string.facebook_native_id));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the ad this method requested is shown; callbacks for any other ad object
                // are dropped.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                NativeAdLayout adContainer = findViewById(R.id.native_ad_container);
                Constant.inflateAd(LandingActivity.this, nativeAd,adContainer,0);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // Request an ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());

    }


    /**
     * Primary native ad request. The loaded ad is shown in native_ad_container_google; if loading
     * fails, Loadnative is tried instead.
     */
    private void LoadGoogle() {
        AdLoader.Builder builder = new AdLoader.Builder(LandingActivity.this, getString(R.string.nativeAppUnitID));

        builder.forNativeAd(
                new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                        // Inflated with no parent, so the view is attached only when added to the
                        // container below.
                        NativeAdView adView = (NativeAdView) LandingActivity.this.getLayoutInflater()
                                .inflate(R.layout.ad_unified_list, null);

                        Constant.populateUnifiedNativeAdView(nativeAd, adView);
                        LinearLayout frameLayout =
                                findViewById(R.id.native_ad_container_google);
                        // Earlier content is cleared so that another load replaces the shown ad
                        // instead of stacking under it.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });


        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Falls back to the Facebook native ad on any Google load failure.
                        Loadnative();
                    }
                })
                .withNativeAdOptions(
                        new NativeAdOptions.Builder()
                                // Methods in the NativeAdOptions.Builder class can be
                                // used here to specify individual options settings.
                                .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Returns true when the platform is below Marshmallow, where runtime permissions don't apply,
     * or when every listed permission is granted. Otherwise it requests the missing ones and
     * returns false at once, so the user must tap the action again after granting. Any exception
     * is logged and counted as not granted.
     */
    boolean checkPermission() {
        // A fresh list prevents permissions granted since the last call from being asked for
        // again.
        this.stringArrayList = new ArrayList<>();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String str : permissionList) {
                    if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                        this.stringArrayList.add(str);
                    }
                }
                if (this.stringArrayList.size() > 0) {
                    requestPermissions(this.stringArrayList.toArray(new String[this.stringArrayList.size()]), REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("error-->>", e.toString());
            return false;
        }
    }


    /**
     * Dispatches on the clicked view's id. Gallery and camera go through checkPermission first and
     * show a toast when it returns false; the other ids act directly, and unknown ids do nothing.
     */
    public void OnButtonClick(View view) {
        int id = view.getId();

        switch (id) {

            case R.id.lyout_gallary:
                if (checkPermission()) {
                    pickFromGallery(ACTION_REQUEST_GALLERY);
                } else {
                    Toast.makeText(LandingActivity.this, "Please Provide Permission for use this app", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.lyout_camera:
                if (checkPermission()) {
                    pickFromcamera();
                } else {
                    Toast.makeText(LandingActivity.this, "Please Provide Permission for use this app", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.lyout_myimages:
                // Myphotos opens only from the dismiss callback, so the screen change waits until
                // AdsUtilities reports the ad is done.
                AdsUtilities.displayAds(this, new AdsUtilities.OnAdsDismiss() {
                    @Override
                    public void onAdsDismiss() {
                        Intent intent1 = new Intent(LandingActivity.this, Myphotos.class);
                        startActivity(intent1);
                    }
                });
                break;
            case R.id.lyout_more:
                String url = "https://play.google.com/store/apps/developer?id=" + getString(R.string.more);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;

            case R.id.lyout_rateus:
                // Tries the store app's market scheme first. If no activity handles it, the same
                // listing opens as a web URL.
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.lyout_share:
                String appPackageName1 = getPackageName();
                String appName = getResources().getString(R.string.app_name);
                // Share text names the app twice and ends with its store listing link built from
                // the package name.
                String body = "Now " + appName + " Are Available on GOOGLE PLAY Download And Edite Your Beautiful And Memorable Image with\n " + appName + " \n" + " https://play.google.com/store/apps/details?id=" + appPackageName1;
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appName);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                startActivity(sharingIntent);


                break;
            case R.id.textView13:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://sites.google.com/view/photo-editor-studio/home"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Starts the camera with an output target. Below KitKat this is a file Uri in a dot-prefixed
     * folder under the app's Downloads directory. Otherwise it inserts an empty MediaStore image
     * row titled IMG_ plus a yyyyMMdd_HHmmss timestamp and has the camera write into it.
     */
    private void pickFromcamera() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String appName = getResources().getString(R.string.app_name);
            File f = new File(this.getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "." + appName);
            if (!f.exists()) {
                f.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            this.uri = Uri.fromFile(new File(f, "tmp_avatar.jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, this.uri);
            try {
                intent.putExtra("return-data", false);
                startActivityForResult(intent, ACTION_REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String format = s.format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "IMG_" + format + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Log.i("", "" + uri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, this.uri);
            try {
                intent.putExtra("return-data", false);
                startActivityForResult(intent, ACTION_REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // With no camera app to handle the intent, the row just inserted is removed so no
                // empty image entry is left behind.
                getContentResolver().delete(uri, null, null);
            }
        }
    }


    /**
     * Routes results by request code. A gallery path or camera file goes to the editor under 5656.
     * The editor's "data" string goes to SummryScreen.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of the picker, camera or editor
        // does nothing, except that the empty MediaStore row inserted for the camera is deleted.
        if (resultCode == RESULT_OK) {
            final Calendar c = Calendar.getInstance();
            SimpleDateFormat simpleyear = new SimpleDateFormat("yyyy");
            SimpleDateFormat simpleday = new SimpleDateFormat("d");

            SimpleDateFormat simplehours = new SimpleDateFormat("h");
            SimpleDateFormat simpleminute = new SimpleDateFormat("m");
            Random r = new Random();
            int n = r.nextInt(100);
            // Name is IMG_ plus a random 0 to 99, the year, the unpadded day, the 12-hour hour and
            // the minute. For example, n=7, day 5, 3:09 gives IMG_7, then the year, then 539.jpg.
            // Different times can therefore yield the same name.
            String s = "IMG_" + n + simpleyear.format(c.getTime()) + simpleday.format(c.getTime()) + simplehours.format(c.getTime()) + simpleminute.format(c.getTime()) + ".jpg";
            String appName = getResources().getString(R.string.app_name);
            root = new File(this.getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), appName);
            if (!root.exists()) {
                root.mkdirs();
            }
            pictureFile = new File(root, s);

            switch (requestCode) {
                // The gallery screen returns the chosen file path in the "path" extra, which is
                // passed on as SELECTED_PHOTOS.
                case ACTION_REQUEST_GALLERY:
                    Intent intent = new Intent(getApplicationContext(),
                            FortuneEditorActivity.class);
                    intent.putExtra("SELECTED_PHOTOS",
                            data.getStringExtra("path"));
                    intent.putExtra("OUTPUT_DIRECTORY_NAME",
                            getString(R.string.app_name));
                    startActivityForResult(intent, 5656);
                    break;
                // Request code 1 is handled the same as the editor result 5656.
                case 1:
                    editedImageUri = data.getStringExtra("data");
                    Intent intent1 = new Intent(this, SummryScreen.class);
                    intent1.putExtra("data", editedImageUri);
                    startActivity(intent1);
                    break;
                case 5656:
                    editedImageUri = data.getStringExtra("data");
                    Intent intent12 = new Intent(this, SummryScreen.class);
                    intent12.putExtra("data", editedImageUri);
                    startActivity(intent12);
                    break;
                case ACTION_REQUEST_CAMERA:
                    final Intent cameraIntent = new Intent(getApplicationContext(),
                            FortuneEditorActivity.class);
                    // The camera wrote into the MediaStore row inserted in pickFromcamera: pass its file.
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    // Assumes the query returns one row; the DATA column gives the file path the
                    // editor receives.
                    cursor.moveToFirst();
                    cameraIntent.putExtra("SELECTED_PHOTOS", cursor.getString(0));
                    cursor.close();
                    cameraIntent.putExtra("OUTPUT_DIRECTORY_NAME",
                            getString(R.string.app_name));
                    startActivityForResult(cameraIntent, 5656);
                    break;
            }
        } else if (requestCode == ACTION_REQUEST_CAMERA) {
            // A cancelled or failed capture leaves the inserted MediaStore row empty, so it is
            // deleted here.
            getContentResolver().delete(uri, null, null);
        }
    }


    /**
     * The request code is passed in so the result is matched in onActivityResult; the gallery
     * screen must return a "path" extra.
     */
    private void pickFromGallery(int actionRequestGallery) {
        Intent intent = new Intent(this, GallaryFolderActivity.class);
        startActivityForResult(intent, actionRequestGallery);
    }

    /**
     * Only the default back behaviour runs, which closes this screen.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }
}
