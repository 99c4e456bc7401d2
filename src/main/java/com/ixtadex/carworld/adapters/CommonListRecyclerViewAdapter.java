/*
 * Backs a RecyclerView that shows either driving schools or car and bike accessories, chosen once
 * by the type string given to the constructor and compared ignoring case. getItemViewType maps
 * each position to a row kind, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it from the list that type uses. The driving-school list holds plain
 * Objects, so it can mix schools, null entries shown as a spinning progress row, and
 * EmptyAdViewInstance markers shown as ad rows. The accessories list holds only CarAccessories.
 * Data arrives through the update methods; clicks go to the IRecyclerViewClickListener or, for
 * school text, to the clipboard.
 */
package com.ixtadex.carworld.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Picasso;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.CarAccessories;
import com.ixtadex.carworld.datamodels.DrivingSchool;
import com.ixtadex.carworld.datamodels.EmptyAdViewInstance;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommonListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final String TAG = CommonListRecyclerViewAdapter.class.getSimpleName();
    /**
     * View type codes returned by getItemViewType. onCreateViewHolder turns any code other than 1,
     * 2 or 3 into an ad row, so 5 needs no branch of its own there.
     */
    private static final int CAR_BIKE_ACCESSORIES_ITEM_VIEW_TYPE = 2;
    private static final int DRIVING_SCHOOL_ITEM_VIEW_TYPE = 1;
    private static final int PROGRESS_ITEM_VIEW_TYPE = 3;
    private static final int BANNER_AD_VIEW_TYPE = 5;
    /**
     * Typed as Object so the list can hold DrivingSchool rows together with null progress markers
     * and EmptyAdViewInstance ad markers.
     */
    private List<Object> drivingSchoolList;
    private List<CarAccessories> carAccessoriesList;
    Activity context;
    /**
     * Compared ignoring case against "DRIVING_SCHOOLS" and "ACCESSORIES"; it picks the list, the
     * row kind and the ad unit.
     */
    String type;
    IRecyclerViewClickListener mListener;

    /**
     * Only the list for the given type is created here. The other stays null until its update
     * method is called, and with any other type string both stay null.
     */
    public CommonListRecyclerViewAdapter(Activity context, String type, IRecyclerViewClickListener mListener) {
        this.context = context;
        this.type = type;
        this.mListener = mListener;
        if (type.equalsIgnoreCase("DRIVING_SCHOOLS")) {
            drivingSchoolList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("ACCESSORIES")) {
            carAccessoriesList = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == DRIVING_SCHOOL_ITEM_VIEW_TYPE) {
            return new DrivingSchoolItemHolder(LayoutInflater.from(context).inflate(R.layout.row_driving_school_item, parent, false));
        } else if (viewType == CAR_BIKE_ACCESSORIES_ITEM_VIEW_TYPE) {
            return new AccessoriesItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_bike_accessories_item, parent, false), mListener);
        } else if(viewType == PROGRESS_ITEM_VIEW_TYPE){
            return new ProgressBarViewHolder(LayoutInflater.from(context).inflate(R.layout.template_progressbar, parent, false));
        }
        return new AdViewItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_bike_banner_ad_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DrivingSchoolItemHolder) {
            DrivingSchoolItemHolder itemHolder = (DrivingSchoolItemHolder) holder;
            // Uses the holder's current adapter position rather than the position argument. The
            // cast holds because getItemViewType gives this holder only to entries that are
            // neither null nor EmptyAdViewInstance.
            final DrivingSchool drivingSchool = (DrivingSchool) drivingSchoolList.get(holder.getAdapterPosition());
            itemHolder.txvName.setText(drivingSchool.getName());
            itemHolder.txvAddress.setText(drivingSchool.getAddress());
            // Hides the whole contact row, not just its text, when there is no number, and shows
            // it again for a recycled holder that had hidden it.
            if (Utils.isNullOrEmpty(drivingSchool.getContactNo())) {
                itemHolder.layoutContactNo.setVisibility(View.GONE);
            } else {
                itemHolder.layoutContactNo.setVisibility(View.VISIBLE);
                itemHolder.txvContactNo.setText(drivingSchool.getContactNo());
            }

            // Tapping any of the three fields copies that field's value to the clipboard under a
            // label naming the field.
            itemHolder.txvName.setOnClickListener(view -> itemHolder.copyText("Driving School Name", drivingSchool.getName()));
            itemHolder.txvAddress.setOnClickListener(view -> itemHolder.copyText("Driving School Address", drivingSchool.getAddress()));
            itemHolder.txvContactNo.setOnClickListener(view -> itemHolder.copyText("Driving School Contact No", drivingSchool.getContactNo()));
            // The tag holds the adapter position as it was at bind time.
            itemHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof AccessoriesItemHolder) {
            AccessoriesItemHolder itemHolder = (AccessoriesItemHolder) holder;
            final CarAccessories carAccessories = carAccessoriesList.get(holder.getAdapterPosition());

            itemHolder.dealTitle.setText(carAccessories.getTitle());
            // A zero or negative price hides its view, so a missing price never shows as a
            // formatted 0.
            if(carAccessories.getMrp()<=0){
                itemHolder.dealMrp.setVisibility(View.GONE);
            } else {
                itemHolder.dealMrp.setVisibility(View.VISIBLE);
                itemHolder.dealMrp.setText(context.getString(R.string.format_price, String.valueOf(carAccessories.getMrp())));
            }
            if(carAccessories.getOfferPrice()<=0){
                itemHolder.offerPrice.setVisibility(View.GONE);
            } else {
                itemHolder.offerPrice.setVisibility(View.VISIBLE);
                itemHolder.offerPrice.setText(context.getString(R.string.format_price, String.valueOf(carAccessories.getOfferPrice())));
            }

            // The discount is shown only for a positive MRP and a positive offer price; the MRP
            // check also keeps the division below from dividing by zero.
            if(carAccessories.getMrp()<=0 || carAccessories.getOfferPrice()<=0){
                itemHolder.percentageDiscount.setVisibility(View.GONE);
            } else {
                // Integer arithmetic truncates: MRP 1000 and offer 750 give (250*100)/1000 = 25,
                // while MRP 999 and offer 750 give 24900/999 = 24. An offer above the MRP gives a
                // negative number.
                int percentageDiscount = (((carAccessories.getMrp() - carAccessories.getOfferPrice())*100)/carAccessories.getMrp());

                itemHolder.percentageDiscount.setVisibility(View.VISIBLE);
                itemHolder.percentageDiscount.setText(context.getString(R.string.format_percentage, percentageDiscount));
            }


            itemHolder.storeName.setText(carAccessories.getStoreName());

            // Picasso loads the image asynchronously and shows the app icon both while loading and
            // when the load fails.
            Picasso.with(context).load(carAccessories.getImage()).placeholder(R.drawable.ic_default_app).error(R.drawable.ic_default_app).into(itemHolder.dealStoreImage);

            itemHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof ProgressBarViewHolder) {
            ((ProgressBarViewHolder)holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof AdViewItemHolder) {
            // A fresh medium-rectangle AdView is built on each bind and kept hidden until an ad
            // arrives, so a slot whose ad fails to load shows no ad view.
            final AdViewItemHolder itemHolder = (AdViewItemHolder)holder;
            final AdView adView = new AdView(context);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setVisibility(View.GONE);
            // The ad unit depends on which list the adapter shows.
            if (type.equalsIgnoreCase("DRIVING_SCHOOLS")) {
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            } else {
                adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
            }
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    if (error != null) {
                        Log.i(TAG, "onAdFailedToLoad errorCode: " + error.getCode());
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Only a successful load reveals the ad view and both of its containers.
                    adView.setVisibility(View.VISIBLE);
                    itemHolder.adLayout.setVisibility(View.VISIBLE);
                    itemHolder.layoutAdView.setVisibility(View.VISIBLE);
                }
            });
            // The ad view is attached only to an empty container, so a recycled ad holder keeps
            // the view it received on its first bind.
            if(itemHolder.layoutAdView.getChildCount()<=0) {
                itemHolder.layoutAdView.addView(adView);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the list chosen by type, so progress and ad marker entries are
        // counted as rows.
        if (type.equalsIgnoreCase("DRIVING_SCHOOLS")) {
            return drivingSchoolList.size();
        } else if (type.equalsIgnoreCase("ACCESSORIES")) {
            return carAccessoriesList.size();
        }
        return drivingSchoolList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Driving-school rows are told apart by content: null is a progress row, an
        // EmptyAdViewInstance is an ad, anything else is a school. Accessory lists have only one
        // kind.
        if (type.equalsIgnoreCase("DRIVING_SCHOOLS")) {
            Object object = drivingSchoolList.get(position);
            if (object == null) {
                return PROGRESS_ITEM_VIEW_TYPE;
            } else if (object instanceof EmptyAdViewInstance) {
                return BANNER_AD_VIEW_TYPE;
            } else {
                return DRIVING_SCHOOL_ITEM_VIEW_TYPE;
            }
        } else if (type.equalsIgnoreCase("ACCESSORIES")) {
            return CAR_BIKE_ACCESSORIES_ITEM_VIEW_TYPE;
        } else {
            return DRIVING_SCHOOL_ITEM_VIEW_TYPE;
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes show up
     * after the next notify; notifyDataSetChanged redraws every row.
     */
    public void updateDrivingSchools(List<Object> drivingSchoolList){
        if(this.drivingSchoolList==null){
            this.drivingSchoolList=new ArrayList<>();
        }
        this.drivingSchoolList = drivingSchoolList;
        notifyDataSetChanged();
    }

    /**
     * Works like updateDrivingSchools, for the accessories list.
     */
    public void updateCarBikeAccessories(List<CarAccessories> carAccessoriesList){
        if(this.carAccessoriesList==null){
            this.carAccessoriesList=new ArrayList<>();
        }
        this.carAccessoriesList = carAccessoriesList;
        notifyDataSetChanged();
    }

    // Inserts a placeholder item at every eighth position of the list.
    private void pushAds() {
        if (drivingSchoolList != null && drivingSchoolList.size() > 0) {
            int offset = (drivingSchoolList.size() / 8) + 1;
            int size = drivingSchoolList.size();
            int index = 0;
            for (int i = 1; i < size + offset; i++) {
                if (drivingSchoolList.size() > i) {
                    index = i;
                    if (index % 8 == 0) {
                        DrivingSchool adViewInstance = new DrivingSchool();
                        drivingSchoolList.add(index, adViewInstance);
                    }
                }
            }
        }
    }

    /**
     * Non-static so copyText can reach the adapter's context.
     */
    class DrivingSchoolItemHolder extends RecyclerView.ViewHolder {
        TextView txvName;
        TextView txvAddress;
        TextView txvContactNo;
        LinearLayout layoutContactNo;

        DrivingSchoolItemHolder(View itemView) {
            super(itemView);
            txvName = itemView.findViewById(R.id.txvName);
            txvAddress = itemView.findViewById(R.id.txvAddress);
            txvContactNo = itemView.findViewById(R.id.txvContactNo);
            layoutContactNo = itemView.findViewById(R.id.layoutContactNo);
        }

        /**
         * Returns without copying and without a toast when no clipboard service is available.
         */
        void copyText(String title, String content) {
            final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) return;
            final ClipData clip = ClipData.newPlainText(title, content);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the card and the inner layout that receives the AdView created during binding.
     */
    static class AdViewItemHolder extends RecyclerView.ViewHolder{
        CardView adLayout;
        LinearLayout layoutAdView;

        AdViewItemHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.adLayout);
            layoutAdView = itemView.findViewById(R.id.ad_card_view);
        }
    }

    static class ProgressBarViewHolder extends RecyclerView.ViewHolder{
        private ProgressBar progressBar;

        ProgressBarViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * The whole row is the click target; the listener receives the position, not the item.
     */
    static class AccessoriesItemHolder  extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView dealTitle;
        TextView dealMrp;
        TextView percentageDiscount;
        TextView offerPrice;
        TextView storeName;
        IRecyclerViewClickListener mListener;
        ImageView dealStoreImage;

        AccessoriesItemHolder(View itemView, final IRecyclerViewClickListener mListener) {
            super(itemView);
            dealTitle = itemView.findViewById(R.id.dealTitle);
            offerPrice = itemView.findViewById(R.id.offerPrice);
            dealMrp = itemView.findViewById(R.id.dealMrp);
            // The strike-through is set once here because the flag stays on the TextView while the
            // holder is recycled.
            dealMrp.setPaintFlags(dealMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            percentageDiscount = itemView.findViewById(R.id.percentageDiscount);
            storeName = itemView.findViewById(R.id.storeName);
            dealStoreImage = itemView.findViewById(R.id.dealStoreImg);

            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the holder's current adapter position, which RecyclerView gives as
            // NO_POSITION (-1) when the holder no longer maps to an item, for instance after its
            // item is removed.
            mListener.onItemSelected(this.getAdapterPosition());
        }
    }
}
