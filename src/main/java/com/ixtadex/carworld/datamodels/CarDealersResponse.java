/*
 * Wraps a dealer list reply with a status code and message. getData hands back the field itself,
 * so a caller who changes that list changes what this object holds.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarDealersResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<CarDealer> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<CarDealer> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CarDealersResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
