/*
 * Pairs a title with a list of CarsByBudgetTab entries in a serializable holder. Unlike the
 * response classes, it has setters, so callers can fill or replace both fields after construction.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarsByBudget implements Serializable {

    private String title;
    private List<CarsByBudgetTab> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CarsByBudgetTab> getData() {
        return data;
    }

    /**
     * Stores the given list reference without copying it, so later changes the caller makes to
     * that list show through getData.
     */
    public void setData(List<CarsByBudgetTab> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CarsByBudget{" +
                "title='" + title + '\'' +
                ", data=" + data +
                '}';
    }
}
