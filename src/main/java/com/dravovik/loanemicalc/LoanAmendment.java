/*
 * Compares a loan's EMI, total interest and total amount before and after one change to its
 * principal, interest rate or tenure. A spinner choice puts one of three panels into a container
 * and sets amendmentType. bindAmendmentViews then points the shared widget fields at that panel
 * and wires its inputs to the matching update method. Each update method parses its inputs through
 * a read method, runs EmiCalculator for the old and the new case, and fills both result columns.
 * exportAndShare writes the panel's values to an .xls file with jxl, reopens it with Apache POI to
 * add link cells, and offers it through a share chooser.
 */
package com.dravovik.loanemicalc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.dravovik.loanemicalc.calculator.EmiCalculator;
import com.dravovik.loanemicalc.utility.AdSettings;
import com.dravovik.loanemicalc.utility.ChartFile;
import com.dravovik.loanemicalc.utility.ExportDirectory;
import com.dravovik.loanemicalc.utility.NoValueSpinnerAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.TimeZone;

import jxl.format.Alignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableHyperlink;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Font;

/**
 * Every input widget, parsed value and result view is a field shared by the three modes.
 * bindAmendmentViews reassigns the widget fields on each mode change, so exportAndShare and the
 * clear methods always act on whichever panel was bound last.
 */
public class LoanAmendment extends AppCompatActivity {

    /**
     * Tag used by the Log.d and Log.v calls in exportAndShare.
     */
    public final String logTag = "LoadAmendment";
    /**
     * Null until a spinner listener assigns it. bindAmendmentViews picks which panel to bind from
     * it, and exportAndShare picks which input rows to write.
     */
    public AmendmentType amendmentType;
    /**
     * Filled by readPrincipalInputs; an empty field gives 0, and a failed parse keeps the value
     * from the previous successful parse.
     */
    public long oldPrincipal;
    public long newPrincipal;
    /**
     * These widget fields point into principalView or interestRateView, depending on which branch
     * of bindAmendmentViews ran last; durationInput and durationSpinner are reassigned by both
     * branches.
     */
    public EditText oldPrincipalInput;
    public EditText newPrincipalInput;
    public EditText interestRateInput;
    public EditText durationInput;
    public AppCompatSpinner durationSpinner;
    /**
     * All three panels have their own output views, and these six fields are repointed to the
     * bound panel's views, so each update method writes into the panel that is on screen.
     */
    public EditText oldEmiOutput;
    public EditText oldTotalInterestOutput;
    public EditText oldTotalAmountOutput;
    public EditText emiOutput;
    public EditText totalInterestOutput;
    public EditText totalAmountOutput;
    public View principalView;
    public Button resetButton;
    public Button shareButton;
    /**
     * Holds "MONTHS" or "YEARS" from the single duration spinner of the principal and
     * interest-rate panels. While it is null or "MONTHS", the read methods take the typed duration
     * as months.
     */
    public String durationUnit;
    public String oldTenureUnit;
    public String newTenureUnit;
    /**
     * The single rate shared by both sides of the comparison in principal mode and in tenure mode.
     */
    public double interestRate;
    /**
     * The tenure in months after any year conversion. The principal and rate modes use it for both
     * EMI calculations, and exportAndShare writes it as a numeric cell.
     */
    public int tenureMonths;
    public EditText principalInput;
    public EditText oldRateInput;
    public EditText newRateInput;
    public double oldRate;
    public double newRate;
    /**
     * The single principal used in interest-rate and tenure modes, parsed from principalInput.
     */
    public long principal;
    public EditText oldDurationInput;
    public AppCompatSpinner oldDurationSpinner;
    public EditText newDurationInput;
    public AppCompatSpinner newDurationSpinner;
    /**
     * The old and new tenures in months, each converted with its own unit field, oldTenureUnit or
     * newTenureUnit.
     */
    public int oldTenure;
    public int newTenure;
    /**
     * Created and loaded in onCreate and released in onDestroy.
     */
    private AdView adView;
    /**
     * inputErrorDialog is built once in onCreate and reused by every read method. failureDialog is
     * rebuilt on each exportAndShare call.
     */
    public AlertDialog failureDialog, inputErrorDialog;
    public View interestRateView;
    public View tenureView;
    /**
     * The listeners call removeAllViews before adding a panel, so the container holds at most one
     * panel at a time.
     */
    public ViewGroup amendmentContainer;

    /**
     * jxl cell formats, rebuilt at the start of every export call instead of once per activity.
     */
    private WritableCellFormat headerStyle, titleStyle, integerStyle, textStyle, amountStyle, hyperlinkStyle, hyperlinkCellStyle;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context in the locale chosen through App.localeManager, so getString
        // returns strings in that language. exportAndShare later checks the same manager's
        // language to decide whether to add English glosses.
        super.attachBaseContext(App.localeManager.setLocale(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loanamendment);
        // Shown by every read method when a parse throws NumberFormatException. For example, a
        // tenure of "3000000000" is outside int range and fails Integer.parseInt.
        inputErrorDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyleNew)
                .setTitle(getString(R.string.number_limit_exceeded))
                .setMessage(getString(R.string.enter_number_within_limit) + " 2,14,74,83,647 (2^31-1)")
                .setPositiveButton(getString(R.string.ok), null).create();

        // This spinner is set up and then hidden. Its listener maps positions 0 to 2 directly to
        // the three modes, without the offset the visible spinner needs.
        final AppCompatSpinner loanAmendmentTypeTest = findViewById(R.id.loan_amendment_spinner);
        ArrayAdapter<CharSequence> loanAmendmentTypeArrayAdapter = ArrayAdapter.createFromResource(this, R.array.loanamendmenttype_array, R.layout.spinner_style);
        loanAmendmentTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loanAmendmentTypeTest.setAdapter(loanAmendmentTypeArrayAdapter);
        // Selects the first entry without animation, before any listener is attached to this
        // spinner.
        loanAmendmentTypeTest.setSelection(0, false);
        loanAmendmentTypeTest.setVisibility(View.GONE);

        amendmentContainer = findViewById(R.id.inclusionlayout);
        // The three panels are inflated once and reused across selections, so each keeps its typed
        // text when the user switches away and back. Inflating with a null root means the
        // container supplies layout params on addView.
        principalView = LayoutInflater.from(this).inflate(R.layout.loanamendment_principal, null);
        interestRateView = LayoutInflater.from(this).inflate(R.layout.loanamendment_interestrate, null);
        tenureView = LayoutInflater.from(this).inflate(R.layout.loanamendment_tenure, null);

        // The visible mode spinner. It wraps a plain adapter in NoValueSpinnerAdapter, which is
        // why its listener counts modes from position 1.
        final AppCompatSpinner loanAmendmentType = findViewById(R.id.loan_amendment_spinner_test);
        ArrayAdapter<CharSequence> loanAmendmentTypeArrayAdapterTest = ArrayAdapter.createFromResource(this, R.array.loanamendmenttype_array, android.R.layout.simple_spinner_item);
        loanAmendmentTypeArrayAdapterTest.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Sets the prompt used as the title when the spinner shows its choices as a dialog.
        loanAmendmentType.setPrompt(getString(R.string.select));
        loanAmendmentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Clears the previous panel first. For position 0 no case matches, so the
                // container stays empty and amendmentType keeps its earlier value, which
                // bindAmendmentViews then rebinds.
                amendmentContainer.removeAllViews();
                // position 0 is the "no value" entry of the wrapping adapter
                switch (pos) {
                    case 1:
                        amendmentContainer.addView(principalView);
                        amendmentType = AmendmentType.PRINCIPAL;
                        break;
                    case 2:
                        amendmentContainer.addView(interestRateView);
                        amendmentType = AmendmentType.INTERESTRATE;
                        break;
                    case 3:
                        amendmentContainer.addView(tenureView);
                        amendmentType = AmendmentType.TENURE;
                        break;
                }
                // Must run after amendmentType is set, so the shared fields and listeners belong
                // to the panel just added.
                bindAmendmentViews();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The listener is attached before the adapter. If the spinner then reports its initial
        // position 0 while amendmentType is still null, the container is left empty and
        // bindAmendmentViews binds nothing.
        loanAmendmentType.setAdapter(new NoValueSpinnerAdapter(loanAmendmentTypeArrayAdapterTest, R.layout.novaluespinner, this));

        loanAmendmentTypeTest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Same swap as the visible spinner, but with unshifted positions: 0 principal, 1
                // interest rate, 2 tenure.
                amendmentContainer.removeAllViews();
                switch (pos) {
                    case 0:
                        amendmentContainer.addView(principalView);
                        amendmentType = AmendmentType.PRINCIPAL;
                        break;
                    case 1:
                        amendmentContainer.addView(interestRateView);
                        amendmentType = AmendmentType.INTERESTRATE;
                        break;
                    case 2:
                        amendmentContainer.addView(tenureView);
                        amendmentType = AmendmentType.TENURE;
                        break;
                }
                bindAmendmentViews();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Adds the inflated ad layout as an extra full-size layer on top of the content view set
        // earlier.
        this.addContentView(this.getLayoutInflater().inflate(R.layout.admob, null, false), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adView = new AdView(this);

        // Picks the ad unit id string by the configured ad network. Any other network value leaves
        // the unit id unset.
        if (AdSettings.adNetwork == AdSettings.AdNetwork.GOOGLE)
            adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        else if (AdSettings.adNetwork == AdSettings.AdNetwork.AMAZON)
            adView.setAdUnitId(getResources().getString(R.string.ad_unit_id_amazon));

        // A fixed banner size, centred horizontally in the ad container.
        adView.setAdSize(AdSize.BANNER);
        LinearLayout adslinearLayout = findViewById(R.id.adslinearlayout);
        adslinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        adslinearLayout.addView(adView);
        // A default request with no extra targeting. loadAd fetches the banner asynchronously.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Binds the panel that matches amendmentType. It looks up that panel's widgets into the shared
     * fields, gives each duration spinner a fresh months/years adapter, and attaches listeners so
     * every keystroke or unit change reruns that mode's update method. A null amendmentType
     * matches no branch and nothing is bound.
     */
    public void bindAmendmentViews() {
        if (amendmentType == AmendmentType.PRINCIPAL) {
            oldPrincipalInput = principalView.findViewById(R.id.old_principal_amount);
            newPrincipalInput = principalView.findViewById(R.id.new_principal_amount);
            interestRateInput = principalView.findViewById(R.id.interest_rate);
            durationInput = principalView.findViewById(R.id.duration);
            durationSpinner = principalView.findViewById(R.id.duration_spinner);
            oldEmiOutput = principalView.findViewById(R.id.old_emi);
            oldTotalInterestOutput = principalView.findViewById(R.id.old_total_interest);
            oldTotalAmountOutput = principalView.findViewById(R.id.old_total_amount);
            emiOutput = principalView.findViewById(R.id.emi);
            totalInterestOutput = principalView.findViewById(R.id.total_interest);
            totalAmountOutput = principalView.findViewById(R.id.total_amount);
            resetButton = principalView.findViewById(R.id.amendreset);
            shareButton = principalView.findViewById(R.id.amendshare);
            // Positions 0 and 1 of durationtype_array are mapped to "MONTHS" and "YEARS" by the
            // listener below. Any other position leaves the unit unchanged.
            ArrayAdapter<CharSequence> durationTypeArrayAdapter = ArrayAdapter.createFromResource(this, R.array.durationtype_array, R.layout.spinner_style);
            durationTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            durationSpinner.setAdapter(durationTypeArrayAdapter);
            // Resets the panel's unit to the first entry each time the panel is rebound.
            durationSpinner.setSelection(0, false);
            durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // The unit field is updated before recalculating, so the read method converts
                    // with the new unit. For example, "5" with YEARS becomes 60 months.
                    switch (pos) {
                        case 0:
                            durationUnit = "MONTHS";
                            break;
                        case 1:
                            durationUnit = "YEARS";
                            break;
                    }
                    updatePrincipalResults();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // onTextChanged also fires for programmatic setText. Clearing a field therefore reruns
            // the update, which sees an empty input and blanks the results.
            oldPrincipalInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updatePrincipalResults();
                }
            });
            newPrincipalInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updatePrincipalResults();
                }
            });
            interestRateInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updatePrincipalResults();
                }
            });
            durationInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updatePrincipalResults();
                }
            });
            // Clearing the inputs fires the watchers, which blank the outputs. Hiding the share
            // button here and in clearPrincipalForm keeps it hidden either way.
            resetButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clearPrincipalForm();
                    shareButton.setVisibility(View.GONE);
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    exportAndShare();
                }
            });
            // The share button stays hidden until updatePrincipalResults has a complete set of
            // inputs.
            shareButton.setVisibility(View.GONE);
        } else if (amendmentType == AmendmentType.INTERESTRATE) {
            // The interest-rate panel has one principal, two rates and one duration. durationInput
            // and durationSpinner are repointed here, away from any principal-panel widgets.
            principalInput = interestRateView.findViewById(R.id.principal_amount);
            oldRateInput = interestRateView.findViewById(R.id.old_interest_rate);
            newRateInput = interestRateView.findViewById(R.id.new_interest_rate);
            durationInput = interestRateView.findViewById(R.id.duration);
            durationSpinner = interestRateView.findViewById(R.id.duration_spinner);
            oldEmiOutput = interestRateView.findViewById(R.id.old_emi);
            oldTotalInterestOutput = interestRateView.findViewById(R.id.old_total_interest);
            oldTotalAmountOutput = interestRateView.findViewById(R.id.old_total_amount);
            emiOutput = interestRateView.findViewById(R.id.emi);
            totalInterestOutput = interestRateView.findViewById(R.id.total_interest);
            totalAmountOutput = interestRateView.findViewById(R.id.total_amount);
            resetButton = interestRateView.findViewById(R.id.amendreset);
            shareButton = interestRateView.findViewById(R.id.amendshare);
            ArrayAdapter<CharSequence> durationTypeArrayAdapter = ArrayAdapter.createFromResource(this, R.array.durationtype_array, R.layout.spinner_style);
            durationTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            durationSpinner.setAdapter(durationTypeArrayAdapter);
            // Unlike the principal branch, this uses the animated form of setSelection; the
            // position is the same.
            durationSpinner.setSelection(0);
            durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    switch (pos) {
                        case 0:
                            durationUnit = "MONTHS";
                            break;
                        case 1:
                            durationUnit = "YEARS";
                            break;
                    }
                    updateInterestRateResults();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Each of the four inputs reruns updateInterestRateResults on every change, so both
            // result columns track the typed values live.
            principalInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateInterestRateResults();
                }
            });
            oldRateInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateInterestRateResults();
                }
            });
            newRateInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateInterestRateResults();
                }
            });
            durationInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateInterestRateResults();
                }
            });
            // The share button is not hidden directly here. Emptying principalInput fires its
            // watcher, readInterestRateInputs then returns false, and the update hides the button.
            resetButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clearInterestRateForm();
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    exportAndShare();
                }
            });
        } else if (amendmentType == AmendmentType.TENURE) {
            // The tenure panel has one principal, one rate and two durations. Each duration has
            // its own unit spinner, feeding oldTenureUnit and newTenureUnit separately.
            principalInput = tenureView.findViewById(R.id.principal_amount);
            interestRateInput = tenureView.findViewById(R.id.interest_rate);
            oldDurationInput = tenureView.findViewById(R.id.old_duration);
            oldDurationSpinner = tenureView.findViewById(R.id.old_duration_spinner);
            newDurationInput = tenureView.findViewById(R.id.new_duration);
            newDurationSpinner = tenureView.findViewById(R.id.new_duration_spinner);
            oldEmiOutput = tenureView.findViewById(R.id.old_emi);
            oldTotalInterestOutput = tenureView.findViewById(R.id.old_total_interest);
            oldTotalAmountOutput = tenureView.findViewById(R.id.old_total_amount);
            emiOutput = tenureView.findViewById(R.id.emi);
            totalInterestOutput = tenureView.findViewById(R.id.total_interest);
            totalAmountOutput = tenureView.findViewById(R.id.total_amount);
            resetButton = tenureView.findViewById(R.id.amendreset);
            shareButton = tenureView.findViewById(R.id.amendshare);
            ArrayAdapter<CharSequence> durationTypeArrayAdapter = ArrayAdapter.createFromResource(this, R.array.durationtype_array, R.layout.spinner_style);
            durationTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Both spinners share one adapter instance and both start on the first entry, so each
            // tenure is read as months until its own listener sets "YEARS".
            oldDurationSpinner.setAdapter(durationTypeArrayAdapter);
            oldDurationSpinner.setSelection(0);
            newDurationSpinner.setAdapter(durationTypeArrayAdapter);
            newDurationSpinner.setSelection(0);
            // Only oldTenureUnit changes here, so switching the old tenure to years leaves the new
            // tenure's unit as it was.
            oldDurationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    switch (pos) {
                        case 0:
                            oldTenureUnit = "MONTHS";
                            break;
                        case 1:
                            oldTenureUnit = "YEARS";
                            break;
                    }
                    updateTenureResults();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            newDurationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    switch (pos) {
                        case 0:
                            newTenureUnit = "MONTHS";
                            break;
                        case 1:
                            newTenureUnit = "YEARS";
                            break;
                    }
                    updateTenureResults();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Each tenure-panel input reruns updateTenureResults on change, recalculating both
            // sides from the current field values.
            principalInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateTenureResults();
                }
            });
            interestRateInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateTenureResults();
                }
            });
            oldDurationInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateTenureResults();
                }
            });
            newDurationInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateTenureResults();
                }
            });
            resetButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clearTenureForm();
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    exportAndShare();
                }
            });
        }

    }

    /**
     * Builds the cell formats and resolves the export directory, then writes a two-sheet .xls
     * file. The first sheet gets a title block, the mode's inputs, and the old and new results
     * side by side. The file is then reopened with POI to add link cells on a fixed row,
     * overwritten, and shared through FileProvider. A missing directory, or a jxl write or I/O
     * error, shows failureDialog instead.
     */
    public void exportAndShare() {
        // Bold black is used for every label cell; bold dark blue is used for the sheet-title
        // cell.
        textStyle = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false, jxl.format.UnderlineStyle.NO_UNDERLINE, jxl.format.Colour.BLACK));
        hyperlinkStyle = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false, jxl.format.UnderlineStyle.NO_UNDERLINE, jxl.format.Colour.DARK_BLUE));
        WritableFont headerFont = new WritableFont(WritableFont.ARIAL, 10);
        headerStyle = new WritableCellFormat(headerFont);
        // setWrap can throw WriteException. It is caught right here, so a failed format setting is
        // only logged and the export continues.
        try {
            headerStyle.setWrap(true);
        } catch (jxl.write.WriteException e2) {
            e2.printStackTrace();
        }
        titleStyle = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
        hyperlinkCellStyle = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10));
        try {
            hyperlinkCellStyle.setAlignment(Alignment.CENTRE);
        } catch (jxl.write.WriteException e1) {
            e1.printStackTrace();
        }

        TimeZone timeZone = TimeZone.getDefault();
        String displayName = timeZone.getDisplayName();
        // Indian digit grouping for amounts when the device runs on Indian time
        if (displayName.equals("India Standard Time"))
            amountStyle = new WritableCellFormat(new jxl.write.NumberFormat("##,##,##,##0.00"));
        else
            amountStyle = new WritableCellFormat(new jxl.write.NumberFormat("#,##0.00"));

        // Amounts, integers and headers share the plain 10-point Arial font, while label cells use
        // the bold fonts above.
        amountStyle.setFont(headerFont);
        try {
            amountStyle.setWrap(true);
        } catch (jxl.write.WriteException e) {
            e.printStackTrace();
        }

        // Format for the numeric tenure cells. For example, 240 months shows as 240 and 1200 as
        // 1,200.
        integerStyle = new WritableCellFormat(new jxl.write.NumberFormat("#,##0"));
        integerStyle.setFont(headerFont);
        try {
            integerStyle.setWrap(true);
        } catch (jxl.write.WriteException e) {
            e.printStackTrace();
        }

        Locale indiaLocale = new Locale("hi", "IN");
        System.out.println(Currency.getInstance(indiaLocale).getSymbol());
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        String result = format.format(100000f);
        System.out.println(result);


        // The key listener returns true for every key, so the dialog consumes them all. Back or
        // power dismisses it and also finishes the activity, while OK only dismisses.
        failureDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyleNew)
                .setMessage(getString(R.string.failed_to_create_file))
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            failureDialog.dismiss();
                            finish();
                        }
                        if (keyCode == KeyEvent.KEYCODE_POWER) {
                            failureDialog.dismiss();
                            finish();
                        }
                        return true;
                    }
                })
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                failureDialog.dismiss();
                            }
                        })
                .create();

        // Every export uses the same file name in the directory returned by ExportDirectory. The
        // workbook and the later POI pass both work on chartFile's file.
        ChartFile chartFile = new ChartFile();
        String dir = ExportDirectory.getDirectoryPath(this);
        if (dir != null) {
            Log.d(logTag, "Directory path: " + dir);
            String outFileName = "loanamendment.xls";
            chartFile.createFile(dir, outFileName);

            // The permission helper is consulted only below KitKat; on KitKat and later the export
            // goes straight to writing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || ensureStoragePermission()) {
                try {
                    WritableWorkbook outputWorkbook = chartFile.createWorkbook();
                    // When the app language is not English, each label gets an English gloss in
                    // parentheses. For example, the sheet is named with the translated title
                    // followed by " (Loan Amendment)".
                    Boolean isEnglish = true;

                    if (!App.localeManager.getLanguage().equals("en")) {
                        isEnglish = false;
                    }

                    String sheetName;
                    if (isEnglish)
                        sheetName = getString(R.string.loan_amendment);
                    else
                        sheetName = getString(R.string.loan_amendment) + " (Loan Amendment)";
                    outputWorkbook.createSheet(sheetName, 0);
                    WritableSheet outputSheet = outputWorkbook.getSheet(0);

                    // jxl cells are addressed as (column, row), both zero-based. Row 1 holds the
                    // title and row 2 the credit line. Row 3 gets the hyperlink, and the mode's
                    // input rows then start at row 5.
                    int row = 1;
                    String generatedFrom = getString(R.string.generated_from_application);
                    outputSheet.addCell(new jxl.write.Label(2, row++, sheetName, hyperlinkStyle));
                    outputSheet.addCell(new jxl.write.Label(2, row++, "(" + generatedFrom + " \"Loan EMI Calculator\" by \"Sample Studio\")", textStyle));
                    URL url = new URL(getString(R.string.app_short_url));
                    // The link sits at column 2, row 3, the row right after the two label rows
                    // written above.
                    WritableHyperlink hyperlink = new WritableHyperlink(2, row, url);
                    outputSheet.addHyperlink(hyperlink);

                    // Skips one blank row. In principal mode, for example, rows 5 to 7 then hold
                    // principals, rate and tenure, and the results start at row 9.
                    row = row + 2;
                    String principalString2;
                    if (isEnglish)
                        principalString2 = getString(R.string.loan_principal);
                    else
                        principalString2 = getString(R.string.loan_principal) + " (Principal)";
                    String rateString2;
                    if (isEnglish)
                        rateString2 = getString(R.string.interest_rate) + " (%)";
                    else
                        rateString2 = getString(R.string.interest_rate) + " (Rate %)";
                    String tenureMonthsString2;
                    if (isEnglish)
                        tenureMonthsString2 = getString(R.string.tenure_in_months);
                    else
                        tenureMonthsString2 = getString(R.string.tenure_in_months) + " (Tenure)";
                    String oldEmiString2 = isEnglish ? getString(R.string.old_emi) : getString(R.string.old_emi) + " (Old EMI)";
                    String emiTitle = isEnglish ? getString(R.string.new_emi) : getString(R.string.new_emi) + " (New EMI)";
                    String oldInterestOutput = isEnglish ? getString(R.string.old_interest) : getString(R.string.old_interest) + " (Old Interest)";
                    String interestTitle = isEnglish ? getString(R.string.new_interest) : getString(R.string.new_interest) + " (New Interest)";
                    String oldTotalTitle = isEnglish ? getString(R.string.old_total_amount) : getString(R.string.old_total_amount) + " (Old Total Amount)";
                    String totalTitle = isEnglish ? getString(R.string.new_total_amount) : getString(R.string.new_total_amount) + " (New Total Amount)";

                    if (amendmentType == AmendmentType.PRINCIPAL) {
                        String oldPrincipalString2;
                        if (isEnglish)
                            oldPrincipalString2 = getString(R.string.old_principal);
                        else
                            oldPrincipalString2 = getString(R.string.old_principal) + " (Old Principal)";
                        outputSheet.addCell(new jxl.write.Label(1, row, oldPrincipalString2, textStyle));
                        // Input values are written as text labels copied from the fields, so the
                        // sheet shows exactly what was typed, for example "500000".
                        outputSheet.addCell(new jxl.write.Label(2, row, oldPrincipalInput.getText().toString(), amountStyle));
                        String newPrincipalString2;
                        if (isEnglish)
                            newPrincipalString2 = getString(R.string.new_principal);
                        else
                            newPrincipalString2 = getString(R.string.new_principal) + " (New Principal)";
                        // The new value goes in columns 4 and 5 of the same row, beside the old
                        // value in columns 1 and 2, matching the result block below.
                        outputSheet.addCell(new jxl.write.Label(4, row, newPrincipalString2, textStyle));
                        outputSheet.addCell(new jxl.write.Label(5, row, newPrincipalInput.getText().toString(), amountStyle));
                        row++;
                        outputSheet.addCell(new jxl.write.Label(2, row, rateString2, textStyle));
                        outputSheet.addCell(new jxl.write.Label(3, row, interestRateInput.getText().toString(), amountStyle));
                        row++;
                        outputSheet.addCell(new jxl.write.Label(2, row, tenureMonthsString2, textStyle));
                        // The tenure comes from tenureMonths, not from the field text, so a
                        // duration entered in years is written as months. For example, 5 years is
                        // written as 60.
                        outputSheet.addCell(new jxl.write.Number(3, row, tenureMonths, integerStyle));

                    } else if (amendmentType == AmendmentType.INTERESTRATE) {
                        outputSheet.addCell(new jxl.write.Label(2, row, principalString2, textStyle));
                        outputSheet.addCell(new jxl.write.Label(3, row, principalInput.getText().toString(), amountStyle));
                        row++;
                        String oldInterestRateString;
                        if (isEnglish)
                            oldInterestRateString = getString(R.string.old_interest_rate) + " (%)";
                        else
                            oldInterestRateString = getString(R.string.old_interest_rate) + " (Old Rate %)";
                        outputSheet.addCell(new jxl.write.Label(1, row, oldInterestRateString, textStyle));
                        outputSheet.addCell(new jxl.write.Label(2, row, oldRateInput.getText().toString(), amountStyle));
                        String newInterestRateString;
                        if (isEnglish)
                            newInterestRateString = getString(R.string.new_interest_rate) + " (%)";
                        else
                            newInterestRateString = getString(R.string.new_interest_rate) + " (New Rate %)";
                        outputSheet.addCell(new jxl.write.Label(4, row, newInterestRateString, textStyle));
                        outputSheet.addCell(new jxl.write.Label(5, row, newRateInput.getText().toString(), amountStyle));
                        row++;
                        outputSheet.addCell(new jxl.write.Label(2, row, tenureMonthsString2, textStyle));
                        // The interest-rate layout mirrors the principal one: principal on its own
                        // row, old and new rates side by side, then the tenure in months.
                        outputSheet.addCell(new jxl.write.Number(3, row, tenureMonths, integerStyle));


                    } else if (amendmentType == AmendmentType.TENURE) {
                        outputSheet.addCell(new jxl.write.Label(2, row, principalString2, textStyle));
                        outputSheet.addCell(new jxl.write.Label(3, row, principalInput.getText().toString(), amountStyle));
                        row++;
                        outputSheet.addCell(new jxl.write.Label(2, row, rateString2, textStyle));
                        outputSheet.addCell(new jxl.write.Label(3, row, interestRateInput.getText().toString(), amountStyle));
                        row++;

                        String oldTenureInMonthsString;
                        if (isEnglish)
                            oldTenureInMonthsString = getString(R.string.old_tenure);
                        else
                            oldTenureInMonthsString = getString(R.string.old_tenure) + " (Old Tenure)";
                        outputSheet.addCell(new jxl.write.Label(1, row, oldTenureInMonthsString, textStyle));
                        // The tenures are written as numbers in months after unit conversion. For
                        // example, an old tenure of 2 years appears as 24.
                        outputSheet.addCell(new jxl.write.Number(2, row, oldTenure, integerStyle));
                        String newTenureInMonthsString;
                        if (isEnglish)
                            newTenureInMonthsString = getString(R.string.new_tenure);
                        else
                            newTenureInMonthsString = getString(R.string.new_tenure) + " (New Tenure)";
                        outputSheet.addCell(new jxl.write.Label(4, row, newTenureInMonthsString, textStyle));
                        outputSheet.addCell(new jxl.write.Number(5, row, newTenure, integerStyle));

                    }

                    // Skips a blank row before the results. The old EMI, interest and total take
                    // three rows in columns 1 and 2.
                    row = row + 2;
                    outputSheet.addCell(new jxl.write.Label(1, row, oldEmiString2, textStyle));
                    outputSheet.addCell(new jxl.write.Label(2, row, oldEmiOutput.getText().toString(), amountStyle));
                    row++;
                    outputSheet.addCell(new jxl.write.Label(1, row, oldInterestOutput, textStyle));
                    outputSheet.addCell(new jxl.write.Label(2, row, oldTotalInterestOutput.getText().toString(), amountStyle));
                    row++;
                    outputSheet.addCell(new jxl.write.Label(1, row, oldTotalTitle, textStyle));
                    outputSheet.addCell(new jxl.write.Label(2, row, oldTotalAmountOutput.getText().toString(), amountStyle));

                    // Steps back to the first result row, so the new EMI, interest and total sit
                    // in columns 4 and 5, level with their old counterparts.
                    row = row - 2;
                    outputSheet.addCell(new jxl.write.Label(4, row, emiTitle, textStyle));
                    outputSheet.addCell(new jxl.write.Label(5, row, emiOutput.getText().toString(), amountStyle));
                    row++;
                    outputSheet.addCell(new jxl.write.Label(4, row, interestTitle, textStyle));
                    outputSheet.addCell(new jxl.write.Label(5, row, totalInterestOutput.getText().toString(), amountStyle));
                    row++;
                    outputSheet.addCell(new jxl.write.Label(4, row, totalTitle, textStyle));
                    outputSheet.addCell(new jxl.write.Label(5, row, totalAmountOutput.getText().toString(), amountStyle));


                    // The second sheet is created empty. It is the target of the sheet links that
                    // POI adds below.
                    outputWorkbook.createSheet("Loan2", 1);
                    outputWorkbook.getSheet(1);

                    // The jxl workbook must be written and closed before POI reads the same file
                    // back.
                    outputWorkbook.write();
                    outputWorkbook.close();

                    Log.v(logTag,  "Hello POI started" + "Hello");

                    // apache poi starts here: reopen the written file to add formula and link cells
                    FileInputStream is = new FileInputStream(chartFile.getFile());
                    // WorkbookFactory detects the format from the stream and loads the whole
                    // workbook into memory.
                    org.apache.poi.ss.usermodel.Workbook wb = org.apache.poi.ss.usermodel.WorkbookFactory.create(is);

                    // row 36 of the first sheet holds the links
                    org.apache.poi.ss.usermodel.Row linkRow = wb.getSheetAt(0).createRow(36);
                    // Both formula cells link to cell A1 of "Loan2", one with the sheet name
                    // unquoted and one quoted. The first becomes HYPERLINK("#Loan2!A1", "Link to
                    // Sheet1").
                    Cell cell1 = linkRow.createCell(1);
                    cell1.setCellFormula(new StringBuilder().append("HYPERLINK(\"#").append("Loan2").append("!").append(
                            "A1").append("\", \"").append("Link to Sheet1").append("\")")
                            .toString());
                    Cell cell2 = linkRow.createCell(2);
                    cell2.setCellFormula(new StringBuilder().append("HYPERLINK(\"#'").append("Loan2").append("'!").append(
                            "A1").append("\", \"").append("Link to Sheet1").append("\")")
                            .toString());

                    //Link by creating special link cell
                    // get hyperlink helper
                    org.apache.poi.ss.usermodel.CreationHelper hyperlinkHelper = wb.getCreationHelper();
                    // link style
                    org.apache.poi.ss.usermodel.CellStyle linkStyle = wb.createCellStyle();
                    // An underlined blue font, so the document-link cell in column 4 looks like a
                    // link.
                    Font linkFont = wb.createFont();
                    linkFont.setUnderline(Font.U_SINGLE);
                    linkFont.setColor(org.apache.poi.ss.usermodel.IndexedColors.BLUE.getIndex());
                    linkStyle.setFont(linkFont);
                    // Create a link cell
                    Cell linkCell = linkRow.createCell(4);
                    linkCell.setCellValue("Worksheet Link");
                    // A document-type link points inside the workbook, here to A1 of the quoted
                    // "Loan2" sheet.
                    org.apache.poi.ss.usermodel.Hyperlink link1 = hyperlinkHelper.createHyperlink(org.apache.poi.ss.usermodel.Hyperlink.LINK_DOCUMENT);
                    link1.setAddress("#'Loan2'!A1");

                    linkCell.setHyperlink(link1);
                    linkCell.setCellStyle(linkStyle);

                    // The read stream is closed before the same file is opened for writing, since
                    // the workbook is already in memory.
                    is.close();
                    // overwrite the file with the modified workbook
                    FileOutputStream fileOut = new FileOutputStream(chartFile.getFile());
                    // Overwrites the jxl output with the POI workbook, so the shared file carries
                    // both the jxl content and the link row.
                    wb.write(fileOut);
                    wb.close();

                    fileOut.close();
                    Log.v(logTag, "Hello POI ended" + "Hello");

                    // Builds a send intent carrying the file as a stream, with the sheet name as
                    // the subject.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("application/excel");
                    shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
                    // The authority is the package name plus ".provider". It must match a
                    // FileProvider declared for this app, or getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", chartFile.getFile());
                    // Lets the app picked in the chooser read the content URI without holding
                    // storage permission itself.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    String chooserTitle = getString(R.string.share_amortization_chart);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, sheetName);
                    startActivity(Intent.createChooser(shareIntent, chooserTitle));
                    // Returning after the chooser starts keeps the failure dialog for error paths
                    // only.
                    return;

                } catch (jxl.write.WriteException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException ex) {
                    ex.printStackTrace();
                    // Returns without showing failureDialog, unlike the WriteException and
                    // IOException paths.
                    return;
                }
                // Reached only after WriteException or IOException.
                failureDialog.show();

            } else {
                // Logs only; no dialog is shown on this path.
                Log.d(logTag, "Storage permissions not granted");
            }
        } else {
            // Without an export directory, nothing is written and the user sees the failure
            // dialog.
            Log.d(logTag, "Directory not created");
            failureDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down; the null check covers a destroy
        // that comes before onCreate created it.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clears and rebuilds the menu every time it is prepared. Home gets id 0 and order 0, so
        // it is listed before Exit (id 1, order 1).
        menu.clear();
        menu.add(0, 1, 1, this.getString(R.string.exit)).setIcon(R.drawable.exit);
        menu.add(0, 0, 0, this.getString(R.string.home)).setIcon(R.drawable.home);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Both menu ids just finish the activity. Any other id is still reported as handled, by
        // returning true.
        switch (item.getItemId()) {
            case 1:
            case 0:
                finish();
                break;
        }
        return true;
    }

    /**
     * Resets every principal-panel field. Each setText fires its watcher, so
     * updatePrincipalResults runs with empty inputs and also blanks the outputs.
     */
    public void clearPrincipalForm() {
        oldPrincipalInput.setText("");
        newPrincipalInput.setText("");
        interestRateInput.setText("");
        durationInput.setText("");
        durationSpinner.setSelection(0, false);
        oldEmiOutput.setText("");
        oldTotalInterestOutput.setText("");
        oldTotalAmountOutput.setText("");
        emiOutput.setText("");
        totalInterestOutput.setText("");
        totalAmountOutput.setText("");
        shareButton.setVisibility(View.GONE);
    }

    /**
     * Computes both sides of a principal change: the same rate and tenure with oldPrincipal, then
     * with newPrincipal. Totals come from the unrounded EMI. For example, an EMI of 10500.4 over
     * 60 months on 500,000 gives interest 630,024 - 500,000 = 130,024 and a total of 630,024,
     * while the EMI shows as 10,500.
     */
    public void updatePrincipalResults() {
        if (readPrincipalInputs()) {

            EmiCalculator emiCalc1 = new EmiCalculator(oldPrincipal, interestRate, tenureMonths);
            emiCalc1.calculate();
            double emi1 = emiCalc1.emi;
            long emi_rounded1 = Math.round(emi1);
            double totalInterestD1 = (emi1 * tenureMonths) - oldPrincipal;

            // Interest is clamped at zero, so a product below the principal never shows as
            // negative interest.
            if (totalInterestD1 < 0)
                totalInterestD1 = 0;

            // The total is the rounded interest plus the principal, so the displayed total always
            // equals the displayed interest plus the principal.
            long totalAmount1 = Math.round(totalInterestD1) + oldPrincipal;

            // Formats with the default locale's grouping and separators. For example, 630024
            // becomes "630,024" in US English.
            NumberFormat formatter = NumberFormat.getInstance();
            String emiString1 = formatter.format(emi_rounded1);
            String totalInterestString1 = formatter.format(Math.round(totalInterestD1));
            String totalAmountString1 = formatter.format(totalAmount1);
            oldEmiOutput.setText(emiString1);

            oldTotalInterestOutput.setText(totalInterestString1);
            oldTotalAmountOutput.setText(totalAmountString1);

            EmiCalculator emiCalc = new EmiCalculator(newPrincipal, interestRate, tenureMonths);
            emiCalc.calculate();
            double emi = emiCalc.emi;
            long emi_rounded = Math.round(emi);
            double totalInterestD = (emi * tenureMonths) - newPrincipal;
            if (totalInterestD < 0)
                totalInterestD = 0;
            long totalAmount = Math.round(totalInterestD) + newPrincipal;

            String emiString = formatter.format(emi_rounded);
            String totalInterestString = formatter.format(Math.round(totalInterestD));
            String totalAmountString = formatter.format(totalAmount);

            emiOutput.setText(emiString);

            totalInterestOutput.setText(totalInterestString);
            totalAmountOutput.setText(totalAmountString);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            oldEmiOutput.setText("");

            oldTotalInterestOutput.setText("");
            oldTotalAmountOutput.setText("");

            emiOutput.setText("");

            totalInterestOutput.setText("");
            totalAmountOutput.setText("");
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the rate panel. Emptying its inputs fires their watchers, which blank the outputs
     * again and hide the share button.
     */
    public void clearInterestRateForm() {
        principalInput.setText("");
        oldRateInput.setText("");
        newRateInput.setText("");
        durationInput.setText("");
        durationSpinner.setSelection(0, false);
        oldEmiOutput.setText("");
        oldTotalInterestOutput.setText("");
        oldTotalAmountOutput.setText("");
        emiOutput.setText("");
        totalInterestOutput.setText("");
        totalAmountOutput.setText("");
    }

    /**
     * Same calculation as the principal mode, but with principal and tenure fixed and the rate
     * changed from oldRate to newRate.
     */
    public void updateInterestRateResults() {
        if (readInterestRateInputs()) {

            EmiCalculator emiCalc1 = new EmiCalculator(principal, oldRate, tenureMonths);
            emiCalc1.calculate();
            double emi1 = emiCalc1.emi;
            long emi_rounded1 = Math.round(emi1);
            double totalInterestD1 = (emi1 * tenureMonths) - principal;

            if (totalInterestD1 < 0)
                totalInterestD1 = 0;

            long totalAmount1 = Math.round(totalInterestD1) + principal;

            NumberFormat formatter = NumberFormat.getInstance();
            String emiString1 = formatter.format(emi_rounded1);
            String totalInterestString1 = formatter.format(Math.round(totalInterestD1));
            String totalAmountString1 = formatter.format(totalAmount1);
            oldEmiOutput.setText(emiString1);
            oldTotalInterestOutput.setText(totalInterestString1);
            oldTotalAmountOutput.setText(totalAmountString1);

            EmiCalculator emiCalc = new EmiCalculator(principal, newRate, tenureMonths);
            emiCalc.calculate();
            double emi = emiCalc.emi;
            long emi_rounded = Math.round(emi);
            double totalInterestD = (emi * tenureMonths) - principal;
            if (totalInterestD < 0)
                totalInterestD = 0;
            long totalAmount = Math.round(totalInterestD) + principal;

            String emiString = formatter.format(emi_rounded);
            String totalInterestString = formatter.format(Math.round(totalInterestD));
            String totalAmountString = formatter.format(totalAmount);

            emiOutput.setText(emiString);
            totalInterestOutput.setText(totalInterestString);
            totalAmountOutput.setText(totalAmountString);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            oldEmiOutput.setText("");
            oldTotalInterestOutput.setText("");
            oldTotalAmountOutput.setText("");

            emiOutput.setText("");
            totalInterestOutput.setText("");
            totalAmountOutput.setText("");
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resets both tenure units to the first entry without animation and empties every field; the
     * watchers then blank the results.
     */
    public void clearTenureForm() {
        principalInput.setText("");
        interestRateInput.setText("");
        oldDurationInput.setText("");
        newDurationInput.setText("");
        oldDurationSpinner.setSelection(0, false);
        newDurationSpinner.setSelection(0, false);
        oldEmiOutput.setText("");
        oldTotalInterestOutput.setText("");
        oldTotalAmountOutput.setText("");
        emiOutput.setText("");
        totalInterestOutput.setText("");
        totalAmountOutput.setText("");
    }

    /**
     * Keeps principal and rate fixed and compares oldTenure with newTenure. Each side multiplies
     * its own EMI by its own month count.
     */
    public void updateTenureResults() {
        if (readTenureInputs()) {

            EmiCalculator emiCalc1 = new EmiCalculator(principal, interestRate, oldTenure);
            emiCalc1.calculate();
            double emi1 = emiCalc1.emi;
            long emi_rounded1 = Math.round(emi1);
            double totalInterestD1 = (emi1 * oldTenure) - principal;
            if (totalInterestD1 < 0)
                totalInterestD1 = 0;

            long totalAmount1 = Math.round(totalInterestD1) + principal;

            NumberFormat formatter = NumberFormat.getInstance();
            String emiString1 = formatter.format(emi_rounded1);
            String totalInterestString1 = formatter.format(Math.round(totalInterestD1));
            String totalAmountString1 = formatter.format(totalAmount1);
            oldEmiOutput.setText(emiString1);
            oldTotalInterestOutput.setText(totalInterestString1);
            oldTotalAmountOutput.setText(totalAmountString1);

            EmiCalculator emiCalc = new EmiCalculator(principal, interestRate, newTenure);
            emiCalc.calculate();
            double emi = emiCalc.emi;
            long emi_rounded = Math.round(emi);
            double totalInterestD = (emi * newTenure) - principal;
            if (totalInterestD < 0)
                totalInterestD = 0;
            long totalAmount = Math.round(totalInterestD) + principal;

            String emiString = formatter.format(emi_rounded);
            String totalInterestString = formatter.format(Math.round(totalInterestD));
            String totalAmountString = formatter.format(totalAmount);

            emiOutput.setText(emiString);
            totalInterestOutput.setText(totalInterestString);
            totalAmountOutput.setText(totalAmountString);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            oldEmiOutput.setText("");
            oldTotalInterestOutput.setText("");
            oldTotalAmountOutput.setText("");

            emiOutput.setText("");
            totalInterestOutput.setText("");
            totalAmountOutput.setText("");
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the principal panel into fields. Empty text gives 0, and a failed parse shows
     * inputErrorDialog. It returns true only when both principals, the rate and the tenure are all
     * nonzero.
     */
    public boolean readPrincipalInputs() {
        // matches("") is true only for an empty string, so whitespace-only text goes on to the
        // parse.
        if (oldPrincipalInput.getText().toString().matches("")) {
            oldPrincipal = 0;
        } else {
            try {
                oldPrincipal = Long.parseLong(oldPrincipalInput.getText().toString());
            } catch (NumberFormatException e) {
                inputErrorDialog.show();
            }
        }
        if (newPrincipalInput.getText().toString().matches("")) {
            newPrincipal = 0;
        } else {
            try {
                newPrincipal = Long.parseLong(newPrincipalInput.getText().toString());
            } catch (NumberFormatException e) {
                inputErrorDialog.show();
            }
        }

        // The rate and tenure are zeroed before parsing, so a failed parse leaves them at 0. A
        // failed principal parse keeps the earlier value instead.
        interestRate = 0;
        if (interestRateInput.getText().toString().matches("")) {
            interestRate = 0;
        } else {
            try {
                interestRate = Double.parseDouble(interestRateInput.getText().toString());
            } catch (NumberFormatException e) {
                inputErrorDialog.show();
            }
        }

        tenureMonths = 0;
        if (durationInput.getText().toString().matches("")) {
            tenureMonths = 0;
        } else {
            try {
                tenureMonths = Integer.parseInt(durationInput.getText().toString());
            } catch (NumberFormatException e) {
                inputErrorDialog.show();
            }
        }
        // Converts years to months. For example, "5" with YEARS gives 60.
        if (durationUnit == "YEARS")
            tenureMonths = 12 * tenureMonths;

        // Any zero blocks the result, which also keeps a zero rate or zero tenure away from
        // EmiCalculator.
        if (oldPrincipal == 0 || newPrincipal == 0 || interestRate == 0 || tenureMonths == 0) {
            return false;
        }
        return true;
    }

    /**
     * Unlike readPrincipalInputs, no field is zeroed before parsing, so a failed parse keeps the
     * value from the last successful one.
     */
    public boolean readInterestRateInputs() {
        if (principalInput.getText().toString().matches("")) {
            principal = 0;
        } else {
            try {
                principal = Long.parseLong(principalInput.getText().toString());
            } catch (NumberFormatException e) {
                inputErrorDialog.show();
            }
        }
        if (oldRateInput.getText().toString().matches("")) {
            oldRate = 0;
        } else {
            try {
                oldRate = Double.parseDouble(oldRateInput.getText().toString());
            } catch (NumberFormatException e) {
                inputErrorDialog.show();
            }
        }

        if (newRateInput.getText().toString().matches("")) {
            newRate = 0;
        } else {
            try {
                newRate = Double.parseDouble(newRateInput.getText().toString());
            } catch (NumberFormatException e) {
                inputErrorDialog.show();
            }
        }

        if (durationInput.getText().toString().matches("")) {
            tenureMonths = 0;
        } else {
            try {
                tenureMonths = Integer.parseInt(durationInput.getText().toString());
            } catch (NumberFormatException e) {
                inputErrorDialog.show();
            }
        }
        if (durationUnit == "YEARS")
            tenureMonths = 12 * tenureMonths;

        if (principal == 0 || oldRate == 0 || newRate == 0 || tenureMonths == 0) {
            return false;
        }
        return true;
    }

    /**
     * Each tenure uses its own unit. For example, an old "2" in YEARS becomes 24 and a new "18" in
     * MONTHS stays 18, before the zero check.
     */
    public boolean readTenureInputs() {
        if (principalInput.getText().toString().matches("")) {
            principal = 0;
        } else {
            try {
                principal = Long.parseLong(principalInput.getText().toString());
            } catch (NumberFormatException e) {
                inputErrorDialog.show();
            }
        }

        if (interestRateInput.getText().toString().matches("")) {
            interestRate = 0;
        } else {
            try {
                interestRate = Double.parseDouble(interestRateInput.getText().toString());
            } catch (NumberFormatException e) {
                inputErrorDialog.show();
            }
        }
        if (oldDurationInput.getText().toString().matches("")) {
            oldTenure = 0;
        } else {
            try {
                oldTenure = Integer.parseInt(oldDurationInput.getText().toString());
            } catch (NumberFormatException e) {
                inputErrorDialog.show();
            }
        }
        if (oldTenureUnit == "YEARS")
            oldTenure = 12 * oldTenure;
        if (newDurationInput.getText().toString().matches("")) {
            newTenure = 0;
        } else {
            try {
                newTenure = Integer.parseInt(newDurationInput.getText().toString());
            } catch (NumberFormatException e) {
                inputErrorDialog.show();
            }
        }
        if (newTenureUnit == "YEARS")
            newTenure = 12 * newTenure;

        if (principal == 0 || interestRate == 0 || oldTenure == 0 || newTenure == 0) {
            return false;
        }
        return true;
    }

    /**
     * On API 23 and later, it checks the runtime write permission. If the permission is missing,
     * it asks for it with request code 1 and returns false at once; the user's answer arrives
     * later. Below API 23, the permission comes with installation, so it returns true.
     */
    public boolean ensureStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {
                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("", "Permission is granted");
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The three comparison modes. The spinner listeners assign the value, and it decides the shown
     * panel, the bound widgets and the export's input rows.
     */
    public enum AmendmentType {
        PRINCIPAL, INTERESTRATE, TENURE
    }

}
