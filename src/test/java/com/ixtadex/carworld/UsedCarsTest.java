/*
 * Exercises the used-car screens against the test server, with the customer singleton cleared
 * before each test. One test picks Bengaluru, pages through its listings, opens the first one and
 * checks that Call starts a dial intent for the seller's number. Another signs in as a known
 * seller and checks her listings and their status. The last publishes exactly one page of listings
 * and checks that an empty next page leaves both listing screens showing them, with no error.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.datamodels.PublishAdResponse;
import com.ixtadex.carworld.handlers.TaskHandler;

/** Used cars in a city, a listing's details with call, and my listings. */
public class UsedCarsTest extends AppTest {

    @Before
    public void noCustomer() {
        // Without this, a customer signed in by an earlier test would carry over into the next
        // one.
        Customer.clearCustomerInstance();
    }

    @Test
    public void bengaluruShowsItsTwentyListingsOnTwoPagesAndCallDialsTheSeller() {
        UsedCarsActivity used = start(UsedCarsActivity.class, new Intent(RuntimeEnvironment.getApplication(), UsedCarsActivity.class));
        pickCity(used, "Bengaluru");
        RecyclerView list = used.findViewById(R.id.recyclerView);
        // A page holds 15 rows, so the city's 20 listings arrive as 15 first, then the remaining 5
        // once the last row is reached.
        await("first page", () -> count(list) == 15);
        layout(list);    // the last row comes into view: the next page is asked for
        await("second page", () -> count(list) == 20);

        // A second layout makes sure a view holder exists for position 0, because
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        UsedCarListingDetailsActivity details = follow(used, UsedCarListingDetailsActivity.class);
        View call = details.findViewById(R.id.btnCall);
        await("listing details", call::isShown);
        assertTrue(texts(details.findViewById(android.R.id.content)).contains("Rahul Sharma"));
        call.performClick();
        // The assertions require the dialer rather than a direct call: ACTION_DIAL with a tel:
        // URI.
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876543210", dial.getDataString());
    }

    @Test
    public void myListingsShowACustomersOwnListingsWithTheirStatus() {
        // The seller's Google sign-in token carries the e-mail that the server knows her by.
        login("h." + Base64.encodeToString("{\"email\":\"priya.nair@example.com\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE) + ".s");
        MyListingsActivity mine = start(MyListingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyListingsActivity.class));
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        await("my listings", () -> count(list) > 0);
        List<String> shown = texts(list);
        assertEquals(shown.toString(), 7, count(list));
        // The server only ever publishes: no listing of its data is rejected or deleted.
        assertEquals(shown.toString(), 7, Collections.frequency(shown, "PUBLISHED"));
    }

    @Test
    public void anEmptyLaterPageKeepsTheListingsShown() {
        login("fifteen-cars-seller");
        for (int i = 0; i < 15; i++) publish(i);   // Chennai had none: now exactly one full page
        UsedCarsActivity used = start(UsedCarsActivity.class, new Intent(RuntimeEnvironment.getApplication(), UsedCarsActivity.class));
        pickCity(used, "Chennai");
        assertFullPageStays(used);
        // The seller's own listings are the same 15, so MyListingsActivity must keep them in the
        // same way.
        assertFullPageStays(start(MyListingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyListingsActivity.class)));
    }

    private static void assertFullPageStays(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await("first page", () -> count(list) == 15);
        // Bringing the last row into view asks for page two and adds a loading row: 15 + 1 = 16.
        layout(list);
        assertEquals("loading row", 16, count(list));
        // The count leaving 16 marks the answer to that request. It must drop back to 15, with the
        // list still shown and the error view gone.
        await("empty second page", () -> count(list) != 16);
        assertEquals(15, count(list));
        assertTrue(list.isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.errorContainer).getVisibility());
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as 0, so polling can start before the first page
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Chooses a popular city on CitySearchingActivity, opened by the given screen, and hands the result back. */
    static void pickCity(Activity from, String name) {
        CitySearchingActivity cities = follow(from, CitySearchingActivity.class);
        click(cities.findViewById(android.R.id.content), name.toUpperCase());
        // Robolectric does not deliver the picker's result on its own, so its result code and
        // intent are handed to the opening screen here.
        shadowOf(from).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }

    private static void publish(int i) {
        Map<String, Object> ad = new HashMap<>();
        ad.put("vehicle_type", "CAR");
        ad.put("brand_id", "1");
        ad.put("model_id", "101");
        ad.put("variant_id", "1011");
        ad.put("year", "2019");
        ad.put("price", "400000");
        ad.put("location_id", "5");
        ad.put("ad_title", "Swift " + i);
        ad.put("mobile_no", "9000000015");
        // Only ad_title changes between calls, so the 15 listings differ by title alone.
        AppTest.<PublishAdResponse>answer("published", handler -> TaskHandler.newInstance().publishAd(RuntimeEnvironment.getApplication(), ad, false, handler));
    }
}
