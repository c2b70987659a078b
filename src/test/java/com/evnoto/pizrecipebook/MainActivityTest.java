/*
 * Opens MainActivity with the intent that a successful splash run started, so Utils already holds
 * the ids and house-ad fields fetched from the local ad-list server. The tests then check each
 * drawer row's title, bold face, icon, selection marker and colour, the adapter's selection change
 * and delete, the banner and the house ad with its link, and the Utils helpers for dialogs, saved
 * ids, connectivity and HTML.
 */
package com.evnoto.pizrecipebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {
    /**
     * Indexed by adapter position, so row i must show ICONS[i]; this order has to match both the
     * label array and the adapter's icon cases.
     */
    private static final int[] ICONS = {R.drawable.img_home, R.drawable.img_share, R.drawable.img_rate_us,
            R.drawable.img_earn_more, R.drawable.img_about_us};
    private MainActivity main;
    private RecyclerView rows;

    /** Opens MainActivity with the intent that SplashScreen starts after a successful fetch. */
    @Before
    public void openMain() throws Exception {
        // reachedMain runs the splash to its end first, so the fetch has filled Utils before
        // MainActivity's onCreate reads ads_image.
        main = Robolectric.buildActivity(MainActivity.class, reachedMain(launch())).setup().get();
        rows = main.findViewById(R.id.drawerList);
        // Lets the RecyclerView lay out its rows before the tests read its children.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertRow(int position, String title, boolean selected) {
        // getChildAt counts laid-out children, which match adapter positions only while every row
        // is on screen and none is scrolled off.
        View row = rows.getChildAt(position);
        TextView text = row.findViewById(R.id.title);
        assertEquals(title, text.getText().toString());
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        assertEquals(ICONS[position], shadowOf(((ImageView) row.findViewById(R.id.imgView)).getDrawable()).getCreatedFromResId());
        // Unselected rows hide the marker as INVISIBLE, not GONE, so it keeps its space.
        assertEquals(selected ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.view).getVisibility());
        assertEquals(main.getResources().getColor(selected ? R.color.colorAccent : R.color.colorBlack), text.getCurrentTextColor());
    }

    @Test
    public void showsTheDrawerRowsWithRowZeroHighlighted() {
        String[] titles = {"Home", "Share", "Rate Us", "Earn More", "About Us"};
        assertEquals(titles.length, rows.getChildCount());
        for (int i = 0; i < titles.length; i++)
            assertRow(i, titles[i], i == 0);
    }

    @Test
    public void theAdapterMovesTheHighlightAndDeletesRows() {
        NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) rows.getAdapter();
        // selectedItem is read only when rows are bound, so the change needs notifyDataSetChanged
        // and an idle looper before it shows.
        adapter.selectedItem = 2;
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertRow(0, "Home", false);
        assertRow(2, "Rate Us", true);

        adapter.delete(0);
        // A plain idle may leave the removed row among the children; moving the clock a second
        // gives the removal time to run before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Five rows less one gives 4, and the old second row, "Share", is now first.
        assertEquals(4, rows.getChildCount());
        assertEquals("Share", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void showsTheFacebookBannerAndTheBlinkingHouseAd() throws Exception {
        LinearLayout banner = main.findViewById(R.id.adView);
        loop(() -> banner.getChildCount() == 1 && banner.getChildAt(0) instanceof com.facebook.ads.AdView);

        ImageView houseAd = (ImageView) ((LinearLayout) main.findViewById(R.id.customAdView)).getChildAt(0);
        // The house-ad image is loaded from the ads_image URL in the background, so the test polls
        // while the main looper runs.
        loop(() -> houseAd.getDrawable() != null);
        assertNotNull(houseAd.getAnimation());
        houseAd.performClick();
        // The click opens ads_link, the config's link, in a view intent.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/pizza", link.getDataString());
    }

    @Test
    public void utilsCallsForScreens() {
        Utils.showErrorDialog(main, "No recipes", "Try again later");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No recipes", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Try again later", ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        dialog.findViewById(R.id.txtOkay).performClick();
        assertFalse(dialog.isShowing());

        // Null arguments keep earlier values: the banner id stays "banner-1" from the fetch while
        // only the interstitial id changes to "interstitial-2".
        Utils.saveAdsId(main, null, "interstitial-2", null, null, null, null);
        assertEquals("banner-1", Utils.getBannerIds(main));
        assertEquals("interstitial-2", Utils.getFullscreenIds(main));

        assertTrue(Utils.isNetworkAvailable(main));
        // With no active network info, isNetworkAvailable gives false.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(Utils.isNetworkAvailable(main));

        // Tags are dropped and entities decoded: "<b>Pizza</b> &amp; pasta" becomes "Pizza &
        // pasta".
        assertEquals("Pizza & pasta", Utils.fromHtml("<b>Pizza</b> &amp; pasta").toString());
    }
}
