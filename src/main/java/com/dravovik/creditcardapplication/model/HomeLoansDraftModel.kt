/*
 * Holds one home loan application's personal, employment, income and property values as a record;
 * only date, month and year are var and can be reassigned after construction.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class HomeLoansDraftModel (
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
    val annualIncome: String,
    val propertyLocation: String,
    val currentMonthlyEmiAmount: String,
    val identifyProperty: String,
    val typeOfProperty: String,
    val costOfLand: String,
    val loanRequiredAmount: String,
    val comments: String
)
