/*
 * Read-only record of one accessory offer with its store, image and link; prices are whole
 * numbers, and without setters the fields keep their defaults, 0 or null, unless filled directly.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class CarAccessories implements Serializable {

    private String title;
    private int mrp;
    private int offerPrice;
    private String storeName;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public int getMrp() {
        return mrp;
    }

    public int getOfferPrice() {
        return offerPrice;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
