/*
 * Reply shared by usedVehicleListings and myListings: status fields plus a list of
 * PublishAdResponseData listings. data stays null when the key is absent.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class UsedVehicleListingsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<PublishAdResponseData> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<PublishAdResponseData> getData() {
        return data;
    }
}
