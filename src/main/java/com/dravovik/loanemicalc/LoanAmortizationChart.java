/*
 * Builds a month-by-month repayment table for a loan whose principal, annual rate, term in months
 * and unit label arrive as Intent extras. onCreate computes the EMI once and rounds it. It then
 * adds one row per month with the instalment number, EMI, principal part, interest part and
 * remaining balance. The email button hands the loan inputs to EmailChart, and a banner ad is
 * added below the table.
 */
package com.dravovik.loanemicalc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;

public class LoanAmortizationChart extends Activity {
	public Button	Help, About, MoreApps, SavedRecords, NewRecordButton, QuickEMICalcButton;
	/**
	 * These loan inputs are read from the starting Intent. duration is the term in months, and EMI
	 * holds the rounded instalment shown in every row.
	 */
	public long	principalamount, EMI;
	public int	duration;
	public double	interestrate;
	public String	Duration_Type;
	public Typeface	font;
	private AdView	mAdView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amortizationchart);

		TableLayout AmortizationChart = (TableLayout) findViewById(R.id.amortizationchart);
		AmortizationChart.setGravity(Gravity.CENTER);

		TextView ChartPrincipalAmount = (TextView) findViewById(R.id.chart_principal_value);
		TextView ChartInterestRate = (TextView) findViewById(R.id.chart_interestrate_value);
		TextView ChartTenure = (TextView) findViewById(R.id.chart_tenure_value);
		TextView ChartTitle = (TextView) findViewById(R.id.chart_title);
		Button ChartEmailButton = (Button) findViewById(R.id.chart_emailchart);

		Typeface font = Typeface.createFromAsset(getAssets(), "ANUDI.ttf");

		ChartTitle.setTypeface(font);

		Intent intent = getIntent();

		// A missing numeric extra gives 0, but Duration_Type must be present. A null from
		// getStringExtra makes the equals call below throw.
		principalamount = (intent.getLongExtra("principalamount", 0));
		interestrate = (intent.getDoubleExtra("interestrate", 0));
		duration = intent.getIntExtra("duration", 0);
		Duration_Type = intent.getStringExtra("Duration_Type");

		// The month count is converted back to years only for the tenure label, while all
		// calculation uses months. For example, 36 months with YEARS shows 3 YEARS.
		int duration1 = duration;

		if (Duration_Type.equals("YEARS"))
			duration1 = duration / 12;

		// The summary shows the raw principal without digit grouping, unlike the table cells.
		ChartPrincipalAmount.setText(Long.toString(principalamount));
		ChartInterestRate.setText(Double.toString(interestrate) + " %");
		ChartTenure.setText(Integer.toString(duration1) + " " + Duration_Type);

		double Temp_Rate = interestrate / 12 / 100;
		double Temp_Rate1 = Math.pow((1 + Temp_Rate), duration);

		// EMI = P × r × (1+r)^n / ((1+r)^n − 1). For example, 100,000 at 12% for 12 months: r =
		// 0.01 and (1.01)^12 ≈ 1.126825. That gives EMI ≈ 1126.825 / 0.126825 ≈ 8,884.88, which
		// rounds to 8,885. At a rate of 0 the EMI is the principal divided by the months.
		double Temp_EMI = Temp_Rate == 0 ? (double) principalamount / duration
				: (principalamount * Temp_Rate * (Temp_Rate1) / (Temp_Rate1 - 1));

		if (Temp_EMI < 0) {
			Temp_EMI = 0;
		}

		double Temp_Total_Interest = ((Temp_EMI * duration) - principalamount);

		// The rounded EMI is shown in every row, while the balance formula below uses the
		// unrounded Temp_EMI.
		EMI = Math.round(Temp_EMI);

		Temp_Rate = interestrate / 12 / 100;

		double TempOutstandingPrincipal;

		double TempMonthlyPrincipal;

		// This is seeded with the principal so that month 1's principal part is P minus the first
		// balance.
		double PrevOutstandingPrincipal = principalamount;

		int AmortizationDay = 1;

		TextView MonthText1 = new TextView(this);
		TextView EMIText1 = new TextView(this);
		TextView OutstandingBalText1 = new TextView(this);
		TextView MonthlyPrincipal1 = new TextView(this);
		TextView MonthlyInterest1 = new TextView(this);

		// Header cells get no layout parameters or background, unlike the data cells below.
		TableRow tr1 = new TableRow(this);
		// Header of the amortization chart

		MonthText1.setText(Html.fromHtml("Installment<br>No"));
		tr1.addView(MonthText1);

		EMIText1.setText(Html.fromHtml("EMI"));
		tr1.addView(EMIText1);

		MonthlyPrincipal1.setText(Html.fromHtml("Monthly<br>Principal Paid"));
		tr1.addView(MonthlyPrincipal1);

		MonthlyInterest1.setText(Html.fromHtml("Monthly<br>Interest Paid"));
		tr1.addView(MonthlyInterest1);

		OutstandingBalText1.setText(Html.fromHtml("Outstanding<br>Balance"));
		tr1.addView(OutstandingBalText1);

		AmortizationChart.addView(tr1);

		// Digit grouping follows the default locale, e.g. 100,000 in a US English locale.
		NumberFormat n = NumberFormat.getInstance();

		// Adds one row per month; a term of 0 produces only the header.
		for (int j = 1; j <= duration; j++) {

			TableRow tr = new TableRow(this);

			ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			tr.setLayoutParams(viewparams);
			tr.setGravity(Gravity.CENTER);

			// One LayoutParams object with 1-pixel margins is shared by all five cells of the row.
			TableRow.LayoutParams llp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			llp.setMargins(1, 1, 1, 1);

			TextView MonthText = new TextView(this);
			TextView EMIText = new TextView(this);
			TextView MonthlyPrincipal = new TextView(this);
			TextView MonthlyInterest = new TextView(this);
			TextView OutstandingBalText = new TextView(this);

			MonthText.setText(Integer.toString(AmortizationDay));
			AmortizationDay++;
			MonthText.setLayoutParams(llp);
			MonthText.setBackgroundColor(Color.BLACK);
			llp.setMargins(1, 1, 1, 1);
			tr.addView(MonthText);

			EMIText.setText(n.format(EMI));
			EMIText.setLayoutParams(llp);
			EMIText.setBackgroundColor(Color.BLACK);
			tr.addView(EMIText);

			// Temp_Rate1 now holds (1+r)^j for this month. The whole-term value is no longer
			// needed once the EMI is known.
			Temp_Rate1 = Math.pow((1 + Temp_Rate), j);

			// The balance after j payments uses the closed form P(1+r)^j − ((1+r)^j − 1) × EMI /
			// r, so rounding does not build up month to month. In month 1 of the example this is
			// 101,000 − 8,884.88 = 92,115.12. At a rate of 0 it is P − j × EMI.
			TempOutstandingPrincipal = Temp_Rate == 0 ? principalamount - j * Temp_EMI
					: principalamount * Temp_Rate1 - (Temp_Rate1 - 1) * Temp_EMI / Temp_Rate;

			// The principal repaid this month is the drop in balance. In month 1 of the example it
			// is 100,000 − 92,115.12 = 7,884.88, shown as 7,885.
			TempMonthlyPrincipal = (PrevOutstandingPrincipal - TempOutstandingPrincipal);

			PrevOutstandingPrincipal = TempOutstandingPrincipal;

			long Temp2MonthlyPrincipal = Math.round(TempMonthlyPrincipal);
			// Interest is the rounded EMI minus the rounded principal part, so the two shown parts
			// always add up to the shown EMI. Month 1 gives 8,885 − 7,885 = 1,000.
			long Temp2MonthlyInterest = EMI - Temp2MonthlyPrincipal;

			long Temp2OutstandingPrincipal = Math.round(TempOutstandingPrincipal);

			MonthlyPrincipal.setText(n.format(Temp2MonthlyPrincipal));
			MonthlyPrincipal.setLayoutParams(llp);

			MonthlyPrincipal.setBackgroundColor(Color.BLACK);
			tr.addView(MonthlyPrincipal);

			MonthlyInterest.setText(n.format(Temp2MonthlyInterest));
			MonthlyInterest.setLayoutParams(llp);

			MonthlyInterest.setBackgroundColor(Color.BLACK);
			tr.addView(MonthlyInterest);

			OutstandingBalText.setText(n.format(Temp2OutstandingPrincipal));
			OutstandingBalText.setLayoutParams(llp);

			OutstandingBalText.setBackgroundColor(Color.BLACK);
			tr.addView(OutstandingBalText);

			AmortizationChart.addView(tr);

		}

		ChartEmailButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent StartNewIntent = new Intent(LoanAmortizationChart.this, EmailChart.class);

				// EmailChart gets the loan inputs under keys with a 1 suffix. The term is passed
				// in months, and the three date extras are passed as 0.
				StartNewIntent.putExtra("principalamount1", principalamount);
				StartNewIntent.putExtra("interestrate1", interestrate);
				StartNewIntent.putExtra("duration1", duration);
				StartNewIntent.putExtra("DayOfMonth1", 0);
				StartNewIntent.putExtra("TempStartMonth1", 0);
				StartNewIntent.putExtra("StartYear1", 0);

				startActivity(StartNewIntent);

			}
		});

		// The ad layout is added over the screen as a second content view, and the AdView goes
		// into its adslinearlayout container.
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
	 * Back finishes this activity and consumes the key.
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

		// The menu is cleared first because this runs before each display of the menu; otherwise
		// the items would be added again each time.
		menu.clear();

		menu.add(Menu.NONE, 1, 1, "Exit").setIcon(R.drawable.exit);

		menu.add(Menu.NONE, 0, 0, "Home").setIcon(R.drawable.home);

		return super.onPrepareOptionsMenu(menu);

	}

	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

			case 1:

				finish();
				break;

			// Home finishes the chart and starts MainScreen.
			case 0:
				finish();
				Intent StartNewIntent = new Intent(LoanAmortizationChart.this, MainScreen.class);
				startActivity(StartNewIntent);
				break;

		}

		return true;

	}

	@Override
	protected void onDestroy() {
		// The AdView is released before the activity goes away. It is null only if onCreate
		// stopped before creating it.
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

}
