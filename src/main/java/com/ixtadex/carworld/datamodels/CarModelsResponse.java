/*
 * Holds a model list reply: a status code, a message and a list of CarModel objects. The getters
 * return the fields unchanged, and an absent list stays null.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarModelsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<CarModel> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<CarModel> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CarModelsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
