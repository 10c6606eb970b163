/*
 * Robolectric test that the calculator's email-chart button leads to EmailChart, which writes the
 * schedule of a 100000 loan at 10% over 12 months to an .xls file and shares it through the app's
 * FileProvider. The test follows the started activities and reads the shared file back with
 * JExcelAPI. It then checks the summary EMI, the first and last schedule rows, and their dates.
 */
package com.dravovik.loanemicalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dravovik.loanemicalc.utility.ExportDirectory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

/** The amortization chart as an .xls file, shared by EmailChart. */
@RunWith(RobolectricTestRunner.class)
public class ChartExportTest {

    /**
     * Casts the cell at (column, row) to a numeric cell, so a text cell there fails the test with
     * a ClassCastException.
     */
    private static double number(Sheet sheet, int column, int row) {
        return ((NumberCell) sheet.getCell(column, row)).getValue();
    }

    @Test
    public void emailedChartHoldsTheScheduleFromToday() throws Exception {
        LoanEMICalc calculator = OldScreensTest.calculate("100000", "10", "12", false);
        calculator.findViewById(R.id.emailchart).performClick();
        EmailChart emailChart = OldScreensTest.start(EmailChart.class, shadowOf(calculator).getNextStartedActivity());

        Intent chooser = shadowOf(emailChart).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dravovik.loanemicalc.provider", uri.getAuthority());
        // EmailChart finishes itself once it has started the share chooser.
        assertTrue(emailChart.isFinishing());

        File file = new File(ExportDirectory.getDirectoryPath(emailChart), uri.getLastPathSegment());
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        assertEquals("Loan Amortization Chart", sheet.getName());
        assertEquals(8791.59, number(sheet, 1, 5), 0); // the summary's EMI
        Cell header = sheet.findCell("Date");
        int first = header.getRow() + 1;
        // The 12 monthly rows end at the sheet's last row, with nothing after them.
        assertEquals(first + 12, sheet.getRows());
        SimpleDateFormat date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        Calendar month = Calendar.getInstance();
        // The first instalment is dated today, written as day, English month abbreviation and
        // year.
        assertEquals(date.format(month.getTime()), sheet.getCell(0, first).getContents());
        // date, EMI, principal, interest, balance
        assertEquals(8791.59, number(sheet, 1, first), 0);
        // Month one: interest 100000 × 10% / 12 = 833.33, principal 8791.59 − 833.33 = 7958.26,
        // balance 100000 − 7958.26 = 92041.74.
        assertEquals(7958.26, number(sheet, 2, first), 0);
        assertEquals(833.33, number(sheet, 3, first), 0);
        assertEquals(92041.74, number(sheet, 4, first), 0);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, 11);
        // Only the month and year of the twelfth date are checked, eleven months after today.
        assertTrue(sheet.getCell(0, first + 11).getContents().endsWith(new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(month.getTime())));
        assertEquals(72.66, number(sheet, 3, first + 11), 0);
        // The last payment clears the balance; its interest is 8718.93 × 10% / 12 = 72.66, where
        // 8718.93 = 8791.59 − 72.66.
        assertEquals(0, number(sheet, 4, first + 11), 0);
    }
}
