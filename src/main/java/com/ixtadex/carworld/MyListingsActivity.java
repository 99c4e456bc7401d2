/*
 * Shows the listings returned by TaskHandler.myListings in a paged vertical list, 15 items per
 * request. A scroll listener calls loadMoreData, which appends a null placeholder row and requests
 * the next offset. updateUI then removes that row, appends the page and updates the counters that
 * gate the next request. showOrHideElements switches between the list and an offline, error or
 * empty panel, whose retry buttons clear the paging state and start again from offset 0. A view
 * counter in BaseApplication decides, on create and again on back, whether an interstitial is
 * loaded and shown.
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
import com.ixtadex.carworld.datamodels.PublishAdResponseData;
import com.ixtadex.carworld.datamodels.UsedVehicleListingsResponse;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.CounterConstants;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyListingsActivity extends BaseActivity implements IRecyclerViewClickListener {

    /**
     * Page size sent as count, and also the size a page must reach before another page is
     * requested.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 15;
    /**
     * Backing list for the adapter; while a next page is loading, its last entry is a null
     * placeholder row.
     */
    List<PublishAdResponseData> listings = new ArrayList<>();
    private CarsRecyclerViewAdapter adapter;
    private RecyclerView recyclerViewList;
    /**
     * Set when a next-page request is made and cleared when updateUI handles a 200 response, so
     * repeated scroll events fire only one request at a time.
     */
    private boolean isLoading;
    /**
     * Grows by MAX_ITEMS_PER_REQUEST for each page received, not by the real page size;
     * loadMoreData compares the last visible position against it.
     */
    int listingsCount = 0;
    /**
     * Size of the most recent page; a value below MAX_ITEMS_PER_REQUEST stops paging, and 0 marks
     * the end after an empty page.
     */
    int listItemCount = 0;
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_listings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView textView = toolbar.findViewById(R.id.action_bar_title);
        textView.setText(getString(R.string.activity_my_listings));

        // Incremented on every creation of this screen; the same value gates the interstitial both
        // here and in onBackPressed.
        BaseApplication.MY_LISTINGS_SCREEN_VIEW_COUNTER++;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "SMART_BANNER",
                "ca-app-pub-0000000000000000/0000000001");

        // An interstitial is loaded only on the visit where the counter equals MIN or is a
        // multiple of MAX. For example, with a MAX of 5, visits 5, 10 and 15 qualify.
        if (BaseApplication.MY_LISTINGS_SCREEN_VIEW_COUNTER == CounterConstants.MY_LISTINGS_SCREEN_VIEW_MIN
                || BaseApplication.MY_LISTINGS_SCREEN_VIEW_COUNTER % CounterConstants.MY_LISTINGS_SCREEN_VIEW_MAX == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/0000000002");
        }

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        recyclerViewList = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewList.setLayoutManager(linearLayoutManager);
        recyclerViewList.setNestedScrollingEnabled(false);
        adapter = new CarsRecyclerViewAdapter(this, "MY_LISTINGS", this);
        recyclerViewList.setAdapter(adapter);
        // Every scroll event checks for the next page; the conditions in loadMoreData decide
        // whether a request is actually made.
        recyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                loadMoreData(linearLayoutManager);
            }
        });

        // First page: offset 0, with the progress indicator shown.
        fetchData(true, 0);
    }

    /**
     * Worked trace: a first page of 15 sets listItemCount and listingsCount to 15. When position
     * 14 becomes the last visible, 14 + 1 >= 15 passes, a null row is appended, and the request
     * uses offset 15, the item count read before that row was added. A page of 9 leaves
     * listItemCount at 9, so no further request is made.
     */
    private void loadMoreData(LinearLayoutManager linearLayoutManager) {
        int loadingItemsCount = linearLayoutManager.getItemCount();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        if (!isLoading && ((lastVisibleItem + 1) >= listingsCount && listItemCount >= MAX_ITEMS_PER_REQUEST)) {
            listings.add(null);
            adapter.notifyItemInserted(listings.size() - 1); //notify
            fetchData(false, loadingItemsCount); //Loading the data below
            isLoading = true; //loading state
        }
    }

    /**
     * Without a network connection nothing is requested and the offline panel replaces the list.
     * Otherwise offset and count are sent as strings with the vehicle type fixed to CAR.
     * showProgress is true only for first and retried loads, so paging shows just the placeholder
     * row.
     */
    private void fetchData(boolean showProgress, int offset) {

        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, getString(R.string.no_network_message));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("vehicle_type", "CAR");
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(MAX_ITEMS_PER_REQUEST));

        TaskHandler.newInstance().myListings(this, params, showProgress, new TaskHandler.ResponseHandler<UsedVehicleListingsResponse>() {
            @Override
            public void onError(String message) {
                // Any request error replaces the list with the error panel, on later pages as well
                // as the first.
                showOrHideElements(true, true, false, getString(R.string.error_message));
            }

            @Override
            public void onResponse(UsedVehicleListingsResponse response) {
                updateUI(response);
            }
        });
    }

    /**
     * An empty or failed first page shows the empty state; an empty later page only ends paging.
     */
    private void updateUI(UsedVehicleListingsResponse response) {
        // Success requires a non-null response, status 200 and a non-empty data list.
        if (response != null && response.getStatusCode() == 200 && response.getData() != null && !response.getData().isEmpty()) {

            listItemCount = response.getData().size();
            // On a later page the last entry is the placeholder row from loadMoreData; on the
            // first page the list is empty and nothing is removed.
            if (listings.size() > 0) {
                //remove loading view
                listings.remove(listings.size() - 1);
                adapter.notifyItemChanged(listings.size());
            }
            listings.addAll(response.getData());
            adapter.updateUsedCarListings(listings);
            showOrHideElements(true, false, false, "");
            isLoading = false;
            // Counts a full page even when fewer items arrived; paging then stops through
            // listItemCount instead.
            listingsCount += MAX_ITEMS_PER_REQUEST;
        } else if (response != null && response.getStatusCode() == 200 && listings.size() > 0) {
            listings.remove(listings.size() - 1);
            adapter.notifyItemRemoved(listings.size());
            isLoading = false;
            listItemCount = 0;
        } else {
            // Every remaining case, including a non-200 status or null response on a later page,
            // replaces the list with the empty panel.
            showOrHideElements(true, false, true, "");
        }
    }

    /**
     * The list is visible only when connected, without error and not empty; otherwise the panel
     * shows. States are checked in the order offline, empty, error, so offline wins and ignores
     * message. The offline and error buttons reset paging and reload from offset 0, while the
     * empty panel's button leaves the screen.
     */
    private void showOrHideElements(boolean isNetworkConnected, boolean isError, boolean listEmpty, String message) {
        errorContainer.setVisibility((isNetworkConnected && !isError && !listEmpty) ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility((isNetworkConnected && !isError && !listEmpty) ? View.VISIBLE : View.GONE);

        if (!isNetworkConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {
                resetLoadingParams();
                fetchData(true,0);
            });
        } else if (listEmpty) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            if (Utils.isNullOrEmpty(message)) {
                txvSubTitle.setText(getString(R.string.no_result_found));
            } else {
                txvSubTitle.setText(message);
            }
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {
                onBackPressed();
            });
        } else if (isError) {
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
            btnAction.setOnClickListener(v -> {
                resetLoadingParams();
                fetchData(true, 0);
            });
        }
    }

    /**
     * Clears the list and all counters so the next load is treated as a first page; the adapter is
     * refilled only when that response arrives.
     */
    private void resetLoadingParams() {
        listings.clear();
        isLoading = false;
        listingsCount = 0;
        listItemCount = 0;
    }

    @Override
    public void onItemSelected(int position) {
        // Ignores taps on out-of-range positions and on the null placeholder row.
        if (listings != null && !listings.isEmpty() && position < listings.size() && listings.get(position) != null) {
            Bundle params = new Bundle();
            params.putString("USED_CAR", listings.get(position).getTitle());
            params.putString("content_type", "USED_CAR");
            GlobalTracker.from(this).sendSelectContentEvent(params);

            Intent intent = new Intent(this, UsedCarListingDetailsActivity.class);
            intent.putExtra("USED_CAR_LISTING", listings.get(position));
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial only when it has loaded and this is one of the same visits that
        // loaded it in onCreate; otherwise the screen closes.
        InterstitialAd interstitialAd = getInterstitialAd();
        if (interstitialAd != null && interstitialAd.isLoaded() && (BaseApplication.MY_LISTINGS_SCREEN_VIEW_COUNTER == CounterConstants.MY_LISTINGS_SCREEN_VIEW_MIN
                || BaseApplication.MY_LISTINGS_SCREEN_VIEW_COUNTER % CounterConstants.MY_LISTINGS_SCREEN_VIEW_MAX == 0)) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button behaves like back, so it too may show the interstitial; true is returned
        // whatever the item.
        if (item.getItemId() == android.R.id.home) {   //Toolbar up button
            onBackPressed();

        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
