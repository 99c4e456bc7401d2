/*
 * Exercises the new-car screens: from the home widgets through a brand or a price band, on to
 * models, model details and the three variant tabs, plus error screens and the back-press ad. Each
 * step waits on adapter or tab counts before reading texts or clicking rows, rather than assuming
 * the data is already there. home, click and tabLists are package-visible static helpers.
 * ShadowLoadedInterstitial replaces the ad class only in the test that configures it and records
 * in a static flag whether show was called.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ixtadex.carworld.datamodels.CarVariant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** New cars: brands and price bands, models, model details, variant details in tabs. */
public class NewCarsTest extends AppTest {

    @Test
    public void homeNewCarsWalksBrandModelVariant() {
        MainActivity main = home();
        click(main, "NEW_CARS");
        CarBrandsActivity brands = follow(main, CarBrandsActivity.class);
        RecyclerView grid = brands.findViewById(R.id.widgetsRecyclerView);
        // Five brands must be on the grid before a brand row is clicked by its text.
        await("brands", () -> grid.getAdapter().getItemCount() == 5);
        click(grid, "Maruti Suzuki");

        CarModelsActivity models = follow(brands, CarModelsActivity.class);
        RecyclerView list = models.findViewById(R.id.recyclerViewList);
        await("models", () -> list.getAdapter().getItemCount() > 0);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("Swift", "Baleno", "Brezza", "Alto K10")));
        // Only the chosen brand's models may be listed, so a model of another brand must be
        // absent.
        assertFalse(shown.toString(), shown.contains("Creta"));
        click(list, "Swift");

        CarModelDetailsActivity details = follow(models, CarModelDetailsActivity.class);
        RecyclerView variants = details.findViewById(R.id.recyclerViewVariantList);
        // The model has three variants, and the content also lists colour names and variant names.
        await("model details", () -> variants.getAdapter().getItemCount() == 3);
        shown = texts(details.findViewById(R.id.contentLayout));
        assertTrue(shown.toString(), shown.containsAll(List.of("Solid Fire Red", "Sizzling Red / Midnight Black", "LXi", "VXi", "ZXi AMT")));
        click(variants, "VXi");

        CarVariantDetailsActivity variant = follow(details, CarVariantDetailsActivity.class);
        TabLayout tabs = variant.findViewById(R.id.tabs);
        await("variant tabs", () -> tabs.getTabCount() == 3);
        List<String> titles = new ArrayList<>();
        // Tab titles are read in order, from position 0 to 2.
        for (int i = 0; i < 3; i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(List.of("Overview", "Specifications", "Features"), titles);
        // Texts are gathered across the pager's children, so rows from every created tab count.
        shown = texts(variant.findViewById(R.id.view_pager));
        assertTrue(shown.toString(), shown.containsAll(List.of("Key Specifications", "Maruti Suzuki Swift", "Rs. 7.29 Lakh",
                "Engine & Transmission", "111.7 Nm @ 4300 rpm", "Safety", "6 Airbags", "No")));
    }

    @Test
    public void aPriceBandListsOnlyTheModelsInItAndHoldsOneAdInEachAdRowWhenScrolled() {
        MainActivity main = home();
        click(main, "NEW_CARS");
        CarBrandsActivity brands = follow(main, CarBrandsActivity.class);
        // A price band is picked instead of a brand, and the models screen then titles itself Cars
        // by Budget.
        click(brands.findViewById(R.id.priceRangeRecyclerView), "10 - 15 Lakh");

        CarModelsActivity models = follow(brands, CarModelsActivity.class);
        assertEquals("Cars by Budget", ((TextView) models.findViewById(R.id.action_bar_title)).getText().toString());
        RecyclerView list = models.findViewById(R.id.recyclerViewList);
        await("models", () -> list.getAdapter().getItemCount() > 0);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("Brezza", "Creta", "Nexon", "City")));
        // Models outside the 10 to 15 Lakh band must not appear.
        assertFalse(shown.toString(), shown.contains("Swift") || shown.contains("Alto K10"));
        // Checked after a scroll, when rows have been recycled and rebound, so an ad row that
        // picked up a second ad card would fail.
        scroll(list, 300);
        assertEquals(1, most(list, R.id.ad_card_view));
    }

    @Test
    public void aVariantTheServerCannotFindShowsNoResultInEveryTab() {
        // No CAR_VARIANT extra is passed, yet all three tabs must appear, and each must show No
        // results found once.
        CarVariantDetailsActivity variant = start(CarVariantDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarVariantDetailsActivity.class));
        TabLayout tabs = variant.findViewById(R.id.tabs);
        await("variant tabs", () -> tabs.getTabCount() == 3);
        List<String> shown = texts(variant.findViewById(R.id.view_pager));
        assertEquals(shown.toString(), 3, shown.stream().filter("No results found."::equals).count());
    }

    @Test
    public void modelDetailsOpenedWithoutAModelShowsTheError() {
        // Without a model, the screen must reveal its error container instead of details.
        CarModelDetailsActivity details = start(CarModelDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarModelDetailsActivity.class));
        await("error screen", details.findViewById(R.id.errorContainer)::isShown);
    }

    /** The answer may come before the window's first layout, as a quick one can on a device; then a rotation. */
    @Test
    public void variantTabsShowTheirRowsWhenTheAnswerBeatsTheFirstLayoutAndAfterARotation() {
        // Gson builds a CarVariant holding only id 1012, and its lenient parsing accepts the
        // unquoted key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarVariantDetailsActivity.class)
                .putExtra("CAR_VARIANT", new Gson().fromJson("{id: 1012}", CarVariant.class));
        // The controller stops at resume without visible(), so the window has had no layout when
        // the answer arrives.
        ActivityController<CarVariantDetailsActivity> c = Robolectric.buildActivity(CarVariantDetailsActivity.class, intent).create().start().resume();
        TabLayout tabs = c.get().findViewById(R.id.tabs);
        await("variant tabs", () -> tabs.getTabCount() == 3);
        // The window is attached only after the tabs exist, the order a quick response produces.
        c.visible();
        for (RecyclerView list : tabLists(c.get())) {
            scroll(list, 300);
            // Here at most one ad card is allowed, since a tab may hold none.
            assertTrue(most(list, R.id.ad_card_view) <= 1);
        }
        // recreate rebuilds the activity as a configuration change would, and tabLists then waits
        // until all three tabs of the new instance show rows.
        c.recreate();
        tabLists(c.get());
    }

    /** The lists of a screen's three tabs, once each shows rows. */
    static List<RecyclerView> tabLists(Activity a) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        List<RecyclerView> lists = new ArrayList<>();
        await("three tabs with rows", () -> {
            // The list is rebuilt on every check, so it keeps only the pages whose RecyclerView
            // has rows at that moment. Pages the pager has not yet created do not count.
            lists.clear();
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView list = pager.getChildAt(i).findViewById(R.id.recyclerViewList);
                if (list.getAdapter().getItemCount() > 0) lists.add(list);
            }
            return lists.size() == 3;
        });
        return lists;
    }

    /** An interstitial that has finished loading, so the back rule decides whether it shows. */
    @Implements(InterstitialAd.class)
    public static class ShadowLoadedInterstitial {
        /**
         * Static, so the test can reset and read it. It keeps its value between tests, which is
         * why it is reset before use.
         */
        static boolean shown;

        @Implementation
        protected boolean isLoaded() {
            // Always loaded, so whether show runs depends only on the screen's own rule.
            return true;
        }

        @Implementation
        protected void show() {
            shown = true;
        }
    }

    @Test
    @Config(shadows = ShadowLoadedInterstitial.class)
    public void brandsBackShowsTheAdLoadedOnItsOwnVisitCount() {
        // Both counters are static shared state and are set before the screen starts: the brands
        // count starts at 0 and the models count at 2.
        BaseApplication.CAR_BRANDS_SCREEN_VIEW_COUNTER = 0;
        BaseApplication.CAR_MODELS_SCREEN_VIEW_COUNTER = 2;
        ShadowLoadedInterstitial.shown = false;
        CarBrandsActivity brands = start(CarBrandsActivity.class, new Intent(RuntimeEnvironment.getApplication(), CarBrandsActivity.class));
        // Back with a loaded ad must show it and leave the screen open.
        brands.onBackPressed();
        assertTrue(ShadowLoadedInterstitial.shown);
        assertFalse(brands.isFinishing());
    }

    static MainActivity home() {
        // setup runs the splash through resume, and waiting for widget rows lets later click calls
        // find their tags.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = follow(splash, MainActivity.class);
        RecyclerView widgets = main.findViewById(R.id.widgetsRecyclerView);
        await("home widgets", () -> widgets.getAdapter() != null && widgets.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Clicks the home widget whose row carries this tag. */
    static void click(MainActivity main, String tag) {
        RecyclerView widgets = main.findViewById(R.id.widgetsRecyclerView);
        texts(widgets);
        // The row is found by its view tag, and the click goes to its container child rather than
        // to the row itself.
        View row = widgets.findViewWithTag(tag);
        assertTrue("no " + tag + " on the home screen", row != null);
        row.findViewById(R.id.container).performClick();
    }
}
