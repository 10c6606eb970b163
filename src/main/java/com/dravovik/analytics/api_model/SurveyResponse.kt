/*
 * Wraps a string data payload with a success flag and message text.
 */
package com.dravovik.analytics.api_model

import androidx.annotation.Keep

@Keep
data class SurveyResponse(
    val data: String,
    val is_success: Boolean,
    val message: String
)
