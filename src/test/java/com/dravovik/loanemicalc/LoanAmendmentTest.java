/*
 * Robolectric tests for the two loan amendment screens, which compare an old loan with one whose
 * principal, interest rate or tenure has changed. Static helpers pick a mode on the spinner, type
 * into that mode's fields in a fixed order, read the old and new results, and find the colour of a
 * bracketed difference; LoanCompareTabTest reuses several of them. Most tests start from 100000 at
 * 10% over 12 months, with an EMI of 8,792. They check the displayed figures, the menu, the limit
 * dialog, state across recreation and the exported workbooks.
 */
package com.dravovik.loanemicalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.FileProvider;

import com.dravovik.loanemicalc.utility.ExportDirectory;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

/** The loan amendment screens: LoanAmendmentNew and the older LoanAmendment. */
@RunWith(RobolectricTestRunner.class)
public class LoanAmendmentTest {

    /** Each test has its own files folder, but FileProvider keeps the one it saw first. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        forgetFileProviderRootsOfOtherTests();
    }

    /**
     * Static so LoanCompareTabTest can clear the same cache before its shares; the map is a
     * private static field, reached by reflection.
     */
    static void forgetFileProviderRootsOfOtherTests() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Picks a mode on the spinner (1 principal, 2 interest rate, 3 tenure). */
    static void mode(Activity screen, int position) {
        ((Spinner) screen.findViewById(R.id.loan_amendment_spinner_test)).setSelection(position);
        // Draining the main looper lets the selection listener run, so the mode's fields exist
        // before the test types into them.
        ShadowLooper.idleMainLooper();
    }

    /** Types the texts into the fields, in order. */
    static void type(Activity screen, int[] ids, String... texts) {
        // Loops over ids, so texts needs at least as many entries; any extra texts are ignored.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(texts[i]);
        }
    }

    /**
     * Field orders matching the texts given to type and change: old and new principal, rate,
     * tenure; then principal, old and new rate, tenure.
     */
    static final int[] PRINCIPAL = {R.id.old_principal_amount, R.id.new_principal_amount, R.id.interest_rate, R.id.duration};
    static final int[] INTEREST_RATE = {R.id.principal_amount, R.id.old_interest_rate, R.id.new_interest_rate, R.id.duration};

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The old results, then the new ones with their differences. */
    static String results(Activity screen) {
        return text(screen, R.id.old_emi) + " " + text(screen, R.id.old_total_interest) + " "
                + text(screen, R.id.old_total_amount) + " | " + text(screen, R.id.emi) + " "
                + text(screen, R.id.total_interest) + " " + text(screen, R.id.total_amount);
    }

    /** The colour of the difference in brackets of a new result. */
    static int differenceColour(Activity screen, int id) {
        Spanned text = (Spanned) ((TextView) screen.findViewById(id)).getText();
        // Searching from just after the '(' counts only spans inside the bracketed difference; the
        // last of them gives its colour.
        ForegroundColorSpan[] spans = text.getSpans(text.toString().indexOf('(') + 1, text.length(), ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }

    /** Starts LoanAmendmentNew on a mode, types the texts and sets yearsSpinner (unless 0) to years. */
    static LoanAmendmentNew change(int mode, int[] ids, int yearsSpinner, String... texts) {
        LoanAmendmentNew screen = OldScreensTest.start(LoanAmendmentNew.class, null);
        mode(screen, mode);
        type(screen, ids, texts);
        // Selection 1 switches the given unit spinner to years, so a tenure of "1" then means 12
        // months; 0 leaves the default unit.
        if (yearsSpinner != 0) {
            ((Spinner) screen.findViewById(yearsSpinner)).setSelection(1);
            ShadowLooper.idleMainLooper();
        }
        return screen;
    }

    static LoanAmendmentNew principalChange() {
        // 100000 becomes 200000 at 10% over 12 months, so the new EMI 17,583 is about double the
        // old 8,792.
        return change(1, PRINCIPAL, 0, "100000", "200000", "10", "12");
    }

    /**
     * Unwraps the chooser's target intent, checks it is a send, and returns the attached file's
     * URI.
     */
    static Uri share(Activity screen, Intent chooser) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void principalChange_oldAndNewResults() {
        LoanAmendmentNew screen = principalChange();
        assertEquals("8,792 5,499 105,499 | 17,583 (+8,791) 10,998 (+5,499) 210,998", results(screen));
        // A rise in the EMI is coloured red.
        assertEquals(Color.RED, differenceColour(screen, R.id.emi));
    }

    @Test
    public void interestRateChange_oldAndNewResults() {
        // The rate falls from 10% to 8% over 1 year; EMI drops by 93 and interest by 1,113, and a
        // fall is coloured green.
        LoanAmendmentNew screen = change(2, INTEREST_RATE, R.id.duration_spinner, "100000", "10", "8", "1");
        assertEquals("8,792 5,499 105,499 | 8,699 (-93) 4,386 (-1,113) 104,386", results(screen));
        assertEquals(Color.GREEN, differenceColour(screen, R.id.total_interest));
    }

    @Test
    public void eachModeComputesWithTheUnitItsOwnSpinnerShows() {
        // The principal mode's spinner is set to years, so its 15 means 180 months; that unit must
        // not carry over to mode 2.
        LoanAmendmentNew screen = change(1, PRINCIPAL, R.id.duration_spinner, "1500000", "1200000", "8.5", "15");
        mode(screen, 2); // its spinner shows Months
        type(screen, INTEREST_RATE, "3000000", "9", "7.75", "240");
        // 26,992 is the EMI of 3000000 at 9% over 240 months; reading 240 as years would give a
        // different figure.
        assertEquals("26,992 24,628", text(screen, R.id.old_emi) + " " + text(screen, R.id.emi).split(" ")[0]);

        screen = change(2, INTEREST_RATE, R.id.duration_spinner, "100000", "10", "8", "1");
        // The reverse case: mode 2's years unit must not make mode 1 read 12 as years; 8,792 is
        // the 12-month EMI.
        mode(screen, 1);
        type(screen, PRINCIPAL, "100000", "200000", "10", "12");
        assertEquals("8,792", text(screen, R.id.old_emi));
    }

    @Test
    public void tenureChange_interestDifferenceRunsAgainstTheEmi() {
        LoanAmendmentNew screen = change(3, new int[]{R.id.principal_amount, R.id.interest_rate,
                R.id.old_duration, R.id.new_duration}, R.id.new_duration_spinner, "100000", "10", "12", "2");
        assertEquals("8,792 5,499 105,499 | 4,614 (-4,178) 10,748 (+5,249) 110,748", results(screen));
        assertEquals(Color.GREEN, differenceColour(screen, R.id.emi));
        assertEquals(Color.RED, differenceColour(screen, R.id.total_interest));
    }

    @Test
    public void amendmentIsSharedWithBothSchedules() throws Exception {
        LoanAmendmentNew screen = principalChange();
        // The share item comes from a freshly built menu and is passed straight to the screen's
        // handler.
        screen.onOptionsItemSelected(LoanCompareTabTest.menu(screen).findItem(R.id.menu_item_share));
        Uri uri = share(screen, shadowOf(screen).getNextStartedActivity());
        Workbook workbook = Workbook.getWorkbook(new File(ExportDirectory.getDirectoryPath(screen), uri.getLastPathSegment()));
        // A summary sheet first, then one schedule sheet per loan.
        assertEquals("Loan Amendment,Old Loan Calculation,New Loan Calculation", String.join(",", workbook.getSheetNames()));
        Sheet summary = workbook.getSheet(0);
        assertEquals("Old loan New loan", summary.getCell(2, 5).getContents() + " " + summary.getCell(3, 5).getContents());
        // old values in column 2, new in 3, the differences in 4: principal row 7, EMI 11, interest 12, total 13
        assertEquals(200000, ((NumberCell) summary.getCell(3, 7)).getValue(), 0);
        // Row 9 holds the tenure, 12 months.
        assertEquals(12, ((NumberCell) summary.getCell(3, 9)).getValue(), 0);
        assertEquals(8792, ((NumberCell) summary.getCell(2, 11)).getValue(), 0);
        // The difference in column 4 is stored as signed text, not as a number.
        assertEquals("17583 +8791", (long) ((NumberCell) summary.getCell(3, 11)).getValue() + " " + summary.getCell(4, 11).getContents());
        assertEquals("+5499", summary.getCell(4, 12).getContents());
        assertEquals(210998, ((NumberCell) summary.getCell(3, 13)).getValue(), 0);
        // The old schedule has a header plus 12 monthly rows.
        assertEquals(13, workbook.getSheet(1).getRows());
        // The new schedule keeps the unrounded EMI, 17583.18, twice the old 8791.59.
        assertEquals(17583.18, ((NumberCell) workbook.getSheet(2).getCell(1, 1)).getValue(), 0);
    }

    @Test
    public void menuShowsResetOnInputAndShareOnCompleteInput() {
        // With only the old principal typed, the input is incomplete: refresh shows but share
        // stays hidden.
        LoanAmendmentNew screen = change(1, new int[]{R.id.old_principal_amount}, 0, "100000");
        MenuBuilder menu = LoanCompareTabTest.menu(screen);
        assertFalse(menu.findItem(R.id.menu_item_share).isVisible());
        assertTrue(menu.findItem(R.id.menu_item_refresh).isVisible());

        type(screen, PRINCIPAL, "100000", "200000", "10", "12");
        assertTrue(LoanCompareTabTest.menu(screen).findItem(R.id.menu_item_share).isVisible());

        // Refresh removes the mode's fields and hides both menu items; picking the mode again
        // shows the fields reset to "0".
        screen.onOptionsItemSelected(menu.findItem(R.id.menu_item_refresh));
        ShadowLooper.idleMainLooper();
        assertEquals(0, screen.modeContainer.getChildCount());
        menu = LoanCompareTabTest.menu(screen);
        assertFalse(menu.getItem(0).isVisible() || menu.getItem(1).isVisible());
        mode(screen, 1);
        assertEquals("0", text(screen, R.id.old_principal_amount));
    }

    @Test
    public void tenureBeyondTheIntLimitShowsTheLimitDialog() {
        // 2147483648 is one more than Integer.MAX_VALUE, so the tenure cannot be held as an int
        // and the screen shows its limit dialog.
        LoanAmendmentNew screen = change(1, new int[]{R.id.duration}, 0, "2147483648");
        assertTrue(screen.limitDialog.isShowing());
    }

    @Test
    public void modeAndInputsSurviveRecreation() {
        ActivityController<LoanAmendmentNew> controller = Robolectric.buildActivity(LoanAmendmentNew.class).setup();
        ShadowLooper.idleMainLooper();
        mode(controller.get(), 1);
        type(controller.get(), PRINCIPAL, "100000", "200000", "10", "12");
        // recreate destroys and rebuilds the activity through its saved instance state; the mode,
        // the typed fields and the computed EMI come back.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        LoanAmendmentNew screen = controller.get();
        assertEquals(LoanAmendmentNew.LoanMode.PRINCIPAL, screen.mode);
        assertEquals("200000", text(screen, R.id.new_principal_amount));
        assertEquals("17,583 (+8,791)", text(screen, R.id.emi));
        assertNull(screen.savedState); // used once
    }

    @Test
    public void olderScreen_principalChangeAndItsExportWithLinkCells() throws Exception {
        LoanAmendment screen = OldScreensTest.start(LoanAmendment.class, null);
        mode(screen, 1);
        // The older screen's share button stays hidden until the inputs are complete.
        assertEquals(View.GONE, screen.findViewById(R.id.amendshare).getVisibility());
        type(screen, PRINCIPAL, "100000", "200000", "10", "12");
        // The older screen shows the new results without bracketed differences.
        assertEquals("8,792 5,499 105,499 | 17,583 10,998 210,998", results(screen));

        screen.findViewById(R.id.amendshare).performClick();
        File file = new File(ExportDirectory.getDirectoryPath(screen), "loanamendment.xls");
        assertEquals(file.getName(), share(screen, shadowOf(screen).getNextStartedActivity()).getLastPathSegment());
        // Apache POI reads this file so that cell formulas and the hyperlink can be checked.
        try (org.apache.poi.ss.usermodel.Workbook workbook = org.apache.poi.ss.usermodel.WorkbookFactory.create(file)) {
            assertEquals("Loan Amendment Loan2", workbook.getSheetName(0) + " " + workbook.getSheetName(1));
            org.apache.poi.ss.usermodel.Sheet sheet = workbook.getSheetAt(0);
            // This export stores the principals and the formatted EMIs as text, while the tenure
            // in row 7 is numeric.
            assertEquals("100000 200000", sheet.getRow(5).getCell(2).getStringCellValue() + " "
                    + sheet.getRow(5).getCell(5).getStringCellValue());
            assertEquals(12, sheet.getRow(7).getCell(3).getNumericCellValue(), 0);
            assertEquals("8,792 17,583", sheet.getRow(9).getCell(2).getStringCellValue() + " "
                    + sheet.getRow(9).getCell(5).getStringCellValue());
            // Row 36 links to the second sheet three ways: two HYPERLINK formulas, one with the
            // sheet name quoted, and a cell carrying a hyperlink object.
            Row links = sheet.getRow(36);
            assertEquals("HYPERLINK(\"#Loan2!A1\",\"Link to Sheet1\")", links.getCell(1).getCellFormula());
            assertEquals("HYPERLINK(\"#'Loan2'!A1\",\"Link to Sheet1\")", links.getCell(2).getCellFormula());
            Cell link = links.getCell(4);
            assertEquals("Worksheet Link", link.getStringCellValue());
            assertEquals("#'Loan2'!A1", link.getHyperlink().getAddress());
        }
    }
}
