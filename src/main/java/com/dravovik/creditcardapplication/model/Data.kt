/*
 * Holds one place record: city, numeric pincode, district and an untyped state.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class Data(
	val city: String,
	val pincode: Int,
	val state: Any,
	val district: String
)
