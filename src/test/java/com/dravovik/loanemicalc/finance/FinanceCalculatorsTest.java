/*
 * Drives the SIP, RD, FD and payout FD screens under Robolectric. The tests type into fields,
 * choose spinner positions, click frequency options and confirm dates in the date picker, then
 * read the formatted result text views. Each helper idles the main looper after its change, so
 * whatever the screen posts in response has run before an assertion reads it. Further tests cover
 * the menu cards that open each screen, results going back to zero, the limit dialog for an
 * oversized amount, and the reset menu item. Expected figures are rounded to whole numbers with
 * grouping commas.
 */
package com.dravovik.loanemicalc.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravovik.loanemicalc.FinanceCalculatorsActivity;
import com.dravovik.loanemicalc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The finance calculators driven through their screens; expected figures worked from the formulas. */
@RunWith(RobolectricTestRunner.class)
public class FinanceCalculatorsTest {

    /**
     * setup takes the activity through creation, start and resume, so its views and listeners are
     * live.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        // Without idling, results recomputed from a text change could still be queued when the
        // test reads them.
        ShadowLooper.idleMainLooper();
    }

    /** Types the amount into amountId, then the rate and the duration. */
    private static void fill(Activity screen, int amountId, String amount, String rate, String duration) {
        // Each field is typed and idled in turn, so the screen reacts after every one of them.
        type(screen, amountId, amount);
        type(screen, R.id.expected_rate, rate);
        type(screen, R.id.duration, duration);
    }

    private static void select(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks the start date in the screen's date picker (month 0-based). */
    private static void pickStartDate(Activity screen, int id, int year, int month, int day) {
        screen.findViewById(id).performClick();
        // The click has just opened the picker, so the latest dialog is that picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // updateDate only moves the picker; the date reaches the screen when the positive button
        // fires its date-set callback.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachCardOpensItsCalculator() {
        FinanceCalculatorsActivity menu = open(FinanceCalculatorsActivity.class);
        int[] cards = {R.id.cardview_sipcalc, R.id.cardview_rdcalc, R.id.cardview_fdcalc, R.id.cardview_payoutfdcalc};
        Class<?>[] screens = {SIPCalc.class, RDCalc.class, FDCalc.class, PayoutFDCalc.class};
        // cards and screens are parallel arrays: the card at index i must start the screen at
        // index i.
        for (int i = 0; i < cards.length; i++) {
            menu.findViewById(cards[i]).performClick();
            // getNextStartedActivity takes each started intent off the queue, so every click is
            // checked against its own intent.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void sipGivesTheMaturityOfMonthlyInstalmentsPaidAtTheStartOfEachMonth() {
        SIPCalc sip = open(SIPCalc.class);
        // Month 2 is March, so one year on the maturity date reads Mar 15, 2025.
        pickStartDate(sip, R.id.sip_start_date, 2024, 2, 15);
        fill(sip, R.id.investment_amount, "1000", "12", "1");
        // r = 1%, n = 12: 1000 * (1.01^12 - 1) / 0.01 * 1.01 = 12809.33
        assertEquals("12,809", text(sip, R.id.maturity_amount));
        // 12 instalments of 1000.
        assertEquals("12,000", text(sip, R.id.total_invested_amount));
        // Returns are maturity less invested: 12,809 - 12,000 = 809.
        assertEquals("809", text(sip, R.id.expected_returns));
        assertEquals("Mar 15, 2025", text(sip, R.id.maturity_date));
    }

    @Test
    public void quarterlySipPaysAThirdAsOftenAtAQuarterOfTheRate() {
        SIPCalc sip = open(SIPCalc.class);
        fill(sip, R.id.investment_amount, "3000", "12", "2");
        // The frequency is changed after the fields are filled, so the click alone must trigger
        // the new figures.
        sip.<TextView>findViewById(R.id.sipfrequency_quarterly).performClick();
        // r = 3%, n = 24 / 3 = 8: 3000 * (1.03^8 - 1) / 0.03 * 1.03 = 27477.32
        assertEquals("27,477", text(sip, R.id.maturity_amount));
        // 8 quarterly instalments of 3000.
        assertEquals("24,000", text(sip, R.id.total_invested_amount));
        assertEquals("3,477", text(sip, R.id.expected_returns));
    }

    @Test
    public void rdCompoundsEachMonthlyDepositQuarterlyOverItsRemainingMonths() {
        RDCalc rd = open(RDCalc.class);
        // Month 0 is January, and the start day is the 31st.
        pickStartDate(rd, R.id.rd_start_date, 2024, 0, 31);
        fill(rd, R.id.monthly_investment, "1000", "12", "3");
        // 1000 * (1.03^(3/3) + 1.03^(2/3) + 1.03^(1/3)) = 3059.80
        assertEquals("3,060", text(rd, R.id.maturity_amount));
        // Three monthly deposits of 1000.
        assertEquals("3,000", text(rd, R.id.total_invested_amount));
        assertEquals("60", text(rd, R.id.expected_returns));
        // Three months after 31 January is cut to April's last day.
        assertEquals("Apr 30, 2024", text(rd, R.id.maturity_date));
    }

    @Test
    public void eachCalculatorClearsItsResultsWhenAnInputGoesBackToZero() {
        RDCalc rd = open(RDCalc.class);
        fill(rd, R.id.monthly_investment, "1000", "12", "3");
        // An empty duration counts like zero here.
        type(rd, R.id.duration, "");
        assertEquals("0 0 0", text(rd, R.id.maturity_amount) + " " + text(rd, R.id.total_invested_amount)
                + " " + text(rd, R.id.expected_returns));
        SIPCalc sip = open(SIPCalc.class);
        // Taken before any input, so the check below can see the date return to this value.
        String start = text(sip, R.id.maturity_date);
        fill(sip, R.id.investment_amount, "1000", "12", "1");
        // A rate of "0", not a blank field, must also clear the figures.
        type(sip, R.id.expected_rate, "0");
        assertEquals("0 0 0 " + start, text(sip, R.id.maturity_amount) + " " + text(sip, R.id.total_invested_amount)
                + " " + text(sip, R.id.expected_returns) + " " + text(sip, R.id.maturity_date));
        FDCalc fd = open(FDCalc.class);
        fill(fd, R.id.investment_amount, "10000", "8", "12");
        type(fd, R.id.investment_amount, "");
        // The FD screen has no total invested field, so only two figures are checked.
        assertEquals("0 0", text(fd, R.id.maturity_amount) + " " + text(fd, R.id.expected_returns));
        PayoutFDCalc payout = open(PayoutFDCalc.class);
        fill(payout, R.id.investment_amount, "100000", "7.5", "12");
        type(payout, R.id.expected_rate, "");
        assertEquals("0 0", text(payout, R.id.payout_amount) + " " + text(payout, R.id.expected_returns));
    }

    @Test
    public void fdCompoundsQuarterlyByDefault() {
        FDCalc fd = open(FDCalc.class);
        // Month 5 is June.
        pickStartDate(fd, R.id.fd_start_date, 2024, 5, 10);
        fill(fd, R.id.investment_amount, "10000", "8", "12");
        // 10000 * 1.02^4 = 10824.32
        assertEquals("10,824", text(fd, R.id.maturity_amount));
        assertEquals("824", text(fd, R.id.expected_returns));
        assertEquals("Jun 10, 2025", text(fd, R.id.maturity_date));
    }

    @Test
    public void fdCompoundingFrequencySetsThePeriods() {
        FDCalc fd = open(FDCalc.class);
        fill(fd, R.id.investment_amount, "10000", "8", "12");
        // From the expected values, position 1 compounds half-yearly (4% a period, 2 periods) and
        // position 2 yearly (8%, 1 period); position 0 is the quarterly default.
        select(fd, R.id.compounding_frequency_spinner, 1);
        assertEquals("10,816", text(fd, R.id.maturity_amount)); // 10000 * 1.04^2
        select(fd, R.id.compounding_frequency_spinner, 2);
        assertEquals("10,800", text(fd, R.id.maturity_amount)); // 10000 * 1.08
    }

    @Test
    public void durationIsReadInMonthsOrInYears() {
        FDCalc fd = open(FDCalc.class);
        pickStartDate(fd, R.id.fd_start_date, 2024, 5, 10);
        // Read as months by default: one month is a third of a quarter, hence 1.02^(1/3) and a
        // date one month on.
        fill(fd, R.id.investment_amount, "10000", "8", "1");
        assertEquals("10,066", text(fd, R.id.maturity_amount)); // 10000 * 1.02^(1/3)
        assertEquals("Jul 10, 2024", text(fd, R.id.maturity_date));
        // Position 1 reads the same "1" as one year, which gives the same figures as 12 months.
        select(fd, R.id.spinner, 1);
        assertEquals("10,824", text(fd, R.id.maturity_amount)); // 10000 * 1.02^4
        assertEquals("Jun 10, 2025", text(fd, R.id.maturity_date));
    }

    @Test
    public void payoutFdPaysSimpleInterestEachMonthByDefault() {
        PayoutFDCalc payout = open(PayoutFDCalc.class);
        pickStartDate(payout, R.id.fd_start_date, 2024, 5, 10);
        // Starting on 10 June 2024 (month 5), twelve months later is Jun 10, 2025.
        fill(payout, R.id.investment_amount, "100000", "7.5", "12");
        // 100000 * 7.5% / 12 = 625 a month, 12 payouts
        assertEquals("625", text(payout, R.id.payout_amount));
        // 12 payouts of 625.
        assertEquals("7,500", text(payout, R.id.expected_returns));
        assertEquals("Jun 10, 2025", text(payout, R.id.maturity_date));
    }

    @Test
    public void payoutFdLeftoverMonthsAndTermsShorterThanOnePeriodEarnMonthlyInterest() {
        PayoutFDCalc payout = open(PayoutFDCalc.class);
        fill(payout, R.id.investment_amount, "100000", "7.5", "14");
        // Position 1 is quarterly: 14 months hold 4 quarters, which leaves 2 months over.
        select(payout, R.id.payout_frequency_spinner, 1);
        // Quarterly: 4 payouts of 1875, and 2 leftover months of 625.
        assertEquals("1,875", text(payout, R.id.payout_amount));
        // 4 * 1875 + 2 * 625 = 7500 + 1250 = 8750.
        assertEquals("8,750", text(payout, R.id.expected_returns));

        // The duration is cut to 5 months before the half-yearly spinner position 2 is chosen.
        type(payout, R.id.duration, "5");
        select(payout, R.id.payout_frequency_spinner, 2);
        // Half-yearly over 5 months: no payout falls due; 5 months of 625.
        assertEquals("0", text(payout, R.id.payout_amount));
        assertEquals("3,125", text(payout, R.id.expected_returns));
    }

    @Test
    public void anAmountOverTheLimitShowsTheLimitDialogAndComputesNothing() {
        SIPCalc sip = open(SIPCalc.class);
        // Twenty digits are far beyond an int's largest value, 2147483647.
        fill(sip, R.id.investment_amount, "99999999999999999999", "12", "1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The limit appears with the digits grouped in twos after the last three.
        assertEquals("Enter a number within 2,14,74,83,647 (2^31-1)", shadowOf(dialog).getMessage().toString());
        // The result stays at its initial "0".
        assertEquals("0", text(sip, R.id.maturity_amount));
    }

    @Test
    public void resetShowsOnceAnInputIsSetAndClearsTheScreen() {
        RDCalc rd = open(RDCalc.class);
        // A fresh menu is built each time, so it shows the item's visibility as of that creation.
        RoboMenu menu = new RoboMenu(rd);
        rd.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_item_refresh).isVisible());

        fill(rd, R.id.monthly_investment, "1000", "12", "3");
        menu = new RoboMenu(rd);
        rd.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_item_refresh).isVisible());

        // Choosing the item resets the inputs as well as the results: the amount reads "0" and the
        // rate reads "0.00".
        rd.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_refresh));
        assertEquals("0", text(rd, R.id.monthly_investment));
        assertEquals("0.00", text(rd, R.id.expected_rate));
        assertEquals("0", text(rd, R.id.maturity_amount));
        assertEquals("0", text(rd, R.id.total_invested_amount));
    }
}
