/*
 * Each page owns its own fields and works out its results again whenever a field or the unit
 * spinner changes. Every change runs update(), which reads the loan through getInputs(), fills the
 * three result views and sends this page's menu states to the hosting activity under its page
 * number. The activity can read the loan through getInputs() and clear it through refresh(). The
 * host must be LoanCompareTabActivity, because update() casts its activity to that class.
 */
package com.dravovik.loanemicalc;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravovik.loanemicalc.calculator.EmiCalculator;

import java.text.NumberFormat;

/**
 * One loan page of LoanCompareTabActivity (argument "fragmentNumber", 1 to 4): the principal,
 * rate and tenure (months or years) as typed, and the loan's EMI, total interest and total amount.
 * After each change it reports to the activity whether it holds any input (reset state off) and
 * whether the loan is complete (share state off).
 */
public class LoanFragment extends Fragment {

    /**
     * This number identifies the page in the activity's menu-state calls, so the arguments must
     * carry it.
     */
    private int fragmentNumber;
    private EditText principalField, rateField, tenureField;
    private Spinner tenureUnitSpinner;
    private TextView emiView, totalInterestView, totalAmountView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentNumber = requireArguments().getInt("fragmentNumber");
        View view = inflater.inflate(R.layout.loancompare_fragment, container, false);
        principalField = view.findViewById(R.id.compare_principal);
        rateField = view.findViewById(R.id.compare_rate);
        tenureField = view.findViewById(R.id.compare_tenure);
        tenureUnitSpinner = view.findViewById(R.id.compare_tenure_unit);
        emiView = view.findViewById(R.id.compare_emi);
        totalInterestView = view.findViewById(R.id.compare_total_interest);
        totalAmountView = view.findViewById(R.id.compare_total_amount);

        ArrayAdapter<CharSequence> unitAdapter = ArrayAdapter.createFromResource(requireContext(),
                R.array.durationtype_array, R.layout.spinner_style);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tenureUnitSpinner.setAdapter(unitAdapter);
        tenureUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                update();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // One watcher serves all three fields and runs on every keystroke and on every setText. As
        // a result, the three setText calls in refresh() each run update() before refresh() calls
        // it itself.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                update();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        principalField.addTextChangedListener(watcher);
        rateField.addTextChangedListener(watcher);
        tenureField.addTextChangedListener(watcher);
        return view;
    }

    /** The loan as typed; an empty or unreadable field is 0, a tenure in years is in months. */
    public LoanInputs getInputs() {
        // The tenure is parsed as a double and cut to an int, so 2.5 years reads as 2 and becomes
        // 24 months.
        int tenure = (int) number(tenureField);
        if (tenureUnitSpinner.getSelectedItemPosition() == 1) {
            tenure = tenure * 12;
        }
        // The principal is cut the same way, so 1500.9 becomes 1500.
        return new LoanInputs((long) number(principalField), number(rateField), tenure);
    }

    /** Clears the loan; the results and the activity's menu follow. */
    public void refresh() {
        principalField.setText("");
        rateField.setText("");
        tenureField.setText("");
        // Position 0 is months, the unit a new page starts with.
        tenureUnitSpinner.setSelection(0);
        update();
    }

    /**
     * Any text Double.parseDouble rejects, including an empty field, reads as 0, which update()
     * then treats as incomplete.
     */
    private static double number(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void update() {
        LoanInputs inputs = getInputs();
        // Only a zero fails this test, so a negative value still counts as complete.
        boolean complete = inputs.principal != 0 && inputs.rate != 0 && inputs.tenure != 0;
        if (complete) {
            EmiCalculator calculator = new EmiCalculator(inputs.principal, inputs.rate, inputs.tenure);
            calculator.calculate();
            // Total interest is the EMI times the months, minus the principal, floored at 0 and
            // rounded. For example, an EMI of 8,791.59 over 12 months on 100,000 gives 105,499.08
            // − 100,000, shown as 5,499.
            long interest = Math.round(Math.max(0, calculator.emi * inputs.tenure - inputs.principal));
            NumberFormat format = NumberFormat.getInstance();
            emiView.setText(format.format(Math.round(calculator.emi)));
            totalInterestView.setText(format.format(interest));
            // The total is built from the rounded interest, so it is a whole number that agrees
            // with the interest shown.
            totalAmountView.setText(format.format(interest + inputs.principal));
        } else {
            emiView.setText("0");
            totalInterestView.setText("0");
            totalAmountView.setText("0");
        }
        // Emptiness is judged on the raw text, not the parsed values, so a field holding
        // unparseable text such as "." still counts as input.
        boolean empty = principalField.getText().length() == 0 && rateField.getText().length() == 0
                && tenureField.getText().length() == 0;
        // requireActivity throws if the page is detached, and the cast needs
        // LoanCompareTabActivity as the host.
        LoanCompareTabActivity activity = (LoanCompareTabActivity) requireActivity();
        activity.updateResetMenuState(fragmentNumber, empty ? activity.resetStateOn : activity.resetStateOff);
        activity.updateShareMenuState(fragmentNumber, complete ? activity.shareStateOff : activity.shareStateOn);
    }
}
