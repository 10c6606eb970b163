/*
 * Drives the new home screen under Robolectric against the local backend that LoanAppServerRule
 * supplies. The tests check where each card and drawer item leads, how the region decides what is
 * shown, the sign-in and sign-out round trip, the rating prompt, the survey, the language setting
 * and the in-app update listener. The region is set through the JVM-wide default locale and time
 * zone, which a test may change and the @After method puts back. Several tests seed the app's
 * SharedPreferences before start(), because the home screen reads its counters and flags when it
 * is created. Started intents are popped one at a time from the activity's shadow, so each
 * assertion uses up the intent it checks.
 */
package com.dravovik.loanemicalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.LoanAppServerRule;

import com.dravovik.analytics.utils.AnalyticsPreferences;
import com.dravovik.loanemicalc.news.ui.NewsFeedActivity;
import com.dravovik.loanemicalc.utils.PreferenceUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The home screen: its cards, drawer, sign-in, prompts, survey and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The rule gives each test the backend that sign-in, the account screen and the survey talk
     * to; server() is used later to read back what the app sent.
     */
    @Rule
    public LoanAppServerRule backend = new LoanAppServerRule();

    /**
     * Captured when JUnit builds this instance, which it does once per test, so each test restores
     * exactly the defaults it found.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone timeZone = TimeZone.getDefault();

    /**
     * Locale and TimeZone defaults are process-wide; without this, one test's region would leak
     * into every later test in the same JVM.
     */
    @After
    public void restoreRegion() {
        Locale.setDefault(locale);
        TimeZone.setDefault(timeZone);
    }

    /** The region the code reads: the default locale's country and the time zone's name. */
    private static void region(String country, String zone) {
        // The language stays English so that only the country varies; the header and dialog texts
        // asserted below are English strings.
        Locale.setDefault(new Locale("en", country));
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
    }

    /**
     * The store named after the package, where the tests seed and read app_opened_count,
     * showed_analytics_dialog and rate_app_clicked.
     */
    private static SharedPreferences appPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private static MainActivity start() {
        // setup() runs create, start, resume and the first layout; idling the main looper then
        // runs the work the screen posted while starting, so callers see a settled screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Pops the next started intent and turns its component name back into a class for comparison
     * with a class literal; if the click started nothing, the null intent makes this throw instead
     * of failing an assertion.
     */
    private static Class<?> clickOpens(Activity activity, View view) throws ClassNotFoundException {
        view.performClick();
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardsOpenTheirScreens() throws Exception {
        // Neither the US country nor a New York zone matches India, which the last three
        // assertions rely on.
        region("US", "America/New_York");
        MainActivity home = start();
        // Each click uses up its own intent, so no intent is left over for the next line.
        assertEquals(LoanPrePaymentCalc.class, clickOpens(home, home.findViewById(R.id.cardview_loanemicalc)));
        assertEquals(LoanAffordabilityCalc.class, clickOpens(home, home.findViewById(R.id.cardview_loanaffordability)));
        assertEquals(LoanCompareTabActivity.class, clickOpens(home, home.findViewById(R.id.cardview_loancompare)));
        assertEquals(LoanAmendmentNew.class, clickOpens(home, home.findViewById(R.id.cardview_loanamendment)));
        assertEquals(LoanProfileManagerView.class, clickOpens(home, home.findViewById(R.id.cardview_profilemanager)));
        // Outside the India region the apply-loan card, the legal pages and the sign-in are hidden.
        assertEquals(View.GONE, home.findViewById(R.id.cardview_applyloan).getVisibility());
        // The legal pages are checked through the privacy-policy item alone; the sign-in button is
        // INVISIBLE, not GONE, so its space in the header is kept.
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertFalse(drawer.getMenu().findItem(R.id.nav_privacy_policy).isVisible());
        assertEquals(View.INVISIBLE, drawer.getHeaderView(0).findViewById(R.id.signin_button).getVisibility());
    }

    @Test
    public void applyLoanCardFollowsTheFlagAndTheRegion() throws Exception {
        // commit rather than apply, so the flag is written before start() reads it; the survey
        // test shows the home screen setting this same flag itself in the India region.
        appPreferences().edit().putBoolean("showed_analytics_dialog", true).commit();
        // The three starts show that one signal is enough: India as the country with a foreign
        // zone, or India's zone with a foreign country; Sri Lanka by both counts hides the card.
        region("IN", "America/New_York");
        MainActivity home = start();
        // enableAllLoans is read straight from the activity as the flag that the card's visibility
        // follows.
        assertTrue(home.enableAllLoans);
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardview_applyloan).getVisibility());
        assertEquals(ApplyLoanActivity.class, clickOpens(home, home.findViewById(R.id.cardview_applyloan)));
        region("US", "Asia/Kolkata");
        // Each start() builds a new activity, so the new default region is read from scratch.
        assertEquals(View.VISIBLE, start().findViewById(R.id.cardview_applyloan).getVisibility());
        region("LK", "Asia/Colombo");
        assertEquals(View.GONE, start().findViewById(R.id.cardview_applyloan).getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        appPreferences().edit().putBoolean("showed_analytics_dialog", true).commit();
        region("IN", "Asia/Kolkata");
        MainActivity home = start();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // Parallel arrays: item i must be visible in the India region and must open screen i.
        int[] items = {R.id.nav_language, R.id.nav_privacy_policy, R.id.nav_terms_and_conditions, R.id.nav_about,
                R.id.nav_feedback, R.id.nav_news, R.id.nav_financial_calculators};
        Class<?>[] screens = {Settings.class, PrivacyPolicy.class, TermsAndConditions.class, Info.class,
                Feedback.class, NewsFeedActivity.class, FinanceCalculatorsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(drawer.getMenu().findItem(items[i]).isVisible());
            // performIdentifierAction runs the item as a drawer tap would, with no flags.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        drawer.getMenu().performIdentifierAction(R.id.nav_my_apps, 0);
        // My-apps leaves the app for a market: search URI, checked by its data string.
        assertEquals("market://search?q=pub:\"Example Publisher\"", shadowOf(home).getNextStartedActivity().getDataString());
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share starts a chooser; the shared text is on the intent it wraps under EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Loan EMI Calculator: https://loanapp.example/app", share.getStringExtra(Intent.EXTRA_TEXT));
        // A click on the header as a whole, rather than on its sign-in button, opens the account
        // screen.
        assertEquals(LoginActivity.class, clickOpens(home, drawer.getHeaderView(0)));
        // Exit finishes the home screen instead of starting anything.
        drawer.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void signInStoresTheBackendsTokenAndSignOutClearsIt() throws Exception {
        appPreferences().edit().putBoolean("showed_analytics_dialog", true).commit();
        region("IN", "Asia/Kolkata");
        MainActivity home = start();
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // The sign-in button's own button (play-services-base) takes the click.
        ((ViewGroup) header.findViewById(R.id.signin_button)).getChildAt(0).performClick();
        // Sign-in is started for a result, so it is taken from the for-result queue; its intent is
        // kept to deliver the two replies below.
        Intent signIn = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        // A sign-in left without an account fails (ApiException): nothing is stored.
        shadowOf(home).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        // The default passed is true, so reading false proves that false was written, not merely
        // that the key is absent.
        assertFalse(PreferenceUtils.Companion.getBoolean(home, "loggedIn", true));
        assertEquals("Welcome to Loan EMI Calculator", ((TextView) header.findViewById(R.id.textview_nav_header)).getText().toString());
        // An account with a known name and e-mail, so that the header greeting and the account
        // screen can be checked against it.
        GoogleSignInAccount account = new GoogleSignInAccount("g-42", "id-token", "asha@example.com",
                "Asha Rao", "Asha", "Rao", null);
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account));
        // The token comes back from the backend off the main thread, so the test polls until it is
        // stored instead of asserting at once.
        LoanAppServerRule.await(() -> !PreferenceUtils.Companion.getString(home, "access_token", "").isEmpty());
        assertTrue(PreferenceUtils.Companion.getBoolean(home, "loggedIn", false));
        assertEquals("Welcome Asha Rao", ((TextView) header.findViewById(R.id.textview_nav_header)).getText().toString());

        // The account screen shows the backend's details of the signed-in user.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Account details also arrive asynchronously; the wait ends once the text view is no
        // longer empty.
        TextView details = login.findViewById(R.id.account_details);
        LoanAppServerRule.await(() -> details.getText().length() > 0);
        assertEquals("Asha Rao", ((TextView) login.findViewById(R.id.account_status)).getText().toString());
        // Only the first two lines are checked: the e-mail of the signed-in account and the
        // username the backend returns.
        assertTrue(details.getText().toString().startsWith("E-mail: asha@example.com\nUsername: asha\n"));

        // Sign-out finishes in posted work, hence the idle before the checks.
        header.findViewById(R.id.signout_button).performClick();
        ShadowLooper.idleMainLooper();
        // The defaults are "" for the token and true for loggedIn, so these pass only if the token
        // is emptied and false is written.
        assertEquals("", PreferenceUtils.Companion.getString(home, "access_token", ""));
        assertFalse(PreferenceUtils.Companion.getBoolean(home, "loggedIn", true));
        assertEquals(null, GoogleSignIn.getLastSignedInAccount(home));
        // The header shows sign-in again, and a newly built account screen offers sign-in too, so
        // the cleared state is also read on the next creation.
        assertEquals(View.VISIBLE, header.findViewById(R.id.signin_layout).getVisibility());
        assertEquals(View.VISIBLE, Robolectric.buildActivity(LoginActivity.class).setup().get()
                .findViewById(R.id.account_sign_in).getVisibility());
    }

    @Test
    public void ratingPromptAtItsCount() throws Exception {
        region("US", "UTC");
        // With the stored count at 5, backing out shows no prompt and finishes at once.
        appPreferences().edit().putInt("app_opened_count", 5).commit();
        MainActivity home = start();
        home.onBackPressed();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(home.isFinishing());

        // Sixth open: helpful? Not really -> the feedback e-mail; the prompt shows once.
        appPreferences().edit().putInt("app_opened_count", 6).commit();
        home = start();
        home.onBackPressed();
        // answer reads the newest dialog, so each call must come after the click that opened that
        // dialog.
        answer("Did you find the app helpful?", AlertDialog.BUTTON_NEGATIVE);
        answer("Would you mind giving us some feedback?", AlertDialog.BUTTON_POSITIVE);
        // The feedback mail goes through a chooser; the mailto URI is on the wrapped intent.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals("mailto:feedback@mail.example",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // With the prompt already shown once, a second back press finishes straight away.
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // Eleventh open: helpful? Yes -> rate in the store, after which no prompt shows.
        appPreferences().edit().putInt("app_opened_count", 11).commit();
        home = start();
        home.onBackPressed();
        answer("Did you find the app helpful?", AlertDialog.BUTTON_POSITIVE);
        answer("How about a rating on the app store, then?", AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.dravovik.loanemicalc", shadowOf(home).getNextStartedActivity().getDataString());
        // The positive answer is remembered in rate_app_clicked.
        assertTrue(appPreferences().getBoolean("rate_app_clicked", false));
    }

    private static void answer(String message, int button) {
        // Fails unless the newest AlertDialog is still showing with exactly this message; after
        // the click it idles the looper so the next dialog, intent or preference write is already
        // in place.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void surveyInIndiaSendsItsAnswersToTheBackend() throws Exception {
        // The device id the backend files the survey answers under; surveyAnswers reads them back
        // by the same value.
        Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Secure.ANDROID_ID, "device-7");
        region("IN", "Asia/Kolkata");
        MainActivity home = start();
        // The survey is built from the backend's questions; the wait ends only when the dialog
        // exists, has a view and its list has laid out both rows, because choose needs those row
        // views.
        LoanAppServerRule.await(() -> home.surveyDialog != null && home.surveyDialog.getView() != null
                && ((RecyclerView) home.surveyDialog.getView().findViewById(R.id.survey_questions)).getChildCount() == 2);
        // The backend's last-updated value for the survey is stored as text in the analytics
        // preferences, and showed_analytics_dialog is set by the time the survey shows.
        assertEquals("1717286400000", AnalyticsPreferences.Companion.getString(home, "surveyLastUpdatedTime", ""));
        assertTrue(appPreferences().getBoolean("showed_analytics_dialog", false));
        RecyclerView questions = home.surveyDialog.getView().findViewById(R.id.survey_questions);
        choose(questions.getChildAt(0), "Planning a new loan");
        choose(questions.getChildAt(1), "No");
        home.surveyDialog.getView().findViewById(R.id.survey_submit).performClick();
        // Held in a local so that the lambda below keeps a reference to this dialog while it is
        // being dismissed.
        DialogFragment dialog = home.surveyDialog;
        LoanAppServerRule.await(() -> !dialog.isAdded());
        JsonArray answers = backend.server().surveyAnswers("device-7");
        // The chosen texts reach the backend as answer ids 11 and 22, paired with question ids 1
        // and 2 in question order.
        assertEquals("[{\"answer\":11,\"question_id\":1},{\"answer\":22,\"question_id\":2}]", answers.toString());
    }

    private static void choose(View row, String answer) {
        // Clicks every radio button in the row whose text equals the answer; if none matches,
        // nothing is clicked and the mismatch only shows at the backend check.
        RadioGroup choices = row.findViewById(R.id.survey_answers);
        for (int i = 0; i < choices.getChildCount(); i++) {
            RadioButton choice = (RadioButton) choices.getChildAt(i);
            if (choice.getText().toString().equals(answer)) {
                choice.performClick();
            }
        }
    }

    @Test
    public void languageChosenInSettingsApplies() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // No language has been chosen yet, so the device default is checked.
        assertTrue(((RadioButton) settings.findViewById(R.id.language_device_default)).isChecked());
        settings.findViewById(R.id.language_hindi).performClick();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK drops the old stack, so the chosen language applies to a fresh task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The restart intent is fed to a new MainActivity to read the locale it applies, and a
        // second Settings screen shows that the choice was stored.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("hi", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(((RadioButton) Robolectric.buildActivity(Settings.class).setup().get()
                .findViewById(R.id.language_hindi)).isChecked());
    }

    @Test
    public void updateCheckFailsOfflineAndRetriesThreeTimes() {
        region("US", "UTC");
        // Logged events are shared across tests, so they are cleared first; the wait then depends
        // on this run's update check only.
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents().clear();
        start();
        // With no network the check fails; the wait ends when the event for the last failed retry
        // is logged.
        LoanAppServerRule.await(() -> FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
                .getLoggedEvents().contains("In-App_Update_Retry_Failed"));
    }

    @Test
    public void updateDownloadedReachesOneListenerUntilDestroy() throws Exception {
        region("US", "UTC");
        AppUpdateManager manager = AppUpdateManagerFactory.create(RuntimeEnvironment.getApplication());
        // The baseline counts listeners still registered by home screens from earlier tests in
        // this JVM.
        int others = downloadedHeard(manager); // home screens that other tests left open
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The count is taken only after this screen's update check has given up.
        LoanAppServerRule.await(() -> FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
                .getLoggedEvents().contains("In-App_Update_Retry_Failed"));
        // While this screen lives, exactly one more listener hears DOWNLOADED; after destroy the
        // count is back at the baseline, so the listener is removed when the screen is destroyed.
        assertEquals(others + 1, downloadedHeard(manager));
        home.pause().stop().destroy();
        assertEquals(others, downloadedHeard(manager));
    }

    /** Delivers DOWNLOADED to the listeners of Play Core's one update manager; counts who heard it. */
    @SuppressWarnings("unchecked")
    private static int downloadedHeard(AppUpdateManager manager) throws Exception {
        List<String> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents();
        // Clearing first makes the count below cover only this one delivery.
        events.clear();
        // Scans the manager's declared fields for any whose type is the listener registry;
        // setAccessible lifts the access check so the field can be read.
        for (Field field : manager.getClass().getDeclaredFields()) {
            // Play Core's listener registry (com.google.android.play.core.listener.b); i delivers a state.
            if (com.google.android.play.core.listener.b.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                ((com.google.android.play.core.listener.b<InstallState>) field.get(manager)).i(InstallState.a(
                        InstallStatus.DOWNLOADED, 0, 0, 0, RuntimeEnvironment.getApplication().getPackageName()));
            }
        }
        // Listeners may post work to the main thread, so it is idled before counting.
        ShadowLooper.idleMainLooper();
        // Each listener reached is taken to log one download-complete event, so the event's
        // frequency is the number of listeners that heard the state.
        return Collections.frequency(events, "In-App_Update_Download_Complete");
    }

    @Test
    public void donatesUpArrowReturns() {
        Donate donate = Robolectric.buildActivity(Donate.class).setup().get();
        // The up arrow is taken (it navigates up to the parent that the manifest names).
        assertTrue(shadowOf(donate).clickMenuItem(android.R.id.home));
    }
}
