/*
 * Read-only city with an id and a name; SellCarActivity treats an id of 0 or less as no city.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class City implements Serializable {

    private int id;
    private String cityName;

    public int getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }
}
