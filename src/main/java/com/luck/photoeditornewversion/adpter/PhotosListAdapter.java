/*
 * Backs a RecyclerView grid of device photos given as PhotoItem objects, with null items marking
 * native ad slots. The view type comes from that null check. Image rows are loaded with Glide from
 * each item's path, and ad rows start an AdMob native ad request. An AdMob failure falls back to
 * an ad taken from a Facebook NativeAdsManager. Row taps go to the abstract onClickItem,
 * implemented by the owning screen.
 */
package com.luck.photoeditornewversion.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jiajunhui.xapp.medialoader.bean.PhotoItem;
import com.luck.photoeditornewversion.Constant;
import com.luck.photoeditornewversion.Gallary.PhotosActivity;
import com.luck.photoeditornewversion.R;

import java.util.List;

public abstract class PhotosListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row view type ids; any two distinct ints would work, since they are only compared with each
     * other.
     */
    private int AD_TYPE = 2201;
    private int TYPE_CONTENT = 2202;
    private Context activity;
    /**
     * Indexed by adapter position, null ad slots included.
     */
    private List<PhotoItem> FolderData;
    private NativeAdsManager fbNativeManager;

    public abstract void onClickItem(int postion);

    /**
     * The context must be an Activity, since the ad callback casts it to inflate the ad view.
     * photoItems may hold nulls for ad slots, and a null list shows no rows.
     */
    public PhotosListAdapter(Context context, List<PhotoItem> photoItems) {
        this.activity = context;
        this.FolderData = photoItems;
        // PhotosActivity.adCount is the number of Facebook native ads the manager is asked for.
        fbNativeManager = new NativeAdsManager(activity, activity.getString(R.string.facebook_native_id), PhotosActivity.adCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            // Inflated without a parent, unlike the photo row below, so the RecyclerView's layout
            // params are not applied at inflation.
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_ad_item, null, false);
            return new adViewHolder(v1);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_photos, parent, false);
            return new PostViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_CONTENT) {
            PostViewHolder childviewholder = (PostViewHolder) holder;
            try {
                // Both Glide caches are skipped, so each bind reads the image from its path again,
                // and a file changed on disk shows its new content rather than a cached copy.
                Glide.with(activity)
                        .load(FolderData.get(position).getPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache( true )
                        .into(childviewholder.iv_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((PostViewHolder) holder).lyout_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(position);
                }
            });

        } else if (getItemViewType(position) == AD_TYPE) {
            // A new AdMob request is made on each bind of an ad row, including rebinds of a
            // recycled holder.
            new AdLoader.Builder(activity, activity.getString(R.string.nativeAppUnitID))
                    .forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                            NativeAdView adView = (NativeAdView) ((Activity) activity)
                                    .getLayoutInflater()
                                    .inflate(R.layout.ad_unified_list, null);
                            // Constant.populateUnifiedNativeAdView fills the freshly inflated ad
                            // view, which then replaces any earlier child of this holder's Google
                            // container.
                            Constant.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                            ((adViewHolder) holder).native_ad_container_google.removeAllViews();
                            ((adViewHolder) holder).native_ad_container_google.addView(adView);
                        }
                    })
                    .withAdListener(new AdListener() {

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // After an AdMob failure, the next ad held by the Facebook manager is
                            // rendered by Constant.inflateAdList into the holder's Facebook
                            // container.
                            com.facebook.ads.NativeAd nativeAd = fbNativeManager.nextNativeAd();
                            Constant.inflateAdList(activity, nativeAd, ((adViewHolder) holder).native_ad_container);
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build().loadAd(new AdRequest.Builder().build());
        }
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        RelativeLayout lyout_image;

        public PostViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            lyout_image = itemView.findViewById(R.id.lyout_image);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so FolderData is non-null and the index is
        // in range here.
        if (FolderData.get(position) == null) {
            return AD_TYPE;
        }
        return TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // Ad slots count as rows: a list of 14 entries with 2 nulls gives 14 rows, 12 showing
        // photos and 2 showing ads.
        if (FolderData != null) {
            return FolderData.size();
        } else
            return 0;
    }

    class adViewHolder extends RecyclerView.ViewHolder {
        com.facebook.ads.NativeAdLayout native_ad_container;
        RelativeLayout native_ad_container_google;

        /**
         * Finds both ad containers once per holder, so either network's ad can be placed into a
         * recycled row without another lookup.
         */
        public adViewHolder(View itemView) {
            super(itemView);
            native_ad_container_google = itemView.findViewById(R.id.native_ad_container_google);
            native_ad_container = itemView.findViewById(R.id.native_ad_container);
        }
    }
}
