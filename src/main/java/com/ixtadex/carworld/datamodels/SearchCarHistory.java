/*
 * Stores one history record made of an integer id, a type string, an object string and an integer
 * search order. Each field has a getter and a setter, so the record is fully mutable.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class SearchCarHistory implements Serializable {

    private int id;
    private String objType;
    private String carObj;
    /**
     * An int, so it defaults to 0 when never set, and nothing here stops two records from sharing
     * the same order value.
     */
    private int searchOrder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCarObj() {
        return carObj;
    }

    public void setCarObj(String carObj) {
        this.carObj = carObj;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public int getSearchOrder() {
        return searchOrder;
    }

    public void setSearchOrder(int searchOrder) {
        this.searchOrder = searchOrder;
    }

    @Override
    public String toString() {
        // Prints carObj before objType, which is not the order in which the fields are declared.
        return "SearchCarHistory{" +
                "id=" + id +
                ", carObj='" + carObj + '\'' +
                ", objType='" + objType + '\'' +
                ", searchOrder=" + searchOrder +
                '}';
    }
}
