/*
 * One customer comment on a seller, shaped like product.Review except that its body is in text
 * rather than content; all fields are strings.
 */
package com.jaldeza.genericapp.models.seller;

public class Comments {
    private String customer_name;
    private String title;
    private String text;
    private String rating;
    private String date_added;

    public String getCustomer_name() {
        return customer_name;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getRating() {
        return rating;
    }

    public String getDate_added() {
        return date_added;
    }
}
