/*
 * Model record with its brand name, ex-showroom price as text, image, compliance and discontinued
 * flags, photos, colours, variants and a nested brand. Getters return the stored array and lists
 * themselves, so a caller that changes them changes the model.
 */
package com.ixtadex.carworld.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarModel implements Serializable {

    private int id;
    private String carModelName;
    private String brandName;
    private String exShowroomPrice;
    private String imageUrl;
    private boolean bs6Compliant;
    private boolean discontinued;
    /**
     * May be null; getImages hands out this same array.
     */
    private String[] images;
    private List<CarColor> colors;
    private List<CarVariant> variants;
    private CarBrand carBrand;

    public CarModel() {
    }

    /**
     * Builds a model that carries only an id, with every other field null or false.
     */
    public CarModel(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getExShowroomPrice() {
        return exShowroomPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isBS6Compliant() {
        return bs6Compliant;
    }

    public boolean isDiscontinued() {
        return discontinued;
    }

    public String[] getImages() {
        return images;
    }

    public List<CarColor> getColors() {
        return colors;
    }

    public List<CarVariant> getVariants() {
        return variants;
    }

    public CarBrand getCarBrand() {
        return carBrand;
    }
}
