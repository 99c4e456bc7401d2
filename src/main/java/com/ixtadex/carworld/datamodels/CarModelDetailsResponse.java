/*
 * Carries one model's details with the reply's status code and message. The payload field is named
 * details, not data, and holds a single CarModel that toString prints through its own toString.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class CarModelDetailsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private CarModel details;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public CarModel getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "CarModelDetailsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", details=" + details +
                '}';
    }
}
