/*
 * Sets up ApplicationFormFragment for the instant loan with InstantLoanDraftDataModel's fields,
 * drafts under "Instant Loan" and loanRequiredAmount as the amount, and overrides the endpoint,
 * the reply type, the required fields and the reply text.
 */
package com.dravovik.instantloan;

import com.dravovik.analytics.retrofit_helper.ApiUrls;
import com.dravovik.creditcardapplication.fragments.ApplicationFormFragment;
import com.dravovik.creditcardapplication.model.InstaResponse;
import com.dravovik.creditcardapplication.model.InstantLoanDraftDataModel;
import com.dravovik.creditcardapplication.model.SubmitInstaLoansApplicationResponseModel;
import com.dravovik.loanemicalc.R;

import java.util.List;

/** The instant loan's application form: it also needs the monthly salary, and the reply is an offer. */
public final class InstantLoanApplicationFragment extends ApplicationFormFragment {

    public InstantLoanApplicationFragment() {
        super(InstantLoanDraftDataModel.class, "Instant Loan", "loanRequiredAmount");
    }

    @Override
    protected String submitUrl() {
        return ApiUrls.SUBMIT_INSTANT_LOAN;
    }

    @Override
    protected Class<?> responseClass() {
        return SubmitInstaLoansApplicationResponseModel.class;
    }

    @Override
    protected List<String> required() {
        List<String> names = super.required();
        // salary is checked after the base fields, and only for being non-empty.
        names.add("salary");
        return names;
    }

    @Override
    protected String replyText(Object response, boolean accepted) {
        SubmitInstaLoansApplicationResponseModel model = (SubmitInstaLoansApplicationResponseModel) response;
        InstaResponse offer = model.getData();
        // A rejected request shows its message, an accepted one without eligibility shows the
        // offer's message, and only an eligible offer fills instant_loan_offer with its limit,
        // rate and tenure.
        return !accepted ? model.getMessage() : !offer.getEligible() ? offer.getMessage()
                : getString(R.string.instant_loan_offer, offer.getMessage(), offer.getCredit_limit(), offer.getRate_of_interest(), offer.getMax_tenure());
    }
}
