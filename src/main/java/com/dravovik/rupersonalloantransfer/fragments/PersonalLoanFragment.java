package com.dravovik.rupersonalloantransfer.fragments;

import com.dravovik.creditcardapplication.fragments.ApplicationFormFragment;
import com.dravovik.creditcardapplication.model.PersonalLoansTransferDraftModel;

/** The personal loan transfer's application form; the amount is the loan outstanding. */
public final class PersonalLoanFragment extends ApplicationFormFragment {
    public PersonalLoanFragment() {
        super(PersonalLoansTransferDraftModel.class, "Personal Loan Transfer", "loanOutStanding");
    }
}
