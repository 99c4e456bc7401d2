/*
 * Wraps a single CarVariantsComparison object, not a list, together with a status code and
 * message. Getters expose the three fields, and toString prints them using the comparison's own
 * toString.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class CompareCarVariantsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    /**
     * Holds one object rather than a collection, so an absent comparison shows up as null instead
     * of an empty list.
     */
    private CarVariantsComparison data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public CarVariantsComparison getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CompareCarVariantsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
