package com.jaldeza.genericapp.classes;

/**
 * One entry of the bottom tab bar: its title, the screen it opens, its status ("show" or "hide")
 * and its icon resource.
 */
public class NavItem {

    public final String title;
    public final String target;
    public final String status;
    public final int icon;

    public NavItem(String title, String target, String status, int icon) {
        this.title = title;
        this.target = target;
        this.status = status;
        this.icon = icon;
    }
}
