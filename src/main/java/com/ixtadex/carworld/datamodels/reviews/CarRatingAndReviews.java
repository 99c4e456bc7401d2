/*
 * Bundles a list of Review objects with two CarRating objects and one separate Review, all stored
 * by reference as given and exposed through getters and setters; toString prints each part through
 * its own toString.
 */
package com.ixtadex.carworld.datamodels.reviews;

import java.io.Serializable;
import java.util.ArrayList;

public class CarRatingAndReviews implements Serializable {

    /**
     * Declared as ArrayList, a serializable type, which keeps the field serializable; the getter
     * returns this same instance, so a caller that changes it changes this object.
     */
    private ArrayList<Review> reviewList;
    private CarRating tRating;
    private CarRating userRating;
    private Review userReview;

    /**
     * Nothing is copied or null-checked; a null part prints as null in toString.
     */
    public CarRatingAndReviews(ArrayList<Review> reviewList, CarRating tRating, CarRating userRating, Review userReview) {
        this.reviewList = reviewList;
        this.tRating = tRating;
        this.userRating = userRating;
        this.userReview = userReview;
    }

    public ArrayList<Review> getReviewList() {
        return reviewList;
    }

    public void setReviewList(ArrayList<Review> reviewList) {
        this.reviewList = reviewList;
    }

    public CarRating gettRating() {
        return tRating;
    }

    public void settRating(CarRating tRating) {
        this.tRating = tRating;
    }

    public CarRating getUserRating() {
        return userRating;
    }

    public void setUserRating(CarRating userRating) {
        this.userRating = userRating;
    }

    public Review getUserReview() {
        return userReview;
    }

    public void setUserReview(Review userReview) {
        this.userReview = userReview;
    }

    @Override
    public String toString() {
        return "CarRatingAndReviews{" +
                "reviewList=" + reviewList +
                ", tRating=" + tRating +
                ", userRating=" + userRating +
                ", userReview=" + userReview +
                '}';
    }
}
