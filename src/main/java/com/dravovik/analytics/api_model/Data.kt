/*
 * Holds one feature entry's id, status text, update date string and numeric timestamp.
 */
package com.dravovik.analytics.api_model

import androidx.annotation.Keep

@Keep
data class Data(
    val date_updated: String,
    val feature: String,
    val id: Int,
    val last_updated_time: Long,
    val status: String
)
