package com.jaldeza.genericapp.models;

/**
 * A font offered by the font picker, as listed in assets/fonts.json.
 */
public class FontFormat {
    private String fontName;
    private String fontType;

    public String getFontName() {
        return fontName;
    }

    public String getFontType() {
        return fontType;
    }
}
