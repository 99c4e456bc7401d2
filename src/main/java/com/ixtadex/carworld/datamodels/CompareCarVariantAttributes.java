/*
 * Groups CompareCarVariantAttribute items under one key string, forming a named section of
 * attributes. Both fields are read-only, and toString prints the key and every item.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CompareCarVariantAttributes implements Serializable {

    private String key;
    private List<CompareCarVariantAttribute> items;

    public String getKey() {
        return key;
    }

    public List<CompareCarVariantAttribute> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "CompareCarVariantAttributes{" +
                "key='" + key + '\'' +
                ", items=" + items +
                '}';
    }
}
