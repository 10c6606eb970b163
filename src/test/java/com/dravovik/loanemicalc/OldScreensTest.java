/*
 * Drives the older calculator screens through their views: typed text, spinner choices and clicks
 * go in, and the tests read the figures, dialogs, toasts and started intents that come out. start,
 * type, text, calculate and cells are shared helpers, and ProfilesTest imports start, type, text
 * and cells statically. The expected figures are monthly-rate annuity results rounded to whole
 * units and shown with grouping commas.
 */
package com.dravovik.loanemicalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The old home screen and its calculators, driven through their views. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /**
     * A null intent is allowed; Robolectric then gives the activity a default one.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper(); // the spinners report their first selection
        return activity;
    }

    /**
     * setText fires the field's text watchers, which is how some screens recompute without a
     * submit click.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types a loan into LoanEMICalc, the tenure in months or (yearsUnit) years, and submits it. */
    static LoanEMICalc calculate(String principal, String rate, String tenure, boolean yearsUnit) {
        LoanEMICalc screen = start(LoanEMICalc.class, null);
        type(screen, R.id.principal_amount, principal);
        type(screen, R.id.interest_rate, rate);
        type(screen, R.id.duration, tenure);
        ((Spinner) screen.findViewById(R.id.spinner3)).setSelection(yearsUnit ? 1 : 0);
        // Idling lets the spinner's selection listener run before submit, so the chosen unit is in
        // effect.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.submit).performClick();
        return screen;
    }

    /**
     * Reads every cell of one row as text; row 0 is the header, so month n is row n. Every child
     * of the row must be a TextView.
     */
    static String[] cells(TableLayout table, int row) {
        TableRow tableRow = (TableRow) table.getChildAt(row);
        String[] texts = new String[tableRow.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) tableRow.getChildAt(i)).getText().toString();
        }
        return texts;
    }

    @Test
    public void emiOfTypedLoan() {
        // With r = 10/1200, 100000·r(1+r)^12/((1+r)^12−1) ≈ 8,791.59, shown as 8,792; twelve such
        // payments minus the principal leave 5,499 of interest.
        LoanEMICalc screen = calculate("100000", "10", "12", false);
        assertEquals("8,792", text(screen, R.id.emi));
        assertEquals("5,499", text(screen, R.id.total_interest));
        assertEquals("105,499", text(screen, R.id.total_amount));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chart).getVisibility());
    }

    @Test
    public void emptyFieldsAreNamed() {
        LoanEMICalc screen = calculate("100000", "", "", false);
        // Both missing fields are named in one message, and the result block stays hidden.
        assertEquals("Enter the Loan Interest Rate and Tenure",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.emi_layout).getVisibility());
    }

    @Test
    public void resetClearsInputsAndHidesResults() {
        LoanEMICalc screen = calculate("100000", "10", "12", false);
        // Reset empties the inputs and hides both the result block and the e-mail chart button.
        screen.findViewById(R.id.reset).performClick();
        assertEquals("", text(screen, R.id.principal_amount));
        assertEquals(View.GONE, screen.findViewById(R.id.emi_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.emailchart).getVisibility());
    }

    @Test
    public void principalPastTheIntLimitShowsTheLimitDialog() {
        LoanEMICalc screen = start(LoanEMICalc.class, null);
        // 2147483648 is one past Integer.MAX_VALUE; typing alone, with no submit, raises the
        // dialog.
        type(screen, R.id.principal_amount, "2147483648");
        assertTrue(screen.DialogNumException.isShowing());
    }

    @Test
    public void affordableLoanFollowsTheTyping() {
        LoanAffordabilityCalc screen = start(LoanAffordabilityCalc.class, null);
        type(screen, R.id.afford_emi, "10000");
        type(screen, R.id.afford_interest_rate, "12");
        type(screen, R.id.afford_duration, "1");
        // For one month at 12% a year, the loan is 10000/1.01 ≈ 9,900.99, shown as 9,901.
        assertEquals("9,901", text(screen, R.id.afford_loanamount)); // one month
        ((Spinner) screen.findViewById(R.id.afford_spinner1)).setSelection(1); // years
        ShadowLooper.idleMainLooper();
        // Over 12 months, 10000·(1−1.01^−12)/0.01 ≈ 112,551 can be borrowed; 120,000 paid minus
        // that gives 7,449 of interest.
        assertEquals("112,551", text(screen, R.id.afford_loanamount));
        assertEquals("7,449", text(screen, R.id.afford_interest));
    }

    @Test
    public void chartOfTheCalculatedLoanInYears() {
        // One year chosen by the spinner; the chart shows the unit as chosen but lays out 12
        // monthly rows.
        LoanEMICalc calculator = calculate("100000", "10", "1", true);
        calculator.findViewById(R.id.chart).performClick();
        Intent chartIntent = shadowOf(calculator).getNextStartedActivity();
        LoanAmortizationChart chart = start(LoanAmortizationChart.class, chartIntent);

        assertEquals("1 YEARS", text(chart, R.id.chart_tenure_value));
        TableLayout table = chart.findViewById(R.id.amortizationchart);
        assertEquals(13, table.getChildCount()); // the header and 12 months
        // First month: 8,792 paid, of which 7,958 is principal, leaving 100,000 − 7,958 = 92,042.
        assertEquals("1 8,792 7,958 834 92,042", String.join(" ", cells(table, 1)));
        assertEquals("12 8,792 8,719 73 0", String.join(" ", cells(table, 12)));
    }

    @Test
    public void chartAtZeroRatePaysThePrincipalEvenly() {
        // At 0%, 1200 over 12 months is 100 a month, all of it principal, so 1,100 remains after
        // the first month.
        Intent intent = new Intent().putExtra("principalamount", 1200L).putExtra("interestrate", 0.0)
                .putExtra("duration", 12).putExtra("Duration_Type", "MONTHS");
        TableLayout table = start(LoanAmortizationChart.class, intent).findViewById(R.id.amortizationchart);
        assertEquals("1 100 100 0 1,100", String.join(" ", cells(table, 1)));
        assertEquals("12 100 100 0 0", String.join(" ", cells(table, 12)));
    }

    @Test
    public void amortizationCalculatorOpensTheChartInMonths() {
        LoanAmortizationCalc screen = start(LoanAmortizationCalc.class, null);
        screen.findViewById(R.id.amort_chart).performClick();
        // Clicking with empty fields gives a toast and starts nothing.
        assertEquals("Enter the Loan Principal, Interest Rate and Tenure", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.amort_principal_amount, "50000");
        type(screen, R.id.amort_interest_rate, "9.5");
        type(screen, R.id.amort_duration, "2");
        ((Spinner) screen.findViewById(R.id.amort_spinner)).setSelection(1);
        // With years chosen, the intent already carries the tenure in months, 2 × 12 = 24, along
        // with the unit name.
        screen.findViewById(R.id.amort_chart).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoanAmortizationChart.class.getName(), intent.getComponent().getClassName());
        assertEquals(50000, intent.getLongExtra("principalamount", 0));
        assertEquals(9.5, intent.getDoubleExtra("interestrate", 0), 0);
        assertEquals(24, intent.getIntExtra("duration", 0));
        assertEquals("YEARS", intent.getStringExtra("Duration_Type"));
    }

    @Test
    public void comparisonRecomputesEachLoanAsTyped() {
        // Each loan recomputes as its fields change; loan 2 is never typed, so it shows zeros.
        LoanComparison screen = start(LoanComparison.class, null);
        type(screen, R.id.principal_amount1, "100000");
        type(screen, R.id.interest_rate1, "10");
        type(screen, R.id.duration1, "12");
        type(screen, R.id.principal_amount3, "100000");
        type(screen, R.id.interest_rate3, "10");
        type(screen, R.id.duration3, "2");
        ((Spinner) screen.findViewById(R.id.lcspinner3)).setSelection(1);
        ShadowLooper.idleMainLooper();

        assertEquals("8,792 5,499", text(screen, R.id.lc_emi1) + " " + text(screen, R.id.lc_totalinterest1));
        // Loan 3 runs 24 months: the EMI is about 4,614.49, and 24 payments minus 100,000 give
        // about 10,748 of interest.
        assertEquals("4,614 10,748", text(screen, R.id.lc_emi3) + " " + text(screen, R.id.lc_totalinterest3));
        assertEquals("0 0", text(screen, R.id.lc_emi2) + " " + text(screen, R.id.lc_totalinterest2));
    }

    @Test
    public void mainScreenButtonsOpenTheirScreens() {
        MainScreen home = start(MainScreen.class, null);
        // Parallel arrays: button i must open screen i, and each click uses up its own intent.
        int[] buttons = {R.id.loanemicalc, R.id.loanaffordcalc, R.id.loanamortizationcalc, R.id.loancomparison,
                R.id.info, R.id.feedback};
        Class<?>[] screens = {LoanEMICalc.class, LoanAffordabilityCalc.class, LoanAmortizationCalc.class,
                LoanComparison.class, Info.class, Feedback.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.moreapps).performClick();
        // More-apps leaves the app for a market: URI; only the scheme is checked.
        assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void homeMenuOfTheChartOpensMainScreen() {
        LoanEMICalc calculator = calculate("1000", "10", "3", false);
        calculator.findViewById(R.id.chart).performClick();
        LoanAmortizationChart chart = start(LoanAmortizationChart.class, shadowOf(calculator).getNextStartedActivity());
        // Menu item id 0 finishes the chart and starts the old home screen.
        shadowOf(chart).clickMenuItem(0);
        assertTrue(chart.isFinishing());
        assertEquals(MainScreen.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsMailedToTheDevelopers() {
        Feedback screen = start(Feedback.class, null);
        type(screen, R.id.feedback_text, "Works well");
        screen.findViewById(R.id.feedback_send).performClick();
        // The mail is wrapped in a chooser; the inner SENDTO intent holds the address and the
        // typed text.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
