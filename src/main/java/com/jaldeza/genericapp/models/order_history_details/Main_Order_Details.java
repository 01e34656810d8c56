/*
 * Wraps the order details object of an order details response.
 */
package com.jaldeza.genericapp.models.order_history_details;

public class Main_Order_Details {
    private Order_details order_details;

    public Order_details getOrder_details() {
        return order_details;
    }
}
