/*
 * Read-only brand record of id, name and image URL; without setters, unset fields stay 0 or null.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class CarBrand implements Serializable {

    private int id;
    private String brandName;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
