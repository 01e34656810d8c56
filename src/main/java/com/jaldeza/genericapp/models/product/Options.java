/*
 * One product option with its id, title and the Items it offers; getItems returns the array
 * itself.
 */
package com.jaldeza.genericapp.models.product;

public class Options {
    private String id;
    private String title;
    private Items[] items;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Items[] getItems() {
        return items;
    }
}
