/*
 * Startup screen that loads fonts and screen metrics into Utils statics, waits one second, then
 * posts app details to Utils.adListPath if a network is up, or falls back to ad ids stored by an
 * earlier run. A "success" answer stores the fresh ids, an "update" answer shows a non-cancelable
 * dialog, and any other status, a JSON error or a network error takes the stored-ids path through
 * onExits. Both the success and fallback paths go through showInterstitial, which tries a Google
 * interstitial, then a Facebook one, and every branch of that chain ends by starting MainActivity
 * with isStart set to true and finishing this screen. canLoadInterstitial, set by the lifecycle
 * methods, decides whether a loaded ad is shown or skipped.
 */
package com.evnoto.pizrecipebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.evnoto.pizrecipebook.ads.AdsItem;
import com.evnoto.pizrecipebook.firebase.FirebaseMessagingService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {

    /**
     * Sent as the version_code form field; it becomes "1" when the package lookup fails.
     */
    private String versionCode;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Stays empty when no reg id is stored, so the request then sends an empty gcm_id.
     */
    private String GCM_ID = "";
    /**
     * True from onStart, false from onPause, onStop and onDestroy. A pause followed by a resume
     * with no onStop leaves it false, so an ad that loads after such a pause is skipped and
     * navigation goes straight on.
     */
    private boolean canLoadInterstitial = true;
    /**
     * Kept as a field so onDestroy can drop the pending one-second Runnable.
     */
    private final Handler handler = new Handler();
    /**
     * Kept as a field so onDestroy can cancel a request that is still in flight.
     */
    private StringRequest postReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        versionCode = "";

        // Registered in onResume and unregistered in onPause, so these broadcasts arrive only
        // while the screen is in the foreground.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // gcm successfully registered
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    // Reads the stored id again now that registration has finished, so GCM_ID can
                    // be filled late.
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    intent.getStringExtra("message");
                }
            }
        };
        // Runs before the delayed request is posted, so getParams sees any id that is already
        // stored.
        displayFirebaseRegId();

        Init();
    }

    // Reads the stored Firebase reg id and subscribes to the application topic
    private void displayFirebaseRegId() {
        // A null or empty value under regId leaves GCM_ID as it is and skips the topic
        // subscription.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        if (!TextUtils.isEmpty(regId)) {
            GCM_ID = regId;
            FirebaseMessaging.getInstance().subscribeToTopic("application");
        }
    }

    private void Init() {
        // These fonts go into statics that the adapter and the dialogs read later, so this step
        // must run before any of them is shown.
        Utils.font = Typeface.createFromAsset(getAssets(), "font/JosefinSans-Regular.ttf");
        Utils.fontHindi = Typeface.createFromAsset(getAssets(), "font/NotoSansDevanagari-Regular.ttf");

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        Utils.screenWidth = displayMetrics.widthPixels;
        Utils.screenHeight = displayMetrics.heightPixels;
        // One twelfth of the screen height; for example, 1920 px gives 160.
        Utils.textBoxSize = displayMetrics.heightPixels / 12;

        TextView txtPleaseWait = findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Utils.font, Typeface.BOLD);
        txtPleaseWait.setText("Please Wait...");

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The int is turned into a string by concatenation, so 12 becomes "12".
            versionCode = pInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = "1";
            e.printStackTrace();
        }

        ImageView iv = findViewById(R.id.iv);
        // Makes the logo square at half the screen width; for example, a width of 1080 gives a 540
        // by 540 image.
        iv.getLayoutParams().width = Utils.screenWidth / 2;
        iv.getLayoutParams().height = Utils.screenWidth / 2;

        // Connectivity is checked when the Runnable runs, one second from now, not at creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.isNetworkAvailable(SplashScreen.this)) {
                    getID(Utils.adListPath);
                } else {
                    // When offline the request is skipped and the ids saved by an earlier
                    // successful run are used.
                    onExits();
                }
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register GCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        FirebaseMessagingService.clearNotifications(getApplicationContext());
    }

    /**
     * Non-cancelable, so the only way out is Update Now. That button opens package_name as a URI
     * with ACTION_VIEW, and even if nothing can open it the exception is caught and the splash
     * still finishes, without starting MainActivity.
     */
    private void showUpdateDialog(String message, final String package_name) {
        final Dialog dialog = new Dialog(SplashScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);

        TextView txtMsg = dialog.findViewById(R.id.txtMessage);
        txtMsg.setTypeface(Utils.font, Typeface.BOLD);
        txtMsg.setText(message);
        txtMsg.setGravity(Gravity.CENTER);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(Utils.font, Typeface.BOLD);
        txtTitle.setText("Update the App");

        TextView txtOkay = dialog.findViewById(R.id.txtOkay);
        txtOkay.setTypeface(Utils.font, Typeface.BOLD);
        txtOkay.setText("Update Now");
        txtOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(package_name)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                SplashScreen.this.finish();
            }
        });
        dialog.show();
    }

    private void getID(String url) {
        // Volley sends this as a form-encoded POST and calls both listeners on the main thread, so
        // they may touch views and start activities directly.
        postReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Lowercasing means "Success" and "SUCCESS" reach the same case; a
                            // missing status key throws JSONException and leads to onExits.
                            String status = obj.getString("status").toLowerCase();
                            switch (status) {
                                case "success":
                                    JSONObject dataObj = obj.getJSONObject("data");
                                    // A missing key becomes an empty string rather than null, so
                                    // saveAdsId still writes it and replaces any id saved earlier.
                                    // An empty interstitial id later makes showInterstitial skip
                                    // loading.
                                    Utils.bannerIds = dataObj.has("banner") ? dataObj.getString("banner") : "";
                                    Utils.fullScreenIds = dataObj.has("interstitial") ? dataObj.getString("interstitial") : "";
                                    Utils.nativeAds = dataObj.has("native") ? dataObj.getString("native") : "";
                                    Utils.videoAds = dataObj.has("reward_video") ? dataObj.getString("reward_video") : "";
                                    Utils.app_id = dataObj.has("app_id") ? dataObj.getString("app_id") : "";
                                    // These three are read from the top-level object, not from
                                    // data.
                                    Utils.terms = obj.has("terms") ? obj.getString("terms") : "";
                                    Utils.ads_image = obj.has("ads_image") ? obj.getString("ads_image") : "";
                                    Utils.ads_link = obj.has("ads_link") ? obj.getString("ads_link") : "";

                                    // Gson maps the whole response body, not just data, onto
                                    // AdsItem.
                                    Utils.adsItem = new Gson().fromJson(response, AdsItem.class);
                                    // ads_image and ads_link are not passed here, so they live
                                    // only in memory and are empty after an offline start.
                                    Utils.saveAdsId(SplashScreen.this, Utils.bannerIds, Utils.fullScreenIds, Utils.nativeAds,
                                            Utils.videoAds, Utils.app_id, Utils.terms);
                                    Intent intent = new Intent();
                                    intent.setClass(SplashScreen.this, MainActivity.class);
                                    intent.putExtra("isStart", true);
                                    showInterstitial(intent);
                                    break;

                                case "update":
                                    // A missing package_name or message throws JSONException,
                                    // which sends the flow to onExits instead of the dialog.
                                    String package_name = obj.getString("package_name");
                                    showUpdateDialog(obj.getString("message"), package_name);
                                    break;

                                default:
                                    onExits();
                                    break;
                            }
                        } catch (JSONException e) {
                            onExits();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onExits();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The server receives the app name, the reg id (possibly empty), the package name
                // and the version code as form fields.
                Map<String, String> params = new HashMap<>();
                params.put("app_name", getString(R.string.app_name));
                params.put("gcm_id", GCM_ID);
                params.put("package_name", getPackageName());
                params.put("version_code", versionCode);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // Volley's default timeout, so a server that never answers ends in onExits.
        postReq.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(postReq);
    }

    /**
     * Loads the ad ids saved by an earlier successful start. On a first run with no saved data
     * they are null, and any exception this causes inside showInterstitial is caught and leads
     * straight to MainActivity.
     */
    private void onExits()
    {
        Utils.bannerIds = Utils.getBannerIds(SplashScreen.this);
        Utils.fullScreenIds = Utils.getFullscreenIds(SplashScreen.this);
        Utils.nativeAds = Utils.getNativeIds(SplashScreen.this);
        Utils.videoAds = Utils.getVideoIds(SplashScreen.this);
        Utils.app_id = Utils.getAppIds(SplashScreen.this);
        // getTerms gives "" rather than null when nothing has been saved.
        Utils.terms = Utils.getTerms(SplashScreen.this);
        Intent intent = new Intent();
        intent.setClass(SplashScreen.this, MainActivity.class);
        intent.putExtra("isStart", true);
        showInterstitial(intent);
    }

    @Override
    protected void onStart() {
        canLoadInterstitial = true;
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super so that any ad callback arriving later proceeds without showing the ad.
        canLoadInterstitial = false;
        // A screen that is gone neither fetches nor gets the answer.
        handler.removeCallbacksAndMessages(null);
        if (postReq != null)
            postReq.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches both registrations made in onResume, since they use the same receiver object.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        canLoadInterstitial = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoadInterstitial = false;
    }

    /**
     * Loads a Google interstitial with Utils.fullScreenIds. When it loads it is shown if the
     * screen is still in the foreground, and closing it moves on to MainActivity; if it fails to
     * load, the Facebook path takes over.
     */
    private void showInterstitial(final Intent intent) {
        try {
            final AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(SplashScreen.this);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shows the ad only if it is loaded and the screen is still visible; otherwise
                    // it navigates at once, so a backgrounded splash never shows an ad.
                    if (interstitial.isLoaded() && canLoadInterstitial) {
                        interstitial.show();
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }

                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {
                    intentAfterInterstitial(intent);
                }

                public void onAdFailedToLoad(int errorCode) {
                    // The Facebook fallback uses the same fullScreenIds string as the Google
                    // request.
                    showFacebookInterstitial(intent);
                }
            });
            interstitial.setAdUnitId(Utils.fullScreenIds);
            // An empty id skips the network load and moves straight on to MainActivity.
            if (!interstitial.getAdUnitId().equals(""))
                interstitial.loadAd(adRequest);
            else
                intentAfterInterstitial(intent);
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    private void showFacebookInterstitial(final Intent intent) {
        try {
            // Every callback path below, whether dismissed, error or loaded while hidden, ends in
            // intentAfterInterstitial; a thrown exception does as well.
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(SplashScreen.this,
                    Utils.fullScreenIds);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Check if interstitialAd has been loaded successfully
                    if (interstitialAd.isAdLoaded() && canLoadInterstitial) {
                        interstitialAd.show();
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Finishing after the start removes the splash from the back stack, so Back in MainActivity
     * does not return here.
     */
    private void intentAfterInterstitial(Intent intent) {
        startActivity(intent);
        SplashScreen.this.finish();
    }
}
