/*
 * Implements a loan EMI screen: the user enters principal, interest rate and tenure in months or
 * years, and every edit recomputes the EMI, the total interest, the total amount and the end date.
 * The screen runs either unbound or bound to a stored profile (isUpdate). When bound, each
 * complete calculation and each start-date change is written back to LoanProfileDb. onCreate picks
 * the mode from saved state, then from the launch intent, builds the dialogs and listeners, and
 * only then attaches the text watchers. calculate() parses the inputs into the shared fields
 * principal, interestRate and tenure, which the chart button, exportChart and updateEndDate read
 * later. The menu visibility codes and an adaptive banner ad are applied after layout.
 */
package com.dravovik.loanemicalc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.dravovik.loanemicalc.database.LoanProfileDb;
import com.dravovik.loanemicalc.utility.AdSettings;
import com.dravovik.loanemicalc.utility.ChartFile;
import com.dravovik.loanemicalc.utility.ExportDirectory;
import com.dravovik.loanemicalc.calculator.AmortizationChartWriter;
import com.dravovik.loanemicalc.calculator.EmiCalculator;
import com.dravovik.loanemicalc.calculator.EmiDateCalculator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Form state lives in fields so that listeners, calculate(), export and state saving all read the
 * same values without passing them around.
 */
@SuppressLint("NewApi")
public class LoanPrePaymentCalc extends AppCompatActivity {

    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Row id of the profile this screen is bound to; it only matters while isUpdate is true. It is
     * set from saved state, from the launch intent, or from createProfile's return value.
     */
    public long profileId;

    public AppCompatSpinner durationSpinner;

    public int startDay;
    public int startMonth;
    public int startYear;

    public int typedTenure;

    /**
     * After calculate() this always holds months, because a years entry is multiplied by 12. The
     * EMI calculator, the end-date calculator, the chart intent and the export all rely on that.
     */
    public int tenure;
    public double interestRate;
    public long principal;

    public Dialog saveDialog;


    public EditText principalInput;
    public EditText interestInput;
    public EditText tenureInput;

    public TextView emiView;
    public TextView totalInterestView;
    public TextView totalAmountView;
    public TextView endDateView;

    public EditText startDateInput;
    public Calendar startCalendar;
    public Calendar endCalendar;

    public String durationType;

    public DateFormat dateFormat;

    public Cursor profileCursor;
    public LoanProfileDb profileDb;


    public AlertDialog messageDialog;
    public String message;

    public AlertDialog limitDialog;
    public CardView shareCardView;

    /**
     * For both menu codes, 1 hides the menu item and any other value shows it. saveMenuState
     * drives the first item of the inflated menu and refreshMenuState the second; changes take
     * effect through invalidateOptionsMenu().
     */
    public int saveMenuState;
    public int refreshMenuState;

    public AlertDialog incomeLimitDialog;
    String[] loanTypes;

    public AlertDialog saveFailureDialog;

    public ScrollView calcScrollView;
    /**
     * isUpdate marks a screen bound to a stored profile, whose edits are persisted. isNewProfile
     * marks a profile that has no values yet, so the form is reset instead of loaded.
     */
    public Boolean isUpdate;
    public Boolean isNewProfile;

    Button confirmButton;
    public ImageButton chartButton;
    public ImageButton emailChartButton;

    /**
     * The codes are the values stored in the profile's tenure-type column (1 for months, 2 for
     * years). Spinner position 0 maps to months and position 1 to years.
     */
    public final int monthsIndex = 1;
    public final int yearsIndex = 2;
    public final int monthsCode = 1;
    public final int yearsCode = 2;

    public final String logTag = "LoanEMICalc";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app-selected locale before any resource is resolved, so
        // getString calls in onCreate already use the chosen language.
        super.attachBaseContext(App.localeManager.setLocale(newBase));
    }


    /**
     * Returns an anchored adaptive banner size for the container's width in dp. It falls back to
     * the full screen width when the container has not been measured yet and reports 0.
     */
    private AdSize computeAdSize()
    {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0)
        {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp and truncates; for example, 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAd()
    {
        // A fresh AdView is created on each call. removeAllViews below keeps the container at a
        // single ad view.
        adView = new AdView(this);

        // The unit id depends on AdSettings.adNetwork; if the value matches neither branch, no
        // unit id is set.
        if (AdSettings.adNetwork == AdSettings.AdNetwork.GOOGLE)
        {
            adView.setAdUnitId(getString(R.string.ad_unit_id));
        }
        else if (AdSettings.adNetwork == AdSettings.AdNetwork.AMAZON)
        {
            adView.setAdUnitId(getString(R.string.ad_unit_id_amazon));
        }

        adContainer.removeAllViews();
        adContainer.addView(adView);

        final AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);

        final float density = getResources().getDisplayMetrics().density;

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);

        // Failure hides the banner and clears the scroll view's bottom margin. Success reserves a
        // bottom margin as tall as the banner, so the form never sits underneath it.
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                super.onAdFailedToLoad(loadAdError);
                adView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                scrollParams.setMargins(0, 0, 0, 0);
                calcScrollView.setLayoutParams(scrollParams);
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                int height = adSize.getHeight();
                // Converts the banner height plus 1 dp to pixels and rounds; for example, a 50 dp
                // height at density 2.0 gives (51 × 2 + 0.5) = 102.5, truncated to 102 px.
                int margin = (int) ((height + 1) * density + 0.5f);

                RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                scrollParams.setMargins(0, 0, 0, margin);
                calcScrollView.setLayoutParams(scrollParams);
            }
        });

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loanemicalc_new);
        calcScrollView = findViewById(R.id.LoanEMICalcScrollView);

        try
        {
            // Initialization runs asynchronously with an empty callback. A RuntimeException is
            // only logged, so the calculator still opens without ads.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }
        catch (RuntimeException ex)
        {
            Log.d(logTag, "RuntimeException Occurred");
        }

        profileDb = new LoanProfileDb(this);

        // Both menu items start hidden until calculate() decides otherwise.
        saveMenuState = 1;
        refreshMenuState = 1;
        invalidateOptionsMenu();

        Intent startingIntent = getIntent();

        //Check if activity is re-created from saved state
        if (savedInstanceState != null) {
            // Reads the same "Bundle" key that onSaveInstanceState writes. Only the mode flags and
            // the profile id are read back; the other stored keys are not used here.
            Bundle bundle = savedInstanceState.getBundle("Bundle");
            isUpdate = bundle.getBoolean("IsUpdate", false);
            if (isUpdate) {
                profileId = bundle.getLong("profile_id", 0);
                isNewProfile = bundle.getBoolean("IsNewProfile", false);
            }
            Log.d(logTag, "Bundle IsUpdate=" + isUpdate);

        } else if (startingIntent.hasExtra("profileId")) {
            profileId = startingIntent.getLongExtra("profileId", 1);
            isNewProfile = startingIntent.getBooleanExtra("isNewProfile", false);
            isUpdate = true;
        }
        //Check if activity is Created first time
        else {
            isUpdate = false;
            isNewProfile = false;
        }

        Log.d(logTag, "onCreate IsUpdate=" + isUpdate + " IsNewProfile=" + isNewProfile);

        // calculate() shows this dialog whenever a field cannot be parsed.
        limitDialog = new AlertDialog.Builder(LoanPrePaymentCalc.this, R.style.AppCompatAlertDialogStyleNew)
                .setTitle(getString(R.string.number_limit_exceeded))
                .setMessage(getString(R.string.enter_number_within_limit) + " 2,14,74,83,647 (2^31-1)")
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back dismisses the dialog and power closes the activity. Returning true
                        // consumes every key while the dialog is up.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            limitDialog.dismiss();
                        }
                        if (keyCode == KeyEvent.KEYCODE_POWER) {
                            finish();
                        }
                        return true;
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        limitDialog.dismiss();
                    }
                }).create();

        incomeLimitDialog = new AlertDialog.Builder(LoanPrePaymentCalc.this, R.style.AppCompatAlertDialogStyleNew)
                .setTitle(getString(R.string.number_limit_exceeded))
                .setMessage(getString(R.string.total_income_exceeded_limit) + " 2,14,74,83,647 (2^31-1)")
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
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        incomeLimitDialog.dismiss();
                    }
                }).create();

        messageDialog = new AlertDialog.Builder(LoanPrePaymentCalc.this, R.style.AppCompatAlertDialogStyleNew)
                .setMessage(message)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            messageDialog.dismiss();
                        }
                        if (keyCode == KeyEvent.KEYCODE_POWER) {
                            finish();
                        }
                        return true;
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        messageDialog.dismiss();
                    }
                }).create();

        chartButton = findViewById(R.id.chart);
        emailChartButton = findViewById(R.id.emailchart);

        shareCardView = findViewById(R.id.emi_calc_share_cardview);
        shareCardView.setVisibility(View.GONE);

        principalInput = findViewById(R.id.principal_amount);
        interestInput = findViewById(R.id.interest_rate);
        tenureInput = findViewById(R.id.duration);

        emiView = findViewById(R.id.emi);
        totalInterestView = findViewById(R.id.total_interest);
        totalAmountView = findViewById(R.id.total_amount);
        endDateView = findViewById(R.id.emi_end_date);

        // Landscape gets longer hint texts on the three inputs.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            principalInput.setHint(getString(R.string.enter_loan_principal));
            interestInput.setHint(getString(R.string.enter_interest_rate));
            tenureInput.setHint(getString(R.string.enter_tenure));
        }

        durationSpinner = findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> durationAdapter = ArrayAdapter.createFromResource(this, R.array.durationtype_array, R.layout.spinner_style);
        durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(durationAdapter);

        // Position 0 is months. durationType itself is only set once the spinner reports a
        // selection through onItemSelected.
        durationSpinner.setSelection(0);

        // Start dates are shown, stored and parsed with this fixed US medium format, so profiles
        // saved under any UI language parse back the same way.
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        startDateInput = findViewById(R.id.emi_start_date);

        // After the calendar changes, updateStartDate refreshes the field (and the profile when
        // bound), then updateEndDate recomputes the end date from the current tenure in months.
        final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startCalendar.set(Calendar.YEAR, year);
                startCalendar.set(Calendar.MONTH, monthOfYear);
                startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateStartDate();
                updateEndDate();
            }
        };

        startDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(LoanPrePaymentCalc.this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                        dateListener, startCalendar.get(Calendar.YEAR),
                        startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        saveDialog = new Dialog(this);
        saveDialog.setTitle(getResources().getString(R.string.save_as_profile));
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setContentView(R.layout.dialog_loan_profile);
        saveDialog.setCancelable(true);
        saveDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        saveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        //Handling touch of Profile name
        final EditText profileNameInput = saveDialog.findViewById(R.id.editText1);
        profileNameInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        profileNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        ArrayAdapter<CharSequence> loanAdapter = ArrayAdapter.createFromResource(this, R.array.loantype, R.layout.spinner_style);
        loanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // An empty name shows a toast and leaves the dialog open. Otherwise a profile is created
        // from the last calculated values with fixed loan type "None", rate type "Fixed" and 0L,
        // and the screen switches to bound mode so later edits update that row.
        final Button confirmSaveButton = saveDialog.findViewById(R.id.button1);
        confirmSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String profileName = profileNameInput.getText().toString();
                if (profileName.equals("")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.please_enter_a_profile_name), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    saveDialog.dismiss();
                    String loanType = "None";
                    String loanRateType = "Fixed";
                    long loanPrincipal = principal;
                    double loanInterestRate = interestRate;
                    //convert duration type to code
                    int loanTenureType = (durationType == "YEARS") ? yearsCode : monthsCode;
                    String emiStartDate = startDateInput.getText().toString();

                    profileDb.open();
                    // The new row id becomes profileId, the target of every later updateProfile
                    // and updateEmiStartDate call.
                    profileId = profileDb.createProfile(profileName, 0L, loanType, loanRateType, loanPrincipal, loanInterestRate, typedTenure, loanTenureType, emiStartDate);
                    profileDb.close();

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.saved_as_profile), Toast.LENGTH_SHORT).show();
                    setTitle(profileName + "'s " + getResources().getString(R.string.profile));

                    saveMenuState = 1;
                    refreshMenuState = 1;
                    invalidateOptionsMenu();
                    isUpdate = true;
                    isNewProfile = false;
                }
            }
        });

        //further processing for update
        if (!isUpdate || (isUpdate && isNewProfile)) {
            // A fresh screen, or a profile with no values yet, starts from zeros and today's date.
            resetForm();
            updateStartDate();
            updateEndDate();
        }

        // The text watchers are attached only after this block, so filling the fields here neither
        // runs calculate() nor writes back to the database.
        if (isUpdate && !isNewProfile) {
            //show loan profile on screen
            profileDb.open();
            profileCursor = profileDb.getProfile(profileId);

            if (profileCursor.moveToFirst()) {
                String loanProfileName = profileCursor.getString(profileCursor.getColumnIndexOrThrow("profilename"));
                long loanPrincipal = profileCursor.getLong(profileCursor.getColumnIndexOrThrow("loanprincipal"));
                double loanRate = profileCursor.getDouble(profileCursor.getColumnIndexOrThrow("loaninterestrate"));
                int loanTenure = profileCursor.getInt(profileCursor.getColumnIndexOrThrow("loantenure"));
                int loanTenureType = profileCursor.getInt(profileCursor.getColumnIndexOrThrow("loantenuretype"));
                String loanEMIStartDate = profileCursor.getString(profileCursor.getColumnIndexOrThrow("emistartdate"));

                setTitle(loanProfileName + "'s " + getResources().getString(R.string.profile));

                // Code 1 selects months; any other stored code selects years.
                int durationSpinnerPosition = (loanTenureType == monthsCode) ? 0 : 1;
                durationSpinner.setSelection(durationSpinnerPosition);

                try {
                    // If the stored date cannot be parsed, the stack trace is printed and
                    // startCalendar keeps its current value.
                    Date startDate = dateFormat.parse(loanEMIStartDate);
                    startCalendar.setTime(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                tenureInput.setText(Integer.toString(loanTenure));
                // Because isUpdate is true, updateStartDate writes the reformatted start date back
                // to the profile. updateEndDate uses the tenure field, which calculate() has not
                // filled yet.
                updateStartDate();
                updateEndDate();

                principalInput.setText(Long.toString(loanPrincipal));
                interestInput.setText(Double.toString(loanRate));
            }
            profileCursor.close();
            profileDb.close();
        }
        else if (isUpdate && isNewProfile)
        {
            //show loan profile on screen without loading values
            profileDb.open();
            profileCursor = profileDb.getProfile(profileId);

            if (profileCursor.moveToFirst())
            {
                String loanProfileName = profileCursor.getString(profileCursor.getColumnIndexOrThrow("profilename"));
                setTitle(loanProfileName + "'s " + getResources().getString(R.string.profile));
            }
            profileCursor.close();
            profileDb.close();
            // Cleared so that later state saving and recreation treat this as an ordinary bound
            // profile.
            isNewProfile = false;
        }

        principalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke in any of the three inputs recalculates immediately.
                calculate();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        principalInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        principalInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On leaving an empty field it is filled with "0"; on entering a field that shows
                // "0" it is cleared so typing does not append to the zero. Each setText also
                // triggers calculate().
                if (!hasFocus) {
                    if (principalInput.getText().toString().equals("")) {
                        principalInput.setText("0");
                    }
                } else {
                    if (principalInput.getText().toString().equals("0")) {
                        principalInput.setText("");
                    }
                }
            }
        });


        interestInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculate();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        interestInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        interestInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (interestInput.getText().toString().equals("")) {
                        // Same placeholder handling as principal, using "0.00" as the empty value.
                        interestInput.setText("0.00");
                    }
                } else {
                    if (interestInput.getText().toString().equals("0.00")) {
                        interestInput.setText("");
                    }
                }
            }
        });

        tenureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculate();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tenureInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        tenureInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (tenureInput.getText().toString().equals("")) {
                        tenureInput.setText("0");
                    }
                } else {
                    if (tenureInput.getText().toString().equals("0")) {
                        tenureInput.setText("");
                    }
                }
            }
        });

        durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions other than 0 and 1 leave durationType unchanged. Recalculating is
                // needed because the tenure in months changes with the unit.
                switch (position) {
                    case 0:
                        durationType = "MONTHS";
                        break;
                    case 1:
                        durationType = "YEARS";
                        break;
                    default:
                        break;
                }
                calculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        chartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tenure in months together with durationType, and the start date as
                // the displayed text.
                Intent i = new Intent(LoanPrePaymentCalc.this, TabChartActivity.class);
                i.putExtra("principalamount", principal);
                i.putExtra("interestrate", interestRate);
                i.putExtra("duration", tenure);
                i.putExtra("Duration_Type", durationType);
                i.putExtra("EMIStartDate", startDateInput.getText().toString());
                startActivity(i);
            }
        });

        emailChartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportChart();
            }
        });

        loanTypes = getResources().getStringArray(R.array.loantype);

        confirmButton = findViewById(R.id.button1);

        this.adContainer = findViewById(R.id.adView);

        // Posting defers loadAd until the container has been laid out, so computeAdSize can use
        // its measured width.
        this.adContainer.post(new Runnable()
        {
            @Override
            public void run() {
                loadAd();
            }
        });

    } //end onCreate()

    /**
     * Parses each input into its shared field. An empty input gives 0; an unparseable or
     * overflowing one shows limitDialog and leaves 0, because each field is reset before its
     * parse.
     */
    @SuppressLint("RestrictedApi")
    public void calculate() {
        // apply the EMI formula
        // Principal Amount
        principal = 0;

        // matches("") is true only for the empty string.
        if (principalInput.getText().toString().matches("")) {
            principal = 0;
        } else {
            try {
                principal = Long.parseLong(principalInput.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }

        // Interest rate
        interestRate = 0.0;

        // A lone decimal point, the start of a rate such as .5, counts as empty.
        if (interestInput.getText().toString().matches("\\.?")) {
            interestRate = 0.0;
        } else {
            try {
                interestRate = Double.parseDouble(interestInput.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }

        // EMI Tenure
        tenure = 0;

        if (tenureInput.getText().toString().matches("")) {
            tenure = 0;
        } else {
            try {
                // Values above 2147483647 make parseInt throw, which lands in the limit dialog.
                tenure = Integer.parseInt(tenureInput.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }

        // typedTenure keeps the count exactly as typed, before the years-to-months conversion
        // below. That is the value stored as the profile's tenure, so 2 years is saved as 2 with
        // type code 2, not as 24, and reloads into the field unchanged.
        typedTenure = tenure;

        int tenureTypeCode = monthsCode;
        if (durationType == "YEARS") {
            // For example, 2 years becomes 24 months, while typedTenure keeps 2.
            tenure = tenure * 12; // convert tenure to months for years.
            tenureTypeCode = yearsCode;
        }


        //All fields have values
        if (principal != 0 && interestRate != 0 && tenure != 0) {
            shareCardView.setVisibility(View.VISIBLE);
            refreshMenuState = 2;
            invalidateOptionsMenu();


            String emiStartDate = startDateInput.getText().toString();

            //Save the values to the loaded profile
            if (isUpdate) {
                profileDb.open();
                profileDb.updateProfile(profileId, principal, interestRate, typedTenure, tenureTypeCode, emiStartDate);
                profileDb.close();

                saveMenuState = 1;
                refreshMenuState = 1;
            } else {
                saveMenuState = 2;
            }
            invalidateOptionsMenu();

            //Reference individual calculator classes to perform actual calculations
            EmiCalculator emiCalculator = new EmiCalculator(principal, interestRate, tenure);

            emiCalculator.calculate();

            long emiValue = Math.round(emiCalculator.emi);
            // Uses the unrounded EMI. For example, an EMI of 1000.4 over 12 months on 11000 gives
            // 12004.8 − 11000 = 1004.8, which shows as 1005 interest, a total of 12005 and an EMI
            // of 1000.
            double totalInterest = (emiCalculator.emi * tenure) - principal;

            //Fix for Total Interest being displayed as negative
            if (totalInterest < 0)
            {
                totalInterest = 0.0;
            }

            long finalTotalAmount = Math.round(totalInterest) + principal;

            String emiStr;


            NumberFormat nf = null;
            //Use Indian number grouping for India
            if (!Locale.getDefault().getCountry().equals("IN") && !TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time"))
            {
                nf = NumberFormat.getInstance();
            }
            else
            {
                nf = NumberFormat.getInstance(new Locale("en", "IN"));

            }

            emiStr = nf.format(emiValue);
            String totalInterestStr = nf.format(Math.round(totalInterest));
            String totalAmountStr = nf.format(finalTotalAmount);

            emiView.setText(emiStr);
            totalInterestView.setText(totalInterestStr);
            totalAmountView.setText(totalAmountStr);

            updateEndDate();
        } else {
            // With all three values zero, refresh is hidden. With some values entered, refresh is
            // shown only when unbound. In both cases save is hidden and the outputs read 0.
            if (principal == 0 && interestRate == 0 && tenure == 0) {
                refreshMenuState = 1;
                invalidateOptionsMenu();
            } else {
                if (!isUpdate) {
                    refreshMenuState = 2;
                    invalidateOptionsMenu();
                }
            }

            shareCardView.setVisibility(View.GONE);

            emiView.setText("0");
            totalInterestView.setText("0");
            totalAmountView.setText("0");

            updateEndDate();

            saveMenuState = 1;
            invalidateOptionsMenu();

        }

    }

    /**
     * On API 23 and up, this checks for storage write permission; if it is missing, it requests it
     * with request code 1 and returns false immediately without waiting for the answer.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {

                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("", "Permission is granted");
            return true;
        }
    }

    /**
     * Formats startCalendar into the field. When bound, it also stores that text as the profile's
     * start date.
     */
    private void updateStartDate() {
        startDateInput.setText(dateFormat.format(startCalendar.getTime()));

        String emiStartDate = startDateInput.getText().toString();

        if (isUpdate) {

            profileDb.open();
            profileDb.updateEmiStartDate(profileId, emiStartDate);
            profileDb.close();
        }
    }

    /**
     * Caches the start day, month and year in fields that exportChart also reads. A tenure of 0
     * makes the end date equal the start date; otherwise EmiDateCalculator derives the end date
     * from the tenure in months.
     */
    private void updateEndDate() {
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        startMonth = startCalendar.get(Calendar.MONTH);
        startYear = startCalendar.get(Calendar.YEAR);

        if (tenure == 0) {
            endCalendar.set(Calendar.YEAR, startYear);
            endCalendar.set(Calendar.MONTH, startMonth);
            endCalendar.set(Calendar.DAY_OF_MONTH, startDay);
        } else {
            EmiDateCalculator emiDateCalculator = new EmiDateCalculator(tenure, startDay, startMonth, startYear);
            emiDateCalculator.calculate();

            endCalendar.set(Calendar.YEAR, emiDateCalculator.endYear);
            endCalendar.set(Calendar.MONTH, emiDateCalculator.endMonth);
            endCalendar.set(Calendar.DAY_OF_MONTH, emiDateCalculator.endDay);
        }
        endDateView.setText(dateFormat.format(endCalendar.getTime()));

        if (isUpdate) {
            profileDb.open();
            profileDb.close();
        }
    }

    /**
     * Principal is zeroed first, so each calculate() triggered by these setText calls sees at
     * least one zero and skips the profile update. In bound mode, updateStartDate below still
     * stores today's date.
     */
    void resetForm() {
        principalInput.setText("0");
        interestInput.setText("0.00");
        tenureInput.setText("0");

        emiView.setText("0");
        totalInterestView.setText("0");
        totalAmountView.setText("0");

        tenureInput.clearFocus();
        principalInput.clearFocus();
        interestInput.clearFocus();
        emiView.clearFocus();
        totalInterestView.clearFocus();
        totalAmountView.clearFocus();

        startCalendar = Calendar.getInstance();
        updateStartDate();
        updateEndDate();

        shareCardView.setVisibility(View.GONE);
    }

    /**
     * Writes the current schedule to a new .xls file in the export directory and offers it through
     * a share chooser. The failure dialog is rebuilt on each call.
     */
    public void exportChart() {

        saveFailureDialog = new AlertDialog.Builder(LoanPrePaymentCalc.this, R.style.AppCompatAlertDialogStyleNew)
                .setMessage(getString(R.string.failed_to_create_file))
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            saveFailureDialog.dismiss();
                            finish();
                        }
                        if (keyCode == KeyEvent.KEYCODE_POWER) {
                            saveFailureDialog.dismiss();
                            finish();
                        }
                        return true;
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveFailureDialog.dismiss();
                    }
                }).create();

        ChartFile chartFile = new ChartFile();

        String directoryPath = ExportDirectory.getDirectoryPath(LoanPrePaymentCalc.this);

        TimeZone curTimeZone = Calendar.getInstance().getTimeZone();


        final String currentTimeStr = Calendar.getInstance().getTime().toString();
        Log.d(logTag, "Before Current Time Str:" + currentTimeStr);

        // The time string contains spaces; runs of whitespace become underscores so the file name
        // has none.
        String currentTimeStrFinal = currentTimeStr.replaceAll("\\s+", "_");
        Log.d(logTag, "After Current Time Str:" + currentTimeStrFinal);

        final String fileName = "loanchart_" + currentTimeStrFinal + ".xls";

        if (directoryPath == null) {
            Log.d(logTag, "Directory not created");

            saveFailureDialog.show();
            return;
        } else {

            Log.d(logTag, "Directory Path: " + directoryPath);
            Log.d(logTag, "File Name: " + fileName);
            Log.d(logTag, "Time Zone " + curTimeZone.toString());

            chartFile.createFile(directoryPath, fileName);

            // The permission check runs only below KITKAT, and only after createFile has been
            // called.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (!checkStoragePermission()) {
                    Log.d(logTag, "Storage permissions not granted");
                    return;
                }
            }

            try {
                WritableWorkbook workbook = chartFile.createWorkbook();

                // In a language other than English, an English suffix is added to the sheet name.
                boolean isNotEnglish = !(App.localeManager.getLanguage().equals("en"));

                // For example, with a non-English UI the sheet name is the translated title
                // followed by " (Amortization Chart)".
                String chartName = (isNotEnglish) ? getString(R.string.loan_amortization_chart) + " (Amortization Chart)" : getString(R.string.loan_amortization_chart);

                workbook.createSheet(chartName, 0); //creates a new sheet with chartName

                WritableSheet chartSheet = workbook.getSheet(0);

                // Rows are written only for a complete calculation; otherwise the shared file has
                // an empty sheet. The start date comes from the fields last set by updateEndDate.
                if (principal != 0 && interestRate != 0 && tenure != 0)
                {
                    Log.d(logTag, "EMI Start date=" + startDay + " " + startMonth + " " + startYear);
                    AmortizationChartWriter amortizationChartWriter = new AmortizationChartWriter(principal, interestRate, tenure, startDay, startMonth, startYear);
                    amortizationChartWriter.writeChart(LoanPrePaymentCalc.this, workbook, chartSheet, true, "", false, "");
                }

                // The workbook is written and closed before sharing so the receiving app gets the
                // complete file.
                workbook.write();

                workbook.close();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/excel");
                shareIntent.putExtra(Intent.EXTRA_EMAIL, "");

                // The authority is the package name plus ".provider". The read-grant flag lets the
                // chosen app open the content URI.
                Uri recipientFileUri = FileProvider.getUriForFile(
                        LoanPrePaymentCalc.this,
                        getApplicationContext().getPackageName() + ".provider", chartFile.getFile());
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                String shareDialogTitle = getString(R.string.share_amortization_chart);
                shareIntent.putExtra(Intent.EXTRA_STREAM, recipientFileUri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, chartName);

                startActivity(Intent.createChooser(shareIntent, shareDialogTitle));

            } catch (WriteException e) {
                e.printStackTrace();
                saveFailureDialog.show();
            } catch (IOException e) {
                e.printStackTrace();
                saveFailureDialog.show();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);

        Bundle bundle = new Bundle();
        // IsNewProfile is always saved as false, so a recreated bound screen loads the stored
        // values instead of resetting.
        bundle.putString("PrincipalAmount", principalInput.getText().toString());
        bundle.putString("InterestRate", interestInput.getText().toString());
        bundle.putString("Duration", tenureInput.getText().toString());
        bundle.putInt("DurationSpinnerItemPosition", durationSpinner.getSelectedItemPosition());
        bundle.putBoolean("IsUpdate", isUpdate);
        if (isUpdate) {
            bundle.putLong("profile_id", profileId);
            bundle.putBoolean("IsNewProfile", false);
        }
        savedState.putBundle("Bundle", bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.menu, menu);

        // Menu visibility follows the two state codes each time the menu is rebuilt after
        // invalidateOptionsMenu().
        if (saveMenuState == 1) {
            menu.getItem(0).setVisible(false);
        } else {
            menu.getItem(0).setVisible(true);
        }

        if (refreshMenuState == 1) {
            menu.getItem(1).setVisible(false);
        } else {
            menu.getItem(1).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                // An IllegalStateException from onBackPressed is logged and the item is still
                // reported as handled.
                try {
                    onBackPressed();
                } catch (IllegalStateException e)
                {
                    Log.d(logTag, "java.lang.IllegalStateException on onBackPressed");
                }
                return true;
            case R.id.menu_item_refresh:
                // Refresh clears the form. In bound mode the intermediate calculations skip
                // saving, but today's start date is written to the profile.
                resetForm();
                return true;
            case R.id.menu_item_save:
                saveDialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A launch counter kept in preferences named after the package. It starts at 1 and is
        // incremented only when App.isWithinInterval(10000) returns false.
        SharedPreferences rPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        int appOpenedCount = rPrefs.getInt("app_opened_count", 1);

        App curApp = (App)getApplication();

        if(!curApp.isWithinInterval(10000))
        {
            // Increment launch counter
            appOpenedCount++;

            Log.d(logTag, "App Opened Count Incremented");

            // Save new value
            SharedPreferences.Editor editor = rPrefs.edit();
            // commit() writes synchronously, so the new count is stored before onResume returns.
            editor.putInt("app_opened_count", appOpenedCount).commit();
        }

        Log.d(logTag, "App Opened Count = " + appOpenedCount);
    }

    /**
     * Finishes this activity when the hardware "Back" button is pressed
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If Android Back key is pressed, close this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
