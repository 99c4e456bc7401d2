/*
 * Holds one API reply for accessories: a numeric status, its message and a list of CarAccessories.
 * No setters are shown, and getData returns the stored list itself rather than a copy.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarAccessoriesResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<CarAccessories> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<CarAccessories> getData() {
        return data;
    }

    @Override
    public String toString() {
        // A null data list prints as the text null, because string concatenation turns null into
        // "null".
        return "CarBikeAccessoriesResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
