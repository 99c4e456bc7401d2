/*
 * Drives a three-level picker in which the user goes from brand to model to variant, then hands
 * the chosen model and variant back to the launching screen. A string state, screenType, decides
 * which of three lists is shown, which request fetchData sends and which adapter the search box
 * filters. Each fetch callback stores the received list, passes it to that level's adapter, and
 * calls showOrHideUiElements to reveal either the list or an error panel whose button reruns
 * fetchData. Tapping a row records the selection, advances screenType and fetches the next level,
 * while back moves up one level without fetching again.
 */
package com.ixtadex.carworld;

import android.content.Intent;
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

import com.ixtadex.carworld.adapters.CarRecyclerViewAdapter;
import com.ixtadex.carworld.adapters.IRecyclerViewClickListener;
import com.ixtadex.carworld.datamodels.CarBrand;
import com.ixtadex.carworld.datamodels.CarBrandsResponse;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.CarModelsResponse;
import com.ixtadex.carworld.datamodels.CarVariant;
import com.ixtadex.carworld.datamodels.CarVariantsResponse;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for all three adapters, so onItemSelected must read the
 * tapped position against the list of whichever level is current.
 */
@SuppressWarnings("all")
public class ChooseCarVariantActivity extends BaseActivity implements IRecyclerViewClickListener {

    private TextView txvActionBarTitle;
    private View noInternetConnection;
    private EditText etSearchKeyword;
    private RecyclerView recyclerViewBrandList, recyclerViewModelList, recyclerViewVariantList;
    private CarRecyclerViewAdapter brandAdapter, modelAdapter, variantAdapter;
    /**
     * The last list received for each level. onItemSelected reads the tapped item from these by
     * position, and they start as empty lists rather than null.
     */
    private List<CarBrand> carBrandList = new ArrayList<>();
    private List<CarModel> carModelList = new ArrayList<>();
    private List<CarVariant> carVariantList = new ArrayList<>();
    /**
     * Sent with the model request; selectedCarModelId is sent with the variant request, and
     * selectedCarModel is returned together with the chosen variant.
     */
    private String selectedCarBrandId;
    private String selectedCarModelId;
    private CarModel selectedCarModel;
    private String vehicleType;
    /**
     * Starts at "BRANDS". Only "BRANDS", "MODELS" and "VARIANTS" are ever assigned, and every
     * comparison ignores case.
     */
    private String screenType = "BRANDS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_variant);
        // Every later check calls equalsIgnoreCase on this value, so the launching intent must
        // supply VEHICLE_TYPE or those calls throw a NullPointerException.
        vehicleType = getIntent().getStringExtra("VEHICLE_TYPE");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The default title is turned off because the title is shown in the custom
            // action_bar_title view inside the toolbar.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        txvActionBarTitle = toolbar.findViewById(R.id.action_bar_title);
        txvActionBarTitle.setText(getString(R.string.activity_select_brand));
        // Places a banner ad into the fragment_container view.
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "SMART_BANNER", "ca-app-pub-0000000000000000/0000000000");
        etSearchKeyword = findViewById(R.id.etSearchKeyword);
        noInternetConnection = findViewById(R.id.noInternetConnection);
        recyclerViewBrandList = findViewById(R.id.recyclerViewBrandList);
        recyclerViewModelList = findViewById(R.id.recyclerViewModelList);
        recyclerViewVariantList = findViewById(R.id.recyclerViewVariantList);

        recyclerViewBrandList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerViewModelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerViewVariantList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The same adapter class serves all three levels; the level string tells each instance
        // what kind of rows it holds, and all three report taps to this activity.
        brandAdapter = new CarRecyclerViewAdapter(this, vehicleType, "BRANDS", this);
        modelAdapter = new CarRecyclerViewAdapter(this, vehicleType, "MODELS", this);
        variantAdapter = new CarRecyclerViewAdapter(this, vehicleType, "VARIANTS", this);

        recyclerViewBrandList.setAdapter(brandAdapter);
        recyclerViewModelList.setAdapter(modelAdapter);
        recyclerViewVariantList.setAdapter(variantAdapter);

        // Only CAR gets the brand hint here; the model and variant hints are set as the user moves
        // between levels.
        if(vehicleType.equalsIgnoreCase("CAR"))
            etSearchKeyword.setHint(getString(R.string.placeholder_search_car_brand));

        etSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override public void onTextChanged(CharSequence s, int start, int before,int count) {}
            // Every edit, including the setText("") calls made on level changes, ends here and
            // filters the adapter of the level that is current at that moment.
            @Override public void afterTextChanged(Editable s) {
                String content = etSearchKeyword.getText().toString();
                if(screenType.equalsIgnoreCase("BRANDS")) {
                    // For CAR, filtering is skipped until the current level has loaded at least
                    // one item. A filter that matched nothing leaves the shared list empty, so
                    // only a level that never loaded is skipped.
                    if(vehicleType.equalsIgnoreCase("CAR") && carBrandList == null)
                        return;
                    brandAdapter.filter(content, vehicleType, screenType);
                } else if(screenType.equalsIgnoreCase("MODELS")) {
                    if(vehicleType.equalsIgnoreCase("CAR") && carModelList == null)
                        return;
                    modelAdapter.filter(content, vehicleType, screenType);
                } else {
                    if(vehicleType.equalsIgnoreCase("CAR") && carVariantList == null)
                        return;
                    variantAdapter.filter(content, vehicleType, screenType);
                }
            }
        });
        // screenType is still "BRANDS" at this point, so the first load fetches brands.
        fetchData();
    }

    /**
     * Loads the list for the current screenType. With no network it shows the connection panel and
     * sends nothing, and for any vehicle type other than CAR it does nothing.
     */
    private void fetchData() {
        if (!Utils.isNetworkConnected(this)) {
            showOrHideUiElements(false, false, "");
            return;
        }
        if(vehicleType.equalsIgnoreCase("CAR")) {
            if(screenType.equalsIgnoreCase("BRANDS")) {
                TaskHandler.newInstance().fetchCarBrands(this, true, new TaskHandler.ResponseHandler<CarBrandsResponse>() {
                    @Override
                    public void onError(String error) {
                        showOrHideUiElements(true, true, error);
                    }

                    @Override
                    public void onResponse(CarBrandsResponse response) {
                        // Success needs status 200 and a non-empty list. A null response, any
                        // other status, or a 200 with zero brands all fall through to the generic
                        // error panel.
                        if (response != null && response.getStatusCode() == 200) {
                            if (response != null && response.getData() != null && response.getData().size() > 0) {
                                // The list is stored before the adapter is updated, so
                                // onItemSelected resolves positions against the data the adapter
                                // was given.
                                carBrandList = response.getData();
                                brandAdapter.updateCarBrandList(response.getData());
                                showOrHideUiElements(true, false, "");
                                return;
                            }
                        }
                        showOrHideUiElements(true, true, getString(R.string.error_message));
                    }
                });
            } else if(screenType.equalsIgnoreCase("MODELS")) {
                // Models are requested for the brand id recorded when a brand was tapped.
                TaskHandler.newInstance().fetchCarModels(this, selectedCarBrandId, "", true, new TaskHandler.ResponseHandler<CarModelsResponse>() {
                    @Override
                    public void onError(String error) {
                        showOrHideUiElements(true, true, error);
                    }

                    @Override
                    public void onResponse(CarModelsResponse response) {
                        if (response != null && response.getStatusCode() == 200) {
                            if (response != null && response.getData() != null && response.getData().size() > 0) {
                                carModelList = response.getData();
                                modelAdapter.updateCarModelList(response.getData());
                                showOrHideUiElements(true, false, "");
                                return;
                            }
                        }
                        showOrHideUiElements(true, true, getString(R.string.error_message));
                    }
                });
            } else if(screenType.equalsIgnoreCase("VARIANTS")) {
                // Variants are requested for the model id recorded when a model was tapped.
                TaskHandler.newInstance().fetchCarVariants(this, selectedCarModelId, true, new TaskHandler.ResponseHandler<CarVariantsResponse>() {
                    @Override
                    public void onError(String error) {
                        showOrHideUiElements(true, true, error);
                    }

                    @Override
                    public void onResponse(CarVariantsResponse response) {
                        if (response != null && response.getStatusCode() == 200) {
                            if (response != null && response.getData() != null && response.getData().size() > 0) {
                                carVariantList = response.getData();
                                variantAdapter.updateCarVariants(response.getData());
                                showOrHideUiElements(true, false, "");
                                return;
                            }
                        }
                        showOrHideUiElements(true, true, getString(R.string.error_message));
                    }
                });
            }
        }
    }

    /**
     * Switches between three states: not connected shows the connection panel; connected with an
     * error shows the error panel with the message; connected without an error hides the panel and
     * shows only the current level's list.
     */
    private void showOrHideUiElements(boolean isNetworkConnected, boolean isErrorOccurred, String error) {
        // The panel stays visible unless the device is connected and no error occurred.
        noInternetConnection.setVisibility(isNetworkConnected && !isErrorOccurred ? View.GONE : View.VISIBLE);

        // The panel's views are looked up on every call rather than cached in fields.
        TextView titleTextView = findViewById(R.id.titleTextView);
        TextView subtitleTextView = findViewById(R.id.subtitleTextView);
        ImageView errorImageView = findViewById(R.id.errorImageView);
        Button button = findViewById(R.id.actionButton);

        if (!isNetworkConnected) {
            errorImageView.setImageResource(R.drawable.wifi);
            titleTextView.setText(getString(R.string.txt_connection_error_title));
            subtitleTextView.setText(getString(R.string.txt_connection_error_subtitle));
            button.setText(getString(R.string.btn_retry));
            // Retry calls fetchData with the current screenType, so a failure while loading models
            // retries models for the same brand id.
            button.setOnClickListener(v -> fetchData());
        } else if (isErrorOccurred) {
            errorImageView.setImageResource(R.drawable.bug);
            titleTextView.setText(getString(R.string.txt_error_title));
            // A null or empty message from the request falls back to the generic error text.
            subtitleTextView.setText(Utils.isNullOrEmpty(error) ? getString(R.string.error_message) : error);
            button.setText(getString(R.string.btn_try_again));
            button.setOnClickListener(v -> fetchData());
        }
        // On any failure all three lists are hidden, leaving only the panel on screen.
        if(!isNetworkConnected || isErrorOccurred) {
            recyclerViewBrandList.setVisibility(View.GONE);
            recyclerViewModelList.setVisibility(View.GONE);
            recyclerViewVariantList.setVisibility(View.GONE);
        } else {
            if(screenType.equalsIgnoreCase("BRANDS")) {
                recyclerViewBrandList.setVisibility(View.VISIBLE);
                recyclerViewModelList.setVisibility(View.GONE);
                recyclerViewVariantList.setVisibility(View.GONE);
            } else if(screenType.equalsIgnoreCase("MODELS")) {
                recyclerViewBrandList.setVisibility(View.GONE);
                recyclerViewModelList.setVisibility(View.VISIBLE);
                recyclerViewVariantList.setVisibility(View.GONE);
            } else if(screenType.equalsIgnoreCase("VARIANTS")) {
                recyclerViewBrandList.setVisibility(View.GONE);
                recyclerViewModelList.setVisibility(View.GONE);
                recyclerViewVariantList.setVisibility(View.VISIBLE);
            } else {
                recyclerViewBrandList.setVisibility(View.GONE);
                recyclerViewModelList.setVisibility(View.GONE);
                recyclerViewVariantList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns a tap into the next step: a brand leads to a model fetch, a model leads to a variant
     * fetch, and a variant ends the activity with a result. Everything happens only for CAR.
     */
    @Override
    public void onItemSelected(int position) {
        if(vehicleType.equalsIgnoreCase("CAR")) {
            if(screenType.equalsIgnoreCase("BRANDS")) {
                // A tap is ignored when the list is empty, the position is past its end or the
                // entry is null. For example, position 5 with three brands loaded just returns.
                if(carBrandList == null || carBrandList.size() <= 0 || position >= carBrandList.size() || carBrandList.get(position) == null)
                    return;
            }
            if(screenType.equalsIgnoreCase("MODELS")) {
                if(carModelList == null || carModelList.size() <= 0 || position >= carModelList.size() || carModelList.get(position) == null)
                    return;
            }
            if(screenType.equalsIgnoreCase("VARIANTS")) {
                if(carVariantList == null || carVariantList.size() <= 0 || position >= carVariantList.size() || carVariantList.get(position) == null)
                    return;
            }
        }
        if(vehicleType.equalsIgnoreCase("CAR")) {
            if (screenType.equalsIgnoreCase("BRANDS")) {
                CarBrand carBrand = carBrandList.get(position);
                if(carBrand == null) {
                    showOrHideUiElements(true, true, getString(R.string.error_message));
                    return;
                }
                // screenType has to change before fetchData, because fetchData picks its request
                // from screenType; with the old value it would reload brands.
                screenType = "MODELS";
                txvActionBarTitle.setText(getString(R.string.activity_select_model));
                selectedCarBrandId = String.valueOf(carBrand.getId());
                etSearchKeyword.setHint(getString(R.string.placeholder_search_car_model));
                // Clearing the text runs afterTextChanged, which now filters the model adapter
                // with an empty string because screenType has already changed.
                etSearchKeyword.setText("");
                // Both lists stay hidden while the request runs; the fetch callback reveals the
                // model list or the error panel.
                recyclerViewBrandList.setVisibility(View.GONE);
                recyclerViewModelList.setVisibility(View.GONE);
                fetchData();
            } else if (screenType.equalsIgnoreCase("MODELS")) {
                CarModel carModel = carModelList.get(position);
                if(carModel == null) {
                    showOrHideUiElements(true, true, getString(R.string.error_message));
                    return;
                }
                screenType = "VARIANTS";
                txvActionBarTitle.setText(getString(R.string.activity_select_variant));
                selectedCarModelId = String.valueOf(carModel.getId());
                // The whole model object is kept, not only its id, because it goes back in the
                // result intent.
                selectedCarModel = carModel;
                etSearchKeyword.setHint(getString(R.string.placeholder_search_car_variant));
                etSearchKeyword.setText("");
                recyclerViewModelList.setVisibility(View.GONE);
                recyclerViewVariantList.setVisibility(View.GONE);
                fetchData();
            } else if (screenType.equalsIgnoreCase("VARIANTS")) {
                CarVariant carVariant = carVariantList.get(position);
                if (carVariant == null) {
                    showOrHideUiElements(true, true, getString(R.string.error_message));
                    return;
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("CAR_MODEL", selectedCarModel);
                returnIntent.putExtra("CAR_VARIANT", carVariant);
                // The caller receives result code 100 with the extras CAR_MODEL and CAR_VARIANT;
                // putExtra accepts these objects only if they are Serializable or Parcelable.
                setResult(100, returnIntent);
                finish();
            }
        }
    }

    /**
     * Steps up one level without fetching: the previous level's adapter still holds its data, and
     * showOrHideUiElements simply reveals that list again.
     */
    @Override
    public void onBackPressed() {
        if(screenType.equalsIgnoreCase("VARIANTS")) {
            screenType = "MODELS";
            txvActionBarTitle.setText(getString(R.string.activity_select_model));
            // The hint is reset and the text cleared only for CAR. Because screenType has already
            // changed, clearing the text refilters the level being returned to.
            if(vehicleType.equalsIgnoreCase("CAR")) {
                etSearchKeyword.setHint(getString(R.string.placeholder_search_car_model));
                etSearchKeyword.setText("");
            }
            showOrHideUiElements(true, false, "");
        } else if(screenType.equalsIgnoreCase("MODELS")) {
            screenType = "BRANDS";
            txvActionBarTitle.setText(getString(R.string.activity_select_brand));
            if(vehicleType.equalsIgnoreCase("CAR")) {
                etSearchKeyword.setHint(getString(R.string.placeholder_search_car_brand));
                etSearchKeyword.setText("");
            }
            showOrHideUiElements(true, false, "");
        } else if(screenType.equalsIgnoreCase("BRANDS")) {
            // At the top level, back leaves the activity without setting a result.
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow follows the same one-level-back path as the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        else {
            super.onOptionsItemSelected(item);
        }
        // Reports every menu item as handled, whatever the superclass returned.
        return true;
    }
}
