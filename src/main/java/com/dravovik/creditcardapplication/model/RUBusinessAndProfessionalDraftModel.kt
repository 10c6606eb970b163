/*
 * Holds one draft application as a flat set of string fields, including a date split into separate
 * date, month and year strings, so every value is text and none are nullable.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

/**
 * Keep stops build-time shrinking from removing or renaming this class, so code that reaches it by
 * name still finds its fields.
 */
@Keep
data class RUBusinessAndProfessionalDraftModel (
    val applicationId: String,
    val fullName: String,
    val mobile: String,
    val email: String,
    val gender: String,
    val date: String,
    val month: String,
    val year: String,
    val panCard: String,
    val city: String,
    val occupation: String,
    val professionType: String,
    val businessType: String,
    val businessEntityName: String,
    val numberOfYearsInBusiness: String,
    val residenceOrOwnerShip: String,
    val yearlyIncomePerItr: String,
    val numberOfYears: String,
    val doYouFileGst: String,
    val currentMonthlyEmiOnOtherLoan: String,
    val comments: String
)
