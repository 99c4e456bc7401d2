/*
 * Shows a paged list of driving schools for the city saved in preferences, and opens
 * CitySearchingActivity with request code 121 when no city is set. fetchData asks TaskHandler for
 * one page of MAX_ITEMS_PER_REQUEST schools from a given offset, and updateUI appends each page to
 * drivingSchoolList with a placeholder before every eighth school of that page. Scroll events call
 * loadMoreData, which adds a null loading row and requests the next offset. isLoading,
 * listingsCount, listItemCount and totalAdsPushed carry the paging state between these calls.
 * showOrHideElements switches between the list and an error panel whose button either retries from
 * offset zero after resetLoadingParams or leaves the screen.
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

import com.ixtadex.carworld.adapters.CommonListRecyclerViewAdapter;
import com.ixtadex.carworld.datamodels.City;
import com.ixtadex.carworld.datamodels.DrivingSchool;
import com.ixtadex.carworld.datamodels.DrivingSchoolsResponse;
import com.ixtadex.carworld.datamodels.EmptyAdViewInstance;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DrivingSchoolsActivity extends BaseActivity {

    /**
     * Page size sent to the server; a page of at least this many schools means another may follow,
     * and listingsCount grows by this amount for each loaded page.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 15;

    private TextView txvTitle, txvSubTitle, txvLocation;
    private Button btnAction;
    private ImageView errorImage;
    private View errorContainer;
    private RecyclerView recyclerViewList;
    private CommonListRecyclerViewAdapter adapter;

    /**
     * Holds schools, placeholder objects and, while a page is loading, one trailing null row; the
     * whole list goes to the adapter in updateUI.
     */
    List<Object> drivingSchoolList = new ArrayList<>();
    /**
     * Sum of MAX_ITEMS_PER_REQUEST over the loaded pages; loadMoreData waits until the last
     * visible position reaches it.
     */
    int listingsCount = 0;
    /**
     * Size of the last non-empty page, or zero after an empty later page, which stops further
     * paging until a reset.
     */
    int listItemCount = 0;
    /**
     * Set while a next-page request is pending so that further scroll events start no second
     * request until updateUI clears it.
     */
    private boolean isLoading;
    private City selectedCity;
    /**
     * Counts the placeholders in the list; resetLoadingParams sets it back to zero.
     */
    int totalAdsPushed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_schools);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false); // hide default title
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_driving_schools);

        String adType = "SMART_BANNER";
        String adUnitId = "YOUR_DRIVING_SCHOOLS_BANNER_AD_UNIT_ID";
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, adType, adUnitId);

        txvLocation = findViewById(R.id.txvLocation);

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        recyclerViewList = findViewById(R.id.recyclerViewList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewList.setLayoutManager(layoutManager);
        adapter = new CommonListRecyclerViewAdapter(this, "DRIVING_SCHOOLS", null);
        recyclerViewList.setAdapter(adapter);

        // Every scroll event checks whether the next page is due; the conditions in loadMoreData
        // decide whether anything happens.
        recyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                loadMoreData(layoutManager);
            }
        });

        // With no stored city, loading waits for onActivityResult; otherwise the first page loads
        // at once from offset zero.
        selectedCity = PreferencesHelper.getSelectedCity();

        if (selectedCity == null) {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
        } else {
            txvLocation.setText(selectedCity.getCityName());
            txvLocation.setTag(selectedCity);

            fetchData(selectedCity, true, 0);
        }

        // Changing the city uses the same request code, so onActivityResult resets paging and
        // reloads.
        findViewById(R.id.txvChangeLocation).setOnClickListener(v -> {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
        });

    }

    /**
     * The next offset is the row count minus placeholders, taken before the loading row is added.
     * For example, a first page of 15 schools gets placeholders before schools 0 and 8, giving 17
     * rows, totalAdsPushed 2 and listingsCount 15. Once the last visible position is 14 or more, a
     * null row is appended and page two is requested from offset 17 − 2 = 15. A page shorter than
     * 15 leaves listItemCount below MAX_ITEMS_PER_REQUEST, so no further page is requested.
     */
    private void loadMoreData(LinearLayoutManager layoutManager) {
        int currentCount = layoutManager.getItemCount() - totalAdsPushed;
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (!isLoading && (lastVisibleItemPosition + 1) >= listingsCount && listItemCount >= MAX_ITEMS_PER_REQUEST) {
            drivingSchoolList.add(null);
            adapter.notifyItemInserted(drivingSchoolList.size() - 1);
            fetchData(selectedCity, false, currentCount);
            isLoading = true;
        }
    }

    /**
     * A null city sends the user to the picker instead of making a request; with no network the
     * connection-error panel replaces the list.
     */
    private void fetchData(City selectedCity, boolean freshRequest, int currentListSize) {
        if (selectedCity == null) {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
            return;
        }

        // check connectivity
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, getString(R.string.no_network_message));
            return;
        }

        // Offset and page size are sent as strings, and freshRequest is passed through to
        // TaskHandler as it is.
        TaskHandler.newInstance().fetchDrivingSchools(this, String.valueOf(selectedCity.getId()), String.valueOf(currentListSize),
                String.valueOf(MAX_ITEMS_PER_REQUEST), freshRequest, new TaskHandler.ResponseHandler<DrivingSchoolsResponse>() {
                    @Override
                    public void onResponse(DrivingSchoolsResponse response) {

                        // Status 200 goes to updateUI; 201–499 show the server's message on the
                        // error panel; any other status passes an empty message, so the panel
                        // falls back to the generic error text.
                        if (response.getStatusCode() == 200) {
                            updateUI(response);    // result OK
                        } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                            showOrHideElements(true, true, false, response.getStatusMessage());
                        } else {
                            showOrHideElements(true, true, false, "");
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        showOrHideElements(true, true, false, getString(R.string.error_message));
                    }
                });

    }

    /**
     * A null or empty first page shows the empty state; a later one only ends paging.
     */
    private void updateUI(DrivingSchoolsResponse response) {
        if (response.getData() != null && !response.getData().isEmpty()) {
            listItemCount = response.getData().size();
            // On a later page the last entry is the null loading row added by loadMoreData, and it
            // is removed before the new schools are appended.
            if (drivingSchoolList.size() > 0) {
                drivingSchoolList.remove(drivingSchoolList.size() - 1);
                adapter.notifyItemChanged(drivingSchoolList.size());
            }
            // startIndex restarts for every page, so each page gets placeholders before its 1st,
            // 9th, 17th… school: 15 schools add 2 placeholders and 8 schools add 1.
            int startIndex = 0;
            for (DrivingSchool drivingSchool : response.getData()) {
                if ((startIndex) % 8 == 0) {
                    drivingSchoolList.add(new EmptyAdViewInstance());
                    totalAdsPushed += 1;
                }
                drivingSchoolList.add(drivingSchool);
                startIndex += 1;
            }

            // The adapter receives the whole accumulated list, not just the new page.
            adapter.updateDrivingSchools(drivingSchoolList);

            showOrHideElements(true, false, false, "");
            isLoading = false;
            // Grows by the full page size even when the page was shorter; a short page already
            // stops paging through listItemCount.
            listingsCount += MAX_ITEMS_PER_REQUEST;    // increase count for next page load
        } else if (drivingSchoolList.size() > 0) {
            // a later page: drop the loading row and keep the schools already shown
            drivingSchoolList.remove(drivingSchoolList.size() - 1);
            adapter.notifyItemRemoved(drivingSchoolList.size());
            isLoading = false;
            listItemCount = 0;
        } else {
            // show empty state
            showOrHideElements(true, false, true, "");
        }
    }

    /**
     * The list is visible only when connected with no error and no empty result; otherwise the
     * panel is shown. When several flags apply, no-connection takes precedence over empty, and
     * empty over error.
     */
    private void showOrHideElements(boolean connected, boolean error, boolean empty, String message) {
        errorContainer.setVisibility(connected && !error && !empty ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(connected && !error && !empty ? View.VISIBLE : View.GONE);

        if (!connected) {
            // set proper UI for No Internet
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retrying clears all paging state first, so the reload starts at offset zero with no
            // leftover rows or placeholder count.
            btnAction.setOnClickListener(v -> {
                resetLoadingParams();
                fetchData(selectedCity, true, 0);
            });
        } else if (empty) {
            // set proper UI for Empty States
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));

            if (Utils.isNullOrEmpty(message)) {
                txvSubTitle.setText(getString(R.string.no_result_found));
            } else {
                txvSubTitle.setText(message);
            }

            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // The empty state offers no reload; its button leaves the screen.
            btnAction.setOnClickListener(v -> onBackPressed());
        } else if (error) {
            // set proper UI for Error States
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
                fetchData(selectedCity, true, 0);
            });
        }
    }

    /**
     * The adapter is not notified here; it gets the rebuilt list when the next page arrives.
     */
    private void resetLoadingParams() {
        drivingSchoolList.clear();
        totalAdsPushed = 0;

        isLoading = false;
        listingsCount = 0;
        listItemCount = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 101 while no city is chosen closes the screen, since nothing can load
        // without a city; this check runs before the request code is looked at.
        if (resultCode == 101 && selectedCity == null) {
            ToastHelper.showToast(this, "Choose city", false);
            finish();
            return;
        }

        // A chosen city is saved for later visits, shown in the header, and loaded from a cleared
        // paging state.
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
     * Sends a plain-text message, made from the share_driving_schools format and the city name,
     * through the system chooser; with no city only a toast appears.
     */
    public void shareTo3rdPartyApps() {

        if (selectedCity == null) {
            Toast.makeText(this, getString(R.string.share_error), Toast.LENGTH_LONG).show();
            return;
        }

        String linkMessage = String.format(getString(R.string.share_driving_schools), selectedCity.getCityName());
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, linkMessage);

        startActivity(Intent.createChooser(intent, "Share with"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_share:
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_DRIVING_SCHOOLS");
                shareTo3rdPartyApps();
                break;

            default:
                super.onOptionsItemSelected(item);
                break;
        }

        // Returns true for every item, including those passed to the superclass.
        return true;
    }
}
