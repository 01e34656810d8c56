/*
 * First menu category level, each holding its second-level children.
 */
package com.jaldeza.genericapp.models.home;

public class Menu_Categories extends Category {
    private Second_children[] second_children;

    public Second_children[] getSecond_children() {
        return second_children;
    }
}
