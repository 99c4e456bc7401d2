/*
 * Lets the user pick two car variants and opens CompareCarResultActivity with them. Each slot
 * opens ChooseCarVariantActivity with its own request code. onActivityResult stores the returned
 * model and variant in that slot's fields and replaces the slot's empty layout with a filled card.
 * btnCompareListener checks the selection and passes it on under the extra keys the result screen
 * reads. Recent comparisons are read from the history table at creation; tapping one restores its
 * four JSON-stored objects into the selection fields and goes through the same checks.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.ixtadex.carworld.adapters.IRecyclerViewClickListener;
import com.ixtadex.carworld.adapters.RecentCarComparisonHistoryAdapter;
import com.ixtadex.carworld.database.CarComparisonHistoryTableAdapter;
import com.ixtadex.carworld.datamodels.CarComparisonHistory;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.CarVariant;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.CounterConstants;
import com.ixtadex.carworld.utils.Utils;

import java.util.List;

public class CompareCarsActivity extends BaseActivity implements IRecyclerViewClickListener {

    /**
     * layoutCar1/2 are the empty slot prompts; layoutSelectedCar1/2 are the filled cards shown in
     * their place once a variant is chosen.
     */
    private LinearLayout layoutCar1, layoutCar2;
    private LinearLayout layoutSelectedCar1, layoutSelectedCar2;

    /**
     * Holds the recent-comparison list; hidden when no history is returned.
     */
    private CardView cvLastComparison;


    private RecentCarComparisonHistoryAdapter adapter;

    /**
     * The current selection of each slot, null until chosen. onActivityResult and onItemSelected
     * write these fields; btnCompareListener reads them.
     */
    private CarModel selectedModel1, selectedModel2;
    private CarVariant selectedVariant1, selectedVariant2;

    /**
     * The same list given to the adapter, so onItemSelected can look up a tapped position here.
     */
    private List<CarComparisonHistory> historyList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_cars);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView txvTitle = toolbar.findViewById(R.id.action_bar_title);
        txvTitle.setText(getString(R.string.activity_compare_cars));

        // Counted once per creation in a static field shared across instances. The test below
        // loads an interstitial when the count equals MIN or is a multiple of MAX, and
        // onBackPressed applies the same test before showing it.
        BaseApplication.COMPARE_CARS_SCREEN_VIEW_COUNTER = BaseApplication.COMPARE_CARS_SCREEN_VIEW_COUNTER + 1;

        // Two ad units: a smart banner in fragment_container and a medium rectangle in the
        // betweenAd container.
        Constants.initializeBottomAdUnit(this,
                R.id.fragment_container, "SMART_BANNER",
                "YOUR_COMPARE_BANNER_AD_UNIT_ID");
        Constants.initializeBottomAdUnit(this,
                R.id.betweenAd, "MEDIUM_RECTANGLE",
                "YOUR_COMPARE_RECTANGLE_AD_UNIT_ID");

        if (BaseApplication.COMPARE_CARS_SCREEN_VIEW_COUNTER == CounterConstants.COMPARE_CARS_SCREEN_VIEW_MIN
                || BaseApplication.COMPARE_CARS_SCREEN_VIEW_COUNTER % CounterConstants.COMPARE_CARS_SCREEN_VIEW_MAX == 0)
            loadInterstitialAd("YOUR_COMPARE_INTERSTITIAL_AD_UNIT_ID");

        layoutCar1 = findViewById(R.id.layoutCar1);
        layoutCar2 = findViewById(R.id.layoutCar2);
        layoutSelectedCar1 = findViewById(R.id.layoutSelectedCar1);
        layoutSelectedCar2 = findViewById(R.id.layoutSelectedCar2);

        cvLastComparison = findViewById(R.id.cvLastComparison);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        adapter = new RecentCarComparisonHistoryAdapter(this, this);
        adapter.setHasStableIds(true);

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(verticalLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // The request code marks the slot a chosen variant goes to: 121 fills slot 1 and 122 fills
        // slot 2.
        layoutCar1.setOnClickListener(v -> {
            Intent intent = new Intent(CompareCarsActivity.this,
                    ChooseCarVariantActivity.class);
            intent.putExtra("VEHICLE_TYPE", "CAR");
            startActivityForResult(intent, 121);
        });

        layoutCar2.setOnClickListener(v -> {
            Intent intent = new Intent(CompareCarsActivity.this,
                    ChooseCarVariantActivity.class);
            intent.putExtra("VEHICLE_TYPE", "CAR");
            startActivityForResult(intent, 122);
        });


        View btnCompare = findViewById(R.id.btnCompare);
        btnCompare.setOnClickListener(v -> btnCompareListener());

        loadRecentCarComparisonHistories();
    }

    /**
     * Runs only from onCreate, so a comparison the result screen saves appears here only after
     * this activity is created again. A null or empty result hides the card. A non-empty list goes
     * to the adapter and is kept in historyList.
     */
    private void loadRecentCarComparisonHistories() {
        CarComparisonHistoryTableAdapter comparisonHistoryTableAdapter =
                new CarComparisonHistoryTableAdapter(this);

        historyList = comparisonHistoryTableAdapter.getCarComparisonHistoryList("CAR",
                true, 10);

        if (historyList != null && historyList.size() > 0) {
            cvLastComparison.setVisibility(View.VISIBLE);
            adapter.updateListData(historyList);
        } else {
            cvLastComparison.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: both variants present, variants different by CarVariant.equals, network
     * available. The first failing check shows its toast and nothing starts. If all pass, the four
     * objects go out under the keys CompareCarResultActivity reads.
     */
    private void btnCompareListener() {
        if (selectedVariant1 == null || selectedVariant2 == null) {
            ToastHelper.showToast(CompareCarsActivity.this,
                    getString(R.string.txt_error_variant_missing),
                    true);
            return;
        }

        if (selectedVariant1.equals(selectedVariant2)) {
            ToastHelper.showToast(CompareCarsActivity.this,
                    getString(R.string.txt_error_same_variant),
                    true);
            return;
        }

        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(CompareCarsActivity.this,
                    getString(R.string.no_network_message),
                    true);
            return;
        }

        Intent intent = new Intent(CompareCarsActivity.this,
                CompareCarResultActivity.class);
        intent.putExtra("VEHICLE_TYPE", "CAR");
        intent.putExtra("CAR_MODEL_1", selectedModel1);
        intent.putExtra("CAR_VARIANT_1", selectedVariant1);
        intent.putExtra("CAR_MODEL_2", selectedModel2);
        intent.putExtra("CAR_VARIANT_2", selectedVariant2);
        startActivity(intent);
    }

    @Override
    public void onItemSelected(int id) {
        if (historyList != null && historyList.size() > 0 && id < historyList.size()) {
            CarComparisonHistory comparisonHistory = historyList.get(id);
            if (comparisonHistory != null) {
                selectedModel1 =
                        new Gson().fromJson(comparisonHistory.getCarModelXData(), CarModel.class);
                selectedModel2 =
                        new Gson().fromJson(comparisonHistory.getCarModelYData(), CarModel.class);
                selectedVariant1 =
                        new Gson().fromJson(comparisonHistory.getCarVariantXData(), CarVariant.class);
                selectedVariant2 =
                        new Gson().fromJson(comparisonHistory.getCarVariantYData(), CarVariant.class);

                btnCompareListener();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 carries a pick; any other code, such as a cancelled chooser, leaves
        // both slots unchanged.
        if (resultCode != 100) return;

        if (requestCode == 121 && data.hasExtra("CAR_VARIANT")) {
            // On the first pick the other slot is still null, and equals(null) is false, so the
            // pick is accepted. A variant equal to the one in the other slot is refused with a
            // toast before the slot and its card are updated.
            CarVariant variant = (CarVariant) data.getSerializableExtra("CAR_VARIANT");
            if (variant.equals(selectedVariant2)) {
                ToastHelper.showToast(CompareCarsActivity.this,
                        getString(R.string.txt_error_same_variant),
                        true);
                return;
            }

            selectedModel1 = (CarModel) data.getSerializableExtra("CAR_MODEL");
            selectedVariant1 = variant;

            // Replaces slot 1's empty prompt with its filled card.
            layoutCar1.setVisibility(View.GONE);
            layoutSelectedCar1.setVisibility(View.VISIBLE);

            ImageView ivCar = findViewById(R.id.ivCar1);
            TextView tvCarName = findViewById(R.id.tvCarName1);
            TextView tvVariantName = findViewById(R.id.tvVariantName1);
            TextView tvVariantPrice = findViewById(R.id.tvVariantPrice1);

            // The brand prefix is added only when the model name does not already contain the
            // brand, with a case-sensitive check.
            if (selectedModel1.getCarModelName().contains(selectedModel1.getBrandName())) {
                tvCarName.setText(selectedModel1.getCarModelName());
            } else {
                tvCarName.setText(selectedModel1.getBrandName().concat(" ").
                        concat(selectedModel1.getCarModelName()));
            }

            tvVariantName.setText(selectedVariant1.getVariantName());
            tvVariantPrice.setText(getString(R.string.format_price,
                    selectedVariant1.getVariantPrice()));

            // With no image URL Picasso is not called and the view keeps its current drawable; a
            // failed load shows the default car icon. FIT_XY stretches the image to the view's
            // bounds.
            if (!Utils.isNullOrEmpty(selectedModel1.getImageUrl()))
                Picasso.with(getApplicationContext())
                        .load(selectedModel1.getImageUrl())
                        .placeholder(R.drawable.ic_default_car)
                        .error(R.drawable.ic_default_car)
                        .into(ivCar);
            ivCar.setScaleType(ImageView.ScaleType.FIT_XY);

            // Tapping the car image reopens the chooser with code 121, so a new pick replaces slot
            // 1 and is again checked against slot 2.
            ivCar.setOnClickListener(v -> {
                Intent intent = new Intent(CompareCarsActivity.this,
                        ChooseCarVariantActivity.class);
                intent.putExtra("VEHICLE_TYPE", "CAR");
                startActivityForResult(intent, 121);
            });

        } else if (requestCode == 122
                && data.hasExtra("CAR_VARIANT")) {
            // This mirrors slot 1 with the roles swapped: the pick is refused when it equals slot
            // 1's variant.
            CarVariant variant = (CarVariant) data.getSerializableExtra("CAR_VARIANT");
            if (variant.equals(selectedVariant1)) {
                ToastHelper.showToast(CompareCarsActivity.this,
                        getString(R.string.txt_error_same_variant),
                        true);
                return;
            }

            selectedModel2 = (CarModel) data.getSerializableExtra("CAR_MODEL");
            selectedVariant2 = variant;

            layoutCar2.setVisibility(View.GONE);
            layoutSelectedCar2.setVisibility(View.VISIBLE);

            ImageView ivCar = findViewById(R.id.ivCar2);
            TextView tvCarName = findViewById(R.id.tvCarName2);
            TextView tvVariantName = findViewById(R.id.tvVariantName2);
            TextView tvVariantPrice = findViewById(R.id.tvVariantPrice2);

            if (selectedModel2.getCarModelName().contains(selectedModel2.getBrandName())) {
                tvCarName.setText(selectedModel2.getCarModelName());
            } else {
                tvCarName.setText(selectedModel2.getBrandName().concat(" ").
                        concat(selectedModel2.getCarModelName()));
            }

            tvVariantName.setText(selectedVariant2.getVariantName());
            tvVariantPrice.setText(getString(R.string.format_price,
                    selectedVariant2.getVariantPrice()));

            if (!Utils.isNullOrEmpty(selectedModel2.getImageUrl()))
                Picasso.with(getApplicationContext())
                        .load(selectedModel2.getImageUrl())
                        .placeholder(R.drawable.ic_default_car)
                        .error(R.drawable.ic_default_car)
                        .into(ivCar);
            ivCar.setScaleType(ImageView.ScaleType.FIT_XY);

            // Reopens the chooser with code 122, so a new pick replaces slot 2.
            ivCar.setOnClickListener(v -> {
                Intent intent = new Intent(CompareCarsActivity.this,
                        ChooseCarVariantActivity.class);
                intent.putExtra("VEHICLE_TYPE", "CAR");
                startActivityForResult(intent, 122);
            });
        }
    }

    @Override
    public void onBackPressed() {
        // If an interstitial is loaded and the counter test from onCreate holds, back shows the ad
        // and this screen stays open; otherwise it closes.
        InterstitialAd interstitialAd = getInterstitialAd();
        if (interstitialAd != null && interstitialAd.isLoaded()
                && (BaseApplication.COMPARE_CARS_SCREEN_VIEW_COUNTER == CounterConstants.COMPARE_CARS_SCREEN_VIEW_MIN
                || BaseApplication.COMPARE_CARS_SCREEN_VIEW_COUNTER % CounterConstants.COMPARE_CARS_SCREEN_VIEW_MAX == 0))
            interstitialAd.show();
        else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it follows the same ad rule. The method
        // returns true for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else
            super.onOptionsItemSelected(item);

        return true;
    }
}
