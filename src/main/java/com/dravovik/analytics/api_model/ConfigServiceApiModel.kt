/*
 * Wraps a list of Data entries with a success flag and an untyped message.
 */
package com.dravovik.analytics.api_model

import androidx.annotation.Keep

@Keep
data class ConfigServiceApiModel(
    val data: List<Data>,
    val is_success: Boolean,
    val message: Any
)
