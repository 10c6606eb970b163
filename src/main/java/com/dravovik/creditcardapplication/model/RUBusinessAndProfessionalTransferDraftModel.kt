/*
 * Holds one application draft as plain text: applicant contact and identity, a date split into
 * day, month and year, business or profession details, income and GST filing, and an existing loan
 * with its start date, rate and EMIs.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class RUBusinessAndProfessionalTransferDraftModel(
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
    val loanTopUpAmount: String,
    val existingBankLoan: String,
    val outStandingBalanceOfExistingLoan: String,
    val whenBeganExistingLoanDate: String,
    val whenBeganExistingLoanMonth: String,
    val whenBeganExistingLoanYear: String,
    val currentInterestRateOnLoan: String,
    val currentMonthlyEmiOnExistingLoan: String,
    val currentMonthlyEmiOnOtherLoan: String,
    val comments: String
)
