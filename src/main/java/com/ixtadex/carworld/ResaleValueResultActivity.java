/*
 * Shows the resale valuation passed in as a serialized "RESPONSE" extra. It sets a year/model
 * toolbar title, shows or hides one detail card per selected field, and shows a price range that
 * the user picks with four condition tabs. onCreate sorts the response's price valuations into
 * four fields by condition, and each tab's click listener restyles the tabs and passes its field
 * to updatePriceRange. A shared screen-view counter in BaseApplication is bumped on every create.
 * It decides both whether onCreate loads an interstitial and whether onBackPressed shows it, so
 * the two checks must keep the same rule.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.InterstitialAd;
import com.ixtadex.carworld.datamodels.VehicleValuationData;
import com.ixtadex.carworld.datamodels.VehicleValuationDataResponse;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.Utils;

public class ResaleValueResultActivity extends BaseActivity {

    /**
     * Set only by the condition loop in onCreate; a field stays null when no valuation carries its
     * condition, and updatePriceRange then shows a zero placeholder range.
     */
    private VehicleValuationData fairPriceRange;
    private VehicleValuationData goodPriceRange;
    private VehicleValuationData veryGoodPriceRange;
    private VehicleValuationData excellentPriceRange;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resale_value_result);

        final VehicleValuationDataResponse response = (VehicleValuationDataResponse) getIntent().getSerializableExtra("RESPONSE");
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The title falls back to the generic screen name unless the response exists and has both
        // a selected year and a selected model.
        if (response != null && response.getData().getSelectedModel() != null && response.getData().getSelectedYear() != null)
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.format_year_model, response.getData().getSelectedYear().getYear(),
                    response.getData().getSelectedModel().getModelName()));
        else
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_resale_value_result);


        // Incremented each time onCreate runs, including when the activity is recreated. For
        // example, counts 2, 5, 10 and 15 load an interstitial, while 1, 3, 4 and 6 do not.
        BaseApplication.RESALE_VALUE_RESULT_SCREEN_VIEW_COUNTER += 1;
        // Two banner slots are filled: a smart banner in the bottom container here, and a medium
        // rectangle in the betweenAd slot below.
        Constants.initializeBottomAdUnit(ResaleValueResultActivity.this, R.id.fragment_container, "SMART_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        // Interstitial only on the 2nd visit and every 5th visit
        if (BaseApplication.RESALE_VALUE_RESULT_SCREEN_VIEW_COUNTER == 2 || BaseApplication.RESALE_VALUE_RESULT_SCREEN_VIEW_COUNTER % 5 == 0)
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");

        Constants.initializeBottomAdUnit(ResaleValueResultActivity.this, R.id.betweenAd, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");

        final TextView brandValue = findViewById(R.id.brandValue);
        final TextView modelValue = findViewById(R.id.modelValue);
        final TextView yearValue = findViewById(R.id.yearValue);
        final TextView variantValue = findViewById(R.id.variantValue);
        final TextView kmDrivenValue = findViewById(R.id.kmDrivenValue);


        // Each detail card is shown only when its selection is present; otherwise it is set to
        // GONE so it takes no space in the layout.
        if (response.getData().getSelectedBrand() != null) {
            findViewById(R.id.cvBrand).setVisibility(View.VISIBLE);
            brandValue.setText(response.getData().getSelectedBrand().getBrandName());
        } else
            findViewById(R.id.cvBrand).setVisibility(View.GONE);
        if (response.getData().getSelectedModel() != null) {
            findViewById(R.id.cvModel).setVisibility(View.VISIBLE);
            modelValue.setText(response.getData().getSelectedModel().getModelName());
        } else
            findViewById(R.id.cvModel).setVisibility(View.GONE);
        if (response.getData().getSelectedYear() != null) {
            findViewById(R.id.cvYear).setVisibility(View.VISIBLE);
            yearValue.setText(response.getData().getSelectedYear().getYear());
        } else
            findViewById(R.id.cvYear).setVisibility(View.GONE);
        if (response.getData().getSelectedVariant() != null) {
            findViewById(R.id.cvVariant).setVisibility(View.VISIBLE);
            variantValue.setText(response.getData().getSelectedVariant().getVariantName());
        } else
            findViewById(R.id.cvVariant).setVisibility(View.GONE);
        if (response.getData().getSelectedKmDriven() != null) {
            findViewById(R.id.cvKmDriven).setVisibility(View.VISIBLE);
            // Only the text before the first hyphen is shown, so "10000-20000" becomes "10000"
            // inside the format string; a value with no hyphen is kept whole.
            kmDrivenValue.setText(getString(R.string.format_kms_driven, response.getData().getSelectedKmDriven().getKmDriven().split("-")[0]));
        } else
            findViewById(R.id.cvKmDriven).setVisibility(View.GONE);


        // When the valuation list is null, this whole block is skipped: the tabs get no listeners
        // and the range text keeps its layout default.
        if (response.getData().getPriceValuations() != null) {
            for (VehicleValuationData valuationData : response.getData().getPriceValuations()) {
                // Matching ignores case. Any condition other than FAIR, GOOD or VERY_GOOD,
                // including an unknown one, lands in excellentPriceRange, and if a condition
                // repeats, the later entry wins.
                if (valuationData.getCondition().equalsIgnoreCase("FAIR"))
                    fairPriceRange = valuationData;
                else if (valuationData.getCondition().equalsIgnoreCase("GOOD"))
                    goodPriceRange = valuationData;
                else if (valuationData.getCondition().equalsIgnoreCase("VERY_GOOD"))
                    veryGoodPriceRange = valuationData;
                else
                    excellentPriceRange = valuationData;
            }

            final TextView txvExpectedValueRange = findViewById(R.id.txvExpectedValueRange);
            // The tab with id poor maps to fairPriceRange.
            final TextView poor = findViewById(R.id.poor);
            final TextView good = findViewById(R.id.good);
            final TextView veryGood = findViewById(R.id.very_good);
            final TextView excellent = findViewById(R.id.excellent);

            // The very-good range is shown first, before any tab is tapped.
            updatePriceRange(txvExpectedValueRange, veryGoodPriceRange);

            // Each tab listener highlights its own tab in colorPrimaryDark with white text, resets
            // the other three to grey, and then shows its matching range, so only one tab looks
            // selected at a time.
            poor.setOnClickListener(v -> {
                poor.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.colorPrimaryDark));
                poor.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.colorWhite));
                good.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                good.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));
                veryGood.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                veryGood.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));
                excellent.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                excellent.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));
                updatePriceRange(txvExpectedValueRange, fairPriceRange);
            });
            good.setOnClickListener(v -> {
                poor.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                poor.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));
                good.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.colorPrimaryDark));
                good.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.colorWhite));
                veryGood.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                veryGood.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));
                excellent.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                excellent.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));
                updatePriceRange(txvExpectedValueRange, goodPriceRange);
            });
            veryGood.setOnClickListener(v -> {
                poor.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                poor.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));
                good.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                good.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));
                veryGood.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.colorPrimaryDark));
                veryGood.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.colorWhite));
                excellent.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                excellent.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));
                updatePriceRange(txvExpectedValueRange, veryGoodPriceRange);
            });
            excellent.setOnClickListener(v -> {
                poor.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                poor.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));
                good.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                good.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));
                veryGood.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                veryGood.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));
                excellent.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.colorPrimaryDark));
                excellent.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.colorWhite));
                updatePriceRange(txvExpectedValueRange, excellentPriceRange);
            });
        }

        findViewById(R.id.tvValuateCon).setVisibility(View.VISIBLE);
        // Logs the sell-button event before opening SellCarActivity; this screen stays on the back
        // stack under it.
        findViewById(R.id.btnSell).setOnClickListener(v -> {
            GlobalTracker.from(ResaleValueResultActivity.this).sendSelectButtonEvent("SELL_MY_CAR");
            startActivity(new Intent(ResaleValueResultActivity.this, SellCarActivity.class));
        });

    }

    /**
     * Builds "min - max **" from two spans: the minimum with its dash in one colour and the
     * maximum with the asterisks in green. A null range gives "0 - 0 *" with a single asterisk
     * instead.
     */
    private void updatePriceRange(final TextView txvExpectedValueRange, final VehicleValuationData priceRange) {
        if (priceRange != null) {
            // The " - " separator is appended to the minimum part, so it takes the minimum's
            // colour.
            final String prfx = getString(R.string.format_price, Utils.formatPrice(priceRange.getMinValue())).concat(" - ");
            final String sfx = getString(R.string.format_price, Utils.formatPrice(priceRange.getMaxValue())).concat(" **");
            final SpannableString span1 = SpannableString.valueOf(prfx);
            span1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.value_checker_back)), 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final SpannableString span2 = SpannableString.valueOf(sfx);
            span2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.colorTextGreen)), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // TextUtils.concat keeps each part's colour span in the combined text.
            txvExpectedValueRange.setText(TextUtils.concat(span1, span2));
        } else {
            // The literal "0" is passed straight into the price format, without going through
            // Utils.formatPrice.
            final String prfx = getString(R.string.format_price, "0").concat(" - ");
            final String sfx = getString(R.string.format_price, "0").concat(" *");
            final SpannableString span1 = SpannableString.valueOf(prfx);
            span1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.value_checker_back)), 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final SpannableString span2 = SpannableString.valueOf(sfx);
            span2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.colorTextGreen)), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txvExpectedValueRange.setText(TextUtils.concat(span1, span2));
        }
    }


    @Override
    public void onBackPressed() {
        // Shows the interstitial instead of leaving only when it has loaded and the counter
        // matches the same rule used in onCreate; in that case this back press does not close the
        // screen.
        final InterstitialAd interstitialAd = getInterstitialAd();
        if (interstitialAd != null && interstitialAd.isLoaded()
                && (BaseApplication.RESALE_VALUE_RESULT_SCREEN_VIEW_COUNTER == 2 || BaseApplication.RESALE_VALUE_RESULT_SCREEN_VIEW_COUNTER % 5 == 0)) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button goes through onBackPressed, so it follows the same interstitial
        // rule. The method returns true for every item, even ones the superclass did not handle.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }

        return true;
    }
}
