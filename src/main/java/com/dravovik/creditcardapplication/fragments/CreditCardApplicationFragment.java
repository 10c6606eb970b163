package com.dravovik.creditcardapplication.fragments;

import com.dravovik.creditcardapplication.model.CreditCardDraftModel;

/** The credit card's application form, opened by EligibilityFragment with the pincode, city, state and income it checked. */
public final class CreditCardApplicationFragment extends ApplicationFormFragment {
    public CreditCardApplicationFragment() {
        super(CreditCardDraftModel.class, "Credit Card", null);
    }
}
