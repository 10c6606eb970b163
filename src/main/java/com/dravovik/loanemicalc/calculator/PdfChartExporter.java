package com.dravovik.loanemicalc.calculator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.util.Log;

import com.dravovik.loanemicalc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Writes a loan's amortization chart as a PDF file (A4 pages): the title and the loan's
 * principal, rate, tenure and EMI, then one row per monthly instalment from the start date (month
 * 0-based) with its date, the EMI, the principal and the interest it pays and the balance left,
 * the column heads repeated on each page. decimal shows amounts to the cent, else whole.
 */
public class PdfChartExporter extends AmortizationChartWriter {

    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 40;
    private static final int LINE = 16;
    /** The right edges of the four amount columns; the date column starts at the margin. */
    private static final int[] AMOUNT_COLUMNS = {240, 345, 450, 555};

    private File file;

    public PdfChartExporter(long principal, double ratePercent, int months, int startDay, int startMonth, int startYear,
                            String directory, String fileName, boolean decimal) {
        super(principal, ratePercent, months, startDay, startMonth, startYear, decimal);
        createFile(directory, fileName);
    }

    /** Names the file fileName in directory; writeChart writes it. */
    public void createFile(String directory, String fileName) {
        file = new File(directory, fileName);
    }

    public File getFile() {
        return file;
    }

    public void writeChart(Context context) {
        DecimalFormat amountFormat = new DecimalFormat(decimal ? "#,##0.00" : "#,##0");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        Paint text = new Paint();
        text.setTextSize(10);
        Paint amountText = new Paint(text);
        amountText.setTextAlign(Paint.Align.RIGHT);

        PdfDocument document = new PdfDocument();
        PdfDocument.Page page = startPage(document, 1);
        Canvas canvas = page.getCanvas();
        Paint titleText = new Paint(text);
        titleText.setTextSize(16);
        int y = MARGIN + LINE;
        canvas.drawText(context.getString(R.string.loan_amortization_chart), MARGIN, y, titleText);
        y += LINE;
        String[] labels = context.getResources().getStringArray(R.array.chart_summary_labels);
        String[] values = {amountFormat.format(principal), Double.toString(ratePercent), Integer.toString(months),
                amountFormat.format(emi())};
        for (int i = 0; i < labels.length; i++) {
            y += LINE;
            canvas.drawText(labels[i] + ": " + values[i], MARGIN, y, text);
        }
        y += LINE;
        String[] columns = context.getResources().getStringArray(R.array.chart_columns);
        y = drawHeader(canvas, columns, y + LINE, text, amountText);

        for (Instalment instalment : schedule()) {
            if (y + LINE > PAGE_HEIGHT - MARGIN) {
                document.finishPage(page);
                page = startPage(document, document.getPages().size() + 1);
                canvas = page.getCanvas();
                y = drawHeader(canvas, columns, MARGIN + LINE, text, amountText);
            }
            y += LINE;
            canvas.drawText(dateFormat.format(instalment.date), MARGIN, y, text);
            for (int i = 0; i < instalment.amounts.length; i++) {
                canvas.drawText(amountFormat.format(instalment.amounts[i]), AMOUNT_COLUMNS[i], y, amountText);
            }
        }
        document.finishPage(page);
        try (OutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } catch (IOException e) {
            Log.e("PdfChartExporter", "Could not write " + file, e);
        } finally {
            document.close();
        }
    }

    private static PdfDocument.Page startPage(PdfDocument document, int number) {
        return document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, number).create());
    }

    /** Draws the column heads on the line at y and returns y. */
    private static int drawHeader(Canvas canvas, String[] columns, int y, Paint text, Paint amountText) {
        canvas.drawText(columns[0], MARGIN, y, text);
        for (int i = 1; i < columns.length; i++) {
            canvas.drawText(columns[i], AMOUNT_COLUMNS[i - 1], y, amountText);
        }
        return y;
    }
}
