/*
 * Maps one pin code to its city and state, all as strings.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class PinCodeMasterModel(
    val pinCode: String,
    val city: String,
    val state: String
)
