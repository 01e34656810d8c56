/*
 * Gift wrapping state of an order: whether it is available and applied, and its message, all
 * strings.
 */
package com.jaldeza.genericapp.models.order_history_details;

public class Gift_wrapping {
    private String available;
    private String applied;
    private String message;

    public String getAvailable() {
        return available;
    }

    public String getApplied() {
        return applied;
    }

    public String getMessage() {
        return message;
    }
}
