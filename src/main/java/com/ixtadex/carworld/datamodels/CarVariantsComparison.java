/*
 * Groups compared attributes into three lists, overview, specifications and features, each
 * returned as stored and null if never filled.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarVariantsComparison implements Serializable {

    private List<CompareCarVariantAttributes> overview;
    private List<CompareCarVariantAttributes> specifications;
    private List<CompareCarVariantAttributes> features;

    public List<CompareCarVariantAttributes> getOverview() {
        return overview;
    }

    public List<CompareCarVariantAttributes> getSpecifications() {
        return specifications;
    }

    public List<CompareCarVariantAttributes> getFeatures() {
        return features;
    }
}
