/*
 * Shows a three-column grid of car brands for the service-center, accessories or dealer flow named
 * by the TYPE intent extra, and opens that flow's screen for a tapped brand. managePageElements
 * picks the source: an offline error, a brand response cached in preferences, or fetchData, which
 * caches each reply with its fetch time. updateUI fills carBrandList, which feeds the adapter and
 * is also indexed by onItemSelected. showOrHideElements switches between the grid and a single
 * error layout, whose button either retries through managePageElements or leaves the screen.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.carworld.adapters.IRecyclerViewClickListener;
import com.ixtadex.carworld.datamodels.CarBrand;
import com.ixtadex.carworld.datamodels.CarBrandsResponse;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarBrandActivity extends BaseActivity implements IRecyclerViewClickListener {

    //Private Variables
    private String type;
    /**
     * Shared between updateUI, which replaces its contents, and onItemSelected, which reads brands
     * by grid position. It starts empty and is never reassigned.
     */
    List<CarBrand> carBrandList = new ArrayList<>();

    //UI References
    private RecyclerView recyclerViewBrandList;
    private CarsRecyclerViewAdapter carsAdapter;
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_brand);

        // Every later branch compares this string ignoring case, so the title, adapter creation,
        // fetching and navigation all depend on it.
        type = getIntent().getStringExtra("TYPE");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Any type other than the three known ones gets the generic title.
        if(type.equalsIgnoreCase("CAR_SERVICE_CENTERS"))
            ((TextView)toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_service_centers);
        else if(type.equalsIgnoreCase("CAR_ACCESSORIES"))
            ((TextView)toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_accessories);
        else if(type.equalsIgnoreCase("CAR_DEALERS"))
            ((TextView)toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_dealers);
        else
            ((TextView)toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_choose_car_bike);

        //-------Admob Ad--------START--///
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "SMART_BANNER", "BANNER_AD_UNIT_ID_PLACEHOLDER");
        //-------Admob Ad--------END--///

        //Find references
        recyclerViewBrandList = findViewById(R.id.recyclerViewBrandList);
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        recyclerViewBrandList.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerViewBrandList.setNestedScrollingEnabled(false);
        // The adapter exists only for the three known types. updateUI checks it for null, and
        // fetchData sends no request for any other type.
        if(type.equalsIgnoreCase("CAR_SERVICE_CENTERS") || type.equalsIgnoreCase("CAR_ACCESSORIES") || type.equalsIgnoreCase("CAR_DEALERS")) {
            carsAdapter = new CarsRecyclerViewAdapter(this,"CAR_BRANDS", this);
            recyclerViewBrandList.setAdapter(carsAdapter);
        }

        managePageElements();
    }

    /**
     * Also serves as the retry action, so each retry checks the network and the cache again before
     * fetching.
     */
    private void managePageElements(){

        //No Network
        if(!Utils.isNetworkConnected(this)){
            showOrHideElements(false, false, false, "");
            return;
        }

        if(type.equalsIgnoreCase("CAR_SERVICE_CENTERS") || type.equalsIgnoreCase("CAR_ACCESSORIES") || type.equalsIgnoreCase("CAR_DEALERS")){
            // The cache is used only when a fetch time was stored (greater than 0),
            // Utils.isHoursDiff returns true for it with 3 hours, and the stored response has
            // status 200. Otherwise the code falls through to a network request.
            long lastFetchTimeStamp = PreferencesHelper.getChooseCarBrandLastFetchTime();
            if(lastFetchTimeStamp > 0 && Utils.isHoursDiff(lastFetchTimeStamp, 3)){
                CarBrandsResponse response = PreferencesHelper.getCarBrandsResponse();
                if(response.getStatusCode() == 200){ //Valid response from local cache
                    updateUI(response);
                    return;
                }
            }
        }

        fetchData();
    }

    private void fetchData(){
        if(type.equalsIgnoreCase("CAR_SERVICE_CENTERS") || type.equalsIgnoreCase("CAR_ACCESSORIES") || type.equalsIgnoreCase("CAR_DEALERS")){
            TaskHandler.newInstance().fetchCarBrands(this, true, new TaskHandler.ResponseHandler<CarBrandsResponse>() {
                @Override
                public void onError(String error) {
                    showOrHideElements(true, true, false, getString(R.string.error_message));
                }

                @Override
                public void onResponse(CarBrandsResponse response) {

                    // The time and the response are saved before the status is checked, so a
                    // non-200 reply is cached too. The status test in managePageElements then
                    // rejects it, and a fresh request is made.
                    PreferencesHelper.setChooseCarBrandLastFetchTime(System.currentTimeMillis());
                    PreferencesHelper.setCarBrandsResponse(response);

                    if(response.getStatusCode() != 200){
                        showOrHideElements(true, true, false, response.getStatusMessage());
                    }else{
                        updateUI(response);
                    }
                }
            });
        }
    }

    /**
     * A null or empty list shows the empty state; otherwise the grid is shown and the list is
     * copied in before the adapter is updated.
     */
    private void updateUI(CarBrandsResponse response){
        if(response.getData() == null || response.getData().isEmpty())
            showOrHideElements(true, false, true, "");
        else{
            showOrHideElements(true, false, false, "");
            carBrandList.clear();
            carBrandList.addAll(response.getData());
            if(carsAdapter != null)
                carsAdapter.updateBrandList(carBrandList);
        }
    }

    /**
     * The grid shows only when the network is available with no error and no empty result; any
     * other combination shows the error container. The branches are tested in the order offline,
     * empty, error, so offline wins. For (true, false, false) no branch runs, and the hidden error
     * views keep their last content.
     */
    private void showOrHideElements(boolean isNetworkAvailable, boolean hasError, boolean isEmpty, String errorMessage){
        errorContainer.setVisibility(isNetworkAvailable && !hasError && !isEmpty ? View.GONE : View.VISIBLE);
        recyclerViewBrandList.setVisibility(isNetworkAvailable && !hasError && !isEmpty ? View.VISIBLE : View.GONE);

        if(!isNetworkAvailable){
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v->{
                managePageElements();
            });
        }else if(isEmpty){

            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));

            // updateUI passes an empty message for the empty state, so the no-result text is what
            // appears there.
            if(Utils.isNullOrEmpty(errorMessage))
                txvSubTitle.setText(getString(R.string.no_result_found));
            else
                txvSubTitle.setText(errorMessage);

            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // Here the button leaves the screen instead of retrying, although its label says try
            // again.
            btnAction.setOnClickListener(v->{
                onBackPressed();
            });
        }else if(hasError){

            // onError passes the generic error text and a non-200 reply passes the server's status
            // message; an empty message falls back to the generic text.
            if(Utils.isNullOrEmpty(errorMessage)){
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            }else{
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(errorMessage);
            }

            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v->{
                managePageElements();
            });
        }

    }

    @Override
    public void onItemSelected(int position) {
        // Each flow checks the position against the current list before starting its screen, so
        // taps past the end or on null entries are ignored. Service centers and accessories also
        // pass TYPE "CAR", while dealers get only the brand.
        if(type.equalsIgnoreCase("CAR_SERVICE_CENTERS")){
            if(carBrandList == null || carBrandList.isEmpty() || position >= carBrandList.size() || carBrandList.get(position) == null)
                return;
            startActivity(new Intent(this, ServiceCentersActivity.class).putExtra("TYPE", "CAR").putExtra("CAR_BRAND", carBrandList.get(position)));
        }else if(type.equalsIgnoreCase("CAR_ACCESSORIES")){
            if(carBrandList == null || carBrandList.isEmpty() || position >= carBrandList.size() || carBrandList.get(position) == null)
                return;
            startActivity(new Intent(this, CarAccessoriesActivity.class).putExtra("TYPE", "CAR").putExtra("CAR_BRAND", carBrandList.get(position)));
        }else if(type.equalsIgnoreCase("CAR_DEALERS")){
            if(carBrandList == null || carBrandList.isEmpty() || position >= carBrandList.size() || carBrandList.get(position) == null)
                return;
            startActivity(new Intent(this, CarDealersActivity.class).putExtra("CAR_BRAND", carBrandList.get(position)));
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The up arrow behaves like back, and every item is reported as handled.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }else
            super.onOptionsItemSelected(item);
        return true;
    }

}
