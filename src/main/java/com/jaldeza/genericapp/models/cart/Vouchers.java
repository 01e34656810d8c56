package com.jaldeza.genericapp.models.cart;

import java.io.Serializable;

public class Vouchers implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
