/*
 * Stores and reads key-value settings in one private SharedPreferences file, "user_preferences".
 * Every accessor opens that file through preferences(), so a value put under a key is the value
 * later read under the same key.
 */
package com.dravovik.loanemicalc.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The signed-in user's settings (loggedIn, access_token), in the app's own preferences file.
 */
class PreferenceUtils {

    companion object {
        private const val PREFERENCES_NAME = "user_preferences"

        private fun preferences(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

        fun putBoolean(context: Context, key: String, value: Boolean) {
            // apply() returns at once and writes to disk in the background, while reads in this
            // process see the new value straight away.
            preferences(context).edit().putBoolean(key, value).apply()
        }

        fun putString(context: Context, key: String, value: String) {
            preferences(context).edit().putString(key, value).apply()
        }

        fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
            preferences(context).getBoolean(key, defaultValue)

        fun getString(context: Context, key: String, defaultValue: String): String =
            preferences(context).getString(key, defaultValue) ?: defaultValue
    }
}
