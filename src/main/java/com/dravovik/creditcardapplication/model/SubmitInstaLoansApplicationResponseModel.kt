/*
 * Holds an insta loans submit result: flag, message text and InstaResponse payload.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class SubmitInstaLoansApplicationResponseModel(

    val data: InstaResponse,

    val is_success: Boolean,

    val message: String
)
