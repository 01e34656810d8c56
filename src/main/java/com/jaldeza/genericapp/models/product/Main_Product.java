/*
 * Wraps a single Product; getProduct returns it, or null when unset.
 */
package com.jaldeza.genericapp.models.product;

public class Main_Product {
    private Product product;

    public Product getProduct() {
        return product;
    }
}
