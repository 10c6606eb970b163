package com.dravovik.analytics.preferences

import android.content.Context

import com.dravovik.analytics.api_model.Ads
import com.dravovik.analytics.retrofit_helper.ApiUrls
import com.dravovik.analytics.utils.AnalyticsPreferences
import com.google.gson.Gson

/**
 * The custom ads' data, kept in the same preferences as AnalyticsPreferences.
 */
object SharedPref {

    fun getSharedDataPref(context: Context, key: String, defaultValue: String): String? =
        AnalyticsPreferences.getString(context, key, defaultValue)

    /** Stores the ads list last downloaded, as JSON under ApiUrls.ADS_INFO. */
    fun setSharedDataPref(context: Context, ads: ArrayList<Ads>) {
        AnalyticsPreferences.putString(context, ApiUrls.ADS_INFO, Gson().toJson(ads))
    }
}
