/*
 * Supplies the rows of a RecyclerView, where one type string given at construction picks which of
 * eight kinds of row the adapter shows for its whole life. The constructor creates only that
 * kind's backing list, and getItemCount and getItemViewType read the same string.
 * onCreateViewHolder inflates the matching layout into one of the nested holders, and
 * onBindViewHolder dispatches on the holder's class to fill it. Callers replace the data through
 * the update method for their kind, which swaps in the given list and redraws every row. Taps send
 * an analytics event through GlobalTracker and then start another activity or open a web page.
 */
package com.ixtadex.carworld.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.ixtadex.carworld.CarBrandsActivity;
import com.ixtadex.carworld.CarModelDetailsActivity;
import com.ixtadex.carworld.CarModelsActivity;
import com.ixtadex.carworld.ChooseCarBrandActivity;
import com.ixtadex.carworld.CompareCarsActivity;
import com.ixtadex.carworld.DrivingSchoolsActivity;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.ResaleValueCalculatorActivity;
import com.ixtadex.carworld.SellCarActivity;
import com.ixtadex.carworld.UsedCarListingDetailsActivity;
import com.ixtadex.carworld.UsedCarsActivity;
import com.ixtadex.carworld.datamodels.CarBrand;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.PublishAdResponseData;
import com.ixtadex.carworld.datamodels.TopBottomCategory;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the general ViewHolder type so that each kind can have its own holder class; bind casts
 * each holder only after an instanceof check.
 */
public class CommonWidgetRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each kind has its own view type code. getItemViewType returns one of these for every
     * position, or 0 when the type string matches none, and onCreateViewHolder turns 0 into a
     * top-category holder.
     */
    private static final int TOP_CATEGORY_ITEM_VIEW_TYPE = 1;
    private static final int POPULAR_BRAND_ITEM_VIEW_TYPE = 2;
    private static final int CARS_BY_BUDGET_ITEM_VIEW_TYPE = 3;
    private static final int LATEST_CAR_ITEM_VIEW_TYPE = 4;
    private static final int CAR_PRICE_RANGE_ITEM_VIEW_TYPE = 5;
    private static final int BOTTOM_CATEGORY_ITEM_VIEW_TYPE = 6;
    private static final int TRUSTED_USED_CAR_ITEM_VIEW_TYPE = 7;
    private static final int EXTRA_CATEGORY_ITEM_VIEW_TYPE = 8;
    /**
     * Used to inflate rows, format prices, start screens and send tracking events; the holders
     * that handle their own taps get the same reference.
     */
    private final Activity context;
    /**
     * Fixed kind key, compared case-insensitively everywhere, so "latest_car" and "LATEST_CAR"
     * behave the same.
     */
    private final String type;
    /**
     * Only the list for the chosen kind is created. The others stay null, and each is read only by
     * the branches for its own kind.
     */
    private List<TopBottomCategory> topCategoryList;
    private List<CarBrand> popularBrandList;
    /**
     * Shared by the CARS_BY_BUDGET and LATEST_CAR kinds; the type string alone decides which
     * holder renders it.
     */
    private List<CarModel> carModelList;
    private List<String> carPriceRangeList;
    private List<TopBottomCategory> bottomCategoryList;
    private List<PublishAdResponseData> usedCarList;
    private List<TopBottomCategory> extraCategoryList;

    /**
     * Example: type "TRUSTED_USED_CAR" leaves every list null except usedCarList, which starts
     * empty, so getItemCount returns 0 until updateTrustedUsedCars supplies data. A type that
     * matches none of the eight creates no list at all.
     */
    public CommonWidgetRecyclerViewAdapter(Activity context, String type) {
        this.context = context;
        this.type = type;
        if (type.equalsIgnoreCase("TOP_CATEGORY")) {
            this.topCategoryList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("BOTTOM_CATEGORY")) {
            this.bottomCategoryList = new ArrayList<>();
        }  else if (type.equalsIgnoreCase("POPULAR_BRAND")) {
            this.popularBrandList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("CARS_BY_BUDGET")) {
            this.carModelList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("LATEST_CAR")) {
            this.carModelList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("TRUSTED_USED_CAR")) {
            this.usedCarList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("CAR_PRICE_RANGE")) {
            this.carPriceRangeList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("EXTRA_CATEGORY")) {
            this.extraCategoryList = new ArrayList<>();
        }
    }

    /**
     * Maps each view type code to its layout and holder. Top and bottom kinds share one layout but
     * get different holder classes, so bind can tell them apart. The brand, budget, latest-car and
     * used-car holders receive the activity because their click listeners are set once, at
     * creation.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TOP_CATEGORY_ITEM_VIEW_TYPE) {
            return new TopCategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_bottom_category_item, parent, false));
        } else if (viewType == BOTTOM_CATEGORY_ITEM_VIEW_TYPE) {
            return new BottomCategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_bottom_category_item, parent, false));
        } else if (viewType == EXTRA_CATEGORY_ITEM_VIEW_TYPE) {
            return new ExtraCategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_rto_option_item, parent, false));
        } else if (viewType == POPULAR_BRAND_ITEM_VIEW_TYPE) {
            return new PopularBrandItemHolder(LayoutInflater.from(context).inflate(R.layout.row_popular_brand_item, parent, false), context);
        } else if (viewType == CARS_BY_BUDGET_ITEM_VIEW_TYPE) {
            return new CarModelByBudgetItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_model_by_budget_item, parent, false), context);
        } else if (viewType == LATEST_CAR_ITEM_VIEW_TYPE) {
            return new LatestCarItemHolder(LayoutInflater.from(context).inflate(R.layout.row_latest_car_item, parent, false), context);
        } else if (viewType == TRUSTED_USED_CAR_ITEM_VIEW_TYPE) {
            return new TrustedUsedCarItemHolder(LayoutInflater.from(context).inflate(R.layout.row_trusted_used_car_item, parent, false), context);
        } else if (viewType == CAR_PRICE_RANGE_ITEM_VIEW_TYPE) {
            return new PriceRangeItemHolder(LayoutInflater.from(context).inflate(R.layout.row_price_range_option_item, parent, false));
        }
        // Any unmatched code, including the 0 that getItemViewType returns for an unknown type
        // string, gets a top-category holder.
        return new TopCategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_bottom_category_item, parent, false));
    }

    /**
     * Branches on the holder's class rather than the view type. Each branch reads its kind's list
     * at the holder's current adapter position and fills the views. It then either sets a click
     * listener or stores the item in the row tag, where the listener installed at creation reads
     * it.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopCategoryItemHolder) {
            TopCategoryItemHolder topViewHolder = (TopCategoryItemHolder) holder;
            TopBottomCategory topBottomCategory = topCategoryList.get(holder.getAdapterPosition());
            topViewHolder.txvName.setText(topBottomCategory.getCategoryName());
            // A null or empty description falls back to the name, so the second line repeats the
            // name rather than staying empty. For example, a category named "Sell Car" with no
            // description shows "Sell Car" on both lines.
            if (Utils.isNullOrEmpty(topBottomCategory.getCategoryDescription())) {
                topViewHolder.txvDescription.setText(topBottomCategory.getCategoryName());
            } else {
                topViewHolder.txvDescription.setText(topBottomCategory.getCategoryDescription());
            }
            // Tag comparisons ignore case. Each of the five known tags picks its icon here and its
            // target screen in the click listener below.
            if (topBottomCategory.getCategoryTag().equalsIgnoreCase("NEW_CARS")) {
                topViewHolder.icon.setImageResource(R.drawable.ic_new_cars);
            } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("USED_CARS")) {
                topViewHolder.icon.setImageResource(R.drawable.ic_used_cars);
            } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("SELL_CAR")) {
                topViewHolder.icon.setImageResource(R.drawable.ic_sell_car);
            } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("COMPARE_CARS")) {
                topViewHolder.icon.setImageResource(R.drawable.ic_compare_cars);
            } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR")) {
                topViewHolder.icon.setImageResource(R.drawable.ic_resale_value_calculator);
            }
            // The tag string is kept on the row view, but taps go through the container listener
            // set next.
            topViewHolder.itemView.setTag(topBottomCategory.getCategoryTag());
            // The listener sits on the container, not the row view. It is replaced at every bind,
            // so it always captures the category currently shown, and it sends the raw tag as the
            // event before navigating.
            topViewHolder.container.setOnClickListener(v -> {
                GlobalTracker.from(context).sendSelectButtonEvent(topBottomCategory.getCategoryTag());
                if (topBottomCategory.getCategoryTag().equalsIgnoreCase("NEW_CARS")) {
                    context.startActivity(new Intent(context, CarBrandsActivity.class));
                } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("USED_CARS")) {
                    context.startActivity(new Intent(context, UsedCarsActivity.class));
                } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("SELL_CAR")) {
                    context.startActivity(new Intent(context, SellCarActivity.class));
                } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("COMPARE_CARS")) {
                    context.startActivity(new Intent(context, CompareCarsActivity.class));
                } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR")) {
                    context.startActivity(new Intent(context, ResaleValueCalculatorActivity.class));
                }
            });
        } else if (holder instanceof BottomCategoryItemHolder) {
            BottomCategoryItemHolder bottomViewHolder = (BottomCategoryItemHolder) holder;
            // Follows the same pattern as the top branch, but with its own list and its own set of
            // tags, one of which opens a link instead of a screen.
            TopBottomCategory topBottomCategory = bottomCategoryList.get(holder.getAdapterPosition());
            bottomViewHolder.txvName.setText(topBottomCategory.getCategoryName());
            if (Utils.isNullOrEmpty(topBottomCategory.getCategoryDescription())) {
                bottomViewHolder.txvDescription.setText(topBottomCategory.getCategoryName());
            } else {
                bottomViewHolder.txvDescription.setText(topBottomCategory.getCategoryDescription());
            }
            // The ad-choice label is shown only for VEHICLE_OWNER_DETAILS and hidden for the other
            // three known tags.
            if (topBottomCategory.getCategoryTag().equalsIgnoreCase("COMPARE_CARS")) {
                bottomViewHolder.icon.setImageResource(R.drawable.ic_compare_cars);
                bottomViewHolder.txvAdChoice.setVisibility(View.GONE);
            } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR")) {
                bottomViewHolder.icon.setImageResource(R.drawable.ic_resale_value_calculator);
                bottomViewHolder.txvAdChoice.setVisibility(View.GONE);
            } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("DRIVING_SCHOOLS")) {
                bottomViewHolder.icon.setImageResource(R.drawable.ic_driving_schools);
                bottomViewHolder.txvAdChoice.setVisibility(View.GONE);
            }else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("VEHICLE_OWNER_DETAILS")) {
                bottomViewHolder.icon.setImageResource(R.drawable.ic_search_vehicle);
                bottomViewHolder.txvAdChoice.setVisibility(View.VISIBLE);
            }
            bottomViewHolder.itemView.setTag(topBottomCategory.getCategoryTag());
            // Mirrors the top listener: send the tag, then route by the same case-insensitive tag
            // comparisons.
            bottomViewHolder.container.setOnClickListener(v -> {
                GlobalTracker.from(context).sendSelectButtonEvent(topBottomCategory.getCategoryTag());
                if (topBottomCategory.getCategoryTag().equalsIgnoreCase("COMPARE_CARS")) {
                    context.startActivity(new Intent(context, CompareCarsActivity.class));
                } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR")) {
                    context.startActivity(new Intent(context, ResaleValueCalculatorActivity.class));
                } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("DRIVING_SCHOOLS")) {
                    context.startActivity(new Intent(context, DrivingSchoolsActivity.class));
                } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("VEHICLE_OWNER_DETAILS")) {
                    // Opens the category's link through Utils; when the link is null or empty, a
                    // tap does nothing beyond the tracking event.
                    if (!Utils.isNullOrEmpty(topBottomCategory.getLink())) {
                        Utils.openWebPage(context, topBottomCategory.getLink());
                    }
                }
            });
        } else if (holder instanceof ExtraCategoryItemHolder) {
            ExtraCategoryItemHolder extraViewHolder = (ExtraCategoryItemHolder) holder;
            TopBottomCategory topBottomCategory = extraCategoryList.get(holder.getAdapterPosition());
            extraViewHolder.txvName.setText(topBottomCategory.getCategoryName());
            // Each of the three tags opens the same brand chooser with the tag as the "TYPE"
            // extra, so one screen serves all three. The listener is set here in bind, and tags
            // other than these three get no icon and no listener, so a recycled row's are cleared.
            if (topBottomCategory.getCategoryTag().equalsIgnoreCase("CAR_SERVICE_CENTERS")) {
                extraViewHolder.icon.setImageResource(R.drawable.ic_car_service_centers);
                extraViewHolder.itemView.setOnClickListener(v -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(topBottomCategory.getCategoryTag());
                    context.startActivity(new Intent(context, ChooseCarBrandActivity.class).putExtra("TYPE", topBottomCategory.getCategoryTag()));
                });
            } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("CAR_ACCESSORIES")) {
                extraViewHolder.icon.setImageResource(R.drawable.ic_car_accessories);
                extraViewHolder.itemView.setOnClickListener(v -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(topBottomCategory.getCategoryTag());
                    context.startActivity(new Intent(context, ChooseCarBrandActivity.class).putExtra("TYPE", topBottomCategory.getCategoryTag()));
                });
            } else if (topBottomCategory.getCategoryTag().equalsIgnoreCase("CAR_DEALERS")) {
                extraViewHolder.icon.setImageResource(R.drawable.ic_car_dealers);
                extraViewHolder.itemView.setOnClickListener(v -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(topBottomCategory.getCategoryTag());
                    context.startActivity(new Intent(context, ChooseCarBrandActivity.class).putExtra("TYPE", topBottomCategory.getCategoryTag()));
                });
            } else {
                extraViewHolder.icon.setImageDrawable(null);
                extraViewHolder.itemView.setOnClickListener(null);
            }
        } else if (holder instanceof PopularBrandItemHolder) {
            PopularBrandItemHolder popularBrandViewHolder = (PopularBrandItemHolder) holder;
            // Unlike the category branches, this stores the item in the row tag for the listener
            // the holder installed at creation.
            final CarBrand carBrand = popularBrandList.get(holder.getAdapterPosition());
            popularBrandViewHolder.carBrandName.setText(carBrand.getBrandName());
            // Picasso shows the default car drawable while the image loads and if the download
            // fails. The catch handles a load call that throws at once by loading that same
            // drawable directly.
            try {
                Picasso.with(context).load(carBrand.getImageUrl()).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(popularBrandViewHolder.carBrandImage);
            } catch (Exception ex) {
                Picasso.with(context).load(R.drawable.ic_default_car).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(popularBrandViewHolder.carBrandImage);
            }
            // Once bound, the tag holds the brand, and the holder's listener uses it; before the
            // first bind the tag is null and the listener returns early.
            popularBrandViewHolder.itemView.setTag(carBrand);
        } else if (holder instanceof CarModelByBudgetItemHolder) {
            CarModelByBudgetItemHolder carModelByBudgetViewHolder = (CarModelByBudgetItemHolder) holder;
            final CarModel carModel = carModelList.get(holder.getAdapterPosition());
            carModelByBudgetViewHolder.txvModelName.setText(carModel.getCarModelName());
            // The price text comes from the format_price string resource, with the ex-showroom
            // price as its argument.
            carModelByBudgetViewHolder.txvModelPrice.setText(context.getString(R.string.format_price, carModel.getExShowroomPrice()));
            try {
                Picasso.with(context).load(carModel.getImageUrl()).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(carModelByBudgetViewHolder.modelImage);
            } catch (Exception ex) {
                Picasso.with(context).load(R.drawable.ic_default_car).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(carModelByBudgetViewHolder.modelImage);
            }
            carModelByBudgetViewHolder.itemView.setTag(carModel);
        } else if (holder instanceof LatestCarItemHolder) {
            LatestCarItemHolder latestCarViewHolder = (LatestCarItemHolder) holder;
            // Reads the same carModelList as the budget branch; for a LATEST_CAR adapter it holds
            // whatever updateLatestCars was given.
            final CarModel carModel = carModelList.get(holder.getAdapterPosition());
            latestCarViewHolder.txvModelName.setText(carModel.getCarModelName());
            latestCarViewHolder.txvBrandName.setText(carModel.getBrandName());
            try {
                Picasso.with(context).load(carModel.getImageUrl()).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(latestCarViewHolder.modelImage);
            } catch (Exception ex) {
                Picasso.with(context).load(R.drawable.ic_default_car).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(latestCarViewHolder.modelImage);
            }
            latestCarViewHolder.itemView.setTag(carModel);
        } else if (holder instanceof TrustedUsedCarItemHolder) {
            TrustedUsedCarItemHolder trustedUsedCarViewHolder = (TrustedUsedCarItemHolder) holder;
            final PublishAdResponseData trustedUsedCar = usedCarList.get(holder.getAdapterPosition());
            // The title is trimmed so leading or trailing whitespace in the listing does not shift
            // the text.
            trustedUsedCarViewHolder.txvListingTitle.setText(trustedUsedCar.getTitle().trim());
            trustedUsedCarViewHolder.txvListingPrice.setText(context.getString(R.string.format_price, trustedUsedCar.getPriceFormatted()));
            try {
                // Only the first image of the listing is shown. If getting that image or starting
                // the load throws, the catch shows the default car drawable instead.
                Picasso.with(context).load(trustedUsedCar.getImages().get(0)).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(trustedUsedCarViewHolder.listingImage);
            } catch (Exception ex) {
                Picasso.with(context).load(R.drawable.ic_default_car).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(trustedUsedCarViewHolder.listingImage);
            }
            // The whole listing object becomes the tag, so the holder's listener can pass it to
            // the details screen.
            trustedUsedCarViewHolder.itemView.setTag(trustedUsedCar);
        } else if (holder instanceof PriceRangeItemHolder) {
            PriceRangeItemHolder priceRangeItemHolder = (PriceRangeItemHolder) holder;
            // Price-range rows hold plain strings; the same string is shown, tracked and passed
            // on.
            final String priceRange = carPriceRangeList.get(holder.getAdapterPosition());
            priceRangeItemHolder.txvPriceRange.setText(priceRange);
            // Replaced at every bind and captures this row's string, so a recycled row opens its
            // own range.
            priceRangeItemHolder.itemView.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                // Example: a range string "Under 5" is tracked as "CAR_PRICE_RANGE: Under 5" with
                // content type CAR_PRICE_RANGE, and the models screen receives "Under 5" under the
                // PRICE_RANGE extra.
                bundle.putString("CAR", "CAR_PRICE_RANGE: " + priceRange);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CAR_PRICE_RANGE");
                GlobalTracker.from(context).sendSelectContentEvent(bundle);
                Intent intent = new Intent(context, CarModelsActivity.class);
                intent.putExtra("PRICE_RANGE", priceRange);
                context.startActivity(intent);
            });
        }
    }

    /**
     * Counts only the list of the adapter's own kind, checked in the same order as
     * getItemViewType. An unknown type yields 0 rows, so no holder is ever created or bound.
     */
    @Override
    public int getItemCount() {
        if (type.equalsIgnoreCase("TOP_CATEGORY")) {
            return this.topCategoryList.size();
        } else if (type.equalsIgnoreCase("BOTTOM_CATEGORY")) {
            return this.bottomCategoryList.size();
        } else if (type.equalsIgnoreCase("EXTRA_CATEGORY")) {
            return this.extraCategoryList.size();
        } else if (type.equalsIgnoreCase("POPULAR_BRAND")) {
            return this.popularBrandList.size();
        } else if (type.equalsIgnoreCase("CARS_BY_BUDGET")) {
            return this.carModelList.size();
        } else if (type.equalsIgnoreCase("LATEST_CAR")) {
            return this.carModelList.size();
        } else if (type.equalsIgnoreCase("TRUSTED_USED_CAR")) {
            return this.usedCarList.size();
        } else if (type.equalsIgnoreCase("CAR_PRICE_RANGE")) {
            return this.carPriceRangeList.size();
        } else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position in one adapter returns the same code, because the kind is fixed by the
        // type string rather than by the item. For example, "EXTRA_CATEGORY" gives 8 for every
        // row.
        if (type.equalsIgnoreCase("TOP_CATEGORY")) {
            return TOP_CATEGORY_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("BOTTOM_CATEGORY")) {
            return BOTTOM_CATEGORY_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("EXTRA_CATEGORY")) {
            return EXTRA_CATEGORY_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("POPULAR_BRAND")) {
            return POPULAR_BRAND_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("CARS_BY_BUDGET")) {
            return CARS_BY_BUDGET_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("LATEST_CAR")) {
            return LATEST_CAR_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("TRUSTED_USED_CAR")) {
            return TRUSTED_USED_CAR_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("CAR_PRICE_RANGE")) {
            return CAR_PRICE_RANGE_ITEM_VIEW_TYPE;
        } else return 0;
    }

    /**
     * Each update method keeps the caller's list object itself rather than a copy, then calls
     * notifyDataSetChanged so RecyclerView rebinds every visible row. Only the method matching the
     * adapter's kind has a visible effect: updatePopularBrands on a TOP_CATEGORY adapter stores
     * the list, but getItemCount never reads it.
     */
    public void updateTopCategories(List<TopBottomCategory> topCategoryList) {
        if (this.topCategoryList == null) this.topCategoryList = new ArrayList<>();
        this.topCategoryList = topCategoryList;
        notifyDataSetChanged();
    }

    public void updateBottomCategories(List<TopBottomCategory> bottomCategoryList) {
        if (this.bottomCategoryList == null) this.bottomCategoryList = new ArrayList<>();
        this.bottomCategoryList = bottomCategoryList;
        notifyDataSetChanged();
    }

    public void updateExtraCategories(List<TopBottomCategory> extraCategoryList) {
        if (this.extraCategoryList == null) this.extraCategoryList = new ArrayList<>();
        this.extraCategoryList = extraCategoryList;
        notifyDataSetChanged();
    }

    public void updatePopularBrands(List<CarBrand> carBrandList) {
        if (this.popularBrandList == null) this.popularBrandList = new ArrayList<>();
        this.popularBrandList = carBrandList;
        notifyDataSetChanged();
    }

    /**
     * This method and updateLatestCars write the same field, so on either car-model adapter the
     * two have the same effect.
     */
    public void updateCarModelsByBudget(List<CarModel> carModelList) {
        if (this.carModelList == null) this.carModelList = new ArrayList<>();
        this.carModelList = carModelList;
        notifyDataSetChanged();
    }

    public void updateLatestCars(List<CarModel> latestCars) {
        if (this.carModelList == null) this.carModelList = new ArrayList<>();
        this.carModelList = latestCars;
        notifyDataSetChanged();
    }

    public void updateTrustedUsedCars(List<PublishAdResponseData> usedCarListings) {
        if (this.usedCarList == null) this.usedCarList = new ArrayList<>();
        this.usedCarList = usedCarListings;
        notifyDataSetChanged();
    }

    public void updateCarPriceRangeList(List<String> carPriceRangeList) {
        if (this.carPriceRangeList == null) this.carPriceRangeList = new ArrayList<>();
        this.carPriceRangeList = carPriceRangeList;
        notifyDataSetChanged();
    }

    /**
     * Row for a used-car listing. Its click listener is set once here and reads the listing from
     * the row tag set in bind, so a recycled row always opens the listing it currently shows.
     */
    static class TrustedUsedCarItemHolder extends RecyclerView.ViewHolder {
        RoundedImageView listingImage;
        TextView txvListingTitle;
        TextView txvListingPrice;
        Activity context;

        TrustedUsedCarItemHolder(View view, Activity context) {
            super(view);
            this.context = context;
            listingImage = view.findViewById(R.id.listingImage);
            txvListingTitle = view.findViewById(R.id.txvListingTitle);
            txvListingPrice = view.findViewById(R.id.txvListingPrice);
            view.setOnClickListener(v -> {
                // Ignores taps that arrive before the first bind, when no listing has been stored
                // in the tag yet.
                if (view.getTag() == null) return;
                PublishAdResponseData publishAdResponseData = (PublishAdResponseData) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("USED_CAR", publishAdResponseData.getTitle());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "USED_CAR");
                GlobalTracker.from(context).sendSelectContentEvent(bundle);
                Intent intent = new Intent(context, UsedCarListingDetailsActivity.class);
                // The listing object goes into the intent under USED_CAR_LISTING, so its type must
                // be one that Intent.putExtra accepts, such as Parcelable or Serializable.
                intent.putExtra("USED_CAR_LISTING", publishAdResponseData);
                context.startActivity(intent);
            });
        }
    }

    /**
     * Row for a latest car model. Like the budget holder, its listener reads the CarModel from the
     * row tag and opens the model details screen.
     */
    static class LatestCarItemHolder extends RecyclerView.ViewHolder {
        ImageView modelImage;
        TextView txvModelName;
        TextView txvBrandName;
        Activity context;

        LatestCarItemHolder(View view, Activity context) {
            super(view);
            this.context = context;
            modelImage = view.findViewById(R.id.modelImage);
            txvModelName = view.findViewById(R.id.txvModelName);
            txvBrandName = view.findViewById(R.id.txvBrandName);
            view.setOnClickListener(v -> {
                if (view.getTag() == null) return;
                CarModel carModel = (CarModel) view.getTag();
                Bundle bundle = new Bundle();
                // The tracked value prefixes the model name; for example, a model named "Alpha" is
                // sent as "CAR_MODEL Alpha".
                bundle.putString("CAR", "CAR_MODEL " + carModel.getCarModelName());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CAR_MODEL");
                GlobalTracker.from(context).sendSelectContentEvent(bundle);
                Intent intent = new Intent(context, CarModelDetailsActivity.class);
                intent.putExtra("CAR_MODEL", carModel);
                // Both the model and its brand object go to the details screen, under CAR_MODEL
                // and CAR_BRAND.
                intent.putExtra("CAR_BRAND", carModel.getCarBrand());
                context.startActivity(intent);
            });
        }
    }

    /**
     * Row for a car model in a budget list. A tap behaves as in LatestCarItemHolder; the row shows
     * the price where that one shows the brand name.
     */
    static class CarModelByBudgetItemHolder extends RecyclerView.ViewHolder {
        ImageView modelImage;
        TextView txvModelName;
        TextView txvModelPrice;
        Activity context;

        CarModelByBudgetItemHolder(View view, Activity context) {
            super(view);
            this.context = context;
            modelImage = view.findViewById(R.id.modelImage);
            txvModelName = view.findViewById(R.id.txvModelName);
            txvModelPrice = view.findViewById(R.id.txvModelPrice);
            view.setOnClickListener(v -> {
                if (view.getTag() == null) return;
                CarModel carModel = (CarModel) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("CAR", "CAR_MODEL " + carModel.getCarModelName());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CAR_MODEL");
                GlobalTracker.from(context).sendSelectContentEvent(bundle);
                Intent intent = new Intent(context, CarModelDetailsActivity.class);
                intent.putExtra("CAR_MODEL", carModel);
                intent.putExtra("CAR_BRAND", carModel.getCarBrand());
                context.startActivity(intent);
            });
        }
    }

    /**
     * Row for a car brand. A tap tracks the brand name and opens the models screen with the
     * CarBrand under BRAND, while price-range rows open the same screen with PRICE_RANGE instead.
     */
    static class PopularBrandItemHolder extends RecyclerView.ViewHolder {
        ImageView carBrandImage;
        TextView carBrandName;
        Activity context;

        PopularBrandItemHolder(View view, Activity context) {
            super(view);
            this.context = context;
            carBrandImage = view.findViewById(R.id.carBrandImg);
            carBrandName = view.findViewById(R.id.carBrandName);
            view.setOnClickListener(v -> {
                if (view.getTag() == null) return;
                CarBrand carBrand = (CarBrand) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("CAR", "CAR_BRAND " + carBrand.getBrandName());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CAR_BRAND");
                GlobalTracker.from(context).sendSelectContentEvent(bundle);
                Intent intent = new Intent(context, CarModelsActivity.class);
                intent.putExtra("BRAND", carBrand);
                context.startActivity(intent);
            });
        }
    }

    /**
     * Holds views only; the icon, ad-choice visibility and the container's click listener are all
     * set in bind.
     */
    static class BottomCategoryItemHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView txvName;
        TextView txvDescription;
        TextView txvAdChoice;

        public BottomCategoryItemHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            icon = view.findViewById(R.id.icon);
            txvName = view.findViewById(R.id.txvName);
            txvDescription = view.findViewById(R.id.txvDescription);
            txvAdChoice = view.findViewById(R.id.txvAdChoice);
        }
    }

    /**
     * Has the same views as the bottom holder on the same layout. Being a separate class lets bind
     * route top categories to their own list and tags.
     */
    static class TopCategoryItemHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView txvName;
        TextView txvDescription;
        TextView txvAdChoice;

        public TopCategoryItemHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            icon = view.findViewById(R.id.icon);
            txvName = view.findViewById(R.id.txvName);
            txvDescription = view.findViewById(R.id.txvDescription);
            txvAdChoice = view.findViewById(R.id.txvAdChoice);
        }
    }

    /**
     * Holds only an icon and a name on its own layout; bind sets or clears its click listener.
     */
    static class ExtraCategoryItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView txvName;

        public ExtraCategoryItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            txvName = view.findViewById(R.id.txvName);
        }
    }

    /**
     * Holds one text view; the click listener is set in bind and captures the bound string.
     */
    static class PriceRangeItemHolder extends RecyclerView.ViewHolder {
        TextView txvPriceRange;

        PriceRangeItemHolder(View view) {
            super(view);
            txvPriceRange = view.findViewById(R.id.txvPriceRange);
        }
    }
}
