package com.dravovik.loanemicalc;

/** One loan's inputs as typed into a LoanFragment: principal, rate in % a year, tenure in months. */
public class LoanInputs {

    public final long principal;
    public final double rate;
    public final int tenure;

    public LoanInputs(long principal, double rate, int tenure) {
        this.principal = principal;
        this.rate = rate;
        this.tenure = tenure;
    }
}
