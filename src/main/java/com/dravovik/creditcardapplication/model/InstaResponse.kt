/*
 * Holds an eligibility reply: whether eligible, credit limit, tenure, interest rate, status code
 * and an app URL.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class InstaResponse(
    val app_url: String,
    val credit_limit: Int,
    val eligible: Boolean,
    val max_tenure: Int,
    val message: String,
    val rate_of_interest: Double,
    val status: String,
    val status_code: Int
)
