/*
 * Wraps a single Seller_info; getSeller_info returns it, or null when unset.
 */
package com.jaldeza.genericapp.models.seller;

public class Main_Seller {
    private Seller_info seller_info;

    public Seller_info getSeller_info() {
        return seller_info;
    }
}
