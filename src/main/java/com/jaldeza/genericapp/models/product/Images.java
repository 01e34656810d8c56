/*
 * Wraps the source string of one product image, read through getSrc.
 */
package com.jaldeza.genericapp.models.product;

public class Images {
    private String src;

    public String getSrc() {
        return src;
    }
}
