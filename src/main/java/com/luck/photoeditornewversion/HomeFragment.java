/*
 * Home screen that asks for storage permission, shows a native ad, and sends a picked or captured
 * photo to the editor, then to the summary screen. A gallery tap or camera tap first passes
 * checkpermission, then starts an activity for result. onActivityResult forwards that image to
 * FortuneEditorActivity and, when the editor returns, shows an ad before opening SummryScreen.
 * cameraFile and editedImageUri carry state between these steps. The native ad tries Google first
 * and loads the Facebook ad only when Google fails.
 */
package com.luck.photoeditornewversion;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.belbera.imageeditorsdk.activity.FortuneEditorActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.luck.photoeditornewversion.Gallary.GallaryFolderActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class HomeFragment extends Fragment {

    /**
     * Request code that checkpermission passes to requestPermissions.
     */
    final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1;
    private static final int ACTION_REQUEST_GALLERY = 99;
    private static final int ACTION_REQUEST_CAMERA = 100;

    /**
     * The only runtime permission checkpermission verifies and requests.
     */
    public static String[] permissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final String TAG = HomeFragment.class.getSimpleName();

    View home;
    int Operation = 0;
    int Action = 0;
    /**
     * Screen width minus 50 pixels, used as the width of the Facebook native ad container.
     */
    int width;

    /**
     * Rebuilt on each checkpermission call to hold the permissions not yet granted.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    ImageView img_gal, img_cam, img_my;
    File root, pictureFile;
    TextView txt_privacy;

    /**
     * Set by pickFromcamera and read by the camera branch of onActivityResult, so the capture path
     * survives the round trip through the camera app.
     */
    private File cameraFile;


    public static RelativeLayout lyout_ads;
    private FrameLayout mAdView;

    Uri uri;


    // Native Ad
    private FrameLayout adViews;
    LinearLayout adContainer;
    AdView fbAdView;
    LinearLayout fragment_incoming_tab_advertisement_box;
    LinearLayout adChoicesContainer;
    private UnifiedNativeAd nativeAd;


    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;

    InterstitialAd fbInterstitialAd;

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        home = inflater.inflate(R.layout.fragment_home, container, false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // For example, a 1080-pixel-wide screen gives 1030.
        width = displayMetrics.widthPixels - 50;


        img_gal = home.findViewById(R.id.img_gal);
        img_cam = home.findViewById(R.id.img_cam);
        img_my = home.findViewById(R.id.img_my);
        lyout_ads = home.findViewById(R.id.lyout_ads);
        mAdView = home.findViewById(R.id.adView);

        adViews = home.findViewById(R.id.adView);
        adContainer = home.findViewById(R.id.banner_container);
        fragment_incoming_tab_advertisement_box = home.findViewById(R.id.fragment_incoming_tab_advertisement_box);


        txt_privacy = home.findViewById(R.id.tv_privacy);


        // Called at startup so any missing permission is requested right away; the result is
        // ignored here.
        checkpermission();


        // Google native ad first, Facebook native ad as fallback
        LoadGoogle();

        AdsUtilities.loadInit(getActivity());


        img_gal.setOnClickListener(view -> {


            // If permission is missing, checkpermission requests it and returns false. This tap
            // therefore only shows the toast, and the user must tap again after granting.
            if (checkpermission()) {


                pickFromGallery(ACTION_REQUEST_GALLERY);

            } else {
                Toast.makeText(getActivity(), "Please Provide Permission for use this app", Toast.LENGTH_LONG).show();
            }

        });


        img_cam.setOnClickListener(view -> {


            if (checkpermission()) {

                pickFromcamera();

            } else {
                Toast.makeText(getActivity(), "Please Provide Permission for use this app", Toast.LENGTH_LONG).show();
            }


        });


        img_my.setOnClickListener(view -> {


            // Myphotos opens only from the dismiss callback, so navigation waits until the ad flow
            // ends.
            AdsUtilities.displayAds(getActivity(), new AdsUtilities.OnAdsDismiss() {
                @Override
                public void onAdsDismiss() {

                    Intent intent = new Intent(getActivity(), Myphotos.class);
                    startActivity(intent);

                }
            });



        });


        txt_privacy.setOnClickListener(view -> {

            String url = "https://app-site.example/privacy";

            Uri uri = Uri.parse(url);
            // ACTION_VIEW with an https Uri hands the page to whatever browser app handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);

        });


        return home;
    }

    private void pickFromcamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The fixed name means each capture overwrites the previous temp.jpg in the app-specific
        // Downloads directory.
        cameraFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "temp.jpg");
        try {
            // createNewFile returns false if the file already exists; an IOException is only
            // logged, and the capture still proceeds.
            cameraFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cameraFile != null) {
            Uri photoURI = Uri.fromFile(cameraFile);
            if (Build.VERSION.SDK_INT < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", cameraFile));
            }
            // The camera writes to EXTRA_OUTPUT, and the result arrives in onActivityResult under
            // ACTION_REQUEST_CAMERA.
            startActivityForResult(intent, ACTION_REQUEST_CAMERA);
        }

    }

    /**
     * Kept as a field so the ad-dismiss callback can read the value the result handler set
     * earlier.
     */
    String editedImageUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every branch but still reach super.
        if (resultCode == Activity.RESULT_OK) {

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            SimpleDateFormat dayFormat = new SimpleDateFormat("d");
            SimpleDateFormat hourFormat = new SimpleDateFormat("h");
            SimpleDateFormat minuteFormat = new SimpleDateFormat("m");

            Random random = new Random();
            int arandom = random.nextInt(100);
            // Name is "IMG_", a random 0 to 99, then year, day of month, 12-hour hour and minute,
            // with no separators or zero padding.
            String imgname = "IMG_" + arandom + "" + yearFormat.format(calendar.getTime())
                    + "" + dayFormat.format(calendar.getTime()) + "" + hourFormat.format(calendar.getTime())
                    + "" + minuteFormat.format(calendar.getTime()) + ".jpg";

            String destinationFolder = getResources().getString(R.string.app_name);
            // A folder named after the app under app-specific Downloads; mkdirs runs only when it
            // is absent.
            root = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), destinationFolder);
            if (!root.exists()) {
                root.mkdirs();
            }
            pictureFile = new File(root, imgname);

            // Gallery and camera results forward the chosen image to the editor under code 5656.
            // The editor's result under 5656 (or 1) goes to the summary screen.
            switch (requestCode) {
                case ACTION_REQUEST_GALLERY:
                    Intent intent = new Intent(getActivity(), FortuneEditorActivity.class);
                    // The gallery screen returns the chosen file path in its "path" extra, which
                    // is forwarded as SELECTED_PHOTOS.
                    intent.putExtra("SELECTED_PHOTOS", data.getStringExtra("path"));
                    intent.putExtra("OUTPUT_DIRECTORY_NAME", getString(R.string.app_name));
                    startActivityForResult(intent, 5656);
                    break;
                case ACTION_REQUEST_CAMERA:
                    Intent intentCam = new Intent(getActivity(), FortuneEditorActivity.class);
                    // The camera branch uses cameraFile rather than data, because the capture was
                    // written to the EXTRA_OUTPUT file.
                    intentCam.putExtra("SELECTED_PHOTOS", cameraFile.getAbsolutePath());
                    intentCam.putExtra("OUTPUT_DIRECTORY_NAME", getString(R.string.app_name));
                    startActivityForResult(intentCam, 5656);
                    break;
                // Request codes 1 and 5656 both mean the editor finished, and its output path
                // arrives in the "data" extra.
                case 1:
                case 5656:


                    editedImageUri = data.getStringExtra("data");


                    AdsUtilities.displayAds(getActivity(), new AdsUtilities.OnAdsDismiss() {
                        @Override
                        public void onAdsDismiss() {

                            Intent intent = new Intent(getActivity(), SummryScreen.class);
                            // String.valueOf turns a null path into the text "null" rather than
                            // passing null.
                            intent.putExtra("data", String.valueOf(editedImageUri));
                            startActivity(intent);

                        }
                    });


                    break;
                default:
                    break;
            }

        }
        // super runs for every result, whether handled above or not.
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void pickFromGallery(int actionRequestGallery) {


        startActivityForResult(new Intent(getActivity(), GallaryFolderActivity.class), actionRequestGallery);

    }


    /**
     * Returns true below API 23, where permissions are granted at install, or when every listed
     * permission is granted. Otherwise it requests the missing ones and returns false. Any
     * exception, such as a detached activity, is logged and gives false.
     */
    public boolean checkpermission() {
        boolean permission = false;
        // Reset on each call so permissions missing in an earlier call do not pile up.
        stringArrayList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                for (String str : permissionList) {
                    if (getActivity().checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                        stringArrayList.add(str);
                    }
                }
                int size = stringArrayList.size();
                if (size > 0) {
                    requestPermissions(stringArrayList.toArray(new String[stringArrayList.size()]), REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                    return permission;
                }
                return true;
            } catch (Exception e) {
                Log.e("error-->>", e.toString());
                return permission;
            }
        }
        return true;
    }


    private RewardedInterstitialAd rewardedInterstitialAd = null;

    /**
     * Facebook fallback: loads a native ad and, once it arrives, sizes its container to width,
     * fills it through Constant.inflateAd and shows the ad box. A load error leaves the box as it
     * was.
     */
    private void Loadnative() {

        NativeAd nativeAd = new NativeAd(getActivity(), getString(R.string.facebook_native_id));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {


                    if (nativeAd != null) {
                        // Detaches any views registered earlier before the ad is bound to the new
                        // layout.
                        nativeAd.unregisterView();
                    }

                    // Looked up in the fragment view when the ad arrives, so the view must still
                    // exist at that point.
                    NativeAdLayout nativeAdLayout = home.findViewById(R.id.native_ad_container);

                    ViewGroup.LayoutParams params = nativeAdLayout.getLayoutParams();
                    params.width = width;
                    nativeAdLayout.setLayoutParams(params);

                    // Any exception here, such as a missing view, is swallowed, and the ad box
                    // then stays hidden.
                    Constant.inflateAd(getActivity(), nativeAd, nativeAdLayout, width);

                    fragment_incoming_tab_advertisement_box.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Requests one Google native ad. On success, it fills native_ad_container_google and shows the
     * ad box; on failure, it falls back to Loadnative.
     */
    private void LoadGoogle() {

        new AdLoader.Builder(getActivity(), getActivity().getString(R.string.nativeAppUnitID))
                .forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                        // The user may have left before the ad came.
                        if (getActivity() == null) {
                            return;
                        }

                        // The Google ad has its own container, separate from the Facebook layout;
                        // both sit inside the same advertisement box.
                        LinearLayout frameLayout = home.findViewById(R.id.native_ad_container_google);

                        // Inflate a layout and add it to the parent ViewGroup.
                        NativeAdView adView = (NativeAdView) getActivity().getLayoutInflater()
                                .inflate(R.layout.ad_unified_list, null);


                        Constant.populateUnifiedNativeAdView(unifiedNativeAd, adView);

                        // Place the AdView into the parent.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);


                        // The box becomes visible only after an ad is placed, so no empty ad space
                        // shows.
                        fragment_incoming_tab_advertisement_box.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Loadnative needs the activity, which is gone if the user has left.
                        if (getActivity() != null) {
                            Loadnative();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build().loadAd(new AdRequest.Builder().build());


    }
}
