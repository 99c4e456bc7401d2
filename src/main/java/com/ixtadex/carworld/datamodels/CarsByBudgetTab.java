/*
 * One tab of models with a title, the title of its bottom link and the model list, all read-only.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarsByBudgetTab implements Serializable {

    private String title;
    private String bottomLinkTitle;
    private List<CarModel> list;

    public String getTitle() {
        return title;
    }

    public String getBottomLinkTitle() {
        return bottomLinkTitle;
    }

    public List<CarModel> getList() {
        return list;
    }
}
