/*
 * Carries a status code, a status message and a list of City entries as one serializable result.
 * The fields are read-only through getters, and toString prints all three.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CityResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    /**
     * Stays null until something populates it, so callers should check it before iterating.
     */
    private List<City> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<City> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CityResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
