/*
 * Reply to the resale_value_vehicles_data GET: status code and message plus the list of option
 * rows. data is null when the key is absent.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class ResaleValueVehicleDataResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<ResaleValueVehicleData> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<ResaleValueVehicleData> getData() {
        return data;
    }
}
