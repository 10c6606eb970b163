package com.dravovik.ruprofessionalandbusinessLoan.fragments;

import com.dravovik.creditcardapplication.fragments.ApplicationFormFragment;
import com.dravovik.creditcardapplication.model.RUBusinessAndProfessionalDraftModel;

/** The professional and business loan's application form (its model names no amount). */
public final class ProfessionalBusinessLoanFragment extends ApplicationFormFragment {
    public ProfessionalBusinessLoanFragment() {
        super(RUBusinessAndProfessionalDraftModel.class, "Professional and Business Loan", null);
    }
}
