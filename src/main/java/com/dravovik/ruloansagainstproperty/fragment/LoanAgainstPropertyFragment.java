package com.dravovik.ruloansagainstproperty.fragment;

import com.dravovik.creditcardapplication.fragments.ApplicationFormFragment;
import com.dravovik.creditcardapplication.model.RULoanAgainstPropertyDraftModel;

/** The loan against property's application form (its model names no amount). */
public final class LoanAgainstPropertyFragment extends ApplicationFormFragment {
    public LoanAgainstPropertyFragment() {
        super(RULoanAgainstPropertyDraftModel.class, "Loan Against Property", null);
    }
}
