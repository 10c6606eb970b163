/*
 * Holds one answer option: its choice number, text, update date string and id.
 */
package com.dravovik.analytics.api_model

import androidx.annotation.Keep

@Keep
data class Answer(
    val answer_choice: Int,
    val answer_text: String,
    val date_updated: String,
    val id: Int
)
