package com.jaldeza.genericapp;

import android.app.Activity;

/**
 * The shopping bag (cart) screen of the larger app; here a plain screen under its title.
 */
public class ShoppingBagActivity extends Activity {
}
