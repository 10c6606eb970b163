/*
 * Runs a fixed-deposit payout calculator screen: the investment amount, annual rate and duration
 * fields and the two spinners all funnel into calculate(), which writes the per-period payout, the
 * total expected returns and the maturity date. calculate() stores its parsed inputs in the
 * instance fields, and updateMaturityDateField() reads durationMonths from them, so the maturity
 * date reflects the most recent calculate() run. menuState switches between idleState and
 * activeState to show or hide the first options-menu item. A Google Mobile Ads banner is loaded
 * once the ad container has been laid out, and Firebase Analytics records that the screen opened.
 */
package com.dravovik.loanemicalc.finance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.calculator.EmiDateCalculator;
import com.dravovik.loanemicalc.utility.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class PayoutFDCalc extends AppCompatActivity {

    
    /**
     * Parsed investment amount in whole units, reset to 0 at the start of every calculate() run.
     */
    public long investmentAmount;
    public double expectedRate;
    /**
     * durationMonths is always in months once calculate() has run (years are multiplied by 12);
     * payoutIntervalMonths is 1, 3, 6 or 12.
     */
    public int durationMonths,payoutIntervalMonths;
    /**
     * Both stay null until a spinner first reports a selection, so calculate() then treats the
     * duration as months and uses an interval of 1.
     */
    public String durationType,payoutFrequency;

    public int startDay, startMonth, startYear;
    public EditText durationField;
    public TextView payoutAmountText,expectedReturnsText,maturityDateText;

    /**
     * startCalendar holds the user-chosen start date; maturityCalendar is overwritten in place by
     * updateMaturityDateField() on every refresh.
     */
    public  Calendar startCalendar,maturityCalendar;

    public  AppCompatSpinner durationSpinner;
    public  AppCompatSpinner payoutFrequencySpinner;

    /**
     * Read by onCreateOptionsMenu(); each change is followed by invalidateOptionsMenu() so the
     * menu is rebuilt.
     */
    public  int menuState;
    public  final int idleState = 1;
    public final int activeState = 2;
    private FirebaseAnalytics firebaseAnalytics;
    public  DateFormat dateFormat;
    public EditText startDateField;
    public EditText investmentAmountField, expectedRateField;
    public  final String logTag = "PayoutFDCalc";
    public ScrollView scrollView;
    private AdView adView;
    private FrameLayout adContainer;
    /**
     * Both dialogs are built once in onCreate() and reused; calculate() only uses
     * limitExceededDialog.
     */
    public AlertDialog limitExceededDialog,totalIncomeLimitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.payoutfdcalc);
        scrollView = findViewById(R.id.PayoutFDCalcScrollView);

        // Initialization failures are caught and logged so the calculator screen still opens
        // without ads.
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {

                }
            });
        } catch (RuntimeException e) {
            Log.d(logTag, "RuntimeException Occurred");
        }

        // Initialize Firebase Analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The message text is fixed at build time and appends a limit figure to the localized
        // string.
        limitExceededDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyleNew)
                .setTitle(getString(R.string.number_limit_exceeded))
                .setMessage(getString(R.string.enter_number_within_limit) + " 2,14,74,83,647 (2^31-1)")
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Returning true consumes every key while the dialog is showing: Back
                    // dismisses it, Power closes the whole activity, and other keys do nothing.
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            limitExceededDialog.dismiss();
                        }
                        if (keyCode == KeyEvent.KEYCODE_POWER) {
                            finish();
                        }

                        return true;
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        limitExceededDialog.dismiss();

                    }
                }).create();

        // Set up the same way as limitExceededDialog, with its own message string.
        totalIncomeLimitDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyleNew)
                .setTitle(getString(R.string.number_limit_exceeded))
                .setMessage(getString(R.string.total_income_exceeded_limit) + " 2,14,74,83,647 (2^31-1)")
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            totalIncomeLimitDialog.dismiss();
                        }
                        if (keyCode == KeyEvent.KEYCODE_POWER) {
                            finish();
                        }

                        return true;
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        totalIncomeLimitDialog.dismiss();

                    }
                }).create();

        investmentAmountField = findViewById(R.id.investment_amount);
        expectedRateField = findViewById(R.id.expected_rate);
        durationField = findViewById(R.id.duration);
        payoutAmountText = findViewById(R.id.payout_amount);
        expectedReturnsText = findViewById(R.id.expected_returns);
        maturityDateText = findViewById(R.id.maturity_date);

        // Position 0 of the duration array maps to months and position 1 to years in the listener
        // below.
        durationSpinner = findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this,R.array.durationtype_array,R.layout.spinner_style
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(adapter);
        durationSpinner.setSelection(0);

        payoutFrequencySpinner = findViewById(R.id.payout_frequency_spinner);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
                this,R.array.payoutfrequency_array,R.layout.spinner_style_2
        );
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payoutFrequencySpinner.setAdapter(adapter2);
        payoutFrequencySpinner.setSelection(0);

        // Fixed to US medium style so dates look the same whatever the device locale.
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
        startCalendar = Calendar.getInstance();
        maturityCalendar = Calendar.getInstance();
        startDateField = findViewById(R.id.fd_start_date);
        // Starts idle so the first menu item is hidden until some input is entered.
        menuState = idleState;
        invalidateOptionsMenu();

        // Changing the start date only moves the dates; the payout figures do not depend on it, so
        // calculate() is not rerun.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                startCalendar.set(Calendar.YEAR, year);
                startCalendar.set(Calendar.MONTH, monthOfYear);
                startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateStartDateField();
                updateMaturityDateField();
            }

        };

        startDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Opens the picker preset to the current start date, so cancelling leaves
                // startCalendar unchanged.
                new DatePickerDialog(PayoutFDCalc.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK, dateSetListener, startCalendar
                        .get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        investmentAmountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recalculates on every keystroke, and also when setText is called from code, such
                // as in the focus handlers or in resetFields().
                calculate();
            }
        });
        investmentAmountField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        investmentAmountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving an empty field puts the "0" placeholder back, and entering a field that
                // holds exactly "0" clears it so typing starts fresh; both setText calls trigger
                // calculate().
                if (!hasFocus) {

                    if (investmentAmountField.getText().toString().equals("")) {
                        investmentAmountField.setText("0");
                    }
                } else {
                    if (investmentAmountField.getText().toString().equals("0")) {
                        investmentAmountField.setText("");
                    }
                }
            }
        });

        expectedRateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculate();
            }
        });
        expectedRateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Same placeholder handling as the amount field, but the rate field uses "0.00".
        expectedRateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (expectedRateField.getText().toString().equals("")) {
                        expectedRateField.setText("0.00");
                    }
                } else {
                    if (expectedRateField.getText().toString().equals("0.00")) {
                        expectedRateField.setText("");
                    }
                }
            }
        });

        durationField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculate();
            }
        });
        durationField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Same placeholder handling with "0" for the duration field.
        durationField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (durationField.getText().toString().equals("")) {
                        durationField.setText("0");
                    }
                } else {
                    if (durationField.getText().toString().equals("0")) {
                        durationField.setText("");
                    }
                }
            }
        });

        durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The positions must match the order of durationtype_array; any other position
                // leaves the previous durationType in place.
                switch(pos)
                {
                    case 0:
                        durationType="MONTHS";
                        break;
                    case 1:
                        durationType="YEARS";
                        break;
                }
                calculate();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        payoutFrequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The positions must match the order of payoutfrequency_array; MONTHLY, QUARTERLY,
                // HALFYEARLY and YEARLY are the values calculate() checks.
                switch(pos)
                {
                    case 0:
                        payoutFrequency="MONTHLY";
                        break;
                    case 1:
                        payoutFrequency="QUARTERLY";
                        break;
                    case 2:
                        payoutFrequency="HALFYEARLY";
                        break;
                    case 3:
                        payoutFrequency="YEARLY";
                        break;
                }
                calculate();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs after all listeners are attached, so its setText calls already trigger calculate(),
        // and it also sets the initial start date to today.
        resetFields();
        updateStartDateField();
        updateMaturityDateField();

        adContainer = findViewById(R.id.adView);
        // Posting defers loadBanner() until after layout, so createAdSize() can read the
        // container's real width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        logEvent("PayoutFDCalcOpened");

    }

    /**
     * Called again after each invalidateOptionsMenu(); the first item of menu_sip is hidden while
     * idle and shown while active.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_sip, menu);

        if (menuState == idleState) {
            menu.getItem(0).setVisible(false);
        } else {
            menu.getItem(0).setVisible(true);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly instead of passing through the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored here, and the switch decides what is returned.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            // The action-bar Up button behaves like Back; an IllegalStateException from
            // onBackPressed is logged and swallowed.
            case android.R.id.home:
                try {
                    onBackPressed();
                } catch (IllegalStateException ex) {
                    Log.d(logTag, "java.lang.IllegalStateException on onBackPressed");

                }
                break;

            // Clears every input and output and sets the start date back to today.
            case R.id.menu_item_refresh:
                resetFields();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;

    }

    /**
     * Parses the three fields, converts duration and frequency to months, and chooses one of three
     * outcomes: all inputs non-zero computes the results, all zero is the idle state, and anything
     * else is active but shows zeros.
     */
    @SuppressLint("RestrictedApi")
    public void calculate()
    {
        // Reset first so that a failed parse leaves 0 rather than the previous value.
        investmentAmount=0;
        if ((investmentAmountField.getText().toString().matches(""))) {
            investmentAmount=0;
        } else {
            try
            {
                // Text that cannot be parsed as a long, whether too large or not a number, shows
                // the limit dialog and keeps the amount at 0.
                investmentAmount = Long.parseLong(investmentAmountField.getText().toString())  ;
            }
            catch (NumberFormatException e)
            {
                // Called on every failing keystroke; show() on a dialog that is already showing
                // does not open a second copy.
                limitExceededDialog.show();
            }
        }

        // The rate is a percentage per year, such as 7.5; unparseable text also shows the limit
        // dialog and leaves it at 0.
        expectedRate=0;
        if ((expectedRateField.getText().toString().matches(""))) {
            expectedRate=0;
        } else {
            try
            {
                expectedRate = Double.parseDouble(expectedRateField.getText().toString());
            }
            catch (NumberFormatException e)
            {
                limitExceededDialog.show();
            }
        }

        // Parsed as an int, so values above the int range go to the catch block and stay 0.
        durationMonths=0;
        if ((durationField.getText().toString().matches(""))) {
                durationMonths=0;
        }
        else {
            try
            {
                durationMonths = Integer.parseInt(durationField.getText().toString());
            }
            catch (NumberFormatException e)
            {
                limitExceededDialog.show();
            }
        }

        // Conversion happens after parsing, so 2 years becomes 24 months before any interval
        // arithmetic.
        if(durationType=="YEARS")
            durationMonths *= 12;

        // Any value other than the three named frequencies, including null, gives an interval of 1
        // month.
        if(payoutFrequency!="MONTHLY") {
            if(payoutFrequency=="QUARTERLY")
                payoutIntervalMonths= 3;
            else if (payoutFrequency=="HALFYEARLY")
                payoutIntervalMonths = 6;
            else if (payoutFrequency=="YEARLY")
                payoutIntervalMonths = 12;
            else
                payoutIntervalMonths = 1;
        }
        else
            payoutIntervalMonths=1;

        // Outputs are recomputed only when all three inputs are non-zero. Otherwise they go back
        // to 0, as after reset.
        if(!(investmentAmount==0 || expectedRate==0.0 || durationMonths==0)) {

            // Entering a result turns on the first menu item.
            menuState = activeState;
            invalidateOptionsMenu();

            Log.d(logTag, "investmentamount=" + investmentAmount + " expectedrate=" + expectedRate + " durationinmonths=" + durationMonths+" payoutfrequency="+ payoutIntervalMonths);

            // A duration shorter than one payout period yields no periodic payout
            boolean payoutAmountZero=false;
            // In this case the interval drops to 1 month, so the returns below become plain
            // monthly interest times durationMonths; for example 100000 at 7.5% for 2 months
            // quarterly shows a payout of 0 and returns of 2 × 625 = 1250.
            if((durationMonths<12&&payoutFrequency=="YEARLY")||(durationMonths<6&&payoutFrequency=="HALFYEARLY")||(durationMonths<3&&payoutFrequency=="QUARTERLY")) {
                payoutAmountZero = true;
                payoutIntervalMonths = 1;
            }


            // The annual rate as a fraction (7.5 becomes 0.075). The
            // share of the year comes from payoutIntervalMonths/12 on the next line.
            double annualRate = expectedRate/100.0;
            // Simple interest for one interval, with no compounding: 100000 at 7.5% quarterly
            // gives 100000 × 0.075 × 0.25 = 1875.
            double interestAmount = investmentAmount*annualRate*(payoutIntervalMonths/12.0);

            long roundedInterestAmount = Math.round(interestAmount);

            // Integer division drops any partial period; 14 months quarterly gives 4 payouts.
            int totalPayouts = durationMonths/payoutIntervalMonths;

            NumberFormat nf;
            // Uses Indian digit grouping (en-IN) when the device country is IN or its time zone is
            // named India Standard Time, and otherwise the default locale's format.
            if (Locale.getDefault().getCountry().equals("IN") || TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time"))
            {
                nf = NumberFormat.getInstance(new Locale("en", "IN"));
            }
            else
                nf = NumberFormat.getInstance();
            // Months left over after the last full payout period
            int extraPayoutMonths=0;
            // The checks use strict greater-than, so a duration of exactly one interval leaves no
            // extra months, and a duration shorter than one interval was already converted to
            // monthly above.
            if(payoutFrequency=="YEARLY"&&durationMonths>12) {
                if(durationMonths%12!=0)
                    extraPayoutMonths = durationMonths%12;
            }
            else if(payoutFrequency=="HALFYEARLY"&&durationMonths>6) {
                if(durationMonths%6!=0)
                    extraPayoutMonths = durationMonths%6;
            }
            else if(payoutFrequency=="QUARTERLY"&&durationMonths>3) {
                if(durationMonths%3!=0)
                    extraPayoutMonths = durationMonths%3;
            }
            // Leftover months earn simple monthly interest: 14 months quarterly on 100000 at 7.5%
            // leaves 2 months, so round(2 × 625) = 1250.
            long extraPayoutAmount = Math.round(extraPayoutMonths*(investmentAmount*annualRate/12.0));
            
            // Shows 0 when the duration is shorter than one payout period, even though
            // roundedInterestAmount then holds a monthly figure.
            if(payoutAmountZero)
                payoutAmountText.setText(nf.format(0));
            else
                payoutAmountText.setText(nf.format(roundedInterestAmount));
            // Each payout is rounded before it is multiplied, so the total is built from rounded
            // amounts: 1875 × 4 + 1250 = 8750 in the 14-month example.
            expectedReturnsText.setText(nf.format(roundedInterestAmount*totalPayouts+extraPayoutAmount));

            // Refreshes both dates so the maturity date follows the new durationMonths.
            updateStartDateField();
            updateMaturityDateField();
        } else if (investmentAmount==0 && expectedRate==0.0 && durationMonths==0) {
            menuState = idleState;
            invalidateOptionsMenu();
            payoutAmountText.setText("0");
            expectedReturnsText.setText("0");
            updateMaturityDateField();
        } else {
            // Partial input still counts as active so the first menu item stays available, but the
            // outputs show 0; the maturity date still follows whatever duration was parsed.
            menuState = activeState;
            invalidateOptionsMenu();
            payoutAmountText.setText("0");
            expectedReturnsText.setText("0");
            updateMaturityDateField();
        }
    }

    /**
     * Each setText triggers calculate(), and the spinner selections may fire their listeners too,
     * so the computed fields settle back to zeros.
     */
    void resetFields() {
        investmentAmountField.setText("0");
        expectedRateField.setText("0.00");
        durationField.setText("0");
        payoutAmountText.setText("0");
        expectedReturnsText.setText("0");
        durationSpinner.setSelection(0);
        payoutFrequencySpinner.setSelection(0);
        // Clearing focus matters, because focus handlers would otherwise blank a "0" the moment
        // the field gained focus.
        investmentAmountField.clearFocus();
        expectedRateField.clearFocus();
        durationField.clearFocus();
        payoutAmountText.clearFocus();
        expectedReturnsText.clearFocus();

        // A fresh instance sets the start date back to the current date and time rather than
        // keeping the date picked earlier.
        startCalendar = Calendar.getInstance();
        updateStartDateField();
        updateMaturityDateField();
    }

    /**
     * Formats startCalendar with the shared US medium date format into the start-date field.
     */
    private void updateStartDateField()
    {
        startDateField.setText(dateFormat.format(startCalendar.getTime()));
    }

    /**
     * Relies on durationMonths set by the most recent calculate(), so callers that change the
     * start date see the maturity date for the current duration.
     */
    private void updateMaturityDateField()
    {
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        startMonth = startCalendar.get(Calendar.MONTH);
        startYear = startCalendar.get(Calendar.YEAR);




        // A zero duration makes the maturity date equal to the start date.
        if(durationMonths!=0) {
            // EmiDateCalculator is given durationMonths + 1 together with the start day,
            // zero-based month and year, and its endYear, endMonth and endDay are copied into
            // maturityCalendar.
            EmiDateCalculator maturityCalculator = new EmiDateCalculator(durationMonths + 1, startDay, startMonth, startYear);
            maturityCalculator.calculate();
            maturityCalendar.set(Calendar.YEAR, maturityCalculator.endYear);
            maturityCalendar.set(Calendar.MONTH, maturityCalculator.endMonth);
            maturityCalendar.set(Calendar.DAY_OF_MONTH, maturityCalculator.endDay);
        }
        else {
            // The fields are set one by one on the shared maturityCalendar; it keeps its own
            // time-of-day values from when it was created.
            maturityCalendar.set(Calendar.YEAR, startYear);
            maturityCalendar.set(Calendar.MONTH, startMonth);
            maturityCalendar.set(Calendar.DAY_OF_MONTH, startDay);
        }



        // Uses the same US medium format as the start date.
        maturityDateText.setText(dateFormat.format(maturityCalendar.getTime()));


    }

    /**
     * Returns an anchored adaptive banner size for the current orientation, with the width in
     * density-independent pixels.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The container's own width is preferred; before layout it is 0, so the screen width is
        // used instead.
        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = widthPixels;
        }

        // Pixels are converted to dp: 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a new AdView on every call, places it as the only child of adContainer, sizes it and
     * requests an ad; an IllegalStateException anywhere in this chain is logged and no banner
     * appears.
     */
    private void loadBanner() {

        try {
            adView = new AdView(this);
            // The unit id string depends on AdSettings.adNetwork; for any other value no unit id
            // is set before loading.
            if(AdSettings.adNetwork == AdSettings.AdNetwork.GOOGLE)
            {
                String adUnitId = getString(R.string.ad_unit_id);
                adView.setAdUnitId(adUnitId);
            }
            else if(AdSettings.adNetwork == AdSettings.AdNetwork.AMAZON) {
                String adUnitId = getString(R.string.ad_unit_id_amazon);
                adView.setAdUnitId(adUnitId);
            }
            // Clears any previous banner so that only one AdView stays in the container.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            // Since we're loading the banner based on the adContainerView size, we need
            // to wait until this view is laid out before we can get the width.

            final AdSize adSize = createAdSize();
            // The size must be set before loadAd().
            adView.setAdSize(adSize);
            final float density = getResources().getDisplayMetrics().density;

            // Start loading the ad in the background.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // Each callback replaces the scroll view's layout params, so it always fills the width
            // and wraps its content.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    // On failure the banner is hidden and the bottom margin goes back to 0, so the
                    // scroll view uses the full height.
                    adView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0 , 0 , 0);
                    scrollView.setLayoutParams(layoutParams);

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                    // The margin is one dp more than the banner height, rounded to pixels: a 50 dp
                    // banner at density 2.75 gives (51 × 2.75 + 0.5) = 140 px, so the content is
                    // not hidden behind the ad.
                    int adHeight = (int) ((adSize.getHeight() + 1) * density + 0.5f);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0 , 0 , adHeight);
                    scrollView.setLayoutParams(layoutParams);
                }
            });


        }
        catch (IllegalStateException ex) {
            // Errors are logged only, and the calculator keeps working without a banner.
            Log.e(logTag, "java.lang.IllegalStateException occurred in loadBanner");

        }


    }

    /**
     * Logs the named event with an empty parameter bundle; firebaseAnalytics is set in onCreate(),
     * so calls must come after that point.
     */
    public void logEvent(String eventName) {
        Bundle analyticsBundle = new Bundle();
        firebaseAnalytics.logEvent(eventName, analyticsBundle);
    }


}
