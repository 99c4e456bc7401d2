/*
 * Shows a variant's attributes as cards, one per group key, each listing its attribute name and
 * value pairs, with banner ad rows mixed in. updateList copies the given groups, and pushAds
 * inserts empty groups at indexes 3, 6, 9 and so on. getItemViewType treats any group whose key is
 * null as an ad slot. Each bind of an ad row builds and requests a new AdView, and it makes the ad
 * and its containers visible only when the ad loads. A failed load is just logged.
 */
package com.ixtadex.carworld.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.CarVariantAttribute;
import com.ixtadex.carworld.datamodels.CarVariantAttributes;

import java.util.ArrayList;
import java.util.List;

public class CarVariantAttributesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = CarVariantAttributesAdapter.class.getSimpleName();
    /**
     * Includes the empty groups inserted for ads, so adapter positions index this list directly.
     */
    private List<CarVariantAttributes> attributesList;
    private final Context context;
    private static final int ITEM_VIEW_TYPE = 1;
    private static final int BANNER_AD_VIEW_TYPE = 2;

    public CarVariantAttributesAdapter(final Context context) {
        this.context = context;
        attributesList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than ITEM_VIEW_TYPE gets the ad holder.
        if (viewType == ITEM_VIEW_TYPE)
            return new CarVariantAttributesItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.row_car_variant_attributes_item, parent, false));
        else
            return new AdViewItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.row_car_banner_ad_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarVariantAttributesItemHolder) {
            final CarVariantAttributesItemHolder itemHolder = (CarVariantAttributesItemHolder) holder;
            // Uses the holder's adapter position, which indexes attributesList including the ad
            // entries.
            final CarVariantAttributes attributesObj = attributesList.get(holder.getAdapterPosition());
            // Key name.
            itemHolder.txvKeyName.setText(attributesObj.getKey());
            // Drop rows left over from a recycled item.
            itemHolder.layoutAttributeList.removeAllViews();
            // Populate attribute items.
            populateItems(attributesObj.getItems(), itemHolder.layoutAttributeList);
            // Item holder tag.
            itemHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof AdViewItemHolder) {
            final AdViewItemHolder itemHolder = (AdViewItemHolder) holder;
            // A new AdView is created on every bind and starts GONE, so nothing shows until
            // onAdLoaded runs.
            final AdView adView = new AdView(context);
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setVisibility(View.GONE);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // AdSize for the AdView.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            // Request the ad.
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // Show the ad views once the ad has loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // A failed load is only logged, with the error code, and the ad view stays
                    // GONE.
                    if (error != null)
                        Log.i(TAG, "onAdFailedToLoad errorCode: " + error.getCode());
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    itemHolder.adLayout.setVisibility(View.VISIBLE);
                    itemHolder.layoutAdView.setVisibility(View.VISIBLE);
                }
            });
            // A recycled row drops the ad of its earlier bind.
            itemHolder.layoutAdView.removeAllViews();
            itemHolder.layoutAdView.addView(adView);
        } else
            return;
    }

    /**
     * Adds one name/value row per attribute and skips null entries. Rows are inflated with no
     * parent, so their size comes from the LayoutParams passed to addView. Each row's tag holds
     * its attribute.
     */
    private void populateItems(List<CarVariantAttribute> attrList,
                               LinearLayout layoutAttrList) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        for (final CarVariantAttribute attr : attrList) {
            if (attr == null)
                continue;

            final LinearLayout layout = (LinearLayout) inflater
                    .inflate(R.layout.row_car_variant_attribute_item, null, false);

            TextView txvAttrName = layout.findViewById(R.id.txvAttrName);
            TextView txvAttrValue = layout.findViewById(R.id.txvAttrValue);
            txvAttrName.setText(attr.getAttrName());
            txvAttrValue.setText(attr.getAttrValue());
            layout.setTag(attr);
            layoutAttrList.addView(layout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public int getItemCount() {
        return attributesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a non-null group with a null key counts as an ad. That covers the empty groups from
        // pushAds, and any real group that lacks a key.
        if (attributesList.get(position) != null && attributesList.get(position).getKey() == null)
            return BANNER_AD_VIEW_TYPE;
        else
            return ITEM_VIEW_TYPE;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateList(final List<CarVariantAttributes> attributesList) {
        // attributesList is set in the constructor, so the field is never null on entry here.
        if (this.attributesList == null)
            this.attributesList = new ArrayList<>();

        // A copy is kept, so pushAds inserts its entries there and not into the caller's list,
        // which the tab fragments hand again to the adapter of a rebuilt view.
        this.attributesList = new ArrayList<>(attributesList);
        pushAds();
        notifyDataSetChanged();
    }

    // Inserts an empty entry (shown as an ad) at every third position.
    private void pushAds() {
        if (attributesList != null && attributesList.size() > 0) {
            // With 7 groups, loopLimit is 7/3 + 1 + 7 = 10. Index 3 inserts, giving a size of 8,
            // and index 6 inserts, giving a size of 9. At index 9 the size is not greater than 9,
            // so the result is three groups, an ad, two groups, an ad and two groups.
            int loopLimit = (attributesList.size() / 3) + 1;
            loopLimit = loopLimit + attributesList.size();
            for (int index = 1; index < loopLimit; index++) {
                // The size check stops an ad from being added at the very end, so a list of
                // exactly 3 groups gets no ad.
                if (attributesList.size() > index) {
                    if ((index % 3) == 0) {
                        attributesList.add(index, new CarVariantAttributes());
                    }
                }
            }
        }
    }

    /**
     * Holds the key title and the container that populateItems fills with attribute rows.
     */
    static class CarVariantAttributesItemHolder extends RecyclerView.ViewHolder {

        TextView txvKeyName;
        LinearLayout layoutAttributeList;

        CarVariantAttributesItemHolder(final View view) {
            super(view);
            txvKeyName = view.findViewById(R.id.txvKeyName);
            layoutAttributeList = view.findViewById(R.id.layoutAttributeList);
        }
    }

    /**
     * Holds the card and the inner layout that receives each bind's AdView. Both become visible
     * only after an ad loads.
     */
    static class AdViewItemHolder extends RecyclerView.ViewHolder {

        CardView adLayout;
        LinearLayout layoutAdView;

        AdViewItemHolder(final View view) {
            super(view);
            adLayout = view.findViewById(R.id.adLayout);
            layoutAdView = view.findViewById(R.id.ad_card_view);
        }
    }
}
