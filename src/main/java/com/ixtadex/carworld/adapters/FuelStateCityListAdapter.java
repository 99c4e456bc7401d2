/*
 * Shows fuel cities grouped by state and narrows them with a text filter: each row is a state name
 * with a nested RecyclerView of its cities driven by FuelCityListAdapter. Two lists are kept: the
 * displayed list, which filter rebuilds in place, and a master list that filter reads from. A
 * query keeps only cities whose city name or state name contains it, and states left with no
 * matching city are dropped.
 */
package com.ixtadex.carworld.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.FuelCity;
import com.ixtadex.carworld.datamodels.FuelStateCities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FuelStateCityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_HEAD_TYPE = 1;
    /**
     * The displayed list is the caller's list itself, so the clear() in filter also empties the
     * list the caller passed in.
     */
    private List<FuelStateCities> fuelStateCitiesList;
    Activity activity;
    /**
     * The master list that filter searches; the constructor copies the caller's entries into it,
     * so the in-place clear in filter does not lose them.
     */
    List<FuelStateCities> fuelStateCitiesListAll;

    public FuelStateCityListAdapter(Activity activity, List<FuelStateCities> fuelStateCitiesList) {
        this.activity = activity;
        this.fuelStateCitiesList = fuelStateCitiesList;
        fuelStateCitiesListAll = new ArrayList<>();
        if (fuelStateCitiesList != null) {
            fuelStateCitiesListAll.addAll(fuelStateCitiesList);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_fuel_city_state_head_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            final FuelStateCities fuelState = fuelStateCitiesList.get(holder.getAdapterPosition());
            headerViewHolder.txvStateName.setText(fuelState.getName());

            if (fuelState.getCityList() != null && fuelState.getCityList().size() > 0) {
                headerViewHolder.layoutItems.setVisibility(View.VISIBLE);
                // A new child adapter is made on every bind, so the nested list always shows the
                // bound state's cities, including after filtering.
                FuelCityListAdapter fuelCityListAdapter = new FuelCityListAdapter(activity, fuelState.getCityList());
                headerViewHolder.layoutItems.setAdapter(fuelCityListAdapter);
            } else {
                headerViewHolder.layoutItems.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (fuelStateCitiesList == null) return 0;
        return fuelStateCitiesList.size();
    }

    public void setData(List<FuelStateCities> stateCitiesList) {
        this.fuelStateCitiesList = stateCitiesList;
        // Appends to the master list instead of replacing it, so filter then searches every list
        // passed in so far.
        this.fuelStateCitiesListAll.addAll(stateCitiesList);
        notifyDataSetChanged();
    }

    public void filter(String str) {
        // str must be non-null. The query is lowercased with the default locale, while names are
        // lowercased with Locale.US.
        str = str.trim().toLowerCase();
        if (fuelStateCitiesList == null) {
            fuelStateCitiesList = new ArrayList<>();
        } else {
            fuelStateCitiesList.clear();
        }

        // An empty or all-space query restores every master entry.
        if (str.length() <= 0) {
            fuelStateCitiesList.addAll(fuelStateCitiesListAll);
        } else {
            for (FuelStateCities fuelStateCities : fuelStateCitiesListAll) {
                List<FuelCity> fuelCityList = new ArrayList<>();

                // Each master state needs a non-null city list here. For example, the query "pun"
                // against a state holding Pune and Nagpur keeps only Pune, wrapped in a new
                // FuelStateCities, so master entries are never changed.
                for (FuelCity fuelCity : fuelStateCities.getCityList()) {
                    // A city also matches when its own state name contains the query.
                    if (fuelCity.getCityName().toLowerCase(Locale.US).contains(str) || fuelCity.getStateName().toLowerCase(Locale.US).contains(str)) {
                        fuelCityList.add(fuelCity);
                    }
                }

                if (fuelCityList.size() > 0) {
                    FuelStateCities filteredStateCities = new FuelStateCities(fuelStateCities.getName(), fuelCityList);
                    fuelStateCitiesList.add(filteredStateCities);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_HEAD_TYPE;
    }

    /**
     * Non-static so the constructor can use the adapter's activity for the nested list's
     * LinearLayoutManager, which is set once per holder.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txvStateName;
        RecyclerView layoutItems;

        HeaderViewHolder(View itemView) {
            super(itemView);
            txvStateName = itemView.findViewById(R.id.txvStateName);
            layoutItems = itemView.findViewById(R.id.ll_items);
            layoutItems.setLayoutManager(new LinearLayoutManager(activity));
        }
    }
}
