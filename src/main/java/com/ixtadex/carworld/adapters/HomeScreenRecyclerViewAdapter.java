/*
 * Builds a vertically stacked home screen in which each row is one section chosen by an integer
 * code from viewTypeList, and fills every section from the single CarFrontDataResponse given at
 * construction. onCreateViewHolder maps each code to a layout and a holder class. onBindViewHolder
 * then dispatches on the holder class to fill nested RecyclerViews through
 * CommonWidgetRecyclerViewAdapter, load an ad, build a tab pager of budget fragments, or drive the
 * fuel price card. The fuel price card keeps its state in preferences (selected city, last fetch
 * time, last response) and keeps its holder in a field so that onActivityResult can refresh it
 * after the city picker returns. Because startActivityForResult delivers results to the activity,
 * that refresh only runs if the hosting activity passes its results to onActivityResult.
 */
package com.ixtadex.carworld.adapters;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.synnapps.carouselview.CarouselView;
import com.ixtadex.carworld.CarBrandsActivity;
import com.ixtadex.carworld.FuelCitySearchingActivity;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.CarFrontDataResponse;
import com.ixtadex.carworld.datamodels.CarsByBudget;
import com.ixtadex.carworld.datamodels.CarsByBudgetTab;
import com.ixtadex.carworld.datamodels.FuelCity;
import com.ixtadex.carworld.datamodels.FuelCityResponse;
import com.ixtadex.carworld.datamodels.FuelPricesResponse;
import com.ixtadex.carworld.datamodels.FuelStateCities;
import com.ixtadex.carworld.datamodels.TopBottomCategory;
import com.ixtadex.carworld.fragments.CarsByBudgetTabFragment;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Class HomeScreenRecyclerViewAdapter populates the home screen sections, one view type per section.
 */
public class HomeScreenRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Activity used to inflate rows, start other screens, show toasts and supply the support
     * fragment manager for the budget tab pager.
     */
    AppCompatActivity context;
    /**
     * Row codes in display order. Its size is the row count, and each entry is returned unchanged
     * as that row's view type, so an entry not handled in onCreateViewHolder gets the top category
     * layout.
     */
    List<Integer> viewTypeList;
    /**
     * Read on every bind rather than copied into the holders, so each section shows what this
     * object holds at the moment its row binds.
     */
    CarFrontDataResponse frontDataResponse;
    /**
     * Last bound fuel price holder, null until that row has bound once. onActivityResult uses it
     * to reload prices for a newly picked city.
     */
    private FuelPriceItemViewHolder fuelPriceItemHolder;

    public HomeScreenRecyclerViewAdapter(AppCompatActivity context, List<Integer> viewTypeList, CarFrontDataResponse frontDataResponse) {
        this.context = context;
        this.viewTypeList = viewTypeList;
        this.frontDataResponse = frontDataResponse;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes 2, 6 and 10 all build the advertisement holder. Codes 1 and 4 inflate the same
        // layout but use different holder classes, so onBindViewHolder can tell top categories
        // from bottom categories.
        if (viewType == 1) {
            return new TopCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_bottom_categories, parent, false));
        } else if (viewType == 2) {
            return new AdvertisementItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_advertisement, parent, false));
        } else if (viewType == 3) {
            return new PopularBrandItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_popular_brands, parent, false));
        } else if (viewType == 4) {
            return new BottomCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_bottom_categories, parent, false));
        } else if (viewType == 5) {
            return new PopularNewCarItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_popular_new_cars, parent, false));
        } else if (viewType == 6) {
            return new AdvertisementItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_advertisement, parent, false));
        } else if (viewType == 7) {
            return new TrustedUsedCarItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_trusted_used_cars, parent, false));
        } else if (viewType == 8) {
            return new FuelPriceItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_fuel_price, parent, false));
        } else if (viewType == 9) {
            return new LatestCarItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_latest_cars, parent, false));
        } else if (viewType == 10) {
            return new AdvertisementItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_advertisement, parent, false));
        } else if (viewType == 11) {
            return new ExtraCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_car_info_options, parent, false));
        } else if (viewType == 13) {
            return new BannerItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_banners, parent, false));
        }
        // Any other code, 12 for example, falls back to a top category row.
        return new TopCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_bottom_categories, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not by position, so the section a row shows is fixed by the
        // holder built in onCreateViewHolder. Each branch creates a fresh layout manager and inner
        // adapter on every bind, which replaces whatever a recycled holder carried before.
        if (holder instanceof TopCategoryItemViewHolder) {
            final TopCategoryItemViewHolder itemHolder = (TopCategoryItemViewHolder) holder;
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            CommonWidgetRecyclerViewAdapter categoryRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, "TOP_CATEGORY");
            itemHolder.recyclerView.setAdapter(categoryRecyclerViewAdapter);
            List<TopBottomCategory> topCategories = new ArrayList<>();
            // Keeps only entries whose tag is one of five names, compared ignoring case, in the
            // order the response lists them. Null entries are skipped and other tags are dropped,
            // so tags NEW_CARS, FOO, null, SELL_CAR give a two-item list.
            for (TopBottomCategory category : frontDataResponse.getData().getTopCategories()) {
                if (category == null) {
                    continue;
                } else if (category.getCategoryTag().equalsIgnoreCase("NEW_CARS")) {
                    topCategories.add(category);
                } else if (category.getCategoryTag().equalsIgnoreCase("USED_CARS")) {
                    topCategories.add(category);
                } else if (category.getCategoryTag().equalsIgnoreCase("SELL_CAR")) {
                    topCategories.add(category);
                } else if (category.getCategoryTag().equalsIgnoreCase("COMPARE_CARS")) {
                    topCategories.add(category);
                } else if (category.getCategoryTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR")) {
                    topCategories.add(category);
                }
            }
            categoryRecyclerViewAdapter.updateTopCategories(topCategories);
        } else if (holder instanceof BottomCategoryItemViewHolder) {
            final BottomCategoryItemViewHolder itemHolder = (BottomCategoryItemViewHolder) holder;
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            CommonWidgetRecyclerViewAdapter categoryRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, "BOTTOM_CATEGORY");
            itemHolder.recyclerView.setAdapter(categoryRecyclerViewAdapter);
            List<TopBottomCategory> bottomCategories = new ArrayList<>();
            // Same filtering as the top section, with a different set of four allowed tags.
            for (TopBottomCategory category : frontDataResponse.getData().getBottomCategories()) {
                if (category == null) {
                    continue;
                } else if (category.getCategoryTag().equalsIgnoreCase("COMPARE_CARS")) {
                    bottomCategories.add(category);
                } else if (category.getCategoryTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR")) {
                    bottomCategories.add(category);
                } else if (category.getCategoryTag().equalsIgnoreCase("DRIVING_SCHOOLS")) {
                    bottomCategories.add(category);
                } else if (category.getCategoryTag().equalsIgnoreCase("VEHICLE_OWNER_DETAILS") && !Utils.isNullOrEmpty(category.getLink())) {
                    bottomCategories.add(category);
                }
            }
            categoryRecyclerViewAdapter.updateBottomCategories(bottomCategories);
        } else if (holder instanceof ExtraCategoryItemViewHolder) {
            final ExtraCategoryItemViewHolder itemHolder = (ExtraCategoryItemViewHolder) holder;
            // Extra categories scroll horizontally, unlike the two vertical category lists above.
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            CommonWidgetRecyclerViewAdapter categoryRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, "EXTRA_CATEGORY");
            itemHolder.recyclerView.setAdapter(categoryRecyclerViewAdapter);
            List<TopBottomCategory> extraCategories = new ArrayList<>();
            // Allows three tags. Null entries are skipped and other tags are dropped, as in the
            // lists above.
            for (TopBottomCategory category : frontDataResponse.getData().getExtraCategories()) {
                if (category == null) {
                    continue;
                } else if (category.getCategoryTag().equalsIgnoreCase("CAR_SERVICE_CENTERS")) {
                    extraCategories.add(category);
                } else if (category.getCategoryTag().equalsIgnoreCase("CAR_ACCESSORIES")) {
                    extraCategories.add(category);
                } else if (category.getCategoryTag().equalsIgnoreCase("CAR_DEALERS")) {
                    extraCategories.add(category);
                }
            }
            categoryRecyclerViewAdapter.updateExtraCategories(extraCategories);
        } else if (holder instanceof AdvertisementItemViewHolder) {
            final AdvertisementItemViewHolder itemHolder = (AdvertisementItemViewHolder) holder;
            // A new AdView is built on every bind and stays GONE until onAdLoaded fires. A failed
            // load therefore leaves the ad hidden, and the only effect is a log line with the
            // error code.
            final AdView adView = new AdView(context);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setVisibility(View.GONE);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    if (error != null) {
                        Log.i(HomeScreenRecyclerViewAdapter.class.getSimpleName(), "onAdFailedToLoad errorCode: " + error.getCode());
                    }
                }

                @Override
                public void onAdLoaded() {
                    // The ad, its card container and its frame are revealed together, and only
                    // once an ad has actually arrived.
                    adView.setVisibility(View.VISIBLE);
                    itemHolder.betweenAdContainer.setVisibility(View.VISIBLE);
                    itemHolder.betweenAd.setVisibility(View.VISIBLE);
                }
            });
            // A recycled row drops the ad of its earlier bind.
            itemHolder.betweenAd.removeAllViews();
            itemHolder.betweenAd.addView(adView);
        } else if (holder instanceof PopularBrandItemViewHolder) {
            final PopularBrandItemViewHolder itemHolder = (PopularBrandItemViewHolder) holder;
            // Records a select-button event before opening the full brand list screen.
            itemHolder.txvViewAll.setOnClickListener(v -> {
                GlobalTracker.from(context).sendSelectButtonEvent("VIEW_ALL_BRANDS");
                Intent intent = new Intent(context, CarBrandsActivity.class);
                context.startActivity(intent);
            });
            // Popular brands are laid out four per grid row.
            itemHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            CommonWidgetRecyclerViewAdapter popularBrandRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, "POPULAR_BRAND");
            itemHolder.recyclerView.setAdapter(popularBrandRecyclerViewAdapter);
            popularBrandRecyclerViewAdapter.updatePopularBrands(frontDataResponse.getData().getPopularBrands());
        } else if (holder instanceof PopularNewCarItemViewHolder) {
            final PopularNewCarItemViewHolder itemHolder = (PopularNewCarItemViewHolder) holder;
            // The header title and every tab come from one budget block. Each tab becomes a
            // CarsByBudgetTabFragment titled with that tab's own title, and the activity's support
            // fragment manager hosts it.
            CarsByBudget popularNewCarsByBudget = frontDataResponse.getData().getPopularNewCarsByBudget();
            itemHolder.txvHeader.setText(popularNewCarsByBudget.getTitle());
            TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(context.getSupportFragmentManager());
            // After the loop, index equals the number of tabs added, for example 3 for three
            // budget tabs, and that count becomes the offscreen page limit.
            int index = 0;
            for (CarsByBudgetTab carsByBudgetTab : popularNewCarsByBudget.getData()) {
                tabPagerAdapter.addFragment(CarsByBudgetTabFragment.newInstance(carsByBudgetTab), carsByBudgetTab.getTitle());
                index++;
            }
            // Keep every tab page alive
            itemHolder.viewPager.setOffscreenPageLimit(index);
            itemHolder.viewPager.setAdapter(tabPagerAdapter);
            // Builds the tab strip from the pager adapter's page titles and links tab taps to page
            // changes.
            itemHolder.tabLayout.setupWithViewPager(itemHolder.viewPager);
            Utils.apply(context, itemHolder.tabLayout);
        } else if (holder instanceof FuelPriceItemViewHolder) {
            final FuelPriceItemViewHolder itemHolder = (FuelPriceItemViewHolder) holder;
            // Stored so that a city picked later in the picker screen can be applied to this same
            // row.
            this.fuelPriceItemHolder = itemHolder;
            // Retry first shows only the loader, then reruns the whole fetch, including the
            // network check and the cache check.
            itemHolder.btnRetry.setOnClickListener(v -> {
                showOrHideFuelPricesUiElements(itemHolder, true, false, true, "");
                fetchFuelPrice(itemHolder);
            });
            // Request code 121 is the one onActivityResult matches to take the picked city.
            itemHolder.txvChangeCity.setOnClickListener(v -> context.startActivityForResult(new Intent(context, FuelCitySearchingActivity.class), 121));
            // Runs on every bind, which may be served from the cached response instead of the
            // server.
            fetchFuelPrice(itemHolder);
        } else if (holder instanceof LatestCarItemViewHolder) {
            final LatestCarItemViewHolder itemHolder = (LatestCarItemViewHolder) holder;
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            CommonWidgetRecyclerViewAdapter latestCarRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, "LATEST_CAR");
            itemHolder.recyclerView.setAdapter(latestCarRecyclerViewAdapter);
            latestCarRecyclerViewAdapter.updateLatestCars(frontDataResponse.getData().getLatestCars());
        } else if (holder instanceof TrustedUsedCarItemViewHolder) {
            final TrustedUsedCarItemViewHolder itemHolder = (TrustedUsedCarItemViewHolder) holder;
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            CommonWidgetRecyclerViewAdapter trustedUsedCarRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, "TRUSTED_USED_CAR");
            itemHolder.recyclerView.setAdapter(trustedUsedCarRecyclerViewAdapter);
            trustedUsedCarRecyclerViewAdapter.updateTrustedUsedCars(frontDataResponse.getData().getUsedCars());
        }
    }

    /**
     * Returns the saved city if there is one. Otherwise it parses the bundled popularfuelcities
     * JSON, shuffles the states, takes the first city of the first state and saves it, so later
     * calls keep returning that same city. It returns null when the asset lists no states or when
     * the state picked by the shuffle has no cities, even if other states do have cities.
     */
    private FuelCity getSelectedFuelCity() {
        FuelCity fuelCity = PreferencesHelper.getSelectedFuelCity();
        if (fuelCity == null) {
            String fuelCityJsonData = Utils.readJsonFileFromAsset(context, R.raw.popularfuelcities);
            FuelCityResponse fuelCityResponse = new Gson().fromJson(fuelCityJsonData, FuelCityResponse.class);
            List<FuelStateCities> fuelStateCities = fuelCityResponse.getData();
            if (fuelStateCities != null && fuelStateCities.size() > 0) {
                // Reorders the parsed list in place, so the state picked differs from install to
                // install.
                Collections.shuffle(fuelStateCities);
                FuelStateCities fuelState = fuelStateCities.get(0);
                if (fuelState != null && fuelState.getCityList() != null && fuelState.getCityList().size() > 0) {
                    fuelCity = fuelState.getCityList().get(0); // First city
                    PreferencesHelper.setSelectedFuelCity(fuelCity);
                    return fuelCity;
                }
            }
        } else {
            return fuelCity;
        }
        return null;
    }

    private void fetchFuelPrice(final FuelPriceItemViewHolder itemHolder) {
        // The connectivity check comes first, so nothing is read from the cache while offline.
        // These flags show the message layout with the internet message and hide both the loader
        // and the prices.
        if (!Utils.isNetworkConnected(context)) {
            showOrHideFuelPricesUiElements(itemHolder, false, false, false, context.getString(R.string.app_internet_msg));
            return;
        }
        FuelCity fuelCity = getSelectedFuelCity();
        // No city could be chosen, so the generic error layout is shown and no request is made.
        if (fuelCity == null) {
            showOrHideFuelPricesUiElements(itemHolder, true, true, false, context.getString(R.string.error_message));
        } else {
            // The stored response is reused only when all of these hold: a fetch time is stored,
            // Utils.isHoursDiff(time, 2) returns true, the response has status 200 with data, and
            // its city matches the selected city. Every other path goes to the server.
            long lastConnectionTime = PreferencesHelper.getLastConnectionTimeToServer();
            if (lastConnectionTime > 0 && Utils.isHoursDiff(lastConnectionTime, 2)) {
                FuelPricesResponse fuelPricesResponse = PreferencesHelper.getFuelPricesResponse();
                if (fuelPricesResponse != null && fuelPricesResponse.getStatusCode() == 200 && fuelPricesResponse.getData() != null) {
                    // The name match ignores case, so a cached city of "Delhi" satisfies a
                    // selected "DELHI", while any other city name triggers a new fetch.
                    if (fuelPricesResponse.getData().getCity().equalsIgnoreCase(fuelCity.getCityName())) {
                        updateUI(itemHolder, fuelPricesResponse);
                    } else {
                        fetchFuelPrice(itemHolder, fuelCity);
                    }
                } else {
                    fetchFuelPrice(itemHolder, fuelCity);
                }
            } else {
                fetchFuelPrice(itemHolder, fuelCity);
            }
        }
    }

    private void fetchFuelPrice(final FuelPriceItemViewHolder itemHolder, final FuelCity fuelCity) {
        // The request is keyed by the city's numeric id, sent as a string.
        TaskHandler.newInstance().fetchFuelPrices(context, String.valueOf(fuelCity.getId()), false, new TaskHandler.ResponseHandler<FuelPricesResponse>() {
            @Override
            public void onError(String error) {
                // A failed request shows the error layout with the generic message.
                showOrHideFuelPricesUiElements(itemHolder, true, true, false, context.getString(R.string.error_message));
            }

            @Override
            public void onResponse(final FuelPricesResponse response) {
                // The time and the response are saved before the status is checked, so a non-200
                // reply is stored too. The status check in fetchFuelPrice stops it from being
                // reused, and updateUI shows the error layout for it.
                PreferencesHelper.setLastConnectionTimeToServer(System.currentTimeMillis());
                PreferencesHelper.setFuelPricesResponse(response);
                updateUI(itemHolder, response);
            }
        });
    }

    private void updateUI(FuelPriceItemViewHolder itemHolder, FuelPricesResponse response) {
        // The card is filled only for a 200 status that carries data. Any other response,
        // including null, shows the error layout.
        if (response != null && response.getStatusCode() == 200 && response.getData() != null) {
            itemHolder.txvPetrolPrice.setText(context.getString(R.string.format_price, response.getData().getPetrol()));
            itemHolder.txvDieselPrice.setText(context.getString(R.string.format_price, response.getData().getDiesel()));
            // A null or empty difference hides its label, so nothing stale stays on screen from an
            // earlier bind.
            if (Utils.isNullOrEmpty(response.getData().getPetrolPriceDiff())) {
                itemHolder.txvPetrolPriceDiff.setVisibility(View.GONE);
            } else {
                itemHolder.txvPetrolPriceDiff.setText(response.getData().getPetrolPriceDiff());
                // The color depends only on the text. A difference containing "+0." gets
                // google_login_color, and anything else gets colorTextGreen. For example, "+0.45"
                // is google_login_color, while "+1.20" and "-0.30" are colorTextGreen.
                if (response.getData().getPetrolPriceDiff().contains("+") && response.getData().getPetrolPriceDiff().contains("+0.")) {
                    itemHolder.txvPetrolPriceDiff.setTextColor(ContextCompat.getColor(context, R.color.google_login_color));
                } else {
                    itemHolder.txvPetrolPriceDiff.setTextColor(ContextCompat.getColor(context, R.color.colorTextGreen));
                }
                itemHolder.txvPetrolPriceDiff.setVisibility(View.VISIBLE);
            }
            if (Utils.isNullOrEmpty(response.getData().getDieselPriceDiff())) {
                itemHolder.txvDieselPriceDiff.setVisibility(View.GONE);
            } else {
                itemHolder.txvDieselPriceDiff.setText(response.getData().getDieselPriceDiff());
                // Diesel follows exactly the same text rule as petrol.
                if (response.getData().getDieselPriceDiff().contains("+") && response.getData().getDieselPriceDiff().contains("+0.")) {
                    itemHolder.txvDieselPriceDiff.setTextColor(ContextCompat.getColor(context, R.color.google_login_color));
                } else {
                    itemHolder.txvDieselPriceDiff.setTextColor(ContextCompat.getColor(context, R.color.colorTextGreen));
                }
                itemHolder.txvDieselPriceDiff.setVisibility(View.VISIBLE);
            }
            itemHolder.txvCityName.setText(context.getString(R.string.format_fuel_city_name, response.getData().getCity(), response.getData().getState()));
            // Hides the message layout and the loader and shows the prices. The empty message
            // resets the error text to its default.
            showOrHideFuelPricesUiElements(itemHolder, true, false, false, "");
        } else {
            showOrHideFuelPricesUiElements(itemHolder, true, true, false, context.getString(R.string.error_message));
        }
    }

    private void showOrHideFuelPricesUiElements(FuelPriceItemViewHolder itemHolder, boolean nearByCitiesVisibility, boolean noInternetLayoutVisibility, boolean progressBarVisibility, String errorMessage) {
        // The message layout is hidden only when nearBy is true and noInternet is false. The
        // loader follows the progress flag directly. The price container is shown only when nearBy
        // is true and both other flags are false. The calls in this class use (false,false,false)
        // when offline, (true,true,false) on error, (true,false,true) while loading and
        // (true,false,false) once loaded.
        itemHolder.layoutNoInternet.setVisibility(nearByCitiesVisibility && !noInternetLayoutVisibility ? View.GONE : View.VISIBLE);
        itemHolder.loader.setVisibility(progressBarVisibility ? View.VISIBLE : View.GONE);
        itemHolder.layoutFuelPriceContainer.setVisibility(nearByCitiesVisibility && !noInternetLayoutVisibility && !progressBarVisibility ? View.VISIBLE : View.GONE);
        // An empty message falls back to error_message, so the error text is always set, even when
        // its layout ends up hidden.
        if (Utils.isNullOrEmpty(errorMessage)) {
            itemHolder.txvErrorMessage.setText(context.getString(R.string.error_message));
        } else {
            itemHolder.txvErrorMessage.setText(errorMessage);
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry in the code list, duplicates included.
        return viewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored code itself is the view type that onCreateViewHolder receives.
        return viewTypeList.get(position);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 is accepted. The platform's RESULT_OK is -1, so a result returned
        // with RESULT_OK is ignored here.
        if (resultCode != 100) return;
        if (requestCode == 121) {
            // A result without the FUEL_CITY extra is ignored and causes no change.
            if (data.hasExtra("FUEL_CITY")) {
                FuelCity fuelCity = (FuelCity) data.getSerializableExtra("FUEL_CITY");
                // If the fuel row has not bound yet, a toast is shown and the picked city is not
                // saved.
                if (fuelPriceItemHolder == null) {
                    ToastHelper.showToast(context, context.getString(R.string.error_message), false);
                } else {
                    // Saving first makes getSelectedFuelCity return the new city. The cached
                    // response then fails the name match, unless it names the same city, so the
                    // server is called.
                    PreferencesHelper.setSelectedFuelCity(fuelCity);
                    showOrHideFuelPricesUiElements(fuelPriceItemHolder, true, false, true, "");
                    fetchFuelPrice(fuelPriceItemHolder);
                }
            }
        }
    }

    /**
     * The Class BannerItemViewHolder.
     */
    static class BannerItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of the banner template, each looked up once when the holder is created.
         */
        CardView layoutPromotions;
        TextView txvViewAll;
        CarouselView promotionsCarousel;

        BannerItemViewHolder(View view) {
            super(view);
            layoutPromotions = view.findViewById(R.id.lltPromotions);
            txvViewAll = view.findViewById(R.id.txvViewAll);
            promotionsCarousel = view.findViewById(R.id.promotionsCarousel);
        }
    }

    /**
     * The Class TrustedUsedCarItemViewHolder.
     */
    static class TrustedUsedCarItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Its only view is the nested list, which gets a new horizontal layout manager and adapter
         * on each bind.
         */
        RecyclerView recyclerView;

        TrustedUsedCarItemViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recyclerView);
        }
    }

    /**
     * The Class LatestCarItemViewHolder.
     */
    static class LatestCarItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Its only view is the nested list of latest cars, rebuilt on each bind in the same way as
         * the used car list.
         */
        RecyclerView recyclerView;

        LatestCarItemViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recyclerView);
        }
    }

    /**
     * The Class FuelPriceItemViewHolder.
     */
    static class FuelPriceItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * showOrHideFuelPricesUiElements switches the loader, layoutFuelPriceContainer and
         * layoutNoInternet among the loading, loaded and message states. The text views are filled
         * by updateUI.
         */
        ProgressBar loader;
        LinearLayout layoutFuelPriceContainer, layoutNoInternet;
        TextView txvErrorMessage, txvPetrolPrice, txvDieselPrice, txvPetrolPriceDiff, txvDieselPriceDiff, txvCityName, txvChangeCity;
        AppCompatButton btnRetry;

        FuelPriceItemViewHolder(View view) {
            super(view);
            loader = view.findViewById(R.id.pb_loader);
            layoutFuelPriceContainer = view.findViewById(R.id.ll_fuel_price_container);
            layoutNoInternet = view.findViewById(R.id.ll_no_internet);
            txvErrorMessage = view.findViewById(R.id.txvErrorMessage);
            txvPetrolPrice = view.findViewById(R.id.tv_petrol_price);
            txvDieselPrice = view.findViewById(R.id.tv_diesel_price);
            txvPetrolPriceDiff = view.findViewById(R.id.tv_petrol_price_diff);
            txvDieselPriceDiff = view.findViewById(R.id.tv_diesel_price_diff);
            txvCityName = view.findViewById(R.id.tv_city_name);
            txvChangeCity = view.findViewById(R.id.txvChangeCity);
            btnRetry = view.findViewById(R.id.btn_retry);
        }
    }

    /**
     * The Class PopularNewCarItemViewHolder.
     */
    static class PopularNewCarItemViewHolder extends RecyclerView.ViewHolder {
        TextView txvHeader;
        TabLayout tabLayout;
        ViewPager viewPager;

        PopularNewCarItemViewHolder(View view) {
            super(view);
            txvHeader = view.findViewById(R.id.txvHeader);
            tabLayout = view.findViewById(R.id.tabs);
            viewPager = view.findViewById(R.id.view_pager);
            // Added once when the holder is created, not on every bind, and it keeps the tab
            // selection in step with swipes.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        }
    }

    /**
     * The Class PopularBrandItemViewHolder.
     */
    static class PopularBrandItemViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView txvViewAll;

        PopularBrandItemViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recyclerView);
            txvViewAll = view.findViewById(R.id.txvViewAll);
        }
    }

    /**
     * The Class AdvertisementItemViewHolder.
     */
    static class AdvertisementItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The card container is revealed together with betweenAd, which receives a new AdView each
         * time the row binds.
         */
        CardView betweenAdContainer;
        FrameLayout betweenAd;

        AdvertisementItemViewHolder(View view) {
            super(view);
            betweenAdContainer = view.findViewById(R.id.betweenAdContainer);
            betweenAd = view.findViewById(R.id.betweenAd);
        }
    }

    /**
     * The Class ExtraCategoryItemViewHolder.
     */
    static class ExtraCategoryItemViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        /**
         * Holds only the horizontal strip of extra categories.
         */
        ExtraCategoryItemViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recyclerView);
        }
    }

    /**
     * The Class BottomCategoryItemViewHolder.
     */
    static class BottomCategoryItemViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        /**
         * Bottom categories share their layout with top categories. This separate class lets
         * onBindViewHolder apply the bottom category filter.
         */
        BottomCategoryItemViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recyclerView);
        }
    }

    /**
     * The Class TopCategoryItemViewHolder.
     */
    static class TopCategoryItemViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        /**
         * Also built for any code that onCreateViewHolder does not recognise, so such rows show
         * the filtered top categories.
         */
        TopCategoryItemViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recyclerView);
        }
    }
}
