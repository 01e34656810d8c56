/*
 * Supplies each FontFormat's font name as the row text; TextSpinnerAdapter puts it in the single
 * TextView of the closed spinner and of each drop down row.
 */
package com.jaldeza.genericapp.customs;

import android.content.Context;

import com.jaldeza.genericapp.models.FontFormat;

import java.util.ArrayList;

/**
 * The fonts of the font spinner, by name.
 */
public class FontSpinnerAdapter extends TextSpinnerAdapter<FontFormat> {
    public FontSpinnerAdapter(Context context, int resource, ArrayList<FontFormat> fonts) {
        super(context, resource, fonts);
    }

    @Override
    String text(FontFormat font) {
        return font.getFontName();
    }
}
