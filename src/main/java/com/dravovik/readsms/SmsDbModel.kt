/*
 * Holds one SMS message body with fields describing a transaction, all strings; every field but
 * msgBody defaults to empty, so only the body is required.
 */
package com.dravovik.readsms

import androidx.annotation.Keep

@Keep
data class SmsDbModel(
    var msgBody: String,
    var senderID: String = "",
    var bankName: String = "",
    var debitOrcreditCardNet: String = "",
    var paymentType: String = "",
    var benificiary: String = "",
    var typeOfBeneficiary: String = "",
    var debitOrCredit: String = "",
    var paymentOrRefund: String = "",
    var amount: String = "",
    var dateAndTime: String = "",
    var availabileBalance: String = "",
    var transactionSize: String = "",
)
