package com.dravovik.loanemicalc;

/**
 * The ids the loan-application screens look their views up by. The application screens share one
 * step indicator id, so the credit card's, the other forms' and the fragments' lookups find it.
 */
public final class LoanViewIds {
    public static final int creditCardStepId = R.id.step_view;
    public static final int stepId = R.id.step_view;
    public static final int stepView = R.id.step_view;
    public static final int emptyApplicationsLayout = R.id.empty_applications_layout;
    public static final int applicationsRecyclerView = R.id.applications_recycler_view;

    private LoanViewIds() {
    }
}
