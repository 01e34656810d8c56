/*
 * Everything about one order: its summary, shipping and billing addresses, products, shipping and
 * payment methods, totals, vouchers, gift wrapping, status history and comment. Each getter
 * returns the stored array or object itself, so a caller that changes one changes this order.
 */
package com.jaldeza.genericapp.models.order_history_details;

import com.jaldeza.genericapp.models.cart.Products;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.models.cart.Vouchers;
import com.jaldeza.genericapp.models.order_history.Order_history;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;

public class Order_details {
    private Order_history order_history;
    private Shipping_address shipping_address;
    /**
     * Uses the same Shipping_address type as the shipping address, so both render through
     * ShippingAddressFragment.
     */
    private Shipping_address billing_address;
    private Products[] products;
    private Method shipping_method;
    private Method payment_method;
    /**
     * Totals and vouchers are the rows PaymentSummaryFragment lists, though it expects totals as
     * an ArrayList and vouchers as an array in its arguments.
     */
    private Total[] total;
    private Vouchers[] vouchers;
    private Gift_wrapping gift_wrapping;
    private Status_history[] status_history;
    private String order_comment;

    public Order_history getOrder_history() {
        return order_history;
    }

    public Shipping_address getShipping_address() {
        return shipping_address;
    }

    public Shipping_address getBilling_address() {
        return billing_address;
    }

    public Products[] getProducts() {
        return products;
    }

    public Method getShipping_method() {
        return shipping_method;
    }

    public Method getPayment_method() {
        return payment_method;
    }

    public Total[] getTotal() {
        return total;
    }

    public Vouchers[] getVouchers() {
        return vouchers;
    }

    public Gift_wrapping getGift_wrapping() {
        return gift_wrapping;
    }

    public Status_history[] getStatus_history() {
        return status_history;
    }

    public String getOrder_comment() {
        return order_comment;
    }
}
