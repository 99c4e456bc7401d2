/*
 * Lists the ratings and reviews of one car model page by page, and starts the flow for submitting
 * a review. onCreate reads the "CAR_MODEL" extra and an optional prefetched "CAR_RATING_REVIEW"
 * response, builds the list with a paging scroll listener, then either fetches the first page or
 * renders the prefetched one. Each further page is requested when the list is scrolled to its end;
 * every response replaces the response field and handleResponse appends its reviews to reviewList,
 * the same list the adapter holds. showAddRatingFragment sends a logged-out user to LoginActivity
 * first, and onActivityResult either continues to CarSubmitReviewActivity or rebuilds the list
 * from a freshly submitted response.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.ixtadex.carworld.adapters.CarReviewsRecyclerViewAdapter;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.datamodels.reviews.CarRatingAndReviews;
import com.ixtadex.carworld.datamodels.reviews.Review;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarRatingAndReviewListActivity extends BaseActivity {

    /**
     * Used for the title and for the request id; fetchCarRating reads its id without a null check,
     * so fetching requires the extra.
     */
    private CarModel carModel;
    /**
     * Kept between showAddRatingFragment and the login result so the rating can still be forwarded
     * once login succeeds.
     */
    private float overallRating;
    /**
     * Sent as "item_start_index"; it rises by one for each further request and is reset to 0 when
     * a new review replaces the list.
     */
    private int itemStartIndex = 0;
    /**
     * Set before a request and cleared in both callbacks, so the scroll listener never starts a
     * second request while one is pending.
     */
    private boolean isLoading;
    /**
     * The same instance is given to the adapter, so appending here and calling updateList is what
     * changes the displayed rows.
     */
    private List<Review> reviewList;
    private CarRatingAndReviews response;
    private CarReviewsRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_rating_review_list);
        carModel = (CarModel) getIntent().getSerializableExtra("CAR_MODEL");
        response = (CarRatingAndReviews) getIntent().getSerializableExtra("CAR_RATING_REVIEW");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        String title = getString(R.string.car_review_header);
        if (carModel != null) {
            title = getString(
                    R.string.format_reviews_activity_title,
                    carModel.getCarModelName());
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(title);
        BaseApplication.CAR_RATING_REVIEW_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "SMART_BANNER", "CAR_RATING_REVIEWS_BANNER_AD_UNIT_ID");
        // Worked example: with this rule the ad loads on views 2, 4, 8 and 12, but not on 1, 3 or
        // 6.
        if (BaseApplication.CAR_RATING_REVIEW_SCREEN_VIEW_COUNTER == 2 ||
                BaseApplication.CAR_RATING_REVIEW_SCREEN_VIEW_COUNTER % 4 == 0) {
            loadInterstitialAd("CAR_RATING_REVIEWS_INTERSTITIAL_AD_UNIT_ID");
        }
        // This must run before fetchCarRating or handleResponse, which both use adapter and
        // reviewList.
        initRatingReviewElements();
        if (response == null) {
            fetchCarRating();
        } else {
            handleResponse();
        }
    }

    private void initRatingReviewElements() {
        RecyclerView reviewsRecyclerView = findViewById(R.id.rv_reviews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        reviewsRecyclerView.setLayoutManager(layoutManager);
        reviewList = new ArrayList<>();
        adapter = new CarReviewsRecyclerViewAdapter(this, response, reviewList);
        reviewsRecyclerView.setAdapter(adapter);
        reviewsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item is fully visible and no page is on its way
                if (!isLoading && response != null && response.gettRating() != null && reviewList.size() < response.gettRating().getCount() && layoutManager.getItemCount() - 1 == layoutManager.findLastCompletelyVisibleItemPosition()) {
                    // The index is advanced before the fetch, so the request asks for the next
                    // index rather than repeating the current one; paging stops once reviewList
                    // reaches the rating's count.
                    itemStartIndex++;
                    fetchCarRating();
                }
            }
        });
    }

    private void fetchCarRating() {
        if (Utils.isNetworkConnected(this)) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("car_model_id", String.valueOf(carModel.getId()));
            paramMap.put("item_start_index", String.valueOf(itemStartIndex));
            // Only the connected path sets the flag, since the offline branch starts no request.
            isLoading = true;
            TaskHandler.newInstance().fetchCarRatingAndReviews(this, paramMap, new TaskHandler.ResponseHandler<CarRatingAndReviews>() {
                @Override
                public void onError(String message) {
                    isLoading = false;
                    // Errors and the offline case both leave the decision of what to show to the
                    // adapter's noDataAvailable.
                    adapter.noDataAvailable();
                }

                @Override
                public void onResponse(CarRatingAndReviews response) {
                    isLoading = false;
                    // The qualified name is needed because the callback parameter shadows the
                    // field.
                    CarRatingAndReviewListActivity.this.response = response;
                    handleResponse();
                }
            });
        } else {
            adapter.noDataAvailable();
        }
    }

    private void handleResponse() {
        // A response without a rating object is treated like no data, even if it carries reviews.
        if (response == null || response.gettRating() == null) {
            adapter.noDataAvailable();
        } else {
            // New reviews are appended to the existing pages, and the adapter also gets the newest
            // response for its rating data.
            reviewList.addAll(response.getReviewList());
            adapter.updateList(reviewList, response);
        }
    }

    public void showAddRatingFragment(float overallRating) {
        this.overallRating = overallRating;
        // Request code 100 marks the login detour and 200 the submit screen; onActivityResult
        // tells them apart by these codes.
        if (!Utils.isCustomerLoggedIn(Customer.getInstance())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 100);
        } else {
            Intent intent = new Intent(this, CarSubmitReviewActivity.class);
            intent.putExtra("KEY_OVERALL_RATING", this.overallRating);
            intent.putExtra("KEY_CAR_DETAIL", carModel);
            intent.putExtra("KEY_CAR_RATING_REVIEW", response);
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 901 (login skipped) shows the login prompt whichever request returned it.
        if (resultCode == 901) {
            ToastHelper.showToast(this, "Please login to rate this car", false);
        } else if (requestCode == 100 && resultCode == 902) {
            Intent intent = new Intent(this, CarSubmitReviewActivity.class);
            intent.putExtra("KEY_OVERALL_RATING", this.overallRating);
            intent.putExtra("KEY_CAR_DETAIL", carModel);
            intent.putExtra("KEY_CAR_RATING_REVIEW", response);
            startActivityForResult(intent, 200);
        } else if (requestCode == 200 && resultCode == 201) {
            ToastHelper.showToast(this, getString(R.string.error_message), false);
        } else if (requestCode == 200 && resultCode == 202) {
            CarRatingAndReviews carRatingAndReviews = (CarRatingAndReviews) data.getSerializableExtra("KEY_CAR_RATING_REVIEW_RESPONSE");
            if (carRatingAndReviews == null) {
                ToastHelper.showToast(this, getString(R.string.error_message), false);
            } else {
                // The returned response (the first page) replaces the current one. The list is
                // cleared and paging starts again, so handleResponse rebuilds it rather than
                // appending duplicates.
                response = carRatingAndReviews;
                reviewList.clear();
                itemStartIndex = 0;
                handleResponse();
            }
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // The same 2-or-multiple-of-4 rule as in onCreate decides whether a loaded ad is shown
        // instead of leaving.
        if (interstitialAd != null && interstitialAd.isLoaded() &&
                (BaseApplication.CAR_RATING_REVIEW_SCREEN_VIEW_COUNTER == 2 ||
                        BaseApplication.CAR_RATING_REVIEW_SCREEN_VIEW_COUNTER % 4 == 0)) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow goes through onBackPressed so it gets the same ad logic; every item is
        // reported as handled.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
