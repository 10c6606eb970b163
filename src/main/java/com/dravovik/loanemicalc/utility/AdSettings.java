package com.dravovik.loanemicalc.utility;

/** The store this build is for, which picks the banner's ad unit, and the tenure units. */
public class AdSettings {

    public enum AdNetwork { GOOGLE, AMAZON }

    public enum TenureUnit { DAYS, MONTHS, YEARS }

    public static AdNetwork adNetwork = AdNetwork.GOOGLE;
}
