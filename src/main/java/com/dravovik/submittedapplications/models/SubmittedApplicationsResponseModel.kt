/*
 * The list response: application entries plus the is_success flag, which is checked first.
 */
package com.dravovik.submittedapplications.models

import androidx.annotation.Keep

@Keep
data class SubmittedApplicationsResponseModel(
    val data: ArrayList<Data>,
    val is_success: Boolean,
    val message: Any
)
