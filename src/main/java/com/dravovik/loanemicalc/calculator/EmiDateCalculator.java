package com.dravovik.loanemicalc.calculator;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Gives the date of a numbered monthly instalment, the first falling on the start date: given n,
 * the date n - 1 months after the start. The day stays the start day, or the month's last day
 * when that month is shorter. Months are 0-based, as in Calendar.
 */
public class EmiDateCalculator {

    public int endYear;
    public int endMonth;
    public int endDay;

    private final int instalment;
    private final int startDay;
    private final int startMonth;
    private final int startYear;

    public EmiDateCalculator(int instalment, int startDay, int startMonth, int startYear) {
        this.instalment = instalment;
        this.startDay = startDay;
        this.startMonth = startMonth;
        this.startYear = startYear;
    }

    public void calculate() {
        int months = startMonth + instalment - 1;
        endYear = startYear + Math.floorDiv(months, 12);
        endMonth = Math.floorMod(months, 12);
        int monthLength = new GregorianCalendar(endYear, endMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        endDay = Math.min(startDay, monthLength);
    }
}
