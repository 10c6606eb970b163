/*
 * Pairs a month's name with its number, both kept as strings.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class MonthDataModel(
    val name: String,
    val numberOfMonth: String
)
