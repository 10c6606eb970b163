package com.dravovik.loanemicalc.calculator;

import android.content.Context;

import com.dravovik.loanemicalc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Writes a loan's amortization chart into a sheet of an Excel (jxl) workbook: one row per monthly
 * instalment from the start date (month 0-based), with its date, the EMI, the principal and the
 * interest it pays and the balance left. Amounts are kept to the cent; decimal picks a plain
 * number format, else a currency format. schedule() gives the rows to the chart's other forms.
 */
public class AmortizationChartWriter {

    protected final long principal;
    protected final double ratePercent;
    protected final int months;
    private final int startDay;
    private final int startMonth;
    private final int startYear;
    protected final boolean decimal;

    /** An instalment of the chart: its date, and the EMI, the principal and interest it pays and the balance left. */
    public static class Instalment {
        public final Date date;
        public final double[] amounts;

        Instalment(Date date, double[] amounts) {
            this.date = date;
            this.amounts = amounts;
        }
    }

    public AmortizationChartWriter(long principal, double ratePercent, int months, int startDay, int startMonth, int startYear) {
        this(principal, ratePercent, months, startDay, startMonth, startYear, false);
    }

    public AmortizationChartWriter(long principal, double ratePercent, int months, int startDay, int startMonth, int startYear, Boolean decimal) {
        this.principal = principal;
        this.ratePercent = ratePercent;
        this.months = months;
        this.startDay = startDay;
        this.startMonth = startMonth;
        this.startYear = startYear;
        this.decimal = decimal;
    }

    /**
     * withSummary: the sheet stands alone, so the title (title, or the default when empty) and the
     * loan's principal, rate, tenure and EMI go above the table; false where a summary sheet of
     * the workbook gives them. withNote: note is written under the table.
     */
    public void writeChart(Context context, WritableWorkbook workbook, WritableSheet sheet, boolean withSummary,
                           String title, boolean withNote, String note) throws WriteException {
        WritableCellFormat amountFormat = new WritableCellFormat(decimal ? NumberFormats.THOUSANDS_FLOAT : NumberFormats.ACCOUNTING_FLOAT);
        double emi = emi();
        int row = 0;
        if (withSummary) {
            sheet.addCell(new Label(0, 0, title.isEmpty() ? context.getString(R.string.loan_amortization_chart) : title));
            String[] labels = context.getResources().getStringArray(R.array.chart_summary_labels);
            double[] values = {principal, ratePercent, months, cents(emi)};
            WritableCellFormat[] formats = {amountFormat, new WritableCellFormat(), new WritableCellFormat(), amountFormat};
            for (int i = 0; i < labels.length; i++) {
                sheet.addCell(new Label(0, i + 2, labels[i]));
                sheet.addCell(new Number(1, i + 2, values[i], formats[i]));
            }
            row = labels.length + 3;
        }
        String[] columns = context.getResources().getStringArray(R.array.chart_columns);
        for (int column = 0; column < columns.length; column++) {
            sheet.addCell(new Label(column, row, columns[column]));
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        for (Instalment instalment : schedule()) {
            row++;
            sheet.addCell(new Label(0, row, dateFormat.format(instalment.date)));
            for (int i = 0; i < instalment.amounts.length; i++) {
                sheet.addCell(new Number(i + 1, row, cents(instalment.amounts[i]), amountFormat));
            }
        }
        if (withNote) {
            sheet.addCell(new Label(0, row + 2, note));
        }
    }

    public double emi() {
        EmiCalculator emiCalculator = new EmiCalculator(principal, ratePercent, months);
        emiCalculator.calculate();
        return emiCalculator.emi;
    }

    /** The instalments, one a month from the start date; the balance left is never below 0. */
    public List<Instalment> schedule() {
        double emi = emi();
        List<Instalment> instalments = new ArrayList<>();
        double balance = principal;
        for (int month = 1; month <= months; month++) {
            EmiDateCalculator date = new EmiDateCalculator(month, startDay, startMonth, startYear);
            date.calculate();
            double interest = balance * ratePercent / 1200;
            balance -= emi - interest;
            instalments.add(new Instalment(new GregorianCalendar(date.endYear, date.endMonth, date.endDay).getTime(),
                    new double[]{emi, emi - interest, interest, Math.max(0, balance)}));
        }
        return instalments;
    }

    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
