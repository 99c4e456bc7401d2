/*
 * Collects a user's overall and per-aspect ratings and a written review for a car model, and sends
 * them to the server as an add or an edit. onCreate reads the overall rating, the CarModel and any
 * earlier CarRatingAndReviews from the intent. It prefills the aspect bars and the review text
 * from that earlier response and wires each bar to a field. submitReview validates the input,
 * builds a parameter map from those fields and passes it to TaskHandler. TaskHandler's callback
 * returns the response or error message to the caller through setResult and closes the screen.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.reviews.CarRatingAndReviews;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class CarSubmitReviewActivity extends BaseActivity {

    private EditText etReview;
    private TextView txvRating;

    /**
     * These fields hold the bars' current values; an aspect rating that is never set stays 0 and
     * is sent as 0.
     */
    private float overallRating;
    private float mileageRating;
    private float maintenanceCostRating;
    private float safetyRating;
    private float featureStylingRating;
    private float comfortRating;
    private float performanceRating;
    private CarModel carModel;
    /**
     * The user's earlier rating and review, if any. When it holds review text, the submission
     * becomes an edit.
     */
    private CarRatingAndReviews response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_submit_review);

        overallRating = getIntent().getFloatExtra("KEY_OVERALL_RATING", 0);
        // carModel is used without a null check for the title and for car_model_id, so this extra
        // must be present.
        carModel = (CarModel) getIntent().getSerializableExtra("KEY_CAR_DETAIL");
        response = (CarRatingAndReviews) getIntent().getSerializableExtra("KEY_CAR_RATING_REVIEW");

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView toolBarTitle = toolbar.findViewById(R.id.action_bar_title);
        toolBarTitle.setText(getString(R.string.format_review_activity_title, carModel.getCarModelName()));

        RatingBar rbRating = findViewById(R.id.rb_rating);
        txvRating = findViewById(R.id.tv_rating_text);
        rbRating.setRating(overallRating);
        // Moving the bar updates both the stored rating and the word shown under it.
        rbRating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            overallRating = rating;
            changeOverallRatingText(overallRating);
        });

        // The label starts from the rating passed in the intent; an extra of 0 leaves it empty.
        changeOverallRatingText(overallRating);

        RatingBar rbMileage = findViewById(R.id.rb_mileage);
        // An aspect is prefilled only when the earlier rating is nonzero; a zero leaves the bar at
        // its default and the field at 0. The same pattern repeats for each aspect below.
        if(response!=null && response.getUserRating()!=null && response.getUserRating().getMileageRating() != 0) {
            rbMileage.setRating((float) response.getUserRating().getMileageRating());
            mileageRating = (float) response.getUserRating().getMileageRating();
        }

        rbMileage.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> this.mileageRating = rating);

        RatingBar rbMaintenance = findViewById(R.id.rb_maintenance_cost);
        if(response!=null&& response.getUserRating()!=null&&response.getUserRating().getMaintenanceCostRating() != 0) {
            rbMaintenance.setRating((float) response.getUserRating().getMaintenanceCostRating());
            maintenanceCostRating = (float) response.getUserRating().getMaintenanceCostRating();
        }
        rbMaintenance.setOnRatingBarChangeListener((ratingBar12, rating, fromUser) -> this.maintenanceCostRating = rating);

        RatingBar rbSafety = findViewById(R.id.rb_safety);
        if(response!=null&&response.getUserRating()!=null&&response.getUserRating().getSafetyRating() != 0) {
            rbSafety.setRating((float) response.getUserRating().getSafetyRating());
            safetyRating = (float) response.getUserRating().getSafetyRating();
        }
        rbSafety.setOnRatingBarChangeListener((ratingBar13, rating, fromUser) -> this.safetyRating = rating);

        RatingBar rbFeatureStyling = findViewById(R.id.rb_feature_styling);
        if(response!=null&&response.getUserRating()!=null&&response.getUserRating().getFeatureStylingRating() != 0) {
            rbFeatureStyling.setRating((float) response.getUserRating().getFeatureStylingRating());
            featureStylingRating = (float) response.getUserRating().getFeatureStylingRating();
        }
        rbFeatureStyling.setOnRatingBarChangeListener((ratingBar14, rating, fromUser) -> this.featureStylingRating = rating);

        RatingBar rbComfort = findViewById(R.id.rb_comfort);
        if(response!=null&&response.getUserRating()!=null&&response.getUserRating().getComfortRating() != 0) {
            rbComfort.setRating((float) response.getUserRating().getComfortRating());
            comfortRating = (float) response.getUserRating().getComfortRating();
        }
        rbComfort.setOnRatingBarChangeListener((ratingBar15, rating, fromUser) -> this.comfortRating = rating);

        RatingBar rbPerformance = findViewById(R.id.rb_performance);
        if(response!=null&& response.getUserRating()!=null&& response.getUserRating().getPerformanceRating() != 0) {
            rbPerformance.setRating((float) response.getUserRating().getPerformanceRating());
            performanceRating = (float) response.getUserRating().getPerformanceRating();
        }
        rbPerformance.setOnRatingBarChangeListener((ratingBar16, rating, fromUser) -> this.performanceRating = rating);

        etReview = findViewById(R.id.et_review);
        // The text box is filled only when the earlier response includes review text, the same
        // condition that later selects EDIT.
        if(response!=null&&response.getUserReview()!=null&&response.getUserReview().getReviewText()!=null)
            etReview.setText(response.getUserReview().getReviewText());

        findViewById(R.id.btnSubmit).setOnClickListener((view) -> submitReview());
    }

    /**
     * The checks run in order and stop at the first failure. An unset overall rating puts the
     * please-rate text in the label, and a trimmed review under 25 characters shows a toast. A
     * missing network connection also shows a toast. Length is measured after trim, so 24 letters
     * followed by spaces are rejected.
     */
    private void submitReview() {
        if (overallRating == 0f) {
            txvRating.setText(getString(R.string.please_rate));
            return;
        }

        String review = etReview.getText().toString().trim();
        if (Utils.isNullOrEmpty(review) || review.length()<25) {
            ToastHelper.showToast(this, "Review must be at least 25 characters long.", false);
            return;
        }

        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network_message), false);
            return;
        }
        String actionType = "ADD";
        String reviewId = null;
        // An existing review makes this an EDIT that sends that review's id. Otherwise reviewId
        // stays null and the action is ADD.
        if (response!=null && response.getUserReview()!=null && response.getUserReview().getReviewText()!=null){
            actionType = "EDIT";
            reviewId = String.valueOf(response.getUserReview().getId());
        }
        Map<String, Object> params = new HashMap<>();
        // Values are stored boxed: ratings as Float, the comment as the trimmed text, and reviewId
        // as null for ADD.
        params.put("car_model_id", carModel.getId());
        params.put("oRating", overallRating);
        params.put("mileageRating", mileageRating);
        params.put("maintenanceCostRating", maintenanceCostRating);
        params.put("safetyRating", safetyRating);
        params.put("featureStylingRating", featureStylingRating);
        params.put("comfortRating", comfortRating);
        params.put("performanceRating", performanceRating);
        params.put("comment", review);
        params.put("actionType", actionType);
        params.put("reviewId", reviewId);

        TaskHandler.newInstance().saveOrUpdateCarRatingReviews(this, params, new TaskHandler.ResponseHandler<CarRatingAndReviews>() {
            @Override
            public void onResponse(CarRatingAndReviews carRatingAndReviews) {

                Intent intent = new Intent();
                intent.putExtra("KEY_CAR_RATING_REVIEW_RESPONSE", carRatingAndReviews);
                // Result code 202 carries the saved response back to the caller, and 201 below
                // carries the error message; both paths finish the screen.
                setResult(202, intent);
                finish();
            }

            @Override
            public void onError(String message) {
                Intent intent = new Intent();
                intent.putExtra("KEY_CAR_RATING_REVIEW_ERROR", message);
                setResult(201, intent);
                finish();
            }
        });
    }


    /**
     * Picks the label by truncating the rating to an int. For example, 3.5 becomes 3 and shows the
     * okay text, while anything below 1, including 0.5, clears the label.
     */
    private void changeOverallRatingText(float rating) {
        switch ((int) rating) {
            case 1:
                txvRating.setText(getString(R.string.txt_terrible));
                break;
            case 2:
                txvRating.setText(getString(R.string.txt_poor));
                break;
            case 3:
                txvRating.setText(getString(R.string.txt_okay));
                break;
            case 4:
                txvRating.setText(getString(R.string.txt_good_small));
                break;
            case 5:
                txvRating.setText(getString(R.string.txt_great));
                break;
            default:
                txvRating.setText("");
                break;
        }
    }
}
