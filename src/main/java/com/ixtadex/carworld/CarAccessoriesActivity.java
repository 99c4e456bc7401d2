/*
 * Shows a list of car accessories fetched through TaskHandler, either for the brand passed in the
 * intent or with brand id "0" otherwise, and displays them in a shared list adapter. onCreate
 * reads the TYPE and CAR_BRAND extras, sets up the toolbar, banner and views, then calls
 * fetchData. fetchData routes the result to updateUI or showOrHideElements, which switch between
 * the list and a single error panel whose button either retries or goes back. Tapping an item
 * opens its URL in a browser tab.
 */
package com.ixtadex.carworld;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.adapters.CommonListRecyclerViewAdapter;
import com.ixtadex.carworld.adapters.IRecyclerViewClickListener;
import com.ixtadex.carworld.datamodels.CarAccessories;
import com.ixtadex.carworld.datamodels.CarAccessoriesResponse;
import com.ixtadex.carworld.datamodels.CarBrand;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarAccessoriesActivity extends BaseActivity implements IRecyclerViewClickListener {
    private CommonListRecyclerViewAdapter adapter;
    private Button btnAction;
    private View errorContainer;
    private ImageView errorImage;
    private RecyclerView recyclerViewList;
    private CarBrand selectedCarBrand;
    private TextView txvSubTitle;
    private TextView txvTitle;
    /**
     * Must be non-null, because onCreate and fetchData compare it without a null check.
     */
    private String type;
    /**
     * Holds the last successful response, and onItemSelected indexes into it by adapter position.
     */
    List<CarAccessories> accessoriesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_accessories);
        this.type = getIntent().getStringExtra("TYPE");
        this.selectedCarBrand = (CarBrand) getIntent().getSerializableExtra("CAR_BRAND");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The brand-specific title is used only when TYPE equals "CAR" in any letter case and a
        // brand was passed; otherwise the generic title string is shown.
        if (this.type.equalsIgnoreCase("CAR") && this.selectedCarBrand != null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(this.selectedCarBrand.getBrandName().concat(" Car Accessories"));
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_accessories);
        }
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "SMART_BANNER", "ca-app-pub-0000000000000000/0000000000");
        this.errorContainer = findViewById(R.id.errorContainer);
        this.errorImage = findViewById(R.id.errorImageView);
        this.txvTitle = findViewById(R.id.titleTextView);
        this.txvSubTitle = findViewById(R.id.subtitleTextView);
        this.btnAction = findViewById(R.id.actionButton);
        this.recyclerViewList = findViewById(R.id.recyclerViewList);
        this.recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerViewList.setNestedScrollingEnabled(false);
        // Puts the shared adapter into accessories mode and registers this activity as its click
        // listener.
        this.adapter = new CommonListRecyclerViewAdapter(this, "ACCESSORIES", this);
        this.recyclerViewList.setAdapter(this.adapter);
        fetchData();
    }

    private void fetchData() {
        // When offline, no request is made and the connection error panel with a retry button is
        // shown.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, getString(R.string.no_network_message));
            return;
        }
        // Uses the same condition as the title. For example, TYPE "car" with brand id 12 sends
        // "12", while any other TYPE or a missing brand sends "0".
        String brandId = (this.type.equalsIgnoreCase("CAR") && this.selectedCarBrand != null) ? String.valueOf(this.selectedCarBrand.getId()) : "0";
        TaskHandler.newInstance().fetchAccessories(this, brandId, true, new TaskHandler.ResponseHandler<CarAccessoriesResponse>() {
            @Override
            public void onError(String msg) {
                showOrHideElements(true, true, false, getString(R.string.error_message));
            }

            @Override
            public void onResponse(CarAccessoriesResponse response) {
                // Status 200 goes to updateUI. Statuses 201 through 499 show the server's status
                // message as an error, for example a 404. Anything else, including 500 and above,
                // shows the generic error text.
                if (response.getStatusCode() == 200) {
                    CarAccessoriesActivity.this.updateUI(response);
                } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                    CarAccessoriesActivity.this.showOrHideElements(true, true, false, response.getStatusMessage());
                } else {
                    // An empty message makes showOrHideElements fall back to the default error
                    // subtitle.
                    CarAccessoriesActivity.this.showOrHideElements(true, true, false, "");
                }
            }
        });
    }

    private void updateUI(CarAccessoriesResponse response) {
        // A null or empty data list shows the empty-state panel with the default no-result text
        // instead of a blank list.
        if (response.getData() == null || response.getData().isEmpty()) {
            showOrHideElements(true, false, true, "");
            return;
        }
        showOrHideElements(true, false, false, "");
        // Clearing before adding replaces the earlier results rather than appending, so positions
        // in onItemSelected match the list given to the adapter.
        this.accessoriesList.clear();
        this.accessoriesList.addAll(response.getData());
        if (this.adapter != null) {
            this.adapter.updateCarBikeAccessories(this.accessoriesList);
        }
    }

    // Shows the list when data is available, otherwise the matching error state.
    private void showOrHideElements(boolean isNetworkConnected, boolean isErrorOccurred, boolean isCollectionEmpty, String errorMsg) {
        // The error container and the list are always shown opposite each other.
        this.errorContainer.setVisibility((!isNetworkConnected || isErrorOccurred || isCollectionEmpty) ? View.VISIBLE : View.GONE);
        this.recyclerViewList.setVisibility((!isNetworkConnected || isErrorOccurred || isCollectionEmpty) ? View.GONE : View.VISIBLE);
        // The checks run in the order offline, empty, then error, so only one panel style is
        // applied; for example, a call flagged both empty and errored shows the empty panel. Retry
        // buttons fetch again, but the empty state's button leaves the screen. When no flag is
        // set, nothing here changes and only the list is visible.
        if (!isNetworkConnected) {
            this.errorImage.setImageResource(R.drawable.wifi);
            this.txvTitle.setText(getString(R.string.txt_connection_error_title));
            this.txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            this.btnAction.setText(getString(R.string.btn_retry));
            this.btnAction.setVisibility(View.VISIBLE);
            this.btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CarAccessoriesActivity.this.fetchData();
                }
            });
        } else if (isCollectionEmpty) {
            this.errorImage.setImageResource(R.drawable.empty_folder);
            this.txvTitle.setText(getString(R.string.oops));
            if (Utils.isNullOrEmpty(errorMsg)) {
                this.txvSubTitle.setText(getString(R.string.no_result_found));
            } else {
                this.txvSubTitle.setText(errorMsg);
            }
            this.btnAction.setText(getString(R.string.btn_try_again));
            this.btnAction.setVisibility(View.VISIBLE);
            this.btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CarAccessoriesActivity.this.onBackPressed();
                }
            });
        } else if (isErrorOccurred) {
            // Both branches set the same title; only the subtitle depends on whether a message was
            // supplied.
            if (Utils.isNullOrEmpty(errorMsg)) {
                this.txvTitle.setText(getString(R.string.txt_error_title));
                this.txvSubTitle.setText(getString(R.string.error_message));
            } else {
                this.txvTitle.setText(getString(R.string.txt_error_title));
                this.txvSubTitle.setText(errorMsg);
            }
            this.errorImage.setImageResource(R.drawable.bug);
            this.btnAction.setText(getString(R.string.btn_try_again));
            this.btnAction.setVisibility(View.VISIBLE);
            this.btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CarAccessoriesActivity.this.fetchData();
                }
            });
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Checks for an empty list, a position past the end, and a null entry before reading the
        // URL.
        if (this.accessoriesList != null && !this.accessoriesList.isEmpty() && position < this.accessoriesList.size() && this.accessoriesList.get(position) != null) {
            Utils.openBrowserTabWithCustomFallback(this, this, this.accessoriesList.get(position).getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        // The home arrow and the empty state's button also call this method, so all three leave
        // the screen the same way.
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
        // The toolbar's up arrow acts like back. Other items go to the default handler but are
        // still reported as handled by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        super.onOptionsItemSelected(item);
        return true;
    }
}
