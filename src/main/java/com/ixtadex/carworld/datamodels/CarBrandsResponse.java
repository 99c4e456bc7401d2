/*
 * Carries a brand list reply with its status code and message. Any field that is never set stays 0
 * or null, so callers should check getData before they iterate over it.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarBrandsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<CarBrand> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<CarBrand> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CarBrandsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
