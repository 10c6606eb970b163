/*
 * Holds one personal-loan application's entered details as a data class with value equality and
 * copy; the date, month and year parts stay mutable strings while every other field is read-only.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its members, so their names
 * stay as written.
 */
@Keep
data class PersonalLoansDraftModel(
    val applicationId: String,
    val fullName: String,
    val mobile: String,
    val email: String,
    val gender: String,
    var date: String,
    var month: String,
    var year: String,
    val panCard: String,
    val pinCode: String,
    val city: String,
    val state: String,
    val employmentType: String,
    val companyType: String,
    val companyName: String,
    val salaryCreditedVia: String,
    val currentOrgExp: Int,
    val totalExp: Int,
    val salary: Long,
    val requiredAmount: Long,
    val comments: String
)
