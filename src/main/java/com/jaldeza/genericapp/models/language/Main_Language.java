/*
 * Wraps the array of translated texts that a language response carries.
 */
package com.jaldeza.genericapp.models.language;

public class Main_Language {
    private Translated_texts[] translated_texts;

    public Translated_texts[] getTranslated_texts() {
        return translated_texts;
    }
}
