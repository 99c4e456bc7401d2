/*
 * Shows one column of valuation choices, the attribute picked by the type string (BRAND, MODEL,
 * YEAR, VARIANT, KM_DRIVEN, FUEL_TYPE, TRANSMISSION or NO_OF_OWNERS), with a text search. The
 * constructor copies the caller's list into listDataAll and a second copy into listData, which is
 * what the rows show. filter rebuilds listData from listDataAll by a case-insensitive substring
 * match on that attribute. A tap translates the shown position back into the item's index in
 * listDataAll before calling the listener.
 */
package com.ixtadex.carworld.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.ResaleValueVehicleData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectValuationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private List<ResaleValueVehicleData> listData;
    /**
     * Full set of choices, fixed after construction and used to rebuild listData on every search.
     */
    private final List<ResaleValueVehicleData> listDataAll;
    private final IRecyclerViewClickListener mListener;
    /**
     * Compared ignoring case, both when binding and when filtering.
     */
    private final String type;

    public SelectValuationRecyclerViewAdapter(Activity activity, String type, List<ResaleValueVehicleData> listData,
                                              IRecyclerViewClickListener mListener) {
        this.activity = activity;
        this.type = type;
        this.mListener = mListener;
        this.listDataAll = new ArrayList<>();
        // A null list leaves listDataAll empty and listData null, so the adapter shows nothing
        // until filter runs.
        if (listData != null) this.listDataAll.addAll(listData);
        // The shown list is the adapter's own copy, so a search never cuts down the caller's list.
        this.listData = listData == null ? null : new ArrayList<>(listDataAll);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.row_select_valuation_item, parent, false);
        // A position in the filtered list is handed on as the index into the caller's list.
        return new ItemViewHolder(v, position -> mListener.onItemSelected(listDataAll.indexOf(listData.get(position))));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Reads by the holder's current adapter position, which indexes listData, the filtered
            // list.
            final ResaleValueVehicleData data = listData.get(itemHolder.getAdapterPosition());
            if (type.equalsIgnoreCase("BRAND")) {
                itemHolder.txvName.setText(data.getBrandName());
            } else if (type.equalsIgnoreCase("MODEL")) {
                itemHolder.txvName.setText(data.getModelName());
            } else if (type.equalsIgnoreCase("YEAR")) {
                itemHolder.txvName.setText(data.getYear());
            } else if (type.equalsIgnoreCase("VARIANT")) {
                itemHolder.txvName.setText(data.getVariantName());
            } else if (type.equalsIgnoreCase("KM_DRIVEN")) {
                itemHolder.txvName.setText(data.getKmDriven());
            } else if (type.equalsIgnoreCase("FUEL_TYPE")) {
                itemHolder.txvName.setText(data.getFuelType());
            } else if (type.equalsIgnoreCase("TRANSMISSION")) {
                itemHolder.txvName.setText(data.getTransmission());
            } else if (type.equalsIgnoreCase("NO_OF_OWNERS")) {
                itemHolder.txvName.setText(data.getNoOfOwner());
            } else {
                // Any other type falls back to showing the brand name.
                itemHolder.txvName.setText(data.getBrandName());
            }
            itemHolder.itemView.setTag(holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // A null listData counts as no rows.
        return listData == null ? 0 : listData.size();
    }

    public void filter(String filterText) {
        // Search text is trimmed and lower-cased with Locale.US, so "  HON " matches a brand
        // Honda.
        filterText = filterText.trim().toLowerCase(Locale.US);
        // listData is reused and cleared, or created if it was null, before refilling.
        if (listData == null) listData = new ArrayList<>();
        else listData.clear();
        // Blank text restores the full list.
        if (filterText.length() <= 0) {
            listData.addAll(listDataAll);
        } else {
            for (ResaleValueVehicleData model : listDataAll) {
                // The attribute is chosen by type for every item; an unknown type matches nothing
                // here, so a non-blank search then empties the list.
                if (type.equalsIgnoreCase("BRAND")) {
                    if (model.getBrandName().toLowerCase(Locale.US).contains(filterText)) {
                        listData.add(model);
                    }
                } else if (type.equalsIgnoreCase("MODEL")) {
                    if (model.getModelName().toLowerCase(Locale.US).contains(filterText)) {
                        listData.add(model);
                    }
                } else if (type.equalsIgnoreCase("YEAR")) {
                    if (model.getYear().toLowerCase(Locale.US).contains(filterText)) {
                        listData.add(model);
                    }
                } else if (type.equalsIgnoreCase("VARIANT")) {
                    if (model.getVariantName().toLowerCase(Locale.US).contains(filterText)) {
                        listData.add(model);
                    }
                } else if (type.equalsIgnoreCase("KM_DRIVEN")) {
                    if (model.getKmDriven().toLowerCase(Locale.US).contains(filterText)) {
                        listData.add(model);
                    }
                } else if (type.equalsIgnoreCase("FUEL_TYPE")) {
                    if (model.getFuelType().toLowerCase(Locale.US).contains(filterText)) {
                        listData.add(model);
                    }
                } else if (type.equalsIgnoreCase("TRANSMISSION")) {
                    if (model.getTransmission().toLowerCase(Locale.US).contains(filterText)) {
                        listData.add(model);
                    }
                } else if (type.equalsIgnoreCase("NO_OF_OWNERS")) {
                    if (model.getNoOfOwner().toLowerCase(Locale.US).contains(filterText)) {
                        listData.add(model);
                    }
                }
            }
        }
        // Every row is rebound, since the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * The listener handed in is the index-translating lambda from onCreateViewHolder, so onClick's
     * adapter position is mapped to listDataAll.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txvName;
        IRecyclerViewClickListener mListener;

        ItemViewHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);
            txvName = itemView.findViewById(R.id.txvName);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

}
