/*
 * Pairs a chosen answer number with the id of its question.
 */
package com.dravovik.analytics.api_model

import androidx.annotation.Keep

@Keep
data class AnswerModel(
    val answer: Int,
    val question_id: Int
)
