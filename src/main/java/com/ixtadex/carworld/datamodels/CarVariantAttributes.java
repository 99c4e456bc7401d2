/*
 * Pairs a key string with the list of CarVariantAttribute items filed under it. The getters return
 * the stored references, and toString prints both, with the key in quotes.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarVariantAttributes implements Serializable {

    private String key;
    private List<CarVariantAttribute> items;

    public String getKey() {
        return key;
    }

    public List<CarVariantAttribute> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "CarVariantAttributes{" +
                "key='" + key + '\'' +
                ", items=" + items +
                '}';
    }
}
