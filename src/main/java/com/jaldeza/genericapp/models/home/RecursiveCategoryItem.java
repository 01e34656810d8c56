package com.jaldeza.genericapp.models.home;

import java.util.ArrayList;

/**
 * A node of the category tree built from the menu categories: the category and its sub-items.
 */
public class RecursiveCategoryItem extends Category {
    private ArrayList<RecursiveCategoryItem> categoryItemList = new ArrayList<RecursiveCategoryItem>();

    public ArrayList<RecursiveCategoryItem> getCategoryItemList() {
        return categoryItemList;
    }
}
