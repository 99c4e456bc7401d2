/*
 * Read-only name and value pair of strings describing one variant attribute.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class CarVariantAttribute implements Serializable {

    private String attrName;
    private String attrValue;

    public String getAttrName() {
        return attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }
}
