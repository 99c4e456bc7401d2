/*
 * Shows a car's rating summary as a header row, followed by one row per loaded review. While fewer
 * reviews are loaded than the summary's total count, a loading row is added at the end. The
 * constructor and updateList store the summary's total count in totalRating. getItemCount and
 * getItemViewType compare that count with the review list size to decide whether the loading row
 * exists. Review rows sit one position below their list index because the header takes position 0.
 * Touching the header's rating bar passes the chosen rating to the hosting activity.
 */
package com.ixtadex.carworld.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.ixtadex.carworld.CarRatingAndReviewListActivity;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.reviews.CarRatingAndReviews;
import com.ixtadex.carworld.datamodels.reviews.Review;
import com.ixtadex.carworld.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class CarReviewsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Review> reviewList;
    Context context;
    CarRatingAndReviews response;
    /**
     * Total number of reviews the summary reports. While it is larger than reviewList.size(), a
     * loading row is shown after the reviews.
     */
    private int totalRating;

    static class ReviewItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imgUser;
        TextView txvUserName, txvReviewedOn, txvUserAvgRating, reviewText;

        ReviewItemViewHolder(final View view) {
            super(view);
            imgUser = view.findViewById(R.id.userImage);
            txvUserName = view.findViewById(R.id.userName);
            txvReviewedOn = view.findViewById(R.id.reviewDate);
            txvUserAvgRating = view.findViewById(R.id.userAvgRating);
            reviewText = view.findViewById(R.id.reviewText);
        }
    }

    static class ProgressBarViewHolder extends RecyclerView.ViewHolder {

        ProgressBarViewHolder(final View view) {
            super(view);
        }
    }

    public CarReviewsRecyclerViewAdapter(final Context context,
                                         final CarRatingAndReviews response,
                                         final List<Review> orderList) {
        this.context = context;
        this.response = response;
        reviewList = orderList;
        // response and its tRating must be non-null here, because getCount is called on them
        // directly.
        this.totalRating = response.gettRating().getCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is the header and 2 is a review. Any other value, in practice 1, gets the
        // loading row.
        if (viewType == 0)
            return new ReviewsHeaderItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.layout_car_all_reviews_header, parent, false));
        else if (viewType == 2)
            return new ReviewItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.row_rating_review_item, parent, false));
        else
            return new ProgressBarViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_review_list_loading, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReviewsHeaderItemViewHolder) {
            final ReviewsHeaderItemViewHolder headerViewHolder = (ReviewsHeaderItemViewHolder) holder;
            // The user's own rating is applied only when present. The lines below still call
            // gettRating() on response without a check, so a non-null response is assumed.
            if (response != null && response.getUserRating() != null)
                headerViewHolder.rating.setRating((float) response.getUserRating().getOverallRating());
            // "#.#" keeps at most one decimal and drops a trailing zero, so 4.36 shows "4.4" and
            // 4.0 shows "4".
            final DecimalFormat df = new DecimalFormat("#.#");
            headerViewHolder.txvOverallRating.setText(df.format(response.gettRating().getOverallRating()));
            // A count of exactly 1 uses the singular text. Any other count, including 0, is
            // formatted into the plural string.
            if (response.gettRating().getCount() == 1)
                headerViewHolder.txvTotalRatings.setText(context.getString(R.string.review_text));
            else
                headerViewHolder.txvTotalRatings.setText(
                        String.format(context.getString(R.string.reviews_text), response.gettRating().getCount()));

            // Each category rating is multiplied by 20 and rounded, so 3.7 becomes progress 74,
            // and 5 fills a bar that has the default maximum of 100.
            headerViewHolder.pbMileage.setProgress((int)Math.round(response.gettRating().getMileageRating() * 20));
            headerViewHolder.pbMaintenanceCost.setProgress((int)Math.round(response.gettRating().getMaintenanceCostRating() * 20));
            headerViewHolder.pbSafety.setProgress((int)Math.round(response.gettRating().getSafetyRating() * 20));

            headerViewHolder.pbFeatureStyling.setProgress((int) Math.round(response.gettRating().getFeatureStylingRating() * 20));
            headerViewHolder.pbComfort.setProgress((int)Math.round(response.gettRating().getComfortRating() * 20));
            headerViewHolder.pbPerformance.setProgress((int)Math.round(response.gettRating().getPerformanceRating() * 20));
        } else if (holder instanceof ReviewItemViewHolder) {
            final ReviewItemViewHolder itemViewHolder = (ReviewItemViewHolder) holder;
            // Subtracting one skips the header, so position 1 shows reviewList.get(0).
            final Review reviewObj = reviewList.get(holder.getAdapterPosition() - 1);
            // User name.
            itemViewHolder.txvUserName.setText(reviewObj.getUserName());
            // Review date.
            itemViewHolder.txvReviewedOn.setText(Utils.humanReadableTime(reviewObj.getReviewDate()));
            // Review Text.
            itemViewHolder.reviewText.setText(reviewObj.getReviewText());
            // User Image.
            final String imageUrl = reviewObj.getUserPicAbsolute();
            // Picasso loads only when a URL exists. Both the placeholder and the error image are
            // ic_nophoto. Without a URL, a null path cancels a recycled row's load and shows
            // ic_nophoto.
            if (!Utils.isNullOrEmpty(imageUrl))
                Picasso.with(context)
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_nophoto)
                        .error(R.drawable.ic_nophoto)
                        .resize(32, 32)
                        .centerCrop()
                        .into(itemViewHolder.imgUser);
            else
                Picasso.with(context).load((String) null).placeholder(R.drawable.ic_nophoto).into(itemViewHolder.imgUser);

            // The review's overall rating is shown as text, with a background colour that Utils
            // chooses from the review.
            itemViewHolder.txvUserAvgRating.setText(String.valueOf(reviewObj.getOverallRating()));
            itemViewHolder.txvUserAvgRating.setBackgroundColor(Utils.getRatingBackgroundColor(context, reviewObj));
        } else
            return;
    }

    @Override
    public int getItemCount() {
        // With a total of 25 and 10 reviews loaded, there are 12 rows: header, 10 reviews and the
        // loader. Once 25 are loaded, there are 26 rows and no loader.
        if (isTotalRatingEquals())
            return (1 + reviewList.size());
        else
            return (1 + reviewList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, even when the review list is empty.
        if (position == 0) // Header
            return 0;
        else if (isTotalRatingEquals()) // Review Item
            return 2;
        else {
            // When the loader exists, it is the last position. With 10 reviews and a count of 12,
            // position 11 returns 1 and positions 1 to 10 return 2.
            if (isItemCountAtPosition(position)) // Progress Bar
                return 1;
            else // Review Item
                return 2;
        }
    }

    /**
     * True once the loaded reviews reach or exceed the total count, which removes the loading row.
     */
    private boolean isTotalRatingEquals() {
        return totalRating <= reviewList.size();
    }

    private boolean isItemCountAtPosition(int position) {
        // Calls getItemCount, so the answer follows the current list size and totalRating.
        return (getItemCount() - 1) == position;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateList(final List<Review> orderList, final CarRatingAndReviews response) {
        this.reviewList = orderList;
        // The header shows the latest summary. Replacing the total re-decides whether the loading
        // row appears.
        this.response = response;
        // updateList expects a non-null response, like the constructor does.
        this.totalRating = response.gettRating().getCount();
        notifyDataSetChanged();
    }

    /**
     * Rebinds without changing any data. If the total still exceeds the loaded reviews, the
     * loading row stays.
     */
    public void noDataAvailable() {
        notifyDataSetChanged();
    }

    /**
     * An inner, non-static class, so the rating listener can reach the adapter's context.
     */
    class ReviewsHeaderItemViewHolder extends RecyclerView.ViewHolder {

        RatingBar rating;
        TextView txvOverallRating, txvTotalRatings;
        ProgressBar pbMileage, pbMaintenanceCost, pbFeatureStyling, pbSafety, pbComfort, pbPerformance;
        float overallRating;

        ReviewsHeaderItemViewHolder(final View view) {
            super(view);

            txvOverallRating = view.findViewById(R.id.tv_overall_rating);
            txvTotalRatings = view.findViewById(R.id.tv_total_ratings);

            pbMileage = view.findViewById(R.id.pb_mileage);
            pbMaintenanceCost = view.findViewById(R.id.pb_maintenance_cost);
            pbFeatureStyling = view.findViewById(R.id.pb_feature_styling);
            pbSafety = view.findViewById(R.id.pb_safety);
            pbComfort = view.findViewById(R.id.pb_comfort);
            pbPerformance = view.findViewById(R.id.pb_performance);

            rating = view.findViewById(R.id.rb_rating);
            // The fromUser check ignores the programmatic setRating made during binding. The cast
            // requires the adapter's context to be a CarRatingAndReviewListActivity.
            rating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                if (fromUser) {
                    overallRating = rating;
                    // Open the add rating fragment.
                    ((CarRatingAndReviewListActivity) context).showAddRatingFragment(overallRating);
                }
            });
        }


    }
}
