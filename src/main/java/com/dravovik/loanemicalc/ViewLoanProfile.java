/*
 * Shows one saved loan profile, read from LoanProfileDb by the id in the launching intent. It
 * computes the EMI, total interest, total payable and end date, and fills the screen with them.
 * The loan figures set in onCreate are shared state that the chart button and shareChart read
 * later. Share choices from a popup reach shareChart, which writes Excel and/or PDF files to the
 * export directory and hands FileProvider URIs to a chooser. The delete confirmation survives
 * recreation through isDeleting, saved in onSaveInstanceState. An adaptive banner loads after the
 * ad container is laid out, and the scroll view's margins change with the ad's success or failure.
 */
package com.dravovik.loanemicalc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dravovik.loanemicalc.calculator.AmortizationChartWriter;
import com.dravovik.loanemicalc.calculator.EmiCalculator;
import com.dravovik.loanemicalc.calculator.EmiDateCalculator;
import com.dravovik.loanemicalc.calculator.PdfChartExporter;
import com.dravovik.loanemicalc.database.LoanProfileDb;
import com.dravovik.loanemicalc.utility.AdSettings;
import com.dravovik.loanemicalc.utility.ChartFile;
import com.dravovik.loanemicalc.utility.ExportDirectory;
import com.dravovik.loanemicalc.utility.ShareOption;
import com.dravovik.loanemicalc.utility.ShareOptionAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ViewLoanProfile extends AppCompatActivity {

    public final String tag = "ViewLoanProfile";

    /**
     * Created anew on each loadBanner call and released in onDestroy; stays null if loadBanner
     * never ran.
     */
    private AdView adView;
    /**
     * Assigned near the end of onCreate. loadBanner and buildAdSize read it, and they only run
     * from the posted callback, which is after that assignment.
     */
    private FrameLayout adContainer;

    /**
     * Opened and closed around each use rather than held open for the activity's life.
     */
    public LoanProfileDb profileDb;
    public Cursor cursor;
    /**
     * Both receive the same intent value. profileId is the row that the edit and delete actions
     * act on.
     */
    public long profileId, initialProfileId;
    private FirebaseAnalytics analytics;
    /**
     * True while the delete confirmation should be on screen. It is written to the saved state so
     * a recreated activity can show the dialog again.
     */
    public Boolean isDeleting;
    private AlertDialog deleteDialog;
    public ScrollView profileScrollView;
    public ImageButton chartButton;
    public ImageButton emailChartButton;
    public CardView shareCardView;
    /**
     * Rebuilt on every shareChart call, so its listeners always refer to the current dialog.
     */
    public AlertDialog errorDialog;

    /**
     * principalAmount, interestRate and duration are set in onCreate from the stored profile, with
     * duration always in months. They stay at zero when no row is found.
     */
    public long principalAmount;
    public double interestRate;
    public int duration;

    /**
     * "MONTHS" for stored tenure type 1 and "YEARS" for type 2; it stays null for any other code.
     */
    public String durationType;

    /**
     * Components of the parsed start date. The month is zero-based, as returned by Calendar.MONTH.
     */
    public int emiStartDay, emiStartMonth, emiStartYear;
    public Calendar emiStartCalendar, emiEndCalendar;
    /**
     * Medium style in the US locale; it both parses the stored start date and formats the end
     * date, so stored dates must follow this pattern.
     */
    public DateFormat dateFormat;

    /**
     * Builds a banner sized to the container, starts loading it, and on load or failure resets the
     * scroll view's margins so the content does not sit under the ad.
     */
    private void loadBanner() {
        try {
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ad_unit_id));

            adContainer.removeAllViews();
            adContainer.addView(adView);

            // Sized after the view is added; buildAdSize measures the container's current width.
            final AdSize adSize = buildAdSize();
            adView.setAdSize(adSize);

            // Captured once as a final local so the listener callbacks can convert dp to pixels.
            final float density = getResources().getDisplayMetrics().density;

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    adView.setVisibility(View.GONE);

                    // 5 dp rounded to pixels; at density 2 this is (int) 10.5, so 10 px.
                    int topMargin = (int) (5 * density + 0.5f);

                    // No bottom margin on failure, so the scroll view reaches the bottom of the
                    // screen where the ad would have been.
                    RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rParams.setMargins(0, topMargin, 0, 0);

                    profileScrollView.setLayoutParams(rParams);

                }

                // The bottom margin reserves the ad's height plus 1 dp; a 50 dp ad at density 2
                // gives (int) 102.5, so 102 px.
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);

                    int topMargin = (int) (5 * density + 0.5f);
                    // The bottom margin is (adSize.getHeight() + 1) dp, converted to pixels with the same
                    // rounding as the top margin.
                    int bottomMargin = (int) ((adSize.getHeight() + 1) * density + 0.5f);

                    RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rParams.setMargins(0, topMargin, 0, bottomMargin);

                    profileScrollView.setLayoutParams(rParams);

                }
            });
        } catch (
                IllegalStateException e) {
            // The exception is only logged, so the screen carries on without a banner.
            Log.e(tag, "java.lang.IllegalStateException occurred in loadBanner");
        }
    }

    /**
     * Converts the available width to dp and asks the ads library for an anchored adaptive size in
     * the current orientation.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // A container that has not been measured reports width 0, so the full screen width is used
        // instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels divided by density gives dp; 1080 px at density 2.75 gives (int) 392.7, so 392
        // dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Runtime permission checks exist from API 23. Below that, the method returns true without
     * asking.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {
                Log.v("", "Permission is revoked");
                // Request code 1. The user's answer arrives asynchronously, so this call still
                // returns false at once.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("", "Permission is granted");
            return true;
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale so that resources load in the chosen
        // language.
        super.attachBaseContext(App.localeManager.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewloanprofile_new);

        analytics = FirebaseAnalytics.getInstance(this);

        profileScrollView = findViewById(R.id.ViewProfileScrollView);

        try {
            // Any RuntimeException during ads initialization is logged and swallowed, so the
            // profile still shows.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } catch (RuntimeException e) {
            Log.d(tag, "RuntimeException Occurred");
        }

        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

        // Both calendars start at the current time. The start is replaced by the parsed date when
        // parsing succeeds.
        emiStartCalendar = Calendar.getInstance();

        emiEndCalendar = Calendar.getInstance();

        Intent i = getIntent();
        // Falls back to id 1 when the intent carries no profileId extra.
        initialProfileId = profileId = i.getLongExtra("profileId", 1);

        profileDb = new LoanProfileDb(this);

        // Non-cancelable confirmation dialog. The button labelled "no" only closes it, and the one
        // labelled "yes" deletes the profile and opens the profile manager.
        deleteDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyleNew)
                .setMessage(getString(R.string.do_you_want_delete_this_profile))
                .setPositiveButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                deleteDialog.dismiss();
                                isDeleting = false;
                            }
                        })
                .setNegativeButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                // Deletes by profileId, opening the database just for this call.
                                profileDb.open();
                                profileDb.deleteProfile(profileId);
                                profileDb.close();

                                deleteDialog.dismiss();
                                isDeleting = false;

                                // Finishing before starting the manager removes this screen, so
                                // going back from the manager does not return to the deleted
                                // profile.
                                finish();

                                Intent i = new Intent(ViewLoanProfile.this, LoanProfileManagerView.class);

                                startActivity(i);

                            }
                        })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Consumes the back key so the dialog can only be closed with one of its
                    // buttons.
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                })
                .setCancelable(false)
                .create();

        if (savedInstanceState != null) {
            // Reads the "Bundle" that onSaveInstanceState stores, and reshows the dialog if a
            // delete was pending when the activity was destroyed.
            Bundle bundle = savedInstanceState.getBundle("Bundle");
            isDeleting = bundle.getBoolean("IsDeleting", false);
            if (isDeleting) {
                deleteDialog.show();
            }
        } else {
            isDeleting = false;
        }

        TextView profile_name = findViewById(R.id.profile_name);
        TextView loan_purpose = findViewById(R.id.loan_purpose);
        TextView loan_type = findViewById(R.id.loan_type);
        LinearLayout loantype_layout = findViewById(R.id.loantype);
        // The loan type row is hidden, although its text is still filled below.
        loantype_layout.setVisibility(View.GONE);

        TextView loan_amount = findViewById(R.id.loan_amount);
        TextView interest_rate = findViewById(R.id.interest_rate);
        TextView tenure = findViewById(R.id.tenure);
        TextView emi_start_date = findViewById(R.id.emi_start_date);
        TextView emi_end_date = findViewById(R.id.emi_end_date);
        TextView emi = findViewById(R.id.emi);
        TextView total_interest_amount = findViewById(R.id.total_interest_amount);
        TextView total_amount_payable = findViewById(R.id.total_amount_payable);

        chartButton = findViewById(R.id.chart);
        emailChartButton = findViewById(R.id.emailchart);
        shareCardView = findViewById(R.id.emi_calc_share_cardview);

        profileDb.open();

        cursor = profileDb.getProfile(profileId);
        // With no matching row nothing is filled, and the loan fields keep their zero defaults for
        // the chart and share actions.
        if (cursor.moveToFirst()) {
            String profilename = cursor.getString(cursor.getColumnIndexOrThrow("profilename"));
            String loanpurpose = cursor.getString(cursor.getColumnIndexOrThrow("loanpurpose"));
            String loantype = cursor.getString(cursor.getColumnIndexOrThrow("loantype"));
            long loanprincipal = cursor.getLong(cursor.getColumnIndexOrThrow("loanprincipal"));
            double loaninterestrate = cursor.getDouble(cursor.getColumnIndexOrThrow("loaninterestrate"));

            int loantenure = cursor.getInt(cursor.getColumnIndexOrThrow("loantenure"));
            int loantenuretype = cursor.getInt(cursor.getColumnIndexOrThrow("loantenuretype"));
            String emistartdate = cursor.getString(cursor.getColumnIndexOrThrow("emistartdate"));

            // An empty stored name gives a generic title; otherwise the name is used in a
            // possessive title.
            if (profilename.compareTo("") == 0) {
                setTitle("Loan Profile");
            } else {
                setTitle(profilename + "'s Profile");
            }

            switch (loantenuretype) {
                case 1:
                    durationType = "MONTHS";
                    break;
                case 2:
                    durationType = "YEARS";
            }

            // Tenure converted to months for the EMI calculation; the stored tenure is shown as is
            int tenureInMonths = loantenure;
            String unitLabel;
            // The EMI is always computed in months. Years are multiplied by 12, so 3 gives 36.
            // Days are turned into whole months of a 365-day year, so 700 gives 23.
            switch (loantenuretype) {
                case 0:
                    AdSettings.TenureUnit tenureUnit = AdSettings.TenureUnit.DAYS;
                    tenureInMonths = loantenure * 12 / 365;
                    unitLabel = " Days";
                    break;

                case 1:
                    tenureUnit = AdSettings.TenureUnit.MONTHS;
                    unitLabel = " Months";
                    break;

                case 2:
                    tenureUnit = AdSettings.TenureUnit.YEARS;
                    tenureInMonths = loantenure * 12;
                    unitLabel = " Years";
                    break;

                // Unknown tenure type codes are treated as months, with the tenure left unchanged.
                default:
                    tenureUnit = AdSettings.TenureUnit.MONTHS;
                    unitLabel = " Months";
                    break;
            }

            principalAmount = loanprincipal;
            interestRate = loaninterestrate;
            duration = tenureInMonths;

            // The EMI always comes from the month count, whatever unit the profile stored.
            EmiCalculator emiCalculator = new EmiCalculator(loanprincipal, loaninterestrate, tenureInMonths);
            emiCalculator.calculate();
            double emiVal = emiCalculator.emi;
            long emiRounded = Math.round(emiVal);

            // Total interest is every EMI paid minus the principal; an EMI of 8884.88 over 12
            // months on 100000 gives 106618.56 - 100000 = 6618.56, rounded to 6619.
            double interestTotalVal = emiVal * tenureInMonths - principalAmount;
            // Clamped so a very small or zero EMI never shows negative interest.
            if (interestTotalVal < 0) {
                interestTotalVal = 0;
            }

            long interestTotal = Math.round(interestTotalVal);
            // Built from the rounded interest, so the shown principal and interest add up exactly
            // to the shown total (100000 + 6619 = 106619).
            long loanTotal = principalAmount + interestTotal;

            NumberFormat nf = NumberFormat.getInstance();
            // Indian grouping (12,34,567) is used when the device country is India or the time
            // zone's English name is India Standard Time; otherwise the default locale's format
            // applies.
            if (Locale.getDefault().getCountry().equals("IN") || TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time")) {
                nf = NumberFormat.getInstance(new Locale("en", "IN"));
            } else {
                nf = NumberFormat.getInstance();
            }

            String emiString = nf.format(emiRounded);
            String interestTotalString = nf.format(interestTotal);
            String loanTotalString = nf.format(loanTotal);

            if (emiRounded <= 0) {
                // A rounded EMI of zero or less hides the share card.
                shareCardView.setVisibility(View.GONE);
            }

            emi.setText(emiString);
            total_interest_amount.setText(interestTotalString);
            total_amount_payable.setText(loanTotalString);

            profile_name.setText(profilename);
            loan_purpose.setText(loanpurpose);
            loan_type.setText(loantype);

            String loanAmountStr = nf.format(loanprincipal);
            loan_amount.setText(loanAmountStr);

            interest_rate.setText(Double.toString(loaninterestrate));
            // The tenure is shown in its stored unit, for example "3 Years", even though the
            // calculations use 36 months.
            tenure.setText(loantenure + unitLabel);

            try {
                // On a parse failure the start calendar keeps the current time, and the start day,
                // month and year below come from today.
                Date dateParsed = dateFormat.parse(emistartdate);
                emiStartCalendar.setTime(dateParsed);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            emi_start_date.setText(emistartdate);

            emiStartDay = emiStartCalendar.get(Calendar.DAY_OF_MONTH);
            emiStartMonth = emiStartCalendar.get(Calendar.MONTH);
            emiStartYear = emiStartCalendar.get(Calendar.YEAR);


            // A zero-month tenure makes the end date equal the start date; otherwise
            // EmiDateCalculator derives it from the month count.
            if (tenureInMonths == 0) {
                emiEndCalendar.set(Calendar.YEAR, emiStartYear);
                emiEndCalendar.set(Calendar.MONTH, emiStartMonth);
                emiEndCalendar.set(Calendar.DAY_OF_MONTH, emiStartDay);
            } else {
                EmiDateCalculator emiDateCalculator = new EmiDateCalculator(tenureInMonths, emiStartDay, emiStartMonth, emiStartYear);
                emiDateCalculator.calculate();
                emiEndCalendar.set(Calendar.YEAR, emiDateCalculator.endYear);
                emiEndCalendar.set(Calendar.MONTH, emiDateCalculator.endMonth);
                emiEndCalendar.set(Calendar.DAY_OF_MONTH, emiDateCalculator.endDay);
            }

            emi_end_date.setText(dateFormat.format(emiEndCalendar.getTime()));
        }
        // The cursor and database are closed whether or not a row was found.
        cursor.close();
        profileDb.close();

        chartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the month-based duration together with durationType and the start date
                // text as displayed, which is the stored string.
                Intent i_chartbutton = new Intent(ViewLoanProfile.this, TabChartActivity.class);

                i_chartbutton.putExtra("principalamount", principalAmount);
                i_chartbutton.putExtra("interestrate", interestRate);
                i_chartbutton.putExtra("duration", duration);
                i_chartbutton.putExtra("Duration_Type", durationType);

                i_chartbutton.putExtra("EMIStartDate", emi_start_date.getText().toString());

                startActivity(i_chartbutton);
            }
        });

        emailChartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Excel / PDF / Both chooser anchored to the share button.
                showListPopupWindow(v);
            }

        });

        adContainer = findViewById(R.id.adView);

        // Posting delays loadBanner until after layout, so buildAdSize can read the container's
        // measured width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_viewprofile, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // isDeleting is already saved, so a recreated screen shows the dialog again.
        deleteDialog.dismiss();
        // adView is null when the posted loadBanner has not run.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //when back button is pressed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back simply finishes this screen, without returning a result.
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.menu_item_edit:
                // Opens the editor for this profile in edit mode and finishes this screen, so
                // returning from the editor does not show stale figures.
                Intent i = new Intent(ViewLoanProfile.this, LoanPrePaymentCalc.class);
                i.putExtra("profileId", profileId);
                i.putExtra("isNewProfile", false);

                startActivity(i);

                finish();

                return true;

            case R.id.menu_item_delete:
                // Set before showing, so a rotation while the dialog is open restores it through
                // the saved state.
                isDeleting = true;
                deleteDialog.show();

                return true;

            case android.R.id.home:

                // The action bar's up button behaves like the back key.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        Bundle bundle = new Bundle();
        // Only the pending-delete flag is saved. The profile itself is reloaded from the database
        // in onCreate.
        bundle.putBoolean("IsDeleting", isDeleting);

        savedInstanceState.putBundle("Bundle", bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The list order fixes the position mapping in the click listener: 0 is Excel, 1 is PDF, 2 is
     * both.
     */
    public void showListPopupWindow(View anchor) {
        List<ShareOption> listShareOptions = new ArrayList<ShareOption>();
        listShareOptions.add(new ShareOption("Excel", R.drawable.excel_4));
        listShareOptions.add(new ShareOption("PDF", R.drawable.pdf_2));
        listShareOptions.add(new ShareOption("Both", R.drawable.excel_and_pdf_4));

        float density = getResources().getDisplayMetrics().density;
        // 101 dp in pixels; at density 3 this gives (int) 303.5, so 303 px.
        int width = (int) (101 * density + 0.5f);

        final ListPopupWindow popup = createListPopupWindow(anchor, width, listShareOptions);

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // respond to clicks...
                popup.dismiss();

                switch (position) {
                    case 0:
                        shareChart(true, false);
                        break;
                    case 1:
                        shareChart(false, true);
                        break;
                    case 2:
                        shareChart(true, true);
                        break;
                    default:
                        break;
                }
            }
        });

        popup.show();
    }


    /**
     * Writes the chosen files under one timestamped name, then sends them through a chooser. It
     * stops early with the error dialog if the directory is missing or the Excel write throws.
     */
    public void shareChart(Boolean isExcelRequired, Boolean isPdfRequired) {
        errorDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyleNew)
                .setMessage(getString(R.string.failed_to_create_file))
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog,
                                         int keyCode, KeyEvent event) {
                        // Back or power closes the error dialog and also finishes the whole
                        // screen.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            errorDialog.dismiss();
                            finish();
                        }
                        if (keyCode == KeyEvent.KEYCODE_POWER) {
                            errorDialog.dismiss();
                            finish();
                        }
                        // Returning true consumes every key while the dialog is showing.
                        return true;
                    }
                }).setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                errorDialog.dismiss();
                            }
                        }).create();

        // A null path means no export directory is available, and that leads to the error dialog
        // at the end.
        String directoryPath = ExportDirectory.getDirectoryPath(this);

        //Get current time zone and time
        TimeZone tz = Calendar.getInstance().getTimeZone();
        Calendar c = Calendar.getInstance();
        Date currentTime = c.getTime();

        // Both files share one timestamp to the second, so an Excel and PDF pair from one share
        // carry matching names.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM_dd_yyyy_HH_mm_ss", Locale.ENGLISH);
        String currentTimeNewStr = sdf.format(currentTime);
        Log.d(tag, "CurrentTimeNewStr:" + currentTimeNewStr);

        String fileName = "loanchart_" + currentTimeNewStr + ".xls";
        String pdfFileName = "loanchart_" + currentTimeNewStr + ".pdf";

        if (directoryPath != null) {

            Log.d(tag, "Directory Path: " + directoryPath);
            Log.d(tag, "File Name: " + fileName);
            Log.d(tag, "Time Zone " + tz.toString());
            Boolean permissionToWriteAccepted = true;

            // The storage check applies only below API 19. A false result returns without any
            // dialog, and the user shares again once the permission is granted.
            if (Build.VERSION.SDK_INT < 19) {
                permissionToWriteAccepted = checkStoragePermission();

                if (permissionToWriteAccepted == false) {
                    Log.d(tag, "Storage permissions not granted");
                    return;
                }
            }

            // A non-English app language gets an English suffix on the title, which is used as the
            // sheet name and the share subject.
            Boolean isAppLanguageEnglish = App.localeManager.getLanguage().equals("en");

            String workbookTitle;
            if (isAppLanguageEnglish) {
                workbookTitle = getString(R.string.loan_amortization_chart);
            } else {
                workbookTitle = getString(R.string.loan_amortization_chart) + " (Amortization Chart)";
            }

            // Each stays null unless its format was requested; the intent branches below only read
            // the ones requested.
            PdfChartExporter pdfChartExporter = null;
            ChartFile chartFile = null;

            if (isPdfRequired == true) {
                pdfChartExporter = new PdfChartExporter(principalAmount, interestRate, duration, emiStartDay, emiStartMonth, emiStartYear, directoryPath, pdfFileName, false);

                // The PDF file is created on every request, but its chart is only written on API
                // 19 and above.
                pdfChartExporter.createFile(directoryPath, pdfFileName);

                if (Build.VERSION.SDK_INT >= 19) {
                    pdfChartExporter.writeChart(ViewLoanProfile.this);
                }
            }


            if (isExcelRequired == true) {
                try {
                    chartFile = new ChartFile();
                    chartFile.createFile(directoryPath, fileName);

                    WritableWorkbook workbook = chartFile.createWorkbook();

                    // A single sheet at index 0, fetched back to hand to the chart writer.
                    workbook.createSheet(workbookTitle, 0);

                    WritableSheet sheet = workbook.getSheet(0);

                    SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    // Stored preference deciding whether the chart writer uses a decimal separator
                    // in numbers; it defaults to false.
                    Boolean shouldUseDecimalSeparator = sharedPreferences.getBoolean("bIsSharedFileNumberFormatDecimal", false);

                    // Rows are written only when principal, rate and months are all nonzero;
                    // otherwise the workbook is saved with an empty sheet.
                    if (principalAmount != 0 && interestRate != 0 && duration != 0) {
                        AmortizationChartWriter chartWriter = new AmortizationChartWriter(principalAmount, interestRate, duration, emiStartDay, emiStartMonth, emiStartYear, shouldUseDecimalSeparator);

                        chartWriter.writeChart(ViewLoanProfile.this, workbook, sheet, true, "", false, "");
                    }

                    // The workbook must be written before closing for its content to reach the
                    // file.
                    workbook.write();

                    workbook.close();

                } catch (WriteException e) {
                    // Either failure shows the error dialog and returns before any share intent is
                    // built.
                    e.printStackTrace();
                    errorDialog.show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    errorDialog.show();
                    return;
                }
            }

            Intent i_share = null;
            ArrayList<Uri> arrayListUri = new ArrayList<Uri>();

            Bundle bundle = new Bundle();

            // Two files need ACTION_SEND_MULTIPLE with a list of stream URIs, and a wildcard type
            // because the two formats differ.
            if (isExcelRequired == true && isPdfRequired == true) {
                i_share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                i_share.setType("*/*");
                i_share.putExtra(Intent.EXTRA_EMAIL, "");

                // The FileProvider authority is the package name plus ".provider"; the
                // read-permission flag lets the receiving app open the content URIs.
                Uri excelUri = FileProvider.getUriForFile(ViewLoanProfile.this, getApplicationContext().getPackageName() + ".provider", chartFile.getFile());
                Uri pdfUri = FileProvider.getUriForFile(ViewLoanProfile.this, getApplicationContext().getPackageName() + ".provider", pdfChartExporter.getFile());

                arrayListUri.add(excelUri);
                arrayListUri.add(pdfUri);

                i_share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListUri);
                i_share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Each share choice logs its own analytics event with an empty parameter bundle.
                analytics.logEvent("ShareExcelAndPdfChart_ViewProfile", bundle);
            } else if (isExcelRequired == true) {
                i_share = new Intent(Intent.ACTION_SEND);
                i_share.setType("application/excel");
                i_share.putExtra(Intent.EXTRA_EMAIL, "");

                Uri fileUri = FileProvider.getUriForFile(ViewLoanProfile.this, getApplicationContext().getPackageName() + ".provider", chartFile.getFile());
                i_share.putExtra(Intent.EXTRA_STREAM, fileUri);
                i_share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                analytics.logEvent("ShareExcelChart_ViewProfile", bundle);
            } else if (isPdfRequired == true) {
                i_share = new Intent(Intent.ACTION_SEND);
                i_share.setType("application/pdf");
                i_share.putExtra(Intent.EXTRA_EMAIL, "");

                Uri fileUri = FileProvider.getUriForFile(ViewLoanProfile.this, getApplicationContext().getPackageName() + ".provider", pdfChartExporter.getFile());
                i_share.putExtra(Intent.EXTRA_STREAM, fileUri);
                i_share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                analytics.logEvent("SharePdfChart_ViewProfile", bundle);
            }

            String chooserTitle = getString(R.string.share_amortization_chart);

            // The subject reuses the workbook title, with its non-English suffix where that
            // applies.
            i_share.putExtra(Intent.EXTRA_SUBJECT, workbookTitle);

            startActivity(Intent.createChooser(i_share, chooserTitle));
        } else {
            // A missing export directory shows the error dialog and nothing is written.
            Log.d(tag, "Directory not created");
            errorDialog.show();
        }

    }

    /**
     * Builds the popup with its background, anchor, width and adapter but does not show it; the
     * caller attaches the click listener and calls show.
     */
    public ListPopupWindow createListPopupWindow(View anchor, int width, List<ShareOption> listShareOptions) {
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.roundcorner_homebutton));

        ShareOptionAdapter shareOptionAdapter = new ShareOptionAdapter(listShareOptions);

        popup.setAnchorView(anchor);
        popup.setWidth(width);
        popup.setAdapter(shareOptionAdapter);

        return popup;
    }

}
