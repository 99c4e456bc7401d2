/*
 * Lists past car comparisons, each row showing two cars side by side with their names, formatted
 * prices and pictures, plus a compare button naming both models. Each CarComparisonHistory holds
 * the two models and two variants as JSON strings that Gson parses on every bind. Only records
 * whose vehicle type equals CAR, ignoring case, have their views filled. Tapping either the row or
 * the button passes the current adapter position to the IRecyclerViewClickListener given to the
 * constructor, and updateListData swaps in a new list and redraws everything.
 */
package com.ixtadex.carworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.CarComparisonHistory;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.CarVariant;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecentCarComparisonHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int CAR_COMPARISON_HISTORY_ITEM_VIEW_TYPE = 1;

    private final IRecyclerViewClickListener mListener;
    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 until updateListData supplies the real list.
     */
    private List<CarComparisonHistory> historyList;

    public RecentCarComparisonHistoryAdapter(Context context, IRecyclerViewClickListener mListener) {
        this.context = context;
        this.mListener = mListener;
        this.historyList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_car_comparison_history_item, parent, false);
        return new CarComparisonHistoryItemHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CarComparisonHistoryItemHolder historyItemHolder = (CarComparisonHistoryItemHolder) holder;
        // Looks the record up by the holder's current adapter position rather than the position
        // argument.
        CarComparisonHistory history = historyList.get(historyItemHolder.getAdapterPosition());
        // Only CAR records are shown; for these the X and Y JSON strings become the primary and
        // secondary model and variant, parsed afresh on each bind.
        if (history.getVehicleType().equalsIgnoreCase("CAR")) {
             /* deserialize json data  */
            CarModel carModelPrimary = new Gson().fromJson(history.getCarModelXData(), CarModel.class);
            CarModel carModelSecondary = new Gson().fromJson(history.getCarModelYData(), CarModel.class);
            CarVariant carVariantPrimary = new Gson().fromJson(history.getCarVariantXData(), CarVariant.class);
            CarVariant carVariantSecondary = new Gson().fromJson(history.getCarVariantYData(), CarVariant.class);
            /*   car primary data */
            if (carModelPrimary.getCarModelName().contains(carModelPrimary.getBrandName())) {
                // The model name is shown alone when it already contains the brand, as with brand
                // Honda and model Honda City; otherwise the brand is prefixed, so brand Honda and
                // model City read Honda City.
                historyItemHolder.carNamePrimary.setText(carModelPrimary.getCarModelName());
            } else {
                historyItemHolder.carNamePrimary.setText(carModelPrimary.getBrandName().concat(" ").
                        concat(carModelPrimary.getCarModelName()));
            }
            // Price text comes from the format_price string resource filled with the variant's
            // price.
            historyItemHolder.carPricePrimary.setText(context.getString(R.string.format_price,
                    carVariantPrimary.getVariantPrice()));
            // With an empty URL a null path cancels a recycled row's load and shows the default
            // car.
            if (!Utils.isNullOrEmpty(carModelPrimary.getImageUrl())) {
                Picasso.with(context).load(carModelPrimary.getImageUrl())
                        .placeholder(R.drawable.ic_default_car)
                        .error(R.drawable.ic_default_car).into(historyItemHolder.carImagePrimary);
            } else {
                Picasso.with(context).load((String) null).placeholder(R.drawable.ic_default_car).into(historyItemHolder.carImagePrimary);
            }
            // FIT_XY stretches the picture to fill the view in both directions, ignoring its
            // aspect ratio.
            historyItemHolder.carImagePrimary.setScaleType(ImageView.ScaleType.FIT_XY);
             /*   car secondary data */
            if (carModelSecondary.getCarModelName().contains(carModelSecondary.getBrandName())) {
                // The secondary car follows the same naming and image rules as the primary one.
                historyItemHolder.carNameSecondary.setText(carModelSecondary.getCarModelName());
            } else {
                historyItemHolder.carNameSecondary.setText(carModelSecondary.getBrandName().concat(" ")
                        .concat(carModelSecondary.getCarModelName()));
            }
            historyItemHolder.carPriceSecondary.setText(context.getString(R.string.format_price,
                    carVariantSecondary.getVariantPrice()));
            if (!Utils.isNullOrEmpty(carModelSecondary.getImageUrl())) {
                Picasso.with(context).load(carModelSecondary.getImageUrl())
                        .placeholder(R.drawable.ic_default_car)
                        .error(R.drawable.ic_default_car).into(historyItemHolder.carImageSecondary);
            } else {
                Picasso.with(context).load((String) null).placeholder(R.drawable.ic_default_car).into(historyItemHolder.carImageSecondary);
            }
            historyItemHolder.carImageSecondary.setScaleType(ImageView.ScaleType.FIT_XY);

            // The button label uses both raw model names when neither contains its brand;
            // otherwise each name has its brand text removed by replaceAll.
            if (!carModelPrimary.getCarModelName().contains(carModelPrimary.getBrandName()) &&
                    !carModelSecondary.getCarModelName().contains(carModelSecondary.getBrandName())) {
                historyItemHolder.btnCompare.setText(context.getString(R.string.format_car_variants,
                        carModelPrimary.getCarModelName(), carModelSecondary.getCarModelName()));
            } else {
                // For Honda City (brand Honda) against Swift (brand Maruti) this branch runs: the
                // first name becomes " City" with a leading space and the second stays Swift.
                String modelNameX = carModelPrimary.getCarModelName().replaceAll(carModelPrimary.getBrandName(), "");
                String modelNameY = carModelSecondary.getCarModelName().replaceAll(carModelSecondary.getBrandName(), "");
                historyItemHolder.btnCompare.setText(context.getString(R.string.format_car_variants,
                        modelNameX, modelNameY));
            }
        }
        // The button listener is set again on every bind and reads the position at tap time, so it
        // follows later moves of the row.
        historyItemHolder.btnCompare.setOnClickListener(view -> historyItemHolder.mListener.onItemSelected(historyItemHolder.getAdapterPosition()));
        // Tags the row view with its adapter position at bind time.
        holder.itemView.setTag(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public void updateListData(List<CarComparisonHistory> historyList) {
        if (this.historyList == null) {
            this.historyList = new ArrayList<>();
        }
        // The caller's list reference is stored as is, not copied, and notifyDataSetChanged then
        // rebinds every row.
        this.historyList = historyList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return CAR_COMPARISON_HISTORY_ITEM_VIEW_TYPE;
    }

    /**
     * Holds the row's views; a tap anywhere on the row reports the adapter position through the
     * same listener as the button.
     */
    static class CarComparisonHistoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView carImagePrimary, carImageSecondary;
        TextView carNamePrimary, carPricePrimary, carNameSecondary, carPriceSecondary;
        Button btnCompare;
        IRecyclerViewClickListener mListener;

        CarComparisonHistoryItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);
            carImagePrimary = itemView.findViewById(R.id.carImagePrimary);
            carImageSecondary = itemView.findViewById(R.id.carImageSecondary);
            carNamePrimary = itemView.findViewById(R.id.carNamePrimary);
            carNameSecondary = itemView.findViewById(R.id.carNameSecondary);
            carPricePrimary = itemView.findViewById(R.id.carPricePrimary);
            carPriceSecondary = itemView.findViewById(R.id.carPriceSecondary);
            btnCompare = itemView.findViewById(R.id.buttonCompare);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }
}
