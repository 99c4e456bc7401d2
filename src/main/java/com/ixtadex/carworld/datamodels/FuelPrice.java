/*
 * Serializable, read-only fuel price record for one city and state. Both prices and both
 * differences are held as strings, so any arithmetic on them needs parsing by the caller; no
 * setter assigns any field.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class FuelPrice implements Serializable {

    private String petrol;
    private String diesel;
    private String petrolPriceDiff;
    private String dieselPriceDiff;
    private String city;
    private String state;

    public String getPetrol() {
        return petrol;
    }

    public String getDiesel() {
        return diesel;
    }

    public String getPetrolPriceDiff() {
        return petrolPriceDiff;
    }

    public String getDieselPriceDiff() {
        return dieselPriceDiff;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}
