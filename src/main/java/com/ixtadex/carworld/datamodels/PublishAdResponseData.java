/*
 * Read-only snapshot of one used-vehicle listing. It is the data of PublishAdResponse and the
 * element type of UsedVehicleListingsResponse's list. TaskHandler parses both with Gson, which
 * fills these private fields by reflection because no setters exist. Price, year, km driven and
 * owner count are all strings, so they are shown as received and need parsing before any
 * arithmetic.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class PublishAdResponseData implements Serializable {

    private int uniqueId;
    private String title;
    private String priceFormatted;
    private String year;
    private String fuelType;
    private String transmission;
    private String kmDriven;
    private String noOfOwner;
    private String locationName;
    private String description;
    private String brandName;
    private String modelName;
    private String variantName;
    private String status;
    private boolean featured;
    /**
     * Left null by Gson when the reply has no images key, so callers must check it before
     * iterating.
     */
    private List<String> images;
    private String createdAtFormatted;
    private Customer customer;

    /**
     * No-arg constructor, which Gson uses to create the instance before it fills the fields.
     */
    public PublishAdResponseData() {
    }

    /**
     * Sets only uniqueId; every other field keeps its default of null or false.
     */
    public PublishAdResponseData(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getTitle() {
        return title;
    }

    public String getPriceFormatted() {
        return priceFormatted;
    }

    public String getYear() {
        return year;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getTransmission() {
        return transmission;
    }

    public String getKmDriven() {
        return kmDriven;
    }

    public String getNoOfOwner() {
        return noOfOwner;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getDescription() {
        return description;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getVariantName() {
        return variantName;
    }

    public String getStatus() {
        return status;
    }

    public boolean isFeatured() {
        return featured;
    }

    public List<String> getImages() {
        return images;
    }

    public String getCreatedAtFormatted() {
        return createdAtFormatted;
    }

    public Customer getCustomer() {
        return customer;
    }
}
