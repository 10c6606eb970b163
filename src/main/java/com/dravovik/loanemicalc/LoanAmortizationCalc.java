/*
 * Reads a loan's principal, yearly rate and tenure from three fields and a unit spinner. It checks
 * them and starts the chart screen with the tenure already in months. Every field is read again on
 * each tap of the chart button, so nothing carries over between taps.
 */
package com.dravovik.loanemicalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * The old-style amortization calculator: principal, annual rate and tenure (months or years) open
 * LoanAmortizationChart with those figures, the tenure in months.
 */
public class LoanAmortizationCalc extends Activity {

	public EditText PrincipalAmount, InterestRate, Duration;
	public Spinner DurationType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loanamortizationcalc);

		PrincipalAmount = findViewById(R.id.amort_principal_amount);
		InterestRate = findViewById(R.id.amort_interest_rate);
		Duration = findViewById(R.id.amort_duration);
		DurationType = findViewById(R.id.amort_spinner);
		// The order of durationtype_array decides which spinner position is taken as years below.
		ArrayAdapter<CharSequence> adapter = MyArrayAdapter.createFromResource(this, R.array.durationtype_array,
				R.layout.spinner_style);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		DurationType.setAdapter(adapter);

		findViewById(R.id.amort_chart).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				long principalamount;
				double interestrate;
				int duration;
				// If any one field fails to parse, all three are set to zero, so the check below
				// rejects the whole entry. Long.parseLong also rejects a principal with a decimal
				// point, such as 1000.50.
				try {
					principalamount = Long.parseLong(PrincipalAmount.getText().toString());
					interestrate = Double.parseDouble(InterestRate.getText().toString());
					duration = Integer.parseInt(Duration.getText().toString());
				} catch (NumberFormatException nfe) {
					principalamount = 0;
					interestrate = 0;
					duration = 0;
				}
				// Position 0 of durationtype_array is months, 1 is years.
				String Duration_Type = DurationType.getSelectedItemPosition() == 1 ? "YEARS" : "MONTHS";
				if (Duration_Type.equals("YEARS")) {
					// Conversion happens before the check, so a tenure of 5 years reaches the
					// chart as 60 months.
					duration = duration * 12;
				}
				// A zero or negative value stops here with a hint, so the chart is never opened
				// for an empty loan.
				if (principalamount <= 0 || interestrate <= 0 || duration <= 0) {
					Toast.makeText(LoanAmortizationCalc.this, R.string.enter_principal_rate_tenure, Toast.LENGTH_LONG).show();
					return;
				}
				Intent StartNewIntent = new Intent(LoanAmortizationCalc.this, LoanAmortizationChart.class);
				StartNewIntent.putExtra("principalamount", principalamount);
				StartNewIntent.putExtra("interestrate", interestrate);
				StartNewIntent.putExtra("duration", duration);
				StartNewIntent.putExtra("Duration_Type", Duration_Type);
				startActivity(StartNewIntent);
			}
		});
	}
}
