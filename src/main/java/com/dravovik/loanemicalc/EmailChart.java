/*
 * Reads the loan from the extras, falling back to today when no start year is given. It builds an
 * English-named .xls in the export directory, writes the chart rows only when amount, rate and
 * duration are all non-zero, and shares the file through a FileProvider URI in a send chooser. The
 * activity finishes on every path: after sharing, when no export directory can be had, and when
 * writing fails, where it shows a toast.
 */
package com.dravovik.loanemicalc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dravovik.loanemicalc.calculator.AmortizationChartWriter;
import com.dravovik.loanemicalc.utility.ChartFile;
import com.dravovik.loanemicalc.utility.ExportDirectory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Writes the amortization chart of the loan in the extras as an .xls file and shares it through
 * a send (e-mail) chooser, then closes. The old screens send 0 for the start date: the chart then
 * starts today.
 */
public class EmailChart extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Any missing extra reads as 0.
		long principalamount = intent.getLongExtra("principalamount1", 0);
		double interestrate = intent.getDoubleExtra("interestrate1", 0);
		int duration = intent.getIntExtra("duration1", 0);
		int day = intent.getIntExtra("DayOfMonth1", 0);
		int month = intent.getIntExtra("TempStartMonth1", 0);
		int year = intent.getIntExtra("StartYear1", 0);

		Calendar today = Calendar.getInstance();
		// A year of 0 means no start date was sent; the month taken then is Calendar's, counted
		// from 0 for January.
		if (year == 0) {
			day = today.get(Calendar.DAY_OF_MONTH);
			month = today.get(Calendar.MONTH);
			year = today.get(Calendar.YEAR);
		}

		String directoryPath = ExportDirectory.getDirectoryPath(this);
		if (directoryPath == null) {
			Toast.makeText(this, R.string.failed_to_create_file, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Locale.ENGLISH keeps the month abbreviation the same whatever the device language; two
		// exports in the same second get the same name.
		String fileName = "loanchart_" + new SimpleDateFormat("MMM_dd_yyyy_HH_mm_ss", Locale.ENGLISH).format(today.getTime()) + ".xls";
		ChartFile chartFile = new ChartFile();
		try {
			chartFile.createFile(directoryPath, fileName);
			WritableWorkbook workbook = chartFile.createWorkbook();
			String chartName = getString(R.string.loan_amortization_chart);
			WritableSheet sheet = workbook.createSheet(chartName, 0);
			// Rows are written only for a complete loan.
			if (principalamount != 0 && interestrate != 0 && duration != 0) {
				new AmortizationChartWriter(principalamount, interestrate, duration, day, month, year)
						.writeChart(this, workbook, sheet, true, "", false, "");
			}
			// The workbook has to be written and then closed to finish the file; without the rows
			// the file still holds the empty sheet.
			workbook.write();
			workbook.close();

			// The authority getPackageName() + ".provider" has to match a FileProvider declared by
			// the app, or getUriForFile throws IllegalArgumentException.
			Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", chartFile.getFile());
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("application/excel");
			shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, chartName);
			// Lets the app chosen in the chooser read the content URI.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(shareIntent, getString(R.string.share_amortization_chart)));
		} catch (IOException | WriteException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.failed_to_create_file, Toast.LENGTH_LONG).show();
		}
		// The chooser started above stays open after this activity finishes.
		finish();
	}
}
