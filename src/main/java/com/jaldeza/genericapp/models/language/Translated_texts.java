/*
 * One translation: the language's ISO code, the key the text is looked up by, and the translated
 * text.
 */
package com.jaldeza.genericapp.models.language;

public class Translated_texts {
    private String iso_code;
    private String unique_key;
    private String translation;

    public String getIso_code() {
        return iso_code;
    }

    public String getUnique_key() {
        return unique_key;
    }

    public String getTranslation() {
        return translation;
    }
}
