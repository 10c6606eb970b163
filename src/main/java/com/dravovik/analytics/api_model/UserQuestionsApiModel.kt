/*
 * Wraps a list of SurveyQuestions with a success flag and message string.
 */
package com.dravovik.analytics.api_model

import androidx.annotation.Keep

@Keep
data class UserQuestionsApiModel(
    val data: ArrayList<SurveyQuestions>,
    val is_success: Boolean,
    val message: String
)
