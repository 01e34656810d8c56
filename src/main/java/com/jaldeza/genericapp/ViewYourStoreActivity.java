package com.jaldeza.genericapp;

import android.app.Activity;

/**
 * The store capture screen of the larger app; here a plain screen under its title.
 */
public class ViewYourStoreActivity extends Activity {
}
