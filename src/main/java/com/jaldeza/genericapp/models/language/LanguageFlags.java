package com.jaldeza.genericapp.models.language;

/**
 * A language offered by the language picker, as listed in assets/country_language.json.
 */
public class LanguageFlags {
    private String languageName;
    private String languageIsoCode;

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageIsoCode() {
        return languageIsoCode;
    }
}
