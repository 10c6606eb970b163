/*
 * Performs HTTP calls through APIInterface and reports each outcome to an APIListener, tagged with
 * the caller's `from` code. Each request first checks connectivity, then subscribes on the IO
 * scheduler and delivers results on the Android main thread. Bodies are parsed with Gson into the
 * class the caller passes in. Successful parses go to onSuccess, a parsed 400 body goes to
 * onFailure, and stream errors or offline state go to onNetworkFailure. Other error codes, and
 * parse failures on success bodies, are only logged.
 */
package com.dravovik.analytics.retrofit_helper

import android.app.ProgressDialog
import android.content.Context
import android.util.Log

import androidx.annotation.Keep

import java.util.HashMap

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import unnamed.APIInterface
import unnamed.NetworkHelper

@Keep
class APICall {

    /**
     * Set by the constructor and read by both the network check and the lazy apiService, so it
     * must be set before either runs.
     */
    lateinit var mContext: Context
    var progressDialog: ProgressDialog? = null
    private var responseListener: APIListener? = null
    /**
     * Each request overwrites this with its own subscription, so it refers to the most recent call
     * only; disposing it stops that call's pending callbacks.
     */
    var apiCallDisposable: Disposable? = null
    var from: Int? = null

    /**
     * Built from mContext on first access and reused after that; it is nullable, and APIRequest
     * checks it before use.
     */
    private val apiService: APIInterface? by lazy {
        (APIClient.Companion).createService(mContext) }

    constructor(mContext: Context) {
        this.mContext = mContext
    }

    private fun handleError(error: Throwable) {
        Log.e("API CALL : ", "inside Apirequest handle error method")
        if (responseListener != null) {
            responseListener!!.onFailure(from!!, error)
        }
        Log.e("response error", error.message.toString())
    }

    private fun printApiRequestHasmap(url: String, hasMap: HashMap<String, String>) {
        Log.e("api $url ", "Hasmap-> " + Gson().toJson(hasMap))
    }

    private fun printApiRequestJson(url: String, jObject: JsonObject) {
        Log.e("JSON api $url ", "Hasmap-> $jObject")
    }

    private fun printErrorMessage(message: String?, url: String) {
        Log.e("printErrorMessage", message.toString())
    }

    private fun printResponse(response: String, responseCode: Int, url: String) {
        // Logs only the body length in characters, not its content.
        Log.e("raw_result for $url", "Response code-> " + responseCode + " , Json-> " + response.length + " chars")
    }

    /**
     * Sends a GET through getRequest, passing lastUpdatedAtTime along with the url.
     */
    fun APIRequest(
        url: String,
        responseModel: Class<*>,
        apiResponseListener: APIListener,
        from: Int,
        lastUpdatedAtTime: String,
        isLoader: Boolean = true
    ){
        if (NetworkHelper.isNetworkAvailable(mContext)) {
            // When the service is null, no request is sent, the disposable is cleared and the
            // listener receives no callback.
            if(null != apiService) {
                apiCallDisposable = apiService?.getRequest(url, lastUpdatedAtTime)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ responseData ->
                    if (responseData.isSuccessful) {
                        Log.e("init_success", "initApiCallForSurveyQuestions")
                        // A 204 has no body to parse, so the listener receives an empty string
                        // instead of a model.
                        if (responseData.code() == 204) {
                            apiResponseListener.onSuccess(from, "")
                        } else {
                            val result = responseData.body()!!.string()
                            printResponse(result, responseData.code(), url)
                            try {
                                val responseObject = Gson().fromJson(result, responseModel)
                                // An empty body makes Gson return null, so the !! throws inside
                                // the try, and the failure is only logged.
                                apiResponseListener.onSuccess(from, responseObject!!)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                printErrorMessage(e.message, url)
                            }
                        }
                    } else {
                        Log.e("init_fail", "initApiCallForSurveyQuestions")
                        val serverError = responseData.errorBody()!!.string()
                        printResponse(serverError, responseData.code(), url)
                        // Only 400 error bodies are parsed into responseModel; for example, a 500
                        // is logged and no listener method runs.
                        if (responseData.code() == 400) {
                            val responseObject = Gson().fromJson(serverError, responseModel)
                            apiResponseListener.onFailure(from, responseObject)
                        }
                    }
                },
                    { error ->
                        error.printStackTrace()
                        // RxJava also sends exceptions thrown in the success lambda here, such as
                        // a Gson failure on a 400 body, so these are reported as network failures
                        // too.
                        apiResponseListener.onNetworkFailure(from)
                    })
            }  else{
                this.apiCallDisposable = null
            }
        } else {
            // On the offline path, the listener is called synchronously on the caller's thread
            // rather than on the main-thread scheduler.
            showNetworkError()
            apiResponseListener.onNetworkFailure(from)
        }
    }

    fun APIRequestForJson(
        url: String,
        jObject: JsonObject,
        responseModel: Class<*>,
        apiResponseListener: APIListener,
        from: Int,
        isLoader: Boolean = true,
        isEncryptionNeeded: Boolean = true
    ) {
        if (NetworkHelper.isNetworkAvailable(mContext)) {
            printApiRequestJson(url, jObject)
            // Unlike APIRequest, this path has no null check or 204 case; Retrofit gives a null
            // body for 204, so body()!! throws and the call ends in onNetworkFailure.
            apiCallDisposable = apiService!!.postJson(url, jObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ responseData ->
                    if (responseData.isSuccessful) {
                        val result = responseData.body()!!.string()
                        printResponse(result, responseData.code(), url)
                        try {
                            val responseObject = Gson().fromJson(result, responseModel)
                            apiResponseListener.onSuccess(from, responseObject)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            printErrorMessage(e.message, url)
                        }
                    } else {
                        val serverError = responseData.errorBody()!!.string()
                        printResponse(serverError, responseData.code(), url)
                        if (responseData.code() == 400) {
                            val responseObject = Gson().fromJson(serverError, responseModel)
                            apiResponseListener.onFailure(from, responseObject)
                        }
                    }
                },
                    { error ->
                        error.printStackTrace()
                        apiResponseListener.onNetworkFailure(from)
                    })
        } else {
            showNetworkError()
            apiResponseListener.onNetworkFailure(from)
        }
    }

    /**
     * Only writes a log entry and shows no UI.
     */
    fun showNetworkError() {
        Log.e("showNetworkError", "Offline")
    }
}
