/*
 * Tests APICall's GET and JSON POST against the backend that LoanAppServerRule starts for each
 * test. Each request records its single callback in a Reply. The test waits on the main looper for
 * that callback, then checks which callback came, that the request id came back and what body was
 * parsed.
 */
package com.dravovik.analytics.retrofit_helper;

import android.content.Context;
import android.net.ConnectivityManager;

import backend.LoanAppServerRule;
import backend.LoanAppServerRule.Reply;

import com.dravovik.analytics.api_model.AdsResponseModel;
import com.dravovik.analytics.api_model.ConfigServiceApiModel;
import com.dravovik.analytics.api_model.SurveyResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class APICallTest {

    @Rule
    public LoanAppServerRule backend = new LoanAppServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getParsesTheReplyIntoTheModel() {
        Reply reply = new Reply();
        // Id 2 must come back unchanged in whichever callback answers this request.
        new APICall(context).APIRequest("config", ConfigServiceApiModel.class, reply, 2, "", false);

        ConfigServiceApiModel config = (ConfigServiceApiModel) reply.await().body;
        assertEquals("success", reply.kind);
        assertEquals(2, reply.id);
        assertEquals("ads", config.getData().get(0).getFeature());
        assertEquals(1717286400000L, config.getData().get(1).getLast_updated_time());
    }

    @Test
    public void getOfACurrentCopyGivesAnEmptySuccess() {
        Reply reply = new Reply();
        // Sends a copy time for ads; as the test's name states, a copy the server counts as
        // current yields a success whose body is an empty string instead of a model.
        new APICall(context).APIRequest("ads", AdsResponseModel.class, reply, 1, "1717200000000", false);

        assertEquals("", reply.await().body);
        assertEquals("success", reply.kind);
    }

    @Test
    public void postSendsTheJsonAndA400GoesToOnFailure() {
        Reply accepted = new Reply();
        // Answer 12 to question 1 is accepted, so the reply is parsed into SurveyResponse with
        // is_success true.
        new APICall(context).APIRequestForJson("survey/", surveyAnswer(12), SurveyResponse.class, accepted, 3, false, false);
        assertEquals("success", accepted.await().kind);
        assertTrue(((SurveyResponse) accepted.body).is_success());

        // 21 answers question 2, not question 1: the server refuses it with 400.
        Reply refused = new Reply();
        new APICall(context).APIRequestForJson("survey/", surveyAnswer(21), SurveyResponse.class, refused, 3, false, false);
        // A 400 reply still has its body parsed into the response class and goes to onFailure with
        // the same id.
        assertEquals("failure", refused.await().kind);
        assertEquals(3, refused.id);
        assertFalse(((SurveyResponse) refused.body).is_success());
    }

    @Test
    public void offlineRequestsGoToOnNetworkFailure() {
        // With no active network, both requests report a network failure before returning: the
        // kinds are checked without awaiting the looper.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Reply get = new Reply();
        Reply post = new Reply();

        new APICall(context).APIRequest("config", ConfigServiceApiModel.class, get, 2, "", false);
        new APICall(context).APIRequestForJson("survey/", surveyAnswer(12), SurveyResponse.class, post, 3, false, false);

        assertEquals("network", get.kind);
        assertEquals("network", post.kind);
    }

    @Test
    public void aRequestThatCannotReachTheServerGoesToOnNetworkFailure() {
        // With the server stopped, the connection attempt fails later on another path, so unlike
        // the offline case these checks have to await the reply.
        backend.server().stop();
        Reply get = new Reply();
        Reply post = new Reply();

        new APICall(context).APIRequest("config", ConfigServiceApiModel.class, get, 2, "", false);
        new APICall(context).APIRequestForJson("survey/", surveyAnswer(12), SurveyResponse.class, post, 3, false, false);

        assertEquals("network", get.await().kind);
        assertEquals("network", post.await().kind);
    }

    /**
     * Builds the survey body: a single answer to question_id 1, plus a device_id.
     */
    private static JsonObject surveyAnswer(int answer) {
        JsonObject choice = new JsonObject();
        choice.addProperty("question_id", 1);
        choice.addProperty("answer", answer);
        JsonArray answers = new JsonArray();
        answers.add(choice);
        JsonObject body = new JsonObject();
        body.add("answers", answers);
        body.addProperty("device_id", "device-1");
        return body;
    }
}
