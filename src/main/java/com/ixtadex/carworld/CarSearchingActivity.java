/*
 * Lets the user search cars by brand, model or variant and shows earlier choices beneath the
 * search box. Typing in the SearchView hides the history section and sends the text to the
 * adapter's filter. The adapter's callback then shows either the result list or the no-result
 * view. Choosing a car, from the results or from history, goes through onCarSelected. That method
 * logs an analytics event, opens the matching detail screen and saves the choice as a JSON string
 * with a type tag. fetchRecentSearchHistory reads those saved entries back when the screen is
 * created and builds one tappable row for each.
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
import com.ixtadex.carworld.adapters.SearchCarListAdapter;
import com.ixtadex.carworld.database.SearchCarHistoryTableAdapter;
import com.ixtadex.carworld.datamodels.CarBrand;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.CarVariant;
import com.ixtadex.carworld.datamodels.SearchCarHistory;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.utils.Utils;

import java.util.List;

public class CarSearchingActivity extends BaseActivity {

    private SearchView searchView;
    /**
     * layoutPopularCars receives the history rows, and layoutOfflineCars is the section shown or
     * hidden around them depending on whether any rows exist.
     */
    private LinearLayout layoutOfflineCars;
    private LinearLayout layoutPopularCars;
    private LinearLayout layoutCars;
    private SearchCarListAdapter adapter;

    /**
     * viewCarSearchResult wraps the search output; inside it, layoutCars and viewNoCarFound are
     * toggled so that only one of them shows.
     */
    private View viewCarSearchResult;
    private View viewNoCarFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_searching);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        searchView = findViewById(R.id.searchView);
        layoutOfflineCars = findViewById(R.id.ll_offline_cars);
        layoutPopularCars = findViewById(R.id.ll_popular_cars);
        layoutCars = findViewById(R.id.ll_cars);
        ListView lvCars = findViewById(R.id.lv_cars);

        viewCarSearchResult = findViewById(R.id.view_car_search_result);
        viewNoCarFound = findViewById(R.id.view_no_car_found);

        // The filter reports whether any car matched, and the result area is shown either way: the
        // list for a match, the no-car view for none. This runs after onQueryTextChange has
        // already made the list visible, so a no-match result replaces it.
        adapter = new SearchCarListAdapter(this, R.layout.row_car_list);
        adapter.setCallback(hasCars -> {
            viewCarSearchResult.setVisibility(View.VISIBLE);
            if (hasCars) {
                layoutCars.setVisibility(View.VISIBLE);
                viewNoCarFound.setVisibility(View.GONE);
            } else {
                layoutCars.setVisibility(View.GONE);
                viewNoCarFound.setVisibility(View.VISIBLE);
            }
        });
        lvCars.setAdapter(adapter);
        // List items arrive as plain Object, so onCarSelected picks the screen to open from the
        // item's runtime type.
        lvCars.setOnItemClickListener((parent, view, position, id) -> onCarSelected(adapter.getItem(position)));

        activateSearchView();
        // History rows are built only here, once per creation, so selections saved later on this
        // screen do not appear until it is created again.
        fetchRecentSearchHistory();

    }

    /**
     * Handles a tapped car whether it came from the filtered list or from a history row's tag.
     * Each branch stores the object as Gson JSON with a type tag (CAR_BRAND, CAR_MODEL or
     * CAR_VARIANT), which populateAndAttachList later uses to choose the class to decode. It then
     * sends a select-content event and starts the screen for that level with the object as an
     * extra. A null item does nothing.
     */
    private void onCarSelected(Object car) {
        if (car==null) return;
        SearchCarHistoryTableAdapter tableAdapter = new SearchCarHistoryTableAdapter(this);
        SearchCarHistory searchCarHistory = new SearchCarHistory();

        if (car instanceof CarBrand) {
            CarBrand brand = (CarBrand) car;
            searchCarHistory.setCarObj((new Gson()).toJson(brand, CarBrand.class));
            searchCarHistory.setObjType("CAR_BRAND");

            final Bundle analyticsData = new Bundle();
            // The CAR value joins the type tag and the display name, separated by a space.
            analyticsData.putString("CAR", "CAR_BRAND " +brand.getBrandName());
            analyticsData.putString("content_type", "CAR_BRAND");
            GlobalTracker.from(this).sendSelectContentEvent(analyticsData);


            Intent carModelIntent = new Intent(this, CarModelsActivity.class);
            carModelIntent.putExtra("BRAND", brand);
            startActivity(carModelIntent);
        } else if (car instanceof CarModel) {
            final CarModel model = (CarModel) car;
            searchCarHistory.setCarObj((new Gson()).toJson(model, CarModel.class));
            searchCarHistory.setObjType("CAR_MODEL");

            final Bundle analyticsData = new Bundle();
            analyticsData.putString("CAR", "CAR_MODEL " +model.getCarModelName());
            analyticsData.putString("content_type", "CAR_MODEL");
            GlobalTracker.from(this).sendSelectContentEvent(analyticsData);


            Intent carModelDetailIntent = new Intent(this, CarModelDetailsActivity.class);
            carModelDetailIntent.putExtra("CAR_MODEL", model);
            // Model details also receive the brand, taken from the model object itself.
            carModelDetailIntent.putExtra("CAR_BRAND", model.getCarBrand());
            startActivity(carModelDetailIntent);
        } else if (car instanceof CarVariant) {
            final CarVariant variant = (CarVariant) car;
            searchCarHistory.setCarObj((new Gson()).toJson(variant, CarVariant.class));
            searchCarHistory.setObjType("CAR_VARIANT");

            final Bundle analyticsData = new Bundle();
            analyticsData.putString("CAR", "CAR_VARIANT " +variant.getVariantName());
            analyticsData.putString("content_type", "CAR_VARIANT");
            GlobalTracker.from(this).sendSelectContentEvent(analyticsData);


            Intent carVariantDetailsIntent = new Intent(this, CarVariantDetailsActivity.class);
            carVariantDetailsIntent.putExtra("CAR_VARIANT", variant);
            // Variant details also receive the parent model, taken from the variant object itself.
            carVariantDetailsIntent.putExtra("CAR_MODEL", variant.getCarModel());
            startActivity(carVariantDetailsIntent);
        }

        // The history row is written after the next screen has been started.
        tableAdapter.insertSearchCarHistory(searchCarHistory, true);
    }

    /**
     * Reads saved selections, passing true and 10. If the result is null or empty, both history
     * layouts are hidden. Otherwise one row is added per entry and the section is shown.
     */
    private void fetchRecentSearchHistory() {
        SearchCarHistoryTableAdapter tableAdapter = new SearchCarHistoryTableAdapter(this);
        List<SearchCarHistory> searchCarHistory = tableAdapter.getSearchCarHistoryList(true, 10);
        if (searchCarHistory == null || searchCarHistory.isEmpty()) {
            layoutPopularCars.setVisibility(View.GONE);
            layoutOfflineCars.setVisibility(View.GONE);
            return;
        }
        populateAndAttachList(searchCarHistory, layoutPopularCars);
        layoutOfflineCars.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one row per non-null history entry to mainLayout. The stored type tag, compared
     * case-insensitively, picks the class Gson decodes into. The decoded object becomes the row's
     * tag, so the click listener sends it to onCarSelected exactly as a list item would be sent.
     */
    private void populateAndAttachList(List<SearchCarHistory> searchCarHistoryList, LinearLayout mainLayout) {
        LayoutInflater inflater = getLayoutInflater();

        for (SearchCarHistory carHistory : searchCarHistoryList) {
            if (carHistory != null) {
                // Rows reuse the search list's layout, inflated without a parent and sized by the
                // LayoutParams given to addView.
                LinearLayout row = (LinearLayout) inflater.inflate(R.layout.row_car_list, null, false);
                TextView tvCarName = row.findViewById(R.id.tv_car_name);

                if (carHistory.getObjType().equalsIgnoreCase("CAR_BRAND")) {
                    CarBrand brand = new Gson().fromJson(carHistory.getCarObj(), CarBrand.class);
                    tvCarName.setText(brand.getBrandName());
                    row.setTag(brand);
                } else if (carHistory.getObjType().equalsIgnoreCase("CAR_MODEL")) {
                    CarModel model = new Gson().fromJson(carHistory.getCarObj(), CarModel.class);
                    // The brand is prefixed only when the model name does not already contain it.
                    // For example, brand "Alpha" with model "One" shows "Alpha One", while a model
                    // named "Alpha One" is shown as is.
                    if(model.getCarModelName().contains(model.getBrandName()))
                    tvCarName.setText(model.getCarModelName());
                    else
                        tvCarName.setText(model.getBrandName().concat(" ").concat(model.getCarModelName()));
                    row.setTag(model);
                } else if (carHistory.getObjType().equalsIgnoreCase("CAR_VARIANT")) {
                    CarVariant variant = new Gson().fromJson(carHistory.getCarObj(), CarVariant.class);
                    // The same rule applies to variants, with the variant name appended: brand
                    // "Alpha", model "One" and variant "LX" give "Alpha One LX".
                    if(variant.getCarModelName().contains(variant.getBrandName()))
                        tvCarName.setText(variant.getCarModelName().concat(" ").concat(variant.getVariantName()));
                        else
                    tvCarName.setText(variant.getBrandName().concat(" ").concat(variant.getCarModelName()).concat(" ").concat(variant.getVariantName()));
                    row.setTag(variant);
                }

                row.setOnClickListener((v) -> {
                    onCarSelected(v.getTag());
                });

                mainLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Opens the search box expanded and wires the close button and the text listener that switch
     * between history and search results.
     */
    private void activateSearchView() {
        ImageView searchCloseIcon = searchView.findViewById(R.id.search_close_btn);
        searchView.setQueryHint("Search for Baleno, Swift...");
        // setIconified(false) shows the query field at once instead of only the search icon.
        searchView.setIconified(false);
        searchView.setFocusable(false);
        searchCloseIcon.setOnClickListener((v) -> {
            if (adapter != null) adapter.notifyDataSetChanged();
            // Clearing the query fires onQueryTextChange with empty text, which brings the history
            // section back when there is history.
            searchView.setQuery("", true);
            // The view is expanded again so the field stays open after the query is cleared.
            searchView.setIconified(false);
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; results come
                // only from text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (Utils.isNullOrEmpty(newText)) {
                    // Empty text returns to the history view (if any) and hides the search results.
                    layoutOfflineCars.setVisibility(layoutPopularCars.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                    viewCarSearchResult.setVisibility(View.GONE);
                } else {
                    if (adapter != null) {
                        // Non-empty text hides history and shows the list before filtering. The
                        // Filter works off the UI thread, and its adapter callback may then swap
                        // in the no-car view.
                        layoutOfflineCars.setVisibility(View.GONE);
                        viewCarSearchResult.setVisibility(View.VISIBLE);
                        viewNoCarFound.setVisibility(View.GONE);
                        layoutCars.setVisibility(View.VISIBLE);
                        adapter.getFilter().filter(newText);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both the toolbar's up button and the system back key end here.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        // true is returned for every item, including those passed to the superclass, so each menu
        // event is reported as handled.
        return true;
    }
}
