/*
 * Shows a paged, scrolling list of car service centers for the chosen city and optional car brand,
 * with an ad slot before every eighth center of each page. The city comes from saved preferences
 * or from the city search screen (request code 121). fetchData asks TaskHandler for one page at a
 * given offset, and updateUI appends that page to the list. Scrolling calls loadMoreData, which
 * adds a null footer row and requests the next page. The footer, isLoading, listingsCount,
 * listItemCount and totalAdsPushed are shared between these steps, and resetLoadingParams clears
 * them before each reload from offset 0.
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.carworld.datamodels.CarBrand;
import com.ixtadex.carworld.datamodels.CarServiceCenter;
import com.ixtadex.carworld.datamodels.CarServiceCentersResponse;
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

public class ServiceCentersActivity extends BaseActivity {

    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;
    private RecyclerView recyclerViewList;
    private TextView txvLocation;
    /**
     * Read from the TYPE extra. Only "CAR" builds the adapter, sends requests or fills the share
     * text, and equalsIgnoreCase is called on it directly, so the extra has to be present.
     */
    private String type;
    /**
     * Optional; when it is absent the request sends brand id "0".
     */
    private CarBrand selectedCarBrand;
    private City selectedCity;

    /**
     * Page size sent with every request. It is also the step by which listingsCount grows and the
     * size below which a page counts as the last one.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 15;
    /**
     * Set once a next page is requested and cleared by updateUI, so continued scrolling does not
     * start a second request for the same page.
     */
    private boolean isLoading;

    private CarsRecyclerViewAdapter carsAdapter;

    /**
     * Backing rows handed to the adapter: EmptyAdViewInstance ad slots, CarServiceCenter items
     * and, while a later page loads, one trailing null footer.
     */
    List<Object> carServiceCenterList = new ArrayList<>();

    /**
     * Grows by MAX_ITEMS_PER_REQUEST for each loaded page; loadMoreData waits until the last
     * visible position + 1 reaches it.
     */
    int listingsCount = 0;
    /**
     * Size of the most recent page. It is set to 0 after an empty later page, which stops further
     * paging.
     */
    int listItemCount = 0;
    /**
     * Counts the ads in the list; resetLoadingParams sets it back to 0.
     */
    int totalAdsPushed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_centers);

        type = getIntent().getStringExtra("TYPE");
        selectedCarBrand = (CarBrand) getIntent().getSerializableExtra("CAR_BRAND");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView mTitle = toolbar.findViewById(R.id.action_bar_title);

        mTitle.setText(R.string.activity_service_centers);

        //ad banner
        Constants.initializeBottomAdUnit(this,
                R.id.fragment_container,
                "SMART_BANNER",
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        txvLocation = findViewById(R.id.txvLocation);

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        recyclerViewList = findViewById(R.id.recyclerViewList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerViewList.setLayoutManager(layoutManager);

        // For any other type no adapter is set and fetchData sends no request.
        if (type.equalsIgnoreCase("CAR")) {
            carsAdapter = new CarsRecyclerViewAdapter(ServiceCentersActivity.this, "CAR_SERVICE_CENTERS", null);
            recyclerViewList.setAdapter(carsAdapter);
        }

        // Runs on every scroll step; loadMoreData decides on its own whether a new page is due.
        recyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                loadMoreData(layoutManager);
            }
        });

        selectedCity = PreferencesHelper.getSelectedCity();

        // With no saved city the list waits for the city search result, which onActivityResult
        // handles.
        if (selectedCity == null) {
            startActivityForResult(new Intent(ServiceCentersActivity.this, CitySearchingActivity.class), 121);
        } else {
            txvLocation.setText(selectedCity.getCityName());
            txvLocation.setTag(selectedCity);

            fetchData(selectedCity, true, 0);
        }

        // The new city comes back through onActivityResult with request code 121, which resets
        // paging and reloads.
        findViewById(R.id.txvChangeLocation).setOnClickListener(v -> {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
        });
    }

    private void loadMoreData(LinearLayoutManager layoutManager) {

        // The offset counts only centers, because ad rows are subtracted. For example, a first
        // page of 15 centers with ads at index 0 and 8 gives 17 rows, 2 ads and an offset of 15.
        int offset = layoutManager.getItemCount() - totalAdsPushed;

        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // load more data if user reached at the bottom of list
        if (isLoading || lastVisibleItemPosition + 1 < listingsCount || listItemCount < MAX_ITEMS_PER_REQUEST)
            return;

        // Reached only when no request is running, the last visible position + 1 is at least
        // listingsCount, and the last page was full. With listingsCount 15, the fetch starts once
        // position 14 is visible. The null row is the loading footer that updateUI removes.
        carServiceCenterList.add(null);
        carsAdapter.notifyItemInserted(carServiceCenterList.size() - 1);

        fetchData(selectedCity, false, offset);

        // updateUI clears this when the page's data arrives.
        this.isLoading = true;
    }


    /**
     * Requests one page of MAX_ITEMS_PER_REQUEST centers starting at offset. showDlg goes to
     * TaskHandler and is true only for loads from offset 0.
     */
    private void fetchData(City city, boolean showDlg, int offset) {

        // No request can be built without a city, so the city search opens instead.
        if (city == null) {

            startActivityForResult(new Intent(ServiceCentersActivity.this, CitySearchingActivity.class), 121);
            return;
        }

        // isConnected false selects the connection-error screen, whose button retries.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, getString(R.string.no_network_message));
            return;
        }

        if (type.equalsIgnoreCase("CAR")) {

            String carBrandId = selectedCarBrand != null ? String.valueOf(selectedCarBrand.getId()) : "0";

            TaskHandler.newInstance().fetchCarServiceCenters(this,
                    carBrandId,
                    String.valueOf(city.getId()),
                    String.valueOf(offset),
                    String.valueOf(MAX_ITEMS_PER_REQUEST),
                    showDlg,
                    new TaskHandler.ResponseHandler<CarServiceCentersResponse>() {
                @Override
                public void onResponse(CarServiceCentersResponse response) {
                    // Status 200 appends the page. Status 201 to 499 shows the error screen with
                    // the server's status message. Other codes pass an empty message, which
                    // showOrHideElements replaces with the generic error text.
                    if (response.getStatusCode() == 200) {

                        updateUI(response);

                    } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                        showOrHideElements(true, true, false, response.getStatusMessage());
                    } else {
                        showOrHideElements(true, true, false, "");
                    }
                }

                @Override
                public void onError(String errMsg) {
                    showOrHideElements(true, true, false, getString(R.string.error_message));
                }
            });
        }
    }

    /**
     * Merges one page into carServiceCenterList and updates the paging state. When the list is
     * non-empty at this point, it ends with the footer added by loadMoreData, and that footer is
     * removed first.
     */
    private void updateUI(CarServiceCentersResponse response) {

        // No data on the first page shows the empty state. On a later page it only ends paging:
        // the footer goes and the centers already shown stay.
        if (response.getData() == null || response.getData().isEmpty()) {
            // A non-empty list here means a later page, whose last row is the null footer.
            if (carServiceCenterList.size() > 0) {
                carServiceCenterList.remove(carServiceCenterList.size() - 1);
                // After the removal, the size equals the footer's old position.
                carsAdapter.notifyItemRemoved(carServiceCenterList.size());
                isLoading = false;
                // 0 is below MAX_ITEMS_PER_REQUEST, so loadMoreData requests no more pages.
                listItemCount = 0;
                return;
            }
            showOrHideElements(true, false, true, "");

            return;
        }

        // A page shorter than MAX_ITEMS_PER_REQUEST tells loadMoreData that no more data follows.
        listItemCount = response.getData().size();

        if (carServiceCenterList.size() > 0) {

            // remove footer
            carServiceCenterList.remove(carServiceCenterList.size() - 1);

            carsAdapter.notifyItemChanged(carServiceCenterList.size());
        }

        // index restarts at 0 for every page, so each page begins with an ad slot.
        int index = 0;

        for (CarServiceCenter center : response.getData()) {

            // An ad goes before centers 0, 8, 16 and so on. A page of 15 centers gets 2 ads and
            // becomes 17 rows; a page of 17 gets 3.
            if (index % 8 == 0) {
                //adding ad
                carServiceCenterList.add(new EmptyAdViewInstance());

                totalAdsPushed++;
            }

            //list items
            carServiceCenterList.add(center);

            index++;
        }

        // The adapter receives the whole accumulated list, not just the new page.
        carsAdapter.updateServiceCenters(carServiceCenterList);

        showOrHideElements(true, false, false, "");

        isLoading = false;

        // Grows by the full page size even when the page held fewer centers.
        listingsCount += MAX_ITEMS_PER_REQUEST;
    }

    /**
     * The list shows only when connected with no error and no empty result; otherwise the error
     * container shows instead. The screens are chosen in this order: no connection, then empty,
     * then error. A non-empty invalidDataMsg replaces the default subtitle on the empty and error
     * screens.
     */
    private void showOrHideElements(boolean isConnected, boolean isErrorOccurred, boolean isEmpty, String invalidDataMsg) {

        errorContainer.setVisibility(isConnected && !isErrorOccurred && !isEmpty ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isConnected && !isErrorOccurred && !isEmpty ? View.VISIBLE : View.GONE);

        if (!isConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retry clears the paging state so the reload starts from offset 0 with a fresh list.
            btnAction.setOnClickListener(v -> {

                resetLoadingParams();

                fetchData(selectedCity, true, 0);
            });
        } else if (isEmpty) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            if (Utils.isNullOrEmpty(invalidDataMsg))
                txvSubTitle.setText(getString(R.string.no_result_found));
            else
                txvSubTitle.setText(invalidDataMsg);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // The empty screen offers no reload; its button leaves this screen.
            btnAction.setOnClickListener(v -> {
                onBackPressed();
            });
        } else if (isErrorOccurred) {
            if (Utils.isNullOrEmpty(invalidDataMsg)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(invalidDataMsg);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {

                resetLoadingParams();

                fetchData(selectedCity, true, 0);
            });
        }
    }

    /**
     * Sets every paging field back to its start value so that the next fetchData at offset 0
     * rebuilds the list from nothing.
     */
    private void resetLoadingParams() {
        carServiceCenterList.clear();
        totalAdsPushed = 0;
        isLoading = false;
        listingsCount = 0;
        listItemCount = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If no city has been chosen yet, result code 101 closes this screen, since nothing can
        // load without a city.
        if (resultCode == 101 && selectedCity == null) {
            ToastHelper.showToast(ServiceCentersActivity.this, "Choose city", false);
            finish();
            return;
        }

        // The chosen city is saved to preferences so later visits skip the search, and the list
        // reloads from offset 0.
        if (requestCode == 121 && data != null && data.hasExtra("CITY")) {

            selectedCity = (City) data.getSerializableExtra("CITY");

            PreferencesHelper.setSelectedCity(selectedCity);

            txvLocation.setText(selectedCity.getCityName());
            txvLocation.setTag(selectedCity);

            resetLoadingParams();

            fetchData(selectedCity, true, 0);
        }
    }

    /**
     * Sends a text naming the selected city through the system chooser; with no city it shows a
     * toast instead.
     */
    public void shareTo3rdPartyApps() {

        if (selectedCity == null) {
            Toast.makeText(ServiceCentersActivity.this, getString(R.string.share_error), Toast.LENGTH_LONG).show();
            return;
        }

        String shareMsg = "";

        if (type.equalsIgnoreCase("CAR")) {
            shareMsg = String.format(getString(R.string.share_car_service_centers), selectedCity.getCityName());
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();

                break;

            case R.id.action_share:

                // The event is sent before shareTo3rdPartyApps runs, including when no city is set
                // and only a toast appears.
                GlobalTracker.from(this).
                        sendSelectButtonEvent("SHARE_CAR_SERVICE_CENTERS");

                shareTo3rdPartyApps();

                break;

            default:
                super.onOptionsItemSelected(item);
        }

        // Every item returns true, whether handled here or passed to super.
        return true;
    }
}
