/*
 * Robolectric tests of the home screen's navigation drawer entries and of what the back press does
 * on the home screen. LoadedInterstitial stands in for the interstitial ad: isLoaded reports a
 * static flag the tests set, and show calls the stored listener's onAdClosed at once, so the exit
 * flow that follows an ad runs inside the test. pick fires a drawer item and returns the intent it
 * started. restore runs after each test because both the static flag and the system property
 * outlive a single test and would leak into the next one.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.ixtadex.carworld.promotion.InterstitialAdExitActivity;
import com.ixtadex.carworld.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The drawer's share, rate and more-apps entries; leaving the home screen. */
@Config(shadows = DrawerAndExitTest.LoadedInterstitial.class, instrumentedPackages = "com.google.android.gms.ads")
public class DrawerAndExitTest extends AppTest {

    /** AdMob's part: an interstitial that has loaded (when asked) and that the user closes once shown. */
    @Implements(InterstitialAd.class)
    public static class LoadedInterstitial {
        /**
         * Static so a test can set it before home() creates the activity and its ad; restore puts
         * it back to false.
         */
        static boolean loaded;
        private AdListener listener;

        @Implementation
        protected void setAdListener(AdListener adListener) {
            listener = adListener;
        }

        @Implementation
        protected boolean isLoaded() {
            return loaded;
        }

        @Implementation
        protected void show() {
            // Closing the ad as soon as it is shown hands control straight to the app's close
            // handling, which is where the exit screen gets started.
            listener.onAdClosed();
        }
    }

    @After
    public void restore() {
        LoadedInterstitial.loaded = false;
        // Without clearing it, a later test's first exit would also ask for a rating instead of
        // closing.
        System.clearProperty("cw_show_rating_dialog");
    }

    private static MainActivity home() {
        return start(MainActivity.class, new Intent());
    }

    /**
     * performIdentifierAction runs the item's handler as a tap would; getNextStartedActivity
     * removes the intent it returns, so two picks in a row each see only their own intent.
     */
    private static Intent pick(MainActivity home, int item) {
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void shareSendsTheAppImageThroughTheFileProvider() {
        MainActivity home = home();
        Intent chooser = pick(home, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(home.getString(R.string.share_app_text), send.getStringExtra(Intent.EXTRA_TEXT));
        // On SDK 35 startActivity's ClipData migration adds this grant again, so a setFlags slip would not show here.
        assertTrue("read grant", (send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixtadex.carworld.provider", image.getAuthority());
        // content://<authority>/images/<file>: the cache-path "images" of res/xml/file_paths.xml
        assertTrue(new File(home.getCacheDir(), image.getPath()).length() > 0);
    }

    @Test
    public void rateUsAndMoreAppsOpenTheStore() {
        MainActivity home = home();
        assertEquals("market://details?id=com.ixtadex.carworld", pick(home, R.id.nav_rate_us).getDataString());
        assertEquals(Constants.APP_STORE_LINK, pick(home, R.id.nav_more_apps).getDataString());
    }

    @Test
    public void exitAfterTheInterstitialShowsTheExitScreenWhichClosesItself() {
        // Must be set before home() so the new activity finds a loaded ad when back is pressed.
        LoadedInterstitial.loaded = true;
        MainActivity home = home();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        InterstitialAdExitActivity exit = follow(home, InterstitialAdExitActivity.class);
        await("the exit screen closes", exit::isFinishing);
    }

    @Test
    public void withTheSettingEveryFourthExitAsksForARating() {
        MainActivity home = home();
        home.onBackPressed();
        // This first exit runs before the property is set, so the app closes instead of asking.
        assertTrue("no setting: the app closes", home.isFinishing());

        System.setProperty("cw_show_rating_dialog", "true");
        List<Boolean> asked = new ArrayList<>();
        // Each pass opens a fresh home and presses back; "asked" is true when the activity stayed
        // open because the rating dialog was shown.
        for (int exit = 1; exit <= 5; exit++) {
            home = home();
            home.onBackPressed();
            asked.add(!home.isFinishing());
        }
        // Exits 1 to 5 ask on the 1st and the 5th, four exits apart, and close on the three in
        // between.
        assertEquals(List.of(true, false, false, false, true), asked);

        AlertDialog rate = null; // the last rating dialog (Google Play services' own dialog may come after it)
        // Keeps the last AlertDialog shown, skipping any non-AlertDialog that came after it.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) rate = (AlertDialog) d;
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the button click run before the toast and the store intent are
        // checked.
        idle();
        assertEquals(home.getString(R.string.rating_redirect_toast_message), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.ixtadex.carworld", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
