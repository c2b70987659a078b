/*
 * Launches the splash against the local ad-list server and waits until it either finishes or shows
 * a dialog. It then prints the activity it started, with isStart and the fetched ids, or else the
 * dialog's title and message. Unlike reachedMain it asserts nothing about the outcome, so an
 * update answer from the config shows up as output rather than as a failure.
 */
package com.evnoto.pizrecipebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): SplashScreen under Robolectric against the stand-in ad-list server, run to its end,
 * printing what it reached.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        SplashScreen splash = launch();
        // loop still fails if neither happens within ten seconds.
        loop(() -> splash.isFinishing() || ShadowDialog.getLatestDialog() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // next is null when the splash stopped at a dialog without starting anything, and the
        // dialog branch is then taken.
        System.out.println(next != null
                ? "Reached " + next.getComponent().getClassName() + " isStart=" + next.getBooleanExtra("isStart", false)
                + " with banner=" + Utils.bannerIds + " interstitial=" + Utils.fullScreenIds + " ads_image=" + Utils.ads_image
                : "Shown: " + ((TextView) dialog.findViewById(R.id.txtTitle)).getText()
                + ": " + ((TextView) dialog.findViewById(R.id.txtMessage)).getText());
    }
}
