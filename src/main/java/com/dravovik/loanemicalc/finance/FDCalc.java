/*
 * Screen that computes a fixed deposit's maturity amount, interest earned and maturity date from a
 * principal, an annual rate, a duration and a compounding frequency. onCreate wires the fields,
 * spinners and date picker so that every edit or selection calls calculate(). calculate() parses
 * the inputs and converts the duration to months. When amount, rate and duration are all non-zero,
 * it applies P(1+r/n)^(n*t) and refreshes the dates through updateMaturityDate. The shared
 * optionsState field, set by calculate, decides in onCreateOptionsMenu whether the refresh item
 * shows. A banner ad loads after layout and shifts the scroll view's bottom margin to match.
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
import android.view.ViewGroup;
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
import androidx.cardview.widget.CardView;

import com.dravovik.loanemicalc.calculator.EmiDateCalculator;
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

public class FDCalc extends AppCompatActivity {

    public EditText investmentAmountField;
    public EditText expectedRateField;
    public EditText durationField;
    public TextView maturityAmountView;
    public TextView expectedReturnsView;
    public TextView maturityDateView;
    public AppCompatSpinner durationTypeSpinner;
    public AppCompatSpinner compoundingFrequencySpinner;
    public EditText startDateField;

    /**
     * Parsed principal, held as a long. calculate() zeroes it at the start of every call.
     */
    public long investmentAmount;
    public double expectedRate;
    /**
     * Holds months once calculate() has run, because a years entry is multiplied by 12 there.
     * updateMaturityDate reads it, so dates must be refreshed after that conversion.
     */
    public int durationMonths;
    /**
     * Compounding periods per year: 4, 2 or 1, derived from compoundingFrequencyType in
     * calculate().
     */
    public int compoundingFrequency;
    /**
     * Null until the spinner listener first runs. calculate() compares it by reference with
     * literals, which matches because only string literals are assigned to it. Null is treated as
     * months.
     */
    public String durationType;
    public String compoundingFrequencyType;
    public AlertDialog amountLimitDialog;
    public AlertDialog incomeLimitDialog;
    public ScrollView scrollView;
    public int optionsState; // 1 -> first menu item hidden, 2 -> shown.
    /**
     * calculate() sets stateEmpty only when amount, rate and duration are all zero. Any other
     * input sets stateFilled.
     */
    public final int stateEmpty =1;
    public final int stateFilled =2;

    /**
     * Medium US-style format, used for both the start and maturity displays whatever the device
     * locale.
     */
    public DateFormat dateFormat;

    /**
     * Today's date by default and replaced with today on reset. Its day, month and year feed the
     * maturity calculation.
     */
    public Calendar startDate;
    public Calendar maturityDate;

    /**
     * Copied from startDate by updateMaturityDate just before each use.
     */
    public int startDay;
    public int startMonth;
    public int startYear;

    private FirebaseAnalytics firebaseAnalytics;
    private AdView adView;
    private FrameLayout adContainer;
    public final String logTag = "FDCalc";

    /**
     * Converts the container width from pixels to dp for an anchored adaptive banner, falling back
     * to the screen width while the container is still unmeasured (width 0). E.g. 1080 px at
     * density 2.75 gives (int)392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = (int) widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a new AdView with the unit id chosen by AdSettings.adNetwork, makes it the
     * container's only child and starts a load. The listener then sets the scroll view's bottom
     * margin so content isn't covered by a loaded banner, or drops the margin if loading fails.
     */
    private void loadBanner() {
        try {
            adView = new AdView(this);

            if (com.dravovik.loanemicalc.utility.AdSettings.adNetwork == com.dravovik.loanemicalc.utility.AdSettings.AdNetwork.GOOGLE)
            {
                adView.setAdUnitId(getString(com.dravovik.loanemicalc.R.string.ad_unit_id));
            }else if (com.dravovik.loanemicalc.utility.AdSettings.adNetwork == com.dravovik.loanemicalc.utility.AdSettings.AdNetwork.AMAZON)
            {
                adView.setAdUnitId(getString(com.dravovik.loanemicalc.R.string.ad_unit_id_amazon));
            }
            // Clearing old children first keeps a single banner if this runs again.
            adContainer.removeAllViews();
            adContainer.addView(adView);

            // Create an ad request.
            final AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            final float density = getResources().getDisplayMetrics().density;
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    adView.setVisibility(View.GONE);
                    // Create a layout parameter for the ScrollView without a bottom margin
                    int adPixelSet = 0;
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    relativeParams.setMargins(0, 0, 0, adPixelSet);
                    scrollView.setLayoutParams(relativeParams);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                    // Convert the banner height to pixels
                    int adPixel = (int) ((adSize.getHeight()+1)*density + 0.5f);
                    // Create a layout parameter for the ScrollView
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    relativeParams.setMargins(0, 0, 0, adPixel);
                    scrollView.setLayoutParams(relativeParams);
                }
            });
        } catch (IllegalStateException e) {
            // An IllegalStateException while setting up the banner is only logged, so the screen
            // stays usable without an ad.
            Log.e(logTag, "java.lang.IllegalStateException occurred in loadBanner");
        }
    }

    private void updateStartDateField() {
        startDateField.setText(dateFormat.format(startDate.getTime()));
    }

    /**
     * With zero months the maturity date equals the start date. Otherwise EmiDateCalculator is
     * given durationMonths+1 with the start day, month and year, and its end fields are copied
     * into maturityDate. Only year, month and day are set, and the result is written to
     * maturityDateView.
     */
    private void updateMaturityDate() {
        startDay = startDate.get(Calendar.DAY_OF_MONTH);
        startMonth = startDate.get(Calendar.MONTH);
        startYear = startDate.get(Calendar.YEAR);

        if (durationMonths == 0){
            maturityDate.set(Calendar.YEAR, startYear);
            maturityDate.set(Calendar.MONTH, startMonth);
            maturityDate.set(Calendar.DAY_OF_MONTH, startDay);
        } else{
            EmiDateCalculator maturityCalculator = new EmiDateCalculator(durationMonths+1, startDay, startMonth, startYear);
            maturityCalculator.calculate();

            maturityDate.set(Calendar.YEAR, maturityCalculator.endYear);
            maturityDate.set(Calendar.MONTH, maturityCalculator.endMonth);
            maturityDate.set(Calendar.DAY_OF_MONTH, maturityCalculator.endDay);
        }
        maturityDateView.setText(dateFormat.format(maturityDate.getTime()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dravovik.loanemicalc.R.layout.fdcalc);

        scrollView = findViewById(com.dravovik.loanemicalc.R.id.FDCalcScrollView);

        // A RuntimeException from SDK initialisation is logged and onCreate carries on.
        try {
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } catch (RuntimeException e) {
            Log.d(logTag, "RuntimeException Occurred");
        }
        //Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Shown by calculate() when any of the three input fields fails to parse, not only the
        // amount field.
        amountLimitDialog = new AlertDialog.Builder(this, com.dravovik.loanemicalc.R.style.AppCompatAlertDialogStyleNew)
                .setTitle(this.getString(com.dravovik.loanemicalc.R.string.number_limit_exceeded))
                .setMessage(this.getString(com.dravovik.loanemicalc.R.string.enter_number_within_limit)+" 2,14,74,83,647 (2^31-1)")
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            amountLimitDialog.dismiss();
                        }
                        if (keyCode == KeyEvent.KEYCODE_POWER) {
                            finish();
                        }
                        return true;
                    }
                })
                .setPositiveButton(this.getString(com.dravovik.loanemicalc.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        amountLimitDialog.dismiss();
                    } })
                .create();

        // Built the same way as amountLimitDialog, differing only in its message.
        incomeLimitDialog = new AlertDialog.Builder(this, com.dravovik.loanemicalc.R.style.AppCompatAlertDialogStyleNew)
                .setTitle(this.getString(com.dravovik.loanemicalc.R.string.number_limit_exceeded))
                .setMessage(this.getString(com.dravovik.loanemicalc.R.string.total_income_exceeded_limit)+" 2,14,74,83,647 (2^31-1)")
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            incomeLimitDialog.dismiss();
                        }
                        if (keyCode == KeyEvent.KEYCODE_POWER) {
                            finish();
                        }
                        return true;
                    }
                })
                .setPositiveButton(this.getString(com.dravovik.loanemicalc.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        incomeLimitDialog.dismiss();
                    } })
                .create();

        investmentAmountField = findViewById(com.dravovik.loanemicalc.R.id.investment_amount);
        expectedRateField = findViewById(com.dravovik.loanemicalc.R.id.expected_rate);
        durationField = findViewById(com.dravovik.loanemicalc.R.id.duration);
        maturityAmountView = findViewById(com.dravovik.loanemicalc.R.id.maturity_amount);
        expectedReturnsView = findViewById(com.dravovik.loanemicalc.R.id.expected_returns);
        maturityDateView = findViewById(com.dravovik.loanemicalc.R.id.maturity_date);

        durationTypeSpinner = findViewById(com.dravovik.loanemicalc.R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                com.dravovik.loanemicalc.R.array.durationtype_array,
                com.dravovik.loanemicalc.R.layout.spinner_style);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationTypeSpinner.setAdapter(adapter);
        // Position 0 is months.
        durationTypeSpinner.setSelection(0);

        compoundingFrequencySpinner = findViewById(com.dravovik.loanemicalc.R.id.compounding_frequency_spinner);
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this,
                com.dravovik.loanemicalc.R.array.compoundingfrequency_array,
                com.dravovik.loanemicalc.R.layout.spinner_style);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        compoundingFrequencySpinner.setAdapter(adapter1);
        compoundingFrequencySpinner.setSelection(0);

        CardView compoundingInstallmentsView = findViewById(com.dravovik.loanemicalc.R.id.fd_calc_compounding_frequency_view);
        // The compounding card is hidden when the locale country is India or the time zone's
        // English name is India Standard Time. The spinner still sits at position 0, so quarterly
        // compounding applies once its listener runs.
        if ((Locale.getDefault().getCountry().equals("IN")) ||
                (TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time")) ) {
            // Hide the compounding frequency in India
            compoundingInstallmentsView.setVisibility(View.GONE);
        } else {
            compoundingInstallmentsView.setVisibility(View.VISIBLE);
        }

        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
        startDate = Calendar.getInstance();
        maturityDate = Calendar.getInstance();
        startDateField = findViewById(com.dravovik.loanemicalc.R.id.fd_start_date);
        // Starting in stateEmpty, invalidateOptionsMenu rebuilds the menu with the refresh item
        // hidden.
        optionsState = stateEmpty;

        invalidateOptionsMenu();

        // Copies the picked date into startDate and refreshes both date displays, using whatever
        // month count the last calculate() left in durationMonths.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                startDate.set(Calendar.YEAR, year);
                startDate.set(Calendar.MONTH, monthOfYear);
                startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateStartDateField();
                updateMaturityDate();
            }

        };
        startDateField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the picker at the current startDate, so a re-opened picker shows the last
                // chosen date.
                DatePickerDialog dpDialog = new DatePickerDialog(FDCalc.this,DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, dateSetListener,
                        startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH),
                        startDate.get(Calendar.DAY_OF_MONTH));

                dpDialog.show();
            }
        });


        //Add listener to the input value.

        investmentAmountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                calculate();
            }
        });
        // Returning false lets touches continue to the field's normal handling.
        investmentAmountField.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("RestrictedApi")
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Clears the "0" placeholder on focus and restores it when the field is left empty. Each
        // swap fires the text watcher, and both "" and "0" parse to zero, so results don't change.
        investmentAmountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("RestrictedApi")
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Restore the default value when the field loses focus empty.
                    if (investmentAmountField.getText().toString().equals("")) {
                        investmentAmountField.setText("0");
                    }

                }else{
                    // Clear the default value when the field gains focus.
                    if (investmentAmountField.getText().toString().equals("0")) {
                        investmentAmountField.setText("");
                    }
                }
            }
        });



        expectedRateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                calculate();
            }
        });
        expectedRateField.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("RestrictedApi")
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Uses "0.00" as the placeholder. Only that exact text is cleared on focus, so a typed "0"
        // stays.
        expectedRateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("RestrictedApi")
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Restore the default value when the field loses focus empty.
                    if (expectedRateField.getText().toString().equals("")) {
                        expectedRateField.setText("0.00");
                    }

                }else{
                    // Clear the default value when the field gains focus.
                    if (expectedRateField.getText().toString().equals("0.00")) {
                        expectedRateField.setText("");
                    }
                }
            }
        });


        durationField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                calculate();
            }
        });
        durationField.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("RestrictedApi")
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Same placeholder handling as the amount field, using "0".
        durationField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("RestrictedApi")
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Restore the default value when the field loses focus empty.
                    if (durationField.getText().toString().equals("")) {
                        durationField.setText("0");
                    }

                }else{
                    // Clear the default value when the field gains focus.
                    if (durationField.getText().toString().equals("0")) {
                        durationField.setText("");
                    }
                }
            }
        });



        //Spinner with two values: 0. Months  1. Years
        durationTypeSpinner.setOnItemSelectedListener(
                new AppCompatSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        switch(position){
                            case 0:
                                durationType = "MONTHS";
                                break;

                            case 1:
                                durationType = "YEARS";
                                break;
                        }
                        // Recomputes so the result uses the new unit; calculate() multiplies years
                        // by 12.
                        calculate();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );


        //Spinner with three values: 0. Quarterly  1. Half-yearly  2. Yearly
        compoundingFrequencySpinner.setOnItemSelectedListener(
                new AppCompatSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        switch(position){
                            case 0:
                                compoundingFrequencyType = "QUARTERLY";
                                break;

                            case 1:
                                compoundingFrequencyType = "HALFYEARLY";
                                break;

                            case 2:
                                compoundingFrequencyType = "YEARLY";
                                break;
                        }
                        // Recomputes so the new compounding period count takes effect.
                        calculate();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );



        // reset() writes the placeholders, which fire the text watchers, so calculate() runs
        // before either spinner listener has set its type.
        reset();
        updateStartDateField();
        updateMaturityDate();

        // Load the banner once the container is laid out.
        adContainer = findViewById(com.dravovik.loanemicalc.R.id.adView);
        // Posting defers loadBanner until after layout, so getAdSize reads a measured container
        // width instead of 0.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        // Records each opening of this screen in analytics.
        logEvent("FDCalcOpened");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.dravovik.loanemicalc.R.menu.menu_sip, menu);

        // The item at index 0 shows only in stateFilled. Each invalidateOptionsMenu call from
        // onCreate or calculate() reruns this method.
        MenuItem refreshItem = menu.getItem(0);
        if (optionsState==stateEmpty)
            refreshItem.setVisible(false);
        else
            refreshItem.setVisible(true);

        return true;
    }


    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down. The null check covers the case
        // where loadBanner never ran.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    // Close this screen on back.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true after finish() stops the key from reaching the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                // An IllegalStateException from going back is logged rather than crashing the
                // screen.
                try{
                    onBackPressed();
                }
                catch (IllegalStateException e) {
                    Log.d(logTag, "java.lang.IllegalStateException on onBackPressed");
                }
                return true;
            case com.dravovik.loanemicalc.R.id.menu_item_refresh:
                // Restores placeholders and today's start date; the text watchers then recompute
                // and hide the refresh item.
                reset();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }


    @SuppressLint("RestrictedApi")
    public void calculate() {
        // Zeroing first makes a failed parse give 0 instead of the previous value.
        investmentAmount=0;

        // Show the limit dialog when the entered value can't be parsed
        if (investmentAmountField.getText().toString().matches(""))
            investmentAmount = 0;
        else{
            try {
                // Text outside long range, or not a plain integer, throws and shows the dialog.
                investmentAmount = Long.parseLong(investmentAmountField.getText().toString());

            } catch (NumberFormatException e) {
                amountLimitDialog.show();
            }
        }


        expectedRate=0;
        if (expectedRateField.getText().toString().matches(""))
            expectedRate = 0.0;
        else{
            try {
                // Malformed text such as "." throws and shows the dialog.
                expectedRate = Double.parseDouble(expectedRateField.getText().toString());

            } catch (NumberFormatException e) {
                amountLimitDialog.show();
            }
        }

        durationMonths=0;
        if (durationField.getText().toString().matches(""))
            durationMonths = 0;
        else{
            try {
                // Parsed as an int, so values above 2,147,483,647 show the dialog.
                durationMonths = Integer.parseInt(durationField.getText().toString());

            } catch (NumberFormatException e) {
                amountLimitDialog.show();
            }
        }



        // Converts to months, e.g. 5 years becomes 60.
        if(durationType=="YEARS") {
            durationMonths =durationMonths*12;
        }


        // Null or YEARLY falls through to 1 period per year.
        if(compoundingFrequencyType == "QUARTERLY")
        {
            compoundingFrequency = 4;
        }
        else if(compoundingFrequencyType == "HALFYEARLY")
        {
            compoundingFrequency = 2;
        }
        else
        {
            compoundingFrequency = 1;
        }



        // Calculate only when all the inputs have a value.
        if(investmentAmount!=0 && expectedRate!=0 && durationMonths!=0 )
        {
            // The refresh item becomes visible as soon as a result is shown.
            optionsState = stateFilled;
            invalidateOptionsMenu();

            Log.d(logTag, "investmentamount="+investmentAmount+" expectedrate="+expectedRate+" durationinmonths="+durationMonths+" compoundingfrequency="+compoundingFrequency);


            double durationYears;
            double rByN;   //R/N
            double ntM;   //N*T
            double oneplusrByNPowerNt;   //(1+R/N) ^ N*t
            double finalValue;   //P(1+R/N)^(N*t)




            // Worked example: P=100000, rate 7.5, 12 months, quarterly gives t=1,
            // r/n=0.075/4=0.01875 and n*t=4. (1.01875)^4 is about 1.0771359, so the final value is
            // about 107713.59, which rounds to 107714 with returns of 7714. A duration like 18
            // months gives t=1.5 and n*t=6.
            durationYears=(double)durationMonths/12;
            rByN=(expectedRate/100)/compoundingFrequency;
            ntM=durationYears*compoundingFrequency;
            oneplusrByNPowerNt=Math.pow((1+rByN),ntM);
            finalValue = investmentAmount*oneplusrByNPowerNt;
            Log.d(logTag, "One_Plus_R_By_N_Power_Nt="+oneplusrByNPowerNt+" FinalValue="+finalValue);
            // Math.round rounds half up to a long before display.
            long roundOfMaturityAmount = Math.round(finalValue);

            NumberFormat numberFormat;
            // Uses the same India check as the compounding card and picks en-IN grouping (e.g.
            // 12,34,567) there, otherwise the device default format.
            if (Locale.getDefault().getCountry().equals("IN") ||
                    TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time"))
                numberFormat = NumberFormat.getInstance(new Locale("en", "IN"));
            else
                numberFormat = NumberFormat.getInstance();

            maturityAmountView.setText(numberFormat.format(roundOfMaturityAmount));

            // Returns are taken from the rounded maturity amount, so the two displayed numbers
            // differ by exactly the principal.
            long maturityValueInterest = roundOfMaturityAmount - investmentAmount;
            expectedReturnsView.setText(numberFormat.format(maturityValueInterest));


            // The dates refresh once durationMonths holds the month count.
            updateStartDateField();
            updateMaturityDate();
            // Returning here skips the state update and the clearing below; optionsState was
            // already set to 2.
            return;
        }

        // Only an all-zero entry counts as empty. A single non-zero field is enough to show the
        // refresh item.
        if(investmentAmount==0 && expectedRate==0 && durationMonths==0 )
        {
            optionsState = stateEmpty;
        }
        else
        {
            optionsState = stateFilled;

        }
        // An incomplete entry shows no result, as after reset.
        maturityAmountView.setText("0");
        expectedReturnsView.setText("0");
        // Still refreshes the maturity date, so entering just a duration moves the date even
        // though no amount is shown.
        updateMaturityDate();
        invalidateOptionsMenu();
    }



    /**
     * Puts every field back to its placeholder, and each setText fires calculate(). Both spinners
     * go back to position 0, and the start date becomes today.
     */
    void reset(){
        investmentAmountField.setText("0");
        expectedRateField.setText("0.00");
        durationField.setText("0");
        maturityAmountView.setText("0");
        expectedReturnsView.setText("0");
        durationTypeSpinner.setSelection(0);
        compoundingFrequencySpinner.setSelection(0);

        // Clear the focus from all the fields.
        investmentAmountField.clearFocus();
        expectedRateField.clearFocus();
        durationField.clearFocus();
        maturityAmountView.clearFocus();
        expectedReturnsView.clearFocus();

        // A new Calendar replaces the start date with the current date. maturityDate keeps its
        // instance and is overwritten by updateMaturityDate.
        startDate = Calendar.getInstance();
        updateStartDateField();
        updateMaturityDate();

    }


    /**
     * Logs an analytics event under the given name with an empty parameter bundle.
     */
    public void logEvent(String eventKey)
    {
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(eventKey, bundle);
    }

}
