/*
 * Summary of one seller attached to a product: id, name, rating and logo. It is Serializable and
 * holds only String fields.
 */
package com.jaldeza.genericapp.models.product;

import java.io.Serializable;

public class Seller_details implements Serializable {
    private String seller_id;
    private String name;
    private String rating;
    private String logo;

    public String getSeller_id() {
        return seller_id;
    }

    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    public String getLogo() {
        return logo;
    }
}
