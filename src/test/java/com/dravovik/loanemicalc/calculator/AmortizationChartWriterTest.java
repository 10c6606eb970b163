/*
 * Writes two loan charts into one workbook saved to a temporary file, then reads that file back
 * with jxl. The first chart has decimals and a note. The second has neither. The checks cover the
 * first sheet's header row, instalment dates, the stored value and format of a payment cell, and
 * where the note lands, plus the row count of the second sheet.
 */
package com.dravovik.loanemicalc.calculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.WritableWorkbook;

/** The writer's forms that the later screens use: a sheet behind a summary sheet, dates, formats. */
@RunWith(RobolectricTestRunner.class)
public class AmortizationChartWriterTest {

    @Test
    public void sheetBehindASummaryStartsWithTheTableAndKeepsTheStartDay() throws Exception {
        // A real file is needed because jxl's writer and reader meet only through it.
        File file = File.createTempFile("chart", ".xls");
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        // 31 January 2024, two months, decimals: the second instalment falls on 29 February.
        new AmortizationChartWriter(1000, 12, 2, 31, 0, 2024, true).writeChart(RuntimeEnvironment.getApplication(),
                workbook, workbook.createSheet("Loan 1", 0), false, "", true, "Note");
        new AmortizationChartWriter(1000, 12, 2, 31, 0, 2024).writeChart(RuntimeEnvironment.getApplication(),
                workbook, workbook.createSheet("Loan 2", 1), false, "", false, "");
        // Nothing reaches the file until write, and close finishes it; reading back before both
        // would not see the sheets.
        workbook.write();
        workbook.close();

        Workbook read = Workbook.getWorkbook(file);
        Sheet sheet = read.getSheet(0);
        assertEquals("Date", sheet.getCell(0, 0).getContents());
        assertEquals("Balance", sheet.getCell(4, 0).getContents());
        assertEquals("31 Jan 2024", sheet.getCell(0, 1).getContents());
        assertEquals("29 Feb 2024", sheet.getCell(0, 2).getContents());
        // r = 1%, n = 2: 1000 * 0.01 * 1.01^2 / (1.01^2 - 1) = 10.201 / 0.0201 = 507.51; a delta
        // of 0 means the stored number is exactly that.
        assertEquals(507.51, ((NumberCell) sheet.getCell(1, 1)).getValue(), 0);
        assertEquals("507.51", sheet.getCell(1, 1).getContents()); // decimal: a plain number format
        // Row 4 lies past the header and the two instalment rows.
        assertEquals("Note", sheet.getCell(0, 4).getContents());
        // Three rows: the header and two instalments, with nothing after them.
        assertEquals(3, read.getSheet(1).getRows()); // no note
    }
}
