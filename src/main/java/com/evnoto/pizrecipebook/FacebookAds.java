package com.evnoto.pizrecipebook;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Facebook banners, the fallback when AdMob has none.
 */
public class FacebookAds {

    /**
     * Adds a Facebook banner for Utils.bannerIds to the layout and shows the layout once it loads.
     */
    public static void showBannerAds(final LinearLayout adViewLayout, Context mContext) {
        // The placement id is read once, here, so Utils.bannerIds must already be set when this is
        // called.
        AdView adView = new AdView(mContext, Utils.bannerIds, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only a load shows the layout; onError does nothing, so the layout keeps whatever
                // visibility it had.
                adViewLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // The view is added whether or not an ad ever loads.
        adViewLayout.addView(adView);
        adView.loadAd();
    }
}
