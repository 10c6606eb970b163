/*
 * Holds one loan transfer draft as flat fields; only date, month and year are var, so those three
 * can be reassigned after construction while every other field stays fixed.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class PersonalLoansTransferDraftModel(
    val applicationId: String,
    val fullName: String,
    val mobile: String,
    val email: String,
    val gender: String,
    var date: String,
    var month: String,
    var year: String,
    val panCard: String,
    val city: String,
    val employmentType: String,
    val companyType: String,
    val companyName: String,
    val salaryCreditedVia: String,
    val currentOrgExp: Int,
    val totalExp: Int,
    val salary: Long,
    val bankName: String,
    val loanOutStanding: String,
    val interestRateOnLoan: String,
    val payEmiAmount: String,
    val beganDate: String,
    val beganMonth: String,
    val beganYear: String,
    val comments: String
)
