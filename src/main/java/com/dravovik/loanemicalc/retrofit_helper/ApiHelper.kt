package com.dravovik.loanemicalc.retrofit_helper

import android.content.Context

/**
 * The forms' suggestion lookups: ApiClient's makeRequest with the search text added to params as
 * "search".
 */
class ApiHelper(private val context: Context) {

    fun request(
        url: String,
        responseClass: Class<*>,
        params: Map<String, Any>,
        listener: ApplyLoanAPIListener,
        method: Int,
        from: Int,
        searchText: String
    ) {
        ApiClient(context).makeRequest(url, responseClass, params + ("search" to searchText), listener, method, from)
    }
}
