/*
 * Carries a status code and message plus a list of FuelStateCities, where each entry nests its own
 * list of FuelCity items. This gives a two-level state-to-city structure.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class FuelCityResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    /**
     * Each element holds its own city list, so walking every city takes two loops: one over
     * states, then one over cities.
     */
    private List<FuelStateCities> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<FuelStateCities> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "FuelCityResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
