/*
 * Drives a recurring-investment calculator screen. onCreate binds the views and builds two alert
 * dialogs, then attaches text watchers, focus listeners and a radio-group listener that all funnel
 * into recalculate. recalculate parses the amount, yearly rate and years into fields, computes an
 * annuity-due future value, writes the formatted maturity, invested and returns figures, and
 * refreshes both dates through updateMaturityDateText, which reads the shared durationMonths and
 * startDate fields. menuState, set by recalculate and read by onCreateOptionsMenu after
 * invalidateOptionsMenu, decides whether the refresh item shows, and selecting that item calls
 * resetFields. A banner ad loads after first layout, and the scroll view's bottom margin follows
 * the load result.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.calculator.EmiDateCalculator;
import com.dravovik.loanemicalc.utility.AdSettings;
import com.dravovik.loanemicalc.utility.AdSettings.AdNetwork;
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

public class SIPCalc extends AppCompatActivity {

    /**
     * These are final ints with constant initializers, so they count as constants and can serve as
     * case labels in recalculate's switch on frequencyId.
     */
    public final int frequencyMonthlyId = 1;
    public final int frequencyQuarterlyId = 2;

    public final String logTag = "SIPCalc";

    private AdView adView;
    private FrameLayout adContainer;

    public ScrollView scrollView;

    private FirebaseAnalytics analytics;

    public EditText investmentAmountInput;
    public EditText expectedRateInput;
    public EditText durationInput;

    public TextView maturityAmountView;
    public TextView totalInvestedView;
    public TextView expectedReturnsView;
    public TextView maturityDateView;

    public RadioGroup frequencyGroup;
    public RadioButton monthlyButton;
    public RadioButton quarterlyButton;

    /**
     * Holds 1 for monthly or 2 for quarterly once the radio-group listener has run; recalculate
     * maps it to a compounding factor and instalment count.
     */
    public int frequencyId;

    public EditText startDateInput;

    /**
     * 1 hides the refresh menu item and any other value shows it; onCreateOptionsMenu reads it
     * each time the menu is rebuilt.
     */
    public int menuState;

    public Calendar startDate;
    public Calendar maturityDate;
    public DateFormat dateFormat;

    /**
     * Parsed copies of the three inputs, rewritten on every recalculate call; each stays 0 when
     * its text is empty or fails to parse.
     */
    public long investmentAmount;
    public double expectedRate;
    public int durationYears;
    /**
     * Total months of the plan, derived as durationYears * 12 only when all inputs are nonzero and
     * otherwise 0; updateMaturityDateText uses it to place the maturity date.
     */
    public int durationMonths;

    /**
     * Cached parts of startDate, refreshed on each updateMaturityDateText call; startMonth is
     * zero-based, as Calendar.MONTH is.
     */
    public int startDay, startMonth, startYear;

    /**
     * Shown by recalculate whenever any of the three inputs fails to parse.
     */
    public AlertDialog limitExceededDialog;
    public AlertDialog incomeLimitDialog;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sipcalc);

        scrollView = findViewById(R.id.SIPCalcScrollView);

        try {
            // Initialization failures that surface as RuntimeException are logged and swallowed so
            // the calculator still opens without ads.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } catch (RuntimeException e) {
            Log.d(logTag, "RuntimeException Occurred");
        }

        analytics = FirebaseAnalytics.getInstance(this);

        // Both dialogs are built once here and reused; recalculate only calls show on
        // limitExceededDialog, so repeated parse failures reuse one instance.
        limitExceededDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyleNew).setTitle(getString(R.string.number_limit_exceeded)).setMessage(getString(R.string.enter_number_within_limit) + " 2,14,74,83,647 (2^31-1)").setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and power closes the whole activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    limitExceededDialog.dismiss();
                }
                if (keyCode == KeyEvent.KEYCODE_POWER) {
                    finish();
                }
                // Returning true consumes every key event, down and up alike, so keys other than
                // back and power do nothing while the dialog is open.
                return true;
            }
        }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                limitExceededDialog.dismiss();
            }
        }).create();
        incomeLimitDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyleNew).setTitle(getString(R.string.number_limit_exceeded)).setMessage(getString(R.string.total_income_exceeded_limit) + " 2,14,74,83,647 (2^31-1)").setOnKeyListener(new DialogInterface.OnKeyListener() {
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
        }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                incomeLimitDialog.dismiss();
            }
        }).create();

        investmentAmountInput = findViewById(R.id.investment_amount);
        expectedRateInput = findViewById(R.id.expected_rate);
        durationInput = findViewById(R.id.duration);

        maturityAmountView = findViewById(R.id.maturity_amount);
        totalInvestedView = findViewById(R.id.total_invested_amount);
        expectedReturnsView = findViewById(R.id.expected_returns);
        maturityDateView = findViewById(R.id.maturity_date);

        frequencyGroup = findViewById(R.id.sipfrequency_radiogroup);
        monthlyButton = findViewById(R.id.sipfrequency_monthly);
        quarterlyButton = findViewById(R.id.sipfrequency_quarterly);

        frequencyId = frequencyMonthlyId;

        // A fixed US locale keeps the medium date style the same on all devices, so both date
        // fields read like a short month name, day and year.
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

        startDate = Calendar.getInstance();

        maturityDate = Calendar.getInstance();

        startDateInput = findViewById(R.id.sip_start_date);

        // Starts with the refresh item hidden, since all inputs begin at zero.
        menuState = 1;
        invalidateOptionsMenu();

        // The picker gives a zero-based month, which matches Calendar.MONTH, so it is stored
        // without adjustment.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                startDate.set(Calendar.YEAR, year);
                startDate.set(Calendar.MONTH, monthOfYear);
                startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The maturity date depends on startDate, so it has to be recomputed after every
                // new start date as well as after input changes.
                updateStartDateText();

                updateMaturityDateText();
            }

        };

        startDateInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on the current startDate, so reopening it shows the last chosen
                // date.
                new DatePickerDialog(SIPCalc.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK, dateSetListener,
                        startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH),
                        startDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        investmentAmountInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke triggers a full recalculation; setText calls made from code, as
                // in the focus listeners and resetFields, fire this watcher too.
                recalculate();
            }
        });

        investmentAmountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the field still gains focus and
                // handles input normally.
                return false;
            }
        });

        investmentAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @SuppressLint("RestrictedApi")
            public void onFocusChange(View v, boolean hasFocus) {
                // "0" acts as a placeholder: blurring an empty field restores it and focusing a
                // field that shows it clears it. Each swap fires the watcher, and recalculate
                // reads the empty text as 0, so the results do not change.
                if (!hasFocus) {
                    if (investmentAmountInput.getText().toString().equals("")) {
                        investmentAmountInput.setText("0");
                    }
                } else {
                    if (investmentAmountInput.getText().toString().equals("0")) {
                        investmentAmountInput.setText("");
                    }
                }
            }

        });

        expectedRateInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                recalculate();
            }
        });

        expectedRateInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        expectedRateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @SuppressLint("RestrictedApi")
            public void onFocusChange(View v, boolean hasFocus) {
                // The rate field uses "0.00" as its placeholder, matching what resetFields writes,
                // so only that exact text is cleared on focus.
                if (!hasFocus) {
                    if (expectedRateInput.getText().toString().equals("")) {
                        expectedRateInput.setText("0.00");
                    }
                } else {
                    if (expectedRateInput.getText().toString().equals("0.00")) {
                        expectedRateInput.setText("");
                    }
                }
            }

        });

        durationInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                recalculate();
            }
        });

        durationInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        durationInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @SuppressLint("RestrictedApi")
            public void onFocusChange(View v, boolean hasFocus) {
                // Same placeholder handling as the amount field, with "0" for the years.
                if (!hasFocus) {
                    if (durationInput.getText().toString().equals("")) {
                        durationInput.setText("0");
                    }
                } else {
                    if (durationInput.getText().toString().equals("0")) {
                        durationInput.setText("");
                    }
                }
            }

        });

        // Until the group listener fires, frequencyId holds a resource id; recalculate's switch
        // sends any value other than 1, 2, 3 or 4 to its default branch, which compounds monthly.
        frequencyId = frequencyGroup.getCheckedRadioButtonId();

        frequencyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unknown checked id is treated as monthly, and the results are recomputed
                // right away so they follow the new frequency.
                switch (checkedId) {
                    case R.id.sipfrequency_monthly:
                        frequencyId = frequencyMonthlyId;
                        break;
                    case R.id.sipfrequency_quarterly:
                        frequencyId = frequencyQuarterlyId;
                        break;
                    default:
                        frequencyId = frequencyMonthlyId;
                        break;
                }
                recalculate();
            }
        });

        // Runs after the watchers are attached, so each setText inside resetFields also triggers
        // recalculate.
        resetFields();

        updateStartDateText();

        updateMaturityDateText();

        adContainer = findViewById(R.id.adView);
        // Posting defers loading until the container has been laid out, so createAdSize can read a
        // real width rather than 0.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        logEvent("SIPCalcOpened");
    }

    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Measured in pixels, while the adaptive banner API takes dp, hence the division by
        // density below.
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // For example, a 1080-pixel container at density 2.75 gives (int) 392.7 = 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        // The adaptive size is computed for the current orientation, so the banner height can
        // differ between portrait and landscape.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBanner() {
        try {

            adView = new AdView(this);

            // The unit id comes from a different string resource depending on the configured
            // AdSettings.adNetwork.
            if (AdSettings.adNetwork == AdNetwork.GOOGLE)
            {
                adView.setAdUnitId(getString(R.string.ad_unit_id));
            }
            else if (AdSettings.adNetwork == AdNetwork.AMAZON)
            {
                adView.setAdUnitId(getString(R.string.ad_unit_id_amazon));
            }

            // Remove any previous views from the container before adding the new ad view.
            adContainer.removeAllViews();

            adContainer.addView(adView);

            final AdSize adSize = createAdSize();
            adView.setAdSize(adSize);


            // Captured as final so the listener below can turn the banner's dp height into pixels.
            final float density = getResources().getDisplayMetrics().density;

            // Start loading the ad in the background.
            final AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // Loading is asynchronous, and the listener set next reacts to the result.
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // On failure the banner is hidden and the scroll view gets a zero bottom
                    // margin, so the content fills the freed space.
                    adView.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    scrollView.setLayoutParams(layoutParams);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);

                    // The banner height in dp plus one, in pixels, rounded to nearest: a 50 dp
                    // banner at density 2.0 gives (51 * 2 + 0.5) = 102.5, so 102 px.
                    int adHeight = (int) ((adSize.getHeight() + 1) * density + 0.5f);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The bottom margin reserves room for the banner, so the scrolled content does
                    // not sit under it.
                    layoutParams.setMargins(0, 0, 0, adHeight);
                    scrollView.setLayoutParams(layoutParams);
                }
            });
        } catch (IllegalStateException ex) {
            // Failures here are logged only, so the screen keeps working without a banner.
            Log.e(logTag, "java.lang.IllegalStateException occurred in loadBanner");
        }
    }

    private void updateStartDateText() {
        // Uses the shared US medium dateFormat, so the start and maturity fields share one style.
        startDateInput.setText(dateFormat.format(startDate.getTime()));
    }

    private void updateMaturityDateText() {
        // Reads the current startDate each time, so changes from the picker or from resetFields
        // are picked up.
        startDay = startDate.get(Calendar.DAY_OF_MONTH);
        startMonth = startDate.get(Calendar.MONTH);
        startYear = startDate.get(Calendar.YEAR);

        // With no duration, the maturity date equals the start date. Otherwise EmiDateCalculator
        // is given durationMonths + 1 together with the zero-based start month.
        if (durationMonths == 0) {
            maturityDate.set(Calendar.YEAR, startYear);
            maturityDate.set(Calendar.MONTH, startMonth);
            maturityDate.set(Calendar.DAY_OF_MONTH, startDay);
        } else {
            EmiDateCalculator mc = new EmiDateCalculator(durationMonths + 1,
                    startDay, startMonth, startYear);
            mc.calculate();
            maturityDate.set(Calendar.YEAR, mc.endYear);
            maturityDate.set(Calendar.MONTH, mc.endMonth);
            maturityDate.set(Calendar.DAY_OF_MONTH, mc.endDay);
        }

        // Both branches above write all three fields of the reused maturityDate Calendar before it
        // is formatted.
        maturityDateView.setText(dateFormat.format(maturityDate.getTime()));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.menu_sip, menu);

        // The refresh item is taken by position, so it has to remain the first item in menu_sip.
        MenuItem refreshItem = menu.getItem(0);

        // Any state other than 1 shows the item, so only the all-zero state hides it.
        switch (menuState) {
            case 1:
                refreshItem.setVisible(false);
                break;
            case 2:
                refreshItem.setVisible(true);
                break;
            default:
                refreshItem.setVisible(true);
                break;
        }

        return true;

    }

    @Override
    protected void onDestroy() {
        // adView stays null if loadBanner never ran, for example when the activity is destroyed
        // before the posted runnable executes.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    // Code to handle Key Down
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly and the event is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The super call runs for every item before the switch; the default case calls it a second
        // time.
        super.onOptionsItemSelected(item);

        int itemId = item.getItemId();

        switch (itemId) {

            case android.R.id.home: {
                try {
                    // Up navigation is routed to back handling; an IllegalStateException from it
                    // is logged and the item still counts as handled.
                    onBackPressed();
                } catch (java.lang.IllegalStateException ex) {
                    Log.d(logTag, "java.lang.IllegalStateException on onBackPressed");
                }
                return true;
            }

            case R.id.menu_item_refresh: {
                // Sets every input back to its placeholder, which through the watchers also
                // returns the menu to its hidden-refresh state.
                resetFields();
                return true;
            }

            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    public void recalculate() {

        // Reset before parsing, so a failed parse leaves 0 rather than the previous value.
        investmentAmount = 0;

        if (investmentAmountInput.getText().toString().matches("")) {
            investmentAmount = 0;
        } else {
            try {
                // Text beyond the long range, or anything that is not an integer, throws and shows
                // the limit dialog.
                investmentAmount = Long.parseLong(investmentAmountInput.getText().toString());
            } catch (NumberFormatException e) {
                limitExceededDialog.show();
            }
        }

        // Reset before parsing, so an unparseable rate counts as 0.
        expectedRate = 0.00f;

        if (expectedRateInput.getText().toString().matches("")) {
            expectedRate = 0;
        } else {
            try {
                expectedRate = Double.parseDouble(expectedRateInput.getText().toString());
            } catch (NumberFormatException e) {
                limitExceededDialog.show();
            }
        }

        durationYears = 0;

        if (durationInput.getText().toString().matches("")) {
            durationYears = 0;
        } else {
            try {
                // Integer.parseInt rejects values above 2147483647, which shows the limit dialog
                // and leaves durationYears at 0.
                durationYears = Integer.parseInt(durationInput.getText().toString());
            } catch (NumberFormatException e) {
                limitExceededDialog.show();
            }
        }

        // If any input is zero, the result views, durationMonths and the maturity date go back to
        // their reset values. The refresh item is hidden only when all three inputs are zero.
        if (investmentAmount == 0 || expectedRate == 0 || durationYears == 0) {
            // Any zero input blanks the results, but the refresh item stays visible while at least
            // one input is nonzero.
            if (investmentAmount == 0 && expectedRate == 0 && durationYears == 0) {
                menuState = 1;
            } else {
                menuState = 2;
            }
            // Rebuilds the options menu so onCreateOptionsMenu sees the new menuState.
            invalidateOptionsMenu();
            maturityAmountView.setText("0");
            totalInvestedView.setText("0");
            expectedReturnsView.setText("0");
            durationMonths = 0;
            // durationMonths was just set to 0, so this puts the maturity date on the start date.
            updateMaturityDateText();
        } else {
            menuState = 2;
            invalidateOptionsMenu();

            // durationMonths is set from the years only on this path; the path above and
            // resetFields set it to 0. updateMaturityDateText reads it.
            durationMonths = durationYears * 12;

            // One instalment per month by default; the frequency switch below scales it down.
            int numberOfInstallments = durationMonths;

            int compoundingFactor = 12;

            // Cases 3 and 4 cannot be reached through the radio listener, which only assigns 1 or
            // 2. For quarterly over 10 years, durationMonths is 120, giving 40 instalments and 4
            // compounding periods a year.
            switch (frequencyId) {
                case frequencyMonthlyId:
                    compoundingFactor = 12;
                    break;
                case frequencyQuarterlyId:
                    compoundingFactor = 4;
                    // Integer division drops leftover months; a whole number of years always
                    // divides evenly by 3, 6 and 12.
                    numberOfInstallments /= 3;
                    break;
                case 3:
                    // half-yearly
                    compoundingFactor = 2;
                    numberOfInstallments /= 6;
                    break;
                case 4:
                    // yearly
                    compoundingFactor = 1;
                    numberOfInstallments /= 12;
                    break;
                default:
                    compoundingFactor = 12;
                    break;
            }

            Log.d(logTag, "investmentamount=" + investmentAmount + " expectedrate=" + expectedRate
                    + " durationinmonths=" + durationMonths + " numberofinstallments=" + numberOfInstallments
                    + " SIPFrequencyId=" + frequencyId);

            // The branch above guarantees expectedRate is nonzero here, so periodRate is
            // nonzero and the division on the next line never divides by zero.
            double periodRate = (expectedRate / 100) / compoundingFactor;

            // This is the future value of an annuity due: each instalment is paid at the start of
            // its period, hence the extra (1 + periodRate) factor below. For example, 1000 monthly
            // at 12% for 1 year gives periodRate 0.01 and 12 instalments. Then annuityFactor =
            // (1.01^12 - 1) / 0.01 ≈ 12.6825, times 1000 times 1.01 ≈ 12809.
            double annuityFactor = (Math.pow(1 + periodRate, numberOfInstallments) - 1) / periodRate;

            double maturityValue = investmentAmount * annuityFactor;

            maturityValue = maturityValue * (1 + periodRate);

            // Rounded to the nearest whole unit before formatting and before the returns are
            // derived, so maturity minus invested matches the shown figures exactly.
            long maturityAmount = Math.round(maturityValue);


            NumberFormat nf;

            // The en-IN locale is picked when either the default country is IN or the default time
            // zone's English display name is India Standard Time; otherwise the default locale's
            // grouping applies.
            if (Locale.getDefault().getCountry().equals("IN") || TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time")) {
                nf = NumberFormat.getInstance(new Locale("en", "IN"));
            } else {
                nf = NumberFormat.getInstance();
            }

            maturityAmountView.setText(nf.format(maturityAmount));

            // The product is computed in long. In the quarterly example, 40 instalments of 1000
            // give 40000.
            long totalInvestment = ((long) numberOfInstallments * investmentAmount);

            totalInvestedView.setText(nf.format(totalInvestment));

            // The gain over the invested total, taken from the already rounded maturity amount.
            long expectedReturns = maturityAmount - totalInvestment;

            expectedReturnsView.setText(nf.format(expectedReturns));

            // Refreshing both dates here keeps the maturity date in step with the durationMonths
            // value just set.
            updateStartDateText();

            updateMaturityDateText();

        } // end of else
    }

    // code for resetting fields.
    void resetFields() {
        // These writes fire the text watchers, and the final recalculate sees all three inputs at
        // zero, so the refresh item is hidden again.
        investmentAmountInput.setText("0");
        expectedRateInput.setText("0.00");
        durationInput.setText("0");

        maturityAmountView.setText("0");
        totalInvestedView.setText("0");
        expectedReturnsView.setText("0");

        // Zeroed before updateMaturityDateText below, so the maturity date falls back to the start
        // date.
        durationMonths = 0;

        // Focus is cleared so the placeholders stay in place; focusing a field would clear its "0"
        // or "0.00" through the focus listeners.
        investmentAmountInput.clearFocus();
        expectedRateInput.clearFocus();
        durationInput.clearFocus();

        maturityAmountView.clearFocus();
        totalInvestedView.clearFocus();
        expectedReturnsView.clearFocus();

        // A fresh Calendar resets the start date to now, which drops any date picked earlier.
        startDate = Calendar.getInstance();
        updateStartDateText();
        updateMaturityDateText();
    }

    public void logEvent(String eventName) {
        Bundle bundle = new Bundle();

        // Events are sent with an empty parameter bundle, so only the event name is recorded.
        analytics.logEvent(eventName, bundle);
    }
}
