/*
 * Drives a step-by-step car valuation form. The user picks brand, model, year, variant and
 * kilometre range in that order, each from a dialog list, and the valuation result is then handed
 * to ResaleValueResultActivity. The initial load fills the brand list. Each later pick calls
 * fetchData, which serves the next list from a per-key cache or fetches it and stores it through
 * updateUIFurther. updateUIByRadioBtn resets a step and every step after it: it recolours the
 * cards, clears their labels and selections, and attaches the current step's click listener.
 * calculateValue enables the calculate button only when all five selections are present, and back
 * navigation may show an interstitial instead of leaving.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.InterstitialAd;
import com.ixtadex.carworld.datamodels.ResaleValueVehicleData;
import com.ixtadex.carworld.datamodels.ResaleValueVehicleDataResponse;
import com.ixtadex.carworld.datamodels.VehicleValuationDataResponse;
import com.ixtadex.carworld.fragments.SelectValuationDialogFragment;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.GlobalReferenceEngine;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResaleValueCalculatorActivity extends BaseActivity {

    /**
     * Filled only by updateUI from the initial load, keeping just the entries whose vehicle type
     * is CAR.
     */
    List<ResaleValueVehicleData> carBrandList = new ArrayList<>();
    /**
     * Model lists keyed by brand id; the first list stored for a brand is kept for the life of the
     * activity.
     */
    Map<Integer, List<ResaleValueVehicleData>> modelListMap = new HashMap<>();
    /**
     * Year lists keyed by model id alone, without the brand id.
     */
    Map<Integer, List<ResaleValueVehicleData>> yearListMap = new HashMap<>();
    /**
     * Variant lists keyed by model id and year joined with an underscore, e.g. model 12 and year
     * 2018 give 12_2018.
     */
    Map<String, List<ResaleValueVehicleData>> variantListMap = new HashMap<>();
    /**
     * The fixed kilometre ranges, built once by updateUIFurther when the km step is first reached.
     */
    List<ResaleValueVehicleData> kmDrivenList = new ArrayList<>();

    /**
     * Current selections; 0 and an empty year mean not yet chosen, which is what calculateValue
     * checks against.
     */
    int selectedBrandId;
    int selectedModelId;
    String selectedYear;
    int selectedVariantId;

    private CardView cvSelectBrand;
    private CardView cvSelectModel;
    private CardView cvSelectYear;
    private CardView cvSelectVariant;
    private CardView cvSelectKmDriven;

    private TextView txvBrand;
    private TextView txvModel;
    private TextView txvYear;
    private TextView txvVariant;
    private TextView txvKmDriven;

    private Button btnCalculateValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resale_value_calculator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView txvTitle = toolbar.findViewById(R.id.action_bar_title);
        txvTitle.setText(R.string.activity_resale_value_calculator);

        // The counter is a static field on BaseApplication, so it keeps counting across every
        // opening of this screen while the app process lives; it is incremented before the ad
        // check, so the first opening sees 1.
        BaseApplication.RESALE_VALUE_CALCULATOR_SCREEN_VIEW_COUNTER += 1;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "SMART_BANNER", "YOUR_BANNER_AD_UNIT_ID");

        // Interstitial is shown on the first visit and on every fifth visit
        if (BaseApplication.RESALE_VALUE_CALCULATOR_SCREEN_VIEW_COUNTER == 1 || (BaseApplication.RESALE_VALUE_CALCULATOR_SCREEN_VIEW_COUNTER % 5) == 0) {
            // With the counter at 1, 5, 10 or 15 the ad is loaded, while at 2, 3, 4 or 6 it is
            // not; onBackPressed applies the same test before showing it.
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");

        cvSelectBrand = findViewById(R.id.cvSelectBrand);
        cvSelectModel = findViewById(R.id.cvSelectModel);
        cvSelectYear = findViewById(R.id.cvSelectYear);
        cvSelectVariant = findViewById(R.id.cvSelectVariant);
        cvSelectKmDriven = findViewById(R.id.cvSelectKmDriven);

        txvBrand = findViewById(R.id.txvBrand);
        txvModel = findViewById(R.id.txvModel);
        txvYear = findViewById(R.id.txvYear);
        txvVariant = findViewById(R.id.txvVariant);
        txvKmDriven = findViewById(R.id.txvKmDriven);

        btnCalculateValue = findViewById(R.id.btnCalculateValue);

        // The views must be looked up before this call, because every outcome of fetchInitialData
        // calls updateUIByRadioBtn, which touches the cards and text views.
        fetchInitialData();
    }

    private void fetchInitialData() {

        // Offline, the form is reset to the brand step, but the brand card gets no click listener,
        // because that is attached only in updateUI after a successful load.
        if (!Utils.isNetworkConnected(this)) {

            ToastHelper.showToast(this, getString(R.string.no_network_message), true);
            updateUIByRadioBtn("BRAND");

        } else {

            // The initial request uses the bare data node URL with no query parameters; fetchData
            // adds brandId, modelId and year to the same URL for the later steps.
            String finalUrl = GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.RESALE_VALUE_VEHICLE_DATA_NODE);

            TaskHandler.newInstance().fetchResaleValueVehiclesData(this, finalUrl, true, new TaskHandler.ResponseHandler<ResaleValueVehicleDataResponse>() {
                @Override
                public void onError(String errorMessage) {
                    ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.txt_error_title), true);
                    updateUIByRadioBtn("BRAND");
                }

                @Override
                public void onResponse(ResaleValueVehicleDataResponse response) {

                    if (response == null) {

                        ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.txt_error_title), true);
                        updateUIByRadioBtn("BRAND");

                    } else {

                        // Only a 200 status with a non-empty data list fills the brand list; every
                        // other outcome shows a toast and falls back to the same reset as the
                        // offline path.
                        if (response.getStatusCode() == 200) {

                            if (response.getData() != null && !response.getData().isEmpty()) {
                                updateUI(response.getData());

                            } else {
                                ToastHelper.showToast(ResaleValueCalculatorActivity.this, response.getStatusMessage(), true);
                                updateUIByRadioBtn("BRAND");
                            }

                        } else {
                            ToastHelper.showToast(ResaleValueCalculatorActivity.this, response.getStatusMessage(), true);
                            updateUIByRadioBtn("BRAND");
                        }
                    }
                }
            });
        }
    }

    /**
     * node names the list wanted next. Every caller passes the brand id as parentId and the model
     * id as selectedId (0 for MODEL), and year matters only for VARIANT. A cached list goes
     * straight to updateUIFurther without any network call.
     */
    private void fetchData(final String node, final int parentId, final int selectedId, final String year) {

        // Variants depend on both model and year
        final String variantKey = selectedId + "_" + year;

        // The cache keys differ per level: models by brand id, years by model id, variants by the
        // model-and-year key built above.
        if (node.equalsIgnoreCase("MODEL") && modelListMap.containsKey(parentId)) {
            updateUIFurther(node, parentId, selectedId, year, modelListMap.get(parentId));

        } else if (node.equalsIgnoreCase("YEAR") && yearListMap.containsKey(selectedId)) {
            updateUIFurther(node, parentId, selectedId, year, yearListMap.get(selectedId));

        } else if ((node.equalsIgnoreCase("VARIANT") && variantListMap.containsKey(variantKey))) {
            updateUIFurther(node, parentId, selectedId, year, variantListMap.get(variantKey));

        } else {

            // Offline, nothing is reset; the step card stays clickable from the earlier
            // updateUIByRadioBtn call, and clicking it finds no cached list and shows the
            // no-results toast.
            if (!Utils.isNetworkConnected(this)) {
                ToastHelper.showToast(this, getString(R.string.no_network_message), true);

            } else {

                String finalUrl = GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.RESALE_VALUE_VEHICLE_DATA_NODE);

                // The separator keeps any query string already in the node URL. For brand 3, model
                // 12 and year 2018, a VARIANT request appends brandId=3&modelId=12&year=2018 after
                // it.
                if (!finalUrl.contains("?")) {
                    finalUrl = finalUrl + "?";
                } else {
                    finalUrl = finalUrl + "&";
                }

                if (node.equalsIgnoreCase("MODEL")) {
                    finalUrl = finalUrl + "brandId=" + String.valueOf(parentId);

                } else if (node.equalsIgnoreCase("YEAR")) {
                    finalUrl = finalUrl + "brandId=" + String.valueOf(parentId) + "&modelId=" + String.valueOf(selectedId);

                } else if (node.equalsIgnoreCase("VARIANT")) {
                    finalUrl = finalUrl + "brandId=" + String.valueOf(parentId) + "&modelId=" + String.valueOf(selectedId) + "&year=" + year;
                }

                // Unlike the initial load, failures here only show a toast and leave the current
                // step as it is. Because a list is cached only on a 200 with data, picking the
                // same item again retries the request.
                TaskHandler.newInstance().fetchResaleValueVehiclesData(this, finalUrl, false, new TaskHandler.ResponseHandler<ResaleValueVehicleDataResponse>() {
                    @Override
                    public void onError(String errorMessage) {
                        ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.txt_error_title), true);
                    }

                    @Override
                    public void onResponse(ResaleValueVehicleDataResponse response) {

                        if (response == null) {

                            ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.txt_error_title), true);

                        } else {

                            if (response.getStatusCode() == 200) {

                                if (response.getData() != null && !response.getData().isEmpty()) {
                                    updateUIFurther(node, parentId, selectedId, year, response.getData());

                                } else {
                                    ToastHelper.showToast(ResaleValueCalculatorActivity.this, response.getStatusMessage(), true);
                                }

                            } else {
                                ToastHelper.showToast(ResaleValueCalculatorActivity.this, response.getStatusMessage(), true);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The brand list is cleared first so repeated calls do not duplicate entries, and only then is
     * the brand card made clickable.
     */
    private void updateUI(List<ResaleValueVehicleData> vehicleDataList) {

        carBrandList.clear();

        for (ResaleValueVehicleData vehicleData : vehicleDataList) {
            if (vehicleData.getVehicleType().equalsIgnoreCase("CAR")) {
                carBrandList.add(vehicleData);
            }
        }

        cvSelectBrand.setOnClickListener(view -> {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            final SelectValuationDialogFragment selectValuationDialogFragment = SelectValuationDialogFragment.newInstance("BRAND", carBrandList);
            // The listener reads the picked position against carBrandList itself, so positions
            // reported by the dialog index into this same list.
            selectValuationDialogFragment.setListener(position -> {
                selectValuationDialogFragment.dismiss();

                txvBrand.setText(carBrandList.get(position).getBrandName());
                selectedBrandId = carBrandList.get(position).getBrandId();

                // The reset runs before the fetch so the model step is cleared and clickable at
                // once. When the list arrives or comes from the cache, updateUIFurther applies the
                // same MODEL reset again.
                updateUIByRadioBtn("MODEL");
                fetchData("MODEL", carBrandList.get(position).getBrandId(), 0, "");
            });

            ft.add(selectValuationDialogFragment, SelectValuationDialogFragment.class.getSimpleName());
            ft.commitAllowingStateLoss();
        });

        // Greys and disables every later step and clears all labels before anything is picked.
        updateUIByRadioBtn("BRAND");
    }

    /**
     * Stores a fetched list under its level's key unless one is already there, then reapplies the
     * reset for node so that step's card listener can read the stored list. A node other than
     * MODEL, YEAR or VARIANT falls to the kilometre branch, and its caller passes a null list.
     */
    private void updateUIFurther(final String node, final int parentId, final int selectedId, final String year, final List<ResaleValueVehicleData> dataList) {

        if (node.equalsIgnoreCase("MODEL")) {

            if (!modelListMap.containsKey(parentId)) {
                modelListMap.put(parentId, dataList);
            }

        } else if (node.equalsIgnoreCase("YEAR")) {

            if (!yearListMap.containsKey(selectedId)) {
                yearListMap.put(selectedId, dataList);
            }

        } else if (node.equalsIgnoreCase("VARIANT")) {

            final String variantKey = selectedId + "_" + year;

            if (!variantListMap.containsKey(variantKey)) {
                variantListMap.put(variantKey, dataList);
            }

        } else {

            // Fixed kilometre ranges, built once
            if (kmDrivenList.size() <= 0) {
                // Ten fixed ranges; the list is filled only while empty, so reaching this step
                // again after another variant pick does not duplicate them.
                kmDrivenList.add(new ResaleValueVehicleData("0 - 5000"));
                kmDrivenList.add(new ResaleValueVehicleData("5000 - 10000"));
                kmDrivenList.add(new ResaleValueVehicleData("10000 - 20000"));
                kmDrivenList.add(new ResaleValueVehicleData("20000 - 30000"));
                kmDrivenList.add(new ResaleValueVehicleData("30000 - 40000"));
                kmDrivenList.add(new ResaleValueVehicleData("40000 - 50000"));
                kmDrivenList.add(new ResaleValueVehicleData("50000 - 60000"));
                kmDrivenList.add(new ResaleValueVehicleData("60000 - 80000"));
                kmDrivenList.add(new ResaleValueVehicleData("80000 - 100000"));
                kmDrivenList.add(new ResaleValueVehicleData("100000+"));
            }
        }

        updateUIByRadioBtn(node);
    }

    /**
     * Each branch whitens its own card, returns later cards to the app background colour, and
     * clears later selections, labels and listeners before attaching its own listener. Earlier
     * steps are left untouched. Every branch except KM_DRIVEN calls calculateValue with an empty
     * km value, so changing an earlier step disables the calculate button.
     */
    private void updateUIByRadioBtn(final String btnTag) {

        if (btnTag.equalsIgnoreCase("BRAND")) {

            cvSelectModel.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectYear.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectVariant.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));

            // Model, year and variant go back to their unset values; selectedBrandId is left as it
            // is.
            selectedModelId = 0;
            selectedYear = "";
            selectedVariantId = 0;

            // An empty km value always fails the check in calculateValue, so this greys the button
            // and removes its listener.
            calculateValue("");

            // Dropping these listeners keeps later cards from opening dialogs with lists that
            // belong to an earlier choice.
            cvSelectModel.setOnClickListener(null);
            cvSelectYear.setOnClickListener(null);
            cvSelectVariant.setOnClickListener(null);
            cvSelectKmDriven.setOnClickListener(null);

            txvBrand.setText("");
            txvModel.setText("");
            txvYear.setText("");
            txvVariant.setText("");
            txvKmDriven.setText("");

        } else if (btnTag.equalsIgnoreCase("MODEL")) {

            cvSelectModel.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            cvSelectYear.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectVariant.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));

            selectedYear = "";
            selectedVariantId = 0;

            calculateValue("");

            cvSelectModel.setOnClickListener(null);
            cvSelectYear.setOnClickListener(null);
            cvSelectVariant.setOnClickListener(null);
            cvSelectKmDriven.setOnClickListener(null);

            txvModel.setText("");
            txvYear.setText("");
            txvVariant.setText("");
            txvKmDriven.setText("");

            cvSelectModel.setOnClickListener(view -> {

                // The list is read at click time, not when the listener is attached, so a click
                // works once the fetch started by the brand pick has filled the cache. Before
                // that, or if no models came back, the step is reset and a no-results toast is
                // shown.
                final List<ResaleValueVehicleData> modelList = modelListMap.get(selectedBrandId);

                if (modelList == null || modelList.size() <= 0) {
                    updateUIByRadioBtn(btnTag);
                    ToastHelper.showToast(this, getString(R.string.no_result_found), true);

                } else {

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                    final SelectValuationDialogFragment selectValuationDialogFragment = SelectValuationDialogFragment.newInstance("MODEL", modelList);
                    selectValuationDialogFragment.setListener(position -> {
                        selectValuationDialogFragment.dismiss();
                        txvModel.setText(modelList.get(position).getModelName());
                        selectedModelId = modelList.get(position).getModelId();

                        // Same order as the brand pick: reset the year step first, then fetch or
                        // reuse the years for this model.
                        updateUIByRadioBtn("YEAR");
                        fetchData("YEAR", selectedBrandId, selectedModelId, "");
                    });

                    ft.add(selectValuationDialogFragment, SelectValuationDialogFragment.class.getSimpleName());
                    ft.commitAllowingStateLoss();
                }
            });

        } else if (btnTag.equalsIgnoreCase("YEAR")) {

            cvSelectYear.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            cvSelectVariant.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));

            selectedVariantId = 0;

            calculateValue("");

            cvSelectYear.setOnClickListener(null);
            cvSelectVariant.setOnClickListener(null);
            cvSelectKmDriven.setOnClickListener(null);

            txvYear.setText("");
            txvVariant.setText("");
            txvKmDriven.setText("");

            cvSelectYear.setOnClickListener(view -> {

                // Years are cached by model id only, so the brand id plays no part in this lookup.
                final List<ResaleValueVehicleData> yearList = yearListMap.get(selectedModelId);

                if (yearList == null || yearList.size() <= 0) {
                    updateUIByRadioBtn(btnTag);
                    ToastHelper.showToast(this, getString(R.string.no_result_found), true);

                } else {

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                    final SelectValuationDialogFragment selectValuationDialogFragment = SelectValuationDialogFragment.newInstance("YEAR", yearList);
                    selectValuationDialogFragment.setListener(position -> {
                        selectValuationDialogFragment.dismiss();
                        txvYear.setText(yearList.get(position).getYear());
                        // The year is kept as a string and becomes both part of the variant cache
                        // key and the year query parameter.
                        selectedYear = yearList.get(position).getYear();

                        updateUIByRadioBtn("VARIANT");
                        fetchData("VARIANT", selectedBrandId, selectedModelId, yearList.get(position).getYear());
                    });

                    ft.add(selectValuationDialogFragment, SelectValuationDialogFragment.class.getSimpleName());
                    ft.commitAllowingStateLoss();
                }
            });

        } else if (btnTag.equalsIgnoreCase("VARIANT")) {

            cvSelectVariant.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));

            calculateValue("");

            cvSelectVariant.setOnClickListener(null);
            cvSelectKmDriven.setOnClickListener(null);

            txvVariant.setText("");
            txvKmDriven.setText("");

            cvSelectVariant.setOnClickListener(view -> {

                // Builds the same modelId_year key that fetchData and updateUIFurther use; model
                // 12 with year 2018 looks up 12_2018.
                final List<ResaleValueVehicleData> variantList = variantListMap.get(selectedModelId + "_" + selectedYear);

                if (variantList == null || variantList.size() <= 0) {
                    updateUIByRadioBtn(btnTag);
                    ToastHelper.showToast(this, getString(R.string.no_result_found), true);

                } else {

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                    final SelectValuationDialogFragment selectValuationDialogFragment = SelectValuationDialogFragment.newInstance("VARIANT", variantList);
                    selectValuationDialogFragment.setListener(position -> {
                        selectValuationDialogFragment.dismiss();
                        txvVariant.setText(variantList.get(position).getVariantName());
                        selectedVariantId = variantList.get(position).getVariantId();

                        updateUIByRadioBtn("KM_DRIVEN");
                        // Kilometres need no request: updateUIFurther reaches its fixed-list
                        // branch, builds the ranges if needed, and enables the km card again.
                        updateUIFurther("KM_DRIVEN", selectedBrandId, selectedModelId, selectedYear, null);
                    });

                    ft.add(selectValuationDialogFragment, SelectValuationDialogFragment.class.getSimpleName());
                    ft.commitAllowingStateLoss();
                }
            });

        } else if (btnTag.equalsIgnoreCase("KM_DRIVEN")) {

            // This last step clears nothing and does not call calculateValue itself; the button
            // can be enabled only from the dialog listener below, once a range is picked.
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));

            cvSelectKmDriven.setOnClickListener(view -> {

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                final SelectValuationDialogFragment selectValuationDialogFragment = SelectValuationDialogFragment.newInstance("KM_DRIVEN", kmDrivenList);
                selectValuationDialogFragment.setListener(position -> {
                    selectValuationDialogFragment.dismiss();

                    txvKmDriven.setText(kmDrivenList.get(position).getKmDriven());
                    // Each pick rebinds the calculate button with the newly chosen range, so the
                    // request always carries the most recent pick.
                    calculateValue(kmDrivenList.get(position).getKmDriven());
                });

                ft.add(selectValuationDialogFragment, SelectValuationDialogFragment.class.getSimpleName());
                ft.commitAllowingStateLoss();
            });
        }
    }

    /**
     * Greys and unbinds the button unless the brand, model and variant ids are positive and the
     * year and kmDriven are non-empty. When they are, it binds a listener that captures kmDriven,
     * while the other selections are read from the fields at click time.
     */
    private void calculateValue(final String kmDriven) {

        if (selectedBrandId <= 0 || selectedModelId <= 0 ||
                Utils.isNullOrEmpty(selectedYear) || selectedVariantId <= 0 || Utils.isNullOrEmpty(kmDriven)) {

            btnCalculateValue.setOnClickListener(null);
            btnCalculateValue.setBackgroundColor(ContextCompat.getColor(this, R.color.text_color_grey));

        } else {

            btnCalculateValue.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            btnCalculateValue.setOnClickListener(view -> {

                if (!Utils.isNetworkConnected(this)) {
                    ToastHelper.showToast(this, getString(R.string.no_network_message), true);

                } else {

                    // All values are sent as strings, with ids converted by String.valueOf;
                    // vehicle_type is fixed to CAR, matching the brand filter in updateUI.
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("vehicle_type", "CAR");
                    dataMap.put("brand_id", String.valueOf(selectedBrandId));
                    dataMap.put("model_id", String.valueOf(selectedModelId));
                    dataMap.put("year", selectedYear);
                    dataMap.put("variant_id", String.valueOf(selectedVariantId));
                    dataMap.put("km_driven", kmDriven);

                    TaskHandler.newInstance().fetchVehicleValuationData(this, dataMap, true, new TaskHandler.ResponseHandler<VehicleValuationDataResponse>() {
                        @Override
                        public void onError(String errorMessage) {
                            ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.error_message), true);
                        }

                        @Override
                        public void onResponse(VehicleValuationDataResponse response) {

                            if (response == null) {
                                ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.error_message), true);

                            } else {

                                if (response.getStatusCode() == 200) {

                                    // The result screen opens only for a 200 response with at
                                    // least one price valuation; any other outcome shows the same
                                    // generic error toast.
                                    if (response.getData() != null && response.getData().getPriceValuations() != null && response.getData().getPriceValuations().size() > 0) {

                                        Intent intent = new Intent(ResaleValueCalculatorActivity.this, ResaleValueResultActivity.class);

                                        intent.putExtra("SELECTED_BRAND_ID", selectedBrandId);
                                        intent.putExtra("SELECTED_MODEL_ID", selectedModelId);
                                        intent.putExtra("SELECTED_YEAR", selectedYear);
                                        intent.putExtra("SELECTED_VARIANT_ID", selectedVariantId);
                                        intent.putExtra("KM_DRIVEN", kmDriven);

                                        intent.putExtra("RESPONSE", response);
                                        startActivity(intent);

                                    } else {
                                        ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.error_message), true);
                                    }

                                } else {
                                    ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.error_message), true);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        final InterstitialAd interstitialAd = getInterstitialAd();

        // When the interstitial is loaded and the counter passes the same first-or-every-fifth
        // test used in onCreate, the ad is shown and this press does not finish the activity.
        if (interstitialAd != null && interstitialAd.isLoaded() && (BaseApplication.RESALE_VALUE_CALCULATOR_SCREEN_VIEW_COUNTER == 1 || (BaseApplication.RESALE_VALUE_CALCULATOR_SCREEN_VIEW_COUNTER % 5) == 0)) {
            interstitialAd.show();

        } else {
            super.onBackPressed();
            this.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it follows the same interstitial
        // rule as the back key; true is returned for every item, including those passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        } else {
            super.onOptionsItemSelected(item);
        }

        return true;
    }
}
