package com.dravovik.loanemicalc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.dravovik.loanemicalc.calculator.AmortizationChartWriter;
import com.dravovik.loanemicalc.calculator.EmiCalculator;
import com.dravovik.loanemicalc.utility.ChartFile;
import com.dravovik.loanemicalc.utility.ExportDirectory;
import com.dravovik.loanemicalc.utility.NoValueSpinnerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jxl.format.Alignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableHyperlink;
import jxl.write.WritableWorkbook;

public class LoanAmendmentNew extends AppCompatActivity {

    /**
     * Holds the field text saved by onSaveInstanceState until the next panel setup copies it into
     * the widgets. That setup, or any reset, then clears it and sets it to null, so the values are
     * restored only once.
     */
    public Bundle savedState;
    public Button resetButton, shareButton;
    private FirebaseAnalytics analytics;
    /**
     * Shown by the read methods whenever a field's text cannot be parsed as a long, double or int,
     * for example a value too large for its type. Apart from this dialog, the parse failure is
     * swallowed and parsing continues.
     */
    public AlertDialog limitDialog;
    /**
     * These widget references are shared by the three modes. setupModeViews points them at the
     * widgets of whichever panel was set up last, so durationField or interestRateField may belong
     * to a different panel than before a mode switch.
     */
    public EditText oldPrincipalField, newPrincipalField, interestRateField, durationField;
    public TextView oldEmiView, oldTotalInterestView, oldTotalAmountView, emiView, totalInterestView, totalAmountView;
    public EditText principalField, oldRateField, newRateField, oldDurationField, newDurationField;
    public AppCompatSpinner durationSpinner, oldDurationSpinner, newDurationSpinner;
    /**
     * Set only to the literals "MONTHS" or "YEARS" by the tenure-mode unit spinners. The read
     * methods test them with ==, which matches because every assignment uses those same interned
     * literals.
     */
    public String oldDurationUnit, newDurationUnit;

    /**
     * Rounded results of the most recent refresh in which every input was non-zero. The export
     * writes these values into the summary cells directly rather than recomputing them.
     */
    public long oldEmi, oldInterest, oldTotalPayment;
    public long newEmi, newInterest, newTotalPayment;

    /**
     * Flags read by onCreateOptionsMenu. They are set false in onCreate and otherwise changed
     * through setMenuShareVisible and setMenuResetVisible, which also invalidate the menu so the
     * change takes effect.
     */
    public boolean showShareOption;
    public boolean showResetOption;
    private FrameLayout adContainer;
    private AdView adView;

    /**
     * Current mode, set by the mode spinner listener. It stays null until a position from 1 to 3
     * is chosen, and while it is null no mode branch of resetMode, onSaveInstanceState,
     * setupModeViews or exportExcelChart runs.
     */
    public LoanMode mode;
    AppCompatSpinner modeSpinner;
    public ViewGroup modeContainer;
    /**
     * Each panel is inflated once in onCreate and reused, so its field text and attached listeners
     * survive switching to another mode and back.
     */
    public View principalPanel;
    public View interestRatePanel;
    public View tenurePanel;

    /**
     * Parsed input values shared across modes. Principal is read by the interest-rate and tenure
     * modes, rate by the principal and tenure modes, and months by the principal and interest-rate
     * modes, already converted to months.
     */
    public long principal;
    public double rate;
    public int months;
    public String durationUnit;
    public long oldPrincipal;
    public long newPrincipal;
    public double oldRate, newRate;
    public int oldMonths, newMonths;
    /**
     * Cell formats for the export sheet; exportExcelChart rebuilds all of them at the start of
     * every call.
     */
    private WritableCellFormat labelFormat;
    private WritableCellFormat headerFormat;
    private WritableCellFormat titleFormat;
    private WritableCellFormat boldFormat;
    private WritableCellFormat boldHeaderFormat;
    private WritableCellFormat decimalFormat;
    private WritableCellFormat indianDecimalFormat;
    private WritableCellFormat integerFormat;
    private WritableCellFormat tenureFormat;
    /**
     * Rebuilt by each exportExcelChart call and shown when the export directory is unavailable or
     * the workbook cannot be written.
     */
    public AlertDialog errorDialog;
    public LinearLayout contentLayout;
    public final String logTag = "LoanAmendment";

    /**
     * Converts the available width from pixels to density-independent pixels for the adaptive
     * banner size. For example, a container 1080 pixels wide at density 2.75 gives 1080 / 2.75 =
     * 392.7, which the cast truncates to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidth = adContainer.getWidth();
        // A width of 0 means the container has not been measured yet, so the full screen width in
        // pixels is used instead.
        if (adWidth == 0) {
            adWidth = outMetrics.widthPixels;
        }

        int adWidthDp = (int) (adWidth / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthDp);
    }

    private void loadBanner() {
        try {
            // A new AdView replaces any earlier child of the container, so calling this again
            // leaves only one banner in place.
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ad_unit_id));
            adContainer.removeAllViews();
            adContainer.addView(adView);

            // Determine the ad width from the container, or the full screen width if it hasn't been laid out.
            AdSize adSize = getAdSize();

            // Scale factor to convert the ad height from density independent pixels to pixels.
            float scale = getResources().getDisplayMetrics().density;

            // The size has to be set before loadAd is called on this view; the ads SDK throws
            // IllegalStateException otherwise, which the catch below logs.
            adView.setAdSize(adSize);

            // Start loading the ad in the background
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // Both callbacks replace contentLayout's layout parameters with RelativeLayout ones,
            // which take effect only while contentLayout sits in a RelativeLayout.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // On failure the banner is hidden and the bottom margin is dropped to zero, so
                    // the content can use the space the banner would have taken.
                    adView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, 0); // bottom margin to zero
                    contentLayout.setLayoutParams(params);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                    // Converts the banner height to pixels with one extra dp and rounds to the
                    // nearest pixel. A 50 dp banner at scale 2.75 gives (50 + 1) * 2.75 + 0.5 =
                    // 140.75, which the cast turns into a bottom margin of 140 pixels.
                    int heightInPixels = (int)((adSize.getHeight() + 1) * scale + 0.5f);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Keep the content clear of the banner
                    params.setMargins(0, 0, 0, (heightInPixels));
                    contentLayout.setLayoutParams(params);
                }
            });

        } catch (IllegalStateException e) {
            Log.e(logTag, "java.lang.IllegalStateException occurred in loadBanner");
        }
    }

    /**
     * Recomputes the principal-mode comparison, where both loans use the same rate and months but
     * different principals. When readPrincipalInputs reports every input non-zero, the old figures
     * go to the old views, and the new ones go to the new views with their change from the old
     * loan. Otherwise all six views show 0. In both cases the share menu item's visibility follows
     * whether results were computed.
     */
    public void refreshPrincipalResults() {

        boolean showButton = false;
        if (readPrincipalInputs()) {
            // Compute everything when all values have been entered.

            String oString, iString, lString, emiString2;
            long roundOEmi, roundO;

            // rate and months come from readPrincipalInputs just above, with months already
            // multiplied by 12 when the unit is years.
            EmiCalculator oldCalculator = new EmiCalculator(oldPrincipal, rate, months);

            oldCalculator.calculate();
            // Get EMI Value
            roundOEmi = Math.round(oldCalculator.emi);
            oldEmi = roundOEmi;
            double emiO = oldCalculator.emi;
            // Get Interest Value
            double interestO = (emiO * months) - oldPrincipal;
            // Clamps a negative result to zero, so the interest is never negative and the total is
            // never below the principal.
            if (interestO < 0) interestO = 0.00;
            roundO = Math.round(interestO);
            oldInterest = roundO;
            // The total is the rounded interest plus the principal. In the example above it is
            // 5,499 + 100,000 = 105,499, so the total minus the principal always equals the
            // displayed interest.
            long roundLoan = Math.round(interestO) + oldPrincipal;

            NumberFormat nformat;

            // Change format of the number as per Indian format in case country is India
            if ((Locale.getDefault().getCountry().equals("IN")) ||
                    (TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time"))) {
                nformat = NumberFormat.getInstance(new Locale("en", "IN"));
            }
            else {
                nformat = NumberFormat.getInstance();
            }
            oString = nformat.format(roundOEmi);
            iString = nformat.format(Math.round(interestO));
            lString = nformat.format(roundLoan);
            oldTotalPayment = roundLoan;
            // Old-loan values are shown plain; only the new-loan views get the coloured change
            // markers below.
            oldEmiView.setText(oString);
            oldTotalInterestView.setText(iString);
            oldTotalAmountView.setText(lString);

            // Only the principal differs from the old calculation; the rate and months are the
            // same values.
            EmiCalculator newCalculator = new EmiCalculator(newPrincipal, rate, months);
            long roundEmi, roundInt, roundLoan2;
            newCalculator.calculate();
            roundEmi = Math.round(newCalculator.emi);
            newEmi = roundEmi;
            double emi = newCalculator.emi;
            // Get Interest Value
            double interest = (emi * months) - newPrincipal;
            if (interest < 0) interest = 0.00;
            roundInt = Math.round(interest);
            newInterest = roundInt;
            roundLoan2 = Math.round(interest) + newPrincipal;
            emiString2 = nformat.format(roundEmi);
            iString = nformat.format(Math.round(interest));
            lString = nformat.format(roundLoan2);
            newTotalPayment = roundLoan2;

            // Empty defaults. If a span call throws, the views below still receive whichever
            // SpannableString was assigned before the failure, or empty text.
            Spannable spannableStringEmi = new SpannableString("");
            Spannable spannableStringInterest = new SpannableString("");
            try {
                // A changed EMI gets the difference appended in brackets. The difference is
                // coloured red for an increase and green for a decrease, and the number itself is
                // white.
                if (newEmi != oldEmi) {
                    if (newEmi > oldEmi) {
                        long emiDiff = newEmi - oldEmi;
                        String emiDiffString = "+" + nformat.format(emiDiff);
                        emiString2 = emiString2 + " (" + emiDiffString + ")";
                        spannableStringEmi = new SpannableString(emiString2);
                        // The white span runs from 0 up to the space before "(", and the coloured
                        // span from just after "(" up to the closing bracket. For "8,792
                        // (+1,000)", "(" is at index 6, so white covers 0 to 5 ("8,792") and red
                        // covers 7 to 13 ("+1,000").
                        spannableStringEmi.setSpan(new ForegroundColorSpan(Color.WHITE), 0, emiString2.indexOf("(") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringEmi.setSpan(new ForegroundColorSpan(Color.RED), emiString2.indexOf("(") + 1, emiString2.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The interest marker takes its sign and colour from the EMI comparison,
                        // not from its own difference.
                        long interestDiff = newInterest - oldInterest;
                        String interestDiffString = "+" + nformat.format(interestDiff);
                        iString = iString + " (" + interestDiffString + ")";
                        spannableStringInterest = new SpannableString(iString);
                        spannableStringInterest.setSpan(new ForegroundColorSpan(Color.WHITE), 0, iString.indexOf("(") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringInterest.setSpan(new ForegroundColorSpan(Color.RED), iString.indexOf("(") + 1, iString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        long emiDiff = oldEmi - newEmi;
                        String emiDiffString = "-" + nformat.format(emiDiff);
                        emiString2 = emiString2 + " (" + emiDiffString + ")";
                        spannableStringEmi = new SpannableString(emiString2);
                        spannableStringEmi.setSpan(new ForegroundColorSpan(Color.WHITE), 0, emiString2.indexOf("(") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringEmi.setSpan(new ForegroundColorSpan(Color.GREEN), emiString2.indexOf("(") + 1, emiString2.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        long interestDiff = oldInterest - newInterest;
                        String interestDiffString = "-" + nformat.format(interestDiff);
                        iString = iString + " (" + interestDiffString + ")";
                        spannableStringInterest = new SpannableString(iString);
                        spannableStringInterest.setSpan(new ForegroundColorSpan(Color.WHITE), 0, iString.indexOf("(") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringInterest.setSpan(new ForegroundColorSpan(Color.GREEN), iString.indexOf("(") + 1, iString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    // Equal rounded EMIs show both values in white with no bracketed difference.
                    spannableStringEmi = new SpannableString(emiString2);
                    spannableStringEmi.setSpan(new ForegroundColorSpan(Color.WHITE), 0, emiString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringInterest = new SpannableString(iString);
                    spannableStringInterest.setSpan(new ForegroundColorSpan(Color.WHITE), 0, iString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (IndexOutOfBoundsException e) {
                Log.e(logTag, "java.lang.IndexOutOfBoundsException at SpannableString in Principal Layout");
            }
            emiView.setText(spannableStringEmi);
            totalInterestView.setText(spannableStringInterest);
            totalAmountView.setText(lString);
            showButton = true;
        } else {
            // Mimic initial state when one of them is not filled.

            oldEmiView.setText("0");
            oldTotalInterestView.setText("0");
            oldTotalAmountView.setText("0");
            emiView.setText("0");
            totalInterestView.setText("0");
            totalAmountView.setText("0");

        }
        // Runs on every refresh, so the share item tracks whether the latest input change produced
        // results.
        setMenuShareVisible(showButton);
    }

    /**
     * Parses the four principal-mode fields into the shared fields and returns true only when all
     * four are non-zero. An empty field counts as 0. Text that fails to parse shows limitDialog,
     * and for the two principals, which are not reset first, the previous values stay in place. It
     * also shows the reset menu item when any of the four is non-zero.
     */
    public boolean readPrincipalInputs() {
        boolean allFilled = true;
        // matches("") is true only for empty text, so whitespace or other characters go on to the
        // parse.
        if (oldPrincipalField.getText().toString().matches("")) {
            oldPrincipal = 0;
        } else {
            try {
                oldPrincipal = Long.parseLong(oldPrincipalField.getText().toString());
            } catch (NumberFormatException nfe) {
                // The dialog is the only reaction; parsing continues with the remaining fields.
                limitDialog.show();
            }
        }

        if (newPrincipalField.getText().toString().matches("")) {
            newPrincipal = 0;
        } else {
            try {
                newPrincipal = Long.parseLong(newPrincipalField.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }

        // rate and months are reset before parsing, so a failed parse leaves them at 0 and the
        // comparison shows as incomplete.
        rate = 0;
        // A lone "." (a decimal rate being typed) counts as empty, like "" (also in the other modes).
        if (interestRateField.getText().toString().matches("\\.?")) {
            rate = 0;
        } else {
            try {
                rate = Double.parseDouble(interestRateField.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }

        months = 0;
        if (durationField.getText().toString().matches("")) {
            months = 0;
        } else {
            try {
                months = Integer.parseInt(durationField.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }
        // Years are converted to months, so 5 entered with YEARS selected becomes 60. While
        // durationUnit is null or "MONTHS", the value is taken as months.
        if (durationUnit == "YEARS") months = months * 12;

        // A rate of exactly 0 also counts as missing, so a zero-interest pair of loans is shown as
        // all zeros.
        if (oldPrincipal == 0 || newPrincipal == 0 || rate == 0 || months == 0) {
            allFilled = false;
        }

        // The reset item is hidden only when every input is 0, when there is nothing to clear.
        if (oldPrincipal == 0 && newPrincipal == 0 && rate == 0 && months == 0) {
            setMenuResetVisible(false);
        }
        else {
            setMenuResetVisible(true);
        }

        return allFilled;
    }

    /**
     * Each setText below fires that field's TextWatcher, which calls refreshPrincipalResults while
     * the inputs are only partly reset. The zeroing of the result views and the hiding of both
     * menu items at the end settle the final state, whatever those intermediate refreshes showed.
     */
    public void resetPrincipalInputs() {
        oldPrincipalField.setText("0");
        newPrincipalField.setText("0");
        interestRateField.setText("0.00");
        durationField.setText("0");
        // The false argument selects without animation; durationUnit is then set directly on the
        // next line.
        durationSpinner.setSelection(0, false);
        durationUnit = "MONTHS";
        oldEmiView.setText("0");
        oldTotalInterestView.setText("0");
        oldTotalAmountView.setText("0");
        emiView.setText("0");
        totalInterestView.setText("0");
        totalAmountView.setText("0");
        setMenuShareVisible(false);
        setMenuResetVisible(false);
        // Clearing the saved state stops a later panel setup from restoring the values that were
        // just reset.
        if (savedState != null) {
            savedState.clear();
            savedState = null;
        }
    }

    /**
     * Interest-rate mode: both loans share the principal and months and differ only in rate. The
     * flow, formatting, colours and menu update match refreshPrincipalResults.
     */
    public void refreshInterestRateResults() {
        boolean showButton = false;
        if (readInterestRateInputs()) {
            // Compute everything when all values have been entered.

            String oString, iString, lString, emiString2;
            long roundOEmi, roundO;

            // oldRate and newRate are parsed separately; the principal and months are the same for
            // both calculations.
            EmiCalculator oldCalculator = new EmiCalculator(principal, oldRate, months);

            oldCalculator.calculate();
            // Get EMI Value
            roundOEmi = Math.round(oldCalculator.emi);
            oldEmi = roundOEmi;
            double emiO = oldCalculator.emi;
            // Get Interest Value
            double interestO = (emiO * months) - principal;
            if (interestO < 0) interestO = 0.00;
            roundO = Math.round(interestO);
            oldInterest = roundO;
            long roundLoan = Math.round(interestO) + principal;

            NumberFormat nformat;

            // Change format of the number as per Indian format in case country is India
            if ((Locale.getDefault().getCountry().equals("IN")) ||
                    (TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time"))) {
                nformat = NumberFormat.getInstance(new Locale("en", "IN"));
            }
            else {
                nformat = NumberFormat.getInstance();
            }
            oString = nformat.format(roundOEmi);
            iString = nformat.format(Math.round(interestO));
            lString = nformat.format(roundLoan);
            oldTotalPayment = roundLoan;
            oldEmiView.setText(oString);
            oldTotalInterestView.setText(iString);
            oldTotalAmountView.setText(lString);

            // Only the rate changes between the two calculations.
            EmiCalculator newCalculator = new EmiCalculator(principal, newRate, months);
            long roundEmi, roundInt, roundLoan2;
            newCalculator.calculate();
            roundEmi = Math.round(newCalculator.emi);
            newEmi = roundEmi;
            double emi = newCalculator.emi;
            // Get Interest Value
            double interest = (emi * months) - principal;
            if (interest < 0) interest = 0.00;
            roundInt = Math.round(interest);
            newInterest = roundInt;
            roundLoan2 = Math.round(interest) + principal;
            emiString2 = nformat.format(roundEmi);
            iString = nformat.format(Math.round(interest));
            lString = nformat.format(roundLoan2);
            newTotalPayment = roundLoan2;

            Spannable spannableStringEmi = new SpannableString("");
            Spannable spannableStringInterest = new SpannableString("");
            try {
                // As in principal mode, the bracketed interest difference follows the EMI
                // comparison's sign and colour.
                if (newEmi != oldEmi) {
                    if (newEmi > oldEmi) {
                        long emiDiff = newEmi - oldEmi;
                        String emiDiffString = "+" + nformat.format(emiDiff);
                        emiString2 = emiString2 + " (" + emiDiffString + ")";
                        spannableStringEmi = new SpannableString(emiString2);
                        spannableStringEmi.setSpan(new ForegroundColorSpan(Color.WHITE), 0, emiString2.indexOf("(") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringEmi.setSpan(new ForegroundColorSpan(Color.RED), emiString2.indexOf("(") + 1, emiString2.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        long interestDiff = newInterest - oldInterest;
                        String interestDiffString = "+" + nformat.format(interestDiff);
                        iString = iString + " (" + interestDiffString + ")";
                        spannableStringInterest = new SpannableString(iString);
                        spannableStringInterest.setSpan(new ForegroundColorSpan(Color.WHITE), 0, iString.indexOf("(") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringInterest.setSpan(new ForegroundColorSpan(Color.RED), iString.indexOf("(") + 1, iString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        long emiDiff = oldEmi - newEmi;
                        String emiDiffString = "-" + nformat.format(emiDiff);
                        emiString2 = emiString2 + " (" + emiDiffString + ")";
                        spannableStringEmi = new SpannableString(emiString2);
                        spannableStringEmi.setSpan(new ForegroundColorSpan(Color.WHITE), 0, emiString2.indexOf("(") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringEmi.setSpan(new ForegroundColorSpan(Color.GREEN), emiString2.indexOf("(") + 1, emiString2.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        long interestDiff = oldInterest - newInterest;
                        String interestDiffString = "-" + nformat.format(interestDiff);
                        iString = iString + " (" + interestDiffString + ")";
                        spannableStringInterest = new SpannableString(iString);
                        spannableStringInterest.setSpan(new ForegroundColorSpan(Color.WHITE), 0, iString.indexOf("(") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringInterest.setSpan(new ForegroundColorSpan(Color.GREEN), iString.indexOf("(") + 1, iString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    spannableStringEmi = new SpannableString(emiString2);
                    spannableStringEmi.setSpan(new ForegroundColorSpan(Color.WHITE), 0, emiString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringInterest = new SpannableString(iString);
                    spannableStringInterest.setSpan(new ForegroundColorSpan(Color.WHITE), 0, iString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (IndexOutOfBoundsException e) {
                Log.e(logTag, "java.lang.IndexOutOfBoundsException at SpannableString in InterestRate Layout");
            }
            emiView.setText(spannableStringEmi);
            totalInterestView.setText(spannableStringInterest);
            totalAmountView.setText(lString);
            showButton = true;
        } else {
            // Mimic initial state when one of them is not filled.

            oldEmiView.setText("0");
            oldTotalInterestView.setText("0");
            oldTotalAmountView.setText("0");
            emiView.setText("0");
            totalInterestView.setText("0");
            totalAmountView.setText("0");
        }
        setMenuShareVisible(showButton);
    }

    /**
     * Same rules as readPrincipalInputs: months is reset before parsing, so after a failed parse
     * it stays at 0.
     */
    public boolean readInterestRateInputs() {
        boolean allFilled = true;
        // Unlike months, principal, oldRate and newRate are not reset before parsing, so a failed
        // parse keeps their previous values.
        if (principalField.getText().toString().matches("")) {
            principal = 0;
        } else {
            try {
                principal = Long.parseLong(principalField.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }

        if (oldRateField.getText().toString().matches("\\.?")) {
            oldRate = 0;
        } else {
            try {
                oldRate = Double.parseDouble(oldRateField.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }

        if (newRateField.getText().toString().matches("\\.?")) {
            newRate = 0;
        } else {
            try {
                newRate = Double.parseDouble(newRateField.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }

        months = 0;
        if (durationField.getText().toString().matches("")) {
            months = 0;
        } else {
            try {
                months = Integer.parseInt(durationField.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }

        // Converted with the unit from the single duration spinner, which both loans share in this
        // mode.
        if (durationUnit == "YEARS") months = months * 12;

        // All four inputs must be non-zero. Equal old and new rates still compute, and then show
        // no difference markers.
        if (principal == 0 || oldRate == 0 || newRate == 0 || months == 0) {
            allFilled = false;
        }

        if (principal == 0 && oldRate == 0 && newRate == 0 && months == 0) {
            setMenuResetVisible(false);
        }
        else {
            setMenuResetVisible(true);
        }

        return allFilled;
    }

    /**
     * Same reset sequence as resetPrincipalInputs, applied to the interest-rate panel: the text
     * changes trigger refreshes, and then the results and menu items are set explicitly.
     */
    public void resetInterestRateInputs() {
        principalField.setText("0");
        oldRateField.setText("0.00");
        newRateField.setText("0.00");
        durationField.setText("0");
        durationSpinner.setSelection(0, false);
        durationUnit = "MONTHS";
        oldEmiView.setText("0");
        oldTotalInterestView.setText("0");
        oldTotalAmountView.setText("0");
        emiView.setText("0");
        totalInterestView.setText("0");
        totalAmountView.setText("0");
        setMenuShareVisible(false);
        setMenuResetVisible(false);
        if (savedState != null) {
            savedState.clear();
            savedState = null;
        }
    }

    /**
     * Tenure mode: both loans share the principal and rate and differ in months, each tenure with
     * its own unit. Unlike the other modes, the interest marker is coloured opposite to the EMI
     * marker.
     */
    public void refreshTenureResults() {
        boolean showButton = false;
        if (readTenureInputs()) {
            // Compute everything when all values have been entered.

            String oString, iString, lString, emiString2;
            long roundOEmi, roundO;

            EmiCalculator oldCalculator = new EmiCalculator(principal, rate, oldMonths);

            oldCalculator.calculate();
            // Get EMI Value
            roundOEmi = Math.round(oldCalculator.emi);
            oldEmi = roundOEmi;
            double emiO = oldCalculator.emi;
            // Get Interest Value
            double interestO = (emiO * oldMonths) - principal;
            if (interestO < 0) interestO = 0.00;
            roundO = Math.round(interestO);
            oldInterest = roundO;
            long roundLoan = Math.round(interestO) + principal;

            NumberFormat nformat;

            // Change format of the number as per Indian format in case country is India
            if ((Locale.getDefault().getCountry().equals("IN")) ||
                    (TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time"))) {
                nformat = NumberFormat.getInstance(new Locale("en", "IN"));
            }
            else {
                nformat = NumberFormat.getInstance();
            }
            oString = nformat.format(roundOEmi);
            iString = nformat.format(Math.round(interestO));
            lString = nformat.format(roundLoan);
            oldTotalPayment = roundLoan;
            oldEmiView.setText(oString);
            oldTotalInterestView.setText(iString);
            oldTotalAmountView.setText(lString);

            // Same principal and rate as the old calculation, with the new tenure.
            EmiCalculator newCalculator = new EmiCalculator(principal, rate, newMonths);
            long roundEmi, roundInt, roundLoan2;
            newCalculator.calculate();
            roundEmi = Math.round(newCalculator.emi);
            newEmi = roundEmi;
            double emi = newCalculator.emi;
            // Get Interest Value
            double interest = (emi * newMonths) - principal;
            if (interest < 0) interest = 0.00;
            roundInt = Math.round(interest);
            newInterest = roundInt;
            roundLoan2 = Math.round(interest) + principal;
            emiString2 = nformat.format(roundEmi);
            iString = nformat.format(Math.round(interest));
            lString = nformat.format(roundLoan2);
            newTotalPayment = roundLoan2;

            Spannable spannableStringEmi = new SpannableString("");
            Spannable spannableStringInterest = new SpannableString("");
            try {
                if (newEmi != oldEmi) {
                    // A higher EMI means a shorter tenure and therefore less interest, and the other way round.
                    if (newEmi > oldEmi) {
                        long emiDiff = newEmi - oldEmi;
                        String emiDiffString = "+" + nformat.format(emiDiff);
                        emiString2 = emiString2 + " (" + emiDiffString + ")";
                        spannableStringEmi = new SpannableString(emiString2);
                        spannableStringEmi.setSpan(new ForegroundColorSpan(Color.WHITE), 0, emiString2.indexOf("(") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringEmi.setSpan(new ForegroundColorSpan(Color.RED), emiString2.indexOf("(") + 1, emiString2.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // With the EMI up, the difference is old minus new interest, shown with a
                        // minus sign in green.
                        long interestDiff = oldInterest - newInterest;
                        String interestDiffString = "-" + nformat.format(interestDiff);
                        iString = iString + " (" + interestDiffString + ")";
                        spannableStringInterest = new SpannableString(iString);
                        spannableStringInterest.setSpan(new ForegroundColorSpan(Color.WHITE), 0, iString.indexOf("(") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringInterest.setSpan(new ForegroundColorSpan(Color.GREEN), iString.indexOf("(") + 1, iString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        long emiDiff = oldEmi - newEmi;
                        String emiDiffString = "-" + nformat.format(emiDiff);
                        emiString2 = emiString2 + " (" + emiDiffString + ")";
                        spannableStringEmi = new SpannableString(emiString2);
                        spannableStringEmi.setSpan(new ForegroundColorSpan(Color.WHITE), 0, emiString2.indexOf("(") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringEmi.setSpan(new ForegroundColorSpan(Color.GREEN), emiString2.indexOf("(") + 1, emiString2.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // With the EMI down, new minus old interest is shown with a plus sign in
                        // red.
                        long interestDiff = newInterest - oldInterest;
                        String interestDiffString = "+" + nformat.format(interestDiff);
                        iString = iString + " (" + interestDiffString + ")";
                        spannableStringInterest = new SpannableString(iString);
                        spannableStringInterest.setSpan(new ForegroundColorSpan(Color.WHITE), 0, iString.indexOf("(") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringInterest.setSpan(new ForegroundColorSpan(Color.RED), iString.indexOf("(") + 1, iString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    spannableStringEmi = new SpannableString(emiString2);
                    spannableStringEmi.setSpan(new ForegroundColorSpan(Color.WHITE), 0, emiString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringInterest = new SpannableString(iString);
                    spannableStringInterest.setSpan(new ForegroundColorSpan(Color.WHITE), 0, iString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (IndexOutOfBoundsException e) {
                Log.e(logTag, "java.lang.IndexOutOfBoundsException at SpannableString in Tenure Layout");
            }
            emiView.setText(spannableStringEmi);
            totalInterestView.setText(spannableStringInterest);
            totalAmountView.setText(lString);
            showButton = true;
        } else {
            // Mimic initial state when one of them is not filled.

            oldEmiView.setText("0");
            oldTotalInterestView.setText("0");
            oldTotalAmountView.setText("0");
            emiView.setText("0");
            totalInterestView.setText("0");
            totalAmountView.setText("0");
        }
        setMenuShareVisible(showButton);
    }

    /**
     * Same rules, with a separate unit for each tenure. Only the tenures are reset before parsing,
     * so a failed parse leaves the previous principal or rate in place and a tenure at 0.
     */
    public boolean readTenureInputs() {
        boolean allFilled = true;
        if (principalField.getText().toString().matches("")) {
            principal = 0;
        } else {
            try {
                principal = Long.parseLong(principalField.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }

        if (interestRateField.getText().toString().matches("\\.?")) {
            rate = 0;
        } else {
            try {
                rate = Double.parseDouble(interestRateField.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }

        // Each tenure is converted with its own unit, so 2 with YEARS for the old tenure and 30
        // with MONTHS for the new one become 24 and 30.
        oldMonths = 0;
        if (oldDurationField.getText().toString().matches("")) {
            oldMonths = 0;
        } else {
            try {
                oldMonths = Integer.parseInt(oldDurationField.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }

        if (oldDurationUnit == "YEARS") oldMonths = oldMonths * 12;

        newMonths = 0;
        if (newDurationField.getText().toString().matches("")) {
            newMonths = 0;
        } else {
            try {
                newMonths = Integer.parseInt(newDurationField.getText().toString());
            } catch (NumberFormatException nfe) {
                limitDialog.show();
            }
        }

        if (newDurationUnit == "YEARS") newMonths = newMonths * 12;

        // A zero in any of the four inputs leaves the comparison incomplete and the views at 0.
        if (principal == 0 || rate == 0 || oldMonths == 0 || newMonths == 0) {
            allFilled = false;
        }

        if (principal == 0 && rate == 0 && oldMonths == 0 && newMonths == 0) {
            setMenuResetVisible(false);
        }
        else {
            setMenuResetVisible(true);
        }

        return allFilled;
    }

    /**
     * Resets the tenure panel's text fields and sets both unit spinners to position 0; unlike the
     * other resets, it assigns no unit string itself. The view and menu updates at the end settle
     * the state left by the refreshes that each setText triggers.
     */
    public void resetTenureInputs() {
        principalField.setText("0");
        interestRateField.setText("0.00");
        oldDurationField.setText("0");
        newDurationField.setText("0");
        oldDurationSpinner.setSelection(0, false);
        newDurationSpinner.setSelection(0, false);
        oldEmiView.setText("0");
        oldTotalInterestView.setText("0");
        oldTotalAmountView.setText("0");
        emiView.setText("0");
        totalInterestView.setText("0");
        totalAmountView.setText("0");
        setMenuShareVisible(false);
        setMenuResetVisible(false);
        if (savedState != null) {
            savedState.clear();
            savedState = null;
        }
    }

    /**
     * Builds an .xls workbook comparing the old and new loans and shares it. Sheet 0 holds a
     * title, an app link and a summary table, and sheets 1 and 2 hold amortization charts for the
     * old and new loan written by AmortizationChartWriter. The file is created in the export
     * directory, written and closed, then offered through a share chooser using a FileProvider
     * URI. It reads the shared input and result fields as the last refresh left them, so it
     * depends on a mode having been set up.
     */
    public void exportExcelChart() {
        // Label cells use bold black Arial 10 and title cells use bold dark-blue Arial 10.
        labelFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false, jxl.format.UnderlineStyle.NO_UNDERLINE, jxl.format.Colour.BLACK));
        titleFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false, jxl.format.UnderlineStyle.NO_UNDERLINE, jxl.format.Colour.DARK_BLUE));
        WritableFont plainFont = new WritableFont(WritableFont.ARIAL, 10);
        // Red font used for the value that differs between the old and new loan in each mode.
        WritableFont highlightFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD, false, jxl.format.UnderlineStyle.NO_UNDERLINE, jxl.format.Colour.RED);
        headerFormat = new WritableCellFormat(plainFont);
        try {
            headerFormat.setWrap(true);
        } catch (jxl.write.WriteException e) {
            e.printStackTrace();
        }
        boldFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
        boldHeaderFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10));
        try {
            boldHeaderFormat.setAlignment(Alignment.CENTRE);
        } catch (jxl.write.WriteException e) {
            e.printStackTrace();
        }
        // The Indian pattern is chosen when the locale's country is IN or the default time zone's
        // display name is India Standard Time. Here that name is rendered in the device's default
        // language, not in English.
        boolean customNumberFormatting = false;
        TimeZone tz = TimeZone.getDefault();
        String mediumDisplayName = tz.getDisplayName();
        if ((mediumDisplayName.equals("India Standard Time")) ||
                (Locale.getDefault().getCountry().equals("IN"))) {
            customNumberFormatting = true;
        }
        if (customNumberFormatting == true) {
            // Number pattern strings: "##,##,##,##0.00" in the Indian case and "#,##0.00"
            // otherwise; both keep two decimals.
            decimalFormat = new WritableCellFormat(new jxl.write.NumberFormat("##,##,##,##0.00"));
        }
        else {
            decimalFormat = new WritableCellFormat(new jxl.write.NumberFormat("#,##0.00"));
        }
        decimalFormat.setFont(plainFont);
        try {
            decimalFormat.setWrap(true);
        } catch (jxl.write.WriteException e) {
            e.printStackTrace();
        }
        if (customNumberFormatting == true) {
            // Same pattern as decimalFormat but with the red highlight font. It is used for the
            // principals in principal mode and for the rates in interest-rate mode.
            indianDecimalFormat = new WritableCellFormat(new jxl.write.NumberFormat("##,##,##,##0.00"));
        }
        else {
            indianDecimalFormat = new WritableCellFormat(new jxl.write.NumberFormat("#,##0.00"));
        }
        indianDecimalFormat.setFont(highlightFont);
        try {
            indianDecimalFormat.setWrap(true);
        } catch (jxl.write.WriteException e) {
            e.printStackTrace();
        }
        integerFormat = new WritableCellFormat(new jxl.write.NumberFormat("#,##0"));
        integerFormat.setFont(plainFont);
        try {
            integerFormat.setWrap(true);
        } catch (jxl.write.WriteException e) {
            e.printStackTrace();
        }
        // Whole-number pattern with the red font, used for the two tenures in tenure mode;
        // integerFormat is the plain version used for months in the other modes.
        tenureFormat = new WritableCellFormat(new jxl.write.NumberFormat("#,##0"));
        tenureFormat.setFont(highlightFont);
        try {
            tenureFormat.setWrap(true);
        } catch (jxl.write.WriteException e) {
            e.printStackTrace();
        }

        // Console output only; nothing printed here reaches the workbook.
        System.out.println(Currency.getInstance(new Locale("hi", "IN")).getSymbol());

        Locale locale = new Locale("en", "IN");
        String  currencyText  = NumberFormat.getCurrencyInstance(locale).format(100000.0F);
        System.out.println(currencyText);

        // Created before any file work, so both the early return for a missing directory and the
        // write failures below can show it.
        errorDialog = new AlertDialog.Builder(LoanAmendmentNew.this, R.style.AppCompatAlertDialogStyleNew)
                .setMessage(getString(R.string.failed_to_create_file))
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back and power both close the
                        // dialog and finish the activity. Returning true consumes every key while
                        // the dialog is showing.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // finish activity
                            errorDialog.dismiss();
                            LoanAmendmentNew.this.finish();
                        }
                        if (keyCode == KeyEvent.KEYCODE_POWER) {
                            errorDialog.dismiss();
                            LoanAmendmentNew.this.finish();
                        }
                        return true;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // OK only dismisses the dialog and leaves the activity open, unlike back and
                    // power.
                    public void onClick(DialogInterface dialog, int which) {
                        errorDialog.dismiss();
                    }
                })
                .create();

        // The same ChartFile object is given the directory and name, then supplies the workbook
        // and later the File that is shared.
        ChartFile newExcelFile = new ChartFile();
        String strPath = ExportDirectory.getDirectoryPath(this);
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        Date date = Calendar.getInstance().getTime();
        // The timestamp uses English month abbreviations whatever the device language, and it is
        // precise to the second, so two exports get distinct names unless they happen within the
        // same second.
        String CurrentTimeNewStr = new SimpleDateFormat("MMM_dd_yyyy_HH_mm_ss", Locale.ENGLISH).format(date);
        Log.d(logTag, "CurrentTimeNewStr:" + CurrentTimeNewStr);
        String fileNameRnd = "loanamendment_" + CurrentTimeNewStr + ".xls";

        // A null directory path ends the export with the error dialog before any file or workbook
        // is made.
        if (strPath != null) {
            Log.d(logTag, "Directory path: " + strPath);
            Log.d(logTag, "File Name: " + fileNameRnd);
            Log.d(logTag, "Time Zone " + timeZone.toString());
            newExcelFile.createFile(strPath, fileNameRnd);

        } else {
            Log.d(logTag, "Directory not created");
            errorDialog.show();
            return;
        }

        // Only check for permission below KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (!checkStoragePermission()) {
                Log.d(logTag, "Storage permissions not granted");
                return;
            }
        }

        // Everything from the workbook to the share intent sits in one try block. A write or I/O
        // failure anywhere shows errorDialog, and a malformed app URL also lands here because
        // MalformedURLException is an IOException.
        try {
            WritableWorkbook workbook = newExcelFile.createWorkbook();

            // For any app language other than "en", each label gets an English gloss in brackets
            // after its translated text.
            Boolean isEnglish = true;
            if (!App.localeManager.getLanguage().equals("en")) {
                isEnglish = false;
            }

            String title = "";
            if (isEnglish) {
                title = getString(R.string.loan_amendment);
            }
            else {
                title = getString(R.string.loan_amendment) + " (Loan Amendment)";
            }

            // jxl cell coordinates are (column, row) counted from 0, so the title at (2, 1) lands
            // in C2 and the hyperlink at (2, 3) lands in C4.
            workbook.createSheet(title, 0);
            jxl.write.WritableSheet sheet = workbook.getSheet(0);
            jxl.write.Label xlabelT = new jxl.write.Label(2, 1,
                    title, titleFormat);
            sheet.addCell(xlabelT);

            // The generated-from line goes in C3, between the title and the link.
            String fromApp = getString(R.string.generated_from_application);
            jxl.write.Label xlabelHe = new jxl.write.Label(2, 2,
                    "(" + fromApp + " \"Loan EMI Calculator\" by \"Sample Studio\")", labelFormat);
            sheet.addCell(xlabelHe);
            String urlString = getString(R.string.app_short_url);
            WritableHyperlink url = new WritableHyperlink(2, 3, new URL(urlString));
            sheet.addHyperlink(url);

            String loanPrincipalString = "";
            if (isEnglish) {
                loanPrincipalString = getString(R.string.loan_principal);
            }
            else {
                loanPrincipalString = getString(R.string.loan_principal) + " (Principal)";
            }

            String interestRateString = "";
            if (isEnglish) {
                interestRateString = getString(R.string.interest_rate) + " (%)";
            }
            else {
                interestRateString = getString(R.string.interest_rate) + " (Rate %)";
            }

            String tenureString = "";
            if (isEnglish) {
                tenureString = getString(R.string.tenure_in_months);
            }
            else {
                tenureString = getString(R.string.tenure_in_months) + " (Tenure)";
            }

            String emiString = "";
            if (isEnglish) {
                emiString = getString(R.string.emi);
            }
            else {
                emiString = getString(R.string.emi) + " (EMI)";
            }

            String totalInterestString = "";
            if (isEnglish) {
                totalInterestString = getString(R.string.total_interest);
            }
            else {
                totalInterestString = getString(R.string.total_interest) +  " (Interest)";
            }

            String totalAmountString = "";
            if (isEnglish) {
                totalAmountString = getString(R.string.total_amount);
            }
            else {
                totalAmountString = getString(R.string.total_amount) + " (Total Amount)";
            }

            // Row labels fill column B: rows 8 to 10 hold principal, rate and tenure, rows 12 to
            // 14 hold EMI, total interest and total amount, and row 11 stays empty.
            jxl.write.Label xlabel = new jxl.write.Label(1, 7,
                    loanPrincipalString, labelFormat);
            sheet.addCell(xlabel);
            jxl.write.Label xlabelT1 = new jxl.write.Label(1, 8,
                    interestRateString, labelFormat);
            sheet.addCell(xlabelT1);
            jxl.write.Label xlabelI = new jxl.write.Label(1, 9,
                    tenureString, labelFormat);
            sheet.addCell(xlabelI);
            jxl.write.Label xlabelR = new jxl.write.Label(1, 11,
                    emiString, labelFormat);
            sheet.addCell(xlabelR);
            jxl.write.Label xlabelF = new jxl.write.Label(1, 12,
                    totalInterestString, labelFormat);
            sheet.addCell(xlabelF);
            jxl.write.Label xlabelE = new jxl.write.Label(1, 13,
                    totalAmountString, labelFormat);
            sheet.addCell(xlabelE);

            String oldLoanString = "";
            if (isEnglish) {
                oldLoanString = getString(R.string.old_loan);
            }
            else {
                oldLoanString = getString(R.string.old_loan) + " (Old Loan)";
            }

            String newLoanString = "";
            if (isEnglish) {
                newLoanString = getString(R.string.new_loan);
            }
            else {
                newLoanString = getString(R.string.new_loan) + " (New Loan)";
            }

            // Column headers: the old loan in C6 and the new loan in D6, above the values written
            // below.
            jxl.write.Label xl1 = new jxl.write.Label(2, 5,
                    oldLoanString, labelFormat);
            sheet.addCell(xl1);
            jxl.write.Label xl2 = new jxl.write.Label(3, 5,
                    newLoanString, labelFormat);
            sheet.addCell(xl2);

            // Inputs go in rows 8 to 10, old in column C and new in column D. Only the quantity
            // the mode changes gets a red format; the shared inputs are written twice in plain
            // formats.
            if (mode == LoanMode.PRINCIPAL) {
                jxl.write.Number xn1 = new jxl.write.Number(2, 7,
                        oldPrincipal, indianDecimalFormat);
                sheet.addCell(xn1);
                jxl.write.Number xn2 = new jxl.write.Number(3, 7,
                        newPrincipal, indianDecimalFormat);
                sheet.addCell(xn2);
                jxl.write.Number xn3 = new jxl.write.Number(2, 8,
                        rate, decimalFormat);
                sheet.addCell(xn3);
                jxl.write.Number xn4 = new jxl.write.Number(3, 8,
                        rate, decimalFormat);
                sheet.addCell(xn4);
                // months is already in months, so the sheet shows the tenure in months whichever
                // unit was picked.
                jxl.write.Number xn5 = new jxl.write.Number(2, 9,
                        months, integerFormat);
                sheet.addCell(xn5);
                jxl.write.Number xn6 = new jxl.write.Number(3, 9,
                        months, integerFormat);
                sheet.addCell(xn6);
            }
            else if (mode == LoanMode.INTERESTRATE) {
                // Interest-rate mode: the principal repeats in both columns in the plain format,
                // and the two rates are red.
                jxl.write.Number xn1 = new jxl.write.Number(2, 7,
                        principal, decimalFormat);
                sheet.addCell(xn1);
                jxl.write.Number xn2 = new jxl.write.Number(3, 7,
                        principal, decimalFormat);
                sheet.addCell(xn2);
                jxl.write.Number xn3 = new jxl.write.Number(2, 8,
                        oldRate, indianDecimalFormat);
                sheet.addCell(xn3);
                jxl.write.Number xn4 = new jxl.write.Number(3, 8,
                        newRate, indianDecimalFormat);
                sheet.addCell(xn4);
                jxl.write.Number xn5 = new jxl.write.Number(2, 9,
                        months, integerFormat);
                sheet.addCell(xn5);
                jxl.write.Number xn6 = new jxl.write.Number(3, 9,
                        months, integerFormat);
                sheet.addCell(xn6);
            }
            else if (mode == LoanMode.TENURE) {
                // Tenure mode: the principal and rate repeat plain, and the two tenures, in
                // months, are red.
                jxl.write.Number xn1 = new jxl.write.Number(2, 7,
                        principal, decimalFormat);
                sheet.addCell(xn1);
                jxl.write.Number xn2 = new jxl.write.Number(3, 7,
                        principal, decimalFormat);
                sheet.addCell(xn2);
                jxl.write.Number xn3 = new jxl.write.Number(2, 8,
                        rate, decimalFormat);
                sheet.addCell(xn3);
                jxl.write.Number xn4 = new jxl.write.Number(3, 8,
                        rate, decimalFormat);
                sheet.addCell(xn4);
                jxl.write.Number xn5 = new jxl.write.Number(2, 9,
                        oldMonths, tenureFormat);
                sheet.addCell(xn5);
                jxl.write.Number xn6 = new jxl.write.Number(3, 9,
                        newMonths, tenureFormat);
                sheet.addCell(xn6);
            }

            // The results in rows 12 to 14 come from the rounded fields stored by the last refresh
            // and are written as numbers with two decimals.
            jxl.write.Number oldEmiCell = new jxl.write.Number(2, 11,
                    oldEmi, decimalFormat);
            sheet.addCell(oldEmiCell);
            jxl.write.Number oldInterestCell = new jxl.write.Number(2, 12,
                    oldInterest, decimalFormat);
            sheet.addCell(oldInterestCell);
            jxl.write.Number oldTotalCell = new jxl.write.Number(2, 13,
                    oldTotalPayment, decimalFormat);
            sheet.addCell(oldTotalCell);

            String emiDiffText, interestDiffText;

            // Calculate and include difference between old and new.

            // Calculate and set new EMI value.
            jxl.write.Number newEmiCell = new jxl.write.Number(3, 11,
                    newEmi, decimalFormat);
            sheet.addCell(newEmiCell);

            // Calculate and set new EMI value change.
            if ((newEmi - oldEmi) > 0)
                emiDiffText = "+" + (newEmi - oldEmi);
            else
                emiDiffText = "-" + (oldEmi - newEmi);

            // The EMI change goes in E12 as text, and only when the EMIs differ. For example, an
            // old EMI of 8,792 and a new one of 9,792 give "+1000". Equal EMIs would give "-0",
            // which this test keeps out of the sheet.
            if (newEmi - oldEmi != 0) {
                jxl.write.Label xlabel2 = new jxl.write.Label(4, 11,
                        emiDiffText, decimalFormat);
                sheet.addCell(xlabel2);
            }

            // Calculate and set new Interest value.
            jxl.write.Number newInterestCell = new jxl.write.Number(3, 12,
                    newInterest, decimalFormat);
            sheet.addCell(newInterestCell);

            // Calculate and set new Interest value difference.
            if ((newInterest - oldInterest) > 0)
                interestDiffText = "+" + (newInterest - oldInterest);
            else
                interestDiffText = "-" + (oldInterest - newInterest);

            // The interest change in E13 is written under the same EMI-difference test, but its
            // sign comes from its own difference. For example, an old interest of 5,499 and a new
            // one of 4,950 give "-549".
            if ((newEmi - oldEmi) != 0) {
                jxl.write.Label xlabel5 = new jxl.write.Label(4, 12,
                        interestDiffText, decimalFormat);
                sheet.addCell(xlabel5);
            }

            // Calculate and set new Total value.
            jxl.write.Number newTotalCell = new jxl.write.Number(3, 13,
                    newTotalPayment, decimalFormat);
            sheet.addCell(newTotalCell);

            // A note pointing to the chart sheets, in B16.
            jxl.write.Label xlabel3 = new jxl.write.Label(1, 15,
                    getString(R.string.please_find_the_loan_chart_for_old_and_new_loan_in_other_tabs), titleFormat);
            sheet.addCell(xlabel3);

            // jxl column widths are in 1/256 of a character. So 2660 is about 10 characters for
            // column A, and 4708 is about 18 characters for each of columns B to J.
            jxl.CellView cellOriginalFormat = sheet.getColumnView(0);
            cellOriginalFormat.setSize(2660);
            sheet.setColumnView(0, cellOriginalFormat);

            for (int i = 1; i < 10; i++) {
                jxl.CellView cellFormat = sheet.getColumnView(i);
                cellFormat.setSize(4708);
                sheet.setColumnView(i, cellFormat);
            }


            // Generate Amortization table
            // Get setting of shared preference to check if number or currency formatting should be applied.
            SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // Read from preferences stored under the app's package name, with false when the value
            // was never set. It is passed unchanged to every chart writer below.
            Boolean bIsSharedFileNumberFormatDecimal = sp.getBoolean("bIsSharedFileNumberFormatDecimal", false);

            // The charts start from today's date. Calendar.MONTH is 0-based, so January is passed
            // as 0.
            Calendar cal = Calendar.getInstance();
            int currentDay = cal.get(Calendar.DAY_OF_MONTH);
            int currentMonth = cal.get(Calendar.MONTH);
            int currentYear = cal.get(Calendar.YEAR);
            AmortizationChartWriter amortChartWriter;

            // Sheets 1 and 2 are always created. Each chart is written only when its own inputs
            // are all non-zero; otherwise its sheet stays empty.
            if (mode == LoanMode.PRINCIPAL) {
                workbook.createSheet("Old Loan Calculation", 1);
                jxl.write.WritableSheet sheet2 = workbook.getSheet(1);
                if ((oldPrincipal != 0) && (rate != 0) && (months != 0)) {
                    amortChartWriter = new AmortizationChartWriter(oldPrincipal, rate,
                            months, currentDay, currentMonth, currentYear, bIsSharedFileNumberFormatDecimal);
                    amortChartWriter.writeChart(this, workbook, sheet2, false,
                            "",false, "");
                }
                workbook.createSheet("New Loan Calculation", 2);
                jxl.write.WritableSheet sheet3 = workbook.getSheet(2);
                if ((newPrincipal != 0) && (rate != 0) && (months != 0)) {
                    amortChartWriter = new AmortizationChartWriter(newPrincipal, rate,
                            months, currentDay, currentMonth, currentYear, bIsSharedFileNumberFormatDecimal);
                    amortChartWriter.writeChart(this, workbook, sheet3, false,
                            "", false, "");
                }
            } else if (mode == LoanMode.INTERESTRATE) {
                workbook.createSheet("Old Loan Calculation", 1);
                jxl.write.WritableSheet sheet2 = workbook.getSheet(1);
                if ((principal != 0) && (oldRate != 0) && (months != 0)) {
                    amortChartWriter = new AmortizationChartWriter(principal, oldRate,
                            months, currentDay, currentMonth, currentYear, bIsSharedFileNumberFormatDecimal);
                    amortChartWriter.writeChart(this, workbook, sheet2, false,
                            "", false, "");
                }
                workbook.createSheet("New Loan Calculation", 2);
                jxl.write.WritableSheet sheet3 = workbook.getSheet(2);
                if ((principal != 0) && (newRate != 0) && (months != 0)) {
                    amortChartWriter = new AmortizationChartWriter(principal, newRate,
                            months, currentDay, currentMonth, currentYear, bIsSharedFileNumberFormatDecimal);
                    amortChartWriter.writeChart(this, workbook, sheet3, false,
                            "", false, "");
                }
            } else if (mode == LoanMode.TENURE) {
                workbook.createSheet("Old Loan Calculation", 1);
                jxl.write.WritableSheet sheet2 = workbook.getSheet(1);
                if ((principal != 0) && (rate != 0) && (oldMonths != 0)) {
                    amortChartWriter = new AmortizationChartWriter(principal, rate,
                            oldMonths, currentDay, currentMonth, currentYear, bIsSharedFileNumberFormatDecimal);
                    amortChartWriter.writeChart(this, workbook, sheet2, false,
                            "", false, "");
                }
                workbook.createSheet("New Loan Calculation", 2);
                jxl.write.WritableSheet sheet3 = workbook.getSheet(2);
                if ((principal != 0) && (rate != 0) && (newMonths != 0)) {
                    amortChartWriter = new AmortizationChartWriter(principal, rate,
                            newMonths, currentDay, currentMonth, currentYear, bIsSharedFileNumberFormatDecimal);
                    amortChartWriter.writeChart(this, workbook, sheet3, false,
                            "", false, "");
                }
            }

            // The workbook is written and closed before the file is shared, so the receiving app
            // gets the complete file.
            workbook.write();
            workbook.close();

            // ACTION_SEND with type application/excel; the EXTRA_EMAIL extra is set to an empty
            // string.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/excel");
            shareIntent.putExtra(Intent.EXTRA_EMAIL, "");

            // The authority is the package name plus ".provider", which has to match a
            // FileProvider declared for this app. The content URI lets other apps open the file
            // without access to its path.
            Uri fileURI = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider",
                    newExcelFile.getFile());

            // Grants the app chosen in the chooser temporary read access to the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String chooserTitle = getString(R.string.share_amortization_chart);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));

            Bundle bundle = new Bundle();
            // Logged once the chooser is started, whether or not the user goes on to share.
            analytics.logEvent("ShareExcelChart_LoanAmendment", bundle);
        } catch (jxl.write.WriteException e) {
            e.printStackTrace();
            errorDialog.show();
        } catch (IOException e) {
            e.printStackTrace();
            errorDialog.show();
        }
    }

    /**
     * On API 23 and later, returns whether WRITE_EXTERNAL_STORAGE is granted; when it is not, it
     * starts a runtime request and returns false. On older versions it returns true, since
     * permissions there are granted at install.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {
                Log.v("", "Permission is revoked");
                // Request code 1 identifies this request in the permission result callback.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else {
            Log.v("", "Permission is granted");
            return true;
        }
    }

    /**
     * Each call rebuilds the options menu through invalidateOptionsMenu. Refreshes call this on
     * every keystroke, so the menu is rebuilt that often.
     */
    public void setMenuShareVisible(boolean visible) {
        Log.d(logTag, "MenuShowShare: " + visible);
        this.showShareOption = visible;
        invalidateOptionsMenu();
    }

    /**
     * Same mechanism for the reset item, driven by the read methods.
     */
    public void setMenuResetVisible(boolean visible) {
        Log.d(logTag, "MenuShowReset: " + visible);
        this.showResetOption = visible;
        invalidateOptionsMenu();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale before the activity uses it, so the
        // resources this activity loads come out in that language.
        super.attachBaseContext(App.localeManager.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loanamendment_new);

        // Starts with no pending restore; it is filled from savedInstanceState below when the
        // activity is re-created.
        savedState = null;
        analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        // Logs an analytics event each time the screen is created, including re-creation.
        analytics.logEvent("LoanAmendment", bundle);

        // Only the nested bundle is kept. It is applied later, when the first panel is set up
        // after creation, not here.
        if (savedInstanceState != null) {
            savedState = savedInstanceState.getBundle("Bundle");
            // Try to access the Bundle and get the contents
            Log.d(logTag, "Bundle =" + savedState.getInt("Mode", 0) + " " + savedState.getString("Principal", "0"));
        }

        // contentLayout is the view whose bottom margin the banner callbacks adjust.
        contentLayout = (LinearLayout) findViewById(R.id.LoanAmendmentLinearLayout);

        // Initialize the Mobile Ads SDK.
        try {
            // Initialization errors are only logged; the banner itself is loaded separately after
            // layout.
            MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
                }
            });
        } catch (RuntimeException e) {
            Log.d(logTag, "RuntimeException Occurred");
        }

        // Both menu items start hidden until the first read or refresh updates them.
        showShareOption = false;
        showResetOption = false;

        modeContainer = (ViewGroup) findViewById(R.id.inclusionlayout_new);
        // Inflated without a parent, so they can be added to and removed from modeContainer as the
        // mode changes.
        principalPanel =
                LayoutInflater.from(LoanAmendmentNew.this).
                        inflate(R.layout.loanamendment_principal_new, null);

        interestRatePanel =
                LayoutInflater.from(LoanAmendmentNew.this).
                        inflate(R.layout.loanamendment_interestrate_new, null);

        tenurePanel =
                LayoutInflater.from(LoanAmendmentNew.this).
                        inflate(R.layout.loanamendment_tenure_new, null);

        // Principal/Interest Rate/Tenure Spinner
        modeSpinner = (AppCompatSpinner) findViewById(R.id.loan_amendment_spinner_test);
        // The mode choices come from loanamendmenttype_array; NoValueSpinnerAdapter wraps them
        // below.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.loanamendmenttype_array, R.layout.simple_spinner_format);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Nothing is done when the callback carries no view.
                if (view != null) {
                    modeContainer.removeAllViews();
                    LinearLayout.LayoutParams layoutParams;
                    // In landscape the spinner wraps its content; in portrait it fills the width.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Log.d(logTag, "spinner landscape");
                        layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                    }
                    else {
                        layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                    }

                    // Positions 1, 2 and 3 map to principal, interest-rate and tenure mode. Any
                    // other position adds no panel and leaves mode as it was, yet the container is
                    // still cleared and setupModeViews still runs.
                    if (position == 1) {
                        modeContainer.addView(principalPanel);
                        mode = LoanMode.PRINCIPAL;
                        modeSpinner.setLayoutParams(layoutParams);
                    }
                    else if (position == 2) {
                        modeContainer.addView(interestRatePanel);
                        mode = LoanMode.INTERESTRATE;
                        modeSpinner.setLayoutParams(layoutParams);
                    }
                    else if (position == 3) {
                        modeContainer.addView(tenurePanel);
                        mode = LoanMode.TENURE;
                        modeSpinner.setLayoutParams(layoutParams);
                    }
                    
                    // Points the shared widget references at the new panel, then restores or
                    // resets its values.
                    setupModeViews();
                }
                
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The same wrapping is repeated in resetMode to restart the mode choice.
        modeSpinner.setAdapter(new NoValueSpinnerAdapter(spinnerAdapter, R.layout.novaluespinner, this));

        // Created once here and reused by every read method. Its message states the int limit,
        // 2^31-1, written with Indian grouping.
        limitDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyleNew)
                .setTitle(getString(R.string.number_limit_exceeded))
                .setMessage(getString(R.string.enter_number_within_limit)
                        + " 2,14,74,83,647 (2^31-1)")
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            limitDialog.dismiss();

                        }
                        // Power finishes the activity, while back only dismisses the dialog.
                        // Every key is consumed.
                        if (keyCode == KeyEvent.KEYCODE_POWER) {
                            LoanAmendmentNew.this.finish();
                        }
                        return true;
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        limitDialog.dismiss();
                    }
                })

                .create();
        // adContainer has to be assigned before loadBanner runs, because getAdSize reads its
        // width.
        adContainer = (FrameLayout) findViewById(R.id.adView);
        adContainer.post(new Runnable() {
            // Load the banner once the container is laid out.
            @Override
            public void run() {
                loadBanner();
            }
        });

    }

    /**
     * Items are addressed by position in menu_amendment: item 0 follows showShareOption and item 1
     * follows showResetOption, so reordering the menu changes which item each flag controls.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_amendment, menu);
        if (showShareOption) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }
        if (showResetOption) {
            menu.getItem(1).setVisible(true);
        } else {
            menu.getItem(1).setVisible(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super is called first and its result is ignored; the switch decides the return value for
        // the three handled items.
        super.onOptionsItemSelected(item);
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Action bar home button pressed
                onBackPressed();
                return true;
            case R.id.menu_item_share:
                exportExcelChart();
                return true;
            // The refresh item clears the current mode through resetMode.
            case R.id.menu_item_refresh:
                resetMode();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the current mode's inputs, empties the panel container and gives the mode spinner a
     * fresh wrapped adapter. Setting an adapter returns the selection to position 0, which maps to
     * no mode panel.
     */
    void resetMode() {
        if (mode == LoanMode.PRINCIPAL) {
            resetPrincipalInputs();
        }
        else if (mode == LoanMode.INTERESTRATE) {
            resetInterestRateInputs();
        }
        else if (mode == LoanMode.TENURE) {
            resetTenureInputs();
        }
        modeContainer.removeAllViews();
        modeSpinner = (AppCompatSpinner) findViewById(R.id.loan_amendment_spinner_test);
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.loanamendmenttype_array, R.layout.simple_spinner_format);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(new NoValueSpinnerAdapter(spinnerAdapter, R.layout.novaluespinner, this));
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

    /**
     * Saves the active panel's raw field text and unit positions under mode-specific keys inside a
     * nested bundle. The keys have to match the ones setupModeViews reads back. Mode is stored as
     * 1, 2 or 3 but is only logged on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the state of each element individually
        Bundle stateBundle = new Bundle();

        // With no mode chosen, an empty nested bundle is saved.
        if (mode == LoanMode.PRINCIPAL) {

            stateBundle.putInt("Mode", 1);

            stateBundle.putString("OldPrincipalAmount", oldPrincipalField.getText().toString());

            stateBundle.putString("NewPrincipalAmount", newPrincipalField.getText().toString());

            stateBundle.putString("InterestRate", interestRateField.getText().toString());

            stateBundle.putString("Duration", durationField.getText().toString());

            stateBundle.putInt("DurationSpinnerItemPosition", durationSpinner.getSelectedItemPosition());

        }
        else if (mode == LoanMode.INTERESTRATE) {
            // Save the mode

            stateBundle.putInt("Mode", 2);

            // Save the principal amount
            stateBundle.putString("PrincipalAmount", principalField.getText().toString());

            // Save the old interest rate value
            stateBundle.putString("OldInterestRate", oldRateField.getText().toString());

            // Save the new interest rate value
            stateBundle.putString("NewInterestRate", newRateField.getText().toString());

            // Save the duration
            stateBundle.putString("Duration", durationField.getText().toString());

            // Save the duration spinner
            stateBundle.putInt("DurationSpinnerItemPosition", durationSpinner.getSelectedItemPosition());

        }
        else if (mode == LoanMode.TENURE) {

            stateBundle.putInt("Mode", 3);

            // Save the principal amount
            stateBundle.putString("PrincipalAmount", principalField.getText().toString());

            // Save the interest rate value
            stateBundle.putString("InterestRate", interestRateField.getText().toString());

            // Save the old tenure
            stateBundle.putString("OldDuration", oldDurationField.getText().toString());

            // Save the old tenure spinner
            stateBundle.putInt("OldDurationSpinnerItemPosition", oldDurationSpinner.getSelectedItemPosition());

            // Save the new tenure
            stateBundle.putString("NewDuration", newDurationField.getText().toString());

            // Save the new tenure spinner
            stateBundle.putInt("NewDurationSpinnerItemPosition", newDurationSpinner.getSelectedItemPosition());

        }

        // Stored under "Bundle", the key onCreate reads back.
        outState.putBundle("Bundle", stateBundle);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs after each mode spinner selection. It points the shared widget references at the
     * current panel's views, sets up the unit spinner adapter, restores values once from
     * savedState or else resets the panel, and attaches listeners that recompute on each text or
     * unit change. Because panels are reused, this runs again on every switch back to the same
     * mode.
     */
    public void setupModeViews() {

        if (mode == LoanMode.PRINCIPAL) {

            // These assignments make the read, refresh and reset methods work on this panel until
            // another mode is set up.
            oldPrincipalField = (EditText) principalPanel.findViewById(R.id.old_principal_amount);
            newPrincipalField = (EditText) principalPanel.findViewById(R.id.new_principal_amount);
            interestRateField = (EditText) principalPanel.findViewById(R.id.interest_rate);
            durationField = (EditText) principalPanel.findViewById(R.id.duration);
            durationSpinner = (AppCompatSpinner) principalPanel.findViewById(R.id.duration_spinner);
            oldEmiView = (TextView) principalPanel.findViewById(R.id.old_emi);
            oldTotalInterestView = (TextView) principalPanel.findViewById(R.id.old_total_interest);
            oldTotalAmountView = (TextView) principalPanel.findViewById(R.id.old_total_amount);
            emiView = (TextView) principalPanel.findViewById(R.id.emi);
            totalInterestView = (TextView) principalPanel.findViewById(R.id.total_interest);
            totalAmountView = (TextView) principalPanel.findViewById(R.id.total_amount);
            // The longer hints are set only in landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                oldPrincipalField.setHint(getString(R.string.enter_old_loan_amount));
                newPrincipalField.setHint(getString(R.string.enter_new_loan_amount));
                interestRateField.setHint(getString(R.string.enter_interest_rate));
                durationField.setHint(getString(R.string.enter_duration));
            }


            // Duration units come from durationtype_array; the listener below treats position 0 as
            // months and position 1 as years.
            ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                    R.array.durationtype_array, R.layout.spinner_style);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            durationSpinner.setAdapter(spinnerAdapter);
            durationSpinner.setSelection(0);

            // Missing keys fall back to the same placeholders the reset uses. savedState is then
            // cleared, so the restore happens once and no later panel reuses the keys.
            if (savedState != null) {
                // Read from Bundle and restore values
                oldPrincipalField.setText(savedState.getString("OldPrincipalAmount", "0"));
                newPrincipalField.setText(savedState.getString("NewPrincipalAmount", "0"));
                interestRateField.setText(savedState.getString("InterestRate", "0.00"));
                durationField.setText(savedState.getString("Duration", "0"));
                durationSpinner.setSelection(savedState.getInt("DurationSpinnerItemPosition", 0));
                Log.d(logTag, "Principal from Bundle");
                savedState.clear();
                savedState = null;
            } else {
                // Without saved state the panel starts from its placeholder values.
                resetPrincipalInputs();
            }


            // Set the listener for the duration unit.
            durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    // Positions other than 0 and 1 leave the unit unchanged; either way the
                    // results are recomputed.
                    if (position == 0) {
                        durationUnit = "MONTHS";
                    } else if (position == 1) {
                        durationUnit = "YEARS";
                    }
                    refreshPrincipalResults();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Add listeners to get a callback when the old principal amount is changed
            oldPrincipalField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    // Recomputes on every character typed, so partial input, such as an empty
                    // field, shows zeros until all four inputs are filled.
                    refreshPrincipalResults();
                }
            });

            // Returning false leaves the touch unconsumed, so the normal focus and cursor handling
            // still happen.
            oldPrincipalField.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // When the field gains focus, a placeholder "0" is cleared so typing replaces it; when
            // it loses focus, an empty field gets "0" back. Both changes fire the text watcher and
            // so a refresh.
            oldPrincipalField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (oldPrincipalField.getText().toString().equals("")) {
                            oldPrincipalField.setText("0");
                        }
                    }
                    else {

                        if (oldPrincipalField.getText().toString().equals("0")) {
                            oldPrincipalField.setText("");
                        }
                    }
                }
            });

            // The new principal drives the same recomputation as the old one.
            newPrincipalField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    refreshPrincipalResults();
                }
            });

            newPrincipalField.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            newPrincipalField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (newPrincipalField.getText().toString().equals("")) {
                            newPrincipalField.setText("0");
                        }
                    }
                    else {
                        if (newPrincipalField.getText().toString().equals("0")) {
                            newPrincipalField.setText("");
                        }
                    }
                }
            });

            // Add listeners to get a callback when the interest rate is changed
            interestRateField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    refreshPrincipalResults();
                }
            });

            interestRateField.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // The rate placeholder is "0.00", and only that exact text is cleared on focus, so "0"
            // or "0.0" stays as typed.
            interestRateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (interestRateField.getText().toString().equals("")) {
                            interestRateField.setText("0.00");
                        }
                    }
                    else {
                        if (interestRateField.getText().toString().equals("0.00")) {
                            interestRateField.setText("");
                        }
                    }
                }
            });

            // Add listeners to get a callback when the month is changed
            durationField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    refreshPrincipalResults();
                }
            });

            durationField.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // The tenure uses the same placeholder handling, with "0".
            durationField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (durationField.getText().toString().equals("")) {
                            durationField.setText("0");
                        }
                    }
                    else {
                        if (durationField.getText().toString().equals("0")) {
                            durationField.setText("");
                        }
                    }
                }
            });

        }
        else if (mode == LoanMode.INTERESTRATE) {

            // Interest-rate panel: principalField, durationField and durationSpinner are
            // re-pointed here, replacing any references left from another panel.
            principalField = (EditText) interestRatePanel.findViewById(R.id.principal_amount);
            oldRateField = (EditText) interestRatePanel.findViewById(R.id.old_interest_rate);
            newRateField = (EditText) interestRatePanel.findViewById(R.id.new_interest_rate);
            durationField = (EditText) interestRatePanel.findViewById(R.id.duration);
            durationSpinner = (AppCompatSpinner) interestRatePanel.findViewById(R.id.duration_spinner);
            oldEmiView = (TextView) interestRatePanel.findViewById(R.id.old_emi);
            oldTotalInterestView = (TextView) interestRatePanel.findViewById(R.id.old_total_interest);
            oldTotalAmountView = (TextView) interestRatePanel.findViewById(R.id.old_total_amount);
            emiView = (TextView) interestRatePanel.findViewById(R.id.emi);
            totalInterestView = (TextView) interestRatePanel.findViewById(R.id.total_interest);
            totalAmountView = (TextView) interestRatePanel.findViewById(R.id.total_amount);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                principalField.setHint(getString(R.string.enter_loan_amount));
                oldRateField.setHint(getString(R.string.enter_old_interest_rate));
                newRateField.setHint(getString(R.string.enter_new_interest_rate));
                durationField.setHint(getString(R.string.enter_duration));
            }

            ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                    R.array.durationtype_array, R.layout.spinner_style);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            durationSpinner.setAdapter(spinnerAdapter);
            durationSpinner.setSelection(0);

                // Restores from the keys written by onSaveInstanceState in interest-rate mode;
                // keys saved in another mode are absent, so their defaults apply.
                if (savedState != null) {
                    // Read from Bundle and restore values
                    principalField.setText(savedState.getString("PrincipalAmount", "0"));
                    oldRateField.setText(savedState.getString("OldInterestRate", "0.00"));
                    newRateField.setText(savedState.getString("NewInterestRate", "0.00"));
                    durationField.setText(savedState.getString("Duration", "0"));
                    durationSpinner.setSelection(savedState.getInt("DurationSpinnerItemPosition", 0));
                    Log.d(logTag, "InterestRate from Bundle");
                    savedState.clear();
                    savedState = null;
                }
                else {
                    resetInterestRateInputs();
                }


            // Set the listener for the duration unit.
            durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The single unit applies to both loans' tenure in this mode.
                    if (position == 0) {
                        durationUnit = "MONTHS";
                    } else if (position == 1) {
                        durationUnit = "YEARS";
                    }
                    refreshInterestRateResults();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Add listeners to get a callback when the loan amount is changed
            principalField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    refreshInterestRateResults();
                }
            });

            principalField.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // The principal uses "0" as its placeholder.
            principalField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (principalField.getText().toString().equals("")) {
                            principalField.setText("0");
                        }
                    }
                    else {
                        if (principalField.getText().toString().equals("0")) {
                            principalField.setText("");
                        }
                    }
                }
            });

            // Add listeners to get a callback when the old interest rate is changed
            oldRateField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    refreshInterestRateResults();
                }
            });

            oldRateField.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // The rate placeholders are "0.00", matching resetInterestRateInputs.
            oldRateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (oldRateField.getText().toString().equals("")) {
                            oldRateField.setText("0.00");
                        }
                    }
                    else {
                        if (oldRateField.getText().toString().equals("0.00")) {
                            oldRateField.setText("");
                        }
                    }
                }
            });

            newRateField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    refreshInterestRateResults();
                }
            });

            newRateField.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // Same handling for the new rate.
            newRateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (newRateField.getText().toString().equals("")) {
                            newRateField.setText("0.00");
                        }
                    }
                    else {
                        if (newRateField.getText().toString().equals("0.00")) {
                            newRateField.setText("");
                        }
                    }
                }
            });

            // Add listeners to get a callback when the tenure is changed
            durationField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    refreshInterestRateResults();
                }
            });

            durationField.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // The shared tenure uses the "0" placeholder.
            durationField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (durationField.getText().toString().equals("")) {
                            durationField.setText("0");
                        }
                    }
                    else {
                        if (durationField.getText().toString().equals("0")) {
                            durationField.setText("");
                        }
                    }
                }
            });

        }

        else if (mode == LoanMode.TENURE) {

            // Tenure panel: each tenure has its own field and its own unit spinner.
            principalField = (EditText) tenurePanel.findViewById(R.id.principal_amount);
            interestRateField = (EditText) tenurePanel.findViewById(R.id.interest_rate);
            oldDurationField = (EditText) tenurePanel.findViewById(R.id.old_duration);
            oldDurationSpinner = (AppCompatSpinner) tenurePanel.findViewById(R.id.old_duration_spinner);
            newDurationField = (EditText) tenurePanel.findViewById(R.id.new_duration);
            newDurationSpinner = (AppCompatSpinner) tenurePanel.findViewById(R.id.new_duration_spinner);
            oldEmiView = (TextView) tenurePanel.findViewById(R.id.old_emi);
            oldTotalInterestView = (TextView) tenurePanel.findViewById(R.id.old_total_interest);
            oldTotalAmountView = (TextView) tenurePanel.findViewById(R.id.old_total_amount);
            emiView = (TextView) tenurePanel.findViewById(R.id.emi);
            totalInterestView = (TextView) tenurePanel.findViewById(R.id.total_interest);
            totalAmountView = (TextView) tenurePanel.findViewById(R.id.total_amount);
            resetButton = (Button) tenurePanel.findViewById(R.id.amendreset);
            shareButton = (Button) tenurePanel.findViewById(R.id.amendshare);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                principalField.setHint(getString(R.string.enter_loan_amount));
                interestRateField.setHint(getString(R.string.enter_interest_rate));
                oldDurationField.setHint(getString(R.string.enter_old_duration));
                newDurationField.setHint(getString(R.string.enter_new_duration));
            }

            // One adapter instance backs both unit spinners; each spinner keeps its own selection.
            ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                    R.array.durationtype_array, R.layout.spinner_style);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            oldDurationSpinner.setAdapter(spinnerAdapter);
            oldDurationSpinner.setSelection(0);
            newDurationSpinner.setAdapter(spinnerAdapter);
            newDurationSpinner.setSelection(0);

            // The unit positions of both tenures are restored along with the text.
            if (savedState != null) {
                // Read from Bundle and restore values
                principalField.setText(savedState.getString("PrincipalAmount", "0"));
                interestRateField.setText(savedState.getString("InterestRate", "0.00"));
                oldDurationField.setText(savedState.getString("OldDuration", "0"));
                newDurationField.setText(savedState.getString("NewDuration", "0"));
                oldDurationSpinner.setSelection(savedState.getInt("OldDurationSpinnerItemPosition", 0));
                newDurationSpinner.setSelection(savedState.getInt("NewDurationSpinnerItemPosition", 0));
                Log.d(logTag, "Tenure from Bundle");
                savedState.clear();
                savedState = null;
            }
            else {
                resetTenureInputs();
            }

            // Set the listener for the old duration unit.
            oldDurationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Sets only the old tenure's unit; newDurationUnit is handled by the second
                    // spinner's listener.
                    if (position == 0) {
                        oldDurationUnit = "MONTHS";
                    } else if (position == 1) {
                        oldDurationUnit = "YEARS";
                    }
                    refreshTenureResults();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            
            // Independent unit for the new tenure, so one tenure can be in years while the other
            // is in months.
            newDurationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (position == 0) {
                        newDurationUnit = "MONTHS";
                    } else if (position == 1) {
                        newDurationUnit = "YEARS";
                    }
                    refreshTenureResults();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Add listeners to get a callback when the loan amount is changed
            principalField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    // Any tenure-panel edit recomputes through refreshTenureResults, which rereads
                    // all four inputs.
                    refreshTenureResults();
                }
            });

            principalField.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            principalField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (principalField.getText().toString().equals("")) {
                            principalField.setText("0");
                        }
                    }
                    else {
                        if (principalField.getText().toString().equals("0")) {
                            principalField.setText("");
                        }
                    }
                }
            });

            // Add listeners to get a callback when the interest rate is changed
            interestRateField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    refreshTenureResults();
                }
            });

            interestRateField.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            interestRateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (interestRateField.getText().toString().equals("")) {
                            interestRateField.setText("0.00");
                        }
                    }
                    else {
                        if (interestRateField.getText().toString().equals("0.00")) {
                            interestRateField.setText("");
                        }
                    }
                }
            });

            // A change to either tenure recomputes both loans.
            oldDurationField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    refreshTenureResults();
                }
            });

            oldDurationField.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            oldDurationField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (oldDurationField.getText().toString().equals("")) {
                            oldDurationField.setText("0");
                        }
                    }
                    else {
                        if (oldDurationField.getText().toString().equals("0")) {
                            oldDurationField.setText("");
                        }
                    }
                }
            });

            newDurationField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    refreshTenureResults();
                }
            });

            newDurationField.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            newDurationField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (newDurationField.getText().toString().equals("")) {
                            newDurationField.setText("0");
                        }
                    }
                    else {
                        if (newDurationField.getText().toString().equals("0")) {
                            newDurationField.setText("");
                        }
                    }
                }
            });


        }

    }

    /**
     * Mode values in the same order as mode spinner positions 1 to 3 and the saved Mode values 1
     * to 3.
     */
    public enum LoanMode { PRINCIPAL, INTERESTRATE, TENURE}
}
