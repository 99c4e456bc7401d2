/*
 * Binds a name to a list of FuelCity entries. The constructor is the only way to set either field,
 * so an instance cannot change which list it refers to afterwards.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class FuelStateCities implements Serializable {

    private String name;
    private List<FuelCity> cityList;

    public FuelStateCities(String name, List<FuelCity> cityList) {
        this.name = name;
        // Keeps the caller's list reference, so edits the caller makes to that list later still
        // show through getCityList.
        this.cityList = cityList;
    }

    public String getName() {
        return name;
    }

    public List<FuelCity> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return "FuelStateCities{" +
                "name='" + name + '\'' +
                ", cityList=" + cityList +
                '}';
    }
}
