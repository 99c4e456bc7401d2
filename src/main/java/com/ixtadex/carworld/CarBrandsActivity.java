/*
 * Shows a three-column grid of car brands fetched through TaskHandler, plus a fixed grid of
 * price-range labels, and opens CarModelsActivity for the tapped brand. onCreate wires the views
 * and adapters, then calls fetchData. Each outcome of fetchData calls hideLoading first, then
 * either fills brandList through updateUI or switches to the error panel through
 * showOrHideUIElements. The error panel's button calls showLoading and fetchData again, so the
 * cycle repeats. A process-wide visit counter on BaseApplication decides both whether onCreate
 * loads an interstitial and whether onBackPressed shows it instead of leaving.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.InterstitialAd;
import com.ixtadex.carworld.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.carworld.adapters.CommonWidgetRecyclerViewAdapter;
import com.ixtadex.carworld.adapters.IRecyclerViewClickListener;
import com.ixtadex.carworld.datamodels.CarBrand;
import com.ixtadex.carworld.datamodels.CarBrandsResponse;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.CounterConstants;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item-click listener: it is handed to the brands adapter, so taps come back
 * through onItemSelected.
 */
public class CarBrandsActivity extends BaseActivity implements IRecyclerViewClickListener {

    private RecyclerView recyclerView;
    private CarsRecyclerViewAdapter adapter;
    /**
     * Holds the brands shown in the grid. onItemSelected indexes it by adapter position, so it
     * must keep the adapter's order. updateUI clears and refills this same list rather than
     * replacing it.
     */
    List<CarBrand> brandList = new ArrayList<>();
    private ShimmerFrameLayout shimmerLayout;
    private View errorContainer;
    private NestedScrollView contentContainer;
    private CardView priceRangeContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction, btnNegativeAction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brands);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.activity_car_brands));

        // Incremented before the interstitial check below and not reset here, so the check sees
        // this visit's number. onBackPressed later repeats the same test against the same static
        // value.
        BaseApplication.CAR_BRANDS_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "SMART_BANNER", "ca-app-pub-0000000000000000/0000000001");

        // Interstitial is loaded on the first visit and on every third one
        int modulo = BaseApplication.CAR_BRANDS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_BRANDS_SCREEN_VIEW_MAX;
        if (BaseApplication.CAR_BRANDS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_BRANDS_SCREEN_VIEW_MIN || modulo == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/0000000002");
        }

        shimmerLayout = findViewById(R.id.shimmerLayout);
        recyclerView = findViewById(R.id.widgetsRecyclerView);
        errorContainer = findViewById(R.id.errorContainer);
        contentContainer = findViewById(R.id.contentContainer);
        priceRangeContainer = findViewById(R.id.priceRangeContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        btnNegativeAction = findViewById(R.id.negativeActionButton);
        RecyclerView priceRangeRecyclerView = findViewById(R.id.priceRangeRecyclerView);

        // Both grids use three columns and have nested scrolling turned off, so they do not take
        // part in a parent's nested scrolling.
        priceRangeRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        priceRangeRecyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setNestedScrollingEnabled(false);
        // Passing this as the listener routes grid taps to onItemSelected.
        adapter = new CarsRecyclerViewAdapter(this, "CAR_BRANDS", this);
        recyclerView.setAdapter(adapter);

        // The price ranges are a fixed list built locally, independent of the network request, and
        // shown through a separate adapter in "CAR_PRICE_RANGE" mode.
        List<String> carPriceRanges = new ArrayList<>();
        carPriceRanges.add("1 - 5 Lakh");
        carPriceRanges.add("5 - 10 Lakh");
        carPriceRanges.add("10 - 15 Lakh");
        carPriceRanges.add("15 - 20 Lakh");
        carPriceRanges.add("20 - 50 Lakh");
        carPriceRanges.add("50 Lakh - 1 Crore");
        carPriceRanges.add("Above 1 Crore");

        CommonWidgetRecyclerViewAdapter priceRangeAdapter = new CommonWidgetRecyclerViewAdapter(this, "CAR_PRICE_RANGE");
        priceRangeAdapter.updateCarPriceRangeList(carPriceRanges);
        priceRangeRecyclerView.setAdapter(priceRangeAdapter);

        // No showLoading call comes before this first request, so the initial loading state is
        // whatever the layout declares.
        fetchData();
    }

    private void fetchData() {

        // When offline, a toast is shown and the panel switches to connection-error mode, whose
        // retry button re-runs this method. hideLoading must run before showOrHideUIElements: it
        // makes the price-range container visible, and the error mode then hides it again.
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network_message), false);
            hideLoading();
            showOrHideUIElements(false, false, "");
            return;
        }

        // The false argument is passed straight to fetchCarBrands. Both callbacks call hideLoading
        // first, for the same ordering reason as the offline branch.
        TaskHandler.newInstance().fetchCarBrands(this, false, new TaskHandler.ResponseHandler<CarBrandsResponse>() {
            @Override
            public void onError(String message) {
                hideLoading();
                showOrHideUIElements(true, true, message);
            }

            @Override
            public void onResponse(CarBrandsResponse carBrandsResponse) {
                hideLoading();
                // A null response or any status other than 200 shows the error panel, using the
                // server's status message when one is present; a null response passes "" and so
                // gets the generic text.
                if (carBrandsResponse == null)
                    showOrHideUIElements(true, true, "");
                else if (carBrandsResponse.getStatusCode() == 200)
                    updateUI(carBrandsResponse);
                else
                    showOrHideUIElements(true, true, carBrandsResponse.getStatusMessage());
            }
        });
    }

    /**
     * Missing or empty data is treated as an error, not an empty state, and brandList is left as
     * it was.
     */
    private void updateUI(CarBrandsResponse carBrandsResponse) {
        if (carBrandsResponse.getData() != null && carBrandsResponse.getData().size() > 0) {
            brandList.clear();
            brandList.addAll(carBrandsResponse.getData());
            adapter.updateBrandList(brandList);
        } else {
            showOrHideUIElements(true, true, getString(R.string.error_message));
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Ignores taps whose position is past the end of brandList or points at a null entry, so a
        // stale position after a refill does nothing.
        if (brandList != null && brandList.size() > 0 && position < brandList.size() && brandList.get(position) != null) {
            Bundle params = new Bundle();
            // Logs a select-content analytics event tagged with the brand name before navigating.
            params.putString("CAR", "CAR_BRAND " + brandList.get(position).getBrandName());
            params.putString("content_type", "CAR_BRAND");
            GlobalTracker.from(this).sendSelectContentEvent(params);

            Intent intent = new Intent(this, CarModelsActivity.class);
            // The whole brand object goes to CarModelsActivity under the key "BRAND".
            intent.putExtra("BRAND", brandList.get(position));
            startActivity(intent);
        }
    }

    /**
     * isConnected false takes priority over isError and shows the wifi image and connection texts.
     * Either condition hides both the content and the price-range containers. When connected and
     * not in error, only the visibilities change, and the action button keeps its last text and
     * listener. The negative button is hidden in every case.
     */
    private void showOrHideUIElements(boolean isConnected, boolean isError, String message) {
        errorContainer.setVisibility(!isConnected || isError ? View.VISIBLE : View.GONE);
        contentContainer.setVisibility(!isConnected || isError ? View.GONE : View.VISIBLE);
        priceRangeContainer.setVisibility(!isConnected || isError ? View.GONE : View.VISIBLE);
        btnNegativeAction.setVisibility(View.GONE);

        if (!isConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener((v) -> {
                showLoading();
                fetchData();
            });
        } else if (isError) {
            // An empty or null message falls back to the generic error text, so the title stays
            // the same and only the subtitle differs.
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
            btnAction.setOnClickListener((v) -> {
                showLoading();
                fetchData();
            });
        }
    }

    /**
     * Swaps the grids for the shimmer placeholder and hides the error panel, while keeping the
     * content container visible so the placeholder is on screen.
     */
    private void showLoading() {
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        priceRangeContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showLoading for the grids and shimmer but leaves the error and content containers
     * alone; callers set those right after.
     */
    private void hideLoading() {
        shimmerLayout.stopShimmer();
        recyclerView.setVisibility(View.VISIBLE);
        priceRangeContainer.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        InterstitialAd iAd = getInterstitialAd();
        // The ad is shown only if it has finished loading and this screen's counter is 1 or a
        // multiple of 3. In that case this press is consumed and does not close the screen.
        if (iAd != null && iAd.isLoaded()) {
            int modulo = BaseApplication.CAR_BRANDS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_BRANDS_SCREEN_VIEW_MAX;
            if (BaseApplication.CAR_BRANDS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_BRANDS_SCREEN_VIEW_MIN || modulo == 0) {
                iAd.show();
                return;
            }
        }

        // Reached when no ad is ready or this visit's counter does not qualify, so the screen
        // closes normally.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so it can also show the interstitial.
        // Every item is reported as handled, because true is returned in all cases.
        int id = item.getItemId();
        if (id == android.R.id.home)
            onBackPressed();
        else
            super.onOptionsItemSelected(item);

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the shimmer on each resume, even after loading has finished; by then
        // hideLoading has set the layout to GONE, so the animation is not visible.
        if (shimmerLayout != null)
            shimmerLayout.startShimmer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shimmer animation while the screen is not in the foreground.
        if (shimmerLayout != null)
            shimmerLayout.stopShimmer();
    }
}
