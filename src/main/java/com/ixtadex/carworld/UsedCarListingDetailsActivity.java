/*
 * Shows one used-car listing: onCreate takes a listing passed as the USED_CAR_LISTING extra and
 * uses it only for the toolbar title and its id, then fetchData asks TaskHandler for the full
 * record by that id. updateUI replaces the listing field with the server's copy and fills the
 * carousel, text fields, status badge and call button from it. showOrHideElements switches between
 * that content and an error panel whose button calls fetchData again. The listing field is shared
 * state that the carousel listener, the call button and sharing read later. Back and up presses
 * pass an interstitial-ad gate tied to a process-wide view counter.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.ixtadex.carworld.datamodels.PublishAdResponse;
import com.ixtadex.carworld.datamodels.PublishAdResponseData;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.CounterConstants;
import com.ixtadex.carworld.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class UsedCarListingDetailsActivity extends BaseActivity {

    private Toolbar toolbar;
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;
    private LinearLayout contentLayout, listingStatusContainer;
    private FrameLayout tvCallCon;
    private Button btnCall;

    /**
     * Starts as the intent extra, which may be null, and is replaced by the response data in
     * updateUI; every later reader uses whichever object is current at that moment.
     */
    private PublishAdResponseData listing;

    private CarouselView listingImagesCarousel;
    private TextView txvFeatured, txvListingTitle, txvListingPrice, txvTransmission, txvFuelType,
            txvKmDriven, txvYear, txvLocation, txvNoOfOwners, txvListingDescription, txvBrandName,
            txvModelName, txvVariantName, txvPostedBy, txvListingStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_car_listing_details);

        // May be null when the extra is absent; updateToolbarTitle falls back to the default title
        // and fetchData falls back to id 0.
        listing = (PublishAdResponseData) getIntent().getSerializableExtra("USED_CAR_LISTING");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Called before the request so the title shows at once from the passed listing; updateUI
        // calls it again once the server copy arrives.
        updateToolbarTitle();

        // The counter lives on BaseApplication, so it counts every opening of this screen in the
        // process, not per instance.
        BaseApplication.USED_CAR_LISTING_DETAILS_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(UsedCarListingDetailsActivity.this,
                R.id.fragment_container, "SMART_BANNER", "ca-app-pub-0000000000000000/0000000001");

        // The interstitial is requested on the view equal to the minimum and on every multiple of
        // the maximum; for example, with a minimum of 2 and a maximum of 5, views 2, 5, 10 and 15
        // load one. onBackPressed repeats this test to decide whether to show it.
        if(BaseApplication.USED_CAR_LISTING_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.USED_CAR_LISTING_DETAILS_SCREEN_VIEW_MIN ||
                BaseApplication.USED_CAR_LISTING_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.USED_CAR_LISTING_DETAILS_SCREEN_VIEW_MAX == 0){
            loadInterstitialAd("ca-app-pub-0000000000000000/0000000002");
        }

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        contentLayout = findViewById(R.id.contentLayout);
        listingImagesCarousel = findViewById(R.id.listingImagesCarousel);

        txvFeatured = findViewById(R.id.txvFeatured);
        txvListingTitle = findViewById(R.id.txvListingTitle);
        txvListingPrice = findViewById(R.id.txvListingPrice);
        txvTransmission = findViewById(R.id.txvTransmission);
        txvFuelType = findViewById(R.id.txvFuelType);
        txvKmDriven = findViewById(R.id.txvKmDriven);
        txvYear = findViewById(R.id.txvYear);
        txvNoOfOwners = findViewById(R.id.txvNoOfOwners);
        txvLocation = findViewById(R.id.txvLocation);
        txvListingDescription = findViewById(R.id.txvListingDescription);
        txvBrandName = findViewById(R.id.txvBrandName);
        txvModelName = findViewById(R.id.txvModelName);
        txvVariantName= findViewById(R.id.txvVariantName);
        txvPostedBy = findViewById(R.id.txvPostedBy);
        tvCallCon=findViewById(R.id.tvCallCon);
        btnCall=findViewById(R.id.btnCall);

        listingStatusContainer = findViewById(R.id.listingStatusContainer);
        txvListingStatus = findViewById(R.id.listingStatus);

        // Every view must be bound before this call, since both the offline path and the callbacks
        // reach them through showOrHideElements.
        fetchData();
    }

    private void updateToolbarTitle(){
        if(listing == null ||  Utils.isNullOrEmpty(listing.getTitle())){
            ((TextView) toolbar.findViewById(R.id.action_bar_title))
                    .setText(getString(R.string.activity_used_car_listing_details));

        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(listing.getTitle());
        }
    }

    /**
     * When offline, no request is made and the connection-error panel with its retry button is
     * shown instead.
     */
    private void fetchData(){
        if(!Utils.isNetworkConnected(this)){
            showOrHideElements(false, false,
                    getString(R.string.no_network_message));
            return;
        }

        // Without an incoming listing the request still goes out, with id 0.
        String listingId = "0";
        if(listing != null){
            listingId = String.valueOf(listing.getUniqueId());
        }

        Map<String, Object> params = new HashMap<>();
        params.put("listing_id", listingId);
        params.put("vehicle_type", "CAR");

        TaskHandler.newInstance().usedVehicleListingDetails(this, params, true,
                new TaskHandler.ResponseHandler<PublishAdResponse>() {

                    @Override
                    public void onError(String message) {
                        // The handler's own message is not shown; the panel uses the generic error
                        // string.
                        showOrHideElements(true, false,
                                getString(R.string.error_message));
                    }

                    @Override
                    public void onResponse(PublishAdResponse response) {
                        updateUI(response);
                    }
                });
    }

    private void updateUI(PublishAdResponse response){
        // Each of these cases keeps the content hidden and shows the error panel with a retry
        // button; everything below relies on getData() being non-null.
        if(response == null || response.getStatusCode() != 200 || response.getData() == null){
            showOrHideElements(true, false,
                    getString(R.string.error_message));
            return;
        }

        // From here on, every reader of listing, including the carousel callback, the call button
        // and the share action, sees the server copy rather than the intent extra.
        listing = response.getData();
        updateToolbarTitle();

        // The medium-rectangle ad is added only after a valid response has arrived.
        Constants.initializeBottomAdUnit(UsedCarListingDetailsActivity.this,
                R.id.betweenAd, "MEDIUM_RECTANGLE", "ca-app-pub-0000000000000000/0000000003");

        loadImagesCarousel();

        if(listing.isFeatured()){
            txvFeatured.setVisibility(View.VISIBLE);

        } else {
            txvFeatured.setVisibility(View.GONE);
        }

        txvListingTitle.setText(listing.getTitle());
        txvListingPrice.setText(getString(R.string.format_price, listing.getPriceFormatted()));
        txvTransmission.setText(listing.getTransmission());
        txvFuelType.setText(listing.getFuelType());
        txvKmDriven.setText(getString(R.string.format_kms_driven, listing.getKmDriven()));
        txvYear.setText(listing.getYear());
        txvLocation.setText(listing.getLocationName());
        txvNoOfOwners.setText(listing.getNoOfOwner());
        txvListingDescription.setText(listing.getDescription());
        txvBrandName.setText(listing.getBrandName());
        txvModelName.setText(listing.getModelName());
        txvVariantName.setText(listing.getVariantName());
        txvPostedBy.setText(listing.getCustomer().getCustomerName());

        // The status match ignores case, so "rejected" and "Rejected" both get the badge; any
        // status other than REJECTED or DELETED hides the badge container.
        if(listing.getStatus().toUpperCase().equalsIgnoreCase("REJECTED")) {
            listingStatusContainer.setVisibility(View.VISIBLE);
            txvListingStatus.setText(listing.getStatus());
            txvListingStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_curved_rejected_background_border));

        } else if(listing.getStatus().toUpperCase().equalsIgnoreCase("DELETED")) {
            listingStatusContainer.setVisibility(View.VISIBLE);
            txvListingStatus.setText(listing.getStatus());
            txvListingStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_curved_deleted_background_border));

        } else {
            listingStatusContainer.setVisibility(View.GONE);
        }

        // The listener is attached only when a number exists. It logs a CONTACT_LISTING_SELLER
        // event with the listing id and the number, then opens the dialer with the number filled
        // in rather than placing the call.
        if(!Utils.isNullOrEmpty(listing.getCustomer().getMobileNo())){
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("LISTING_ID", String.valueOf(listing.getUniqueId()));
                    bundle.putString("MOBILE_NO", listing.getCustomer().getMobileNo());
                    bundle.putString("content_type", "CONTACT_LISTING_SELLER");
                    GlobalTracker.from(UsedCarListingDetailsActivity.this).sendSelectContentEvent(bundle);

                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + listing.getCustomer().getMobileNo()));
                    startActivity(callIntent);
                }
            });
        } else {
            tvCallCon.setVisibility(View.GONE);
        }

        // This sets the call container back to VISIBLE and overrides the hide above, which is why
        // the number check runs again after it.
        showOrHideElements(true, true, "");

        // Keep the call button hidden when the seller has no mobile number
        if(Utils.isNullOrEmpty(listing.getCustomer().getMobileNo())){
            tvCallCon.setVisibility(View.GONE);
        }
    }

    /**
     * The carousel asks the listener for each page lazily, and the listener reads
     * listing.getImages() at that moment. It therefore depends on listing already holding the
     * response data, and the page count comes from the same list.
     */
    private void loadImagesCarousel(){
        listingImagesCarousel.setImageListener(new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                String imageUrl = listing.getImages().get(position);
                // An empty URL skips Picasso and leaves the ImageView as the carousel supplied it;
                // otherwise the default car drawable shows while loading and on failure.
                if(!Utils.isNullOrEmpty(imageUrl)) {
                    Picasso.with(getApplicationContext())
                            .load(imageUrl)
                            .placeholder(R.drawable.ic_default_car)
                            .error(R.drawable.ic_default_car)
                            .into(imageView);
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

        listingImagesCarousel.setPageCount(listing.getImages().size());
        listingImagesCarousel.setIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    /**
     * Content and call container show only when both flags are true; any other pair shows the
     * error panel. The message is used only when isSuccess is true and isDataAvailable is false,
     * so the offline text from fetchData gives way to the fixed connection-error strings.
     */
    private void showOrHideElements(boolean isSuccess, boolean isDataAvailable, String message){
        errorContainer.setVisibility(isSuccess && isDataAvailable ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(isSuccess && isDataAvailable ? View.VISIBLE : View.GONE);
        tvCallCon.setVisibility(isSuccess && isDataAvailable ? View.VISIBLE : View.GONE);

        if(!isSuccess){
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);

            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchData();
                }
            });

        } else {
            // With both flags true the hidden panel is left unchanged.
            if(!isDataAvailable){
                if(Utils.isNullOrEmpty(message)){
                    txvTitle.setText(getString(R.string.txt_error_title));
                    txvSubTitle.setText(getString(R.string.error_message));

                } else {
                    txvTitle.setText(getString(R.string.txt_error_title));
                    txvSubTitle.setText(message);
                }

                errorImage.setImageResource(R.drawable.bug);
                btnAction.setText(getString(R.string.btn_try_again));
                btnAction.setVisibility(View.VISIBLE);

                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fetchData();
                    }
                });
            }
        }
    }

    public void shareTo3rdPartyApps(){
        // Listing is null only when no extra was passed and no response has arrived yet, because
        // updateUI never stores null data.
        if(listing == null){
            ToastHelper.showToast(UsedCarListingDetailsActivity.this,
                    getString(R.string.share_error),true);
            return;
        }

        // The share text is the format resource filled with the listing title as its only
        // argument.
        String fullUrl = String.format(getString(R.string.share_used_vehicle_listing_details),
                listing.getTitle());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, fullUrl);
        startActivity(Intent.createChooser(intent, "Share with"));
    }

    @Override
    public void onBackPressed() {
        // When the gate passes, the press only shows the ad and the activity is not finished here;
        // otherwise it goes back normally and finish is also called.
        InterstitialAd interstitialAd = getInterstitialAd();

        if (interstitialAd != null && interstitialAd.isLoaded() &&
                (BaseApplication.USED_CAR_LISTING_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.USED_CAR_LISTING_DETAILS_SCREEN_VIEW_MIN ||
                        BaseApplication.USED_CAR_LISTING_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.USED_CAR_LISTING_DETAILS_SCREEN_VIEW_MAX == 0)) {
            interstitialAd.show();

        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Up navigation is routed through onBackPressed so it meets the same ad gate as the
            // back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_share:
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_USED_VEHICLE_LISTING_DETAILS");
                shareTo3rdPartyApps();
                return true;

            // Unknown items are still reported as handled, whatever the superclass returns.
            default:
                super.onOptionsItemSelected(item);
                return true;
        }
    }
}
