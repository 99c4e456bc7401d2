/*
 * Drives SplashActivity with launch extras given as key, value pairs and checks where each launch
 * leads. The launch helper builds the Intent and creates the activity, and carries the lifecycle
 * past onCreate only when the splash has not already finished. Tests then read the started Intents
 * off the shadow activity: in-app screens by class, and outside links by data string. A link
 * counts as openable only after deviceOpens registers an app for it, so that call must come before
 * the launch. Partial or malformed extras are expected to land on MainActivity.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.ixtadex.carworld.datamodels.PublishAdResponseData;

/** SplashActivity's launch extras (from a push or a link) open a screen, a browser tab or the store. */
public class LaunchRoutingTest extends AppTest {

    private static SplashActivity launch(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // The count of extras must be even, since extras[i + 1] is read for every key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, intent).create();
        // As on a device, a screen that finishes in onCreate is never started or resumed.
        if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible();
        return c.get();
    }

    @Test
    public void carModelDetailsExtraOpensThatModel() {
        SplashActivity splash = launch("type", "ACTIVITY", "activityName", "CAR_MODEL_DETAILS", "objectId", "101");
        // follow is handed the class the splash should start next, and the splash must then be
        // finishing, so the routed screen replaces it.
        CarModelDetailsActivity details = follow(splash, CarModelDetailsActivity.class);
        assertTrue(splash.isFinishing());
        TextView title = details.findViewById(R.id.action_bar_title);
        // The title comes from the model fetched for id 101, so the test waits for the name to
        // appear instead of checking at once.
        await("Swift's details", () -> "Swift".equals(title.getText().toString()));
    }

    @Test
    public void eachActivityNameOpensItsScreenAndClosesTheSplash() {
        // LinkedHashMap keeps insertion order, so routes are tried in the listed order, and each
        // key doubles as the assertion message.
        Map<String, Class<?>> routes = new LinkedHashMap<>();
        routes.put("RESALE_VALUE", ResaleValueCalculatorActivity.class);
        routes.put("COMPARE_CARS", CompareCarsActivity.class);
        routes.put("USED_CARS", UsedCarsActivity.class);
        routes.put("new_cars", CarBrandsActivity.class);
        routes.put("SELL_CAR", SellCarActivity.class);
        routes.put("USED_CAR_LISTING_DETAILS", UsedCarListingDetailsActivity.class);
        for (Map.Entry<String, Class<?>> route : routes.entrySet()) {
            // The type here is lower case, unlike the other tests, so these launches also expect
            // the type to match regardless of case.
            SplashActivity splash = launch("type", "activity", "activityName", route.getKey(), "objectId", "5001");
            // Each pass launches a fresh SplashActivity, so its shadow holds only that launch's
            // starts.
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(route.getKey(), route.getValue().getName(), next.getComponent().getClassName());
            assertTrue(route.getKey(), splash.isFinishing());
            // Only the listing route carries its id inside a PublishAdResponseData under
            // USED_CAR_LISTING: objectId 5001 must arrive as unique id 5001.
            if (route.getValue() == UsedCarListingDetailsActivity.class)
                assertEquals(5001, ((PublishAdResponseData) next.getSerializableExtra("USED_CAR_LISTING")).getUniqueId());
        }
    }

    /** The device's part: an installed app (browser, store) that opens this link. */
    private static void deviceOpens(String link) {
        // A ResolveInfo registered for the exact ACTION_VIEW Intent of the link makes the package
        // manager report one app that can open it.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.viewer";
        app.activityInfo.name = "com.example.viewer.ViewActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), app);
    }

    /** What the activity started (links by address, screens by class), all taken off the host's list. */
    private static Set<String> opened(Activity a) {
        Set<String> out = new HashSet<>();
        // Drains the queue: each getNextStartedActivity call removes the Intent it returns, so the
        // loop ends on null and a later call sees only newer starts. Links are keyed by data
        // string and screens by short class name, such as .MainActivity.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            out.add(i.getData() != null ? i.getDataString() : i.getComponent().getShortClassName());
        return out;
    }

    @Test
    public void browserAndStoreLinksOpenOutsideAndTheHomeScreenStillFollows() {
        String link = "https://offers.example/diwali";
        deviceOpens(link);
        SplashActivity splash = launch("type", "BROWSER", "link", link);
        // The home screen is started after the tab, so the test waits for the splash to finish
        // before draining its starts.
        await("home screen after the tab", splash::isFinishing);
        // Set equality accepts the two starts in either order but requires exactly these two.
        assertEquals(Set.of(link, ".MainActivity"), opened(splash));

        String market = "market://details?id=com.ixtadex.carworld";
        deviceOpens(market);
        // For the store, only the presence of the link is checked, so other starts from that
        // launch are allowed.
        assertTrue(opened(launch("type", "PLAY_STORE", "link", market)).contains(market));
    }

    @Test
    public void incompleteExtrasFallThroughToTheHomeScreen() {
        // Each case makes its own launch and expects MainActivity next: first a model route with
        // no objectId, then an activityName that matches no route.
        follow(launch("type", "ACTIVITY", "activityName", "CAR_MODEL_DETAILS"), MainActivity.class);
        follow(launch("type", "ACTIVITY", "activityName", "FUEL_PRICES"), MainActivity.class);
        // An id that is not a number opens no details screen either.
        follow(launch("type", "ACTIVITY", "activityName", "CAR_MODEL_DETAILS", "objectId", "swift"), MainActivity.class);
        // An id with a letter prefix fails the listing route in the same way.
        follow(launch("type", "ACTIVITY", "activityName", "USED_CAR_LISTING_DETAILS", "objectId", "L5001"), MainActivity.class);
        // A store push without its link must not crash the launch.
        follow(launch("type", "PLAY_STORE"), MainActivity.class);
    }
}
