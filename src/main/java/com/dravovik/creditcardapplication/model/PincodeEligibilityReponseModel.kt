/*
 * Wraps an eligibility reply: a success flag, an untyped message and a Data payload.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class PincodeEligibilityReponseModel(
    val data: Data,
    val is_success: Boolean,
    val message: Any
)
