/*
 * Robolectric tests for the loan comparison screen, whose four LoanFragment pages each take a
 * principal, rate and tenure with a unit spinner. typeLoan fills one page and drains the looper so
 * that its results update. menu rebuilds the options menu on each call, so item visibility
 * reflects the current state. The tests check the computed figures, which pages count in the
 * shared workbook, the refresh reset, arrow paging with the last two pages side by side, and state
 * across recreation.
 */
package com.dravovik.loanemicalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.dravovik.loanemicalc.utility.CustomViewPager;
import com.dravovik.loanemicalc.utility.ExportDirectory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

/** The loan comparison tabs: four LoanFragment pages, their menu and the Excel export. */
@RunWith(RobolectricTestRunner.class)
public class LoanCompareTabTest {

    /** Types a loan into page (0-3); a tenure in years when yearsUnit. */
    static View typeLoan(LoanCompareTabActivity screen, int page, String principal, String rate, String tenure,
                         boolean yearsUnit) {
        // Reaches the page through the activity's fragments list, so the fragment's view must
        // already exist.
        View view = screen.fragments.get(page).getView();
        ((EditText) view.findViewById(R.id.compare_principal)).setText(principal);
        ((EditText) view.findViewById(R.id.compare_rate)).setText(rate);
        ((EditText) view.findViewById(R.id.compare_tenure)).setText(tenure);
        ((Spinner) view.findViewById(R.id.compare_tenure_unit)).setSelection(yearsUnit ? 1 : 0);
        // Lets the unit spinner's selection reach its listener, so the page recomputes with the
        // chosen unit.
        ShadowLooper.idleMainLooper();
        return view;
    }

    static MenuBuilder menu(android.app.Activity screen) {
        // Builds a new menu each time because visibility is decided in onCreateOptionsMenu; an
        // older menu would keep stale flags.
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static double number(Sheet sheet, int column, int row) {
        return ((NumberCell) sheet.getCell(column, row)).getValue();
    }

    @Test
    public void twoTypedLoansAreComparedAndShared() throws Exception {
        // Clears FileProvider's cached roots so the share resolves this test's files folder.
        LoanAmendmentTest.forgetFileProviderRootsOfOtherTests();
        LoanCompareTabActivity screen = OldScreensTest.start(LoanCompareTabActivity.class, null);
        View first = typeLoan(screen, 0, "100000", "10", "12", false);
        // 200000 at 12% over 2 years (24 months) gives an EMI of 9,415.
        View second = typeLoan(screen, 1, "200000", "12", "2", true);
        typeLoan(screen, 2, "50000", "", "", false); // incomplete: no sheet, no summary column
        assertEquals("8,792 5,499 105,499", text(first, R.id.compare_emi) + " "
                + text(first, R.id.compare_total_interest) + " " + text(first, R.id.compare_total_amount));
        assertEquals("9,415 25,953 225,953", text(second, R.id.compare_emi) + " "
                + text(second, R.id.compare_total_interest) + " " + text(second, R.id.compare_total_amount));

        MenuBuilder menu = menu(screen);
        screen.onOptionsItemSelected(menu.findItem(R.id.menu_item_share));
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dravovik.loanemicalc.provider", uri.getAuthority());

        Workbook workbook = Workbook.getWorkbook(new File(ExportDirectory.getDirectoryPath(screen), uri.getLastPathSegment()));
        assertEquals("Loan Comparison,Loan 1,Loan 2", String.join(",", workbook.getSheetNames()));
        Sheet summary = workbook.getSheet(0);
        assertEquals("Loan 1", summary.getCell(2, 5).getContents());
        assertEquals("Loan 2", summary.getCell(3, 5).getContents());
        assertEquals(4, summary.getRow(5).length); // no third loan
        // principal, rate, tenure (months), EMI, interest, total: rows 7, 8, 9, 11, 12, 13
        assertEquals(100000, number(summary, 2, 7), 0);
        assertEquals(12, number(summary, 3, 8), 0);
        // A tenure typed in years is exported in months: 2 becomes 24.
        assertEquals(24, number(summary, 3, 9), 0);
        assertEquals(8791.59, number(summary, 2, 11), 0.005);
        assertEquals(25952.67, number(summary, 3, 12), 0.005);
        assertEquals(225952.67, number(summary, 3, 13), 0.005);
        // each schedule: the header and one row a month
        assertEquals(13, workbook.getSheet(1).getRows());
        assertEquals(25, workbook.getSheet(2).getRows());
        // The second loan's first-month interest, 200000 × 12% / 12 = 2000, sits in column 3.
        assertEquals(200000 * 0.01, number(workbook.getSheet(2), 3, 1), 0.005);
    }

    @Test
    public void menuFollowsThePagesAndRefreshClearsThemAll() {
        LoanCompareTabActivity screen = OldScreensTest.start(LoanCompareTabActivity.class, null);
        MenuBuilder menu = menu(screen);
        // With nothing typed, both of the first two menu items are hidden.
        assertFalse(menu.getItem(0).isVisible() || menu.getItem(1).isVisible());

        // A principal alone counts as input, so refresh appears, but share needs a complete loan.
        typeLoan(screen, 3, "1000", "", "", false);
        menu = menu(screen);
        assertFalse(menu.findItem(R.id.menu_item_share).isVisible());
        assertTrue(menu.findItem(R.id.menu_item_refresh).isVisible());

        View last = typeLoan(screen, 3, "1000", "5", "3", false);
        assertTrue(menu(screen).findItem(R.id.menu_item_share).isVisible());

        // Refresh clears every page, leaving an empty principal and a zero EMI, and hides the menu
        // items again.
        screen.onOptionsItemSelected(menu.findItem(R.id.menu_item_refresh));
        assertEquals("", text(last, R.id.compare_principal));
        assertEquals("0", text(last, R.id.compare_emi));
        menu = menu(screen);
        assertFalse(menu.getItem(0).isVisible() || menu.getItem(1).isVisible());
    }

    @Test
    public void arrowsPageThroughTheLoans() {
        LoanCompareTabActivity screen = OldScreensTest.start(LoanCompareTabActivity.class, null);
        // On the first page the left arrow is hidden.
        assertEquals(View.GONE, screen.leftNavButton.getVisibility());
        screen.rightNavButton.performClick();
        screen.rightNavButton.performClick();
        ShadowLooper.idleMainLooper();
        // Two right clicks reach position 2, where the right arrow hides; the fourth loan is
        // reached by sharing that position with the third.
        assertEquals(2, screen.adjustablePager.getCurrentItem());
        assertEquals(View.GONE, screen.rightNavButton.getVisibility());
        screen.leftNavButton.performClick();
        screen.leftNavButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, screen.adjustablePager.getCurrentItem());
        assertEquals(View.GONE, screen.leftNavButton.getVisibility());
        assertEquals(View.VISIBLE, screen.rightNavButton.getVisibility());
    }

    @Test
    public void theArrowsShowLoansThreeAndFourSideBySideAndTheFourthIsShared() throws Exception {
        LoanAmendmentTest.forgetFileProviderRootsOfOtherTests();
        LoanCompareTabActivity screen = OldScreensTest.start(LoanCompareTabActivity.class, null);
        screen.rightNavButton.performClick();
        screen.rightNavButton.performClick();
        // Advances the looper's clock one second so the pager's smooth scroll can finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CustomViewPager pager = screen.adjustablePager;
        pager.computeScroll(); // the frame that draws the end of the pager's scroll
        // Half of the pager's content width between its paddings; pages 2 and 3 each take one
        // half.
        int half = (pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight()) / 2;
        for (int page = 2; page <= 3; page++) {
            View view = screen.fragments.get(page).getView();
            // Page 2 starts at the left padding and page 3 one half further on, both measured
            // against the current scroll.
            assertEquals(pager.getPaddingLeft() + (page - 2) * half, view.getLeft() - pager.getScrollX());
            assertEquals(half, view.getWidth());
        }

        // Only the fourth page is filled in, so it is the only complete loan.
        View fourth = typeLoan(screen, 3, "100000", "10", "12", false);
        assertEquals("8,792", text(fourth, R.id.compare_emi));
        screen.onOptionsItemSelected(menu(screen).findItem(R.id.menu_item_share));
        Uri uri = LoanAmendmentTest.share(screen, shadowOf(screen).getNextStartedActivity());
        Workbook workbook = Workbook.getWorkbook(new File(ExportDirectory.getDirectoryPath(screen), uri.getLastPathSegment()));
        // sheets and summary columns are numbered by the complete loans: the fourth page's is the first
        assertEquals("Loan Comparison,Loan 1", String.join(",", workbook.getSheetNames()));
        assertEquals(13, workbook.getSheet(1).getRows());
        // The fourth page's EMI appears as Loan 1 in summary column 2.
        assertEquals(8791.59, number(workbook.getSheet(0), 2, 11), 0.005);
    }

    @Test
    public void typedLoansSurviveRecreation() {
        ActivityController<LoanCompareTabActivity> controller = Robolectric.buildActivity(LoanCompareTabActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Page 1 gets a tenure of 1 with the years unit.
        typeLoan(controller.get(), 1, "100000", "10", "1", true);
        controller.recreate();
        ShadowLooper.idleMainLooper();
        LoanCompareTabActivity screen = controller.get();
        LoanInputs inputs = ((LoanFragment) screen.fragments.get(1)).getInputs();
        // After recreation the page's inputs hold the tenure in months (1 year becomes 12) and the
        // rate as a double.
        assertEquals("100000 10.0 12", inputs.principal + " " + inputs.rate + " " + inputs.tenure);
        // Share stays visible because the restored loan is complete.
        assertTrue(menu(screen).findItem(R.id.menu_item_share).isVisible());
    }
}
