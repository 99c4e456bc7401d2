/*
 * Describes one colour choice by id, colour name and background name, all read through getters.
 * toString prints the two names in quotes for logging.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class CarColor implements Serializable {
    private int id;
    private String colorName;
    private String backgroundName;

    public int getId() {
        return id;
    }

    public String getColorName() {
        return colorName;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    @Override
    public String toString() {
        return "CarColor{" +
                "id=" + id +
                ", colorName='" + colorName + '\'' +
                ", backgroundName='" + backgroundName + '\'' +
                '}';
    }
}
