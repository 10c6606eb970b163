package com.dravovik.ruprofessionalandbusinessloantransfer.fragments;

import com.dravovik.creditcardapplication.fragments.ApplicationFormFragment;
import com.dravovik.creditcardapplication.model.RUBusinessAndProfessionalTransferDraftModel;

/** The professional and business loan transfer's application form; the amount is the outstanding balance. */
public final class ProfessionalBusinessLoanTransFragment extends ApplicationFormFragment {
    public ProfessionalBusinessLoanTransFragment() {
        super(RUBusinessAndProfessionalTransferDraftModel.class, "Professional and Business Loan Transfer", "outStandingBalanceOfExistingLoan");
    }
}
