/*
 * Shows a side-by-side comparison of two car variants passed in the launching intent, split into
 * overview, specifications and features tabs. onCreate reads the extras, sets up ads and the tab
 * pager, and fills the two header cards. It then calls fetchComparisonResult, which asks
 * TaskHandler for the comparison. The callback sends every outcome through showOrHideUiElements
 * and, on success, through updateComparisonResultUi, which saves a history record and hands each
 * section to its tab fragment. A static screen-view counter decides both whether an interstitial
 * is loaded and whether back shows it.
 */
package com.ixtadex.carworld;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.carworld.adapters.TabPagerAdapter;
import com.ixtadex.carworld.database.CarComparisonHistoryTableAdapter;
import com.ixtadex.carworld.datamodels.CarComparisonHistory;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.CarVariant;
import com.ixtadex.carworld.datamodels.CarVariantsComparison;
import com.ixtadex.carworld.datamodels.CompareCarVariantsResponse;
import com.ixtadex.carworld.fragments.CompareCarFeaturesTabFragment;
import com.ixtadex.carworld.fragments.CompareCarOverviewTabFragment;
import com.ixtadex.carworld.fragments.CompareCarSpecificationsTabFragment;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.CounterConstants;
import com.ixtadex.carworld.utils.Utils;

public class CompareCarResultActivity extends BaseActivity {

    /**
     * Read from the "VEHICLE_TYPE" extra. Header filling, fetching and history saving act only
     * when it equals "CAR", ignoring case.
     */
    private String vehicleType;

    /**
     * Set from the CAR_MODEL_1/2 and CAR_VARIANT_1/2 extras put by CompareCarsActivity. Slot 1
     * fills the left header and the X fields of the history record; slot 2 fills the right header
     * and the Y fields.
     */
    private CarModel selectedCarModel1, selectedCarModel2;
    private CarVariant selectedCarVariant1, selectedCarVariant2;

    /**
     * Kept so updateComparisonResultUi can hand data to the same instances the pager displays.
     */
    private CompareCarOverviewTabFragment overviewTabFragment;
    private CompareCarSpecificationsTabFragment specificationsTabFragment;
    private CompareCarFeaturesTabFragment featuresTabFragment;

    private TabLayout tabs;
    private ViewPager viewPager;
    /**
     * Error panel views; showOrHideUiElements rewrites their image, texts and button action for
     * each failure kind.
     */
    private View noInternetConnection;
    private TextView txvTitle, txvSubTitle;
    private ImageView errorImage;
    private Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_car_result);

        vehicleType = getIntent().getStringExtra("VEHICLE_TYPE");
        selectedCarModel1 = (CarModel) getIntent().getSerializableExtra("CAR_MODEL_1");
        selectedCarModel2 = (CarModel) getIntent().getSerializableExtra("CAR_MODEL_2");
        selectedCarVariant1 = (CarVariant) getIntent().getSerializableExtra("CAR_VARIANT_1");
        selectedCarVariant2 = (CarVariant) getIntent().getSerializableExtra("CAR_VARIANT_2");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // A static field, so the count runs across instances of this screen for the life of the
        // process. Each creation adds one before the ad test below reads it.
        BaseApplication.COMPARE_CAR_RESULT_SCREEN_VIEW_COUNTER = BaseApplication.COMPARE_CAR_RESULT_SCREEN_VIEW_COUNTER + 1;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container,
                "SMART_BANNER", "YOUR_RESULT_BANNER_AD_UNIT_ID");
        // The interstitial loads on the view whose count equals MIN and on every count divisible
        // by MAX. For example, with MAX equal to 3 that is counts 3, 6 and 9, plus MIN.
        // onBackPressed repeats the same test.
        if (BaseApplication.COMPARE_CAR_RESULT_SCREEN_VIEW_COUNTER == CounterConstants.COMPARE_CAR_RESULT_SCREEN_VIEW_MIN
                || BaseApplication.COMPARE_CAR_RESULT_SCREEN_VIEW_COUNTER % CounterConstants.COMPARE_CAR_RESULT_SCREEN_VIEW_MAX == 0)
            loadInterstitialAd("YOUR_RESULT_INTERSTITIAL_AD_UNIT_ID");

        noInternetConnection = findViewById(R.id.noInternetConnection);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        errorImage = findViewById(R.id.errorImageView);
        btnAction = findViewById(R.id.actionButton);

        // Both views must be found before prepareTabsContent, which configures them. The
        // page-change listener keeps the selected tab in step when the user swipes.
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

        prepareTabsContent();

        if (vehicleType.equalsIgnoreCase("CAR")) {
            TextView tvCarName = findViewById(R.id.tvCarName1);
            TextView tvVariantName = findViewById(R.id.tvVariantName1);
            TextView tvVariantPrice = findViewById(R.id.tvVariantPrice1);

            // If the model name already holds the brand, it is shown as is; otherwise the brand is
            // prefixed. For example, brand "Zeta" and model "Roadster" give "Zeta Roadster", while
            // model "Zeta Roadster" stays unchanged. The check is case-sensitive.
            if (selectedCarModel1.getCarModelName().contains(selectedCarModel1.getBrandName())) {
                tvCarName.setText(selectedCarModel1.getCarModelName());
            } else {
                tvCarName.setText(selectedCarModel1.getBrandName().concat(" ").
                        concat(selectedCarModel1.getCarModelName()));
            }

            tvVariantName.setText(selectedCarVariant1.getVariantName());
            tvVariantPrice.setText(getString(R.string.format_price,
                    selectedCarVariant1.getVariantPrice()));

            TextView tvCarName2 = findViewById(R.id.tvCarName2);
            TextView tvVariantName2 = findViewById(R.id.tvVariantName2);
            TextView tvVariantPrice2 = findViewById(R.id.tvVariantPrice2);

            if (selectedCarModel2.getCarModelName().contains(selectedCarModel2.getBrandName())) {
                tvCarName2.setText(selectedCarModel2.getCarModelName());
            } else {
                tvCarName2.setText(selectedCarModel2.getBrandName().concat(" ").
                        concat(selectedCarModel2.getCarModelName()));
            }

            tvVariantName2.setText(selectedCarVariant2.getVariantName());
            tvVariantPrice2.setText(getString(R.string.format_price,
                    selectedCarVariant2.getVariantPrice()));
        }

        // Called last so the pager and error views exist for whichever state the result selects.
        fetchComparisonResult();
    }

    private void prepareTabsContent() {
        // After a configuration change the pager shows the restored tabs, so those get the data.
        overviewTabFragment = TabPagerAdapter.restoredOr(getSupportFragmentManager(),
                CompareCarOverviewTabFragment.newInstance());

        specificationsTabFragment = TabPagerAdapter.restoredOr(getSupportFragmentManager(),
                CompareCarSpecificationsTabFragment.newInstance());

        featuresTabFragment = TabPagerAdapter.restoredOr(getSupportFragmentManager(),
                CompareCarFeaturesTabFragment.newInstance());

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(overviewTabFragment, getString(R.string.tab_overview));
        adapter.addFragment(specificationsTabFragment, getString(R.string.tab_specification));
        adapter.addFragment(featuresTabFragment, getString(R.string.tab_features));

        // A limit of 3 covers all three pages, so none is destroyed while swiping and each keeps
        // the data published to it.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);

        Utils.apply(this, tabs);
    }

    private void fetchComparisonResult() {
        // When offline, no request is sent and the connection-error panel is shown; its retry
        // button calls this method again.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideUiElements(false, false, "");
            return;
        }

        // Only "CAR" sends a request; for any other type nothing is fetched and no panel state
        // changes.
        if (vehicleType.equalsIgnoreCase("CAR"))
            TaskHandler.newInstance().fetchCarVariantsComparison(this,
                    String.valueOf(selectedCarVariant1.getId()),
                    String.valueOf(selectedCarVariant2.getId()), true,
                    new TaskHandler.ResponseHandler<CompareCarVariantsResponse>() {
                        @Override
                        public void onError(String error) {
                            showOrHideUiElements(true, true, error);
                        }

                        @Override
                        public void onResponse(CompareCarVariantsResponse response) {
                            // Success needs a non-null response, status 200 and non-null data.
                            // Anything else, including a null response, shows the default error
                            // text.
                            if (response != null
                                    && response.getStatusCode() == 200
                                    && response.getData() != null) {
                                showOrHideUiElements(true, false, "");
                                updateComparisonResultUi(response.getData());
                            } else {
                                showOrHideUiElements(true, true, getString(R.string.error_message));
                            }
                        }
                    });
    }

    private void updateComparisonResultUi(CarVariantsComparison comparisonResult) {
        // Saving history is wrapped so any failure is only reported to Crashlytics and the tabs
        // still receive the result.
        try {
            CarComparisonHistoryTableAdapter historyTableAdapter =
                    new CarComparisonHistoryTableAdapter(this);
            CarComparisonHistory comparisonHistory = new CarComparisonHistory();

            comparisonHistory.setVehicleType(vehicleType);

            if (vehicleType.equalsIgnoreCase("CAR")) {
                comparisonHistory.setCarModelXName(selectedCarModel1.getCarModelName());
                comparisonHistory.setCarModelYName(selectedCarModel2.getCarModelName());

                // Models and variants are stored as Gson JSON so
                // CompareCarsActivity.onItemSelected can rebuild them from a history row and rerun
                // the comparison.
                comparisonHistory.setCarModelXData(new Gson().toJson(selectedCarModel1, CarModel.class));
                comparisonHistory.setCarModelYData(new Gson().toJson(selectedCarModel2, CarModel.class));

                comparisonHistory.setCarVariantXName(selectedCarVariant1.getVariantName());
                comparisonHistory.setCarVariantYName(selectedCarVariant2.getVariantName());

                comparisonHistory.setCarVariantXData(new Gson().toJson(selectedCarVariant1, CarVariant.class));
                comparisonHistory.setCarVariantYData(new Gson().toJson(selectedCarVariant2, CarVariant.class));
            }

            historyTableAdapter.insertCarComparisonHistory(comparisonHistory,
                    true);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Each tab receives only its own section of the comparison.
        if (vehicleType.equalsIgnoreCase("CAR")) {
            overviewTabFragment.publishCarData(comparisonResult.getOverview());
            specificationsTabFragment.publishCarData(comparisonResult.getSpecifications());
            featuresTabFragment.publishCarData(comparisonResult.getFeatures());
        }
    }

    /**
     * The flags give three states. resultFetchSuccess false shows the connection-error panel
     * whatever errorOccurred is. True with errorOccurred shows the error panel, with errorMessage
     * or the default text when Utils.isNullOrEmpty holds for it. True without an error hides the
     * panel and shows the tabs and pager. For example, (true, true, "") shows the default error
     * message.
     */
    private void showOrHideUiElements(boolean resultFetchSuccess, boolean errorOccurred, String errorMessage) {
        noInternetConnection.setVisibility(resultFetchSuccess && !errorOccurred ? View.GONE : View.VISIBLE);

        if (!resultFetchSuccess) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            // Both retry buttons rerun the whole fetch, including the network check.
            btnAction.setOnClickListener(v -> fetchComparisonResult());
        } else if (errorOccurred) {
            errorImage.setImageResource(R.drawable.bug);
            txvTitle.setText(getString(R.string.txt_error_title));
            txvSubTitle.setText(Utils.isNullOrEmpty(errorMessage) ?
                    getString(R.string.error_message) : errorMessage);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setOnClickListener(v -> fetchComparisonResult());
        }

        if (resultFetchSuccess && !errorOccurred) {
            tabs.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            tabs.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // If an interstitial is loaded and the counter test from onCreate holds, back shows the ad
        // and the screen stays open; otherwise the activity closes.
        InterstitialAd interstitialAd = getInterstitialAd();
        if (interstitialAd != null && interstitialAd.isLoaded()
                && (BaseApplication.COMPARE_CAR_RESULT_SCREEN_VIEW_COUNTER == CounterConstants.COMPARE_CAR_RESULT_SCREEN_VIEW_MIN
                || BaseApplication.COMPARE_CAR_RESULT_SCREEN_VIEW_COUNTER % CounterConstants.COMPARE_CAR_RESULT_SCREEN_VIEW_MAX == 0))
            interstitialAd.show();
        else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same path as back, so it can also show the interstitial.
        // The method returns true for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else
            super.onOptionsItemSelected(item);

        return true;
    }
}
