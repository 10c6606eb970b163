/*
 * Response shape whose snake_case field names match JSON keys: a list of strings, a success flag
 * and an untyped message.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class AutoFillListModel(val data : ArrayList<String>,
                             val is_success : Boolean,
                             val message : Any
)
