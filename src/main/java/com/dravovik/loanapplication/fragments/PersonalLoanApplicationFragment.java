/*
 * Sets up ApplicationFormFragment with PersonalLoansDraftModel's fields, drafts under "Personal
 * Loan" and requiredAmount as the amount; the endpoint, required fields and reply are the base
 * ones.
 */
package com.dravovik.loanapplication.fragments;

import com.dravovik.creditcardapplication.fragments.ApplicationFormFragment;
import com.dravovik.creditcardapplication.model.PersonalLoansDraftModel;

/** The personal loan's application form. */
public final class PersonalLoanApplicationFragment extends ApplicationFormFragment {
    public PersonalLoanApplicationFragment() {
        super(PersonalLoansDraftModel.class, "Personal Loan", "requiredAmount");
    }
}
