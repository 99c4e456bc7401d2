/*
 * Robolectric tests of favourites and car search, driven through the UI as a user would.
 * clearSavedCars empties the favourite and search-history tables before each test so that lists
 * start empty. Screens are reached from NewCarsTest.home(); star taps a row's favourite icon and
 * names reads the model names a list currently shows. type enters a query and waits until either
 * results or the no-match view appear, and both search tests and the thread-count test build on
 * it.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixtadex.carworld.database.FavouriteCarModelTableAdapter;
import com.ixtadex.carworld.database.SearchCarHistoryTableAdapter;
import com.ixtadex.carworld.datamodels.FavouriteCarModelDetailsDatabaseModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Favourites (the star on model rows, FavouritesActivity) and car search (CarSearchingActivity). */
@Config(shadows = AppTest.DeviceFilter.class)
public class FavouritesAndSearchTest extends AppTest {

    /** The database helper is a process-wide singleton, so earlier tests' rows are cleared through the app's adapters. */
    @Before
    public void clearSavedCars() {
        FavouriteCarModelTableAdapter favourites = new FavouriteCarModelTableAdapter(RuntimeEnvironment.getApplication());
        // Deletes each returned favourite by its id, one row at a time.
        for (FavouriteCarModelDetailsDatabaseModel f : favourites.getList("CAR", true)) favourites.deleteHistoryById(f.getId());
        new SearchCarHistoryTableAdapter(RuntimeEnvironment.getApplication()).deleteAllHistory(true);
    }

    @Test
    public void starredModelsAreListedNewestFirstAndUnstarringRemovesOne() {
        MainActivity main = NewCarsTest.home();
        NewCarsTest.click(main, "NEW_CARS");
        CarBrandsActivity brands = follow(main, CarBrandsActivity.class);
        RecyclerView grid = brands.findViewById(R.id.widgetsRecyclerView);
        await("brands", () -> grid.getAdapter().getItemCount() > 0);
        click(grid, "Maruti Suzuki");
        CarModelsActivity models = follow(brands, CarModelsActivity.class);
        RecyclerView list = models.findViewById(R.id.recyclerViewList);
        await("models", () -> list.getAdapter().getItemCount() > 0);
        // Swift is starred before Baleno, so Baleno is the newer favourite.
        star(list, "Swift");
        assertEquals("Added to Favourites", ShadowToast.getTextOfLatestToast());
        star(list, "Baleno");

        FavouritesActivity favourites = openFavourites(main);
        RecyclerView saved = favourites.findViewById(R.id.recyclerViewList);
        // Baleno, starred last, is listed first, which shows the order is newest first.
        assertEquals(List.of("Baleno", "Swift"), names(saved));
        // Tapping the star again in the favourites list unstars the model, and its row leaves this
        // list.
        star(saved, "Baleno");
        assertEquals("Removed from Favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Swift"), names(saved));
        // Reopening the favourites screen shows the removal was saved, not just dropped from the
        // open adapter.
        assertEquals(List.of("Swift"), names(openFavourites(main).findViewById(R.id.recyclerViewList)));

        click(saved, "Swift");
        CarModelDetailsActivity details = follow(favourites, CarModelDetailsActivity.class);
        assertEquals("Swift", ((TextView) details.findViewById(R.id.action_bar_title)).getText().toString());
    }

    @Test
    public void noFavouritesShowsEmptyStateWhoseButtonGoesBack() {
        FavouritesActivity favourites = openFavourites(NewCarsTest.home());
        assertEquals(View.GONE, favourites.findViewById(R.id.recyclerViewList).getVisibility());
        // Collects the texts inside the error container, which is the empty state while the list
        // is hidden.
        List<String> shown = texts(favourites.findViewById(R.id.errorContainer));
        assertTrue(shown.toString(), shown.containsAll(List.of("Oops!", "You have not added any favourite cars yet.", "Start Exploring")));
        favourites.findViewById(R.id.actionButton).performClick();
        assertTrue(favourites.isFinishing());
    }

    @Test
    public void searchingAModelListsItsVariantsAndTheOpenedResultIsARecentSearch() {
        MainActivity main = NewCarsTest.home();
        CarSearchingActivity search = openSearch(main);
        ListView results = type(search, "Swift");
        List<String> shown = texts(results);
        // The model itself comes first, followed by each of its variants.
        assertEquals(shown.toString(), List.of("Maruti Suzuki Swift", "Maruti Suzuki Swift LXi", "Maruti Suzuki Swift VXi", "Maruti Suzuki Swift ZXi AMT"), shown);

        // Opens the first result, the model "Maruti Suzuki Swift", which also records it as a
        // recent search.
        results.performItemClick(results.getChildAt(0), 0, 0);
        CarModelDetailsActivity details = follow(search, CarModelDetailsActivity.class);
        assertEquals("Swift", ((TextView) details.findViewById(R.id.action_bar_title)).getText().toString());

        search = openSearch(main);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_offline_cars).getVisibility());
        // A second visit shows that opened result in the recent list even before anything is
        // typed.
        assertEquals(List.of("Maruti Suzuki Swift"), texts(search.findViewById(R.id.ll_popular_cars)));
    }

    @Test
    public void aQueryMatchingNothingShowsNoCarFound() {
        CarSearchingActivity search = openSearch(NewCarsTest.home());
        type(search, "Zeppelin");
        View none = search.findViewById(R.id.view_no_car_found);
        // Awaited because the server's empty answer arrives after type() returns.
        await("no car found", () -> none.getVisibility() == View.VISIBLE);
        assertEquals("No car found", ((TextView) none).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.ll_cars).getVisibility());
    }

    @Test
    public void typingQueriesStartsNoFurtherRequestThreads() {
        CarSearchingActivity search = openSearch(NewCarsTest.home());
        type(search, "Swift");
        // The count after the first query is the baseline; each later query must reuse it without
        // adding threads.
        long threads = requestThreads();
        for (String query : List.of("Baleno", "Creta", "Nexon")) {
            ListView results = type(search, query);
            await(query, () -> {
                // Rows exist only after layout, so the list is laid out again before its texts are
                // read.
                layout(results);
                return texts(results).toString().contains(query);
            });
        }
        assertEquals(threads, requestThreads());
    }

    private static CarSearchingActivity openSearch(MainActivity main) {
        main.findViewById(R.id.etSearch).performClick();
        return follow(main, CarSearchingActivity.class);
    }

    /** Types the query as the user would and waits for the server's answer to reach the list. */
    private static ListView type(CarSearchingActivity search, String query) {
        ((SearchView) search.findViewById(R.id.searchView)).setQuery(query, false);
        ListView results = search.findViewById(R.id.lv_cars);
        View none = search.findViewById(R.id.view_no_car_found);
        // Ends on either outcome, so a query that matches nothing does not wait until the timeout.
        await("search results", () -> results.getAdapter().getCount() > 0 || none.getVisibility() == View.VISIBLE);
        layout(results);
        return results;
    }

    private static FavouritesActivity openFavourites(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favourites, 0);
        return follow(main, FavouritesActivity.class);
    }

    /** Taps the star on the row that shows this model. */
    private static void star(RecyclerView list, String model) {
        // Only rows that layout has created are searched; a model scrolled out of view counts as
        // missing and ends in the AssertionError below.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(model)) {
                row.findViewById(R.id.iconFavourite).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + model);
    }

    /** The model names a list shows once its row animations have ended. */
    private static List<String> names(RecyclerView list) {
        // Moves the main looper clock forward one second so a removed row's animation ends;
        // otherwise the row being removed would still be counted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txvModelName);
            // Rows without a model-name view are skipped.
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }
}
