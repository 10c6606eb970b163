package com.dravovik.analytics.api_model

import androidx.annotation.Keep

/**
 * One custom ad of AdsResponseModel: image is the URL of its picture.
 */
@Keep
data class Ads(
    val ad_uid: String,
    val company_name: String,
    val image: String,
    val target_url: String
)
