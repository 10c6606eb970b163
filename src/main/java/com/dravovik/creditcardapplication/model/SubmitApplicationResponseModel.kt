/*
 * Holds a submit result: a success flag plus an untyped message and payload.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class SubmitApplicationResponseModel(

    val data: Any,

    val is_success: Boolean,

    val message: Any
)
