package com.jaldeza.genericapp;

import android.app.Activity;

/**
 * The login and sign-up screen of the larger app; here a plain screen under its title.
 */
public class LoginSignupActivity extends Activity {
}
