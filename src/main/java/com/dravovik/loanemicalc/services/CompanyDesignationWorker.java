/*
 * Fetches an autocomplete list of either designations or companies from a remote API and stores
 * the returned names in a local CompanyCache. The "from" extra picks the list: 1 calls
 * "designation_autofill_list" and 2 calls "companies/list/". Each branch builds a listener that,
 * on success, reports back through the ResultReceiver from the intent, using the request type as
 * the result code. Both branches share the same cache, request map and POST call.
 */
package com.dravovik.loanemicalc.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.dravovik.creditcardapplication.model.AutoFillListModel;
import com.dravovik.loanemicalc.database.CompanyCache;
import com.dravovik.loanemicalc.retrofit_helper.ApiClient;
import com.dravovik.loanemicalc.retrofit_helper.ApiHelper;
import com.dravovik.loanemicalc.retrofit_helper.ApplyLoanAPIListener;

import java.util.HashMap;

public final class CompanyDesignationWorker extends JobIntentService {
    private Context context;
    private ResultReceiver receiver;
    private Integer from;
    private CompanyCache companyCache;

    private final String receiverKey = "receiver";
    private String searchKey;
    /**
     * Instance map handed to every request; this class only reads it.
     */
    private HashMap<String, String> params = new HashMap<>();

    @Override
    protected void onHandleWork(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // getInt returns 0 when "from" is missing, which sends the work to the final else
            // branch.
            this.from = bundle.getInt("from");
            this.searchKey = bundle.getString("search_key");
        }
        this.companyCache = new CompanyCache(this);
        this.context = this;
        this.receiver = intent.getParcelableExtra(this.receiverKey);
        // If the intent had no extras, from and searchKey keep whatever an earlier call on this
        // instance set, or stay null.
        Integer requestType = this.from;
        ApiHelper apiHelper;
        HashMap<String, String> requestParams;
        ApplyLoanAPIListener listener;
        String searchText;
        String endpoint;
        // 1: designation list, 2: company list
        if (requestType != null && requestType == 1) {
            apiHelper = new ApiHelper(this.context);
            requestParams = this.params;
            listener = new ApplyLoanAPIListener() {
                @Override
                public void onSuccess(int apiCode, Object response) {
                    AutoFillListModel model = (AutoFillListModel)response;
                    Bundle result = new Bundle();
                    Log.e("getStringPreference", "dkfjdsf");
                    // The cache is wiped and refilled only when the response reports success;
                    // otherwise its earlier entries are kept.
                    if (model.is_success()) {
                        CompanyDesignationWorker.this.companyCache.clear();
                        for (String name : model.getData()) {
                            CompanyDesignationWorker.this.companyCache.add(name);
                        }
                    }
                    // "result" is true even when the API reported no success, so the receiver
                    // cannot tell the two cases apart from this flag.
                    result.putBoolean("result", true);
                    if (CompanyDesignationWorker.this.receiver != null) {
                        // Result code 1 tells the receiver this was the designation list.
                        CompanyDesignationWorker.this.receiver.send(1, result);
                    }
                }

                @Override
                public void onFailure(int apiCode, Object response) {
                }

                @Override
                public void onNetworkFailure(int apiCode) {}
            };
            // A "search_key" extra is required here; a null key throws before any request is made.
            searchText = this.searchKey.toString();
            endpoint = "designation_autofill_list";
        } else if (requestType != null && requestType == 2) {
            apiHelper = new ApiHelper(this.context);
            requestParams = this.params;
            listener = new ApplyLoanAPIListener() {
                @Override
                public void onSuccess(int apiCode, Object response) {
                    AutoFillListModel model = (AutoFillListModel)response;
                    Bundle result = new Bundle();
                    Log.e("getStringPreference", "dkfjdsf");
                    if (model.is_success()) {
                        // Company names go into the same cache as designations, so each refresh
                        // replaces the other list's entries.
                        CompanyDesignationWorker.this.companyCache.clear();
                        for (String name : model.getData()) {
                            CompanyDesignationWorker.this.companyCache.add(name);
                        }
                    }
                    result.putBoolean("result", true);
                    if (CompanyDesignationWorker.this.receiver != null) {
                        CompanyDesignationWorker.this.receiver.send(2, result);
                    }
                }

                @Override
                public void onFailure(int apiCode, Object response) {
                }

                @Override
                public void onNetworkFailure(int apiCode) {}
            };
            searchText = this.searchKey.toString();
            endpoint = "companies/list/";
        } else {
            // Any other type, including 0, ends without a request or a receiver callback.
            return;
        }
        // Sends a POST with the search text; the listener above runs when the response arrives.
        apiHelper.request(endpoint, AutoFillListModel.class, requestParams, listener, ApiClient.POST, 1, searchText);
    }
}
