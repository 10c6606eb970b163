/*
 * Drives the loan screens end to end under Robolectric against the backend replacement. It covers
 * the hub's rows, each product form and its back navigation, drafting and restoring a form,
 * validation, submission, the credit card pincode check, instant loan offers, company suggestions
 * and the submitted applications list. Replies arrive on the main looper, so every check that
 * follows a request waits through LoanAppServerRule.await. Helpers find form fields by their view
 * tags inside form_fields and sign in by storing the token that a login request returns.
 */
package com.dravovik.creditcardapplication.fragments;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import backend.LoanAppServerRule;

import com.dravovik.creditcardapplication.ApplyCreditCardActivity;
import com.dravovik.instantloan.ApplyInstantLoanActivity;
import com.dravovik.loanapplication.PersonalLoansActivity;
import com.dravovik.loanemicalc.ApplyLoanActivity;
import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.api_response_model.LoginResponseModel;
import com.dravovik.loanemicalc.retrofit_helper.ApiClient;
import com.dravovik.loanemicalc.services.CompanyDesignationWorker;
import com.dravovik.loanemicalc.utils.CustomStepView;
import com.dravovik.loanemicalc.utils.PreferenceUtils;
import com.dravovik.ruhomeloan.RuHomeLoanActivity;
import com.dravovik.ruhomeloantransfer.RuHomeLoanTransferActivity;
import com.dravovik.ruloanagainstpropertytrans.RULoanAgainstPropertyTransActivity;
import com.dravovik.ruloansagainstproperty.RULoanAgainstProperty;
import com.dravovik.rupersonalloantransfer.RuPersonalLoanTransferActivity;
import com.dravovik.ruprofessionalandbusinessLoan.RuProfessionalAndBusinessLoanActivity;
import com.dravovik.ruprofessionalandbusinessloantransfer.RuProfessionalAndBusinessLoanTransActivity;
import com.dravovik.submittedapplications.SubmittedApplications;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loan applications through their screens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoanApplicationsTest {

    @Rule
    public LoanAppServerRule backend = new LoanAppServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** The hub's rows: the ten products' screens, then the submitted applications. */
    @SuppressWarnings("unchecked")
    private static final Class<? extends AppCompatActivity>[] screens = new Class[]{ApplyCreditCardActivity.class, ApplyInstantLoanActivity.class,
            PersonalLoansActivity.class, RuPersonalLoanTransferActivity.class, RuProfessionalAndBusinessLoanActivity.class,
            RuProfessionalAndBusinessLoanTransActivity.class, RuHomeLoanActivity.class, RuHomeLoanTransferActivity.class,
            RULoanAgainstProperty.class, RULoanAgainstPropertyTransActivity.class, SubmittedApplications.class};

    @Test
    public void theHubOpensEachProductsScreenWhoseBackArrowLeavesIt() {
        // setup() takes the hub through create, start and resume, so its rows exist and can be
        // clicked.
        ApplyLoanActivity hub = Robolectric.buildActivity(ApplyLoanActivity.class).setup().get();
        ViewGroup rows = hub.findViewById(R.id.apply_loan_list);
        // The hub needs exactly one row per class in screens, in the same order, because row i is
        // matched against screens[i].
        assertEquals(screens.length, rows.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i).performClick();
            // The click only records the intent; the test takes that intent and builds the screen
            // from it itself.
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The last row, submitted applications, is checked only for its target, since it has
            // no form to look for.
            if (i < screens.length - 1) {
                Activity screen = Robolectric.buildActivity(screens[i], started).setup().get();
                // The credit card screen (index 0) opens on its pincode check, while the other
                // products show form_fields at once, so each kind uses its own view and toolbar
                // id.
                View form = screen.findViewById(i == 0 ? R.id.eligibility_pincode : R.id.form_fields);
                assertTrue(screens[i].getName(), form != null);
                tapBackArrow(screen.findViewById(i == 0 ? R.id.activity_apply_credit_card_toolbar : R.id.activity_apply_personal_loan_toolbar));
                assertTrue(screens[i].getName(), screen.isFinishing());
            }
        }
    }

    @Test
    public void eachProductKeepsItsOneFormThroughRecreationAndBackLeavesIt() {
        for (int i = 0; i < screens.length - 1; i++) {
            ActivityController<? extends AppCompatActivity> controller = Robolectric.buildActivity(screens[i]).setup();
            if (i == 0) {
                ((EditText) controller.get().findViewById(R.id.eligibility_pincode)).setText("110001");
            }
            // recreate() destroys the activity and builds a new one from its saved state, as a
            // rotation does; the typed pincode must survive this.
            AppCompatActivity screen = controller.recreate().get();
            if (i == 0) {
                assertEquals("110001", ((EditText) screen.findViewById(R.id.eligibility_pincode)).getText().toString());
            }
            // An empty back stack after recreation shows that the form fragment was restored in
            // place rather than added a second time.
            assertEquals(screens[i].getName(), 0, screen.getSupportFragmentManager().getBackStackEntryCount());
            screen.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(screens[i].getName(), screen.isFinishing());
        }
    }

    @Test
    public void aPersonalLoanIsDraftedRestoredSubmittedAndListed() {
        // Submitting needs a stored access token; without one the server replies "Sign in to
        // apply", as the next test shows.
        signIn();
        ActivityController<PersonalLoansActivity> drafting = Robolectric.buildActivity(PersonalLoansActivity.class).setup();
        fill(drafting.get(), "fullName", "Asha Rao", "mobile", "9876543210", "email", "asha@example.com", "panCard", "abcde1234f",
                "requiredAmount", "500000");
        // The next activity is built fresh, without this one's saved state, so the typed values
        // can only return from the stored draft.
        drafting.pause().stop().destroy();

        PersonalLoansActivity form = Robolectric.buildActivity(PersonalLoansActivity.class).setup().get();
        assertEquals("Asha Rao", field(form, "fullName").getText().toString());
        assertEquals("500000", field(form, "requiredAmount").getText().toString());
        form.findViewById(R.id.submit_application).performClick();
        TextView reply = form.findViewById(R.id.application_reply);
        LoanAppServerRule.await(() -> reply.length() > 0);
        assertEquals("Application submitted\nApplication ID: LA000001", reply.getText().toString());
        // A successful submit moves the step indicator from the first step (0) to the second (1).
        assertEquals(1, ((CustomStepView) form.findViewById(R.id.step_view)).getCurrentStep());

        // The draft is gone once sent.
        PersonalLoansActivity again = Robolectric.buildActivity(PersonalLoansActivity.class).setup().get();
        assertEquals("", field(again, "fullName").getText().toString());

        // Clearing the log means the check below sees only what is logged while the list loads.
        ShadowLog.reset();
        SubmittedApplications submitted = Robolectric.buildActivity(SubmittedApplications.class).setup().get();
        RecyclerView list = submitted.findViewById(R.id.applications_recycler_view);
        LoanAppServerRule.await(() -> list.getChildCount() > 0);
        // The applicant's mobile number must not appear in any log line written while the list
        // loads.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("9876543210")));
        assertEquals("Personal Loan", text(list.getChildAt(0), R.id.application_product));
        // The amount is shown with thousands grouping, so 500000 as typed appears as "500,000".
        assertTrue(text(list.getChildAt(0), R.id.application_details).startsWith("LA000001 · Asha Rao\nAmount: 500,000"));
        assertEquals("Submitted", text(list.getChildAt(0), R.id.application_status));
    }

    @Test
    public void malformedFieldsAndAnApplicantNotSignedInAreRefused() {
        PersonalLoansActivity form = Robolectric.buildActivity(PersonalLoansActivity.class).setup().get();
        // Four fields start out invalid: a 5-digit mobile, an email with no top-level domain, a
        // PAN ending in a digit, and an empty amount.
        fill(form, "fullName", "Asha Rao", "mobile", "12345", "email", "asha@example", "panCard", "ABCDE12345", "requiredAmount", "");
        String[][] refusals = {{"mobile", "9876543210", "Enter a valid Mobile"}, {"email", "asha@example.com", "Enter a valid Email"},
                {"panCard", "ABCDE1234F", "Enter a valid PAN card"}, {"requiredAmount", "500000", "Enter Required amount"}};
        // Each submit is expected to flag the next field of the list with its message; correcting
        // that field moves the check on to the next one.
        for (String[] refusal : refusals) {
            form.findViewById(R.id.submit_application).performClick();
            assertEquals(refusal[2], String.valueOf(field(form, refusal[0]).getError()));
            fill(form, refusal[0], refusal[1]);
        }
        form.findViewById(R.id.submit_application).performClick();
        TextView reply = form.findViewById(R.id.application_reply);
        LoanAppServerRule.await(() -> reply.length() > 0);
        // With every field valid but no token stored, the server's refusal is shown and the step
        // stays at 0.
        assertEquals("Sign in to apply", reply.getText().toString());
        assertEquals(0, ((CustomStepView) form.findViewById(R.id.step_view)).getCurrentStep());
    }

    @Test
    public void theCreditCardFormOpensOnlyForAServedPincode() {
        ApplyCreditCardActivity card = Robolectric.buildActivity(ApplyCreditCardActivity.class).setup().get();
        TextView message = card.findViewById(R.id.eligibility_message);
        ((EditText) card.findViewById(R.id.eligibility_income)).setText("600000");
        // Five digits fail the local length check, "999999" is well formed but refused as not
        // served, and "560001" is served and opens the form.
        for (String pincode : new String[]{"99999", "999999", "560001"}) {
            // The message is cleared before each check, so the await waits for this check's reply
            // and not the previous one's.
            message.setText("");
            ((EditText) card.findViewById(R.id.eligibility_pincode)).setText(pincode);
            card.findViewById(R.id.eligibility_check).performClick();
            // Waits for either outcome: a message for a refused pincode, or the form_fields view
            // once the form opens.
            LoanAppServerRule.await(() -> message.length() > 0 || card.findViewById(R.id.form_fields) != null);
            if (!pincode.equals("560001")) {
                assertEquals(pincode.length() == 5 ? "Enter a 6-digit pincode" : "We do not serve this pincode yet", message.getText().toString());
                assertEquals(0, ((CustomStepView) card.findViewById(R.id.step_view)).getCurrentStep());
            }
        }
        // The opened form arrives filled: the city from the served pincode and the annual income
        // from the eligibility step.
        assertEquals("Bengaluru", field(card, "city").getText().toString());
        assertEquals("600000", field(card, "annualIncome").getText().toString());
        assertEquals(1, ((CustomStepView) card.findViewById(R.id.step_view)).getCurrentStep());
    }

    @Test
    public void theInstantLoanShowsItsOfferOrWhyThereIsNone() {
        signIn();
        // Each case pairs a monthly salary with the reply expected: 60000 gets a limit, a rate and
        // a tenure, while 10000 is below the 15000 minimum.
        String[][] cases = {{"60000", "You are eligible for an instant loan\nCredit limit: 300000\nRate of interest: 14.50%\nMaximum tenure: 36 months"},
                {"10000", "A monthly salary of at least 15000 is needed"}};
        for (String[] salary : cases) {
            ApplyInstantLoanActivity loan = Robolectric.buildActivity(ApplyInstantLoanActivity.class).setup().get();
            fill(loan, "firstName", "Ravi", "lastName", "Kumar", "mobile", "9123456780", "email", "ravi@example.com",
                    "panCard", "PQRST6789K", "salary", salary[0], "loanRequiredAmount", "300000");
            loan.findViewById(R.id.submit_application).performClick();
            TextView reply = loan.findViewById(R.id.application_reply);
            LoanAppServerRule.await(() -> reply.length() > 0);
            assertEquals(salary[1], reply.getText().toString());
        }
    }

    @Test
    public void companyNamesTypedAreSuggested() throws Exception {
        PersonalLoansActivity form = Robolectric.buildActivity(PersonalLoansActivity.class).setup().get();
        AutoCompleteTextView company = (AutoCompleteTextView) field(form, "companyName");
        // Typing enqueues exactly one job with the system JobScheduler; the test counts it, then
        // runs that work by hand below.
        company.setText("tata");
        assertEquals(1, context.getSystemService(JobScheduler.class).getAllPendingJobs().size());

        // What the system does with the work the form enqueued.
        ApplicationFormFragment fragment = (ApplicationFormFragment) form.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // onHandleWork is not public, so it is called through reflection with a source code of 2,
        // the search text and the fragment's receiver, which the results go back to.
        Method onHandleWork = CompanyDesignationWorker.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(Robolectric.buildService(CompanyDesignationWorker.class).create().get(), new Intent()
                .putExtra("from", 2).putExtra("search_key", "tata").putExtra("receiver", fragment.suggestionsReceiver));
        LoanAppServerRule.await(() -> company.getAdapter() != null);
        // The await relies on the field having no adapter until the suggestions reach the
        // receiver; for "tata" there are three entries, with "Tata Motors" at index 1.
        assertEquals(3, company.getAdapter().getCount());
        assertEquals("Tata Motors", company.getAdapter().getItem(1));
    }

    @Test
    public void submittedApplicationsShowTheEmptyViewOrTheOfflineMessage() {
        signIn();
        SubmittedApplications none = Robolectric.buildActivity(SubmittedApplications.class).setup().get();
        View empty = none.findViewById(R.id.empty_applications_layout);
        // Each test has a fresh server, so the signed-in account has no applications and the empty
        // view is shown.
        LoanAppServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
        tapBackArrow(none.findViewById(R.id.activity_submitted_applications_toolbar));
        assertTrue(none.isFinishing());

        // With no active network, the screen shows the network_not_available alert while it is set
        // up, so no await is needed.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SubmittedApplications.class).setup();
        assertEquals(context.getString(R.string.network_not_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Logs in through ApiClient with only an email, then stores the returned token under
     * "access_token" in PreferenceUtils for the test's later requests.
     */
    private void signIn() {
        JsonObject account = new JsonObject();
        account.addProperty("email", "asha@example.com");
        LoanAppServerRule.Reply login = new LoanAppServerRule.Reply();
        new ApiClient(context).apiRequest("login/", account, LoginResponseModel.class, login, 1, false, false);
        PreferenceUtils.Companion.putString(context, "access_token", ((LoginResponseModel) login.await().body).getData().getToken());
    }

    /**
     * Clicks every ImageButton child of the toolbar, which includes its navigation arrow, in place
     * of a user tapping back.
     */
    private static void tapBackArrow(Toolbar toolbar) {
        for (int c = 0; c < toolbar.getChildCount(); c++) {
            if (toolbar.getChildAt(c) instanceof ImageButton) {
                toolbar.getChildAt(c).performClick();
            }
        }
    }

    /**
     * Takes field names and values in alternating pairs, so ("mobile", "9876543210") sets the
     * mobile field; an odd count throws ArrayIndexOutOfBoundsException on the last name.
     */
    private static void fill(Activity form, String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            field(form, namesAndValues[i]).setText(namesAndValues[i + 1]);
        }
    }

    /**
     * A field is found by its view tag, its name, inside form_fields; an unknown name gives null,
     * and the caller then throws.
     */
    private static EditText field(Activity form, String name) {
        return form.findViewById(R.id.form_fields).findViewWithTag(name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
