/*
 * Mutable holder of an int id, a vehicle type, a model id and a data string. modelId has only a
 * setter, while the other three fields each have both a getter and a setter.
 */
package com.ixtadex.carworld.datamodels;

public class FavouriteCarModelDetailsDatabaseModel {

    private int id;
    private String vehicleType;
    private int modelId;
    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
