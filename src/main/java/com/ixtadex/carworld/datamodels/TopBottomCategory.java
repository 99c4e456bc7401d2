/*
 * Holds four read-only strings: a tag, a name, a description and a link. They are exposed only
 * through getters, and toString prints all four.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;

public class TopBottomCategory implements Serializable {

    private String categoryTag;
    private String categoryName;
    private String categoryDescription;
    /**
     * Kept as a plain string, so nothing here checks its format or whether it is empty.
     */
    private String link;

    public String getCategoryTag() {
        return categoryTag;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        // The printed label is TopCategory rather than the class name, which matters when
        // searching log output for these objects.
        return "TopCategory{" +
                "categoryTag='" + categoryTag + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", categoryDescription='" + categoryDescription + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
