/*
 * Wraps a UserData record with a success flag and an untyped message.
 */
package com.dravovik.loanemicalc.api_response_model

import androidx.annotation.Keep

@Keep
data class LoggedInUserDetailsModel(
    val data: UserData,
    val is_success: Boolean,
    val message: Any
)
