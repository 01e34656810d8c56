package com.jaldeza.genericapp.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldeza.genericapp.models.language.Translated_texts;

/**
 * The store's translations of the app texts. Each text is kept under its iso_code and unique_key
 * (the string resource's entry name); lookups use the language code saved with the texts.
 */
public class TranslationStore {

    private static final String PREFS_NAME = "translations";
    private static final String KEY_LANGUAGE_CODE = "language_code";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Opening the file early lets Android load it in the background before the first lookup.
     */
    public static void initialize(Context ctx) {
        prefs(ctx);
    }

    public static void saveLanguageCode(Context ctx, String isoCode) {
        prefs(ctx).edit().putString(KEY_LANGUAGE_CODE, isoCode).apply();
    }

    public static void saveTranslations(Context ctx, Translated_texts[] texts) {
        SharedPreferences.Editor editor = prefs(ctx).edit();
        for (Translated_texts text : texts) {
            editor.putString(text.getIso_code() + ":" + text.getUnique_key(), text.getTranslation());
        }
        editor.apply();
    }

    /**
     * Returns the stored translation of uniqueKey in the saved language, or null when there is none.
     */
    public static String getTranslation(Context ctx, String uniqueKey) {
        SharedPreferences preferences = prefs(ctx);
        return preferences.getString(preferences.getString(KEY_LANGUAGE_CODE, "") + ":" + uniqueKey, null);
    }
}
