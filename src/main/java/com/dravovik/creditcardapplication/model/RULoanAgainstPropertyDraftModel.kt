/*
 * Holds one draft of a loan-against-property application as plain strings, covering identity,
 * birth date split into date, month and year, employment, income, property values and current EMI,
 * with no parsing or checks.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class RULoanAgainstPropertyDraftModel(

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
    val employmentType: String,
    val companyType: String,
    val companyName: String,
    val salaryCreditedVia: String,
    val currentOrgExp: String,
    val totalExp: String,
    val salary: String,
    val yearlyIncomePerItr: String,
    val numberOfYears: String,
    val propertyLocation: String,
    val typeOfProperty: String,
    val yearlyRentalIncome: String,
    val agreementValue: String,
    val currentMarketValue: String,
    val currentMonthlyEmiOnLoan: String,
    val comments: String

)
