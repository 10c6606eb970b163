/*
 * Holds one question's id, text, type string, update date string and its list of Answer options.
 */
package com.dravovik.analytics.api_model

import androidx.annotation.Keep

@Keep
data class SurveyQuestions(
    val answers: ArrayList<Answer>,
    val date_updated: String,
    val id: Int,
    val question_text: String,
    val question_type: String
)
