/*
 * Social login settings: a Facebook app id and enable flag, a Google enable flag, an API key and a
 * Google app id, all kept as strings, so the flags are text rather than booleans.
 */
package com.jaldeza.genericapp.models.language;

public class SocialLogin {
    private String fb_app_id;
    private String is_facebook_login_enabled;
    private String is_google_login_enabled;
    private String api_key;
    private String google_app_id;

    public String getFb_app_id() {
        return fb_app_id;
    }

    public String getIs_facebook_login_enabled() {
        return is_facebook_login_enabled;
    }

    public String getIs_google_login_enabled() {
        return is_google_login_enabled;
    }

    public String getApi_key() {
        return api_key;
    }

    public String getGoogle_app_id() {
        return google_app_id;
    }
}
