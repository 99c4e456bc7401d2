/*
 * Lists car dealers for the chosen city, optionally filtered by a brand from the intent, in a
 * vertical list loaded page by page with MAX_ITEMS_PER_REQUEST items per request. The city comes
 * from PreferencesHelper or, when none is saved, from CitySearchingActivity via request code 121;
 * onActivityResult saves the city and reloads. A scroll listener calls loadMoreData, which appends
 * a null placeholder and requests the next page. updateUI then removes that placeholder, inserts
 * ad slots among the new dealers and advances the paging counters. Any failure switches to the
 * error panel, whose retry clears paging state and fetches from offset 0.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.carworld.datamodels.CarBrand;
import com.ixtadex.carworld.datamodels.CarDealer;
import com.ixtadex.carworld.datamodels.CarDealersResponse;
import com.ixtadex.carworld.datamodels.City;
import com.ixtadex.carworld.datamodels.EmptyAdViewInstance;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarDealersActivity extends BaseActivity {

    private RecyclerView recyclerViewList;
    private CarsRecyclerViewAdapter adapter;
    /**
     * Holds dealers, EmptyAdViewInstance ad slots and, while a page is loading, one trailing null
     * placeholder; updateUI hands it to the adapter after each page.
     */
    List<Object> dealerList = new ArrayList<>();
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle, txvLocation;
    private Button btnAction;
    /**
     * listingsCount is the scroll threshold and grows by one page size per loaded page.
     * listItemCount is the size of the latest page. totalAdsPushed counts the ad slots in the list.
     */
    int listingsCount = 0, listItemCount = 0, totalAdsPushed = 0;
    /**
     * Page size sent as the limit parameter. A page that comes back smaller than this is taken as
     * the last one.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 15;
    /**
     * Keeps loadMoreData from sending another request while a page is in flight, since onScrolled
     * fires many times during one scroll.
     */
    private boolean isLoading;
    private City selectedCity;
    /**
     * Read from the "CAR_BRAND" intent extra and may be null. In that case the title is generic,
     * brand id "0" is sent and sharing is refused.
     */
    private CarBrand carBrand;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_dealers);
        carBrand = (CarBrand) getIntent().getSerializableExtra("CAR_BRAND");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        if (carBrand != null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.format_brand_dealers, carBrand.getBrandName()));
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_car_dealers);
        }

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "SMART_BANNER", "ca-app-pub-0000000000000000/0000000003");

        txvLocation = findViewById(R.id.txvLocation);
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        recyclerViewList = findViewById(R.id.recyclerViewList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewList.setLayoutManager(layoutManager);

        adapter = new CarsRecyclerViewAdapter(this, "CAR_DEALERS", null);
        recyclerViewList.setAdapter(adapter);

        // Every scroll callback checks whether the end of the list is near; the captured
        // layoutManager supplies the positions.
        recyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                loadMoreData(layoutManager);
            }
        });

        // With no saved city, the chooser opens first, and nothing is fetched until
        // onActivityResult returns a city.
        selectedCity = PreferencesHelper.getSelectedCity();
        if (selectedCity == null) {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
        } else {
            txvLocation.setText(selectedCity.getCityName());
            txvLocation.setTag(selectedCity);
            fetchData(selectedCity, true, 0);
        }
        findViewById(R.id.txvChangeLocation).setOnClickListener((v) -> {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
        });
    }

    // Appends a loading placeholder and requests the next page once the end of the list is reached
    private void loadMoreData(LinearLayoutManager layoutManager) {
        // Subtracting the ad slots turns the adapter's item count into the number of dealers
        // loaded, which is the next offset. Example: a full first page of 15 dealers gets ad slots
        // before dealers 1 and 9, giving 17 items, so 17 - 2 = 15 is sent.
        int modifiedListingCount = layoutManager.getItemCount() - totalAdsPushed;
        int lastItemVisible = layoutManager.findLastVisibleItemPosition();

        // listingsCount counts dealers while positions include ad slots, so the request fires
        // slightly before the true end. With the 17 items above and listingsCount 15, it fires
        // once position 14 is visible.
        if (isLoading || (lastItemVisible + 1 < listingsCount))
            return;

        // Only a full previous page means more may exist. After a shorter page, or an empty one
        // that sets listItemCount to 0, scrolling requests nothing more.
        if (listItemCount >= MAX_ITEMS_PER_REQUEST) {
            // This null entry is the loading placeholder that updateUI removes when the response
            // arrives.
            dealerList.add(null);
            adapter.notifyItemInserted(dealerList.size() - 1);
            fetchData(selectedCity, false, modifiedListingCount);
            isLoading = true;
        }
    }

    /**
     * All first-page loads pass isBrandChanged true and paging calls pass false. A missing city
     * reopens the chooser instead of sending a request.
     */
    private void fetchData(City selectedCity, boolean isBrandChanged, int offset) {
        if (selectedCity == null) {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
            return;
        }

        // Offline switches to the connection-error panel, whose retry button resets paging and
        // reloads from offset 0.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, getString(R.string.no_network_message));
            return;
        }

        String brandId = carBrand != null ? String.valueOf(carBrand.getId()) : "0";
        TaskHandler.newInstance().fetchCarDealers(this, brandId,
                String.valueOf(selectedCity.getId()), String.valueOf(offset), String.valueOf(MAX_ITEMS_PER_REQUEST), isBrandChanged, new TaskHandler.ResponseHandler<CarDealersResponse>() {


                    @Override
                    public void onError(String message) {
                        // A failure on any page, including later ones, replaces the whole list
                        // with the error panel.
                        showOrHideElements(true, true, false, getString(R.string.error_message));
                    }

                    @Override
                    public void onResponse(CarDealersResponse response) {
                        // Status 200 fills the list, and 201 to 499 show the server's status
                        // message. Anything else, such as 500 or a code below 200, shows the
                        // generic error text.
                        if (response.getStatusCode() == 200) {
                            updateUI(response);
                        } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500)
                            showOrHideElements(true, true, false, response.getStatusMessage());
                        else
                            showOrHideElements(true, true, false, "");
                    }
                });
    }

    private void updateUI(CarDealersResponse carDealersResponse) {
        // An empty first page shows the "no results" view. An empty later page only ends paging:
        // its placeholder goes and the dealers already shown stay.
        if (carDealersResponse.getData() == null || carDealersResponse.getData().isEmpty()) {
            if (dealerList.size() > 0) {
                dealerList.remove(dealerList.size() - 1);
                adapter.notifyItemRemoved(dealerList.size());
                isLoading = false;
                listItemCount = 0;
                return;
            }
            showOrHideElements(true, false, true, "");
            return;
        }


        // Records this page's size for loadMoreData's full-page test.
        listItemCount = carDealersResponse.getData().size();
        // On a later page, the last entry is loadMoreData's null placeholder, so it is dropped
        // before the new dealers are appended. On the first page the list is empty and nothing is
        // removed.
        if (dealerList.size() > 0) {
            dealerList.remove(dealerList.size() - 1);
            adapter.notifyItemChanged(dealerList.size());
        }

        // An ad slot is inserted before every 8 dealers
        int count = 0;
        // count restarts at 0 for each page, so every page begins with an ad slot. A 15-dealer
        // page gets slots before its 1st and 9th dealer, and totalAdsPushed grows by 2.
        for (CarDealer dealer : carDealersResponse.getData()) {
            if (count % 8 == 0) {
                dealerList.add(new EmptyAdViewInstance());
                totalAdsPushed++;
            }

            dealerList.add(dealer);
            count++;
        }

        adapter.updateDealers(dealerList);
        showOrHideElements(true, false, false, "");
        isLoading = false;
        // Raises the scroll threshold by a full page size even when the page was shorter;
        // loadMoreData then relies on listItemCount to stop further requests.
        listingsCount += MAX_ITEMS_PER_REQUEST;
    }

    /**
     * Precedence is connection error, then empty result, then other errors, and any of the three
     * hides the list. The empty-result button goes back instead of retrying.
     */
    private void showOrHideElements(boolean isConnected, boolean isError, boolean isDataEmpty, String optionalMessage) {
        errorContainer.setVisibility(!isConnected || isError || isDataEmpty ? View.VISIBLE : View.GONE);
        recyclerViewList.setVisibility(!isConnected || isError || isDataEmpty ? View.GONE : View.VISIBLE);

        if (!isConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener((v) -> {
                resetLoadingParams();
                fetchData(this.selectedCity, true, 0);
            });
        } else if (isDataEmpty) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            if (Utils.isNullOrEmpty(optionalMessage)) {
                txvSubTitle.setText(getString(R.string.no_result_found));
            } else {
                txvSubTitle.setText(optionalMessage);
            }

            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener((v) -> {
                onBackPressed();
            });
        } else if (isError) {
            if (Utils.isNullOrEmpty(optionalMessage)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(optionalMessage);
            }

            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener((v) -> {
                resetLoadingParams();
                fetchData(this.selectedCity, true, 0);
            });
        }
    }

    /**
     * Returns all paging counters to their start, so the next response is treated as a first page.
     * It runs before each reload from offset 0.
     */
    private void resetLoadingParams() {
        dealerList.clear();
        totalAdsPushed = 0;
        isLoading = false;
        listingsCount = 0;
        listItemCount = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 101 while no city has ever been chosen leaves nothing to query, so the
        // screen closes with a toast. If a city is already set, 101 is ignored here.
        if (resultCode == 101 && selectedCity == null) {
            ToastHelper.showToast(this, "Choose city", false);
            finish();
            return;
        }

        // A city returned for request 121 is saved to preferences, so later visits skip the
        // chooser. Its first page then replaces the current list.
        if (requestCode == 121 && data != null && data.hasExtra("CITY")) {
            City city = (City) data.getSerializableExtra("CITY");
            selectedCity = city;
            PreferencesHelper.setSelectedCity(selectedCity);
            txvLocation.setText(city.getCityName());
            txvLocation.setTag(city);
            resetLoadingParams();
            fetchData(this.selectedCity, true, 0);
        }
    }

    /**
     * The share text needs a brand name; without a brand, the share_error toast is shown and
     * nothing is shared.
     */
    public void shareTo3rdPartyApps() {
        if (carBrand == null) {
            Toast.makeText(this, getString(R.string.share_error), Toast.LENGTH_LONG).show();
            return;
        }

        String shareBody = String.format(getString(R.string.share_car_dealers), carBrand.getBrandName());
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share with"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the share action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share logs a button event before opening the chooser. Every item returns true, whether
        // or not it was handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_share:
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_CAR_DEALERS");
                shareTo3rdPartyApps();
                break;

            default:
                super.onOptionsItemSelected(item);
        }

        return true;
    }
}
