/*
 * Checks the credit card's pincode and income and, if the backend accepts the pincode, opens
 * CreditCardApplicationFragment. check first validates the two fields locally and then sends the
 * pincode with a GET request. On is_success the application form opens with arguments whose keys
 * are its field names, so ApplicationFormFragment writes each into the input of that name. Any
 * other reply leaves this step showing the backend's message.
 */
package com.dravovik.creditcardapplication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravovik.analytics.retrofit_helper.ApiUrls;
import com.dravovik.creditcardapplication.model.PincodeEligibilityReponseModel;
import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.retrofit_helper.ApiClient;
import com.dravovik.loanemicalc.retrofit_helper.ApplyLoanAPIListener;
import com.dravovik.loanemicalc.utils.ActivityHelper;
import com.dravovik.loanemicalc.utils.CustomStepView;

import java.util.HashMap;
import java.util.Map;

import unnamed.AlertHelper;

/**
 * The credit card's first step: the backend checks that it serves the pincode, and an annual income
 * is given; then the application form opens with them filled in.
 */
public final class EligibilityFragment extends Fragment {

    /**
     * Shown for the request and dismissed in each of its callbacks.
     */
    private final ActivityHelper progress = new ActivityHelper();
    private EditText pincode;
    private EditText income;
    private TextView message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eligibility, container, false);
        pincode = view.findViewById(R.id.eligibility_pincode);
        income = view.findViewById(R.id.eligibility_income);
        message = view.findViewById(R.id.eligibility_message);
        view.findViewById(R.id.eligibility_check).setOnClickListener(v -> check());
        return view;
    }

    private void check() {
        // The pincode is only checked for text here; whether it is served is up to the backend.
        if (pincode.getText().toString().trim().isEmpty()) {
            pincode.setError(getString(R.string.form_enter, getString(R.string.pincode)));
            return;
        }
        // Digits only, with at least one non-zero digit: "" and "0" fail, "0500000" passes, and
        // "5,00,000" fails on the commas.
        if (!income.getText().toString().trim().matches("\\d*[1-9]\\d*")) {
            income.setError(getString(R.string.form_enter, getString(R.string.annual_income)));
            return;
        }
        // Sent as a GET request parameter; the income is not sent and only goes to the form.
        Map<String, Object> params = new HashMap<>();
        params.put("pincode", pincode.getText().toString().trim());
        progress.showProgressDialog(requireActivity());
        new ApiClient(requireContext()).makeRequest(ApiUrls.PINCODE_ELIGIBILITY, PincodeEligibilityReponseModel.class, params, new ApplyLoanAPIListener() {
            @Override
            public void onSuccess(int code, Object response) {
                progress.getProgressDialog().dismiss();
                PincodeEligibilityReponseModel eligibility = (PincodeEligibilityReponseModel) response;
                // A reply that arrives as a success can still have is_success false, and then its
                // message is shown and the form does not open.
                if (eligibility.is_success()) {
                    showApplication(eligibility);
                } else {
                    message.setText(String.valueOf(eligibility.getMessage()));
                }
            }

            @Override
            public void onFailure(int code, Object response) {
                progress.getProgressDialog().dismiss();
                // The failure response is read as the same eligibility model.
                message.setText(String.valueOf(((PincodeEligibilityReponseModel) response).getMessage()));
            }

            @Override
            public void onNetworkFailure(int code) {
                progress.getProgressDialog().dismiss();
                AlertHelper.showMessage(requireActivity(), getString(R.string.network_not_available), "");
            }
        }, ApiClient.GET, 1);
    }

    private void showApplication(PincodeEligibilityReponseModel eligibility) {
        // Each key has to match a field of the credit card model exactly, because the form finds
        // its inputs by these names.
        Bundle fields = new Bundle();
        fields.putString("pinCode", pincode.getText().toString().trim());
        fields.putString("city", eligibility.getData().getCity());
        fields.putString("state", String.valueOf(eligibility.getData().getState()));
        fields.putString("annualIncome", income.getText().toString().trim());
        Fragment application = new CreditCardApplicationFragment();
        application.setArguments(fields);
        // Added to the back stack, so Back returns to this check.
        getParentFragmentManager().beginTransaction().replace(R.id.main_container, application).addToBackStack("Application").commit();
        ((CustomStepView) requireActivity().findViewById(R.id.step_view)).setCurrentStep(1);
    }
}
