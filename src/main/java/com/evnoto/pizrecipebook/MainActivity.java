package com.evnoto.pizrecipebook;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen, opened by SplashScreen: the drawer rows, the banner strip and the house-ad strip.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which return null until the layout is
        // set.
        setContentView(R.layout.activity_main);

        // The adapter picks icons by position, so the labels keep the order of its cases.
        List<NavDrawerItem> data = new ArrayList<>();
        // One row per label, in the array's order; an empty array gives an empty drawer.
        for (String title : getResources().getStringArray(R.array.nav_drawer_labels)) {
            data.add(new NavDrawerItem(title));
        }
        RecyclerView drawerList = findViewById(R.id.drawerList);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(new NavigationDrawerAdapter(this, data));

        // The banner is set up on every create; the house ad below only when the fetch filled
        // ads_image.
        Utils.showBannerAds(findViewById(R.id.adView), this);
        // ads_image is set only by a successful ad-list fetch.
        if (!TextUtils.isEmpty(Utils.ads_image))
            Utils.showCustomAds(findViewById(R.id.customAdView), this);
    }
}
