/*
 * Two callbacks, one for success and one for failure, with no details passed.
 */
package com.jaldeza.genericapp.interfaces;

/**
 * Result of AppUtils.addToWishlist.
 */
public interface WishlistAddCallback {

    void onAdded();

    void onAddFailed();
}
