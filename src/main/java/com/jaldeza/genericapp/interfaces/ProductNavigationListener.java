package com.jaldeza.genericapp.interfaces;

/**
 * Moves to the product before or after the shown one, as a swipe asks.
 */
public interface ProductNavigationListener {

    void onPreviousProduct();

    void onNextProduct();
}
