/*
 * Checks how Remote Config values change the home screen's dialogs and the handling of shop links.
 * config records each key it sets. restoreConfig clears those keys, pushes DEFAULTS through
 * GlobalReferenceEngine.updateConfig, and then clears the defaults too. The dialog tests rerun
 * pause and resume on one MainActivity after changing values, and dialog finds shown alerts by
 * title. The link tests compare Utils.formatUrl output and what MainActivity starts for a VIEW
 * Intent.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtadex.carworld.utils.GlobalReferenceEngine;
import com.ixtadex.carworld.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Remote Config's values (system properties here) drive the home screen's dialogs and the caught shopping links. */
public class RemoteSettingsTest extends AppTest {

    /** Values GlobalReferenceEngine keeps until another replaces them: put back after each test. */
    private static final Map<String, String> DEFAULTS = Map.of(
            "cw_update_min_version", "0", "cw_update_new_version", "0",
            "cw_update_bad_versions", "{\"versions\":[]}", "migrate_app_config", "{}",
            "cw_flipkart_affiliate_id", "YOUR_FLIPKART_AFFILIATE_ID", "cw_amazon_affiliate_id", "YOUR_AMAZON_AFFILIATE_ID",
            "cw_cue_links_base_url", "https://linksredirect.com/?cid=YOUR_CUELINKS_CID&subid=sharedLink&source=linkkit&url=");
    /**
     * Keys set during a test, cleared afterwards so none leaks into the next.
     */
    private final Set<String> set = new HashSet<>();

    private void config(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            System.setProperty(keyValues[i], keyValues[i + 1]);
            set.add(keyValues[i]);
        }
    }

    @After
    public void restoreConfig() {
        // Drops any callback a screen registered before the engine is refreshed.
        GlobalReferenceEngine.setCallback(null);
        set.forEach(System::clearProperty);
        // Defaults are pushed through updateConfig before they are cleared from the properties.
        // Clearing first would leave the engine holding this test's values.
        DEFAULTS.forEach(System::setProperty);
        GlobalReferenceEngine.updateConfig(FirebaseRemoteConfig.getInstance());
        DEFAULTS.keySet().forEach(System::clearProperty);
    }

    private static ActivityController<MainActivity> home(Intent intent) {
        // setup runs create through visible, and a null Intent gives a plain launch.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static List<String> alertTitles() {
        List<String> titles = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog) titles.add(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
        return titles;
    }

    /** The last shown dialog with this title (other dialogs, e.g. Google Play services', may come later). */
    private static AlertDialog dialog(String title) {
        AlertDialog found = null;
        // The last match wins, so a dialog shown again after resume is the one returned.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) found = (AlertDialog) d;
        assertNotNull(title + " not in " + alertTitles(), found);
        return found;
    }

    private static AlertDialog mandatory(MainActivity home) {
        AlertDialog d = dialog(home.getString(R.string.msi_utils_update_dialog_required_header));
        // A mandatory update cannot be cancelled and has no Later button.
        assertFalse(shadowOf(d).isCancelable());
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        return d;
    }

    // The app is versionCode 2.
    @Test
    public void updateDialogIsMandatoryBelowTheMinimumOrOnABadVersionElseOptional() {
        // With both versions at 3, the app at 2 is below the minimum.
        config("cw_update_new_version", "3", "cw_update_min_version", "3");
        ActivityController<MainActivity> home = home(null);
        AlertDialog belowMinimum = mandatory(home.get());

        // The minimum now equals 2, but 2 is listed as bad, so the dialog stays mandatory.
        // assertNotSame confirms that resume showed a new one.
        config("cw_update_min_version", "2", "cw_update_bad_versions", "{\"versions\":[1,2]}");
        home.pause().resume();
        assertNotSame(belowMinimum, mandatory(home.get()));

        // With 2 no longer bad and version 3 still newer than 2, the update is optional.
        config("cw_update_bad_versions", "{\"versions\":[1]}");
        home.pause().resume();
        AlertDialog optional = dialog(home.get().getString(R.string.msi_utils_update_dialog_available_header));
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals(home.get().getString(R.string.msi_utils_later), optional.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The update button opens the app's own store page.
        optional.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.ixtadex.carworld", shadowOf(home.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void migrateConfigShowsItsDialogInsteadOfTheUpdate() {
        // The [app_name] token in the title becomes the app name, and the migration dialog wins
        // over the update that version 3 also offers.
        config("migrate_app_config", "{\"enabled\":true,\"title\":\"[app_name] has moved\",\"packageName\":\"com.ixtadex.carworld2\"}",
                "cw_update_new_version", "3");
        MainActivity home = home(null).get();
        AlertDialog moved = dialog(home.getString(R.string.app_name) + " has moved");
        assertFalse(alertTitles().contains(home.getString(R.string.msi_utils_update_dialog_available_header)));
        moved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The store link names the package given in the migration config.
        assertEquals("market://details?id=com.ixtadex.carworld2", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void maintenanceDialogStaysWhileTheFlagIsOnAndItsExitClosesTheApp() {
        // Maintenance is on at first launch, and idle lets the dialog appear.
        config("cw_server_under_maintenance", "true");
        ActivityController<MainActivity> home = home(null);
        idle();
        String title = home.get().getString(R.string.dialog_server_down_title);
        AlertDialog down = dialog(title);
        assertFalse(shadowOf(down).isCancelable());

        config("cw_server_under_maintenance", "false");
        // Once the flag is off, the next resume dismisses the dialog.
        home.pause().resume();
        idle();
        assertFalse(down.isShowing());

        config("cw_server_under_maintenance", "true");
        home.pause().resume();
        idle();
        // With the flag on again, a new dialog appears, and its positive button finishes
        // MainActivity.
        AlertDialog again = dialog(title);
        assertNotSame(down, again);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void caughtShoppingLinkOpensAsItsAffiliateLink() {
        // Catching is on, and one shop's affiliate id is set.
        config("cw_catch_external_site_link", "true", "cw_flipkart_affiliate_id", "cw-fk");
        GlobalReferenceEngine.updateConfig(FirebaseRemoteConfig.getInstance()); // the fetch completion's part, as at the app's start
        // A product link opened through a VIEW Intent must be reopened with affid and affExtParam1
        // appended to it.
        MainActivity home = home(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.flipkart.com/seat-covers/p/itm1"))).get();
        Intent tab = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.flipkart.com/seat-covers/p/itm1?affid=cw-fk&affExtParam1=cw_externallink", tab.getDataString());
    }

    @Test
    public void eachShopGetsItsOwnAffiliateFormAndNothingOpensWhenNotCaught() {
        // Each of the two shop hosts gets its own parameter names. Any other host goes through the
        // configured redirect base, with the original URL after it.
        config("cw_amazon_affiliate_id", "cw-amz", "cw_flipkart_affiliate_id", "cw-fk", "cw_cue_links_base_url", "https://cue.example/?url=");
        GlobalReferenceEngine.updateConfig(FirebaseRemoteConfig.getInstance());
        // A URL that already has a query gets the parameters after &, while one without a query
        // gets them after ?.
        assertEquals("https://www.flipkart.com/search?q=mats&affid=cw-fk&affExtParam1=cw_externallink", Utils.formatUrl("https://www.flipkart.com/search?q=mats"));
        assertEquals("https://www.amazon.in/dp/B01?tag=cw-amz&ascsubtag=cw_externallink", Utils.formatUrl("https://www.amazon.in/dp/B01"));
        assertEquals("https://www.amazon.in/s?k=wipers&tag=cw-amz&ascsubtag=cw_externallink", Utils.formatUrl("https://www.amazon.in/s?k=wipers"));
        // The URL's colon is escaped as %3A while its slashes stay, and subid is added at the end.
        assertEquals("https://cue.example/?url=https%3A//shop.example/mats&subid=cw_externallink", Utils.formatUrl("https://shop.example/mats"));

        // cw_catch_external_site_link is not set in this test, so the VIEW Intent must start
        // nothing.
        MainActivity home = home(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/mats"))).get();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
