/*
 * Serializable, read-only city entry holding an int id plus city and state names; nothing in this
 * class assigns the fields.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class FuelCity implements Serializable {

    private int id;
    private String cityName;
    private String stateName;

    public int getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStateName() {
        return stateName;
    }
}
