/*
 * Mutable record of one saved comparison between two cars, X and Y, each given by a model and a
 * variant as a name plus a data string, and tagged with a vehicle type and a search order. Unlike
 * the other models here it is not Serializable, so it cannot be put whole into an Intent or a
 * Bundle.
 */
package com.ixtadex.carworld.datamodels;

public class CarComparisonHistory {

    /**
     * id has a setter but no getter in this class.
     */
    private int id;
    private String vehicleType;
    private String carModelXName;
    private String carModelYName;
    /**
     * The data fields are plain strings stored exactly as given; nothing here parses or checks
     * them.
     */
    private String carModelXData;
    private String carModelYData;
    private String carVariantXName;
    private String carVariantYName;
    private String carVariantXData;
    private String carVariantYData;
    /**
     * Stored as given; nothing here keeps search orders unique or in range.
     */
    private int searchOrder;

    public void setId(int id) {
        this.id = id;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getCarModelXName() {
        return carModelXName;
    }

    public void setCarModelXName(String carModelXName) {
        this.carModelXName = carModelXName;
    }

    public String getCarModelYName() {
        return carModelYName;
    }

    public void setCarModelYName(String carModelYName) {
        this.carModelYName = carModelYName;
    }

    public String getCarModelXData() {
        return carModelXData;
    }

    public void setCarModelXData(String carModelXData) {
        this.carModelXData = carModelXData;
    }

    public String getCarModelYData() {
        return carModelYData;
    }

    public void setCarModelYData(String carModelYData) {
        this.carModelYData = carModelYData;
    }

    public String getCarVariantXName() {
        return carVariantXName;
    }

    public void setCarVariantXName(String carVariantXName) {
        this.carVariantXName = carVariantXName;
    }

    public String getCarVariantYName() {
        return carVariantYName;
    }

    public void setCarVariantYName(String carVariantYName) {
        this.carVariantYName = carVariantYName;
    }

    public String getCarVariantXData() {
        return carVariantXData;
    }

    public void setCarVariantXData(String carVariantXData) {
        this.carVariantXData = carVariantXData;
    }

    public String getCarVariantYData() {
        return carVariantYData;
    }

    public void setCarVariantYData(String carVariantYData) {
        this.carVariantYData = carVariantYData;
    }

    public int getSearchOrder() {
        return searchOrder;
    }

    public void setSearchOrder(int searchOrder) {
        this.searchOrder = searchOrder;
    }
}
