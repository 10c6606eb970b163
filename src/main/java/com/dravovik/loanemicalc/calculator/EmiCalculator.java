package com.dravovik.loanemicalc.calculator;

/**
 * The monthly instalment (EMI) of a loan: P * r * (1+r)^n / ((1+r)^n - 1), with r the annual rate
 * in percent / 1200 and n the tenure in months. A negative result, as negative inputs give, is 0.
 * Callers keep a zero rate or tenure away from it (the formula divides by (1+r)^n - 1).
 */
public class EmiCalculator {

    public double emi;

    private final long principal;
    private final double ratePercent;
    private final int months;

    public EmiCalculator(long principal, double ratePercent, int months) {
        this.principal = principal;
        this.ratePercent = ratePercent;
        this.months = months;
    }

    public void calculate() {
        double monthlyRate = ratePercent / 1200;
        double growth = Math.pow(1 + monthlyRate, months);
        emi = Math.max(0, principal * monthlyRate * growth / (growth - 1));
    }
}
