/*
 * Lets the user pick a city and returns it to the caller: popular cities are read from a bundled
 * JSON raw resource and shown as tappable rows, while typing in the search view filters
 * SearchCityListAdapter's list instead. The adapter's callback, driven by each filter pass,
 * switches between the results list and a no-city-found view. Choosing a city from either place
 * finishes with result code 100 and the City under "CITY"; backing out finishes with 101 and no
 * data.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.ixtadex.carworld.adapters.SearchCityListAdapter;
import com.ixtadex.carworld.datamodels.City;
import com.ixtadex.carworld.datamodels.CityResponse;
import com.ixtadex.carworld.utils.Utils;

import java.util.List;
import java.util.Locale;

public class CitySearchingActivity extends BaseActivity {

    private SearchView searchView;
    private LinearLayout layoutOfflineCities;
    private LinearLayout layoutPopularCities;
    private SearchCityListAdapter adapter;
    private LinearLayout layoutCities;
    private View viewCitySearchResult;
    private View viewNoCityFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_searching);

        Toolbar actionBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        searchView = findViewById(R.id.searchView);
        layoutOfflineCities = findViewById(R.id.ll_offline_cities);
        layoutPopularCities = findViewById(R.id.ll_popular_cities);
        layoutCities = findViewById(R.id.ll_cities);
        ListView lvCity = findViewById(R.id.lv_cities);
        viewCitySearchResult = findViewById(R.id.view_city_search_result);
        viewNoCityFound = findViewById(R.id.view_no_city_found);

        adapter = new SearchCityListAdapter(this, R.layout.row_city_list);
        // Called after filtering: true shows the results list, false shows the no-city view, and
        // either way the result area becomes visible.
        adapter.setCallback(status -> {
            viewCitySearchResult.setVisibility(View.VISIBLE);
            if (status) {
                layoutCities.setVisibility(View.VISIBLE);
                viewNoCityFound.setVisibility(View.GONE);
            } else {
                layoutCities.setVisibility(View.GONE);
                viewNoCityFound.setVisibility(View.VISIBLE);
            }
        });

        lvCity.setAdapter(adapter);
        // Tapping a search result goes through the same chooseCity path as the popular-city rows.
        lvCity.setOnItemClickListener((parent, view, position, id) -> {
            chooseCity(adapter.getItem(position));
        });

        activateSearchView();
        fetchPopularCities();
    }

    /**
     * The caller tells a choice from a cancel by code 100 versus the 101 set in onBackPressed.
     */
    private void chooseCity(City city) {
        Intent intent = new Intent();
        intent.putExtra("CITY", city);
        setResult(100, intent);
        finish();
    }

    /**
     * Parses the popularcities raw resource as a CityResponse and hides the popular section when
     * its data is null or empty.
     */
    private void fetchPopularCities() {
        String jsonFileString = Utils.readJsonFileFromAsset(CitySearchingActivity.this, R.raw.popularcities);

        Gson gson = new Gson();
        CityResponse response = gson.fromJson(jsonFileString, CityResponse.class);

        List<City> cities = response.getData();
        if (cities != null && !cities.isEmpty())
            populateAndAttachList(cities, layoutPopularCities);
        else
            layoutPopularCities.setVisibility(View.GONE);
    }

    /**
     * Builds one inflated row per non-null city, showing its name upper-cased with Locale.US so
     * case mapping does not vary by device language.
     */
    private void populateAndAttachList(List<City> cities, LinearLayout mainLayout) {
        LayoutInflater li = getLayoutInflater();
        LinearLayout vi;
        for (City city : cities) {
            if (city != null) {
                vi = (LinearLayout) li.inflate(R.layout.row_city_list, null, false);
                ((TextView) vi.findViewById(R.id.tv_city_name)).setText(city.getCityName().toUpperCase(Locale.US));
                // The row carries its City as a tag so the shared click listener can recover it
                // without an index.
                vi.setTag(city);
                vi.setOnClickListener(v -> chooseCity((City) v.getTag()));
                mainLayout.addView(vi, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * function to handle the search view
     */
    private void activateSearchView() {
        // Uses the search view's own close button so clearing the text keeps the view expanded.
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        searchView.setQueryHint("Search city...");
        // Kept expanded so the text field shows immediately instead of a search icon.
        searchView.setIconified(false);
        searchView.setFocusable(false);
        closeButton.setOnClickListener(v -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Clearing the query triggers onQueryTextChange with empty text, which restores the
            // offline-city section.
            searchView.setQuery("", true);
            searchView.setIconified(false);
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text shows the offline cities and hides results; any other text hides
                // them, shows the list and starts filtering, and the adapter callback may then
                // switch to the no-city view.
                if (Utils.isNullOrEmpty(newText)) {
                    layoutOfflineCities.setVisibility(View.VISIBLE);
                    viewCitySearchResult.setVisibility(View.GONE);
                } else {
                    if (adapter != null) {
                        layoutOfflineCities.setVisibility(View.GONE);
                        viewCitySearchResult.setVisibility(View.VISIBLE);
                        viewNoCityFound.setVisibility(View.GONE);
                        layoutCities.setVisibility(View.VISIBLE);
                        // Filtering runs asynchronously, so the visibility set just above is
                        // provisional until the callback fires.
                        adapter.getFilter().filter(newText);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed so the cancel code is in place when the activity
        // finishes.
        setResult(101, null);
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
