/*
 * Builds the whole schedule once in onCreate and groups its formatted rows by the year of each
 * instalment date. It makes one tab per year and refills the single table from those rows whenever
 * a tab is picked. The rows come from AmortizationChartWriter.schedule(), the same schedule
 * writeChart puts into a workbook, so both show the same figures.
 */
package com.dravovik.loanemicalc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dravovik.loanemicalc.calculator.AmortizationChartWriter;
import com.dravovik.loanemicalc.core.ui.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A loan's amortization chart: one row per monthly instalment from the start date (date, EMI,
 * principal, interest, balance), one tab per calendar year of the instalments. Extras:
 * principalamount (long), interestrate (% a year), duration (months) and EMIStartDate (the
 * screens' US medium date; today when missing or when it does not parse).
 */
public class TabChartActivity extends BaseActivity {

    /** Each year's rows, in the order of the tabs. */
    private final Map<String, List<String[]>> rowsByYear = new LinkedHashMap<>();
    /**
     * All tabs share this one table; showYear empties it and fills it again.
     */
    private TableLayout table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabchart);
        table = findViewById(R.id.tabchart_table);

        Intent intent = getIntent();
        // Missing extras read as 0. A 0-month loan gives no instalments, so there are no tabs and
        // the table shows only the column heads.
        long principal = intent.getLongExtra("principalamount", 0);
        double ratePercent = intent.getDoubleExtra("interestrate", 0);
        int months = intent.getIntExtra("duration", 0);
        Calendar start = Calendar.getInstance();
        String startDate = intent.getStringExtra("EMIStartDate");
        try {
            if (startDate != null) {
                // The date is parsed in Locale.US, so the same text parses whatever the device
                // language is. A null or unparseable date leaves today's date in start.
                start.setTime(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).parse(startDate));
            }
        } catch (ParseException e) {
            // today
        }

        AmortizationChartWriter chart = new AmortizationChartWriter(principal, ratePercent, months,
                start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.MONTH), start.get(Calendar.YEAR));
        DecimalFormat amountFormat = new DecimalFormat("#,##0");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        for (AmortizationChartWriter.Instalment instalment : chart.schedule()) {
            // The LinkedHashMap keeps the order of first appearance, so tabs run from the first
            // year onward. A loan that starts mid-year spreads its rows over more than one tab.
            String year = yearFormat.format(instalment.date);
            List<String[]> rows = rowsByYear.get(year);
            if (rows == null) {
                rows = new ArrayList<>();
                rowsByYear.put(year, rows);
            }
            // The first cell holds the date, followed by the amounts in the writer's order: EMI,
            // principal, interest and balance.
            String[] row = new String[instalment.amounts.length + 1];
            row[0] = dateFormat.format(instalment.date);
            for (int i = 0; i < instalment.amounts.length; i++) {
                // The #,##0 pattern rounds to whole units and groups thousands, so 12345.6 shows
                // as 12,346.
                row[i + 1] = amountFormat.format(instalment.amounts[i]);
            }
            rows.add(row);
        }

        TabLayout tabs = findViewById(R.id.tabchart_tabs);
        for (String year : rowsByYear.keySet()) {
            tabs.addTab(tabs.newTab().setText(year));
        }
        // The listener is attached after the tabs are added, so adding them runs no showYear; the
        // first year is drawn by the explicit call below.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showYear(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showYear(0);
    }

    /** Fills the table with the column heads and the rows of the year at tab position. */
    private void showYear(int position) {
        table.removeAllViews();
        addRow(getResources().getStringArray(R.array.chart_columns));
        // This check covers an empty chart, which has no tab 0; in that case only the column heads
        // are shown.
        if (position < rowsByYear.size()) {
            // The values are copied into a list so they can be indexed by tab position; the map
            // keeps them in the same order as the tabs.
            for (String[] row : new ArrayList<>(rowsByYear.values()).get(position)) {
                addRow(row);
            }
        }
    }

    private void addRow(String[] cells) {
        TableRow row = new TableRow(this);
        for (String cell : cells) {
            TextView text = new TextView(this);
            text.setText(cell);
            // Padding is in pixels and the text size is in sp, so cells scale with the font
            // setting but not their spacing.
            text.setPadding(8, 4, 8, 4);
            text.setTextSize(12);
            row.addView(text);
        }
        table.addView(row);
    }
}
