/*
 * Robolectric tests of the fuel price card on the home list and of the fuel city search screen.
 * home() starts from the splash screen and waits until the card shows prices. view lays out the
 * home list first, because the card is one of its rows and does not exist until then. petrolIn
 * reads the expected price from the stub server's data file. Results from the city search reach
 * the home screen only through receiveResult, so each test captures the request intent before
 * following the search screen.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixtadex.carworld.datamodels.FuelCity;
import com.ixtadex.carworld.utils.PreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/** Fuel prices on the home card, and choosing the fuel city. */
public class FuelPricesTest extends AppTest {

    @Test
    public void cardShowsTheFirstRunCityThenTheCityPickedAfterAFilterThatMatchedNothing() throws IOException {
        MainActivity main = home();
        FuelCity first = PreferencesHelper.getSelectedFuelCity();
        assertEquals(first.getCityName() + ", " + first.getStateName(), text(main, R.id.tv_city_name));
        // The card shows the price as "₹ " followed by the price with two decimals, the format
        // petrolIn produces.
        assertEquals("₹ " + petrolIn(first.getId()), text(main, R.id.tv_petrol_price));

        view(main, R.id.txvChangeCity).performClick();
        // The request is kept so receiveResult can match the answer to it later.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        FuelCitySearchingActivity search = follow(main, FuelCitySearchingActivity.class);
        RecyclerView states = search.findViewById(R.id.recyclerViewList);
        await("fuel cities", () -> states.getAdapter().getItemCount() > 0);
        int all = states.getAdapter().getItemCount();
        EditText keyword = search.findViewById(R.id.etSearchKeyword);
        keyword.setText("zzz");
        // "zzz" matches no city or state, so the list becomes empty; clearing the keyword brings
        // back the same count as before.
        assertEquals(0, states.getAdapter().getItemCount());
        keyword.setText("");
        assertEquals(all, states.getAdapter().getItemCount());
        click(states, "Pune");
        // Choosing a city finishes the search screen with its result.
        assertTrue(search.isFinishing());

        // Hands the search screen's result code and intent to main for the captured request, as
        // the system would on return.
        shadowOf(main).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        await("Pune's prices", () -> "Pune, Maharashtra".equals(text(main, R.id.tv_city_name)));
        // Pune's petrol and diesel prices with their day-to-day changes, given as fixed expected
        // texts.
        assertEquals(Arrays.asList("₹ 104.04", "-0.19", "₹ 90.57", "-0.18"), Arrays.asList(text(main, R.id.tv_petrol_price),
                text(main, R.id.tv_petrol_price_diff), text(main, R.id.tv_diesel_price), text(main, R.id.tv_diesel_price_diff)));
    }

    @Test
    public void aCityPickedAfterARotationShowsItsPrices() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("home started", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The intent the splash screen started is reused, so this home gets the same extras as one
        // launched from the splash.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Recreating stands for a rotation; get() then returns the new instance, and the result
        // must reach that one.
        home.recreate();
        MainActivity main = home.get();
        await("fuel prices", () -> view(main, R.id.txvChangeCity) != null);
        view(main, R.id.txvChangeCity).performClick();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        FuelCitySearchingActivity search = follow(main, FuelCitySearchingActivity.class);
        RecyclerView states = search.findViewById(R.id.recyclerViewList);
        await("fuel cities", () -> states.getAdapter().getItemCount() > 0);
        click(states, "Pune");
        shadowOf(main).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        await("Pune's prices", () -> "Pune, Maharashtra".equals(text(main, R.id.tv_city_name)));
    }

    @Test
    public void searchKeepsTheCitiesWhoseCityOrStateNameMatches() {
        FuelCitySearchingActivity search = start(FuelCitySearchingActivity.class, new Intent(RuntimeEnvironment.getApplication(), FuelCitySearchingActivity.class));
        RecyclerView states = search.findViewById(R.id.recyclerViewList);
        await("fuel cities", () -> states.getAdapter().getItemCount() > 0);
        EditText keyword = search.findViewById(R.id.etSearchKeyword);
        keyword.setText(" KARNA");
        // The leading space and capitals in " KARNA" still match; the state heading comes first,
        // then its cities.
        assertEquals(Arrays.asList("Karnataka", "Bengaluru", "Mysuru"), texts(states));
        keyword.setText("mysu");
        // "mysu" matches only Mysuru, yet its state heading Karnataka is still listed above it.
        assertEquals(Arrays.asList("Karnataka", "Mysuru"), texts(states));
    }

    @Test
    public void offlineTheCardAndTheSearchSayWhyAndRetryOnceOnline() {
        follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class); // leaves the front data cached
        // Only the second launch runs offline, after the first launch has run online.
        online(false);
        MainActivity main = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        await("fuel card", () -> view(main, R.id.txvErrorMessage) != null);
        assertEquals(main.getString(R.string.app_internet_msg), text(main, R.id.txvErrorMessage));
        assertEquals(View.GONE, view(main, R.id.ll_fuel_price_container).getVisibility());
        FuelCitySearchingActivity search = start(FuelCitySearchingActivity.class, new Intent(main, FuelCitySearchingActivity.class));
        // A search screen opened offline shows the connection-error title instead of cities.
        assertEquals(search.getString(R.string.txt_connection_error_title), text(search, R.id.titleTextView));

        online(true);
        // Retry on the card loads the prices again now that the network is back.
        view(main, R.id.btn_retry).performClick();
        await("prices after retry", () -> view(main, R.id.ll_fuel_price_container).getVisibility() == View.VISIBLE);
        // The error container's action button is the search screen's retry.
        search.findViewById(R.id.actionButton).performClick();
        RecyclerView states = search.findViewById(R.id.recyclerViewList);
        await("cities after retry", () -> states.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, search.findViewById(R.id.errorContainer).getVisibility());
    }

    /** The home screen, reached from the launcher, once its fuel card shows prices. */
    private static MainActivity home() {
        MainActivity main = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        // The null check is needed because the card row may not exist yet while the data loads.
        await("fuel prices", () -> view(main, R.id.ll_fuel_price_container) != null && view(main, R.id.ll_fuel_price_container).getVisibility() == View.VISIBLE);
        return main;
    }

    /** What a view shows; the home list is laid out first, so that its fuel card exists. */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static View view(android.app.Activity a, int id) {
        View widgets = a.findViewById(R.id.widgetsRecyclerView);
        // Screens without the home list skip the layout step and look the id up directly.
        if (widgets != null) layout(widgets);
        return a.findViewById(id);
    }

    private static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Changes the state of the active network info that the app reads for connectivity.
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(connected ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
    }

    /** Today's petrol price of a city, from the server's data file. */
    private static String petrolIn(long cityId) throws IOException {
        // The path is relative to the directory the tests run from.
        try (FileReader r = new FileReader("stubs/apiserver/data.json")) {
            // Each city is an array whose element 0 is its id and whose element 6 holds the
            // prices, the first of them being petrol.
            for (JsonElement c : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("cities"))
                if (c.getAsJsonArray().get(0).getAsLong() == cityId)
                    return String.format(java.util.Locale.US, "%.2f", c.getAsJsonArray().get(6).getAsJsonArray().get(0).getAsDouble());
        }
        // Reached only when no city in the file has this id.
        throw new AssertionError("no city " + cityId);
    }
}
