/*
 * Wraps a service-centre list reply with its status code and message. Writing it out through Java
 * serialization succeeds only if each CarServiceCenter in data can itself be serialized.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarServiceCentersResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<CarServiceCenter> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<CarServiceCenter> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CarServiceCentersResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
