/*
 * Covers loan profiles stored through LoanProfileDb and the screens around them: the card list,
 * the older name list, the profile view, the yearly tab chart and LoanPrePaymentCalc, which fills
 * and edits a profile. Most tests seed rows with addProfile, drive a screen, then read the row
 * back with stored or follow the started intent with next. In these tests the tenure type codes
 * are 0 for days, 1 for months and 2 for years. Exports are found by joining ExportDirectory's
 * path with the last segment of the shared URI, then opened with jxl or read as raw PDF bytes.
 */
package com.dravovik.loanemicalc;

import static com.dravovik.loanemicalc.OldScreensTest.cells;
import static com.dravovik.loanemicalc.OldScreensTest.start;
import static com.dravovik.loanemicalc.OldScreensTest.text;
import static com.dravovik.loanemicalc.OldScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.dravovik.loanemicalc.database.LoanProfileDb;
import com.dravovik.loanemicalc.utility.ExportDirectory;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

/** The loan profiles, their screens and LoanPrePaymentCalc, the EMI screen that edits them. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /**
     * FileProvider keeps each authority's roots for the process: forget the last test's folders,
     * and leave none to the tests that come after.
     */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        LoanAmendmentTest.forgetFileProviderRootsOfOtherTests();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the database, writes one profile with fixed values in the three fields after the name,
     * closes it and returns the new row id, which the screens take as profileId.
     */
    private static long addProfile(String name, long principal, double rate, int tenure, int tenureType, String startDate) {
        LoanProfileDb db = new LoanProfileDb(app());
        db.open();
        long id = db.createProfile(name, 0, "None", "Fixed", principal, rate, tenure, tenureType, startDate);
        db.close();
        return id;
    }

    /** The stored name, principal, rate, tenure, tenure type and start date, or null. */
    private static String stored(long id) {
        // Returns null when no row has the id, which is how the tests check a deletion.
        LoanProfileDb db = new LoanProfileDb(app());
        db.open();
        Cursor cursor = db.getProfile(id);
        String row = null;
        if (cursor.moveToFirst()) {
            row = "";
            for (String column : new String[]{"profilename", "loanprincipal", "loaninterestrate", "loantenure", "loantenuretype", "emistartdate"}) {
                // getColumnIndexOrThrow makes a misspelled column fail at once.
                int index = cursor.getColumnIndexOrThrow(column);
                // The rate is read as a double so it prints as, say, 12.0 whatever form it was
                // stored in; the other columns are read as strings, each followed by a space that
                // trim removes at the end.
                row += (column.equals("loaninterestrate") ? Double.toString(cursor.getDouble(index)) : cursor.getString(index)) + " ";
            }
        }
        cursor.close();
        db.close();
        return row == null ? null : row.trim();
    }

    /**
     * Pops the next started intent and fails unless it targets the given screen; the intent is
     * returned so that screen can be started from it.
     */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Class<T> screen, long profileId) {
        // Screens that show a stored profile take its id under the profileId extra.
        return start(screen, new Intent(app(), screen).putExtra("profileId", profileId));
    }

    private static RecyclerView profileList(Activity list) {
        return list.findViewById(R.id.recycler_view_recycler_view);
    }

    private static String cardText(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Starts LoanPrePaymentCalc, picks 31 Jan 2024 as the start and types 50000 at 12% for 12 months. */
    private static LoanPrePaymentCalc typeLoan() {
        LoanPrePaymentCalc calc = start(LoanPrePaymentCalc.class, null);
        // The start date is picked before any amount is typed, so the figures computed while
        // typing already use it.
        calc.findViewById(R.id.emi_start_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 0 is January.
        picker.updateDate(2024, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        type(calc, R.id.principal_amount, "50000");
        type(calc, R.id.interest_rate, "12");
        type(calc, R.id.duration, "12");
        return calc;
    }

    @Test
    public void profileCreatedFromTheListIsFilledInTheEmiScreenAndListed() {
        LoanProfileManagerView list = start(LoanProfileManagerView.class, null);
        // The floating button opens the name dialog, and button1 confirms it.
        list.findViewById(R.id.fab_recycler_view).performClick();
        ((EditText) list.createProfileDialog.findViewById(R.id.editText1)).setText("Home");
        list.createProfileDialog.findViewById(R.id.button1).performClick();
        Intent edit = next(list, LoanPrePaymentCalc.class);
        // isNewProfile marks the edit screen as filling a profile just created, whose id travels
        // in the same intent.
        assertTrue(edit.getBooleanExtra("isNewProfile", false));

        LoanPrePaymentCalc calc = start(LoanPrePaymentCalc.class, edit);
        assertEquals("Home's Profile", calc.getTitle().toString());
        type(calc, R.id.principal_amount, "50000");
        type(calc, R.id.interest_rate, "12");
        type(calc, R.id.duration, "2");
        ((AppCompatSpinner) calc.findViewById(R.id.spinner)).setSelection(1); // years
        // Nothing is saved explicitly: once the spinner has settled, the row already holds the
        // typed values, tenure 2 with type 2 for years.
        ShadowLooper.idleMainLooper();
        assertTrue(stored(edit.getLongExtra("profileId", 0)).startsWith("Home 50000 12.0 2 2 "));

        // A new list screen reads the rows again; the new profile is the only one, so its card is
        // first.
        View card = profileList(start(LoanProfileManagerView.class, null)).getChildAt(0);
        assertEquals("Home", cardText(card, R.id.profile_item_name));
        // the rate as the database gives it as text
        assertTrue(cardText(card, R.id.profile_item_details).matches("Loan amount=50,000 Interest rate=12(\\.0)? Tenure=2 Years"));
    }

    @Test
    public void openedProfileShowsItsEmiAndIsEditedInTheEmiScreen() {
        // One year at 12%: the EMI is 50000·0.01·1.01^12/(1.01^12−1) ≈ 4,442.44, the interest is
        // 12 × 4,442.44 − 50,000 ≈ 3,309, and the twelfth payment falls eleven months after the
        // start.
        long id = addProfile("Car", 50000, 12, 1, 2, "Jan 31, 2024");
        LoanProfileManagerView list = start(LoanProfileManagerView.class, null);
        profileList(list).getChildAt(0).performClick();
        Intent intent = next(list, ViewLoanProfile.class);
        assertEquals(id, intent.getLongExtra("profileId", 0));

        ViewLoanProfile view = start(ViewLoanProfile.class, intent);
        assertEquals("4,442", text(view, R.id.emi));
        assertEquals("3,309", text(view, R.id.total_interest_amount));
        assertEquals("Dec 31, 2024", text(view, R.id.emi_end_date));

        // The edit menu passes the profile on to LoanPrePaymentCalc, which shows the same EMI.
        shadowOf(view).clickMenuItem(R.id.menu_item_edit);
        LoanPrePaymentCalc calc = start(LoanPrePaymentCalc.class, next(view, LoanPrePaymentCalc.class));
        assertEquals("4,442", text(calc, R.id.emi));
        type(calc, R.id.interest_rate, "10");
        // Typing a new rate is enough to update the row; the tenure, the type and the start date
        // stay as they were.
        assertEquals("Car 50000 10.0 1 2 Jan 31, 2024", stored(id));
    }

    @Test
    public void profilesAreDeletedBySwipeAndByMenu() {
        long swiped = addProfile("A", 50000, 12, 1, 2, "Jan 31, 2024");
        long deleted = addProfile("B", 50000, 12, 1, 2, "Jan 31, 2024");
        RecyclerView cards = profileList(start(LoanProfileManagerView.class, null));
        View card = cards.getChildAt(0);
        // The swipe is built by hand: down 10 px in from the left at the card's middle height,
        // then ten moves 20 ms apart, each a tenth of the list's width further right, then up past
        // the right edge at 220 ms.
        float y = card.getY() + card.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, 10 + step * cards.getWidth() / 10f, y, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, 10 + cards.getWidth(), y, 0));
        // Two seconds of idle time let the swipe animation finish and the delete run before the
        // row is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(stored(swiped));
        // Card 0 belongs to A, the first row added, so only B's card is left.
        assertEquals(1, cards.getAdapter().getItemCount());

        ViewLoanProfile view = open(ViewLoanProfile.class, deleted);
        shadowOf(view).clickMenuItem(R.id.menu_item_delete);
        // The menu delete asks first, and the existing comment marks which button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Yes"
        ShadowLooper.idleMainLooper();
        assertNull(stored(deleted));
        // After the delete the view goes back to the list screen.
        next(view, LoanProfileManagerView.class);
    }

    @Test
    public void emiScreenShowsTheTypedLoanAndExportsItsChart() throws Exception {
        LoanPrePaymentCalc calc = typeLoan();
        // The same loan and start as the profile test, so the EMI and end date match; 50,000 +
        // 3,309 = 53,309 in all.
        assertEquals("4,442", text(calc, R.id.emi));
        assertEquals("3,309", text(calc, R.id.total_interest));
        assertEquals("53,309", text(calc, R.id.total_amount));
        assertEquals("Dec 31, 2024", text(calc, R.id.emi_end_date));

        // The e-mail button shares the exported sheet through a chooser.
        calc.findViewById(R.id.emailchart).performClick();
        Intent send = shadowOf(calc).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Sheet sheet = Workbook.getWorkbook(new File(ExportDirectory.getDirectoryPath(calc), uri.getLastPathSegment())).getSheet(0);
        // Rows 0 to 7 are the summary and the header, so month 1 is row 8 and month 12 is row 19.
        assertEquals(8 + 12, sheet.getRows()); // the summary, the header and 12 months
        assertEquals("31 Jan 2024", sheet.getCell(0, 8).getContents());
        assertEquals("31 Dec 2024", sheet.getCell(0, 19).getContents());
    }

    @Test
    public void typedLoanIsSavedAsProfile() {
        LoanPrePaymentCalc calc = typeLoan();
        // Save opens saveDialog; confirming it writes a new row whose id the screen keeps in
        // profileId.
        shadowOf(calc).clickMenuItem(R.id.menu_item_save);
        ((EditText) calc.saveDialog.findViewById(R.id.editText1)).setText("Bike");
        calc.saveDialog.findViewById(R.id.button1).performClick();
        assertEquals("Saved as profile", ShadowToast.getTextOfLatestToast());
        // Typed as 12 months, so the tenure type is 1; the start date is stored in the picker's
        // text format.
        assertEquals("Bike 50000 12.0 12 1 Jan 31, 2024", stored(calc.profileId));
    }

    @Test
    public void profileChartIsSharedAsExcelAndPdf() throws Exception {
        // 100,000 at 10% for 120 months gives an EMI of about 1,321.51, written as a number cell
        // at column 1, row 5.
        ViewLoanProfile view = open(ViewLoanProfile.class, addProfile("Car", 100000, 10, 120, 1, "Jan 15, 2024"));
        view.findViewById(R.id.emailchart).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView options = (ListView) popup;
        options.performItemClick(null, 2, 2); // Both
        // Both files go out in one ACTION_SEND_MULTIPLE, the sheet first and the PDF second.
        Intent send = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        String directory = ExportDirectory.getDirectoryPath(view);

        Sheet sheet = Workbook.getWorkbook(new File(directory, uris.get(0).getLastPathSegment())).getSheet(0);
        assertEquals(1321.51, ((NumberCell) sheet.getCell(1, 5)).getValue(), 0); // the EMI
        // The same 8-row summary and header block, then one row for each of the 120 months.
        assertEquals(8 + 120, sheet.getRows());
        // The PDF is read as ASCII bytes, and its first "/Count n" entry is taken as the page
        // count.
        String pdf = new String(Files.readAllBytes(new File(directory, uris.get(1).getLastPathSegment()).toPath()), "US-ASCII");
        Matcher pages = Pattern.compile("/Count (\\d+)").matcher(pdf);
        assertTrue(pages.find());
        assertEquals("3", pages.group(1)); // 39 months on the first page, 46 on the next, 35 on the last
    }

    @Test
    public void chartHasATabForEachYearOfTheSchedule() {
        // Twenty-four months from a July start end in June two years later, so they touch three
        // calendar years and give three tabs.
        long id = addProfile("Car", 50000, 12, 2, 2, "Jul 15, 2024");
        ViewLoanProfile view = open(ViewLoanProfile.class, id);
        view.findViewById(R.id.chart).performClick();
        TabChartActivity chart = start(TabChartActivity.class, next(view, TabChartActivity.class));

        TabLayout tabs = chart.findViewById(R.id.tabchart_tabs);
        assertEquals(3, tabs.getTabCount());
        TableLayout table = chart.findViewById(R.id.tabchart_table);
        // First row: the interest is 1% of 50,000 = 500, and 2,353.67 − 500 ≈ 1,854 of principal
        // leaves 48,146.
        assertEquals("15 Jul 2024 2,354 1,854 500 48,146", String.join(" ", cells(table, 1)));
        // Selecting the last tab refills the same table with that year's months.
        tabs.getTabAt(2).select();
        assertEquals("2026", tabs.getTabAt(2).getText());
        assertEquals(7, table.getChildCount()); // the header and Jan to Jun 2026
        assertEquals("15 Jun 2026 2,354 2,330 23 0", String.join(" ", cells(table, 6)));
    }

    @Test
    public void oldListOpensTheTappedProfile() {
        long id = addProfile("Old", 50000, 12, 1, 2, "Jan 31, 2024");
        LoanProfileManager list = start(LoanProfileManager.class, null);
        // The older screen lists profile names in a plain ListView.
        ListView names = list.findViewById(R.id.lv);
        assertEquals("Old", names.getItemAtPosition(0));
        names.performItemClick(null, 0, 0);
        assertEquals(id, next(list, ViewLoanProfile.class).getLongExtra("profileId", 0));
    }

    @Test
    public void oldListOpensTheTappedOfTwoSameNamedProfiles() {
        // Two rows share a name; tapping position 0 must open the first row's id, so the list does
        // not resolve profiles by name alone.
        long first = addProfile("Twin", 50000, 12, 1, 2, "Jan 31, 2024");
        addProfile("Twin", 60000, 12, 1, 2, "Jan 31, 2024");
        LoanProfileManager list = start(LoanProfileManager.class, null);
        ((ListView) list.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        assertEquals(first, next(list, ViewLoanProfile.class).getLongExtra("profileId", 0));
    }

    @Test
    public void resumedListKeepsOneSwipeHelper() {
        ActivityController<LoanProfileManagerView> controller = Robolectric.buildActivity(LoanProfileManagerView.class).setup();
        // pause then resume runs onResume a second time; one item decoration shows the swipe
        // handling was not attached again.
        controller.pause().resume();
        assertEquals(1, profileList(controller.get()).getItemDecorationCount());
    }

    @Test
    public void emptyProfileNameIsRefused() {
        LoanProfileManagerView list = start(LoanProfileManagerView.class, null);
        list.findViewById(R.id.fab_recycler_view).performClick();
        // Confirming with the name left empty shows a toast, keeps the dialog up and starts
        // nothing.
        list.createProfileDialog.findViewById(R.id.button1).performClick();
        assertEquals("Please enter a profile name", ShadowToast.getTextOfLatestToast());
        assertTrue(list.createProfileDialog.isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
    }

    @Test
    public void appOpenIsCountedOncePerTenSeconds() {
        ActivityController<LoanPrePaymentCalc> controller = Robolectric.buildActivity(LoanPrePaymentCalc.class).setup();
        // app_opened_count is read with default 1. setup plus an immediate resume leave it at 2;
        // after ten seconds of idle time one more resume raises it to 3.
        controller.pause().resume();
        assertEquals(2, app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).getInt("app_opened_count", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.pause().resume();
        assertEquals(3, app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).getInt("app_opened_count", 1));
    }

    @Test
    public void tenureInDaysIsTurnedIntoMonths() {
        // Tenure type 0 is days: 730 days are taken as 24 months, so the EMI is
        // 50000·0.01·1.01^24/(1.01^24−1) ≈ 2,354 and the end date is the 24th payment.
        ViewLoanProfile view = open(ViewLoanProfile.class, addProfile("Days", 50000, 12, 730, 0, "Jan 31, 2024"));
        assertEquals("730 Days", text(view, R.id.tenure));
        assertEquals("2,354", text(view, R.id.emi)); // 24 months
        assertEquals("Dec 31, 2025", text(view, R.id.emi_end_date));
    }
}
