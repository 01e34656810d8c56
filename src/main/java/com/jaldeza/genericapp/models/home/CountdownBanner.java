/*
 * A home item with the time its countdown runs until, kept as a string.
 */
package com.jaldeza.genericapp.models.home;

public class CountdownBanner extends HomeItem {
    private String upto_time;

    public String getUpto_time() {
        return upto_time;
    }
}
