/*
 * Feeds a RecyclerView with one of several car lists, chosen once by the type string given to the
 * constructor: brands, models, favourites, variants, colours, own and used-car listings, dealers
 * or service centres. The update methods swap in a new list and redraw. getItemCount and
 * getItemViewType read whichever list the type selects, and getItemViewType also turns marker
 * entries into banner-ad or progress rows. onCreateViewHolder maps each view type to a holder
 * class and layout, and onBindViewHolder branches on the holder's class to fill it. Model and
 * favourite rows toggle favourites in a local table, and most holders report row taps through the
 * shared click listener.
 */
package com.ixtadex.carworld.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.database.FavouriteCarModelTableAdapter;
import com.ixtadex.carworld.datamodels.CarBrand;
import com.ixtadex.carworld.datamodels.CarColor;
import com.ixtadex.carworld.datamodels.CarDealer;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.CarServiceCenter;
import com.ixtadex.carworld.datamodels.CarVariant;
import com.ixtadex.carworld.datamodels.EmptyAdViewInstance;
import com.ixtadex.carworld.datamodels.FavouriteCarModelDetailsDatabaseModel;
import com.ixtadex.carworld.datamodels.PublishAdResponseData;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter serves every list screen. The type string fixed at construction decides which list
 * field is live; the others stay null unless their update method is called.
 */
public class CarsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "CarsRecyclerViewAdapter";
    /**
     * Receives the adapter position of tapped rows; it is handed to every holder that implements
     * OnClickListener.
     */
    private final IRecyclerViewClickListener mListener;
    /**
     * Used for inflation, Picasso loads, string and colour lookups, the favourites table, the
     * clipboard and the AdView.
     */
    private final Activity context;
    /**
     * Compared case-insensitively against nine names in the constructor, getItemCount,
     * getItemViewType and the ad binding. An unrecognised name allocates no list and falls back to
     * the brand branches.
     */
    private final String type;
    private List<CarBrand> brandList;
    private List<CarModel> modelList;
    /**
     * Created only for CAR_MODELS and FAVOURITE_CARS. Binding wires the favourite icon only when
     * this is non-null, so other types never touch the table.
     */
    private FavouriteCarModelTableAdapter tableAdapter;
    /**
     * May contain placeholder entries inserted by pushAdsBetweenFavouriteCars; getItemViewType
     * shows any entry with a null vehicle type as a banner ad.
     */
    private List<FavouriteCarModelDetailsDatabaseModel> favouriteModelList;
    private List<CarVariant> variantList;
    private List<CarColor> colorList;
    /**
     * Shared by MY_LISTINGS and USED_CAR_LISTINGS. A null element stands for the progress row, not
     * a listing.
     */
    private List<PublishAdResponseData> listingList;
    /**
     * Typed as Object so dealers can sit alongside EmptyAdViewInstance ad markers and null
     * progress markers. Binding casts only the remaining entries to CarDealer.
     */
    private List<Object> dealerList;
    /**
     * Same mixed content as dealerList, with CarServiceCenter as the real entry type.
     */
    private List<Object> serviceCenterList;
    /**
     * Optional, set through setFavouriteListener. It is notified only when a favourite is removed
     * from a FAVOURITE_CARS row.
     */
    private IFavouriteListener fListener;
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder. Any id not
     * matched there, BANNER_AD_VIEW_TYPE included, produces an ad holder.
     */
    private static final int CAR_BRAND_ITEM_VIEW_TYPE = 1;
    private static final int CAR_MODEL_ITEM_VIEW_TYPE = 2;
    private static final int CAR_VARIANT_ITEM_VIEW_TYPE = 3;
    private static final int CAR_COLOR_ITEM_VIEW_TYPE = 4;
    private static final int BANNER_AD_VIEW_TYPE = 5;
    private static final int USED_CAR_LISTING_ITEM_VIEW_TYPE = 6;
    private static final int FAVOURITE_CAR_MODEL_ITEM_VIEW_TYPE = 7;
    private static final int MY_LISTING_ITEM_VIEW_TYPE = 8;
    private static final int PROGRESS_ITEM_VIEW_TYPE = 9;
    private static final int CAR_DEALER_ITEM_VIEW_TYPE = 10;
    private static final int CAR_SERVICE_CENTER_ITEM_VIEW_TYPE = 11;


    /**
     * Allocates only the list that belongs to the given type, plus the favourites table for the
     * two model types. The type must not be null, because equalsIgnoreCase is called on it.
     */
    public CarsRecyclerViewAdapter(Activity context, String type, IRecyclerViewClickListener mListener) {
        this.context = context;
        this.type = type;
        this.mListener = mListener;
        // For example, a CAR_BRANDS adapter keeps modelList null, and so does every other list
        // field until its update method runs.
        if (type.equalsIgnoreCase("CAR_BRANDS")) {
            brandList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("CAR_MODELS")) {
            modelList = new ArrayList<>();
            tableAdapter = new FavouriteCarModelTableAdapter(context);
        } else if (type.equalsIgnoreCase("FAVOURITE_CARS")) {
            favouriteModelList = new ArrayList<>();
            tableAdapter = new FavouriteCarModelTableAdapter(context);
        } else if (type.equalsIgnoreCase("CAR_VARIANTS")) {
            variantList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("CAR_COLORS")) {
            colorList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("MY_LISTINGS")) {
            listingList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("USED_CAR_LISTINGS")) {
            listingList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("CAR_DEALERS")) {
            dealerList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS")) {
            serviceCenterList = new ArrayList<>();
        }
    }

    /**
     * Each branch inflates with attachToRoot false, as RecyclerView expects. Model and favourite
     * holders share row_car_model_item. Colour, dealer, service-centre, progress and ad holders
     * get no row click listener.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CAR_BRAND_ITEM_VIEW_TYPE) {
            return new CarBrandItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_brand_item, parent, false), mListener);
        } else if (viewType == CAR_MODEL_ITEM_VIEW_TYPE) {
            return new CarModelItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_model_item, parent, false), mListener);
        } else if (viewType == FAVOURITE_CAR_MODEL_ITEM_VIEW_TYPE) {
            return new FavouriteCarModelItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_model_item, parent, false), mListener);
        } else if (viewType == CAR_VARIANT_ITEM_VIEW_TYPE) {
            return new CarVariantItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_variant_item, parent, false), mListener);
        } else if (viewType == CAR_COLOR_ITEM_VIEW_TYPE) {
            return new CarColorItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_color_item, parent, false));
        } else if (viewType == MY_LISTING_ITEM_VIEW_TYPE) {
            return new MyListingItemHolder(LayoutInflater.from(context).inflate(R.layout.row_my_listing_item, parent, false), mListener);
        } else if (viewType == USED_CAR_LISTING_ITEM_VIEW_TYPE) {
            return new UsedCarListingItemHolder(LayoutInflater.from(context).inflate(R.layout.row_used_car_listing_item, parent, false), mListener);
        } else if (viewType == CAR_DEALER_ITEM_VIEW_TYPE) {
            return new CarDealerItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_dealer_item, parent, false));
        } else if (viewType == CAR_SERVICE_CENTER_ITEM_VIEW_TYPE) {
            return new CarServiceCenterItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_service_center_item, parent, false));
        } else if (viewType == PROGRESS_ITEM_VIEW_TYPE) {
            return new ProgressBarViewHolder(LayoutInflater.from(context).inflate(R.layout.template_progressbar, parent, false));
        } else {
            // Reached for BANNER_AD_VIEW_TYPE and for any id not listed above.
            return new AdViewItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_banner_ad_view_item, parent, false));
        }
    }

    /**
     * Dispatches on the holder's runtime class rather than on the view type, and indexes the lists
     * with getAdapterPosition() instead of the position argument. Each data branch stores that
     * position in the row's tag.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarBrandItemHolder) {
            CarBrandItemHolder brandHolder = (CarBrandItemHolder) holder;
            CarBrand carBrand = brandList.get(holder.getAdapterPosition());
            brandHolder.txvBrandName.setText(carBrand.getBrandName());
            // The catch falls back to the bundled default image when starting the load throws.
            // Failures during the download itself are covered by the error drawable instead.
            try {
                Picasso.with(context).load(carBrand.getImageUrl()).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(brandHolder.imgBrand);
            } catch (Exception e) {
                Picasso.with(context).load(R.drawable.ic_default_car).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(brandHolder.imgBrand);
            }
            brandHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof CarModelItemHolder) {
            CarModelItemHolder modelHolder = (CarModelItemHolder) holder;
            CarModel carModel = modelList.get(holder.getAdapterPosition());
            // The badge is set in both branches so a recycled row never keeps the previous model's
            // visibility.
            if (carModel.isBS6Compliant()) {
                modelHolder.txvBS6Compliant.setVisibility(View.VISIBLE);
            } else {
                modelHolder.txvBS6Compliant.setVisibility(View.GONE);
            }
            modelHolder.txvModelName.setText(carModel.getCarModelName());
            // format_price receives the raw ex-showroom value; all formatting comes from the
            // string resource.
            modelHolder.txvModelPrice.setText(context.getString(R.string.format_price, carModel.getExShowroomPrice()));
            try {
                Picasso.with(context).load(carModel.getImageUrl()).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(modelHolder.modelImage);
            } catch (Exception e) {
                Picasso.with(context).load(R.drawable.ic_default_car).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(modelHolder.modelImage);
            }
            // The star state comes from a table lookup keyed by ("CAR", model id) on every bind,
            // so it reflects the table rather than any field of CarModel.
            if (tableAdapter != null) {
                FavouriteCarModelDetailsDatabaseModel model = tableAdapter.readModelDetails("CAR", carModel.getId());
                if (model == null) {
                    modelHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating);
                } else {
                    modelHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating_selected);
                }
                // The handler re-reads the table instead of trusting the bind-time lookup, so
                // repeated taps alternate between add and remove without a rebind. Adding stores
                // the whole model as Gson JSON. Removing deletes by the stored row's own id, not
                // the model id.
                modelHolder.iconFavourite.setOnClickListener(view -> {
                    FavouriteCarModelDetailsDatabaseModel fModel = tableAdapter.readModelDetails("CAR", carModel.getId());
                    if (fModel == null) {
                        modelHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating_selected);
                        Gson gson = new Gson();
                        String myJson = gson.toJson(carModel, CarModel.class);
                        tableAdapter.saveModelDetails("CAR", carModel.getId(), myJson);
                        ToastHelper.showToast(context, "Added to Favourites", true);
                    } else {
                        modelHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating);
                        tableAdapter.deleteHistoryById(fModel.getId());
                        ToastHelper.showToast(context, "Removed from Favourites", true);
                    }
                });
            }
            modelHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof FavouriteCarModelItemHolder) {
            FavouriteCarModelItemHolder favouriteHolder = (FavouriteCarModelItemHolder) holder;
            // Favourite rows keep the model only as JSON, which is decoded again on every bind.
            FavouriteCarModelDetailsDatabaseModel favouriteCarModelDetails = favouriteModelList.get(holder.getAdapterPosition());
            Gson gson = new Gson();
            CarModel carModel = gson.fromJson(favouriteCarModelDetails.getData(), CarModel.class);
            // Gson returns null for null or empty input. Binding then stops here, so a recycled
            // holder keeps the text, image and icon of whatever row it showed before.
            if (carModel == null) {
                return;
            }
            favouriteHolder.txvModelName.setText(carModel.getCarModelName());
            favouriteHolder.txvModelPrice.setText(context.getString(R.string.format_price, carModel.getExShowroomPrice()));
            try {
                Picasso.with(context).load(carModel.getImageUrl()).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(favouriteHolder.modelImage);
            } catch (Exception e) {
                Picasso.with(context).load(R.drawable.ic_default_car).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(favouriteHolder.modelImage);
            }
            // The table exists here because the constructor creates it for FAVOURITE_CARS. The
            // lookup uses the decoded model's id under the same "CAR" key as the model rows.
            if (tableAdapter != null) {
                FavouriteCarModelDetailsDatabaseModel model = tableAdapter.readModelDetails("CAR", carModel.getId());
                if (model == null) {
                    favouriteHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating);
                } else {
                    favouriteHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating_selected);
                }
                // Toggles the same way as the model rows. On removal it also passes the current
                // adapter position to fListener so the owner can drop the row. The adapter itself
                // leaves favouriteModelList unchanged.
                favouriteHolder.iconFavourite.setOnClickListener(view -> {
                    FavouriteCarModelDetailsDatabaseModel fModel = tableAdapter.readModelDetails("CAR", carModel.getId());
                    if (fModel == null) {
                        favouriteHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating_selected);
                        // Reuses the Gson instance created for this bind.
                        String myJson = gson.toJson(carModel, CarModel.class);
                        tableAdapter.saveModelDetails("CAR", carModel.getId(), myJson);
                        ToastHelper.showToast(context, "Added to Favourites", true);
                    } else {
                        favouriteHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating);
                        tableAdapter.deleteHistoryById(fModel.getId());
                        if (fListener != null) {
                            fListener.onFavouriteRemoved(favouriteHolder.getAdapterPosition());
                        }
                        ToastHelper.showToast(context, "Removed from Favourites", true);
                    }
                });
            }
            favouriteHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof CarVariantItemHolder) {
            CarVariantItemHolder variantHolder = (CarVariantItemHolder) holder;
            CarVariant carVariant = variantList.get(holder.getAdapterPosition());
            variantHolder.txvVariantName.setText(carVariant.getVariantName());
            variantHolder.txvVariantPrice.setText(context.getString(R.string.format_price, carVariant.getVariantPrice()));
            // Each spec falls back to the txt_na string when Utils.isNullOrEmpty reports it
            // missing, so none of the three text views keeps a previous variant's value.
            if (Utils.isNullOrEmpty(carVariant.getTransmissionType())) {
                variantHolder.txvTransmissionType.setText(context.getString(R.string.txt_na));
            } else {
                variantHolder.txvTransmissionType.setText(carVariant.getTransmissionType());
            }
            if (Utils.isNullOrEmpty(carVariant.getFuelType())) {
                variantHolder.txvFuelType.setText(context.getString(R.string.txt_na));
            } else {
                variantHolder.txvFuelType.setText(carVariant.getFuelType());
            }
            if (Utils.isNullOrEmpty(carVariant.getEngineDisplacement())) {
                variantHolder.txvEngineDisplacement.setText(context.getString(R.string.txt_na));
            } else {
                variantHolder.txvEngineDisplacement.setText(carVariant.getEngineDisplacement());
            }
            variantHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof CarColorItemHolder) {
            CarColorItemHolder colorHolder = (CarColorItemHolder) holder;
            CarColor carColor = colorList.get(holder.getAdapterPosition());
            colorHolder.txvVariantColor.setText(carColor.getColorName());
            // A slash marks two-tone paint. For example, "FFFFFF/000000" fills the main swatch
            // with #FFFFFF and shows the small swatch in #000000. Parts must be hex digits without
            // '#', because Color.parseColor throws on anything else, and text must follow the
            // slash for colors[1] to exist.
            if (carColor.getBackgroundName().contains("/")) {
                colorHolder.variantColorImage.setVisibility(View.VISIBLE);
                colorHolder.variantColorSmallImage.setVisibility(View.VISIBLE);
                String[] colors = carColor.getBackgroundName().split("/");
                // The cast needs the swatch's background to be a GradientDrawable, that is, a
                // shape drawable set in row_car_color_item.
                GradientDrawable bgShape = (GradientDrawable) colorHolder.variantColorImage.getBackground();
                bgShape.setColor(Color.parseColor("#" + colors[0].trim()));
                GradientDrawable bgShape2 = (GradientDrawable) colorHolder.variantColorSmallImage.getBackground();
                bgShape2.setColor(Color.parseColor("#" + colors[1].trim()));
            } else {
                colorHolder.variantColorImage.setVisibility(View.VISIBLE);
                // Hiding the small swatch for single colours stops a recycled two-tone row from
                // leaving it visible.
                colorHolder.variantColorSmallImage.setVisibility(View.GONE);
                GradientDrawable bgShape = (GradientDrawable) colorHolder.variantColorImage.getBackground();
                bgShape.setColor(Color.parseColor("#" + carColor.getBackgroundName()));
            }
            colorHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof CarDealerItemHolder) {
            CarDealerItemHolder dealerHolder = (CarDealerItemHolder) holder;
            // The cast holds because getItemViewType sends null and EmptyAdViewInstance entries to
            // other holders, so only dealer objects reach this branch.
            CarDealer carDealer = (CarDealer) dealerList.get(holder.getAdapterPosition());
            dealerHolder.txvDealerName.setText(carDealer.getDealerName());
            dealerHolder.txvDealerAddress.setText(carDealer.getDealerAddress());
            // With no number, the whole contact row is hidden. Its click listener below is still
            // set, but a gone view receives no taps.
            if (Utils.isNullOrEmpty(carDealer.getDealerContactNo())) {
                dealerHolder.layoutDealerContactNo.setVisibility(View.GONE);
            } else {
                dealerHolder.layoutDealerContactNo.setVisibility(View.VISIBLE);
                dealerHolder.txvDealerContactNo.setText(carDealer.getDealerContactNo());
            }
            // Tapping the name, address or number copies that one field, labelled with the field's
            // name, through copyText.
            dealerHolder.txvDealerName.setOnClickListener(view -> {
                dealerHolder.copyText("Dealer Name", carDealer.getDealerName());
            });
            dealerHolder.txvDealerAddress.setOnClickListener(view -> {
                dealerHolder.copyText("Dealer Address", carDealer.getDealerAddress());
            });
            dealerHolder.txvDealerContactNo.setOnClickListener(view -> {
                dealerHolder.copyText("Dealer Contact No", carDealer.getDealerContactNo());
            });
            dealerHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof CarServiceCenterItemHolder) {
            CarServiceCenterItemHolder centerHolder = (CarServiceCenterItemHolder) holder;
            // Same routing guarantee as for dealers: nulls and ad markers never reach this cast.
            CarServiceCenter carServiceCenter = (CarServiceCenter) serviceCenterList.get(holder.getAdapterPosition());
            centerHolder.txvName.setText(carServiceCenter.getName());
            centerHolder.txvAddress.setText(carServiceCenter.getAddress());
            // The contact row is hidden when the number is missing, so recycled rows don't show a
            // stale number.
            if (Utils.isNullOrEmpty(carServiceCenter.getContactNo())) {
                centerHolder.layoutContactNo.setVisibility(View.GONE);
            } else {
                centerHolder.layoutContactNo.setVisibility(View.VISIBLE);
                centerHolder.txvContactNo.setText(carServiceCenter.getContactNo());
            }
            // Each text view copies its own field to the clipboard under a label naming that
            // field.
            centerHolder.txvName.setOnClickListener(view -> {
                centerHolder.copyText("Service Center Name", carServiceCenter.getName());
            });
            centerHolder.txvAddress.setOnClickListener(view -> {
                centerHolder.copyText("Service Center Address", carServiceCenter.getAddress());
            });
            centerHolder.txvContactNo.setOnClickListener(view -> {
                centerHolder.copyText("Service Center Contact No", carServiceCenter.getContactNo());
            });
            centerHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof UsedCarListingItemHolder) {
            UsedCarListingItemHolder listingHolder = (UsedCarListingItemHolder) holder;
            // A null element would have become a progress row in getItemViewType, so data here is
            // a real listing.
            PublishAdResponseData data = listingList.get(holder.getAdapterPosition());
            listingHolder.txvListingTitle.setText(data.getTitle());
            listingHolder.txvListingPrice.setText(context.getString(R.string.format_price, data.getPriceFormatted()));
            listingHolder.txvYear.setText(data.getYear());
            listingHolder.txvFuelType.setText(data.getFuelType());
            // A range shows only its lower bound: "10000-20000" becomes "10000" inside
            // format_kms_driven. A value without a dash is passed through unchanged.
            if (data.getKmDriven().contains("-")) {
                String[] kms = data.getKmDriven().split("-");
                listingHolder.txvKmDriven.setText(context.getString(R.string.format_kms_driven, kms[0].trim()));
            } else {
                listingHolder.txvKmDriven.setText(context.getString(R.string.format_kms_driven, data.getKmDriven()));
            }
            listingHolder.txvPostedDate.setText(data.getCreatedAtFormatted());
            // get(0) throws on an empty image list, and the catch turns that into the default
            // image.
            try {
                Picasso.with(context).load(data.getImages().get(0)).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(listingHolder.listingImg);
            } catch (Exception e) {
                Picasso.with(context).load(R.drawable.ic_default_car).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(listingHolder.listingImg);
            }
            listingHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof MyListingItemHolder) {
            MyListingItemHolder myListingHolder = (MyListingItemHolder) holder;
            PublishAdResponseData data = listingList.get(holder.getAdapterPosition());
            // The status picks the colour of the side bar and the badge background. PUBLISHED and
            // any unrecognised status share one look, while REJECTED and DELETED each have their
            // own.
            if (data.getStatus().toUpperCase().equalsIgnoreCase("PUBLISHED")) {
                myListingHolder.listingStatusBar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                myListingHolder.txvListingStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.rect_curved_published_background_border));
            } else if (data.getStatus().toUpperCase().equalsIgnoreCase("REJECTED")) {
                myListingHolder.listingStatusBar.setBackgroundColor(ContextCompat.getColor(context, R.color.google_login_color));
                myListingHolder.txvListingStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.rect_curved_rejected_background_border));
            } else if (data.getStatus().toUpperCase().equalsIgnoreCase("DELETED")) {
                myListingHolder.listingStatusBar.setBackgroundColor(ContextCompat.getColor(context, R.color.warm_grey));
                myListingHolder.txvListingStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.rect_curved_deleted_background_border));
            } else {
                myListingHolder.listingStatusBar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                myListingHolder.txvListingStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.rect_curved_published_background_border));
            }
            myListingHolder.txvListingTitle.setText(data.getTitle());
            myListingHolder.txvListingPrice.setText(context.getString(R.string.format_price, data.getPriceFormatted()));
            myListingHolder.txvYear.setText(data.getYear());
            myListingHolder.txvFuelType.setText(data.getFuelType());
            // Same kilometre rule as the used-car rows: only the part before the first dash is
            // shown.
            if (data.getKmDriven().contains("-")) {
                String[] kms = data.getKmDriven().split("-");
                myListingHolder.txvKmDriven.setText(context.getString(R.string.format_kms_driven, kms[0].trim()));
            } else {
                myListingHolder.txvKmDriven.setText(context.getString(R.string.format_kms_driven, data.getKmDriven()));
            }
            myListingHolder.txvPostedDate.setText(data.getCreatedAtFormatted());
            // The badge shows the status text exactly as received; only the comparisons above
            // ignore case.
            myListingHolder.txvListingStatus.setText(data.getStatus());
            try {
                // An empty image list throws on get(0) and falls back to the default image through
                // the catch.
                Picasso.with(context).load(data.getImages().get(0)).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(myListingHolder.listingImg);
            } catch (Exception e) {
                Picasso.with(context).load(R.drawable.ic_default_car).error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car).into(myListingHolder.listingImg);
            }
            myListingHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof ProgressBarViewHolder) {
            ProgressBarViewHolder progressViewHolder = (ProgressBarViewHolder) holder;
            // Indeterminate mode makes the spinner animate without any progress value.
            progressViewHolder.progressBar.setIndeterminate(true);
        } else if (holder instanceof AdViewItemHolder) {
            AdViewItemHolder adViewItemHolder = (AdViewItemHolder) holder;
            // A fresh AdView and a fresh ad request are built on every bind of an ad row, whether
            // or not the view below ends up attached.
            final AdView adView = new AdView(context);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setVisibility(View.GONE); // hide initially
            // Service-centre lists use one ad unit id, and every other type uses the other.
            if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS")) {
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
            } else {
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
            }
            // MEDIUM_RECTANGLE is the fixed 300x250 dp banner size.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    // A failure only logs the error code, so the AdView stays gone and the row
                    // shows no ad.
                    if (error != null) {
                        Log.i(TAG, "onAdFailedToLoad errorCode: " + error.getCode());
                    }
                }

                @Override
                public void onAdLoaded() {
                    // The card and its inner layout are made visible only in this callback, so
                    // their visibility changes only after an ad has actually loaded.
                    adView.setVisibility(View.VISIBLE); // show now
                    adViewItemHolder.adLayout.setVisibility(View.VISIBLE);
                    adViewItemHolder.layoutAdView.setVisibility(View.VISIBLE);
                }
            });

            // For dealers and service centers, a recycled holder keeps the first AdView it
            // received, and the one just built is never attached. Other types put the newly built
            // AdView in place of the earlier one on every bind.
            if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS") || type.equalsIgnoreCase("CAR_DEALERS")) {
                if (adViewItemHolder.layoutAdView.getChildCount() <= 0) {
                    adViewItemHolder.layoutAdView.addView(adView);
                }
            } else {
                adViewItemHolder.layoutAdView.removeAllViews();
                adViewItemHolder.layoutAdView.addView(adView); // add adView initially hidden
            }
        }
    }

    /**
     * Counts whichever list the type selects, including inserted ad placeholders and null progress
     * markers, so positions line up with getItemViewType and onBindViewHolder. Both listing types
     * count listingList.
     */
    @Override
    public int getItemCount() {
        if (type.equalsIgnoreCase("CAR_BRANDS")) {
            return brandList.size();
        } else if (type.equalsIgnoreCase("CAR_MODELS")) {
            return modelList.size();
        } else if (type.equalsIgnoreCase("FAVOURITE_CARS")) {
            return favouriteModelList.size();
        } else if (type.equalsIgnoreCase("CAR_VARIANTS")) {
            return variantList.size();
        } else if (type.equalsIgnoreCase("CAR_COLORS")) {
            return colorList.size();
        } else if (type.equalsIgnoreCase("MY_LISTINGS")) {
            return listingList.size();
        } else if (type.equalsIgnoreCase("USED_CAR_LISTINGS")) {
            return listingList.size();
        } else if (type.equalsIgnoreCase("CAR_DEALERS")) {
            return dealerList.size();
        } else if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS")) {
            return serviceCenterList.size();
        }
        // An unrecognised type falls back to the brand list, matching the brand view type returned
        // at the end of getItemViewType.
        return brandList.size();
    }

    /**
     * Brand, variant and colour lists always map to a single row type. The other lists inspect the
     * entry at the position to pick an ad, progress or data row.
     */
    @Override
    public int getItemViewType(int position) {
        if (type.equalsIgnoreCase("CAR_BRANDS")) {
            return CAR_BRAND_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("CAR_MODELS")) {
            // An entry with a null model name renders as a banner. The placeholders from pushAds
            // are plain new CarModel() objects, so they take this branch only while that
            // constructor leaves the name null.
            if (modelList.get(position) != null && modelList.get(position).getCarModelName() == null) {
                return BANNER_AD_VIEW_TYPE;
            } else {
                return CAR_MODEL_ITEM_VIEW_TYPE;
            }
        } else if (type.equalsIgnoreCase("FAVOURITE_CARS")) {
            // A null vehicle type marks a banner slot. The entries added by
            // pushAdsBetweenFavouriteCars are default-constructed for this check.
            if (favouriteModelList.get(position) != null && favouriteModelList.get(position).getVehicleType() == null) {
                return BANNER_AD_VIEW_TYPE;
            } else {
                return FAVOURITE_CAR_MODEL_ITEM_VIEW_TYPE;
            }
        } else if (type.equalsIgnoreCase("CAR_VARIANTS")) {
            return CAR_VARIANT_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("CAR_COLORS")) {
            return CAR_COLOR_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("MY_LISTINGS")) {
            // A null entry renders as the progress row instead of a listing.
            if (listingList.get(position) == null) {
                return PROGRESS_ITEM_VIEW_TYPE;
            } else {
                return MY_LISTING_ITEM_VIEW_TYPE;
            }
        } else if (type.equalsIgnoreCase("USED_CAR_LISTINGS")) {
            if (listingList.get(position) == null) {
                return PROGRESS_ITEM_VIEW_TYPE;
            } else {
                return USED_CAR_LISTING_ITEM_VIEW_TYPE;
            }
        } else if (type.equalsIgnoreCase("CAR_DEALERS")) {
            // Three cases: a null entry is the progress row, an EmptyAdViewInstance is a banner,
            // and anything else is a dealer row.
            Object o = dealerList.get(position);
            if (o == null) {
                return PROGRESS_ITEM_VIEW_TYPE;
            } else if (o instanceof EmptyAdViewInstance) {
                return BANNER_AD_VIEW_TYPE;
            } else {
                return CAR_DEALER_ITEM_VIEW_TYPE;
            }
        } else if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS")) {
            // Same three-way split as dealers: a null entry is progress, an EmptyAdViewInstance is
            // a banner, and anything else is a service centre.
            Object o = serviceCenterList.get(position);
            if (o == null) {
                return PROGRESS_ITEM_VIEW_TYPE;
            } else if (o instanceof EmptyAdViewInstance) {
                return BANNER_AD_VIEW_TYPE;
            } else {
                return CAR_SERVICE_CENTER_ITEM_VIEW_TYPE;
            }
        }
        return CAR_BRAND_ITEM_VIEW_TYPE;
    }

    /**
     * A tap anywhere on the row reports getAdapterPosition(), which is NO_POSITION (-1) while the
     * row is being removed or rebound.
     */
    static class CarBrandItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txvBrandName;
        ImageView imgBrand;
        IRecyclerViewClickListener mListener;

        CarBrandItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);
            txvBrandName = itemView.findViewById(R.id.carBrandName);
            imgBrand = itemView.findViewById(R.id.carBrandImg);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Besides this row click, the favourite icon gets its own listener in onBindViewHolder, so
     * tapping the icon toggles the favourite without selecting the row.
     */
    static class CarModelItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txvBS6Compliant;
        TextView txvModelName;
        TextView txvModelPrice;
        ImageView modelImage;
        ImageView iconFavourite;
        IRecyclerViewClickListener mListener;

        CarModelItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);
            txvBS6Compliant = itemView.findViewById(R.id.txvBS6);
            txvModelName = itemView.findViewById(R.id.txvModelName);
            txvModelPrice = itemView.findViewById(R.id.txvModelPrice);
            modelImage = itemView.findViewById(R.id.modelImage);
            iconFavourite = itemView.findViewById(R.id.iconFavourite);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Inflated from the same layout as CarModelItemHolder but never looks up the BS6 badge, so
     * that view keeps its layout-defined state.
     */
    static class FavouriteCarModelItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txvModelName;
        TextView txvModelPrice;
        ImageView modelImage;
        ImageView iconFavourite;
        IRecyclerViewClickListener mListener;

        FavouriteCarModelItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);
            txvModelName = itemView.findViewById(R.id.txvModelName);
            txvModelPrice = itemView.findViewById(R.id.txvModelPrice);
            modelImage = itemView.findViewById(R.id.modelImage);
            iconFavourite = itemView.findViewById(R.id.iconFavourite);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Variant rows report taps like the other selectable rows, with the adapter position.
     */
    static class CarVariantItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txvVariantName;
        TextView txvVariantPrice;
        TextView txvTransmissionType;
        TextView txvFuelType;
        TextView txvEngineDisplacement;
        IRecyclerViewClickListener mListener;

        CarVariantItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);
            txvVariantName = itemView.findViewById(R.id.txvVariantName);
            txvVariantPrice = itemView.findViewById(R.id.txvVariantPrice);
            txvTransmissionType = itemView.findViewById(R.id.txvTransmissionType);
            txvFuelType = itemView.findViewById(R.id.txvFuelType);
            txvEngineDisplacement = itemView.findViewById(R.id.txvEngineDisplacement);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * No click listener is attached, so colour rows only display the swatches and name.
     */
    static class CarColorItemHolder extends RecyclerView.ViewHolder {
        TextView txvVariantColor;
        ImageView variantColorImage;
        ImageView variantColorSmallImage;

        CarColorItemHolder(View itemView) {
            super(itemView);
            txvVariantColor = itemView.findViewById(R.id.txvVariantColor);
            variantColorImage = itemView.findViewById(R.id.variantColorImage);
            variantColorSmallImage = itemView.findViewById(R.id.variantColorSmallImage);
        }
    }

    /**
     * Non-static so copyText can reach the adapter's context. The row has no click listener of its
     * own, only the per-field ones set during binding.
     */
    class CarDealerItemHolder extends RecyclerView.ViewHolder {
        TextView txvDealerName;
        TextView txvDealerAddress;
        TextView txvDealerContactNo;
        LinearLayout layoutDealerContactNo;

        CarDealerItemHolder(View itemView) {
            super(itemView);
            txvDealerName = itemView.findViewById(R.id.txvDealerName);
            txvDealerAddress = itemView.findViewById(R.id.txvDealerAddress);
            txvDealerContactNo = itemView.findViewById(R.id.txvDealerContactNo);
            layoutDealerContactNo = itemView.findViewById(R.id.layoutDealerContactNo);
        }

        /**
         * Puts the content on the clipboard as plain text under the given label and shows a short
         * toast. If the clipboard service is unavailable, it returns without copying or showing a
         * toast.
         */
        void copyText(String title, String content) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            ClipData clip = ClipData.newPlainText(title, content);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same structure as CarDealerItemHolder, with view ids for the generic service-centre layout.
     */
    class CarServiceCenterItemHolder extends RecyclerView.ViewHolder {
        TextView txvName;
        TextView txvAddress;
        TextView txvContactNo;
        LinearLayout layoutContactNo;

        CarServiceCenterItemHolder(View itemView) {
            super(itemView);
            txvName = itemView.findViewById(R.id.txvName);
            txvAddress = itemView.findViewById(R.id.txvAddress);
            txvContactNo = itemView.findViewById(R.id.txvContactNo);
            layoutContactNo = itemView.findViewById(R.id.layoutContactNo);
        }

        /**
         * Same behaviour as the dealer version: copy under a label, toast, or return silently
         * without a clipboard service.
         */
        void copyText(String title, String content) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            ClipData clip = ClipData.newPlainText(title, content);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the views of one used-car listing row, and a tap on the whole row reports its
     * position.
     */
    static class UsedCarListingItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txvListingTitle;
        TextView txvListingPrice;
        TextView txvYear;
        TextView txvFuelType;
        TextView txvKmDriven;
        ImageView listingImg;
        TextView txvPostedDate;
        IRecyclerViewClickListener mListener;

        UsedCarListingItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);
            txvListingTitle = itemView.findViewById(R.id.listingTitle);
            txvListingPrice = itemView.findViewById(R.id.listingPrice);
            txvYear = itemView.findViewById(R.id.year);
            txvFuelType = itemView.findViewById(R.id.fuelType);
            txvKmDriven = itemView.findViewById(R.id.kmDriven);
            listingImg = itemView.findViewById(R.id.listingImg);
            txvPostedDate = itemView.findViewById(R.id.postedDate);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Same fields as the used-car holder, plus the coloured status bar and the status badge.
     */
    static class MyListingItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View listingStatusBar;
        TextView txvListingTitle;
        TextView txvListingPrice;
        TextView txvYear;
        TextView txvFuelType;
        TextView txvKmDriven;
        ImageView listingImg;
        TextView txvPostedDate;
        TextView txvListingStatus;
        IRecyclerViewClickListener mListener;

        MyListingItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);
            listingStatusBar = itemView.findViewById(R.id.listingStatusBar);
            txvListingTitle = itemView.findViewById(R.id.listingTitle);
            txvListingPrice = itemView.findViewById(R.id.listingPrice);
            txvYear = itemView.findViewById(R.id.year);
            txvFuelType = itemView.findViewById(R.id.fuelType);
            txvKmDriven = itemView.findViewById(R.id.kmDriven);
            listingImg = itemView.findViewById(R.id.listingImg);
            txvPostedDate = itemView.findViewById(R.id.postedDate);
            txvListingStatus = itemView.findViewById(R.id.listingStatus);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * adLayout is the card around the ad, and layoutAdView is the container that receives the
     * AdView built during binding.
     */
    static class AdViewItemHolder extends RecyclerView.ViewHolder {
        CardView adLayout;
        LinearLayout layoutAdView;

        AdViewItemHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.adLayout);
            layoutAdView = itemView.findViewById(R.id.ad_card_view);
        }
    }

    /**
     * Used for null list entries of listing, dealer and service-centre lists.
     */
    static class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressBarViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Stores the caller's list object itself rather than a copy, then redraws every row. Changes
     * made to that list later show up only after another notify.
     */
    public void updateBrandList(List<CarBrand> carBrands) {
        if (brandList == null) {
            brandList = new ArrayList<>();
        }
        brandList = carBrands;
        notifyDataSetChanged();
    }

    /**
     * The caller's list is kept and pushAds inserts placeholders straight into it, so the list
     * passed in must be mutable and will grow. Passing the same list object again inserts a
     * further round of placeholders among the earlier ones.
     */
    public void updateModelList(List<CarModel> carModels) {
        if (modelList == null) {
            modelList = new ArrayList<>();
        }
        modelList = carModels;
        pushAds();
        notifyDataSetChanged();
    }

    /**
     * As with models, the given list is kept and gains placeholder entries in place before the
     * redraw.
     */
    public void updateFavouriteModelList(List<FavouriteCarModelDetailsDatabaseModel> carModels) {
        if (favouriteModelList == null) {
            favouriteModelList = new ArrayList<>();
        }
        favouriteModelList = carModels;
        pushAdsBetweenFavouriteCars();
        notifyDataSetChanged();
    }

    /**
     * Stores the given list as is; variants get no ad or progress entries.
     */
    public void updateVariants(List<CarVariant> carVariants) {
        if (variantList == null) {
            variantList = new ArrayList<>();
        }
        variantList = carVariants;
        notifyDataSetChanged();
    }

    /**
     * Stores the given list as is. Every entry must carry a parseable background name, because
     * binding parses it unconditionally.
     */
    public void updateColors(List<CarColor> carColors) {
        if (colorList == null) {
            colorList = new ArrayList<>();
        }
        colorList = carColors;
        notifyDataSetChanged();
    }

    /**
     * No placeholders are added here. Any ad markers or progress nulls must already be in the list
     * the caller passes.
     */
    public void updateDealers(List<Object> carDealers) {
        if (dealerList == null) {
            dealerList = new ArrayList<>();
        }
        dealerList = carDealers;
        notifyDataSetChanged();
    }

    /**
     * Like updateDealers, the list is expected to contain its own ad markers and progress nulls.
     */
    public void updateServiceCenters(List<Object> carServiceCenters) {
        if (serviceCenterList == null) {
            serviceCenterList = new ArrayList<>();
        }
        serviceCenterList = carServiceCenters;
        notifyDataSetChanged();
    }

    /**
     * Feeds listingList, which both MY_LISTINGS and USED_CAR_LISTINGS read. A trailing null
     * supplied by the caller shows as the progress row.
     */
    public void updateUsedCarListings(List<PublishAdResponseData> responseDataList) {
        if (listingList == null) {
            listingList = new ArrayList<>();
        }
        listingList = responseDataList;
        notifyDataSetChanged();
    }

    // Inserts an empty model (shown as an ad) at every fourth position
    private void pushAds() {
        // Worked example with 10 models: ratio = 10/4 + 1 = 3 and the loop runs i = 1..12. At i =
        // 4 a placeholder goes in (size 11), at i = 8 another (size 12), and at i = 12 the size
        // check fails. Ads end up at indices 4 and 8.
        if (modelList != null && modelList.size() > 0) {
            int ratio = (modelList.size() / 4) + 1;
            int totalSize = ratio + modelList.size();
            for (int i = 1; i < totalSize; i++) {
                // Because the size is checked before inserting, an ad is only placed where a real
                // item follows it. With exactly 4 models, i = 4 fails this check and no ad is
                // added.
                if (modelList.size() > i) {
                    // The index is tested against the list as it grows. After the first insert
                    // each later group holds three originals, so ads stay on indices 4, 8, 12 and
                    // so on.
                    if (i % 4 == 0) {
                        modelList.add(i, new CarModel());
                    }
                }
            }
        }
    }

    // Inserts an empty entry (shown as an ad) at every fourth position
    private void pushAdsBetweenFavouriteCars() {
        // Same arithmetic as pushAds. For 5 favourites, ratio = 2 and i runs 1..6: one placeholder
        // goes in at index 4, ahead of the fifth original, giving 6 entries.
        if (favouriteModelList != null && favouriteModelList.size() > 0) {
            int ratio = (favouriteModelList.size() / 4) + 1;
            int totalSize = ratio + favouriteModelList.size();
            for (int i = 1; i < totalSize; i++) {
                // The size check keeps a placeholder from being appended as the last entry.
                if (favouriteModelList.size() > i) {
                    if (i % 4 == 0) {
                        favouriteModelList.add(i, new FavouriteCarModelDetailsDatabaseModel());
                    }
                }
            }
        }
    }

    /**
     * The listener is stored as given; passing null stops removal callbacks, because the removal
     * path checks for null.
     */
    public void setFavouriteListener(IFavouriteListener listener) {
        this.fListener = listener;
    }
}
