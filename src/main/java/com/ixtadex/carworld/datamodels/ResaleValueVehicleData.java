/*
 * One row of the resale-value flow. It is parsed as list items of ResaleValueVehicleDataResponse
 * and also used for each selected step inside VehicleValuationResult. Ids are ints and the other
 * values are strings, so the year and km driven keep whatever text the reply holds. Only fuel
 * type, transmission and owner count have setters; Gson fills the rest by reflection, or the
 * one-argument constructor sets kmDriven.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class ResaleValueVehicleData implements Serializable {

    private String vehicleType;
    private int brandId;
    private String brandName;
    private int modelId;
    private String modelName;
    private String year;
    private int variantId;
    private String variantName;
    private String kmDriven;
    private String fuelType;
    private String transmission;
    private String noOfOwner;

    public ResaleValueVehicleData() {
    }

    /**
     * Creates a row carrying only kmDriven; ids stay 0 and the other strings stay null.
     */
    public ResaleValueVehicleData(String kmDriven) {
        this.kmDriven = kmDriven;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getYear() {
        return year;
    }

    public int getVariantId() {
        return variantId;
    }

    public String getVariantName() {
        return variantName;
    }

    public String getKmDriven() {
        return kmDriven;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getNoOfOwner() {
        return noOfOwner;
    }

    public void setNoOfOwner(String noOfOwner) {
        this.noOfOwner = noOfOwner;
    }
}
