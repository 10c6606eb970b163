/*
 * Wraps a list of Ads with a success flag and an untyped message.
 */
package com.dravovik.analytics.api_model

import androidx.annotation.Keep

@Keep
data class AdsResponseModel(
    val data: ArrayList<Ads>,
    val is_success: Boolean,
    val message: Any
)
