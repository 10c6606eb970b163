/*
 * Computes and shows, side by side, the monthly instalment and total interest for four independent
 * loans as the user types. Each loan row has principal, annual rate and duration inputs plus a
 * months/years spinner; every edit or spinner change calls that row's LoanNChanges method, which
 * re-parses all three inputs into the row's fields, converts years to months, and writes the
 * results of CalcEMI and CalcInterest into two grey output fields. Parse failures raise a shared
 * alert dialog. A banner ad is added below the content, and an options menu offers Exit or a
 * return to MainScreen.
 */
package com.dravovik.loanemicalc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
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
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;

/**
 * Lint's NewApi check is suppressed for the whole activity, so calls newer than the minimum SDK
 * are not flagged here.
 */
@SuppressLint("NewApi")
public class LoanComparison extends Activity {

	/**
	 * Kept as a field so onDestroy can release the banner created in onCreate.
	 */
	private AdView mAdView;

	/**
	 * Shared formatter for all eight output fields; it uses the device's default locale, so in a
	 * US locale 8885 is shown as "8,885".
	 */
	public NumberFormat numformat;

	/**
	 * Loan durations in months after any year conversion; each is reset and re-parsed on every
	 * change to its row.
	 */
	public int duration1, duration2, duration3, duration4;
	public long principalamount1, principalamount2, principalamount3,
			principalamount4;
	/**
	 * Annual percentage rates as typed, for example 12 for twelve percent.
	 */
	public double interestrate1, interestrate2, interestrate3, interestrate4;
	/**
	 * Set only by the spinner listeners; they stay null until a spinner reports a selection, and
	 * null never matches "YEARS", so durations count as months until then.
	 */
	public String Duration_Type1, Duration_Type2, Duration_Type3,
			Duration_Type4;
	/**
	 * Five widgets per loan row: three inputs, which have text watchers, and two result fields
	 * (EMI and TotalInterest), which do not, so writing results never re-triggers a calculation.
	 */
	public EditText PrincipalAmount1, InterestRate1, Duration1, EMI1,
			TotalInterest1, PrincipalAmount2, InterestRate2, Duration2, EMI2,
			TotalInterest2, PrincipalAmount3, InterestRate3, Duration3, EMI3,
			TotalInterest3, PrincipalAmount4, InterestRate4, Duration4, EMI4,
			TotalInterest4;
	/**
	 * Shown by all four LoanNChanges methods whenever a principal, rate or duration string fails
	 * to parse.
	 */
	public AlertDialog DialogNumException;
	public AlertDialog DialogNumException1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loancomparison);
		// Created before any listener is attached, because the first calculation may run as soon
		// as a spinner reports its selection.
		numformat = NumberFormat.getInstance();

		Spinner Spinner1, Spinner2, Spinner3, Spinner4;

		// The title typeface is loaded from the app's assets folder; a missing file there makes
		// createFromAsset throw.
		Typeface font3 = Typeface
				.createFromAsset(getAssets(), "ANUDI.ttf");

		PrincipalAmount1 = (EditText) findViewById(R.id.principal_amount1);
		InterestRate1 = (EditText) findViewById(R.id.interest_rate1);
		Duration1 = (EditText) findViewById(R.id.duration1);
		EMI1 = (EditText) findViewById(R.id.lc_emi1);
		TotalInterest1 = (EditText) findViewById(R.id.lc_totalinterest1);

		PrincipalAmount2 = (EditText) findViewById(R.id.principal_amount2);
		InterestRate2 = (EditText) findViewById(R.id.interest_rate2);
		Duration2 = (EditText) findViewById(R.id.duration2);
		EMI2 = (EditText) findViewById(R.id.lc_emi2);
		TotalInterest2 = (EditText) findViewById(R.id.lc_totalinterest2);

		PrincipalAmount3 = (EditText) findViewById(R.id.principal_amount3);
		InterestRate3 = (EditText) findViewById(R.id.interest_rate3);
		Duration3 = (EditText) findViewById(R.id.duration3);
		EMI3 = (EditText) findViewById(R.id.lc_emi3);
		TotalInterest3 = (EditText) findViewById(R.id.lc_totalinterest3);

		PrincipalAmount4 = (EditText) findViewById(R.id.principal_amount4);
		InterestRate4 = (EditText) findViewById(R.id.interest_rate4);
		Duration4 = (EditText) findViewById(R.id.duration4);
		EMI4 = (EditText) findViewById(R.id.lc_emi4);
		TotalInterest4 = (EditText) findViewById(R.id.lc_totalinterest4);

		// MULTIPLY tints each result field's background with light grey so the eight computed
		// fields look different from the inputs.
		EMI1.getBackground()
				.setColorFilter(
						getResources().getColor(R.color.grey_light_new),
						PorterDuff.Mode.MULTIPLY);

		EMI2.getBackground()
				.setColorFilter(
						getResources().getColor(R.color.grey_light_new),
						PorterDuff.Mode.MULTIPLY);

		EMI3.getBackground()
				.setColorFilter(
						getResources().getColor(R.color.grey_light_new),
						PorterDuff.Mode.MULTIPLY);

		EMI4.getBackground()
				.setColorFilter(
						getResources().getColor(R.color.grey_light_new),
						PorterDuff.Mode.MULTIPLY);

		TotalInterest1
				.getBackground()
				.setColorFilter(
						getResources().getColor(R.color.grey_light_new),
						PorterDuff.Mode.MULTIPLY);

		TotalInterest2
				.getBackground()
				.setColorFilter(
						getResources().getColor(R.color.grey_light_new),
						PorterDuff.Mode.MULTIPLY);

		TotalInterest3
				.getBackground()
				.setColorFilter(
						getResources().getColor(R.color.grey_light_new),
						PorterDuff.Mode.MULTIPLY);

		TotalInterest4
				.getBackground()
				.setColorFilter(
						getResources().getColor(R.color.grey_light_new),
						PorterDuff.Mode.MULTIPLY);

		// Built once and reused; show() on every parse failure reopens this same instance.
		DialogNumException = new AlertDialog.Builder(
				LoanComparison.this)
				.setTitle("Number Limit Exceeded.")
				.setMessage(
						"Enter the number less than the maximum integer limit 2,14,74,83,647 (2^31-1)")
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							DialogNumException.dismiss();
						}
						if (keyCode == KeyEvent.KEYCODE_POWER) {
							finish();
						}
						return true;
					}
				}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// OK only dismisses; the loan values that failed to parse have already fallen
					// back to zero in the calling method.
					public void onClick(DialogInterface dialog, int whichButton) {
						DialogNumException.dismiss();

					}
				}).create();

		// Built the same way as the first dialog but with its own message, and its handlers act on
		// this instance.
		DialogNumException1 = new AlertDialog.Builder(
				LoanComparison.this)
				.setTitle("Number Limit Exceeded.")
				.setMessage(
						"Total Income exceeded the maximum integer limit 2,14,74,83,647 (2^31-1)")
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							DialogNumException1.dismiss();
						}
						if (keyCode == KeyEvent.KEYCODE_POWER) {
							finish();
						}
						return true;
					}
				}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						DialogNumException1.dismiss();

					}
				}).create();

		TextView Title=(TextView)findViewById(R.id.loan_title);
		Title.setTypeface(font3);

		Spinner1 = (Spinner) findViewById(R.id.lcspinner1);
		// The duration-type choices come from the durationtype_array resource; the listener below
		// relies on position 0 being months and position 1 being years.
		ArrayAdapter<CharSequence> Adapter1 = MyArrayAdapter
				.createFromResource(this, R.array.durationtype_array,
						R.layout.spinner_style);
		Adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner1.setAdapter(Adapter1);
		// Starts the spinner on months, matching the null default of Duration_Type1.
		Spinner1.setSelection(0);
		Spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				// Only positions 0 and 1 change the unit; any other position keeps the previous
				// value.
				switch (position) {
				case 0:
					Duration_Type1 = "MONTHS";
					break;
				case 1:
					Duration_Type1 = "YEARS";
					break;
				default:
					break;
				}

				// Recomputes at once so switching units updates the shown EMI without any typing.
				Loan1Changes();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

		// Same wiring as the first spinner, for the second loan row.
		Spinner2 = (Spinner) findViewById(R.id.lcspinner2);
		ArrayAdapter<CharSequence> Adapter2 = MyArrayAdapter
				.createFromResource(this, R.array.durationtype_array,
						R.layout.spinner_style);
		Adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner2.setAdapter(Adapter2);
		Spinner2.setSelection(0);
		Spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				switch (position) {
				case 0:
					Duration_Type2 = "MONTHS";
					break;
				case 1:
					Duration_Type2 = "YEARS";
					break;
				default:
					break;
				}

				Loan2Changes();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

		// Same wiring as the first spinner, for the third loan row.
		Spinner3 = (Spinner) findViewById(R.id.lcspinner3);
		ArrayAdapter<CharSequence> Adapter3 = MyArrayAdapter
				.createFromResource(this, R.array.durationtype_array,
						R.layout.spinner_style);
		Adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner3.setAdapter(Adapter3);
		Spinner3.setSelection(0);
		Spinner3.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				switch (position) {
				case 0:
					Duration_Type3 = "MONTHS";
					break;
				case 1:
					Duration_Type3 = "YEARS";
					break;
				default:
					break;
				}

				Loan3Changes();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

		// Same wiring as the first spinner, for the fourth loan row.
		Spinner4 = (Spinner) findViewById(R.id.lcspinner4);
		ArrayAdapter<CharSequence> Adapter4 = MyArrayAdapter
				.createFromResource(this, R.array.durationtype_array,
						R.layout.spinner_style);
		Adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner4.setAdapter(Adapter4);
		Spinner4.setSelection(0);
		Spinner4.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				switch (position) {
				case 0:
					Duration_Type4 = "MONTHS";
					break;
				case 1:
					Duration_Type4 = "YEARS";
					break;
				default:
					break;
				}

				Loan4Changes();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});

		// Each keystroke in any of a row's three inputs recomputes that whole row; the other rows
		// are not touched.
		PrincipalAmount1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Loan1Changes();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		InterestRate1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Loan1Changes();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		Duration1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Loan1Changes();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Watchers for the second row's inputs, each calling Loan2Changes.
		PrincipalAmount2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Loan2Changes();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		InterestRate2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Loan2Changes();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		Duration2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Loan2Changes();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Watchers for the third row's inputs, each calling Loan3Changes.
		PrincipalAmount3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Loan3Changes();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		InterestRate3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Loan3Changes();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		Duration3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Loan3Changes();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Watchers for the fourth row's inputs, each calling Loan4Changes.
		PrincipalAmount4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Loan4Changes();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		InterestRate4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Loan4Changes();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		Duration4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Loan4Changes();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The ad layout is inflated on its own and added over the main layout with full-size
		// parameters, not nested inside it.
		View mainscreen = getLayoutInflater().inflate(R.layout.admob, null,false);

		addContentView(mainscreen,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

		// The banner view is created in code; its unit id comes from a string resource and it uses
		// the standard banner size.
		mAdView = new AdView(this);
		mAdView.setAdUnitId(getResources().getString(
				R.string.ad_unit_id));
		mAdView.setAdSize(AdSize.BANNER);

		// Looked up only after addContentView, so views from the inflated ad layout are already in
		// the window when it is searched.
		LinearLayout layout = (LinearLayout) findViewById(R.id.adslinearlayout);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(mAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();

		// Exit gets id Menu.FIRST and Home gets Menu.NONE; onOptionsItemSelected tells them apart
		// only by these ids.
		menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, "Exit").setIcon(
				R.drawable.exit);

		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Home").setIcon(
				R.drawable.home);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {

		// Home: closes this screen, then opens MainScreen as a new activity.
		case Menu.NONE:
			finish();
			Intent StartNewIntent = new Intent(this, MainScreen.class);
			startActivity(StartNewIntent);
			break;

		// Exit: only closes this screen.
		case Menu.FIRST:
			finish();
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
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
	 * Rebuilds loan 1 from the text in its inputs and refreshes both results. Each input is reset
	 * to zero, then parsed; empty text stays zero, and a string that fails to parse shows the
	 * dialog and also leaves zero. Any zero input makes both results show 0.
	 */
	public void Loan1Changes() {
		principalamount1 = 0;
		// matches("") is true only for an empty string, so text made only of spaces still goes to
		// the parser.
		if (PrincipalAmount1.getText().toString().matches(""))
			principalamount1 = 0;
		else {
			try {
				// Long.parseLong rejects decimals and separators, so "1,00,000" or "1000.50" fails
				// here and the principal stays zero.
				principalamount1 = Long.parseLong(PrincipalAmount1.getText()
						.toString());
			} catch (NumberFormatException nfe) {
				DialogNumException.show();
			}
		}
		interestrate1 = 0.0;
		if (InterestRate1.getText().toString().matches(""))
			interestrate1 = 0.0;
		else {
			try {
				// The rate may have a fraction, for example "8.5".
				interestrate1 = Double.parseDouble(InterestRate1.getText()
						.toString());
			} catch (NumberFormatException nfe) {
				DialogNumException.show();
			}
		}
		duration1 = 0;
		if (Duration1.getText().toString().matches(""))
			duration1 = 0;
		else {
			try {
				// Integer.parseInt limits the duration to int range; a longer digit string fails
				// and leaves zero.
				duration1 = Integer.parseInt(Duration1.getText().toString());
			} catch (NumberFormatException nfe) {
				DialogNumException.show();
			}
		}

		// With YEARS selected the count is turned into months, so 5 becomes 60; CalcEMI and
		// CalcInterest always take months.
		if (Duration_Type1 == "YEARS") {
			duration1 = 12 * duration1;
		}

		// Both helpers get the same three values, so EMI and total interest always describe the
		// same inputs.
		long EMI = CalcEMI(principalamount1, interestrate1, duration1);
		EMI1.setText(numformat.format(EMI));

		long Temp_Total_Interest = CalcInterest(principalamount1, interestrate1, duration1);
		TotalInterest1.setText(numformat.format(Temp_Total_Interest));
	}

	/**
	 * Same steps as Loan1Changes, using the second row's widgets and fields.
	 */
	public void Loan2Changes() {
		principalamount2 = 0;
		if (PrincipalAmount2.getText().toString().matches(""))
			principalamount2 = 0;
		else {
			try {
				principalamount2 = Long.parseLong(PrincipalAmount2.getText()
						.toString());
			} catch (NumberFormatException nfe) {
				DialogNumException.show();
			}
		}
		interestrate2 = 0.0;
		if (InterestRate2.getText().toString().matches(""))
			interestrate2 = 0.0;
		else {
			try {
				interestrate2 = Double.parseDouble(InterestRate2.getText()
						.toString());
			} catch (NumberFormatException nfe) {
				DialogNumException.show();
			}
		}
		duration2 = 0;
		if (Duration2.getText().toString().matches(""))
			duration2 = 0;
		else {
			try {
				duration2 = Integer.parseInt(Duration2.getText().toString());
			} catch (NumberFormatException nfe) {
				DialogNumException.show();
			}
		}

		if (Duration_Type2 == "YEARS") {
			duration2 = 12 * duration2;
		}

		long EMI = CalcEMI(principalamount2, interestrate2, duration2);
		EMI2.setText(numformat.format(EMI));

		long Temp_Total_Interest = CalcInterest(principalamount2, interestrate2, duration2);
		TotalInterest2.setText(numformat.format(Temp_Total_Interest));
	}

	/**
	 * Same steps as Loan1Changes, using the third row's widgets and fields.
	 */
	public void Loan3Changes() {
		principalamount3 = 0;
		if (PrincipalAmount3.getText().toString().matches(""))
			principalamount3 = 0;
		else {
			try {
				principalamount3 = Long.parseLong(PrincipalAmount3.getText()
						.toString());
			} catch (NumberFormatException nfe) {
				DialogNumException.show();
			}
		}
		interestrate3 = 0.0;
		if (InterestRate3.getText().toString().matches(""))
			interestrate3 = 0.0;
		else {
			try {
				interestrate3 = Double.parseDouble(InterestRate3.getText()
						.toString());
			} catch (NumberFormatException nfe) {
				DialogNumException.show();
			}
		}
		duration3 = 0;
		if (Duration3.getText().toString().matches(""))
			duration3 = 0;
		else {
			try {
				duration3 = Integer.parseInt(Duration3.getText().toString());
			} catch (NumberFormatException nfe) {
				DialogNumException.show();
			}
		}

		if (Duration_Type3 == "YEARS") {
			duration3 = 12 * duration3;
		}

		long EMI = CalcEMI(principalamount3, interestrate3, duration3);
		EMI3.setText(numformat.format(EMI));

		long Temp_Total_Interest = CalcInterest(principalamount3, interestrate3, duration3);
		TotalInterest3.setText(numformat.format(Temp_Total_Interest));
	}

	/**
	 * Same steps as Loan1Changes, using the fourth row's widgets and fields.
	 */
	public void Loan4Changes() {
		principalamount4 = 0;
		if (PrincipalAmount4.getText().toString().matches(""))
			principalamount4 = 0;
		else {
			try {
				principalamount4 = Long.parseLong(PrincipalAmount4.getText()
						.toString());
			} catch (NumberFormatException nfe) {
				DialogNumException.show();
			}
		}
		interestrate4 = 0.0;
		if (InterestRate4.getText().toString().matches(""))
			interestrate4 = 0.0;
		else {
			try {
				interestrate4 = Double.parseDouble(InterestRate4.getText()
						.toString());
			} catch (NumberFormatException nfe) {
				DialogNumException.show();
			}
		}
		duration4 = 0;
		if (Duration4.getText().toString().matches(""))
			duration4 = 0;
		else {
			try {
				duration4 = Integer.parseInt(Duration4.getText().toString());
			} catch (NumberFormatException nfe) {
				DialogNumException.show();
			}
		}

		if (Duration_Type4 == "YEARS") {
			duration4 = 12 * duration4;
		}

		long EMI = CalcEMI(principalamount4, interestrate4, duration4);
		EMI4.setText(numformat.format(EMI));

		long Temp_Total_Interest = CalcInterest(principalamount4, interestrate4, duration4);
		TotalInterest4.setText(numformat.format(Temp_Total_Interest));
	}

	/**
	 * Returns the monthly instalment, rounded to a whole unit, for a principal, an annual
	 * percentage rate and a duration in months, using the standard amortization formula
	 * P·r·(1+r)^n / ((1+r)^n − 1). Example: 100000 at 12 over 12 months gives r = 0.01, (1.01)^12
	 * ≈ 1.126825, EMI ≈ 100000 × 0.01 × 1.126825 / 0.126825 ≈ 8884.88, returned as 8885.
	 */
	public long CalcEMI(long principalamount, double interestrate, int duration){
		double Temp_EMI;
		long MyEMI=0;
		
		// A zero rate would make the denominator (1+r)^n − 1 equal zero, so any zero input returns
		// 0 before the division is reached.
		if(principalamount==0 || interestrate==0 || duration==0){
			return 0;
		}

		// Converts the annual percentage to a monthly fraction: 12 becomes 0.01.
		double Temp_Rate = interestrate / 12 / 100;
		double Temp_Rate1 = Math.pow(1 + Temp_Rate, duration);
		Temp_EMI = principalamount * Temp_Rate
				* Temp_Rate1 / (Temp_Rate1 - 1);
		// Clamps negative results to zero; for example a negative principal, or a negative
		// duration that makes (1+r)^n − 1 negative, ends up as 0 instead of a negative EMI.
		if (Temp_EMI < 0) {
			Temp_EMI = 0;
		}

		// Math.round rounds half up to the nearest whole unit, so 8884.88 becomes 8885.
		MyEMI = Math.round(Temp_EMI);
		return MyEMI;
	}
	
	/**
	 * Returns total interest over the loan, rounded: the months times the unrounded monthly EMI,
	 * minus the principal. It repeats CalcEMI's steps instead of calling it, so the instalment is
	 * not rounded before multiplying.
	 */
	public long CalcInterest(long principalamount, double interestrate, int duration){
		double Temp_EMI;

		// The same zero guard as CalcEMI, so a row with any zero input shows 0 for both results.
		if(principalamount==0 || interestrate==0 || duration==0){
			return 0;
		}

		double Temp_Rate = interestrate / 12 / 100;
		double Temp_Rate1 = Math.pow(1 + Temp_Rate, duration);
		Temp_EMI = principalamount * Temp_Rate
				* Temp_Rate1 / (Temp_Rate1 - 1);
		if (Temp_EMI < 0) {
			Temp_EMI = 0;
		}
		
		// Uses the unrounded EMI: in the 100000, 12, 12-month example, 12 × 8884.88 − 100000 ≈
		// 6618.55, while 12 × 8885 − 100000 would give 6620.
		double Temp_Total_Interest= duration * Temp_EMI - principalamount;
		// Stops a negative total from being shown when the computed payments come out below the
		// principal, for example after the EMI was clamped to zero.
		if(Temp_Total_Interest<0){
			Temp_Total_Interest=0;
		}
		
		// Rounded once at the end, so 6618.55 is shown as 6619.
		long Total_Interest = Math.round(Temp_Total_Interest);
		return Total_Interest;
	}
}
