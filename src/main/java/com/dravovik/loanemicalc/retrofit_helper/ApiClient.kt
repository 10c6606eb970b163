package com.dravovik.loanemicalc.retrofit_helper

import android.content.Context

import com.dravovik.analytics.retrofit_helper.APICall
import com.dravovik.analytics.retrofit_helper.APIListener
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.net.URLEncoder

/**
 * The loan screens' requests to the backend, sent through APICall. The reply reaches the listener
 * with the caller's `from`: onSuccess with the parsed responseClass, onFailure with a 400 reply
 * parsed the same way, onNetworkFailure when the device is offline or the server cannot be reached.
 */
class ApiClient(private val context: Context) {

    companion object {
        /** makeRequest's methods: params as the query of a GET, or as the JSON body of a POST. */
        const val GET = 1
        const val POST = 2
    }

    /** Posts jsonObject to url. */
    fun apiRequest(
        url: String,
        jsonObject: JsonObject,
        responseClass: Class<*>,
        listener: ApplyLoanAPIListener,
        from: Int,
        isLoader: Boolean,
        isEncryptionNeeded: Boolean
    ) {
        APICall(context).APIRequestForJson(url, jsonObject, responseClass, toApiListener(listener), from, isLoader, isEncryptionNeeded)
    }

    fun makeRequest(
        resourceName: String,
        responseClass: Class<*>,
        params: Map<String, Any>,
        listener: ApplyLoanAPIListener,
        method: Int,
        from: Int
    ) {
        if (method == POST) {
            apiRequest(resourceName, Gson().toJsonTree(params).asJsonObject, responseClass, listener, from, false, false)
        } else {
            val query = params.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
            }
            val url = if (query.isEmpty()) resourceName else "$resourceName?$query"
            APICall(context).APIRequest(url, responseClass, toApiListener(listener), from, "", false)
        }
    }

    private fun toApiListener(listener: ApplyLoanAPIListener) = object : APIListener {
        override fun onNetworkFailure(id: Int) = listener.onNetworkFailure(id)
        override fun onSuccess(id: Int, `object`: Any?) = listener.onSuccess(id, `object`)
        override fun onFailure(id: Int, `object`: Any?) = listener.onFailure(id, `object`)
    }
}
