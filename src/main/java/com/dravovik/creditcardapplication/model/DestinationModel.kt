/*
 * Holds a response with a string list, a success flag and an untyped message.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class DestinationModel(
	val data: List<String>,
	val is_success: Boolean,
	val message: Any
)
