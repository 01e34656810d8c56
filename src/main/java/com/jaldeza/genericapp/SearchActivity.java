package com.jaldeza.genericapp;

import android.app.Activity;

/**
 * The product search screen of the larger app; here a plain screen under its title.
 */
public class SearchActivity extends Activity {
}
