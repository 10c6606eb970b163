/*
 * On creation it picks one of two states, depending on whether a stored access token exists. With
 * a token, it asks ApiClient for the user's details. The reply comes back through the
 * ApplyLoanAPIListener callbacks below, which only change the two text views.
 */
package com.dravovik.loanemicalc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravovik.loanemicalc.api_response_model.LoggedInUserDetailsModel;
import com.dravovik.loanemicalc.api_response_model.UserData;
import com.dravovik.loanemicalc.core.ui.BaseActivity;
import com.dravovik.loanemicalc.retrofit_helper.ApiClient;
import com.dravovik.loanemicalc.retrofit_helper.ApplyLoanAPIListener;
import com.dravovik.loanemicalc.utils.PreferenceUtils;

import java.util.HashMap;

/**
 * The account screen (a tap on the drawer's header). With the token that the sign-in stored, it
 * shows the user's details from the backend; without one it offers the sign-in, which the
 * drawer's header holds: its button returns there.
 */
public class LoginActivity extends BaseActivity implements ApplyLoanAPIListener {

    private TextView statusText;
    private TextView detailsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        statusText = findViewById(R.id.account_status);
        detailsText = findViewById(R.id.account_details);
        final Button signInButton = findViewById(R.id.account_sign_in);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing just pops this screen, so no new activity is stacked for the sign-in.
                finish();
            }
        });
        // Because the default is empty, a missing token and an empty stored token are treated
        // alike, as signed out.
        if (PreferenceUtils.Companion.getString(this, "access_token", "").isEmpty()) {
            statusText.setText(R.string.account_not_signed_in);
        } else {
            statusText.setText(R.string.account_loading);
            // The button only offers sign-in, so it is hidden while a token exists.
            signInButton.setVisibility(View.GONE);
            // This is a GET with no parameters; the reply is to be parsed as
            // LoggedInUserDetailsModel.
            new ApiClient(this).makeRequest("user/details/", LoggedInUserDetailsModel.class, new HashMap<String, Object>(), this, ApiClient.GET, 1);
        }
    }

    @Override
    public void onSuccess(int code, Object responseBody) {
        // This cast relies on the model class passed to makeRequest in onCreate.
        final UserData user = ((LoggedInUserDetailsModel) responseBody).getData();
        statusText.setText(user.getFirst_name() + " " + user.getLast_name());
        detailsText.setText(getString(R.string.account_details, user.getEmail(), user.getUsername(), user.getLogin_type()));
    }

    @Override
    public void onFailure(int code, Object responseBody) {
        // A reply the backend refused and a request that never got through (onNetworkFailure) show
        // different messages.
        statusText.setText(R.string.account_unavailable);
    }

    @Override
    public void onNetworkFailure(int code) {
        statusText.setText(R.string.account_no_network);
    }
}
