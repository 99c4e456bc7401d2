/*
 * Names one compared attribute and keeps its values as a list of strings, exposed only through
 * getters.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CompareCarVariantAttribute implements Serializable {

    private String attrName;
    private List<String> attrValues;

    public String getAttrName() {
        return attrName;
    }

    public List<String> getAttrValues() {
        return attrValues;
    }

    @Override
    public String toString() {
        // The value list is printed between single quotes, so the output reads like
        // attrValues='[x, y]' rather than showing the list bare.
        return "CompareCarVariantAttribute{" +
                "attrName='" + attrName + '\'' +
                ", attrValues='" + attrValues + '\'' +
                '}';
    }
}
