/*
 * Holds one draft instant-loan application entirely as strings, covering identity and contact, a
 * date split into separate date, month and year parts, address, employment and salary details, and
 * the requested amount. Nothing here parses or validates the values.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class InstantLoanDraftDataModel (
    val applicationId: String,

    val firstName: String,
    val lastName: String,
    val mobile: String,
    val email: String,

    val gender: String,
    val maritalStatus: String,

    val date: String,
    val month: String,
    val year: String,

    val panCard: String,

    val pinCode: String,
    val city: String,
    val state: String,
    val addressLine1: String,
    val addressLine2: String,
    val homeTown: String,

    val employmentType: String,
    val companyName: String,
    val jobSector: String,
    val workStatus: String,
    val totalExp: String,
    val salary: String,
    val designation: String,
    val salaryMode: String,
    val existingLoan: String,
    val loanRequiredAmount: String,
    val comments: String
)
