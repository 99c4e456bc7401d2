/*
 * Shows a searchable list of fuel-price cities, filled from a cached server response or a fresh
 * fetch. onCreate wires the views and a text watcher that filters through the adapter, then calls
 * managePageElements, which picks cached data, a network fetch or the offline state. Results pass
 * through updateUI into showOrHideElements, which switches between the list and the shared error
 * panel and rebinds that panel's action button. A static counter in BaseApplication, bumped on
 * each creation, makes every third visit load an interstitial ad and show it when the user goes
 * back.
 */
package com.ixtadex.carworld;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.ixtadex.carworld.adapters.FuelStateCityListAdapter;
import com.ixtadex.carworld.datamodels.FuelCityResponse;
import com.ixtadex.carworld.datamodels.FuelStateCities;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FuelCitySearchingActivity extends BaseActivity {

    private EditText etSearchKeyword;
    private TextView txvTitle, txvSubTitle;
    private RecyclerView recyclerViewList;
    /**
     * The field is replaced with cached or fetched data rather than filled in place, so the
     * adapter has to be handed each new list; data from a response may also set it to null.
     */
    private List<FuelStateCities> fuelStateCitiesList;
    private FuelStateCityListAdapter adapter;
    private View errorContainer;
    private ImageView errorImage;
    private Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_city_searching);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView toolbarTitleTextView = toolbar.findViewById(R.id.action_bar_title);
        toolbarTitleTextView.setText(R.string.activity_search_fuel_city);

        // Incremented on every onCreate, so the ad is loaded on visits 3, 6, 9 and so on;
        // onBackPressed checks the same modulo to decide whether to show it.
        ++BaseApplication.FUEL_CITY_SEARCHING_SCREEN_VIEW_COUNTER;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "SMART_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        if (BaseApplication.FUEL_CITY_SEARCHING_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }
        etSearchKeyword = findViewById(R.id.etSearchKeyword);
        recyclerViewList = findViewById(R.id.recyclerViewList);
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        fuelStateCitiesList = new ArrayList<>();

        recyclerViewList.setHasFixedSize(true);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FuelStateCityListAdapter(this, fuelStateCitiesList);
        recyclerViewList.setAdapter(adapter);

        etSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String query = etSearchKeyword.getText().toString();
                // Guards against a response having replaced the list with null; filtering is
                // skipped in that case.
                if (fuelStateCitiesList == null) return;
                adapter.filter(query);
            }
        });

        // Initial retry wiring only; each error branch of showOrHideElements replaces this
        // listener.
        findViewById(R.id.actionButton).setOnClickListener(v -> managePageElements());
        managePageElements();
    }

    /**
     * Offline goes straight to the connection error. A stored 200 response is reused when a fetch
     * time exists and Utils.isHoursDiff with 3 accepts it. Anything else, including a cached
     * non-200 response, falls through to fetchServerData.
     */
    private void managePageElements() {
        if (!Utils.isNetworkConnected(this)) {
            // hasInternet false with no other flag set selects the wifi panel, whose retry button
            // re-enters this method.
            showOrHideElements(false, false, false, "");
            return;
        }
        long lastFetchTime = PreferencesHelper.getFuelCitySearchingLastFetchTime();
        if (lastFetchTime > 0 && Utils.isHoursDiff(lastFetchTime, 3)) {
            FuelCityResponse fuelCityResponse = PreferencesHelper.getFuelCityResponse();
            if (fuelCityResponse.getStatusCode() == 200) {
                fuelStateCitiesList = fuelCityResponse.getData();
                updateUI();
                return;
            }
        }
        fetchServerData();
    }

    private void fetchServerData() {
        TaskHandler.newInstance().fetchFuelCities(this, true, new TaskHandler.ResponseHandler<FuelCityResponse>() {
            @Override
            public void onResponse(FuelCityResponse response) {
                // The response and its timestamp are cached before the status check, so error
                // responses are stored too; managePageElements only reuses cached data whose code
                // is 200.
                PreferencesHelper.setFuelCitySearchingLastFetchTime(System.currentTimeMillis());
                PreferencesHelper.setFuelCityResponse(response);
                if (response.getStatusCode() == 200) {
                    fuelStateCitiesList = response.getData();
                    updateUI();
                } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                    showOrHideElements(true, true, false, response.getStatusMessage());
                } else {
                    showOrHideElements(true, true, false, "");
                }
            }

            @Override
            public void onError(String message) {
                showOrHideElements(true, true, false, "");
            }
        });
    }

    /**
     * An empty or null list shows the empty-results panel instead of the list. The adapter was
     * built on the first list object, so it is given the current one through setData before
     * redrawing.
     */
    private void updateUI() {
        if (fuelStateCitiesList != null && fuelStateCitiesList.size() > 0) {
            showOrHideElements(true, false, false, "");
            if (adapter != null) {
                adapter.setData(fuelStateCitiesList);
                adapter.notifyDataSetChanged();
            }
        } else {
            showOrHideElements(true, false, true, "");
        }
    }

    /**
     * Flags are checked in priority order: no internet, then empty data, then error. The panel is
     * visible if any flag applies, and the search field and list only when none does. For example,
     * (true, false, false, "") hides the panel and shows the list, while (true, true, false, "")
     * shows the bug image with the default error text.
     */
    private void showOrHideElements(boolean hasInternet, boolean error, boolean isEmptyData, String errorMsg) {

        if (!hasInternet || error || isEmptyData) {
            errorContainer.setVisibility(View.VISIBLE);
        } else {
            errorContainer.setVisibility(View.GONE);
        }

        etSearchKeyword.setVisibility(hasInternet && !error && !isEmptyData ? View.VISIBLE : View.GONE);
        recyclerViewList.setVisibility(hasInternet && !error && !isEmptyData ? View.VISIBLE : View.GONE);

        if (!hasInternet) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> managePageElements());
        } else if (isEmptyData) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found));
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // The empty state offers no refetch; its button leaves through onBackPressed, so the
            // ad rule there still applies.
            btnAction.setOnClickListener(v -> onBackPressed());
        } else if (error) {
            if (Utils.isNullOrEmpty(errorMsg)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(errorMsg);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> managePageElements());
        }

    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // When the counter is a multiple of 3 and the ad has loaded, back shows the interstitial
        // instead of leaving; otherwise the screen closes.
        if (interstitialAd != null && interstitialAd.isLoaded() && (BaseApplication.FUEL_CITY_SEARCHING_SCREEN_VIEW_COUNTER % 3 == 0)) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        // Reports every item as handled, including those passed to the superclass.
        return true;
    }

}
