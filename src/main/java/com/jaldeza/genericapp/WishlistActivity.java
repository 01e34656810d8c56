package com.jaldeza.genericapp;

import android.app.Activity;

/**
 * The wishlist screen of the larger app; here a plain screen under its title.
 */
public class WishlistActivity extends Activity {
}
