/*
 * Works out how large a loan a chosen monthly instalment can repay at a given annual rate and
 * term, and the total interest that loan costs. Four input listeners (the instalment text, the
 * term text, the term-unit spinner and the rate text) each run the same steps. LoanAffordChanges
 * parses the fields into the shared fields affordemi, affordduration and affordinterestrate, and
 * LoanAffordCalc turns them into a rounded principal. The principal and the total interest are
 * then written back, formatted, to the two output fields. Input that fails to parse shows an alert
 * dialog and counts as 0, and a banner ad sits below the form.
 */
package com.dravovik.loanemicalc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;

@SuppressLint("NewApi")
public class LoanAffordabilityCalc extends Activity {
	/**
	 * AffordEMI, AffordDuration and AffordInterestRate are inputs; AffordLoanAmount and
	 * AffordInterest only receive results written by the listeners.
	 */
	public	EditText AffordEMI, AffordDuration, AffordLoanAmount, AffordInterest, AffordInterestRate;
	/**
	 * These parsed inputs are shared between LoanAffordChanges and the listeners. Once
	 * LoanAffordChanges returns, affordduration is in months.
	 */
	public	int affordduration;
	public	long affordemi;
	public	double affordinterestrate;
	/**
	 * The spinner listener sets this to MONTHS or YEARS. It is null until the spinner reports a
	 * selection, and a null value leaves the term in months.
	 */
	public	String Duration_Type;
	private AdView mAdView;
	/**
	 * Both alerts are built in onCreate. Parse failures in LoanAffordChanges show the first one.
	 */
	public AlertDialog DialogNumException, DialogNumException1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loanaffordabilitycalc);

		Typeface font3 = Typeface.createFromAsset(getAssets(), "ANUDI.ttf");

		// The key listener returns true for every key, so the dialog consumes all key presses.
		// Back only dismisses the dialog, Power finishes the whole activity, and other keys do
		// nothing.
		DialogNumException = new AlertDialog.Builder(this).setTitle("Number Limit Exceeded.")
				.setMessage("Enter the number less than the maximum integer limit 2,14,74,83,647 (2^31-1)")
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							DialogNumException.dismiss();
						}
						if (keyCode == KeyEvent.KEYCODE_POWER) {
							LoanAffordabilityCalc.this.finish();
						}
						return true;
					}
				})
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						DialogNumException.dismiss();
					}
				})
				.create();
		
		DialogNumException1 = new AlertDialog.Builder(this).setTitle("Number Limit Exceeded.")
				.setMessage("Total Income exceeded the maximum integer limit 2,14,74,83,647 (2^31-1)")
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							DialogNumException1.dismiss();
						}
						if (keyCode == KeyEvent.KEYCODE_POWER) {
							LoanAffordabilityCalc.this.finish();
						}
						return true;
					}
				})
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						DialogNumException1.dismiss();
					}
				})
				.create();

		TextView Title = (TextView) findViewById(R.id.afford_loan_title);
		Title.setTypeface(font3);

		AffordEMI = (EditText) findViewById(R.id.afford_emi);

		AffordDuration = (EditText) findViewById(R.id.afford_duration);

		AffordLoanAmount = (EditText) findViewById(R.id.afford_loanamount);

		AffordInterest = (EditText) findViewById(R.id.afford_interest);

		AffordInterestRate = (EditText) findViewById(R.id.afford_interest_rate);

		Spinner spinner1 = (Spinner) findViewById(R.id.afford_spinner1);
		ArrayAdapter<CharSequence> adapter1 = MyArrayAdapter.createFromResource(this, R.array.durationtype_array,
				R.layout.spinner_style);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);
		// Position 0 corresponds to MONTHS in the selection listener below.
		spinner1.setSelection(0);

		AffordEMI.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The order matters here. The shared fields must be refreshed from all inputs
				// before LoanAffordCalc reads them, because this listener only sees its own
				// field's text.
				LoanAffordChanges();

				long Principal = LoanAffordCalc(affordemi, affordduration, affordinterestrate);

				NumberFormat n = NumberFormat.getInstance();
				AffordLoanAmount.setText(n.format(Principal));

				// Total interest is the sum of all instalments minus the principal. With an EMI of
				// 8,885 over 12 months at 12% the principal is 100,001, so this gives 106,620 −
				// 100,001 = 6,619.
				long Temp_Total_Interest = ((affordemi * affordduration) - Principal);

				// A zero principal comes from an empty or zero input or a clamped result, and it
				// shows 0 interest instead of the whole sum of instalments. Negative differences
				// are also clamped to 0.
				if ((Temp_Total_Interest < 0) || Principal == 0)
					Temp_Total_Interest = 0;

				AffordInterest.setText(n.format(Temp_Total_Interest));

			}
		});

		AffordDuration.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				LoanAffordChanges();

				long Principal = LoanAffordCalc(affordemi, affordduration, affordinterestrate);

				NumberFormat n = NumberFormat.getInstance();
				AffordLoanAmount.setText(n.format(Principal));

				long Temp_Total_Interest = ((affordemi * affordduration) - Principal);

				if ((Temp_Total_Interest < 0) || Principal == 0)
					Temp_Total_Interest = 0;

				AffordInterest.setText(n.format(Temp_Total_Interest));

			}
		});

		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Changing the unit recalculates at once, because the same typed term now means a
			// different number of months. For example, a term of 2 becomes 24 months under YEARS.
			public void onItemSelected(android.widget.AdapterView<?> parentView, View selectedItemView, int position,
					long id) {

				switch (position) {

					case 0:
						Duration_Type = "MONTHS";
						break;
					case 1:
						Duration_Type = "YEARS";
						break;

				}

				LoanAffordChanges();

				long Principal = LoanAffordCalc(affordemi, affordduration, affordinterestrate);

				NumberFormat n = NumberFormat.getInstance();
				AffordLoanAmount.setText(n.format(Principal));

				long Temp_Total_Interest = ((affordemi * affordduration) - Principal);

				if ((Temp_Total_Interest < 0) || Principal == 0)
					Temp_Total_Interest = 0;

				AffordInterest.setText(n.format(Temp_Total_Interest));
			}

			public void onNothingSelected(android.widget.AdapterView<?> parentView) {
			}

		});

		AffordInterestRate.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				LoanAffordChanges();

				long Principal = LoanAffordCalc(affordemi, affordduration, affordinterestrate);

				NumberFormat n = NumberFormat.getInstance();
				AffordLoanAmount.setText(n.format(Principal));

				long Temp_Total_Interest = ((affordemi * affordduration) - Principal);

				if ((Temp_Total_Interest < 0) || Principal == 0)
					Temp_Total_Interest = 0;

				AffordInterest.setText(n.format(Temp_Total_Interest));

			}
		});

		// The ad layout is added over the screen as a second content view. The AdView is placed in
		// its adslinearlayout container, centred horizontally.
		View mainscreen = getLayoutInflater().inflate(R.layout.admob, null, false);

		ViewGroup.LayoutParams viewparamsscreen = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		addContentView(mainscreen, viewparamsscreen);

		// Create the adView
		mAdView = new AdView(this);
		mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		mAdView.setAdSize(AdSize.BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adslinearlayout);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(mAdView);
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	/**
	 * Back closes this screen directly and reports the key as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The menu is cleared first because this runs each time it is about to be shown; without
		// the clear, Exit and Home would be added again every time.
		menu.clear();
		
		menu.add(Menu.NONE, 1, 1, "Exit").setIcon(R.drawable.exit);
		// Home gets order 0, so it is listed before Exit.
		menu.add(Menu.NONE, 0, 0, "Home").setIcon(R.drawable.home);

		return super.onPrepareOptionsMenu(menu);

	}

	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

			case 1:
				finish();
				break;

			// Home closes this screen and starts MainScreen as a new activity.
			case 0:
				finish();

				Intent StartNewIntent = new Intent(this, MainScreen.class);
				startActivity(StartNewIntent);
				break;

		}

		return true;

	}

	@Override
	protected void onDestroy() {
		// The AdView is released before the activity is torn down. It is null only if onCreate did
		// not get as far as creating it.
		if (mAdView != null) mAdView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads all three inputs afresh on every call. Each value is reset to 0 before parsing, so an
	 * empty field counts as 0. A field that throws NumberFormatException (non-numeric text, or a
	 * number too big for its type) also leaves 0 behind and shows DialogNumException. The term is
	 * then multiplied by 12 when YEARS is chosen, so callers always get months.
	 */
	public void LoanAffordChanges() {
		affordemi = 0;
		if ((AffordEMI.getText().toString()).matches("")) {
			affordemi = 0;
		} else {
			try{
			affordemi = Long.parseLong(AffordEMI.getText().toString());
			} catch(NumberFormatException e){DialogNumException.show();};
		}

		affordinterestrate = 0;
		if ((AffordInterestRate.getText().toString()).matches("")) {
			affordinterestrate = 0;
		} else {
			try{
			affordinterestrate = Double.parseDouble(AffordInterestRate.getText().toString());
			} catch(NumberFormatException e){DialogNumException.show();};
		}

		affordduration = 0;
		if ((AffordDuration.getText().toString()).matches("")) {
			affordduration = 0;
		} else {
			try{
			affordduration = Integer.parseInt(AffordDuration.getText().toString());
			} catch(NumberFormatException e){DialogNumException.show();};
		}

		if (Duration_Type == "YEARS") {
			affordduration *= 12;
		}

	}

	/**
	 * Computes the present value of an annuity: P = EMI × ((1+r)^n − 1) / (r × (1+r)^n), where r
	 * is the monthly rate as a fraction and n is the months. For an EMI of 8,885 at 12% over 12
	 * months, r = 0.01 and (1.01)^12 ≈ 1.126825. That gives P ≈ 8,885 × 0.126825 / 0.0112683 ≈
	 * 100,001.4, which rounds to 100,001.
	 */
	public long LoanAffordCalc(long affordemi, int affordduration, double affordinterestrate) {

		long Temp_Principal;

		// Any zero input, including a zero rate, returns 0 instead of dividing by r = 0.
		if ((affordemi == 0) || (affordduration == 0) || (affordinterestrate == 0))
			Temp_Principal = 0;
		else {
			double Temp_Rate = affordinterestrate / 12 / 100;
			double Temp_Rate1 = Math.pow((1 + Temp_Rate), affordduration);

			double Temp_Principal1 = (affordemi * (Temp_Rate1 - 1)) / (Temp_Rate * (Temp_Rate1));

			// A negative result, such as one from a negative EMI, is reported as 0.
			if (Temp_Principal1 < 0) {
				Temp_Principal1 = 0;
			}
			Temp_Principal = Math.round(Temp_Principal1);

		}

		return Temp_Principal;
	}

}
