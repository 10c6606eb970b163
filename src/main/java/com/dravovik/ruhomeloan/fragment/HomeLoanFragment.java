/*
 * Gives the shared application form the home loan's draft model, its title and the field
 * "loanRequiredAmount" as the amount.
 */
package com.dravovik.ruhomeloan.fragment;

import com.dravovik.creditcardapplication.fragments.ApplicationFormFragment;
import com.dravovik.creditcardapplication.model.HomeLoansDraftModel;

/** The home loan's application form. */
public final class HomeLoanFragment extends ApplicationFormFragment {
    public HomeLoanFragment() {
        super(HomeLoansDraftModel.class, "Home Loan", "loanRequiredAmount");
    }
}
