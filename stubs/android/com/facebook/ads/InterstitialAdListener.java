// Stand-in for Facebook Audience Network's InterstitialAdListener (com.facebook.ads), whose classes don't load here.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
