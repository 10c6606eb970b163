package com.dravovik.loanemicalc.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dravovik.loanemicalc.R;

/** Shows the "please wait" dialog of a screen's request; the caller dismisses it. */
public final class ActivityHelper {

    private ProgressDialog progressDialog;

    public void showProgressDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
}
