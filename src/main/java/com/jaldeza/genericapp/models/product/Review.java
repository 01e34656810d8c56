/*
 * One product review: reviewer name, title, content, rating and date added. All are strings, and
 * the rating and date are not parsed here.
 */
package com.jaldeza.genericapp.models.product;

public class Review {
    private String customer_name;
    private String title;
    private String content;
    private String rating;
    private String date_added;

    public String getCustomer_name() {
        return customer_name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRating() {
        return rating;
    }

    public String getDate_added() {
        return date_added;
    }
}
