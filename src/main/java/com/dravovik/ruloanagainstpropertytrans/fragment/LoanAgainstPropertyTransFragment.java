package com.dravovik.ruloanagainstpropertytrans.fragment;

import com.dravovik.creditcardapplication.fragments.ApplicationFormFragment;
import com.dravovik.creditcardapplication.model.RULoanAgainstPropertyTransferDraftModel;

/** The loan against property transfer's application form; the amount is the outstanding balance. */
public final class LoanAgainstPropertyTransFragment extends ApplicationFormFragment {
    public LoanAgainstPropertyTransFragment() {
        super(RULoanAgainstPropertyTransferDraftModel.class, "Loan Against Property Transfer", "outStandingBalanceOfExistingLoan");
    }
}
