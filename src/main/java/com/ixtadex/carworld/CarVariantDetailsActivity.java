/*
 * Shows one car variant's details in three swipeable tabs, with a title built from the model and
 * variant passed in the intent. onCreate sets up the toolbar, the banner and a counter-gated
 * interstitial ad, links the pager to the tab strip and then calls fetchData. fetchData either
 * goes straight to the error tabs when offline or requests details for the variant id. Its
 * callback stores a good response in mResponse before prepareTabsContent reads it to build the
 * pager. Back navigation reuses the same counter test to show a loaded interstitial instead of
 * leaving the screen.
 */
package com.ixtadex.carworld;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.ixtadex.carworld.adapters.TabPagerAdapter;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.CarVariant;
import com.ixtadex.carworld.datamodels.CarVariantDetailsResponse;
import com.ixtadex.carworld.fragments.FeaturesTabFragment;
import com.ixtadex.carworld.fragments.OverviewTabFragment;
import com.ixtadex.carworld.fragments.SpecificationsTabFragment;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.CounterConstants;
import com.ixtadex.carworld.utils.Utils;

public class CarVariantDetailsActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate and may be null; in that case the title falls back to the
     * generic screen title and the request uses id "0".
     */
    private CarVariant carVariant;

    //UI References
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set only by a successful response and read only in the success branch of prepareTabsContent,
     * so that branch never runs before it is assigned.
     */
    private CarVariantDetailsResponse mResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_variant_details);

        // Both extras are cast without checks; a missing extra gives null, which the title code
        // below handles.
        carVariant = (CarVariant) getIntent().getSerializableExtra("CAR_VARIANT");
        CarModel carModel = (CarModel) getIntent().getSerializableExtra("CAR_MODEL");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The title is formatted from both names only when both objects arrived; otherwise the
        // generic screen title is used.
        if (carModel != null && carVariant != null)
            ((TextView)toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.format_variant_name, carModel.getCarModelName(), carVariant.getVariantName()));
        else
            ((TextView)toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_car_variant_details);

        //-------InterstitialAd Ad--------START--///
        BaseApplication.CAR_VARIANT_DETAILS_SCREEN_VIEW_COUNTER++;

        //Banner Ad
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "SMART_BANNER", "BANNER_AD_UNIT_ID_PLACEHOLDER");

        //Interstitial Ad
        if(BaseApplication.CAR_VARIANT_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_VARIANT_DETAILS_SCREEN_VIEW_MIN || (BaseApplication.CAR_VARIANT_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_VARIANT_DETAILS_SCREEN_VIEW_MAX == 0)){
            // The counter was incremented just above, so the first visit counts as 1. The ad loads
            // when the count equals the minimum or is a multiple of the maximum; if those were 2
            // and 5, visits 2, 5, 10 and 15 would load it.
            loadInterstitialAd("INTERSTITIAL_AD_UNIT_ID_PLACEHOLDER");
        }
        //-------InterstitialAd Ad--------END--///

        //Find References
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        // Makes the tab selection follow swipes; the reverse link is made by setupWithViewPager
        // once the adapter exists.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

       // The tabs are built only when fetchData or its callback calls prepareTabsContent, so the
       // pager has no adapter until then.
       fetchData();
    }

    //Create tabs and put items on ViewPager
    private void prepareTabsContent(boolean isResponseSuccess, boolean isDataAvailable){
        //Create new fragment object, or take the restored one that the pager shows after a rotation
        OverviewTabFragment overviewTabFragment = TabPagerAdapter.restoredOr(getSupportFragmentManager(), OverviewTabFragment.newInstance());
        SpecificationsTabFragment specificationsTabFragment = TabPagerAdapter.restoredOr(getSupportFragmentManager(), SpecificationsTabFragment.newInstance());
        FeaturesTabFragment featuresTabFragment = TabPagerAdapter.restoredOr(getSupportFragmentManager(), FeaturesTabFragment.newInstance());

        // A false isResponseSuccess means offline, and true with false isDataAvailable means an
        // error or an unusable reply. Both end in the else branch, so only the pair (true, true)
        // builds tabs with data.
        if(isResponseSuccess && isDataAvailable){

            //Initialize TabPagerAdapter.
            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

            //Attach fragments to the ViewPager
            int offScreenPageLimit = 0;
            // The Overview tab is added only for non-empty overview data, while the other two
            // always are. The page limit counts the added tabs: 3 with an overview and 2 without,
            // so every tab stays alive once created.
            if(mResponse.getDetails().getOverview() != null && !mResponse.getDetails().getOverview().isEmpty()) {
                pagerAdapter.addFragment(overviewTabFragment, getString(R.string.tab_overview));
                offScreenPageLimit += 1;
            }
            //Attach fragments to the ViewPager
            pagerAdapter.addFragment(specificationsTabFragment, getString(R.string.tab_specification));
            offScreenPageLimit += 1;
            //Attach fragments to the ViewPager
            pagerAdapter.addFragment(featuresTabFragment, getString(R.string.tab_features));
            offScreenPageLimit += 1;

            //Set the adapter on ViewPager
            viewPager.setOffscreenPageLimit(offScreenPageLimit);
            // Fragments were added in display order, so the tabs read Overview, Specifications,
            // Features, with Overview dropped when it has no data.
            viewPager.setAdapter(pagerAdapter);

            // The same overview test guards both overview calls, so a fragment left out of the
            // adapter gets no flags and no data.
            if(mResponse.getDetails().getOverview() != null && !mResponse.getDetails().getOverview().isEmpty())
                overviewTabFragment.noDataAvailable(true, true);
            specificationsTabFragment.noDataAvailable(true, true);
            featuresTabFragment.noDataAvailable(true, true);

            if(mResponse.getDetails().getOverview() != null && !mResponse.getDetails().getOverview().isEmpty())
                overviewTabFragment.publishData(mResponse.getDetails().getOverview());
            // Specifications and features are passed straight from the response, without the null
            // or empty check used for the overview.
            specificationsTabFragment.publishData(mResponse.getDetails().getSpecifications());
            featuresTabFragment.publishData(mResponse.getDetails().getFeatures());


        }else{

            //Initialize TabPagerAdapter.
            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

            //Attach fragments to the ViewPager
            pagerAdapter.addFragment(overviewTabFragment, getString(R.string.tab_overview));

            //Attach fragments to the ViewPager
            pagerAdapter.addFragment(specificationsTabFragment, getString(R.string.tab_specification));

            //Attach fragments to the ViewPager
            pagerAdapter.addFragment(featuresTabFragment, getString(R.string.tab_features));

            // All three fragments receive the same (false,false) flags, whether the cause was a
            // lost connection or a bad response. The flags go first: setAdapter may create the
            // fragments' views at once, and they read the flags only then.
            overviewTabFragment.noDataAvailable(false, false);
            specificationsTabFragment.noDataAvailable(false, false);
            featuresTabFragment.noDataAvailable(false, false);

            //Set the adapter on ViewPager
            viewPager.setOffscreenPageLimit(3);
            // All three tabs are shown in this branch, so the limit is fixed at 3.
            viewPager.setAdapter(pagerAdapter);

        }

        // Now setup tabLayout with ViewPager
        tabLayout.setupWithViewPager(viewPager);
        // Do any apply settings for tabLayout
        Utils.apply(this, tabLayout);
    }

    /**
     * When offline it goes straight to the error tabs and sends no request. Otherwise the callback
     * always ends in prepareTabsContent, either with data or with (true, false).
     */
    private void fetchData(){

        //No network connection
        if(!Utils.isNetworkConnected(this)){
            prepareTabsContent(false, false);
            return;
        }

        //Make API Request
        String variantId = carVariant != null ? String.valueOf(carVariant.getId()) : "0";

        TaskHandler.newInstance().fetchCarVariantDetails(this, variantId, true, new TaskHandler.ResponseHandler<CarVariantDetailsResponse>() {
            @Override
            public void onError(String error) {
                // A request error takes the same path as a rejected response.
                prepareTabsContent(true, false);
            }

            @Override
            public void onResponse(CarVariantDetailsResponse response) {
                // A response counts only with status 200 and a non-null details object. It is
                // stored before the call because prepareTabsContent reads mResponse, not its
                // arguments.
                if(response != null && response.getStatusCode() == 200 && response.getDetails() != null){
                    mResponse = response;
                    prepareTabsContent(true, true);
                }else{
                    prepareTabsContent(true, false);
                }
            }
        });
    }

    @Override
    public void onBackPressed(){
        InterstitialAd interstitialAd = getInterstitialAd();
        // The counter does not change after onCreate, so this test gives the same result as the
        // one that chose to load the ad. When the ad shows, this press does not leave the screen.
        if (interstitialAd != null && interstitialAd.isLoaded() && (BaseApplication.CAR_VARIANT_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_VARIANT_DETAILS_SCREEN_VIEW_MIN || (BaseApplication.CAR_VARIANT_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_VARIANT_DETAILS_SCREEN_VIEW_MAX == 0))) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar up arrow goes through onBackPressed so it gets the same ad check; returning
        // true reports every item as handled.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        else
            super.onOptionsItemSelected(item);
        return true;
    }

}
