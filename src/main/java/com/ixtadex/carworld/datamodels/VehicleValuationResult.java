/*
 * Read-only result of a resale valuation. It holds each chosen step (brand, model, year, variant
 * and km driven) as its own ResaleValueVehicleData, plus a list of VehicleValuationData price
 * entries. Gson fills all fields by reflection.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class VehicleValuationResult implements Serializable {

    private ResaleValueVehicleData selectedBrand;
    private ResaleValueVehicleData selectedModel;
    private ResaleValueVehicleData selectedYear;
    private ResaleValueVehicleData selectedVariant;
    private ResaleValueVehicleData selectedKmDriven;
    /**
     * Any field whose key is missing from the reply is left null, this list included.
     */
    private List<VehicleValuationData> priceValuations;

    public ResaleValueVehicleData getSelectedBrand() {
        return selectedBrand;
    }

    public ResaleValueVehicleData getSelectedModel() {
        return selectedModel;
    }

    public ResaleValueVehicleData getSelectedYear() {
        return selectedYear;
    }

    public ResaleValueVehicleData getSelectedVariant() {
        return selectedVariant;
    }

    public ResaleValueVehicleData getSelectedKmDriven() {
        return selectedKmDriven;
    }

    public List<VehicleValuationData> getPriceValuations() {
        return priceValuations;
    }
}
