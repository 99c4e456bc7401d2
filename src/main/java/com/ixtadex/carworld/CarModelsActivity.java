/*
 * Shows the car models for either a chosen brand or a price-range filter, and puts an error panel
 * in place of the list when there is no network, the request fails or no models come back.
 * onCreate reads the "BRAND" and "PRICE_RANGE" extras, sets the title, raises a shared view
 * counter that decides whether an interstitial ad is loaded, wires the views and the adapter, then
 * calls fetchData. The fetch callbacks go through updateUI to showOrHideElements, whose retry
 * buttons call fetchData again. Tapping a row opens CarModelDetailsActivity with that model and
 * the brand, and going back shows the loaded interstitial when the same counter rule holds.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.ixtadex.carworld.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.carworld.adapters.IRecyclerViewClickListener;
import com.ixtadex.carworld.datamodels.CarBrand;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.CarModelsResponse;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.CounterConstants;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarModelsActivity extends BaseActivity implements IRecyclerViewClickListener {

    //region private variables
    List<CarModel> modelList = new ArrayList<>();
    private CarsRecyclerViewAdapter adapter;
    private CarBrand brand;
    private String priceRange;
    //endregion

    //region private elements
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private Button btnAction;
    private Button btnNegativeAction;
    private RecyclerView recyclerViewList;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_models);
        // When both extras are present the brand wins, both for the title below and for the
        // request in fetchData.
        brand = (CarBrand) getIntent().getSerializableExtra("BRAND");
        priceRange = getIntent().getStringExtra("PRICE_RANGE");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        if (brand != null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(brand.getBrandName());
        } else if (!Utils.isNullOrEmpty(priceRange)) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.activity_car_models_filtered));
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.activity_car_models));
        }
        // The counter lives on BaseApplication, so it counts every creation of this screen across
        // the app; onBackPressed tests the same condition, so the ad loaded here is the one it
        // shows.
        BaseApplication.CAR_MODELS_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "SMART_BANNER", "CAR_MODELS_BANNER_AD_UNIT_ID");
        if (BaseApplication.CAR_MODELS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_MODELS_SCREEN_VIEW_MIN ||
                BaseApplication.CAR_MODELS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_MODELS_SCREEN_VIEW_MAX == 0) {
            loadInterstitialAd("CAR_MODELS_INTERSTITIAL_AD_UNIT_ID");
        }
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        btnNegativeAction = findViewById(R.id.negativeActionButton);
        recyclerViewList = findViewById(R.id.recyclerViewList);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewList.setNestedScrollingEnabled(false);
        // The adapter starts empty and only receives rows through updateUI after a successful
        // fetch.
        adapter = new CarsRecyclerViewAdapter(this, "CAR_MODELS", this);
        recyclerViewList.setAdapter(adapter);
        fetchData();
    }

    private void fetchData() {
        if (Utils.isNetworkConnected(this)) {
            String filter = "";
            // The request always carries both values, so without a brand "0" is sent, and without
            // a price range the filter stays empty.
            String brandId = "0";
            if (brand != null){
                brandId = String.valueOf(brand.getId());
            } else if (!Utils.isNullOrEmpty(priceRange)){
                // Worked example: "5.5 - 10" becomes "5.5_10", then the literal dot is dropped to
                // give "55_10"; any remaining spaces turn into underscores.
                filter =  priceRange.replaceAll(" - ", "_").replace(".", "").replaceAll(" ", "_");
            }
            TaskHandler.newInstance().fetchCarModels(this, brandId, filter, true,
                    new TaskHandler.ResponseHandler<CarModelsResponse>() {
                        @Override
                        public void onError(String message) {
                            // The server's message is ignored and the generic error text is shown
                            // instead.
                            showOrHideElements(true, false, getString(R.string.error_message));
                        }

                        @Override
                        public void onResponse(CarModelsResponse carsResponse) {
                            updateUI(carsResponse);
                        }
                    });
        } else {
            // isConnected false selects the connection-error panel with a retry button, whatever
            // message is passed.
            showOrHideElements(false, false, getString(R.string.no_network_message));
        }
    }

    /**
     * With isConnected false, the connection-error panel is shown and message is ignored.
     * With true and no list data, the generic error panel is shown. Only true/true shows the list
     * and hides the panel.
     */
    private void showOrHideElements(boolean isConnected, boolean hasListData, String message) {
        errorContainer.setVisibility(isConnected && hasListData ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isConnected && hasListData ? View.VISIBLE : View.GONE);
        // The negative button is hidden on every call, since neither error panel uses it.
        btnNegativeAction.setVisibility(View.GONE);
        if (!isConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // setOnClickListener replaces the previous listener, so repeated errors never leave
            // more than one retry action on the button.
            btnAction.setOnClickListener(view -> {
                fetchData();
            });
        } else if (!hasListData) {
            // On the successful true/true path neither branch runs, so the panel keeps its last
            // texts while hidden.
            if (Utils.isNullOrEmpty(message)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(message);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                fetchData();
            });
        }
    }

    private void updateUI(CarModelsResponse carsResponse) {
        // A null response, any status other than 200, or null or empty data all count as failure
        // and show the generic error panel.
        if (carsResponse == null || carsResponse.getStatusCode() != 200 || carsResponse.getData() == null || carsResponse.getData().size() <= 0) {
            showOrHideElements(true, false, getString(R.string.error_message));
            return;
        }
        modelList.addAll(carsResponse.getData());
        // The whole accumulated list is passed each time, not just the new response's models.
        adapter.updateModelList(modelList);
        showOrHideElements(true, true, "");
    }

    @Override
    public void onItemSelected(int position) {
        // Guards against a tap landing on an index past the list or on a null entry before
        // anything is read.
        if (modelList != null &&
                modelList.size() > 0 &&
                position < modelList.size() &&
                modelList.get(position) != null) {
            //Analytics
            Bundle bundle = new Bundle();
            // The analytics event is sent before navigation, with the model name prefixed by
            // "CAR_MODEL ".
            bundle.putString("CAR", "CAR_MODEL " + modelList.get(position).getCarModelName());
            bundle.putString("content_type", "CAR_MODEL");
            GlobalTracker.from(this).sendSelectContentEvent(bundle);
            Intent intent = new Intent(this, CarModelDetailsActivity.class);
            intent.putExtra("CAR_MODEL", modelList.get(position));
            // brand is null when the list came from a price filter, so the details screen can
            // receive a null brand.
            intent.putExtra("CAR_BRAND", brand);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // The ad is shown instead of leaving only when it finished loading and the counter rule
        // from onCreate still matches; otherwise the default back handling runs and the activity
        // finishes.
        if (interstitialAd != null && interstitialAd.isLoaded() &&
                (BaseApplication.CAR_MODELS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_MODELS_SCREEN_VIEW_MIN ||
                        BaseApplication.CAR_MODELS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_MODELS_SCREEN_VIEW_MAX == 0)) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow goes through onBackPressed so it gets the same ad logic; every item is
        // reported as handled.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
