/*
 * Lists used cars for the user's chosen city in pages of MAX_ITEMS_PER_REQUEST and loads the next
 * page as the list is scrolled to its end. The city comes from PreferencesHelper or from
 * CitySearchingActivity under request 121, and fetchData sends location, offset and count to
 * TaskHandler, whose response goes to updateUI. loadMoreData and updateUI share listings,
 * isLoading, listingsCount and listItemCount to place a null footer row while a page loads and to
 * stop paging after a short or empty page. Tapping a row opens UsedCarListingDetailsActivity with
 * that listing.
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
import com.ixtadex.carworld.datamodels.City;
import com.ixtadex.carworld.datamodels.PublishAdResponseData;
import com.ixtadex.carworld.datamodels.UsedVehicleListingsResponse;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.CounterConstants;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsedCarsActivity extends BaseActivity implements IRecyclerViewClickListener {

    /**
     * Sent as the page size; listingsCount also grows by this amount per loaded page, and a page
     * at least this long means more may follow.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 15;

    private TextView txvLocation;

    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;

    private RecyclerView recyclerViewList;
    private CarsRecyclerViewAdapter adapter;

    /**
     * Holds every loaded listing in order; while a next page loads, its last element is a null
     * placeholder row.
     */
    List<PublishAdResponseData> listings = new ArrayList<>();
    /**
     * Set once a next-page request starts and cleared in updateUI, so further scroll events do not
     * start a second request meanwhile.
     */
    private boolean isLoading;
    /**
     * Rows that the loaded pages account for, in steps of MAX_ITEMS_PER_REQUEST; loadMoreData
     * fires when the last visible row reaches it.
     */
    int listingsCount = 0;
    /**
     * Size of the most recent page; a value under MAX_ITEMS_PER_REQUEST stops further paging until
     * a reset.
     */
    int listItemCount = 0;

    private City selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_cars);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        ((TextView) toolbar.findViewById(R.id.action_bar_title))
                .setText(getString(R.string.activity_used_cars));

        BaseApplication.USED_CARS_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(UsedCarsActivity.this,
                R.id.fragment_container, "SMART_BANNER", "ca-app-pub-0000000000000000/0000000004");

        if(BaseApplication.USED_CARS_SCREEN_VIEW_COUNTER == CounterConstants.USED_CARS_SCREEN_VIEW_MIN ||
                BaseApplication.USED_CARS_SCREEN_VIEW_COUNTER % CounterConstants.USED_CARS_SCREEN_VIEW_MAX == 0){
            loadInterstitialAd("ca-app-pub-0000000000000000/0000000005");
        }

        txvLocation = findViewById(R.id.txvLocation);
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        recyclerViewList = findViewById(R.id.recyclerView);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewList.setLayoutManager(linearLayoutManager);
        recyclerViewList.setNestedScrollingEnabled(false);

        adapter = new CarsRecyclerViewAdapter(this, "USED_CAR_LISTINGS", this);
        recyclerViewList.setAdapter(adapter);

        recyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll event, so loadMoreData must itself guard against repeat
                // requests.
                loadMoreData(linearLayoutManager);
            }
        });

        // With no saved city the picker opens first, and loading waits for onActivityResult.
        selectedCity = PreferencesHelper.getSelectedCity();
        if(selectedCity == null){
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
        } else {
            txvLocation.setText(selectedCity.getCityName());
            txvLocation.setTag(selectedCity);
            fetchData(selectedCity, true, 0);
        }

        findViewById(R.id.txvChangeLocation).setOnClickListener(view -> {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
        });
    }

    private void loadMoreData(LinearLayoutManager linearLayoutManager){
        int totalItemCount = linearLayoutManager.getItemCount();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

        // Worked example: after a first page of 15, listingsCount and listItemCount are both 15.
        // Once row 14 is visible, 14+1 >= 15 holds, so a footer is appended and the request uses
        // the item count read before that footer was added as its offset.
        if (!isLoading && (lastVisibleItem+1)>=listingsCount){
            // A page shorter than the maximum means the server had no more, so no footer or
            // request follows.
            if((listItemCount >= MAX_ITEMS_PER_REQUEST)){
                listings.add(null);
                adapter.notifyItemInserted(listings.size() - 1);
                fetchData(selectedCity,false, totalItemCount );
                isLoading = true;
            }
        }
    }

    private void fetchData(City city, boolean showProgress, int offset){
        // No request is possible without a city, so the picker opens instead.
        if(city == null){
            startActivityForResult(new Intent(this, CitySearchingActivity.class),
                    121);
            return;
        }

        if(!Utils.isNetworkConnected(this)){
            showOrHideElements(false, false, false,
                    getString(R.string.no_network_message));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("location_id", String.valueOf(selectedCity.getId()));
        params.put("vehicle_type", "CAR");
        // Offset 0 loads the first page; loadMoreData passes the current item count.
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(MAX_ITEMS_PER_REQUEST));

        TaskHandler.newInstance().usedVehicleListings(this, params, showProgress,
                new TaskHandler.ResponseHandler<UsedVehicleListingsResponse>() {

                    @Override
                    public void onError(String message) {
                        // The handler's message is not shown; the error panel uses the generic
                        // string, and its button restarts from the first page.
                        showOrHideElements(true, true, false, getString(R.string.error_message));
                    }

                    @Override
                    public void onResponse(UsedVehicleListingsResponse response) {
                        updateUI(response);
                    }
                });
    }

    /**
     * A null response, a non-200 status or an empty first page show the empty state, using the
     * server's status message when there is one.
     */
    private void updateUI(UsedVehicleListingsResponse response){
        // A null response shows the empty state with the default no-result text, since the message
        // is blank.
        if(response == null){
            showOrHideElements(true, false,
                    true, "");
            return;
        }

        // An empty later page only ends paging: its footer goes and the listings shown stay.
        if(response.getStatusCode() == 200 && listings.size() > 0
                && (response.getData() == null || response.getData().isEmpty())){
            // This removes the footer that loadMoreData added; zeroing listItemCount keeps
            // loadMoreData from asking again.
            listings.remove(listings.size() - 1);
            adapter.notifyItemRemoved(listings.size());
            isLoading = false;
            listItemCount = 0;
            return;
        }

        // A non-200 status lands here whether or not earlier pages are loaded, and the empty state
        // then replaces the list.
        if(response.getStatusCode() != 200 || response.getData() == null
                || response.getData().isEmpty()){

            showOrHideElements(true, false,
                    true, response.getStatusMessage());
            return;
        }

        // A page of 7, say, leaves listItemCount at 7, so loadMoreData will not ask for more.
        listItemCount = response.getData().size();

        // A non-empty list ends in the footer row here, and it is dropped before the new rows are
        // appended; notifyItemChanged uses its old index, where the first new row will sit.
        if(listings.size()>0) {
            listings.remove(listings.size() - 1);
            adapter.notifyItemChanged(listings.size());
        }

        listings.addAll(response.getData());
        adapter.updateUsedCarListings(listings);
        showOrHideElements(true, false, false,"");
        isLoading = false;
        // Grows by the page size, not by the rows received; with full pages of 15 it matches the
        // number of loaded rows.
        listingsCount += MAX_ITEMS_PER_REQUEST;
    }

    /**
     * The list shows only when isSuccess is true and both other flags are false; otherwise the
     * panel shows. isEmpty is tested before isError, so the empty state wins if both flags are
     * set.
     */
    private void showOrHideElements(boolean isSuccess, boolean isError, boolean isEmpty, String message){
        errorContainer.setVisibility(isSuccess && !isError && !isEmpty? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isSuccess && !isError && !isEmpty? View.VISIBLE : View.GONE);

        if(!isSuccess){
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);

            // Paging state is cleared first so the first page replaces what was loaded instead of
            // appending to it.
            btnAction.setOnClickListener(view -> {
                resetLoadingParams();
                fetchData(selectedCity, true, 0);
            });

        } else {
            if(isEmpty){
                errorImage.setImageResource(R.drawable.empty_folder);
                txvTitle.setText(getString(R.string.oops));

                if(Utils.isNullOrEmpty(message)){
                    txvSubTitle.setText(getString(R.string.no_result_found));
                } else {
                    txvSubTitle.setText(message);
                }

                btnAction.setText(getString(R.string.btn_try_again));
                btnAction.setVisibility(View.VISIBLE);

                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In the empty state the button leaves the screen through onBackPressed,
                        // and so passes the ad gate, instead of fetching again.
                        onBackPressed();
                    }
                });

            } else if(isError){
                if(Utils.isNullOrEmpty(message)){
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
                    resetLoadingParams();
                    fetchData(selectedCity, true, 0);
                });
            }
        }
    }

    /**
     * Returns paging to its starting state so the next fetch from offset 0 begins a fresh list.
     */
    private void resetLoadingParams(){
        listings.clear();
        isLoading = false;
        listingsCount = 0;
        listItemCount = 0;
    }

    @Override
    public void onItemSelected(int position) {
        // The bounds and null checks ignore taps on the footer row and on positions past the list.
        if (listings != null && !listings.isEmpty() && position < listings.size()) {
            if (listings.get(position) != null) {
                Bundle bundle = new Bundle();
                bundle.putString("USED_CAR", this.listings.get(position).getTitle());
                bundle.putString("content_type", "USED_CAR");
                GlobalTracker.from(this).sendSelectContentEvent(bundle);

                Intent usedCarListingIntent = new Intent(this, UsedCarListingDetailsActivity.class);
                // Passed under the key that UsedCarListingDetailsActivity reads; that screen then
                // fetches the full record by the listing's id.
                usedCarListingIntent.putExtra("USED_CAR_LISTING", this.listings.get(position));
                startActivity(usedCarListingIntent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 101 while no city is chosen closes this screen, since nothing can load
        // without one; this check ignores the request code.
        if(resultCode == 101 && selectedCity == null){
            ToastHelper.showToast(this,"Choose city",false);
            finish();
            return;
        }

        // A chosen city is saved and shown, and its first page replaces any listings already
        // loaded.
        if(requestCode == 121 && data != null && data.hasExtra("CITY")){
            selectedCity =(City) data.getSerializableExtra("CITY");
            PreferencesHelper.setSelectedCity(selectedCity);
            txvLocation.setText(selectedCity.getCityName());
            txvLocation.setTag(selectedCity);
            resetLoadingParams();
            fetchData(selectedCity, true, 0);
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();

        // This is the same test that decides in onCreate whether to load the ad, applied to this
        // screen's own counter.
        if (interstitialAd != null && interstitialAd.isLoaded() &&
                (BaseApplication.USED_CARS_SCREEN_VIEW_COUNTER == CounterConstants.USED_CARS_SCREEN_VIEW_MIN ||
                        BaseApplication.USED_CARS_SCREEN_VIEW_COUNTER % CounterConstants.USED_CARS_SCREEN_VIEW_MAX == 0)) {
            interstitialAd.show();

        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, whatever the superclass returns.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();

        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
