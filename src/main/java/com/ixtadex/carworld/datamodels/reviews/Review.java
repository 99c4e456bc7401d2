/*
 * Holds one review's numeric id, its overall rating and seven strings for the review date, text
 * and author details, as a mutable serializable object. Every field has a getter and setter, and
 * toString prints them all with string fields in single quotes. The date and picture fields are
 * plain strings and are not parsed or checked here.
 */
package com.ixtadex.carworld.datamodels.reviews;

import java.io.Serializable;

public class Review implements Serializable {

    /**
     * Exposed through getId and setId without the underscore, while toString still labels it _id.
     */
    private int _id;
    private double overallRating;
    private String reviewDate;
    private String reviewText;
    private String userName;
    private String userPic;
    private String userPicAbsolute;
    private String userId;
    private String gender;

    /**
     * overallRating is taken as an int and widened to the double field, so 4 is stored as 4.0; a
     * fractional rating can only be set afterwards through setOverallRating.
     */
    public Review(int _id, int overallRating, String reviewDate, String reviewText, String userName, String userPic, String userPicAbsolute, String userId, String gender) {
        this._id = _id;
        this.overallRating = overallRating;
        this.reviewDate = reviewDate;
        this.reviewText = reviewText;
        this.userName = userName;
        this.userPic = userPic;
        this.userPicAbsolute = userPicAbsolute;
        this.userId = userId;
        this.gender = gender;
    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public double getOverallRating() {
        return overallRating;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public String getReviewText() {
        return reviewText;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public String getUserId() {
        return userId;
    }

    public void setOverallRating(double overallRating) {
        this.overallRating = overallRating;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserPicAbsolute() {
        return userPicAbsolute;
    }

    public void setUserPicAbsolute(String userPicAbsolute) {
        this.userPicAbsolute = userPicAbsolute;
    }

    @Override
    public String toString() {
        // Numbers print unquoted and strings quoted, so a null string prints as 'null' inside
        // quotes.
        return "Review{" +
                "_id=" + _id +
                ", overallRating=" + overallRating +
                ", reviewDate='" + reviewDate + '\'' +
                ", reviewText='" + reviewText + '\'' +
                ", userName='" + userName + '\'' +
                ", userPic='" + userPic + '\'' +
                ", userPicAbsolute='" + userPicAbsolute + '\'' +
                ", userId='" + userId + '\'' +
                ", gender='" + gender + '\'' +
                '}';
    }
}
