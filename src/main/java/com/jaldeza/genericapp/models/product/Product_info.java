package com.jaldeza.genericapp.models.product;

import com.jaldeza.genericapp.models.cart.Total;

/**
 * An attribute of a product: its name and value, as a total line has them.
 */
public class Product_info extends Total {
}
