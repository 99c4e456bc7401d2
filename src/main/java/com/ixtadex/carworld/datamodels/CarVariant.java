/*
 * Variant record with price, transmission, fuel and engine size as text, the owning brand and
 * model names, a nested model and three attribute lists. Equality and hashing use the id alone.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarVariant implements Serializable {

    private int id;
    private String variantName;
    private String variantPrice;
    private String transmissionType;
    private String fuelType;
    private String engineDisplacement;
    private String brandName;
    private String carModelName;
    private CarModel carModel;
    private List<CarVariantAttributes> overview;
    private List<CarVariantAttributes> specifications;
    private List<CarVariantAttributes> features;

    /**
     * Two variants with the same id are equal even if every other field differs, so a set or map
     * keeps one per id; because of instanceof, a subclass instance can equal a plain one.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CarVariant && ((CarVariant) o).id == id;
    }

    /**
     * Returns the id itself, matching equals: equal ids give equal hashes.
     */
    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    public String getVariantName() {
        return variantName;
    }

    public String getVariantPrice() {
        return variantPrice;
    }

    public String getTransmissionType() {
        return transmissionType;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getEngineDisplacement() {
        return engineDisplacement;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public CarModel getCarModel() {
        return carModel;
    }

    public List<CarVariantAttributes> getOverview() {
        return overview;
    }

    public List<CarVariantAttributes> getSpecifications() {
        return specifications;
    }

    public List<CarVariantAttributes> getFeatures() {
        return features;
    }
}
