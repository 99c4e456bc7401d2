/*
 * Read-only dealer record of name, address and contact number, all strings; without setters,
 * fields stay null unless filled directly.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class CarDealer implements Serializable {

    private String dealerName;
    private String dealerAddress;
    private String dealerContactNo;

    public String getDealerName() {
        return dealerName;
    }

    public String getDealerAddress() {
        return dealerAddress;
    }

    public String getDealerContactNo() {
        return dealerContactNo;
    }
}
