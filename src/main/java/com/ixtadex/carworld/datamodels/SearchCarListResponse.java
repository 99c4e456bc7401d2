/*
 * Carries a status code and message together with three separate result lists: brands, models and
 * variants. Each list is read-only through its getter, and toString prints all five fields in
 * order.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class SearchCarListResponse implements Serializable {

    private int statusCode;
    private String statusMessage;

    /**
     * The three lists are independent of each other, so any of them may be null or empty while the
     * others hold entries.
     */
    private List<CarBrand> brands;
    private List<CarModel> models;
    private List<CarVariant> variants;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<CarBrand> getBrands() {
        return brands;
    }

    public List<CarModel> getModels() {
        return models;
    }

    public List<CarVariant> getVariants() {
        return variants;
    }

    @Override
    public String toString() {
        // Embeds each whole list through its elements' own toString, so a large result produces a
        // long string.
        return "SearchCarListResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", brands=" + brands +
                ", models=" + models +
                ", variants=" + variants +
                '}';
    }
}
