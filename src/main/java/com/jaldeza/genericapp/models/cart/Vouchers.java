package com.jaldeza.genericapp.models.cart;

/**
 * A voucher on an order: its name and value, as a total line has them.
 */
public class Vouchers extends Total {
}
