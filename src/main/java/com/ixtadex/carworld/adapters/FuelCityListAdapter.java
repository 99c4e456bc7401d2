/*
 * Lists the cities of one fuel state, one tappable name per row, and hands the tapped city back as
 * the result of the hosting Activity. FuelStateCityListAdapter creates one instance per state row,
 * which is why the constructor is package-private and takes that state's city list as it is.
 */
package com.ixtadex.carworld.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.FuelCity;

import java.util.List;

public class FuelCityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_HEAD_TYPE = 1;
    /**
     * May be null, in which case the adapter shows no rows.
     */
    List<FuelCity> fuelCityList;
    Activity activity;

    FuelCityListAdapter(Activity activity, List<FuelCity> fuelCityList) {
        this.activity = activity;
        this.fuelCityList = fuelCityList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_fuel_city_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final FuelCity fuelCity = fuelCityList.get(holder.getAdapterPosition());
            itemViewHolder.txvCityName.setText(fuelCity.getCityName());

            // The whole row is the tap target, and the city captured here is the one bound to this
            // holder at this moment.
            itemViewHolder.parentLayout.setOnClickListener(view -> {
                chooseFuelCity(fuelCity);
            });
        }
    }

    @Override
    public int getItemCount() {
        if (fuelCityList == null) return 0;
        return fuelCityList.size();
    }

    /**
     * Puts the city under the key "FUEL_CITY" with result code 100 and closes the Activity, so the
     * caller must check for 100 rather than RESULT_OK. The putExtra overload used requires
     * FuelCity to be Parcelable or Serializable.
     */
    private void chooseFuelCity(FuelCity fuelCity) {
        Intent intent = new Intent();
        intent.putExtra("FUEL_CITY", fuelCity);
        activity.setResult(100, intent);
        activity.finish();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_HEAD_TYPE;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txvCityName;
        LinearLayout parentLayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            txvCityName = itemView.findViewById(R.id.txvCityName);
            parentLayout = itemView.findViewById(R.id.ll_content);
        }
    }
}
