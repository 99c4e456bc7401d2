/*
 * Mutable list item that can carry an image string, an integer resource id, or both, plus a title
 * and a selected flag. Nothing here ties the two image fields together, so the caller decides
 * which one is used.
 */
package com.ixtadex.carworld.datamodels;

public class Image {

    private String image;
    private boolean selected;
    private int resImg;
    private String title;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getResImg() {
        return resImg;
    }

    public void setResImg(int resImg) {
        this.resImg = resImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
