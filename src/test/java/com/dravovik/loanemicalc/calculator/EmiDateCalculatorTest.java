/*
 * Checks the due date of a given instalment from a start date, with months counted from 0. It
 * covers the first instalment falling on the start date, month overflow carrying into later years,
 * and a late start day being cut only in months too short for it.
 */
package com.dravovik.loanemicalc.calculator;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class EmiDateCalculatorTest {

    /**
     * Runs calculate before reading endDay, endMonth and endYear; the fields are read only after
     * that call.
     */
    private static int[] dateOf(int instalment, int day, int month, int year) {
        EmiDateCalculator calculator = new EmiDateCalculator(instalment, day, month, year);
        calculator.calculate();
        return new int[] {calculator.endDay, calculator.endMonth, calculator.endYear};
    }

    @Test
    public void firstInstalmentFallsOnTheStartDate() {
        assertArrayEquals(new int[] {15, 4, 2024}, dateOf(1, 15, 4, 2024));
    }

    @Test
    public void monthsRollOverIntoTheNextYears() {
        // 12 months after 10 Nov 2024 (the 13th instalment) is 10 Nov 2025; 26 after is Jan 2027.
        assertArrayEquals(new int[] {10, 10, 2025}, dateOf(13, 10, 10, 2024));
        // The 27th instalment is 26 months on: month 10 + 26 = 36, which is month 0 three years
        // later, 2027.
        assertArrayEquals(new int[] {10, 0, 2027}, dateOf(27, 10, 10, 2024));
    }

    @Test
    public void aLateDayIsCutToTheEndOfAShorterMonthOnly() {
        assertArrayEquals(new int[] {29, 1, 2024}, dateOf(2, 31, 0, 2024)); // leap February
        // The 14th is 13 months after January 2024, so February 2025; that February is not a leap
        // month, so the 31st becomes the 28th.
        assertArrayEquals(new int[] {28, 1, 2025}, dateOf(14, 31, 0, 2024));
        assertArrayEquals(new int[] {30, 3, 2024}, dateOf(4, 31, 0, 2024)); // April
        assertArrayEquals(new int[] {31, 4, 2024}, dateOf(5, 31, 0, 2024)); // May keeps the 31st
    }
}
