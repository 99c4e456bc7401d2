/*
 * Bundles a numeric status code, a status message and a list of CarVariant entries into one
 * serializable result. It has no setters or constructor, so the fields stay at 0 and null unless
 * filled by other means.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarVariantsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    /**
     * If this is null, toString prints "data=null" rather than failing, because string
     * concatenation renders null as text.
     */
    private List<CarVariant> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<CarVariant> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CarVariantsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
