package com.dravovik.loanemicalc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the language the user chose and wraps a base Context in it. With no choice stored, the
 * device's language applies and the Context is left as it is.
 */
public class LocaleManager {

    public static final String LANGUAGE_KEY = "language";

    private final SharedPreferences preferences;

    public LocaleManager(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The chosen language code, or the device's when none is chosen. */
    public String getLanguage() {
        String language = getChosenLanguage();
        return language.isEmpty() ? Locale.getDefault().getLanguage() : language;
    }

    /** The language the user chose (Settings): a language code, or "" for the device's. */
    public String getChosenLanguage() {
        return preferences.getString(LANGUAGE_KEY, "");
    }

    /** Stores the user's choice: a language code, or "" for the device's. */
    public void setLanguage(String language) {
        preferences.edit().putString(LANGUAGE_KEY, language).apply();
    }

    /** The base Context with the chosen language applied to its resources. */
    public Context setLocale(Context base) {
        String language = getChosenLanguage();
        if (language.isEmpty()) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return base.createConfigurationContext(configuration);
    }
}
