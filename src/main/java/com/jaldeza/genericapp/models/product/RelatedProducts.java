/*
 * Wraps the array of RelatedProductsItems listed as a product's related products.
 */
package com.jaldeza.genericapp.models.product;

public class RelatedProducts {
    private RelatedProductsItems[] relatedProductsItems;

    public RelatedProductsItems[] getRelatedProductsItems() {
        return relatedProductsItems;
    }
}
