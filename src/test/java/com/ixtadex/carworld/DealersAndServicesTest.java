/*
 * Walks the listing screens from the home screen or the brand chooser: accessory deals, dealers,
 * service centres and driving schools. Each test picks a city through CitySearchingActivity and
 * compares what a list shows with what the test server returns for the same query. started(),
 * start() and giveBack() carry each request and its result between the activities by hand.
 * scrollToEnd pages a list until its length stops changing, and serverNames reads the server's
 * JSON directly, so expected names are not copied into the test.
 */
package com.ixtadex.carworld;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixtadex.carworld.utils.PreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Accessories, dealers, service centres and driving schools, and choosing a city. */
public class DealersAndServicesTest extends AppTest {

    @Test
    public void dealersFromHomeScrollToTheEndShowEachMumbaiDealerOnceInOrder() throws Exception {
        // fromHome goes through SplashActivity and MainActivity, the path a user takes from the
        // launcher.
        Activity brands = fromHome("Car Dealers", ChooseCarBrandActivity.class);
        CarDealersActivity dealers = tapBrand(brands, "Maruti Suzuki", CarDealersActivity.class);
        // No city is stored at the start, so the dealer list first starts CitySearchingActivity;
        // pickPopularCity takes that request and answers it.
        pickPopularCity(dealers, "MUMBAI");

        RecyclerView list = dealers.findViewById(R.id.recyclerViewList);
        scrollToEnd(list);

        // count=100 asks for more rows than the app loads per page, so one request returns the
        // full list in server order.
        List<String> expected = serverNames("car_dealers?brandId=1&cityId=1&count=100", "dealerName");
        // 32 dealers span several pages, so this checks the page joins: each dealer must appear
        // once and in the server's order.
        assertEquals(32, expected.size());
        // shown() lays the list out up to 20000 pixels tall, so every loaded row is a view and the
        // whole list is compared at once.
        assertEquals(expected, shown(list, R.id.txvDealerName));
    }

    @Test
    public void aCityWithExactlyOnePageKeepsItsFifteenDealersAtTheEnd() throws Exception {
        // chooser() opens the brand grid directly with TYPE "CAR_DEALERS", without going through
        // the home screen.
        CarDealersActivity dealers = tapBrand(chooser("CAR_DEALERS"), "Hyundai", CarDealersActivity.class);
        pickPopularCity(dealers, "PUNE");

        RecyclerView list = dealers.findViewById(R.id.recyclerViewList);
        scrollToEnd(list);

        // With exactly 15 dealers the first page is full, so the app asks for another page and
        // gets none. That empty answer must end the paging without the "no result" view covering
        // the rows already shown.
        assertEquals("the \"no result\" view covers the list", View.GONE, dealers.findViewById(R.id.errorContainer).getVisibility());
        List<String> expected = serverNames("car_dealers?brandId=2&cityId=4&count=100", "dealerName");
        assertEquals(15, expected.size());
        assertEquals(expected, shown(list, R.id.txvDealerName));
    }

    /**
     * DeviceFilter runs the city search Filter on its own thread, as a device does, so results
     * delivered on the main thread can reach it.
     */
    @Test
    @Config(shadows = DeviceFilter.class)
    public void aCityFoundBySearchingListsItsOwnDealersAndIsKept() throws Exception {
        CarDealersActivity dealers = tapBrand(chooser("CAR_DEALERS"), "Maruti Suzuki", CarDealersActivity.class);
        pickPopularCity(dealers, "MUMBAI");
        RecyclerView list = dealers.findViewById(R.id.recyclerViewList);

        // Change location starts the picker again even though a city is already chosen.
        dealers.findViewById(R.id.txvChangeLocation).performClick();
        Intent pick = started(dealers, CitySearchingActivity.class);
        CitySearchingActivity cities = start(CitySearchingActivity.class, pick);
        ((EditText) cities.findViewById(R.id.search_src_text)).setText("bengal");
        ListView found = cities.findViewById(R.id.lv_cities);
        await("cities found", () -> found.getAdapter().getCount() > 0);
        assertEquals("BENGALURU", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.tv_city_name)).getText().toString());
        // Selects the first result with a null view, which is enough for the picker to finish with
        // that city as its result.
        found.performItemClick(null, 0, 0);
        giveBack(dealers, pick, cities);

        List<String> expected = serverNames("car_dealers?brandId=1&cityId=3&count=100", "dealerName");
        // The new list arrives over HTTP, so the test waits rather than asserting at once.
        // Matching cityId=3 shows the dealers were reloaded for the new city, not left from
        // Mumbai.
        await("Bengaluru dealers", () -> shown(list, R.id.txvDealerName).equals(expected));
        assertEquals("Bengaluru", ((TextView) dealers.findViewById(R.id.txvLocation)).getText().toString());

        // The choice is kept: the next list opens on Bengaluru without asking.
        assertEquals("Bengaluru", PreferencesHelper.getSelectedCity().getCityName());
        // Started with an empty intent: because the city is kept, no picker is started and the
        // schools load at once, 7 of them.
        DrivingSchoolsActivity schools = start(DrivingSchoolsActivity.class, new Intent());
        assertEquals(null, shadowOf(schools).getNextStartedActivity());
        RecyclerView schoolList = schools.findViewById(R.id.recyclerViewList);
        await("Bengaluru schools", () -> shown(schoolList, R.id.txvName).size() == 7);
    }

    @Test
    @Config(shadows = DeviceFilter.class)
    public void typingCityQueriesStartsNoFurtherRequestThreads() {
        // The first search creates the request queue; its NetworkDispatcher threads are counted
        // only after that.
        CitySearchingActivity cities = start(CitySearchingActivity.class, new Intent());
        EditText search = cities.findViewById(R.id.search_src_text);
        ListView found = cities.findViewById(R.id.lv_cities);
        search.setText("mum");
        await("cities found", () -> found.getAdapter().getCount() > 0);
        long threads = requestThreads();
        for (String query : List.of("PUNE", "CHENNAI", "KOCHI")) {
            search.setText(query.toLowerCase());
            // Each wait ends when the first row shows the typed city in upper case.
            await(query, () -> texts(found.getAdapter().getView(0, null, found)).contains(query));
        }
        // Three more queries must reuse the existing queue, so the thread count stays the same.
        assertEquals(threads, requestThreads());
    }

    @Test
    public void serviceCentresOfABrandListEachCentreOnceAndCopyANumber() throws Exception {
        ServiceCentersActivity centres = tapBrand(fromHome("Service Centres", ChooseCarBrandActivity.class), "Maruti Suzuki", ServiceCentersActivity.class);
        pickPopularCity(centres, "MUMBAI");

        RecyclerView list = centres.findViewById(R.id.recyclerViewList);
        scrollToEnd(list);
        // Service centres carry their name under "name", not "dealerName"; each endpoint uses its
        // own JSON key.
        List<String> expected = serverNames("car_service_centers?brandId=1&cityId=1&count=100", "name");
        assertEquals(18, expected.size());
        assertEquals(expected, shown(list, R.id.txvName));

        // Tapping a contact number must copy exactly its shown text to the clipboard; row 1 is
        // used.
        TextView number = row(list, 1).findViewById(R.id.txvContactNo);
        number.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(number.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void drivingSchoolsFromHomeListEachSchoolOfTheCityOnce() throws Exception {
        DrivingSchoolsActivity schools = fromHome("Driving Schools", DrivingSchoolsActivity.class);
        pickPopularCity(schools, "MUMBAI");

        RecyclerView list = schools.findViewById(R.id.recyclerViewList);
        scrollToEnd(list);
        // Driving schools take no brand, so the home category opens the list directly and the
        // query carries only the city.
        List<String> expected = serverNames("drivingSchools?cityId=1&count=100", "name");
        assertEquals(18, expected.size());
        assertEquals(expected, shown(list, R.id.txvName));
    }

    @Test
    public void leavingTheCityPickerWithoutACityClosesTheList() {
        DrivingSchoolsActivity schools = start(DrivingSchoolsActivity.class, new Intent());
        Intent pick = started(schools, CitySearchingActivity.class);
        CitySearchingActivity cities = start(CitySearchingActivity.class, pick);
        // Back leaves the picker without a result, and the list must then show "Choose city" and
        // finish itself.
        cities.onBackPressed();
        giveBack(schools, pick, cities);
        assertEquals("Choose city", ShadowToast.getTextOfLatestToast());
        assertTrue(schools.isFinishing());
    }

    @Test
    public void anAccessoryDealOpensItsLinkInTheBrowser() throws Exception {
        // The device's part: a browser that opens web links.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // Robolectric's package manager has no browser; this registers one for http and https VIEW
        // intents so a deal's link can resolve to an activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        web.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);

        CarAccessoriesActivity deals = tapBrand(fromHome("Accessories", ChooseCarBrandActivity.class), "Hyundai", CarAccessoriesActivity.class);
        RecyclerView list = deals.findViewById(R.id.recyclerViewList);
        await("deals", () -> list.getAdapter().getItemCount() > 0);
        List<String> urls = serverNames("car_accessories?brandId=2", "url");
        // Titles must appear in server order. The URLs are read from the same answer so row 2's
        // link can be checked against the matching entry.
        assertEquals(serverNames("car_accessories?brandId=2", "title"), shown(list, R.id.dealTitle));

        row(list, 2).performClick();
        Intent opened = shadowOf(deals).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Position 2, the third deal, must open its own URL.
        assertEquals(urls.get(2), opened.getDataString());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the home screen from the launcher and taps one of its categories. */
    private static <T extends Activity> T fromHome(String category, Class<T> next) {
        // SplashActivity starts MainActivity; follow waits for that start and builds the home
        // screen.
        MainActivity main = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        RecyclerView widgets = main.findViewById(R.id.widgetsRecyclerView);
        // Home widgets load from the server, so the test waits for the category text before
        // tapping.
        await("home widgets", () -> texts(widgets).contains(category));
        tap(widgets, category);
        return follow(main, next);
    }

    /** The brand chooser as the home screen's extra categories open it. */
    private static ChooseCarBrandActivity chooser(String type) {
        // The TYPE extra decides which listing the chooser opens after a brand is tapped;
        // "CAR_DEALERS" leads to CarDealersActivity.
        return start(ChooseCarBrandActivity.class, new Intent().putExtra("TYPE", type));
    }

    private static <T extends Activity> T tapBrand(Activity chooser, String brand, Class<T> next) {
        RecyclerView grid = chooser.findViewById(R.id.recyclerViewBrandList);
        await("brands", () -> texts(grid).contains(brand));
        tap(grid, brand);
        return follow(chooser, next);
    }

    /** The list asks for a city; the user taps a popular one and the picker's result goes back. */
    private static void pickPopularCity(Activity list, String city) {
        // The list must already have started the picker; keeping its intent lets giveBack answer
        // that very request.
        Intent pick = started(list, CitySearchingActivity.class);
        CitySearchingActivity cities = start(CitySearchingActivity.class, pick);
        // Popular cities are fixed entries in ll_popular_cities, tapped by their shown label.
        tap(cities.findViewById(R.id.ll_popular_cities), city);
        giveBack(list, pick, cities);
        RecyclerView rows = list.findViewById(R.id.recyclerViewList);
        await("first page", () -> rows.getAdapter().getItemCount() > 0);
    }

    private static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void giveBack(Activity to, Intent request, Activity finished) {
        // The picker must have finished itself. Its result code and intent are then delivered to
        // the list, and idle() runs the work that this posts.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Scrolls to the last row until no further page comes (or the list gives way to a message). */
    private static void scrollToEnd(RecyclerView list) {
        int before;
        do {
            // A count of before + 1 is read as the list holding a loading row. The wait lasts
            // while that row is present and ends when a page replaces it, when nothing was added,
            // or when the list is hidden. Example: 15 rows become 16 while loading, then 30; a
            // last empty page turns 30 into 31 and back to 30, and the loop then stops because the
            // count equals its start.
            before = list.getAdapter().getItemCount();
            list.scrollToPosition(before - 1);
            idle();
            int loading = before + 1;
            await("next page", () -> list.getAdapter().getItemCount() != loading || !list.isShown());
        } while (list.getAdapter().getItemCount() != before && list.isShown());
    }

    /** The texts of the given view in every row, laid out top to bottom. */
    private static List<String> shown(RecyclerView list, int id) {
        // Layout first so every loaded row is a child view; rows without a view of this id add
        // nothing.
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        // The holder for a position exists only once its row is laid out; otherwise this lookup
        // returns null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the nearest clickable view around the text. */
    private static void tap(View root, String text) {
        // Unlike AppTest.click, this also finds texts in hidden views and climbs only to a view
        // with a click listener, then idles so posted work runs.
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        // A RecyclerView is laid out before its children are searched, so rows that hold the text
        // exist as views.
        if (v instanceof RecyclerView) layout(v);
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** What the server holds, read straight from it. */
    private static List<String> serverNames(String query, String key) throws Exception {
        List<String> out = new ArrayList<>();
        // The answer is an object whose "data" array holds one object per row; key picks the field
        // read from each.
        try (Reader in = new InputStreamReader(new URL(server.getBaseUrl() + query).openStream(), UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data"))
                out.add(e.getAsJsonObject().get(key).getAsString());
        }
        // An empty answer fails here, so an empty list on screen can never match an empty
        // expectation.
        assertFalse(out.isEmpty());
        return out;
    }
}
