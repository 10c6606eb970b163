/*
 * Bundles a list of AnswerModel entries with a device id string for one submission.
 */
package com.dravovik.analytics.api_model

import androidx.annotation.Keep

@Keep
data class SurveySubmitModel(
    val answers: List<AnswerModel>,
    val device_id: String
)
