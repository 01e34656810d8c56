package com.jaldeza.genericapp.models.product;

public class Product_info {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
