/*
 * A name and value pair of strings, serializable so a list of them can travel in a Bundle.
 */
package com.jaldeza.genericapp.models.cart;

import java.io.Serializable;

public class Total implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
