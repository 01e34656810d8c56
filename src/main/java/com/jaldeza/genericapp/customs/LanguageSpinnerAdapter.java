/*
 * Supplies each LanguageFlags entry's language name as the row text, shown closed and in the drop
 * down; resource must be a layout whose root is a TextView, since TextSpinnerAdapter casts each
 * row to one.
 */
package com.jaldeza.genericapp.customs;

import android.content.Context;

import com.jaldeza.genericapp.models.language.LanguageFlags;

import java.util.ArrayList;

/**
 * The languages of the language spinner, by name.
 */
public class LanguageSpinnerAdapter extends TextSpinnerAdapter<LanguageFlags> {
    public LanguageSpinnerAdapter(Context context, int resource, ArrayList<LanguageFlags> languages) {
        super(context, resource, languages);
    }

    @Override
    String text(LanguageFlags language) {
        return language.getLanguageName();
    }
}
