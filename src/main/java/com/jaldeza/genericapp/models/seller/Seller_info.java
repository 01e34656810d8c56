/*
 * A seller's full profile: id, name, address, rating, logo, banner, a write-review flag and the
 * seller's Comments array. Each getter returns its field exactly as stored.
 */
package com.jaldeza.genericapp.models.seller;

public class Seller_info {
    private String seller_id;
    private String name;
    private String address;
    private String rating;
    private String logo;
    private String banner;
    private String writeReviewEnabled;
    private Comments[] comments;

    public String getSeller_id() {
        return seller_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getRating() {
        return rating;
    }

    public String getLogo() {
        return logo;
    }

    public String getBanner() {
        return banner;
    }

    /**
     * Despite the is prefix, this returns the flag's raw string, not a boolean.
     */
    public String isWriteReviewEnabled() {
        return writeReviewEnabled;
    }

    public Comments[] getComments() {
        return comments;
    }
}
