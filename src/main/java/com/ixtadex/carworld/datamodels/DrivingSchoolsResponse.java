/*
 * Holds a status code, a status message and a list of DrivingSchool entries as one serializable
 * result. It has no setters, so the values come only from whatever fills the fields directly.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class DrivingSchoolsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    /**
     * May be null or empty, and the class does nothing to tell those two cases apart.
     */
    private List<DrivingSchool> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<DrivingSchool> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DrivingSchoolsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
