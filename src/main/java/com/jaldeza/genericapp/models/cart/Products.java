/*
 * A cart or order line: the home item's id, name and image plus price, quantity and line total,
 * all kept as strings.
 */
package com.jaldeza.genericapp.models.cart;

import com.jaldeza.genericapp.models.home.HomeItem;

public class Products extends HomeItem {
    private String price;
    private String quantity;
    private String total;

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTotal() {
        return total;
    }
}
