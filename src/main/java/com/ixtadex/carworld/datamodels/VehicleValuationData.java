/*
 * Holds a condition string, an integer range given by minValue and maxValue, and a message as a
 * read-only serializable record.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class VehicleValuationData implements Serializable {

    private String condition;
    /**
     * Both bounds are ints that default to 0, and nothing in the class enforces minValue <=
     * maxValue, so callers reading the range should not assume that order.
     */
    private int minValue;
    private int maxValue;
    private String message;

    public String getCondition() {
        return condition;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Prints both bounds as raw integers, with no unit or formatting added.
        return "VehicleValuationData{" +
                "condition='" + condition + '\'' +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                ", message='" + message + '\'' +
                '}';
    }
}
