/*
 * Holds eight numeric rating values for a car, seven doubles and one int count, as a mutable
 * serializable object with a getter and setter per field and a toString that prints all of them.
 * Nothing is checked or derived: whatever the constructor or a setter receives is stored as is, so
 * no range is enforced here.
 */
package com.ixtadex.carworld.datamodels.reviews;

import java.io.Serializable;

public class CarRating implements Serializable {
    private double mileageRating;
    private double maintenanceCostRating;
    /**
     * The only int field, so setCount and the constructor take an integer while every other rating
     * is a double.
     */
    private int count;
    private double safetyRating;
    private double featureStylingRating;
    private double comfortRating;
    private double performanceRating;
    private double overallRating;

    /**
     * Arguments are positional and seven of them are doubles, so swapping two doubles still
     * compiles; count is the third argument. overallRating is stored as given and is not computed
     * from the other six ratings.
     */
    public CarRating(double mileageRating, double maintenanceCostRating, int count, double safetyRating, double featureStylingRating, double comfortRating, double performanceRating, double overallRating) {
        this.mileageRating = mileageRating;
        this.maintenanceCostRating = maintenanceCostRating;
        this.count = count;
        this.safetyRating = safetyRating;
        this.featureStylingRating = featureStylingRating;
        this.comfortRating = comfortRating;
        this.performanceRating = performanceRating;
        this.overallRating = overallRating;
    }

    public double getMileageRating() {
        return mileageRating;
    }

    public void setMileageRating(double mileageRating) {
        this.mileageRating = mileageRating;
    }

    public double getMaintenanceCostRating() {
        return maintenanceCostRating;
    }

    public void setMaintenanceCostRating(double maintenanceCostRating) {
        this.maintenanceCostRating = maintenanceCostRating;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getSafetyRating() {
        return safetyRating;
    }

    public void setSafetyRating(double safetyRating) {
        this.safetyRating = safetyRating;
    }

    public double getFeatureStylingRating() {
        return featureStylingRating;
    }

    public void setFeatureStylingRating(double featureStylingRating) {
        this.featureStylingRating = featureStylingRating;
    }

    public double getComfortRating() {
        return comfortRating;
    }

    public void setComfortRating(double comfortRating) {
        this.comfortRating = comfortRating;
    }

    public double getPerformanceRating() {
        return performanceRating;
    }

    public void setPerformanceRating(double performanceRating) {
        this.performanceRating = performanceRating;
    }

    public double getOverallRating() {
        return overallRating;
    }

    public void setOverallRating(double overallRating) {
        this.overallRating = overallRating;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order, so adding or renaming a field needs a matching
        // change here to keep the output complete.
        return "CarRating{" +
                "mileageRating=" + mileageRating +
                ", maintenanceCostRating=" + maintenanceCostRating +
                ", count=" + count +
                ", safetyRating=" + safetyRating +
                ", featureStylingRating=" + featureStylingRating +
                ", comfortRating=" + comfortRating +
                ", performanceRating=" + performanceRating +
                ", overallRating=" + overallRating +
                '}';
    }
}
