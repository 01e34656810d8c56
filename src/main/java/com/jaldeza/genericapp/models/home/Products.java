/*
 * A product listed on the home screen: the home item's fields plus price, discounted price,
 * discount percentage and wishlist flag, all strings.
 */
package com.jaldeza.genericapp.models.home;

public class Products extends HomeItem {
    private String price;
    private String discount_price;
    private String discount_percentage;
    /**
     * Kept as a string; its setter lets the wishlist state change on the item after parsing.
     */
    private String is_in_wishlist;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public void setDiscount_percentage(String discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    public String getIs_in_wishlist() {
        return is_in_wishlist;
    }

    public void setIs_in_wishlist(String is_in_wishlist) {
        this.is_in_wishlist = is_in_wishlist;
    }
}
