/*
 * Wraps the front page payload with a status code and message. data is a single CarFrontData
 * object rather than a list, and it stays null if the reply left it out.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class CarFrontDataResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private CarFrontData data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public CarFrontData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CarFrontDataResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
