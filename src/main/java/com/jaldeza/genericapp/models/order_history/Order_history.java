/*
 * An order's id, date added, status and total as strings; serializable so OrderHeadingFragment can
 * read it from a Bundle under orderDetails.
 */
package com.jaldeza.genericapp.models.order_history;

import java.io.Serializable;

public class Order_history implements Serializable {
    private String order_id;
    private String date_added;
    private String status;
    private String total;

    public String getOrder_id() {
        return order_id;
    }

    public String getDate_added() {
        return date_added;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal() {
        return total;
    }
}
