/*
 * Supplies ViewPager pages for browsing saved edits one at a time, using the same convention as
 * the list adapters: a null path is an ad page, and any other path is an image file decoded into
 * the page. instantiateItem inflates a page, adds it to the container, and returns its root view
 * as the page key. isViewFromObject and destroyItem both treat that key as a RelativeLayout. Ad
 * pages try AdMob first and, on failure, load ads from a Facebook NativeAdsManager shared by all
 * pages of this adapter.
 */
package com.luck.photoeditornewversion.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.luck.photoeditornewversion.Constant;
import com.luck.photoeditornewversion.Myphotos;
import com.luck.photoeditornewversion.R;

import java.util.ArrayList;

public class PagerAdapteMyEdites extends PagerAdapter {
    Context mContext;
    ArrayList<String> filepath;
    LayoutInflater mLayoutInflater;
    private NativeAdsManager fbNativeManager;

    public PagerAdapteMyEdites(Context context, ArrayList<String> filePathStrings) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.filepath = filePathStrings;
        fbNativeManager = new NativeAdsManager(mContext, mContext.getString(R.string.facebook_native_id), Myphotos.adCount);
    }

    @Override
    public int getCount() {
        // Logs the count on every call, and the pager calls getCount often.
        Log.i("", "" + filepath.size());
        return filepath.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page's root view itself, so an identity check
        // is enough; the cast requires both page layouts to have a RelativeLayout root.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView;
        if (filepath.get(position) == null) {
            // Inflated with the container for layout params but not attached, so the explicit
            // addView below is what puts the page into the pager.
            itemView = mLayoutInflater.inflate(R.layout.admob_native_ad_item_pager, container, false);
            final RelativeLayout native_ad_container_google = itemView.findViewById(R.id.native_ad_container_google);
            final NativeAdLayout native_ad_container = itemView.findViewById(R.id.native_ad_container);
            new AdLoader.Builder(mContext, mContext.getString(R.string.nativeAppUnitID))
                    .forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                            NativeAdView adView = (NativeAdView) ((Activity) mContext)
                                    .getLayoutInflater()
                                    .inflate(R.layout.ad_unified_list, null);
                            Constant.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                            native_ad_container_google.removeAllViews();
                            native_ad_container_google.addView(adView);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
//                                fb ad call
                            fbNativeManager.setListener(new NativeAdsManager.Listener() {
                                @Override
                                public void onAdsLoaded() {
                                    Log.i("TAG", "onAdsLoaded!" + fbNativeManager.getUniqueNativeAdCount());
                                    com.facebook.ads.NativeAd nativeAd = fbNativeManager.nextNativeAd();
                                    Constant.inflateAdPager(mContext, nativeAd, native_ad_container);
                                }

                                @Override
                                public void onAdError(AdError adError) {
                                }
                            });
                            // Loading starts only after the listener is set, so onAdsLoaded can
                            // reach this page's container.
                            fbNativeManager.loadAds();
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build().loadAd(new AdRequest.Builder().build());


            container.addView(itemView);
            return itemView;
        } else {
            itemView = mLayoutInflater.inflate(R.layout.my_edites_preview, container, false);
            ImageView img_view = itemView
                    .findViewById(R.id.img_view);

            // decodeFile reads the whole image at its stored size and returns null if the file
            // cannot be decoded, which leaves the ImageView empty.
            final Bitmap myBitmap = BitmapFactory.decodeFile(filepath.get(position));

            img_view.setImageBitmap(myBitmap);

            container.addView(itemView);
            return itemView;
        }

    }

    @Override
    public int getItemPosition(Object object) {
        // The default PagerAdapter result keeps pages in place, so notifyDataSetChanged does not
        // rebuild pages that are already instantiated.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added; pages are not kept for reuse.
        container.removeView((RelativeLayout) object);
    }
}
