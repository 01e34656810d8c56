/*
 * Holds one product's details as read-only data. Prices, stock and quantity values, texts and
 * review counts are all kept as strings. Alongside them sit arrays of Images, Options (each
 * listing its Items), Product_info attributes and Seller_details, plus a RelatedProducts wrapper
 * around the related items. Nothing in the class sets or parses a field, and each getter returns
 * the stored value or array reference unchanged, so an unset field reads null.
 */
package com.jaldeza.genericapp.models.product;

public class Product {
    private String id;
    private String name;
    /**
     * Price, discount price and discount percentage stay strings as received, and no arithmetic
     * happens in this class.
     */
    private String price;
    private String discount_price;
    private String discount_percentage;
    private String product_url;
    /**
     * The wishlist and out-of-stock flags are strings, and the class never turns them into
     * booleans.
     */
    private String is_in_wishlist;
    private String allow_out_of_stock;
    private String quantity;
    private String minimal_quantity;
    private String shortDescription;
    private String description;
    private Images[] images;
    private Options[] options;
    private Product_info[] product_info;
    private RelatedProducts relatedProducts;
    /**
     * Holds product.Seller_details entries despite the name seller_info; seller.Seller_info is a
     * separate class.
     */
    private Seller_details[] seller_info;
    private String numberOfReviews;
    private String averagecomments;
    private String displayReadReviews;
    private String displayWriteReviews;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public String getProduct_url() {
        return product_url;
    }

    public String getIs_in_wishlist() {
        return is_in_wishlist;
    }

    public String getAllow_out_of_stock() {
        return allow_out_of_stock;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getMinimal_quantity() {
        return minimal_quantity;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public Images[] getImages() {
        return images;
    }

    public Options[] getOptions() {
        return options;
    }

    public Product_info[] getProduct_info() {
        return product_info;
    }

    public RelatedProducts getRelatedProducts() {
        return relatedProducts;
    }

    public Seller_details[] getSeller_info() {
        return seller_info;
    }

    public String getNumberOfReviews() {
        return numberOfReviews;
    }

    public String getAveragecomments() {
        return averagecomments;
    }

    public String getDisplayReadReviews() {
        return displayReadReviews;
    }

    public String getDisplayWriteReviews() {
        return displayWriteReviews;
    }
}
