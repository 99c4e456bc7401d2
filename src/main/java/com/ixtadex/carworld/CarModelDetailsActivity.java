/*
 * Shows one car model's details and its rating summary on a single screen, filled by two separate
 * network requests that start at the end of onCreate. fetchData loads the model, and updateUI
 * fills the carousel, badges, price, colour list and variant list. fetchCarRating loads the
 * ratings, and handleResponse fills the score bars and up to three review rows. Each request has
 * its own visibility switch, showOrHideElements for the main content and
 * showOrHideRatingReviewElements for the rating card, so one can fail while the other still shows.
 * The carModel and response fields are replaced by each server reply and passed on to the review
 * list, review submission, variant and share screens.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.ixtadex.carworld.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.carworld.adapters.IRecyclerViewClickListener;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.CarModelDetailsResponse;
import com.ixtadex.carworld.datamodels.CarVariant;
import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.datamodels.reviews.CarRatingAndReviews;
import com.ixtadex.carworld.datamodels.reviews.Review;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener of the variants adapter, so taps on variant rows arrive in
 * onItemSelected as positions in variantList.
 */
public class CarModelDetailsActivity extends BaseActivity implements IRecyclerViewClickListener {

    private Toolbar toolbar;

    private RecyclerView recyclerViewColorList;
    private RecyclerView recyclerViewVariantList;
    // Recycler view adapter
    private CarsRecyclerViewAdapter colorsAdapter;
    private CarsRecyclerViewAdapter variantsAdapter;


    // Car model instance
    private CarModel carModel;
    /**
     * Backing list of the variants adapter. updateUI appends the server's variants here and hands
     * the list to the adapter, and onItemSelected reads the tapped position back from it.
     */
    List<CarVariant> variantList = new ArrayList<>();


    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private Button btnAction;
    private Button btnNegativeAction;

    private LinearLayout contentLayout;
    private CarouselView carImagesCarousel;
    private TextView txvBS6;
    private TextView txvDiscontinued;
    private TextView txvBrandName;
    private TextView txvModelPrice;
    private CardView cvColors;
    private CardView cvVariants;

    private LinearLayout layoutHeader;
    /**
     * Latest rating reply, null until handleResponse runs. The header tap checks it before opening
     * the full review list, and it is forwarded to the submission screen.
     */
    private CarRatingAndReviews response;
    private CardView cardViewMainContainer;
    private LinearLayout layoutLoadingContainer;
    private LinearLayout layoutErrorContainer;
    private LinearLayout layoutEmptyContainer;
    private TextView txvTotalRatings;
    private TextView txvOverallRating;
    private TextView txvError;
    private LinearLayout layoutReviews;
    private Button btnViewAll;
    private ProgressBar pbMileage;
    private ProgressBar pbMaintenanceCost;
    private ProgressBar pbSafety;
    private ProgressBar pbFeatureStyling;
    private ProgressBar pbComfort;
    private ProgressBar pbPerformance;
    private RatingBar rating;
    /**
     * Star value the user last tapped. It is kept in a field so the submission screen can still
     * receive it after a login round trip through onActivityResult.
     */
    private float overallRating;


    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_model_details);

        // The extra may be missing. The title then falls back to the screen's own string, and
        // fetchData and fetchCarRating ask for id "0".
        carModel = (CarModel) getIntent().getSerializableExtra("CAR_MODEL");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        updateToolbarTitle();

        // Static counter of how many times this screen has been created. The same test here and in
        // onBackPressed gates the interstitial, so it loads and shows on the 2nd, 4th, 8th, 12th
        // creation and so on.
        BaseApplication.CAR_MODEL_DETAILS_SCREEN_VIEW_COUNTER += 1;

        // Three ad slots with different banner sizes are placed into three layout containers. All
        // of them are requested before any content data arrives.
        Constants.initializeBottomAdUnit(CarModelDetailsActivity.this, R.id.fragment_container, "SMART_BANNER", "ca-app-pub-0000000000000000/0000000000");
        Constants.initializeBottomAdUnit(CarModelDetailsActivity.this, R.id.betweenAd, "LARGE_BANNER", "ca-app-pub-0000000000000000/0000000000");
        Constants.initializeBottomAdUnit(CarModelDetailsActivity.this, R.id.betweenAd1, "MEDIUM_RECTANGLE", "ca-app-pub-0000000000000000/0000000000");

        if(BaseApplication.CAR_MODEL_DETAILS_SCREEN_VIEW_COUNTER == 2 || BaseApplication.CAR_MODEL_DETAILS_SCREEN_VIEW_COUNTER%4 == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/1111111111");
        }


        //UI Initialization
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        btnNegativeAction = findViewById(R.id.negativeActionButton);
        contentLayout = findViewById(R.id.contentLayout);
        carImagesCarousel = findViewById(R.id.carImagesCarousel);
        txvBS6 = findViewById(R.id.txvBS6);
        txvDiscontinued = findViewById(R.id.txvDiscontinued);
        txvBrandName = findViewById(R.id.txvBrandName);
        txvModelPrice = findViewById(R.id.txvModelPrice);
        cvColors = findViewById(R.id.cvColors);
        cvVariants = findViewById(R.id.cvVariants);
        cardViewMainContainer = findViewById(R.id.cv_main_container);
        layoutLoadingContainer = findViewById(R.id.ll_loading_container);
        layoutErrorContainer = findViewById(R.id.ll_error_container);
        layoutEmptyContainer = findViewById(R.id.ll_empty_container);
        layoutHeader = findViewById(R.id.ll_header);
        layoutReviews = findViewById(R.id.ll_reviews);
        txvError = findViewById(R.id.tv_error);
        txvOverallRating = findViewById(R.id.tv_overall_rating);
        txvTotalRatings = findViewById(R.id.tv_total_ratings);
        btnViewAll = findViewById(R.id.btn_view_all);
        pbMileage = findViewById(R.id.pb_mileage);
        pbMaintenanceCost = findViewById(R.id.pb_maintenance_cost);
        pbSafety = findViewById(R.id.pb_safety);
        pbFeatureStyling = findViewById(R.id.pb_feature_styling);
        pbComfort = findViewById(R.id.pb_comfort);
        pbPerformance = findViewById(R.id.pb_performance);
        rating = findViewById(R.id.rb_rating);

        recyclerViewColorList = findViewById(R.id.recyclerViewColorList);

        // Colours scroll horizontally in a single row, while variants below use the default
        // vertical layout.
        recyclerViewColorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // create an Object for Adapter
        colorsAdapter = new CarsRecyclerViewAdapter(this, "CAR_COLORS", null);
        // set the adapter object to the Recyclerview
        recyclerViewColorList.setAdapter(colorsAdapter);


        recyclerViewVariantList = findViewById(R.id.recyclerViewVariantList);
        recyclerViewVariantList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off, so the variant list moves with the surrounding page
        // rather than scrolling on its own.
        recyclerViewVariantList.setNestedScrollingEnabled(false);
        // create an Object for Adapter
        variantsAdapter = new CarsRecyclerViewAdapter(this, "CAR_VARIANTS", this);
        // set the adapter object to the Recyclerview
        recyclerViewVariantList.setAdapter(variantsAdapter);


        // This retry button lives in the rating card and refetches only the ratings, not the model
        // details.
        findViewById(R.id.btn_retry).setOnClickListener((v) -> fetchCarRating());
        layoutHeader.setOnClickListener((v) ->
        {
            // The header opens the full list only when there are more than three ratings. With
            // three or fewer, loadReviews already shows every review inline.
            if (response != null && response.gettRating().getCount() > 3) {
                Intent intent = new Intent(CarModelDetailsActivity.this, CarRatingAndReviewListActivity.class);
                intent.putExtra("CAR_MODEL", carModel);
                intent.putExtra("CAR_RATING_REVIEW", response);
                startActivity(intent);
            }
        });

        btnViewAll.setOnClickListener((v) ->
        {
            Intent intent = new Intent(CarModelDetailsActivity.this, CarRatingAndReviewListActivity.class);
            intent.putExtra("CAR_MODEL", carModel);
            intent.putExtra("CAR_RATING_REVIEW", response);
            startActivity(intent);
        });

        // setRating in handleResponse also fires this listener, but with fromUser false. The check
        // keeps those programmatic updates from opening the review submission flow.
        rating.setOnRatingBarChangeListener((ratingBar, newRating, fromUser) ->
        {
            if (fromUser) {
                overallRating = newRating;
                showAddRatingFragment();
            }
        });

        // Both requests run independently. Their callbacks update separate parts of the screen, so
        // completion order does not matter.
        fetchData();
        fetchCarRating();
    }

    /**
     * A missing model or an empty name leaves the title as the screen's default string.
     */
    private void updateToolbarTitle() {
        if(carModel != null && !Utils.isNullOrEmpty(carModel.getCarModelName())) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(carModel.getCarModelName());
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_car_model_details);
        }
    }

    private void fetchData() {
        // When offline, isSuccess is false, so the connection-error panel with a retry button is
        // shown. The message argument is not used on that branch.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, getString(R.string.no_network_message));
            return;
        }

        String modelId = carModel != null ? String.valueOf(carModel.getId()) : "0";
        TaskHandler.newInstance().fetchCarModelDetails(this, modelId, true, new TaskHandler.ResponseHandler<CarModelDetailsResponse>() {
            @Override
            public void onError(String e) {
                // The error text e is discarded. Failure goes through the success-without-data
                // branch, showing the bug image and the generic error message instead of the
                // connection panel.
                showOrHideElements(true, false, getString(R.string.error_message));
            }

            @Override
            public void onResponse(CarModelDetailsResponse carModelDetailsResponse) {
                updateUI(carModelDetailsResponse);
            }
        });
    }

    /**
     * Three states. Content shows only when both flags are true. isSuccess false shows the
     * connection panel. isSuccess true with no data shows the bug panel, using errorMessage as the
     * subtitle or the default text when it is empty. Both action buttons rerun fetchData. The
     * negative button is hidden in every state.
     */
    private void showOrHideElements(boolean isSuccess, boolean isDataAvailable, String errorMessage) {
        errorContainer.setVisibility(isSuccess && isDataAvailable ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(isSuccess && isDataAvailable ? View.VISIBLE : View.GONE);
        btnNegativeAction.setVisibility(View.GONE);

        if (!isSuccess) {
            // Network error or request failure logic
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> fetchData());
        } else if (!isDataAvailable) {
            // Empty data logic
            if (Utils.isNullOrEmpty(errorMessage)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                // Custom error message handling
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(errorMessage);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> fetchData());
        }
    }


    /**
     * A null reply, any status other than 200, or missing details all count as "no data". On
     * success, carModel is replaced by the server copy, so the share, variant and review screens
     * receive the full details.
     */
    private void updateUI(CarModelDetailsResponse carModelDetailsResponse) {
        if(carModelDetailsResponse == null || carModelDetailsResponse.getStatusCode() != 200 || carModelDetailsResponse.getDetails() == null) {
            showOrHideElements(true, false, getString(R.string.error_message));
            return;
        }

        carModel = carModelDetailsResponse.getDetails();
        updateToolbarTitle();

        // This must run after carModel is replaced, because the carousel reads its images from
        // that field.
        loadImagesCarousel();
        if(carModel.isBS6Compliant()) {
            txvBS6.setVisibility(View.VISIBLE);
        } else {
            txvBS6.setVisibility(View.GONE);
        }

        if(carModel.isDiscontinued()) {
            txvDiscontinued.setVisibility(View.VISIBLE);
        } else {
            txvDiscontinued.setVisibility(View.GONE);
        }

        txvBrandName.setText(carModel.getBrandName());
        txvModelPrice.setText(getString(R.string.format_price, carModel.getExShowroomPrice()));

        // Each card and its list are hidden together when the list is null or empty, so no empty
        // card is left on screen.
        if(carModel.getColors() != null && carModel.getColors().size() > 0) {
            cvColors.setVisibility(View.VISIBLE);
            recyclerViewColorList.setVisibility(View.VISIBLE);
        } else {
            cvColors.setVisibility(View.GONE);
            recyclerViewColorList.setVisibility(View.GONE);
        }

        if(carModel.getVariants() != null && carModel.getVariants().size() > 0) {
            cvVariants.setVisibility(View.VISIBLE);
            recyclerViewVariantList.setVisibility(View.VISIBLE);
        } else {
            cvVariants.setVisibility(View.GONE);
            recyclerViewVariantList.setVisibility(View.GONE);
        }

        // Variants are appended to the existing list, and the same list object is then passed to
        // the adapter.
        if(carModel.getVariants() != null) {
            variantList.addAll(carModel.getVariants());
        }
        variantsAdapter.updateVariants(variantList);
        colorsAdapter.updateColors(carModel.getColors());

        showOrHideElements(true, true, "");
    }

    /**
     * The image listener reads carModel.getImages() when each page is bound. A page with an empty
     * URL skips loading but is still set to FIT_XY.
     */
    private void loadImagesCarousel() {
        carImagesCarousel.setImageListener((position, imageView) -> {
            String imageUrl = carModel.getImages()[position];
            if (!Utils.isNullOrEmpty(imageUrl)) {
                Picasso.with(getApplicationContext()).load(imageUrl)
                        .placeholder(R.drawable.ic_default_car)
                        .error(R.drawable.ic_default_car)
                        .into(imageView);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        });

        // The page count equals the number of image URLs, so each carousel position maps
        // one-to-one to an array index.
        carImagesCarousel.setPageCount(carModel.getImages().length);
        carImagesCarousel.setIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    private void fetchCarRating() {
        // When offline, the rating card shows its error panel with the no-network text. The retry
        // button there calls this method again.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideRatingReviewElements(false, false, getString(R.string.no_network_message));
            return;
        }

        Map<String, Object> requestFields = new HashMap<>();
        requestFields.put("car_model_id", carModel != null ? String.valueOf(carModel.getId()) : "0");
        // Index 0 requests the first page of reviews, which supplies the summary and the inline
        // rows.
        requestFields.put("item_start_index", String.valueOf(0));

        TaskHandler.newInstance().fetchCarRatingAndReviews(CarModelDetailsActivity.this, requestFields, new TaskHandler.ResponseHandler<CarRatingAndReviews>() {
            @Override
            public void onError(String msg) {
                showOrHideRatingReviewElements(false, false, msg);
            }

            @Override
            public void onResponse(CarRatingAndReviews carRatingAndReviews) {
                handleResponse(carRatingAndReviews);
            }
        });
    }


    /**
     * Shows the rating summary and the latest reviews of the car model
     *
     * @param carRatingResponse
     */
    private void handleResponse(CarRatingAndReviews carRatingResponse) {
        // The reply is stored even when null, which stops the header tap from opening the list.
        response = carRatingResponse;
        if (carRatingResponse != null) {
            if (carRatingResponse.getUserRating() != null) {
                // The user's own earlier rating pre-fills the stars. Because this is not a user
                // change, the listener ignores it.
                rating.setRating((float) carRatingResponse.getUserRating().getOverallRating());
            }
        }
        if (carRatingResponse != null && carRatingResponse.gettRating() != null) {
            // The pattern keeps at most one decimal and drops a trailing zero: 4.0 shows as "4"
            // and 3.67 as "3.7".
            DecimalFormat df = new DecimalFormat("#.#");
            txvOverallRating.setText(df.format(carRatingResponse.gettRating().getOverallRating()));
            // Exactly one rating uses the singular string. Every other count, including zero, is
            // formatted into the plural string.
            if (carRatingResponse.gettRating().getCount() == 1) {
                txvTotalRatings.setText(getString(R.string.review_text));
            } else {
                txvTotalRatings.setText(String.format(getString(R.string.reviews_text), carRatingResponse.gettRating().getCount()));
            }

            loadReviews(carRatingResponse);
            // Each sub-rating is multiplied by 20 and rounded, so 3.7 becomes progress 74 and 5
            // becomes 100.
            pbMileage.setProgress((int) Math.round(carRatingResponse.gettRating().getMileageRating() * 20.0));
            pbMaintenanceCost.setProgress((int) Math.round(carRatingResponse.gettRating().getMaintenanceCostRating() * 20.0));
            pbSafety.setProgress((int) Math.round(carRatingResponse.gettRating().getSafetyRating() * 20.0));
            pbFeatureStyling.setProgress((int) Math.round(carRatingResponse.gettRating().getFeatureStylingRating() * 20.0));
            pbComfort.setProgress((int) Math.round(carRatingResponse.gettRating().getComfortRating() * 20.0));
            pbPerformance.setProgress((int) Math.round(carRatingResponse.gettRating().getPerformanceRating() * 20.0));

            // This call makes the View All button visible, so the check below must come after it
            // to hide the button again for three or fewer ratings.
            showOrHideRatingReviewElements(true, true, "");

            if (carRatingResponse != null && carRatingResponse.gettRating().getCount() > 3) {
                btnViewAll.setVisibility(View.VISIBLE);
            } else {
                btnViewAll.setVisibility(View.GONE);
            }
        } else {
            // A null reply or a reply without a rating summary shows the empty state inside the
            // card.
            showOrHideRatingReviewElements(true, false, "");
        }
    }

    /**
     * The loading panel is hidden on any answer. On failure the card is hidden, and both the error
     * and empty panels become visible, because isDataAvailable is also false. The header and View
     * All appear only when the request succeeded and returned data.
     */
    private void showOrHideRatingReviewElements(boolean isSuccess, boolean isDataAvailable, String errorMessage) {
        layoutLoadingContainer.setVisibility(View.GONE);
        layoutErrorContainer.setVisibility(!isSuccess ? View.VISIBLE: View.GONE);
        layoutEmptyContainer.setVisibility(!isDataAvailable ? View.VISIBLE: View.GONE);
        layoutHeader.setVisibility(isSuccess && isDataAvailable ? View.VISIBLE: View.GONE);
        btnViewAll.setVisibility(isSuccess && isDataAvailable ? View.VISIBLE: View.GONE);
        cardViewMainContainer.setVisibility(isSuccess ? View.VISIBLE: View.GONE);

        if(!isSuccess) {
            txvError.setText(errorMessage);
        }
    }

    private void loadReviews(CarRatingAndReviews carRatingAndReviews) {
        response = carRatingAndReviews;
        // With no summary or a zero count, the method returns before clearing, so rows already on
        // screen stay.
        if(carRatingAndReviews.gettRating() == null || carRatingAndReviews.gettRating().getCount() <= 0) {
            return;
        }

        // Rows are rebuilt from scratch each time, so a fresh reply after a review submission
        // replaces the old rows instead of adding to them.
        layoutReviews.removeAllViews();
        List<Review> reviews = carRatingAndReviews.getReviewList();
        // At most three reviews are shown inline. The loop stops early when the list is shorter,
        // so two reviews produce two rows.
        for(int i=0; i<3; i++) {
            if(reviews.size() < i+1) {
                return;
            }
            Review review = reviews.get(i);
            // Passing the parent with attachToRoot false applies the row's layout parameters. The
            // row is added by hand at the end of the loop.
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.row_rating_review_item, layoutReviews, false);

            ImageView userImage = view.findViewById(R.id.userImage);
            TextView userName = view.findViewById(R.id.userName);
            TextView reviewDate = view.findViewById(R.id.reviewDate);
            TextView userAvgRating = view.findViewById(R.id.userAvgRating);
            TextView reviewText = view.findViewById(R.id.reviewText);

            userName.setText(review.getUserName());
            reviewDate.setText(Utils.humanReadableTime(review.getReviewDate()));
            reviewText.setText(review.getReviewText());

            String userPicUrl = review.getUserPicAbsolute();
            if (!Utils.isNullOrEmpty(userPicUrl)) {
                // Pictures are scaled and cropped to 32 by 32 pixels. A missing or failing URL
                // shows the no-photo drawable.
                Picasso.with(CarModelDetailsActivity.this)
                        .load(userPicUrl)
                        .placeholder(R.drawable.ic_nophoto)
                        .error(R.drawable.ic_nophoto)
                        .resize(32, 32)
                        .centerCrop()
                        .into(userImage);
            }

            // Update overall rating
            userAvgRating.setText(String.valueOf(review.getOverallRating()));
            // The badge colour is computed from the review by Utils, so each row can differ.
            userAvgRating.setBackgroundColor(Utils.getRatingBackgroundColor(CarModelDetailsActivity.this, review));

            layoutReviews.addView(view);
        }
    }


    /**
     * Users who are not logged in go to login first with request 100. onActivityResult then
     * resumes the submission after result 902.
     */
    private void showAddRatingFragment() {
        // A guest is sent to login first. The tapped value stays in overallRating for when login
        // returns.
        if(!Utils.isCustomerLoggedIn(Customer.getInstance())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 100);
            return;
        }
        Intent intent = new Intent(this, CarSubmitReviewActivity.class);
        intent.putExtra("KEY_OVERALL_RATING", overallRating);
        intent.putExtra("KEY_CAR_DETAIL", carModel);
        intent.putExtra("KEY_CAR_RATING_REVIEW", response);
        // Request 200 is the submission screen. In onActivityResult, result 201 shows an error
        // toast and result 202 carries the updated ratings.
        startActivityForResult(intent, 200);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This is tested before the request code, so a 901 (login skipped) from any started screen
        // only shows the login toast.
        if (resultCode == 901) {
            ToastHelper.showToast(this, "Please login to rate this car", false);
            return;
        }
        // Request 100 is the login screen and result 902 means the login succeeded. The review
        // submission then continues with the rating the user tapped before logging in.
        if (requestCode == 100 && resultCode == 902) {
            Intent intent = new Intent(this, CarSubmitReviewActivity.class);
            intent.putExtra("KEY_OVERALL_RATING", overallRating);
            intent.putExtra("KEY_CAR_DETAIL", carModel);
            intent.putExtra("KEY_CAR_RATING_REVIEW", response);
            startActivityForResult(intent, 200);

        } else if(requestCode == 200 && resultCode == 201)
        {
            ToastHelper.showToast(this, getString(R.string.error_message), false);

        } else if(requestCode == 200 && resultCode == 202)
        {
            // The submission screen returns the refreshed rating and reviews. handleResponse
            // redraws the whole card from them without another network request.
            CarRatingAndReviews carRatingAndReviews = (CarRatingAndReviews) data.getSerializableExtra("KEY_CAR_RATING_REVIEW_RESPONSE");
            if(carRatingAndReviews == null) {
                ToastHelper.showToast(this, getString(R.string.error_message), false);
                return;
            }
            handleResponse(carRatingAndReviews);

        }
    }


    @Override
    public void onItemSelected(int position) {
        // Guards against taps arriving before any variants are loaded.
        if(variantList == null || variantList.size() <= 0 || variantList.get(position) == null) {
            return;
        }

        Bundle params = new Bundle();
        // Logs an analytics selection event whose value is the variant name with a fixed prefix.
        params.putString("CAR", "CAR_VARIANT " + variantList.get(position).getVariantName());
        params.putString("content_type", "CAR_VARIANT");
        GlobalTracker.from(this).sendSelectContentEvent(params);


        Intent intent = new Intent(CarModelDetailsActivity.this, CarVariantDetailsActivity.class);
        // The variant screen receives both the chosen variant and its parent model.
        intent.putExtra("CAR_VARIANT", variantList.get(position));
        intent.putExtra("CAR_MODEL", carModel);
        startActivity(intent);
    }

    public void shareTo3rdPartyApps() {
        // The share text needs the model and brand names, so nothing is shared when no model is
        // present.
        if(carModel == null) {
            Toast.makeText(this, getString(R.string.share_error), Toast.LENGTH_LONG).show();
            return;
        }
        // Model name and brand fill the format string in that order.
        String shareMessage = String.format(getString(R.string.share_car_model_detail), carModel.getCarModelName(), carModel.getBrandName());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage); // String message to share
        startActivity(Intent.createChooser(shareIntent, "Share with")); // Always show the chooser (if there are multiple options available)
    }


    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // Uses the same counter test as onCreate. When the ad is loaded, it is shown and the
        // screen is not finished on this branch. Otherwise the screen closes normally.
        if(interstitialAd != null && interstitialAd.isLoaded() && (BaseApplication.CAR_MODEL_DETAILS_SCREEN_VIEW_COUNTER == 2 || BaseApplication.CAR_MODEL_DETAILS_SCREEN_VIEW_COUNTER%4 == 0)) {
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
        int menuId = item.getItemId();
        switch(menuId) {
            case android.R.id.home:
                // The toolbar up arrow goes through onBackPressed, so it follows the same
                // interstitial rule as the back key.
                onBackPressed();
                break;
            case R.id.action_share:
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_CAR_MODEL");
                shareTo3rdPartyApps();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        // Returns true for every item, including ones passed to the superclass.
        return true;
    }
}
