package com.jaldeza.genericapp.interfaces;

/**
 * Receives quantity changes of a cart entry, identified by hrefID.
 */
public interface QuantityCallback {

    boolean onQuantityIncreased(String hrefID, String newQuantity);

    boolean onQuantityDecreased(String hrefID, String newQuantity);

    boolean onQuantityChanged(String hrefID, String newQuantity);
}
