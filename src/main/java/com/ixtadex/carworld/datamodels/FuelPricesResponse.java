/*
 * Holds a status code, a status message and a single FuelPrice object as one serializable result,
 * exposed read-only through getters and printed by toString.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class FuelPricesResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    /**
     * A single object rather than a list, left null when no price has been filled in.
     */
    private FuelPrice data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public FuelPrice getData() {
        return data;
    }

    @Override
    public String toString() {
        return "FuelPricesResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
