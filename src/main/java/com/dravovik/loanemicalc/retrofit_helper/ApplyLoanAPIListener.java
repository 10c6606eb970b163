/*
 * Callback contract for loan API calls that separates HTTP success, HTTP failure and network
 * failure.
 */
package com.dravovik.loanemicalc.retrofit_helper;

import androidx.annotation.Keep;

@Keep
public interface ApplyLoanAPIListener {
    void onSuccess(int code, Object responseBody);
    void onFailure(int code, Object responseBody);
    void onNetworkFailure(int code);
}
