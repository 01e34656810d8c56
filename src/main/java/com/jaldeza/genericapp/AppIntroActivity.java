package com.jaldeza.genericapp;

import android.app.Activity;

/**
 * The intro slides of the larger app; here a plain screen under its title.
 */
public class AppIntroActivity extends Activity {
}
