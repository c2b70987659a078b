/*
 * Drives SplashScreen through each answer the ad-list fetch can get: no network, success, an
 * update, another status, no server, and a server that never replies. The tests check which ids
 * end up in Utils and the "AuthPref" preferences, the update dialog and its store link, how push
 * tokens become topics and the gcm_id field, and that a push message is notified, broadcast and
 * then cleared by a launch. Each test starts from the statics that AppTest resets.
 */
package com.evnoto.pizrecipebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.evnoto.pizrecipebook.firebase.FirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SplashScreenTest extends AppTest {
    /**
     * Robolectric's application context, the same one the launched activities use, so ids saved
     * through it are the ones the splash reads back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Values seeded by saveAdsId in the tests below; the splash is expected to load them whenever
     * the fetch gives no success.
     */
    private void assertRestored() {
        assertEquals("banner-0", Utils.bannerIds);
        assertEquals("interstitial-0", Utils.fullScreenIds);
        assertEquals("terms-0", Utils.terms);
    }

    @Test
    public void offlineShowsTheSplashAndGoesOnWithTheSavedIds() throws Exception {
        // Seeds saved ids, then removes the network, so the splash has to fall back to them.
        Utils.saveAdsId(app, "banner-0", "interstitial-0", "native-0", "video-0", "app-0", "terms-0");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashScreen splash = launch();

        TextView pleaseWait = splash.findViewById(R.id.txtPleaseWait);
        assertEquals("Please Wait...", pleaseWait.getText().toString());
        assertTrue(Utils.font != null && pleaseWait.getTypeface().getStyle() == Typeface.BOLD);
        // The logo is sized to half the screen width that the splash records in Utils.screenWidth.
        assertEquals(Utils.screenWidth / 2, splash.findViewById(R.id.iv).getLayoutParams().width);

        reachedMain(splash);
        assertRestored();
        // No request reached the server: without a network the splash skips the fetch.
        assertNull(server.lastRequest);
    }

    @Test
    public void successSetsAndSavesTheIds() throws Exception {
        reachedMain(launch());
        // The form names the app and its version code; version 1 against the config's
        // latest_version_code decides between success and update.
        assertEquals("Recipe Book", server.lastRequest.get("app_name"));
        assertEquals("1", server.lastRequest.get("version_code"));
        assertEquals("banner-1", Utils.bannerIds);
        assertEquals("interstitial-1", Utils.fullScreenIds);
        assertEquals("native-1", Utils.nativeAds);
        assertEquals("reward-video-1", Utils.videoAds);
        assertEquals("app-1", Utils.app_id);
        assertEquals("https://example.com/terms", Utils.terms);
        // The server builds the image URL from the request's Host header and the config's file
        // name, so it equals server.url for that file.
        assertEquals(server.url("ads.png"), Utils.ads_image);
        assertEquals("https://example.com/pizza", Utils.ads_link);
        assertEquals("success", Utils.adsItem.status);
        // Success also stores the ids under "AuthPref", for example "bannerIds" and "termsLink",
        // for later starts without a network.
        assertEquals("banner-1", app.getSharedPreferences("AuthPref", Context.MODE_PRIVATE).getString("bannerIds", null));
        assertEquals("https://example.com/terms", app.getSharedPreferences("AuthPref", Context.MODE_PRIVATE).getString("termsLink", null));
    }

    @Test
    public void updateShowsTheDialogAndOpensTheStore() throws Exception {
        // A latest version of 2, above the app's version code 1, makes the server answer with
        // status "update".
        server.config.setProperty("latest_version_code", "2");
        // A splash that is gone before the answer comes shows no dialog.
        ActivityController<SplashScreen> gone = Robolectric.buildActivity(SplashScreen.class).setup();
        // Waits until this first splash's request has arrived, then finishes and destroys it
        // before its answer is handled; the dialog count of one below shows that it left no
        // dialog.
        loop(() -> server.lastRequest != null);
        gone.get().finish();
        gone.pause().stop().destroy();

        SplashScreen splash = launch();
        loop(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update the App", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(server.config.getProperty("update_message"),
                ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        // Not cancelable, so back does not dismiss it; only the okay button leaves it.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.txtOkay).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The server builds this market link from the posted package name.
        assertEquals("market://details?id=com.evnoto.pizrecipebook", store.getDataString());
        assertFalse(dialog.isShowing());
        // Opening the store also dismisses the dialog and finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anotherStatusNoServerOrASilentOneRestoresTheSavedIds() throws Exception {
        Utils.saveAdsId(app, "banner-0", "interstitial-0", "native-0", "video-0", "app-0", "terms-0");
        // A package name the server does not know makes it answer status "failed" with "Unknown
        // app".
        server.config.setProperty("package_name", "another.app");
        reachedMain(launch());
        assertRestored();

        // Clears the restored values so that the next run must load them again and cannot pass on
        // leftovers.
        Utils.bannerIds = Utils.fullScreenIds = Utils.terms = null;
        // With the server stopped, the connection is refused.
        server.stop();
        reachedMain(launch());
        assertRestored();

        Utils.bannerIds = Utils.fullScreenIds = Utils.terms = null;
        // The socket is bound with a backlog of 1 but never accepts, so a connection can be made
        // yet no reply comes; the splash is expected to give up and reach MainActivity within
        // loop's ten seconds.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Utils.adListPath = "http://127.0.0.1:" + silent.getLocalPort() + "/photo_editor/api/getAdList";
            reachedMain(launch());
        }
        assertRestored();
    }

    @Test
    public void aTokenIsSentAsGcmIdAndSubscribesToTheTopics() throws Exception {
        // The FirebaseMessaging singleton keeps its topics across tests in the same process, so
        // they are cleared first.
        Set<String> topics = FirebaseMessaging.getInstance().topics;
        topics.clear();
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        service.onNewToken("token-1");
        SplashScreen splash = launch();
        // A token stored before launch leads the splash to subscribe only to "application" at
        // start.
        assertEquals(Collections.singleton("application"), topics);

        // A token arriving while the splash is open sends "registrationComplete"; once the main
        // looper runs, the splash has added "global".
        service.onNewToken("token-2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(topics.contains("global"));
        reachedMain(splash);
        // The request that reached the server carried the later token as gcm_id.
        assertEquals("token-2", server.lastRequest.get("gcm_id"));
    }

    @Test
    public void aMessageIsNotifiedAndBroadcastAndOpeningClearsIt() throws Exception {
        List<String> received = new ArrayList<>();
        // Registered on the app-wide LocalBroadcastManager, as an open screen would be.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        Robolectric.setupService(FirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "New pizza recipe")));
        // Local broadcasts are delivered through the main looper, so received stays empty until it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New pizza recipe", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashScreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(Collections.singletonList("New pizza recipe"), received);

        // Launching the splash clears the notification, leaving none.
        launch();
        assertEquals(0, shadowOf(manager).size());
    }
}
