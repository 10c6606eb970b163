/*
 * Wraps a Data record with a success flag and a text message.
 */
package com.dravovik.loanemicalc.api_response_model

import androidx.annotation.Keep

@Keep
data class LoginResponseModel(
    val data: Data,
    val is_success: Boolean,
    val message: String
)
