package com.dravovik.ruhomeloantransfer.fragment;

import com.dravovik.creditcardapplication.fragments.ApplicationFormFragment;
import com.dravovik.creditcardapplication.model.HomeLoansTransferDraftModel;

/** The home loan transfer's application form; the amount is the loan outstanding. */
public final class HomeLoanTransferFragment extends ApplicationFormFragment {
    public HomeLoanTransferFragment() {
        super(HomeLoansTransferDraftModel.class, "Home Loan Transfer", "loanOutStanding");
    }
}
