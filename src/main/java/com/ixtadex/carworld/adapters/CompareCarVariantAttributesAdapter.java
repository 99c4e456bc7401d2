/*
 * Shows car variant comparison groups in a RecyclerView: each row is a named group whose
 * attributes are inflated as lines into a vertical LinearLayout inside that row. Each attribute
 * line shows an attribute name beside its first two values. All rows share one view type, and the
 * data arrives through updateCarAttributesList, which swaps the list and redraws everything.
 */
package com.ixtadex.carworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.CompareCarVariantAttribute;
import com.ixtadex.carworld.datamodels.CompareCarVariantAttributes;

import java.util.ArrayList;
import java.util.List;

public class CompareCarVariantAttributesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_VIEW_TYPE = 1;
    /**
     * Starts empty. It becomes null if updateCarAttributesList is given null, which getItemCount
     * and onBindViewHolder both treat as no rows.
     */
    private List<CompareCarVariantAttributes> carVariantAttributeList;
    private final Context context;

    public CompareCarVariantAttributesAdapter(Context context) {
        this.context = context;
        this.carVariantAttributeList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VariantAttributesItemHolder(LayoutInflater.from(context).inflate(R.layout.row_compare_car_variant_attributes_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        VariantAttributesItemHolder holder = (VariantAttributesItemHolder) viewHolder;

        if (carVariantAttributeList != null && carVariantAttributeList.size() > 0) {
            // Uses the holder's current adapter position rather than the position argument.
            CompareCarVariantAttributes carVariantAttribute = this.carVariantAttributeList.get(viewHolder.getAdapterPosition());
            holder.txvKeyName.setText(carVariantAttribute.getKey());
            // Drop rows left over from a recycled item.
            holder.layoutAttributeList.removeAllViews();
            // Each group's item list must be non-null; null entries inside it are skipped.
            populateCarVariantItems(carVariantAttribute.getItems(), holder.layoutAttributeList);

            holder.itemView.setTag(viewHolder.getAdapterPosition());
        }
    }

    private void populateCarVariantItems(List<CompareCarVariantAttribute> items, LinearLayout layoutAttributeList) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (CompareCarVariantAttribute varAttr : items) {
            if (varAttr != null) {
                // Inflated without a parent, so its layout params come from the explicit
                // MATCH_PARENT and WRAP_CONTENT ones passed to addView below.
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.row_compare_car_variant_attribute_item, null, false);
                TextView txvAttrName = linearLayout.findViewById(R.id.txvAttrName);
                TextView txvAttrValue1 = linearLayout.findViewById(R.id.txvAttrValue1);
                TextView txvAttrValue2 = linearLayout.findViewById(R.id.txvAttrValue2);

                txvAttrName.setText(varAttr.getAttrName());
                // Reads exactly two values: an attribute with fewer than two throws
                // IndexOutOfBoundsException, and any value beyond the second is not shown.
                txvAttrValue1.setText(varAttr.getAttrValues().get(0));
                txvAttrValue2.setText(varAttr.getAttrValues().get(1));

                linearLayout.setTag(varAttr);

                layoutAttributeList.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public int getItemCount() {
        if (carVariantAttributeList != null && carVariantAttributeList.size() > 0) {
            return carVariantAttributeList.size();
        }
        return 0;
    }

    /**
     * Stores the caller's list itself rather than a copy; passing null leaves the adapter with
     * zero rows.
     */
    public void updateCarAttributesList(List<CompareCarVariantAttributes> carAttributesList) {
        if (this.carVariantAttributeList == null) {
            this.carVariantAttributeList = new ArrayList<>();
        }
        this.carVariantAttributeList = carAttributesList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE;
    }

    static class VariantAttributesItemHolder extends RecyclerView.ViewHolder {
        TextView txvKeyName;
        LinearLayout layoutAttributeList;

        VariantAttributesItemHolder(View itemView) {
            super(itemView);
            txvKeyName = itemView.findViewById(R.id.txvKeyName);
            layoutAttributeList = itemView.findViewById(R.id.layoutAttributeList);
        }
    }
}
