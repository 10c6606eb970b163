package com.dravovik.loanemicalc;

/** The terms and conditions' text, on a page like the privacy policy's. */
public class TermsAndConditions extends PrivacyPolicy {

    @Override
    protected int pageText() {
        return R.string.terms_and_conditions_text;
    }
}
