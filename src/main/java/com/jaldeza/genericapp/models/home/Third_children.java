/*
 * Third menu category level, holding the fourth-level children beneath it.
 */
package com.jaldeza.genericapp.models.home;

public class Third_children extends Category {
    private Fourth_children[] fourth_children;

    public Fourth_children[] getFourth_children() {
        return fourth_children;
    }
}
