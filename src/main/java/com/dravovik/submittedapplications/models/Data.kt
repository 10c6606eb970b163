/*
 * One application entry from the list response; @Keep stops shrinking tools from renaming its
 * fields.
 */
package com.dravovik.submittedapplications.models

import androidx.annotation.Keep

@Keep
data class Data(
    val amount: Double,
    val application_id: String,
    val date_created: String,
    val date_updated: String,
    val mobile: String,
    val name: String,
    val pan_card: String,
    val product_type: String,
    val status: String
)
