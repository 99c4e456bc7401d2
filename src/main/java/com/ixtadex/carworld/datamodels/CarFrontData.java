/*
 * Groups the sections of a front page reply: three category lists, popular brands, new cars by
 * budget, latest models and used-car ads. Each getter returns its field as stored, so a section
 * that was never filled is null rather than an empty list. Because the class is Serializable, the
 * whole object can be written out only if every nested element type is serializable too.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarFrontData implements Serializable {

    private List<TopBottomCategory> topCategories;
    private List<TopBottomCategory> bottomCategories;
    private List<TopBottomCategory> extraCategories;
    private List<CarBrand> popularBrands;
    /**
     * The only section held as a single object rather than a list.
     */
    private CarsByBudget popularNewCarsByBudget;
    private List<CarModel> latestCars;
    private List<PublishAdResponseData> usedCars;

    public List<TopBottomCategory> getTopCategories() {
        return topCategories;
    }

    public List<TopBottomCategory> getBottomCategories() {
        return bottomCategories;
    }

    public List<TopBottomCategory> getExtraCategories() {
        return extraCategories;
    }

    public List<CarBrand> getPopularBrands() {
        return popularBrands;
    }

    public CarsByBudget getPopularNewCarsByBudget() {
        return popularNewCarsByBudget;
    }

    public List<CarModel> getLatestCars() {
        return latestCars;
    }

    public List<PublishAdResponseData> getUsedCars() {
        return usedCars;
    }

    @Override
    public String toString() {
        // Each list is printed through its elements' own toString, so the output can grow long
        // when the lists are large.
        return "CarFrontData{" +
                "topCategories=" + topCategories +
                ", bottomCategories=" + bottomCategories +
                ", extraCategories=" + extraCategories +
                ", popularBrands=" + popularBrands +
                ", popularNewCarsByBudget=" + popularNewCarsByBudget +
                ", latestCars=" + latestCars +
                ", usedCars=" + usedCars +
                '}';
    }
}
