/*
 * Builds the sell-car form and passes its answers on to the image step. Brand, model, year and
 * variant come from one resale vehicle data endpoint, and each request is narrowed by the ids
 * already picked. Each non-empty answer is cached by URL. The fixed choices (km driven, fuel,
 * transmission, owners) are wrapped in the same data type, so one picker dialog serves both kinds.
 * A pick in the brand chain clears the later steps through resetFrom and unlocks only the next
 * card, so the chain fills in order. The city comes back through onActivityResult, and proceed
 * checks every field before starting ChooseImageActivity for a result.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.InterstitialAd;
import com.ixtadex.carworld.datamodels.City;
import com.ixtadex.carworld.datamodels.ResaleValueVehicleData;
import com.ixtadex.carworld.datamodels.ResaleValueVehicleDataResponse;
import com.ixtadex.carworld.fragments.SelectValuationDialogFragment;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.CounterConstants;
import com.ixtadex.carworld.utils.GlobalReferenceEngine;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the details of a car to sell: brand, model, year and variant from the resale vehicle
 * data (each step unlocked once the one before it is chosen), km driven, fuel type, transmission,
 * owners, city and the ad texts, then hands them to ChooseImageActivity. The chain answers 302
 * once the listing is posted, and this screen then closes.
 */
public class SellCarActivity extends BaseActivity {

    /**
     * Request code for the city search screen; onActivityResult pairs it with a CITY extra to set
     * the city.
     */
    public static final int REQUEST_CITY = 121;
    /**
     * Request code for ChooseImageActivity; only an answer of RESULT_LISTING_POSTED under this
     * code makes the screen finish.
     */
    public static final int REQUEST_CHOOSE_IMAGE = 300;
    public static final int RESULT_LISTING_POSTED = 302;

    /**
     * Shown in this order in the KM_DRIVEN picker; the chosen text itself is kept in kmDriven and
     * sent on, not an index or a number.
     */
    private static final String[] KM_DRIVEN_RANGES = {"0 - 5000", "5000 - 10000", "10000 - 20000", "20000 - 30000",
            "30000 - 40000", "40000 - 50000", "50000 - 60000", "60000 - 80000", "80000 - 100000", "100000+"};
    /**
     * Each entry of this and the other fixed arrays becomes one ResaleValueVehicleData item
     * through fixedList, and the chosen text is what ChooseImageActivity receives.
     */
    private static final String[] FUEL_TYPES = {"Petrol", "Diesel", "CNG", "LPG", "Electric", "Hybrid"};
    private static final String[] TRANSMISSIONS = {"Manual", "Automatic"};
    private static final String[] OWNERS = {"First", "Second", "Third", "Fourth", "Fifth or more"};

    /** Lists already received, keyed by request URL, so reopening a step needs no new request. */
    private final Map<String, List<ResaleValueVehicleData>> vehicleDataCache = new HashMap<>();

    /**
     * Zero means no brand yet; proceed counts any value of 0 or less as missing, and resetFrom
     * never clears it, so only a new brand pick replaces it.
     */
    private int selectedBrandId;
    private int selectedModelId;
    /**
     * resetFrom sets this to "" rather than null, so proceed checks it with isNullOrEmpty.
     */
    private String selectedYear;
    private int selectedVariantId;
    /**
     * The four fixed choices hold the picked text, or null until picked; they are outside the
     * brand chain, so resetFrom leaves them alone.
     */
    private String kmDriven;
    private String fuelType;
    private String transmission;
    private String noOfOwner;
    /**
     * Starts from the city saved in preferences; proceed also rejects a city whose id is 0 or
     * less.
     */
    private City selectedCity;

    /**
     * lock and unlock swap these cards' click listeners, so each card ignores taps until the step
     * before it is picked.
     */
    private CardView cvSelectModel, cvSelectYear, cvSelectVariant;
    private TextView txvBrand, txvModel, txvYear, txvVariant, txvKmDriven, txvFuelType, txvTransmission, txvNoOfOwners, txvCity;
    private EditText etAdTitle, etAdDescription, etAdPrice, etVehicleNo;

    /**
     * Receives the element of the list given to showPicker; each caller reads the getter that
     * matches its own type.
     */
    private interface OnPicked {
        void onPicked(ResaleValueVehicleData item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_car);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText("Sell Your Car");

        // Interstitial on the 2nd visit and every 5th; onBackPressed repeats the same test.
        BaseApplication.SELL_CAR_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "SMART_BANNER", Constants.ADMOB_BANNER_ID);
        if (isInterstitialVisit()) loadInterstitialAd(Constants.ADMOB_INTERSTITIAL_ID);

        cvSelectModel = findViewById(R.id.cvSelectModel);
        cvSelectYear = findViewById(R.id.cvSelectYear);
        cvSelectVariant = findViewById(R.id.cvSelectVariant);

        txvBrand = findViewById(R.id.txvBrand);
        txvModel = findViewById(R.id.txvModel);
        txvYear = findViewById(R.id.txvYear);
        txvVariant = findViewById(R.id.txvVariant);
        txvKmDriven = findViewById(R.id.txvKmDriven);
        txvFuelType = findViewById(R.id.txvFuelType);
        txvTransmission = findViewById(R.id.txvTransmission);
        txvNoOfOwners = findViewById(R.id.txvNoOfOwners);
        txvCity = findViewById(R.id.txvCity);

        etAdTitle = findViewById(R.id.etAdTitle);
        etAdDescription = findViewById(R.id.etAdDescription);
        etAdPrice = findViewById(R.id.etAdPrice);
        etVehicleNo = findViewById(R.id.etVehicleNo);

        // The brand card goes through the same cache, so after a good initial load a tap opens the
        // picker without a request; if that load failed, the tap fetches again.
        findViewById(R.id.cvSelectBrand).setOnClickListener(view -> loadAndPick("BRAND", "", true));

        // Fixed lists are rebuilt on each tap and bypass the cache; the picked item carries a
        // value only in the field for its own type.
        findViewById(R.id.cvSelectKmDriven).setOnClickListener(view -> showPicker("KM_DRIVEN", fixedList("KM_DRIVEN", KM_DRIVEN_RANGES), item -> {
            kmDriven = item.getKmDriven();
            txvKmDriven.setText(kmDriven);
        }));
        findViewById(R.id.cvSelectFuelType).setOnClickListener(view -> showPicker("FUEL_TYPE", fixedList("FUEL_TYPE", FUEL_TYPES), item -> {
            fuelType = item.getFuelType();
            txvFuelType.setText(fuelType);
        }));
        findViewById(R.id.cvSelectTransmission).setOnClickListener(view -> showPicker("TRANSMISSION", fixedList("TRANSMISSION", TRANSMISSIONS), item -> {
            transmission = item.getTransmission();
            txvTransmission.setText(transmission);
        }));
        findViewById(R.id.cvSelectNoOfOwners).setOnClickListener(view -> showPicker("NO_OF_OWNERS", fixedList("NO_OF_OWNERS", OWNERS), item -> {
            noOfOwner = item.getNoOfOwner();
            txvNoOfOwners.setText(noOfOwner);
        }));

        // The chosen city comes back in onActivityResult under REQUEST_CITY.
        findViewById(R.id.cvSelectCity).setOnClickListener(view ->
                startActivityForResult(new Intent(this, CitySearchingActivity.class), REQUEST_CITY));
        // The saved city may be null, which leaves the city text empty and proceed asking for a
        // city.
        updateCity(PreferencesHelper.getSelectedCity());

        findViewById(R.id.btnNext).setOnClickListener(view -> proceed());

        // Must run before any pick: it locks the model, year and variant cards so that only the
        // brand card responds at first.
        resetFrom("MODEL");
        // Brands are loaded up front, as on the resale value screen; the brand card refetches on
        // tap when this fails.
        loadAndPick("BRAND", "", false);
    }

    /**
     * The counter is raised once per onCreate. For example, with the counter at 10 and a MAX of 5,
     * 10 % 5 == 0, so the ad is loaded here and can be shown on back; at 7 neither happens.
     */
    private boolean isInterstitialVisit() {
        return BaseApplication.SELL_CAR_SCREEN_VIEW_COUNTER == CounterConstants.SELL_CAR_SCREEN_VIEW_MIN
                || BaseApplication.SELL_CAR_SCREEN_VIEW_COUNTER % CounterConstants.SELL_CAR_SCREEN_VIEW_MAX == 0;
    }

    /**
     * Fetches one step's list with the same URL forms as ResaleValueCalculatorActivity (query is
     * "", "brandId=b", "brandId=b&modelId=m" or "brandId=b&modelId=m&year=y"), caches a non-empty
     * answer, and opens the picker when open is true.
     */
    private void loadAndPick(final String type, final String query, final boolean open) {
        String url = GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.RESALE_VALUE_VEHICLE_DATA_NODE);
        // The base URL may already carry a query string, so the step's query is joined with & in
        // that case and with ? otherwise: a base without ? gets ?brandId=4, and one with ? gets
        // &brandId=4.
        if (!query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        final String finalUrl = url;
        // A cached URL means a non-empty list came back earlier, so no request is made even when
        // open is false; the up-front brand load therefore succeeds at most once.
        if (vehicleDataCache.containsKey(finalUrl)) {
            if (open) pickVehicleData(type, vehicleDataCache.get(finalUrl));
            return;
        }
        // Offline, nothing is cached, so the next tap on the card retries.
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network_message), true);
            return;
        }
        // Each callback caches under the URL it asked for, captured in finalUrl, so answers for
        // different steps never overwrite each other.
        TaskHandler.newInstance().fetchResaleValueVehiclesData(this, finalUrl, true, new TaskHandler.ResponseHandler<ResaleValueVehicleDataResponse>() {
            @Override
            public void onError(String errorMessage) {
                // Errors cache nothing, so the step is fetched again on the next tap.
                ToastHelper.showToast(SellCarActivity.this, getString(R.string.txt_error_title), true);
            }

            @Override
            public void onResponse(ResaleValueVehicleDataResponse response) {
                if (response == null) {
                    ToastHelper.showToast(SellCarActivity.this, getString(R.string.txt_error_title), true);
                    return;
                }
                List<ResaleValueVehicleData> list = new ArrayList<>();
                // A status other than 200, or missing data, leaves the list empty, and it is then
                // reported below like an empty result.
                if (response.getStatusCode() == 200 && response.getData() != null) {
                    for (ResaleValueVehicleData data : response.getData()) {
                        // Brands are kept only for cars, as on the resale value screen
                        if (!type.equals("BRAND") || "CAR".equalsIgnoreCase(data.getVehicleType())) list.add(data);
                    }
                }
                // Empty answers are not cached: the toast shows the server's status message when
                // there is one, else the no-result text, and a later tap asks again.
                if (list.isEmpty()) {
                    ToastHelper.showToast(SellCarActivity.this, Utils.isNullOrEmpty(response.getStatusMessage())
                            ? getString(R.string.no_result_found) : response.getStatusMessage(), true);
                } else {
                    // Only the filtered list is cached, so a brand answer with no CAR entries
                    // counts as empty.
                    vehicleDataCache.put(finalUrl, list);
                    // With open false (the preload from onCreate), the list is only stored, and
                    // the brand card shows it later.
                    if (open) pickVehicleData(type, list);
                }
            }
        });
    }

    /** Applies a BRAND, MODEL, YEAR or VARIANT pick, clears the later steps and unlocks the next. */
    private void pickVehicleData(final String type, final List<ResaleValueVehicleData> list) {
        // The getter read depends on type: the brand or model id, the year string, or the variant
        // id.
        showPicker(type, list, item -> {
            if (type.equals("BRAND")) {
                // Clearing before storing the new brand stops an old model, year or variant from
                // pairing with it; the model card's listener reads selectedBrandId at tap time, so
                // it always uses the latest brand.
                resetFrom("MODEL");
                selectedBrandId = item.getBrandId();
                txvBrand.setText(item.getBrandName());
                unlock(cvSelectModel, view -> loadAndPick("MODEL", "brandId=" + selectedBrandId, true));

            } else if (type.equals("MODEL")) {
                resetFrom("YEAR");
                selectedModelId = item.getModelId();
                txvModel.setText(item.getModelName());
                // Example: brand 4 and model 17 give the year query brandId=4&modelId=17.
                unlock(cvSelectYear, view -> loadAndPick("YEAR", "brandId=" + selectedBrandId + "&modelId=" + selectedModelId, true));

            } else if (type.equals("YEAR")) {
                // "VARIANT" has index 2 in resetFrom, so both earlier blocks are skipped and only
                // the variant is cleared.
                resetFrom("VARIANT");
                selectedYear = item.getYear();
                txvYear.setText(selectedYear);
                unlock(cvSelectVariant, view -> loadAndPick("VARIANT", "brandId=" + selectedBrandId + "&modelId="
                        + selectedModelId + "&year=" + selectedYear, true));

            } else {
                // The variant is the last step, so nothing is cleared or unlocked.
                selectedVariantId = item.getVariantId();
                txvVariant.setText(item.getVariantName());
            }
        });
    }

    /**
     * The dialog's search filters its own copy and reports the position in the list given here,
     * so the cached lists stay whole.
     */
    private void showPicker(String type, final List<ResaleValueVehicleData> list, final OnPicked onPicked) {
        // The transaction is committed allowing state loss, so a tap that lands after the state is
        // saved does not throw; the dialog may then be lost on restore.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final SelectValuationDialogFragment selectValuationDialogFragment = SelectValuationDialogFragment.newInstance(type, list);
        selectValuationDialogFragment.setListener(position -> {
            // The dialog is dismissed before the pick is applied; the callback may reset and
            // unlock other cards.
            selectValuationDialogFragment.dismiss();
            onPicked.onPicked(list.get(position));
        });
        // Tagged with the dialog's class name; each call adds a new dialog even when one with this
        // tag is already present.
        ft.add(selectValuationDialogFragment, SelectValuationDialogFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Wraps each string in a ResaleValueVehicleData that has only the field for type set. The
     * constructor argument carries the km range and is null for the other types; the matching
     * setter then fills fuel, transmission or owners. An unknown type gives items with no value
     * set.
     */
    private List<ResaleValueVehicleData> fixedList(String type, String[] values) {
        List<ResaleValueVehicleData> list = new ArrayList<>();
        for (String value : values) {
            ResaleValueVehicleData data = new ResaleValueVehicleData(type.equals("KM_DRIVEN") ? value : null);
            if (type.equals("FUEL_TYPE")) data.setFuelType(value);
            else if (type.equals("TRANSMISSION")) data.setTransmission(value);
            else if (type.equals("NO_OF_OWNERS")) data.setNoOfOwner(value);
            list.add(data);
        }
        return list;
    }

    /** Clears step btnTag and every later step of the brand chain, and locks their cards. */
    private void resetFrom(String btnTag) {
        // indexOf gives 0, 1 or 2 for the listed steps and -1 for any other tag, which clears all
        // three like MODEL; "YEAR" gives 1, so the model is kept and the year and variant are
        // cleared.
        List<String> steps = Arrays.asList("MODEL", "YEAR", "VARIANT");
        int from = steps.indexOf(btnTag);
        if (from <= 0) {
            selectedModelId = 0;
            txvModel.setText("");
            lock(cvSelectModel);
        }
        if (from <= 1) {
            selectedYear = "";
            txvYear.setText("");
            lock(cvSelectYear);
        }
        // The variant is cleared for every tag, since it comes after all the other steps.
        selectedVariantId = 0;
        txvVariant.setText("");
        lock(cvSelectVariant);
    }

    private void lock(CardView cardView) {
        // With no listener the card ignores taps; the app background colour marks it as
        // unavailable.
        cardView.setOnClickListener(null);
        cardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
    }

    private void unlock(CardView cardView, View.OnClickListener listener) {
        // Replaces any earlier listener, so a tap starts only one fetch.
        cardView.setOnClickListener(listener);
        cardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
    }

    private void updateCity(City city) {
        selectedCity = city;
        // A null city clears the text, and proceed then asks for a city.
        txvCity.setText(city == null ? "" : city.getCityName());
    }

    /** Checks the fields in screen order, shows the first missing one, else opens ChooseImageActivity. */
    private void proceed() {
        // The text fields are trimmed, so input made only of spaces counts as empty.
        final String adTitle = etAdTitle.getText().toString().trim();
        final String adDescription = etAdDescription.getText().toString().trim();
        final String adPrice = etAdPrice.getText().toString().trim();
        final String vehicleNo = etVehicleNo.getText().toString().trim();
        // Only the first gap in this order is reported: with brand and model set but no year, the
        // year prompt shows even if the ad title is also empty.
        String missing = null;
        if (selectedBrandId <= 0) missing = getString(R.string.txt_select_brand);
        else if (selectedModelId <= 0) missing = getString(R.string.txt_select_model);
        else if (Utils.isNullOrEmpty(selectedYear)) missing = getString(R.string.txt_select_year);
        else if (selectedVariantId <= 0) missing = getString(R.string.txt_select_variant);
        else if (Utils.isNullOrEmpty(kmDriven)) missing = getString(R.string.txt_km_driven);
        else if (Utils.isNullOrEmpty(fuelType)) missing = getString(R.string.txt_fuel_type);
        else if (Utils.isNullOrEmpty(transmission)) missing = getString(R.string.txt_transmission);
        else if (Utils.isNullOrEmpty(noOfOwner)) missing = getString(R.string.txt_no_of_owners);
        else if (selectedCity == null || selectedCity.getId() <= 0) missing = "Choose city";
        else if (adTitle.isEmpty()) missing = "Enter ad title";
        else if (adDescription.isEmpty()) missing = "Enter description";
        else if (adPrice.isEmpty()) missing = "Enter price";
        else if (vehicleNo.isEmpty()) missing = "Enter vehicle number";

        if (missing != null) {
            ToastHelper.showToast(this, missing, false);
            return;
        }
        // Every value has been checked as present by this point; the city is passed only as its
        // id, and the year as a string.
        Intent intent = new Intent(this, ChooseImageActivity.class);
        intent.putExtra("VEHICLE_TYPE", "CAR");
        intent.putExtra("SELECTED_BRAND_ID", selectedBrandId);
        intent.putExtra("SELECTED_MODEL_ID", selectedModelId);
        intent.putExtra("SELECTED_YEAR", selectedYear);
        intent.putExtra("SELECTED_VARIANT_ID", selectedVariantId);
        intent.putExtra("SELECTED_LOCATION_ID", selectedCity.getId());
        intent.putExtra("KM_DRIVEN", kmDriven);
        intent.putExtra("FUEL_TYPE", fuelType);
        intent.putExtra("TRANSMISSION", transmission);
        intent.putExtra("NO_OF_OWNER", noOfOwner);
        intent.putExtra("AD_TITLE", adTitle);
        intent.putExtra("AD_DESCRIPTION", adDescription);
        intent.putExtra("AD_PRICE", adPrice);
        intent.putExtra("VEHICLE_NO", vehicleNo);
        startActivityForResult(intent, REQUEST_CHOOSE_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A city result is accepted whatever the resultCode, as long as the CITY extra is present;
        // it is also saved to preferences, so the next sell form starts with it.
        if (requestCode == REQUEST_CITY && data != null && data.hasExtra("CITY")) {
            City city = (City) data.getSerializableExtra("CITY");
            PreferencesHelper.setSelectedCity(city);
            updateCity(city);
        } else if (requestCode == REQUEST_CHOOSE_IMAGE && resultCode == RESULT_LISTING_POSTED) {
            // The listing is posted; any other answer keeps the form as it is.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        final InterstitialAd interstitialAd = getInterstitialAd();
        // On a qualifying visit with a loaded ad, back shows the ad, and this press does not leave
        // the screen.
        if (interstitialAd != null && interstitialAd.isLoaded() && isInterstitialVisit()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
            this.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as back, including the interstitial check.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
