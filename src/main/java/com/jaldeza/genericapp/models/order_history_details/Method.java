package com.jaldeza.genericapp.models.order_history_details;

/**
 * The shipping or payment method of an order.
 */
public class Method {
    private String name;

    public String getName() {
        return name;
    }
}
