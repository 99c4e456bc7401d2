/*
 * Shows a car's brands, models or variants as one flat list of names. The constructor's
 * vehicleType and type strings choose which kind it shows. Each kind has a pair of lists: a shown
 * list and a full list. The update methods refill the full list and set the shown list. filter
 * rebuilds the shown list from the full list using a case-insensitive substring match.
 * getItemCount, getItemViewType and onBindViewHolder branch on the same strings, so update and
 * filter calls must use the kind the adapter was built for, or they reach lists that were never
 * created. Row clicks reach the listener as adapter positions, which index the shown list and so
 * follow any filter.
 */
package com.ixtadex.carworld.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.CarBrand;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.CarVariant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CarRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * In each pair, the first list is what the rows show and the second is the full set that
     * filter draws from. The constructor creates only the pair that matches its type.
     */
    private List<CarBrand> carBrandList, carBrandListAll;
    private List<CarModel> carModelList, carModelListAll;
    private List<CarVariant> carVariantList, carVariantListAll;
    private final Activity context;
    private final IRecyclerViewClickListener mListener;
    /**
     * Both strings are always compared with equalsIgnoreCase, so "brands" and "BRANDS" behave the
     * same.
     */
    private final String type;
    private final String vehicleType;
    /**
     * Every row uses the same layout, so these ids only mark which kind the adapter was built for.
     */
    private static final int CAR_BRAND_ITEM_VIEW_TYPE = 1;
    private static final int CAR_MODEL_ITEM_VIEW_TYPE = 2;
    private static final int CAR_VARIANT_ITEM_VIEW_TYPE = 3;

    /**
     * Holds the single name text and turns a tap on the whole row into a position callback.
     */
    static class ViewItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txvItemName;
        IRecyclerViewClickListener mListener;

        ViewItemHolder(final View view, final IRecyclerViewClickListener mListener) {
            super(view);
            txvItemName = view.findViewById(R.id.txvItemName);
            this.mListener = mListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it matches the current shown list. It can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            mListener.onItemSelected(this.getAdapterPosition());
        }
    }

    /**
     * Only a "CAR" vehicleType with type BRANDS, MODELS or VARIANTS creates lists. Any other
     * combination leaves every list null, and getItemCount then returns 0, so nothing is bound.
     */
    public CarRecyclerViewAdapter(final Activity context, final String vehicleType,
                                  final String type, final IRecyclerViewClickListener mListener) {
        this.context = context;
        this.vehicleType = vehicleType;
        this.type = type;
        this.mListener = mListener;
        if (vehicleType.equalsIgnoreCase("CAR")) {
            if (type.equalsIgnoreCase("BRANDS")) {
                carBrandList = new ArrayList<>();
                carBrandListAll = new ArrayList<>();
            } else if (type.equalsIgnoreCase("MODELS")) {
                carModelList = new ArrayList<>();
                carModelListAll = new ArrayList<>();
            } else if (type.equalsIgnoreCase("VARIANTS")) {
                carVariantList = new ArrayList<>();
                carVariantListAll = new ArrayList<>();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated against the parent for its layout params but not attached,
        // because RecyclerView attaches rows itself.
        return new ViewItemHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.row_car_brand_model_variant_item, parent, false),
                mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        CarBrand carBrand;
        CarModel carModel;
        CarVariant carVariant;
        final ViewItemHolder itemHolder = (ViewItemHolder) holder;

        if (vehicleType.equalsIgnoreCase("CAR")) {
            if (type.equalsIgnoreCase("BRANDS")) {
                // The holder's adapter position is used instead of the position argument. The same
                // value is stored as the row's tag.
                carBrand = carBrandList.get(holder.getAdapterPosition());
                itemHolder.txvItemName.setText(carBrand.getBrandName());
                itemHolder.itemView.setTag(holder.getAdapterPosition());
            } else if (type.equalsIgnoreCase("MODELS")) {
                carModel = carModelList.get(holder.getAdapterPosition());
                itemHolder.txvItemName.setText(carModel.getCarModelName());
                itemHolder.itemView.setTag(holder.getAdapterPosition());
            } else if (type.equalsIgnoreCase("VARIANTS")) {
                carVariant = carVariantList.get(holder.getAdapterPosition());
                itemHolder.txvItemName.setText(carVariant.getVariantName());
                itemHolder.itemView.setTag(holder.getAdapterPosition());
            }
        }

    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so a filter that matches nothing yields 0 rows.
        if (vehicleType.equalsIgnoreCase("CAR")) {
            if (type.equalsIgnoreCase("BRANDS")) {
                return carBrandList.size();
            } else if (type.equalsIgnoreCase("MODELS")) {
                return carModelList.size();
            } else if (type.equalsIgnoreCase("VARIANTS")) {
                return carVariantList.size();
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (vehicleType.equalsIgnoreCase("CAR")) {
            if (type.equalsIgnoreCase("BRANDS")) {
                return CAR_BRAND_ITEM_VIEW_TYPE;
            } else if (type.equalsIgnoreCase("MODELS")) {
                return CAR_MODEL_ITEM_VIEW_TYPE;
            } else if (type.equalsIgnoreCase("VARIANTS")) {
                return CAR_VARIANT_ITEM_VIEW_TYPE;
            }
        }

        // Fallback when the strings match none of the known kinds; getItemCount is 0 then, so this
        // value is not used for any row.
        return CAR_BRAND_ITEM_VIEW_TYPE;
    }

    // Filters the shown list by the given text.
    @SuppressLint("NotifyDataSetChanged")
    public void filter(String charText, final String vehicleType, final String type) {
        // Normalises the query, so "  AL " becomes "al". That matches a name such as "Alpha",
        // because names are lower-cased with the same US locale before contains is checked.
        charText = charText.trim();
        charText = charText.toLowerCase(Locale.US);

        if (vehicleType.equalsIgnoreCase("CAR")) {
            if (type.equalsIgnoreCase("BRANDS")) {
                // The shown list is emptied in place and refilled, so the full list is never
                // changed by filtering.
                if (carBrandList == null)
                    carBrandList = new ArrayList<>();
                else
                    carBrandList.clear();

                // An empty or all-blank query restores every item from the full list.
                if (charText.length() <= 0) {
                    carBrandList.addAll(carBrandListAll);
                } else {
                    for (CarBrand brand : carBrandListAll) {
                        if (brand.getBrandName().toLowerCase(Locale.US).contains(charText)) {
                            carBrandList.add(brand);
                        }
                    }
                }
            } else if (type.equalsIgnoreCase("MODELS")) {
                if (carModelList == null)
                    carModelList = new ArrayList<>();
                else
                    carModelList.clear();

                if (charText.length() <= 0) {
                    carModelList.addAll(carModelListAll);
                } else {
                    for (CarModel model : carModelListAll) {
                        if (model.getCarModelName().toLowerCase(Locale.US).contains(charText)) {
                            carModelList.add(model);
                        }
                    }
                }
            } else {
                // Any type other than BRANDS or MODELS lands here, so it always works on the
                // variant lists.
                if (carVariantList == null)
                    carVariantList = new ArrayList<>();
                else
                    carVariantList.clear();

                if (charText.length() <= 0) {
                    carVariantList.addAll(carVariantListAll);
                } else {
                    for (CarVariant variant : carVariantListAll) {
                        if (variant.getVariantName().toLowerCase(Locale.US).contains(charText)) {
                            carVariantList.add(variant);
                        }
                    }
                }
            }
        }

        // A full rebind is needed because filtering can change any number of rows at once.
        notifyDataSetChanged();
    }

    /**
     * The caller's list object itself becomes the shown list, and its items are copied into the
     * full list. carBrandListAll exists only when the adapter was built for BRANDS. Later filter
     * calls clear and refill that same caller-owned object.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateCarBrandList(final List<CarBrand> carBrandList) {
        if (this.carBrandList == null)
            this.carBrandList = new ArrayList<>();

        this.carBrandList = carBrandList;
        // Clear the primary list
        this.carBrandListAll.clear();
        // Populate the primary list
        this.carBrandListAll.addAll(carBrandList);
        notifyDataSetChanged();
    }

    /**
     * Same as updateCarBrandList for models. It needs an adapter built for MODELS, since
     * carModelListAll is created only then.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateCarModelList(final List<CarModel> carModelList) {
        if (this.carModelList == null)
            this.carModelList = new ArrayList<>();

        this.carModelList = carModelList;
        // Clear the primary list
        this.carModelListAll.clear();
        // Populate the primary list
        this.carModelListAll.addAll(carModelList);
        notifyDataSetChanged();
    }

    /**
     * Same as updateCarBrandList for variants. It needs an adapter built for VARIANTS, since
     * carVariantListAll is created only then.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateCarVariants(final List<CarVariant> carVariantList) {
        if (this.carVariantList == null)
            this.carVariantList = new ArrayList<>();

        this.carVariantList = carVariantList;
        // Clear the primary list
        this.carVariantListAll.clear();
        // Populate the primary list
        this.carVariantListAll.addAll(carVariantList);
        notifyDataSetChanged();
    }
}
