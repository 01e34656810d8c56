/*
 * Second menu category level, holding the third-level children beneath it.
 */
package com.jaldeza.genericapp.models.home;

public class Second_children extends Category {
    private Third_children[] third_children;

    public Third_children[] getThird_children() {
        return third_children;
    }
}
