/*
 * Holds app-wide mutable statics that the startup screen fills in: fonts, screen size, ad unit
 * ids, the terms value and the custom ad image and link. saveAdsId writes the ad ids and terms to
 * the private "AuthPref" preferences, and the getters read them back so a later offline start can
 * use them. The banner and interstitial helpers load Google ads with the current static ids, and
 * the banner helper hands off to FacebookAds when loading fails. showCustomAds draws the in-house
 * ad from ads_image and ads_link using the stored screen size.
 */
package com.evnoto.pizrecipebook;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evnoto.pizrecipebook.ads.AdsItem;
import com.squareup.picasso.Picasso;

public class Utils {

    public static Typeface font, fontHindi;
    public static int screenWidth, screenHeight, textBoxSize;

    public static String APIPath = "http://api.example/receipe/api/";
    /** The ad-list address that SplashScreen posts to; the start and the tests point it at the stand-in. */
    public static String adListPath = "https://api.example/photo_editor/api/getAdList";
    public static String internetErrorMessage = "Problem in Internet Connection. Connection is too slow or May be off.\nTry Again Later";
    public static String internetErrorTitle = "Internet Connection Error";
    public static String exceptionErrorMessage = "Failed to get Response from the Server. \nMay be server is busy or your Internet is slow.";
    public static String exceptionErrorTitle = "Response from Server";
    /**
     * bannerIds, fullScreenIds, nativeAds and videoAds start as null, while the other four start
     * as empty strings.
     */
    public static String bannerIds, fullScreenIds, nativeAds, videoAds, app_id = "", terms = "",
            ads_image = "", ads_link = "";
    public static boolean isDialogCancelable = false;
    public static AdsItem adsItem = new AdsItem();
    /**
     * The one preferences file shared by saveAdsId and every getter below.
     */
    private static String AUTHENTICATION_PREF = "AuthPref";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true only when an active network reports being connected; it does not check that
        // the server can be reached.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void showErrorDialog(Context context, String title, String message) {
        // Non-cancelable, so only the OK text closes it; the fonts must already be loaded for the
        // typeface calls to have effect.
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_error);
        dialog.setCancelable(false);

        TextView txtMsg = dialog.findViewById(R.id.txtMessage);
        txtMsg.setTypeface(Utils.font, Typeface.BOLD);
        txtMsg.setText(message);
        txtMsg.setGravity(Gravity.CENTER);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(Utils.font, Typeface.BOLD);
        txtTitle.setText(title);

        TextView txtOkay = dialog.findViewById(R.id.txtOkay);
        txtOkay.setTypeface(Utils.font, Typeface.BOLD);
        txtOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Adds a banner AdView to the given layout and shows the layout once an ad loads. On failure
     * it clears the layout and asks FacebookAds to fill it instead.
     */
    public static void showBannerAds(final LinearLayout adViewLayout, final Context mContext) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    adViewLayout.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    adViewLayout.removeAllViews();
                    FacebookAds.showBannerAds(adViewLayout, mContext);
                    super.onAdFailedToLoad(i);
                }
            };
            AdView adView = new AdView(mContext);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(bannerIds);
            adViewLayout.addView(adView);
            // With an empty id no load is made, so neither listener method runs and the layout
            // keeps its current visibility with an empty AdView inside.
            if (!adView.getAdUnitId().equals(""))
                adView.loadAd(adRequest);
            adView.setAdListener(adListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the splash version, this shows the ad as soon as it loads, with no foreground check
     * and no fallback.
     */
    public static void showInterstitial(Context context) {
        try {
            final AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(context);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            });
            interstitial.setAdUnitId(fullScreenIds);
            if (!interstitial.getAdUnitId().equals(""))
                interstitial.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public static String getBannerIds(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(AUTHENTICATION_PREF, Context.MODE_PRIVATE);
            return pref.getString("bannerIds", null);
        } catch (Exception e) {
        }
        return null;
    }

    @Nullable
    public static String getFullscreenIds(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(AUTHENTICATION_PREF, Context.MODE_PRIVATE);
            return pref.getString("fullscreenIds", null);
        } catch (Exception e) {
        }
        return null;
    }

    @Nullable
    public static String getNativeIds(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(AUTHENTICATION_PREF, Context.MODE_PRIVATE);
            return pref.getString("nativeIds", null);
        } catch (Exception e) {
        }
        return null;
    }

    @Nullable
    public static String getVideoIds(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(AUTHENTICATION_PREF, Context.MODE_PRIVATE);
            return pref.getString("videoIds", null);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A null argument leaves that key's stored value as it was, while an empty string replaces it.
     * Each key is written with its own asynchronous apply.
     */
    public static void saveAdsId(Context context, String banner, String fullscreen, String nativeId,
                                 String video, String app_id, String terms) {
        if (banner != null)
            context.getSharedPreferences(AUTHENTICATION_PREF, Context.MODE_PRIVATE).edit().putString("bannerIds", banner).apply();
        if (fullscreen != null)
            context.getSharedPreferences(AUTHENTICATION_PREF, Context.MODE_PRIVATE).edit().putString("fullscreenIds", fullscreen).apply();
        if (nativeId != null)
            context.getSharedPreferences(AUTHENTICATION_PREF, Context.MODE_PRIVATE).edit().putString("nativeIds", nativeId).apply();
        if (video != null)
            context.getSharedPreferences(AUTHENTICATION_PREF, Context.MODE_PRIVATE).edit().putString("videoIds", video).apply();
        if (app_id != null)
            context.getSharedPreferences(AUTHENTICATION_PREF, Context.MODE_PRIVATE).edit().putString("appIds", app_id).apply();
        if(terms != null)
            context.getSharedPreferences(AUTHENTICATION_PREF, Context.MODE_PRIVATE).edit().putString("termsLink", terms).apply();
    }

    @Nullable
    public static String getAppIds(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(AUTHENTICATION_PREF, Context.MODE_PRIVATE);
            return pref.getString("appIds", null);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Defaults to "" when the key is missing, so null comes back only if reading throws.
     */
    public static String getTerms(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(AUTHENTICATION_PREF, Context.MODE_PRIVATE);
            return pref.getString("termsLink", "");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Sets the layout height to one twelfth of the screen and adds a blinking image sized to nine
     * tenths of the width. For example, 1080 by 1920 gives a 160 px layout and a 972 by 160 image;
     * tapping it opens ads_link.
     */
    public static void showCustomAds(final LinearLayout layout, final Context mContext) {
        layout.getLayoutParams().height = Utils.screenHeight / 12;
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.blink);
        ImageView iv = new ImageView(mContext);
        try {
            // Only errors thrown right away are caught here, such as an image address Picasso
            // rejects; in that case the view stays empty but is still added and made clickable.
            Picasso.with(mContext).load(Utils.ads_image).resize(Utils.screenWidth * 9 / 10, Utils.screenHeight / 12).into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.ads_link)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layout.addView(iv);
        iv.startAnimation(animation);
    }

    /**
     * Uses the flag overload on Android N (API 24) and above and the older one-argument overload
     * before that.
     */
    public static Spanned fromHtml(String description) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(description);
        }
    }
}
