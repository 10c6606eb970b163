/*
 * Holds one credit card application draft as plain values: applicant identity, contact details, a
 * birth date split into three parts, PAN, home and office addresses, employment details and
 * income.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class. Only date, month and year are
 * var, so they alone can be reassigned after construction.
 */
@Keep
data class CreditCardDraftModel(
    val applicationId: String,
    val firstName: String,
    val middleName: String,
    val lastName: String,
    val mobile: String,
    val email: String,
    val gender: String,
    var date: String,
    var month: String,
    var year: String,
    val panCard: String,
    val addressOne: String,
    val addressTwo: String,
    val pinCode: String,
    val city: String,
    val state: String,
    val employmentType: String,
    val officialEmail: String,
    val designation: String,
    val officeAddressOne: String,
    val officeAddressTwo: String,
    val officePinCode: String,
    val officeCity: String,
    val officeState: String,
    val annualIncome : Long,
    val haveNonSbiCc : String,
    val comments : String,
    val companyType : String,
    val companyName: String
)
