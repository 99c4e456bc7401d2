/*
 * Reply to the calculateResaleValue POST: a status code plus one valuation result as data.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class VehicleValuationDataResponse implements Serializable {

    private int statusCode;
    private VehicleValuationResult data;

    public int getStatusCode() {
        return statusCode;
    }

    public VehicleValuationResult getData() {
        return data;
    }
}
