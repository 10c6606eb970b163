/*
 * Builds the hub's rows in onCreate from the two string arrays and SCREENS, all read at the same
 * index. Each row's model keeps its index, and a click opens SCREENS at that index, so the arrays
 * and SCREENS must stay in the same order. Both arrays need at least as many entries as SCREENS,
 * or the loop throws ArrayIndexOutOfBoundsException.
 */
package com.dravovik.loanemicalc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravovik.creditcardapplication.ApplyCreditCardActivity;
import com.dravovik.creditcardapplication.model.AllActivitiesTitleModel;
import com.dravovik.instantloan.ApplyInstantLoanActivity;
import com.dravovik.loanapplication.PersonalLoansActivity;
import com.dravovik.ruhomeloan.RuHomeLoanActivity;
import com.dravovik.ruhomeloantransfer.RuHomeLoanTransferActivity;
import com.dravovik.ruloanagainstpropertytrans.RULoanAgainstPropertyTransActivity;
import com.dravovik.ruloansagainstproperty.RULoanAgainstProperty;
import com.dravovik.rupersonalloantransfer.RuPersonalLoanTransferActivity;
import com.dravovik.ruprofessionalandbusinessLoan.RuProfessionalAndBusinessLoanActivity;
import com.dravovik.ruprofessionalandbusinessloantransfer.RuProfessionalAndBusinessLoanTransActivity;
import com.dravovik.submittedapplications.SubmittedApplications;

/**
 * The loan-application hub (MainActivity's apply-loan card): one row for each product, opening its
 * application screen, and a last row for the submitted applications.
 */
public final class ApplyLoanActivity extends AppCompatActivity {

    /** The screen of each row, in the order of the arrays apply_loan_titles / apply_loan_subtexts. */
    private static final Class<?>[] SCREENS = {
            ApplyCreditCardActivity.class, ApplyInstantLoanActivity.class, PersonalLoansActivity.class,
            RuPersonalLoanTransferActivity.class, RuProfessionalAndBusinessLoanActivity.class,
            RuProfessionalAndBusinessLoanTransActivity.class, RuHomeLoanActivity.class,
            RuHomeLoanTransferActivity.class, RULoanAgainstProperty.class,
            RULoanAgainstPropertyTransActivity.class, SubmittedApplications.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_loan);
        ViewGroup list = findViewById(R.id.apply_loan_list);
        String[] titles = getResources().getStringArray(R.array.apply_loan_titles);
        String[] subTexts = getResources().getStringArray(R.array.apply_loan_subtexts);
        // SCREENS sets the row count, eleven rows, whatever the arrays' lengths.
        for (int i = 0; i < SCREENS.length; i++) {
            // Only the last row, the submitted applications, is labelled view; the rest are
            // labelled apply.
            String label = getString(i == SCREENS.length - 1 ? R.string.view : R.string.apply);
            // The index i is stored in the model so the click listener can find the row's screen.
            addRow(list, new AllActivitiesTitleModel(titles[i], subTexts[i], label, i, true));
        }
    }

    private void addRow(ViewGroup list, AllActivitiesTitleModel model) {
        // Inflated without attaching so the list's layout params apply, then added by hand below.
        View row = getLayoutInflater().inflate(R.layout.item_apply_loan, list, false);
        ((TextView) row.findViewById(R.id.apply_loan_title)).setText(model.getTitle());
        ((TextView) row.findViewById(R.id.apply_loan_subtext)).setText(model.getSubText());
        ((TextView) row.findViewById(R.id.apply_loan_status)).setText(model.getApplyOrViewStatus());
        // The screen is looked up from the model's index when the row is clicked.
        row.setOnClickListener(v -> startActivity(new Intent(this, SCREENS[model.getIndex()])));
        list.addView(row);
    }
}
