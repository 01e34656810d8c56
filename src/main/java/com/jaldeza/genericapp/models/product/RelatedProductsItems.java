/*
 * One related product: the fields inherited from HomeItem, plus its price, discount price,
 * discount percentage and wishlist flag, all kept as unparsed strings.
 */
package com.jaldeza.genericapp.models.product;

import com.jaldeza.genericapp.models.home.HomeItem;

public class RelatedProductsItems extends HomeItem {
    private String price;
    private String discountPrice;
    private String discountPercentage;
    private String isInWishlist;

    public String getPrice() {
        return price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public String getIsInWishlist() {
        return isInWishlist;
    }
}
