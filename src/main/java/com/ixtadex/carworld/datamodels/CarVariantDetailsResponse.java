/*
 * Carries one variant's details with the reply's status code and message. As with the model
 * details reply, the payload is a single object named details, which stays null if it was never
 * set.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class CarVariantDetailsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private CarVariant details;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public CarVariant getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "CarVariantDetailsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", details=" + details +
                '}';
    }
}
