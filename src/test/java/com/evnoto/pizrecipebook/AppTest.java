package com.evnoto.pizrecipebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adlist.AdListServer;

/** Runs the app against the stand-in ad-list server, with the setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AdListServer server;
    private final List<ActivityController<SplashScreen>> launched = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so repeated runs don't collide.
        server = new AdListServer(0);
        // Must be set before any launch, since the splash posts to this path.
        Utils.adListPath = server.url("photo_editor/api/getAdList");
        // Utils' statics outlive a test in Robolectric's sandbox: start each from unset ids.
        Utils.bannerIds = Utils.fullScreenIds = Utils.nativeAds = Utils.videoAds = Utils.app_id = Utils.terms = null;
        // Empty strings keep the house ad hidden until a fetch fills them.
        Utils.ads_image = Utils.ads_link = "";
    }

    @After
    public void stopServer() {
        server.stop();
        // Pausing unregisters the splash's receivers from the app-wide LocalBroadcastManager.
        for (ActivityController<SplashScreen> splash : launched)
            splash.pause();
    }

    /** Runs the main looper, its clock moving, until done holds; fails after ten seconds. */
    protected static void loop(BooleanSupplier done) throws InterruptedException {
        // A wall-clock limit, not looper time: the server answers on its own threads.
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            // Each pass moves the paused main looper's clock by 100 ms so posted and delayed work
            // runs; the sleep gives the server thread time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checked once more so a timeout fails here rather than in a later assertion.
        assertTrue(done.getAsBoolean());
    }

    protected SplashScreen launch() {
        // Kept so stopServer can pause it; setup runs create through resume.
        launched.add(Robolectric.buildActivity(SplashScreen.class).setup());
        return launched.get(launched.size() - 1).get();
    }

    /** Waits for the splash to finish and checks that it started MainActivity with isStart. */
    protected static Intent reachedMain(SplashScreen splash) throws InterruptedException {
        loop(splash::isFinishing);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isStart", false));
        return intent;
    }
}
