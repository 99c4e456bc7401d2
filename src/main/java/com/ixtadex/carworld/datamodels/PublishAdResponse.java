/*
 * Reply parsed whole by publishAd and usedVehicleListingDetails: a status code plus one listing.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class PublishAdResponse implements Serializable {

    private int statusCode;
    private PublishAdResponseData data;

    public int getStatusCode() {
        return statusCode;
    }

    public PublishAdResponseData getData() {
        return data;
    }
}
