/*
 * Read-only service centre record with name, address and contact number as strings; unset fields
 * stay null.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class CarServiceCenter implements Serializable {

    private String name;
    private String address;
    private String contactNo;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getContactNo() {
        return contactNo;
    }
}
