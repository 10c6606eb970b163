/*
 * Holds one SMS message as a mutable bean, with raw message fields and transaction details such as
 * amount, bank name and balance, all kept as text. Each field starts null and each setter stores
 * its argument as given, with no parsing or checks, so callers must handle null or unformatted
 * values themselves.
 */
package com.dravovik.readsms;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinkers such as R8 from removing or renaming this class and its members, so
 * its name and accessors survive minification.
 */
@Keep
public final class SmsModel {
    /**
     * Amounts and balances are text, so a caller that sums or orders them must parse them first,
     * since as strings "100" sorts before "9".
     */
    private String amount;
    private String availabileBalance;
    private String bankName;
    private String benificiary;
    private String dateAndTime;
    private String debitOrCredit;
    private String debitOrcreditCardNet;
    /**
     * The id is the SMS provider's row id as text, null until set.
     */
    private String id;
    private String msgBody;
    private String paymentOrRefund;
    private String paymentType;
    private String senderID;
    private String transactionSize;
    private String typeOfBeneficiary;
    /**
     * One inbox message as ReadDeviceSms reads it: sender, body, read flag, date (ms since the
     * epoch, as text) and folder ("inbox" or "sent").
     */
    private String address;
    private String msg;
    private String readState;
    private String time;
    private String folderName;

    public final String getAmount() {
        return this.amount;
    }

    public final String getAvailabileBalance() {
        return this.availabileBalance;
    }

    public final String getBankName() {
        return this.bankName;
    }

    public final String getBenificiary() {
        return this.benificiary;
    }

    public final String getDateAndTime() {
        return this.dateAndTime;
    }

    public final String getDebitOrCredit() {
        return this.debitOrCredit;
    }

    public final String getDebitOrcreditCardNet() {
        return this.debitOrcreditCardNet;
    }

    /**
     * The class does not override equals or hashCode, so two models with the same id are still
     * unequal and act as separate keys in a set or map.
     */
    public final String getId() {
        return this.id;
    }

    public final String getMsgBody() {
        return this.msgBody;
    }

    public final String getPaymentOrRefund() {
        return this.paymentOrRefund;
    }

    public final String getPaymentType() {
        return this.paymentType;
    }

    public final String getSenderID() {
        return this.senderID;
    }

    public final String getTransactionSize() {
        return this.transactionSize;
    }

    public final String getTypeOfBeneficiary() {
        return this.typeOfBeneficiary;
    }

    /**
     * Every setter here replaces the field outright, and passing null clears it, since nothing
     * checks or trims the value.
     */
    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final void setAvailabileBalance(String availabileBalance) {
        this.availabileBalance = availabileBalance;
    }

    public final void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public final void setBenificiary(String benificiary) {
        this.benificiary = benificiary;
    }

    public final void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public final void setDebitOrCredit(String debitOrCredit) {
        this.debitOrCredit = debitOrCredit;
    }

    public final void setDebitOrcreditCardNet(String debitOrcreditCardNet) {
        this.debitOrcreditCardNet = debitOrcreditCardNet;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public final void setPaymentOrRefund(String paymentOrRefund) {
        this.paymentOrRefund = paymentOrRefund;
    }

    public final void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public final void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public final void setTransactionSize(String transactionSize) {
        this.transactionSize = transactionSize;
    }

    public final void setTypeOfBeneficiary(String typeOfBeneficiary) {
        this.typeOfBeneficiary = typeOfBeneficiary;
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final String getReadState() {
        return this.readState;
    }

    public final void setReadState(String readState) {
        this.readState = readState;
    }

    /**
     * The time is text, so ordering messages needs a numeric parse first, because as strings "999"
     * sorts after "1000".
     */
    public final String getTime() {
        return this.time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getFolderName() {
        return this.folderName;
    }

    /**
     * Any string is accepted, and nothing here limits the folder to the two names the field
     * comment lists.
     */
    public final void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
