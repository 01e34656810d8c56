package com.jaldeza.genericapp.models.home;

/**
 * Common fields of a menu category on every level: the id and name of a home item, and its image.
 */
public class Category extends HomeItem {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
