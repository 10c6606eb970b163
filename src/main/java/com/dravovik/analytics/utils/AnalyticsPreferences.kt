/*
 * Reads and writes strings in one private SharedPreferences file named by
 * ApiUrls.SHARED_PREFERENCE_NAME; both methods open it anew on each call from the given Context.
 */
package com.dravovik.analytics.utils

import android.content.Context
import android.content.SharedPreferences

import com.dravovik.analytics.retrofit_helper.ApiUrls

/**
 * The ads' and survey's stored times (ApiUrls' keys), in the preferences file ApiUrls names.
 */
class AnalyticsPreferences {

    companion object {
        private fun preferences(context: Context): SharedPreferences =
            context.getSharedPreferences(ApiUrls.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)

        fun putString(context: Context, key: String, value: String) {
            // apply() makes the value readable at once and writes it to disk in the background.
            preferences(context).edit().putString(key, value).apply()
        }

        /**
         * A missing key gives defaultValue.
         */
        fun getString(context: Context, key: String, defaultValue: String): String =
            preferences(context).getString(key, defaultValue) ?: defaultValue
    }
}
