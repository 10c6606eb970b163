/*
 * Tests ApiClient's calls against the backend that LoanAppServerRule provides for each test. Each
 * call hands ApiClient a Reply and a request id, then blocks on await() to read back its kind,
 * body and id. The first test chains login, submit and list, so the later calls succeed only if
 * the token saved in PreferenceUtils after login goes out with them. The other two tests check a
 * refused submit without sign-in, and GET parameters sent in the query.
 */
package com.dravovik.loanemicalc.retrofit_helper;

import android.content.Context;

import backend.LoanAppServerRule;
import backend.LoanAppServerRule.Reply;

import com.dravovik.analytics.retrofit_helper.ApiUrls;
import com.dravovik.creditcardapplication.model.PincodeEligibilityReponseModel;
import com.dravovik.creditcardapplication.model.SubmitApplicationResponseModel;
import com.dravovik.loanemicalc.api_response_model.LoginResponseModel;
import com.dravovik.loanemicalc.utils.PreferenceUtils;
import com.dravovik.submittedapplications.models.SubmittedApplicationsResponseModel;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public LoanAppServerRule backend = new LoanAppServerRule();

    /**
     * Robolectric's application context, shared by the ApiClient instances and PreferenceUtils, so
     * a value saved by one call can be read by a later one in the same test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginStoresTheTokenThatTheUsersRequestsCarry() {
        JsonObject account = new JsonObject();
        account.addProperty("email", "asha@example.com");
        account.addProperty("first_name", "Asha");
        account.addProperty("login_type", "GOOGLE");
        Reply login = new Reply() {
            @Override
            public void onSuccess(int id, Object body) {
                // What MainActivity's sign-in listener does with the reply.
                LoginResponseModel model = (LoginResponseModel) body;
                // The preferences are written before super.onSuccess, so they are in place by the
                // time the superclass handles the reply.
                PreferenceUtils.Companion.putBoolean(context, "loggedIn", model.is_success());
                PreferenceUtils.Companion.putString(context, "access_token", model.getData().getToken());
                super.onSuccess(id, body);
            }
        };
        new ApiClient(context).apiRequest("login/", account, LoginResponseModel.class, login, 1, false, false);
        // The token comes from the reply body itself, so the next assertion compares what the
        // backend sent with what was stored.
        String token = ((LoginResponseModel) login.await().body).getData().getToken();
        assertEquals(token, PreferenceUtils.Companion.getString(context, "access_token", ""));

        Reply submitted = new Reply();
        // No token is passed here, so the success expected below depends on ApiClient taking the
        // stored access_token from preferences.
        new ApiClient(context).apiRequest(ApiUrls.SUBMIT_APPLICATION, application(), SubmitApplicationResponseModel.class, submitted, 2, false, false);
        assertEquals("success", submitted.await().kind);

        Reply list = new Reply();
        // A GET with no parameters; the id 3 given here is the one checked on the reply below.
        new ApiClient(context).makeRequest("applications/list/", SubmittedApplicationsResponseModel.class, new HashMap<>(), list, ApiClient.GET, 3);
        SubmittedApplicationsResponseModel applications = (SubmittedApplicationsResponseModel) list.await().body;
        assertEquals(3, list.id);
        // One entry, because only one application was submitted under this login.
        assertEquals(1, applications.getData().size());
        // "Asha Rao" is application()'s first_name and last_name joined by a space.
        assertEquals("Asha Rao", applications.getData().get(0).getName());
    }

    @Test
    public void withoutSignInTheApplicationIsRefused() {
        Reply submitted = new Reply();
        new ApiClient(context).apiRequest(ApiUrls.SUBMIT_APPLICATION, application(), SubmitApplicationResponseModel.class, submitted, 2, false, false);

        assertEquals("failure", submitted.await().kind);
        // submitted.body is read directly, since await() above has already returned.
        assertEquals("Sign in to apply", ((SubmitApplicationResponseModel) submitted.body).getMessage());
    }

    @Test
    public void getParamsGoInTheQuery() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pincode", "560001");
        Reply reply = new Reply();
        // The pincode travels in the params map, and the GET must carry it in the URL query for
        // the backend to find the city.
        new ApiClient(context).makeRequest(ApiUrls.PINCODE_ELIGIBILITY, PincodeEligibilityReponseModel.class, params, reply, ApiClient.GET, 4);

        PincodeEligibilityReponseModel eligibility = (PincodeEligibilityReponseModel) reply.await().body;
        assertEquals("Bengaluru", eligibility.getData().getCity());
        // getMessage() is turned into a string before the check, so only a non-empty message
        // passes.
        assertFalse(eligibility.getMessage().toString().isEmpty());
    }

    /**
     * A well-formed application: a 10-digit mobile starting with 9 and a PAN shaped as five
     * letters, four digits and a letter.
     */
    private static JsonObject application() {
        JsonObject form = new JsonObject();
        form.addProperty("product_type", "Personal Loan");
        form.addProperty("first_name", "Asha");
        form.addProperty("last_name", "Rao");
        form.addProperty("mobile", "9876543210");
        form.addProperty("pan_card", "ABCDE1234F");
        form.addProperty("amount", 500000);
        return form;
    }
}
