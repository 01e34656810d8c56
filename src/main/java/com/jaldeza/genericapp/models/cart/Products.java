package com.jaldeza.genericapp.models.cart;

import java.io.Serializable;

public class Products implements Serializable {
    private String id;
    private String name;
    private String src;
    private String price;
    private String quantity;
    private String total;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSrc() {
        return src;
    }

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
