/*
 * Records a chosen answer number against a question's position rather than its id.
 */
package com.dravovik.analytics.api_model

import androidx.annotation.Keep

@Keep
data class ChoosedAnswer(
    val question_position: Int,
    val answer: Int
)
