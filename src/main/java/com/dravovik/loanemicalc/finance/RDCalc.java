/*
 * A calculator screen for a monthly deposit. It reads a monthly amount, an annual rate in percent
 * and a duration in months or years, and shows the maturity amount, the total invested, the
 * returns and a maturity date. Every text change and spinner selection calls calculate(), which
 * parses the inputs into shared fields, adds up each monthly installment compounded quarterly for
 * the time it stays invested, and fills the result views. A date picker sets startDate, and
 * updateMaturityDateText() derives maturityDate from startDate and durationInMonths. menuState
 * decides whether the refresh menu item is shown, and a banner ad is loaded once its container has
 * been laid out.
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

import com.dravovik.loanemicalc.R;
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

public class RDCalc extends AppCompatActivity {
    /**
     * These hold the parsed inputs written by calculate(). durationInMonths has already been
     * multiplied by 12 when the spinner says YEARS, and updateMaturityDateText() reads it to place
     * the maturity date.
     */
    public long investmentAmount;
    public double expectedRate;
    public int durationInMonths;

    // Only for finding maturity date
    public int startDay, startMonth, currentYear;

    public ScrollView scrollView;

    /**
     * menuState takes one of these two values. onCreateOptionsMenu hides the refresh item only for
     * stateEmpty.
     */
    public final int stateEmpty = 1;
    public final int stateFilled = 2;
    public int menuState;

    private FrameLayout adContainer;

    public final String logTag = "RDCalc";
    private FirebaseAnalytics firebaseAnalytics;
    private AdView adView;


    /**
     * Both dialogs are built once in onCreate. calculate() shows numberLimitDialog whenever one of
     * the three fields fails to parse.
     */
    public AlertDialog numberLimitDialog, totalLimitDialog;

    public EditText monthlyInvestmentField;
    public EditText expectedRateField;
    public EditText durationField;
    public TextView maturityAmountView;
    public TextView totalInvestedView;
    public TextView expectedReturnsView;
    public TextView maturityDateView;
    public AppCompatSpinner durationTypeSpinner;
    public EditText startDateField;


    /**
     * This is set only by the spinner listener, to MONTHS or YEARS. Until the first selection
     * arrives it is null, and calculate() then treats the duration as months.
     */
    public String durationType;

    /**
     * The format is fixed to Locale.US medium style, so both dates read the same on every device
     * locale. maturityDate is one instance that is overwritten field by field on each update.
     */
    public DateFormat dateFormat;
    public Calendar startDate;
    public Calendar maturityDate;

    /**
     * The ad width is the container's pixel width divided by screen density, which gives dp. For
     * example, a width of 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        // Get adaptive ad size and return for setting on the ad view.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The cast truncates, so 392.7 dp becomes 392.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Each call creates a fresh AdView and takes the unit id from AdSettings.adNetwork before
     * adding the view to adContainer.
     */
    private void loadBanner() {
        try {
             adView = new AdView(this);
             if (com.dravovik.loanemicalc.utility.AdSettings.adNetwork
                    == com.dravovik.loanemicalc.utility.AdSettings.AdNetwork.GOOGLE) {
                adView.setAdUnitId(getString(R.string.ad_unit_id));
            } else if (com.dravovik.loanemicalc.utility.AdSettings.adNetwork
                    == com.dravovik.loanemicalc.utility.AdSettings.AdNetwork.AMAZON) {
                adView.setAdUnitId(getString(R.string.ad_unit_id_amazon));
            }

            // Clearing the container first keeps repeated calls from stacking several ad views.
            adContainer.removeAllViews();
            adContainer.addView(adView);

            // The size depends on adContainer's width, which is why onCreate defers this method
            // with post().
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            final float density = getResources().getDisplayMetrics().density;

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // The listener moves the bottom margin of the ScrollView so that the content and the
            // banner never overlap.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Make the adMobView gone so that it doesn't overlay with the input fields
                    adView.setVisibility(View.GONE);
                    // Re-Set the margins so that the scrollview can be of full height covering the whole space
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    scrollView.setLayoutParams(layoutParams);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Make the adMobView visible
                    adView.setVisibility(View.VISIBLE);
                    // Re-Set the margins so that the adMobView can display above it
                    int adHeightInPx = (int) ((adSize.getHeight() + 1) * density + 0.5f);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, adHeightInPx);
                    scrollView.setLayoutParams(layoutParams);

                }
            });
        } catch (IllegalStateException exception) {
            Log.e(logTag, "java.lang.IllegalStateException occurred in loadBanner");
        }
    }

    private void updateStartDateText() {
        // The start date is shown in the fixed US medium format from dateFormat.
        startDateField.setText(dateFormat.format(startDate.getTime()));
    }

    /**
     * The start date is copied into startDay, startMonth and currentYear, and the maturity date is
     * chosen from them.
     */
    private void updateMaturityDateText() {
        startDay = startDate.get(Calendar.DAY_OF_MONTH);
        startMonth = startDate.get(Calendar.MONTH);
        currentYear = startDate.get(Calendar.YEAR);

        // With a zero duration the maturity date is simply the start date.
        if (durationInMonths == 0) {
            maturityDate.set(Calendar.YEAR, currentYear);
            maturityDate.set(Calendar.MONTH, startMonth);
            maturityDate.set(Calendar.DAY_OF_MONTH, startDay);
        } else {
            // EmiDateCalculator is given one more than the duration as its first argument, and the
            // result is read back from endYear, endMonth and endDay.
            EmiDateCalculator maturityCalculator = new EmiDateCalculator
                    (durationInMonths + 1, startDay, startMonth, currentYear);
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
        setContentView(R.layout.rdcalc);

        // Find ScrollView
        scrollView = findViewById(R.id.RDCalcScrollView);

        // Initialize Google Mobile Ads SDK
        try {
            // The initialization callback is empty. A RuntimeException thrown during
            // initialization is only logged.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
        } catch (RuntimeException exception) {
            Log.d(logTag, "RuntimeException Occurred");
        }

        // Initialize Firebase Analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Alert Dialog for Number Limit Exceeded
        numberLimitDialog = new AlertDialog.Builder
                (this, R.style.AppCompatAlertDialogStyleNew)
                .setTitle(getString(R.string.number_limit_exceeded))
                .setMessage(getString(R.string.enter_number_within_limit) + " 2,14,74,83,647 (2^31-1)")
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            numberLimitDialog.dismiss();
                        }

                        if (keyCode == KeyEvent.KEYCODE_POWER) {
                            finish();
                        }
                        return true;
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        numberLimitDialog.dismiss();

                    }
                }).create();

        // Alert Dialog for Total Income Limit Exceeded
        totalLimitDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyleNew)
                .setTitle(getString(R.string.number_limit_exceeded))
                .setMessage(getString(R.string.total_income_exceeded_limit) + " 2,14,74,83,647 (2^31-1)")
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // This listener works like the one on numberLimitDialog: every key is
                    // consumed, Back dismisses, and Power finishes the activity.
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            totalLimitDialog.dismiss();
                        }

                        if (keyCode == KeyEvent.KEYCODE_POWER) {
                            finish();
                        }
                        return true;
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        totalLimitDialog.dismiss();

                    }
                }).create();

        // Cache the EditText in variable
        monthlyInvestmentField = findViewById(R.id.monthly_investment);
        expectedRateField = findViewById(R.id.expected_rate);
        durationField = findViewById(R.id.duration);
        maturityAmountView = findViewById(R.id.maturity_amount);
        totalInvestedView = findViewById(R.id.total_invested_amount);
        expectedReturnsView = findViewById(R.id.expected_returns);
        maturityDateView = findViewById(R.id.maturity_date);

        // Spinner cache
        durationTypeSpinner = findViewById(R.id.spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.durationtype_array, R.layout.spinner_style);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        durationTypeSpinner.setAdapter(adapter);
        // Position 0 is the one the spinner listener maps to MONTHS.
        durationTypeSpinner.setSelection(0);

        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
        startDate = Calendar.getInstance();
        maturityDate = Calendar.getInstance();
        startDateField = findViewById(R.id.rd_start_date);

        // The screen starts as empty, so the refresh item is hidden. invalidateOptionsMenu() makes
        // the menu rebuild through onCreateOptionsMenu.
        menuState = stateEmpty;
        invalidateOptionsMenu();

        // create an OnDateSetListener
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            // DatePicker months are zero-based, like Calendar.MONTH, so they are copied directly.
            // Only the two date texts are refreshed here, since the amounts do not depend on the
            // start date.
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                startDate.set(Calendar.YEAR, year);
                startDate.set(Calendar.MONTH, monthOfYear);
                startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateStartDateText();
                updateMaturityDateText();
            }

        };

        // Set click listener for startDateField
        startDateField.setOnClickListener(new View.OnClickListener() {
            // The picker opens on the current startDate, so it shows the last chosen date.
            public void onClick(View v) {
                // create a DatePickerDialog with initial date as startDate
                new DatePickerDialog(RDCalc.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK, dateSetListener,
                        startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH),
                        startDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Text Change Listener
        TextWatcher financeCalcWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // on every change made to this editText, recalculate accordingly.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // This runs on every keystroke, and also on programmatic setText calls from the
                // focus listeners and from resetFields().
                calculate();
            }

        };

        monthlyInvestmentField.addTextChangedListener(financeCalcWatcher);

        monthlyInvestmentField.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the field still handles it
                // normally.
                return false;
            }
        });

        // Restore the default value when left empty, clear it on focus
        monthlyInvestmentField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On blur an empty field becomes "0". On focus, an exact "0" is cleared so that
                // typing does not append to it. Each change fires the watcher, but an empty field
                // already parses as 0, so the results stay the same.
                if (!hasFocus) {
                    if (monthlyInvestmentField.getText().toString().equals("")) {
                        monthlyInvestmentField.setText("0");
                    }
                } else {
                    if (monthlyInvestmentField.getText().toString().equals("0")) {
                        monthlyInvestmentField.setText("");
                    }
                }
            }
        });

        expectedRateField.addTextChangedListener(financeCalcWatcher);

        expectedRateField.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Restore the default value when left empty, clear it on focus
        expectedRateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the exact text "0.00" is cleared on focus. A rate typed as "0" or "0.0"
                // stays in the field.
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

        durationField.addTextChangedListener(financeCalcWatcher);

        durationField.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Restore the default value when left empty, clear it on focus
        durationField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The duration field uses the same empty-to-"0" and "0"-to-empty rule as the
                // monthly amount field.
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

        // Spinner
        durationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any position other than 0 or 1 leaves durationType unchanged.
                switch (i) {
                    case 0:
                        durationType = "MONTHS";
                        break;
                    case 1:
                        durationType = "YEARS";
                        break;
                }
                // The duration type changes durationInMonths, so the results are recalculated.
                calculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        resetFields();
        updateStartDateText();
        updateMaturityDateText();

        adContainer = findViewById(R.id.adView);
        // post() defers loading the banner until after layout, so getAdSize() can read the
        // container's real width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        logEvent("RDCalcOpened");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sip, menu);
        // The first item of the inflated menu is treated as the refresh item. Its visibility
        // follows menuState each time the menu is rebuilt.
        MenuItem refreshItem = menu.getItem(0);

        if (menuState == stateEmpty) {
            refreshItem.setVisible(false);
        } else {
            refreshItem.setVisible(true);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // The AdView is created only inside loadBanner(), so it can still be null here.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly instead of going through the default handling.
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
            case R.id.menu_item_refresh:
                // resetFields() writes zeros into all three inputs. The last of those writes makes
                // calculate() see all zeros and set menuState back to stateEmpty.
                resetFields();
                return true;
            case android.R.id.home:
                try {
                    // An IllegalStateException from going back is logged, and the item still
                    // counts as handled.
                    onBackPressed();
                } catch (IllegalStateException exception) {
                    Log.d(logTag, "java.lang.IllegalStateException on onBackPressed");
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("RestrictedApi")
    public void calculate() {
        try {
            investmentAmount = 0;
            // Setting to 0 if no value was entered by the user
            if (monthlyInvestmentField.getText().toString().matches("")) {
                investmentAmount = 0;
            } else {
                investmentAmount = Long.parseLong(monthlyInvestmentField.getText().toString());
            }
        } catch (NumberFormatException exception) {
            numberLimitDialog.show();
        }

        try {
            expectedRate = 0.0;
            // Setting to 0 if no value was entered by the user
            if (expectedRateField.getText().toString().matches("")) {
                expectedRate = 0.0;
            } else {
                expectedRate = Double.parseDouble(expectedRateField.getText().toString());
            }
        } catch (NumberFormatException exception) {
            numberLimitDialog.show();
        }

        try {
            durationInMonths = 0;
            // Setting to 0 if no value was entered by the user
            if (durationField.getText().toString().matches("")) {
                durationInMonths = 0;
            } else {
                durationInMonths = Integer.parseInt(durationField.getText().toString());
            }
        } catch (NumberFormatException exception) {
            numberLimitDialog.show();
        }

        // A duration given in years is turned into months, so 5 becomes 60.
        if (durationType == "YEARS") {
            durationInMonths = durationInMonths * 12;
        }

        // A zero in any input skips the calculation, and the result views go back to 0 as on
        // reset. The reset item is hidden only when all three inputs are zero.
        if (investmentAmount == 0 || expectedRate == 0 || durationInMonths == 0) {
            if(investmentAmount == 0 && expectedRate == 0 && durationInMonths == 0) {
                menuState = stateEmpty;
            } else {
                menuState = stateFilled;
            }
            invalidateOptionsMenu();
            maturityAmountView.setText("0");
            totalInvestedView.setText("0");
            expectedReturnsView.setText("0");
            updateMaturityDateText();
        } else {
            menuState = stateFilled;
            invalidateOptionsMenu();
            // One installment is counted for each month of the duration.
            int numberOfInstallments = durationInMonths;
            double finalValue = 0.0;
            double monthlyFinalValue;

            Log.d(logTag, "investmentamount=" + investmentAmount + " expectedrate=" + expectedRate
                    + " durationinmonths=" + durationInMonths + " numberofinstallments=" + numberOfInstallments);

            // Quarterly compounding: n is the compoundings per year, and onePlusRByN
            // is 1 + rate / 400 (rate is a percent).
            int n = 4; // Compound Quarterly
            // For an 8 percent rate this gives 1 + 0.08 / 4 = 1.02.
            double onePlusRByN = ((expectedRate / 100) / n) + 1;

            // Each installment compounds quarterly for its remaining months (i / 12 years)
            for (int i = numberOfInstallments; i > 0; i--) {
                double onePlusRByNPowerNt = Math.pow(onePlusRByN, ((double)i / 12) * n);
                monthlyFinalValue = onePlusRByNPowerNt * (investmentAmount);
                finalValue = finalValue + monthlyFinalValue;
                Log.d(logTag, "One_Plus_R_By_N_Power_Nt=" + onePlusRByNPowerNt + " MonthlyFinalValue=" + monthlyFinalValue + " FinalValue=" + finalValue);
            }

            // The sum is rounded to the nearest whole unit before it is shown.
            long finalAmount = Math.round(finalValue);
            // Use Indian digit grouping for users in India
            NumberFormat numberFormat;
            String country = Locale.getDefault().getCountry();
            TimeZone timeZone = TimeZone.getDefault();
            String timezoneName = timeZone.getDisplayName(Locale.ENGLISH);
            // The en-IN format is chosen when the device country is IN or when the default time
            // zone's English name matches. Otherwise the device default format is used.
            if(country.equals("IN") || timezoneName.equals("India Standard Time")) {
                numberFormat = NumberFormat.getInstance(new Locale("en", "IN"));
            } else {
                numberFormat = NumberFormat.getInstance();
            }

            maturityAmountView.setText(numberFormat.format(finalAmount));
            // The total invested is the amount times the months, and the returns are the rounded
            // maturity minus that total. In the example above that gives 12,000 invested and about
            // 529 returned.
            totalInvestedView.setText(numberFormat.format(investmentAmount * numberOfInstallments));
            expectedReturnsView.setText(numberFormat.format(finalAmount - (investmentAmount * numberOfInstallments)));
            // The start date has not changed here, but both date texts are refreshed so the
            // maturity date follows the new duration.
            updateStartDateText();
            updateMaturityDateText();
        }
    }

    /**
     * Each setText on the three input fields fires the watcher. Once the last of them runs, all
     * inputs are zero, so the menu goes back to its empty state.
     */
    void resetFields() {
        monthlyInvestmentField.setText("0");
        expectedRateField.setText("0.00");
        durationField.setText("0");
        maturityAmountView.setText("0");
        totalInvestedView.setText("0");
        expectedReturnsView.setText("0");
        durationTypeSpinner.setSelection(0);

        // The focus listeners run when focus leaves a field. The fields hold non-empty defaults at
        // this point, so their texts stay as set.
        monthlyInvestmentField.clearFocus();
        expectedRateField.clearFocus();
        durationField.clearFocus();
        maturityAmountView.clearFocus();
        totalInvestedView.clearFocus();
        expectedReturnsView.clearFocus();

        // The start date returns to the current moment, and the maturity date is derived again
        // from it.
        startDate = Calendar.getInstance();
        updateStartDateText();
        updateMaturityDateText();
    }

    public void logEvent(String eventName) {
        // The event is logged with an empty Bundle, so only the event name is recorded.
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(eventName, bundle);
    }

}
