package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The replacement server's rules, over plain HTTP. */
public class LoanAppServerTest {

    private LoanAppServer server;
    private int code;

    @Before
    public void start() throws IOException {
        server = LoanAppServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginCreatesTheUserOnceThenFindsIt() throws IOException {
        JsonObject created = call("POST", "login/", null, "{\"email\":\"Ravi@Example.com\",\"first_name\":\"Ravi\"}");
        assertEquals(1, created.getAsJsonObject("data").get("flag").getAsInt());

        JsonObject found = call("POST", "login/", null, "{\"email\":\"ravi@example.com\"}");
        assertEquals(0, found.getAsJsonObject("data").get("flag").getAsInt());
        assertEquals(created.getAsJsonObject("data").get("token"), found.getAsJsonObject("data").get("token"));
        assertEquals("Ravi", found.getAsJsonObject("data").get("first_name").getAsString());

        call("POST", "login/", null, "{\"first_name\":\"Nobody\"}");
        assertEquals(400, code);
    }

    @Test
    public void applicationsAreCheckedAndListedForTheirUserNewestFirst() throws IOException {
        String asha = token("asha@example.com");
        call("POST", "applications/submit/", asha, application("Home Loan", "9876543210", "ABCDE1234F"));
        call("POST", "applications/submit/", asha, application("Car Loan", "9876543210", "abcde1234f"));
        assertEquals(200, code);

        assertEquals("Enter a valid 10-digit mobile number",
                call("POST", "applications/submit/", asha, application("Car Loan", "98765", "ABCDE1234F")).get("message").getAsString());
        assertEquals(400, code);
        assertEquals("Enter a valid PAN",
                call("POST", "applications/submit/", asha, application("Car Loan", "9876543210", "ABCD1234F")).get("message").getAsString());

        JsonArray list = call("GET", "applications/list/", asha, null).getAsJsonArray("data");
        assertEquals(2, list.size());
        assertEquals("Car Loan", list.get(0).getAsJsonObject().get("product_type").getAsString());
        assertEquals("ABCDE1234F", list.get(0).getAsJsonObject().get("pan_card").getAsString());
        assertEquals(0, call("GET", "applications/list/", token("ravi@example.com"), null).getAsJsonArray("data").size());
        call("GET", "applications/list/", "unknown-token", null);
        assertEquals(400, code);
    }

    @Test
    public void instantLoanOfferFollowsTheSalaryRules() throws IOException {
        String asha = token("asha@example.com");
        JsonObject refused = call("POST", "applications/instant/submit/", asha, instantLoan(12000, 200000)).getAsJsonObject("data");
        assertFalse(refused.get("eligible").getAsBoolean());
        assertEquals(0, refused.get("credit_limit").getAsInt());

        // At most ten monthly salaries, at the rate of the 50000 band.
        JsonObject offer = call("POST", "applications/instant/submit/", asha, instantLoan(60000, 1000000)).getAsJsonObject("data");
        assertTrue(offer.get("eligible").getAsBoolean());
        assertEquals(600000, offer.get("credit_limit").getAsInt());
        assertEquals(14.5, offer.get("rate_of_interest").getAsDouble(), 0);
        assertEquals("Rejected", call("GET", "applications/list/", asha, null).getAsJsonArray("data").get(1).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void pincodeOutsideTheListIsNotServedAndAMalformedOneRefused() throws IOException {
        JsonObject unknown = call("GET", "pincode/eligibility/?pincode=999999", null, null);
        assertEquals(200, code);
        assertFalse(unknown.get("is_success").getAsBoolean());

        call("GET", "pincode/eligibility/?pincode=5600", null, null);
        assertEquals(400, code);
    }

    @Test
    public void suggestionsMatchThePartTypedInAnyCase() throws IOException {
        JsonArray names = call("POST", "designation_autofill_list", null, "{\"search\":\"ENG\"}").getAsJsonArray("data");
        assertEquals(5, names.size());
        for (JsonElement name : names) {
            assertTrue(name.getAsString().toLowerCase().contains("eng"));
        }
        call("POST", "companies/list/", null, "{\"search\":\" \"}");
        assertEquals(400, code);
    }

    @Test
    public void newsListsTheArticlesOfTheCategoryAsked() throws IOException {
        JsonArray articles = call("GET", "news?q=markets", null, null).getAsJsonArray("data");
        assertEquals(2, articles.size());
        for (JsonElement article : articles) {
            assertEquals("MARKETS", article.getAsJsonObject().get("category").getAsString());
        }
        call("GET", "news", null, null);
        assertEquals(400, code);
    }

    @Test
    public void adsNameImagesThatTheServerServes() throws IOException {
        String image = call("GET", "ads", null, null).getAsJsonArray("data").get(0).getAsJsonObject().get("image").getAsString();
        HttpURLConnection connection = (HttpURLConnection) new URL(image).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("image/png", connection.getContentType());

        call("GET", "ads/images/missing.png", null, null);
        assertEquals(404, code);
    }

    private String token(String email) throws IOException {
        return call("POST", "login/", null, "{\"email\":\"" + email + "\"}").getAsJsonObject("data").get("token").getAsString();
    }

    private static String application(String product, String mobile, String pan) {
        return "{\"product_type\":\"" + product + "\",\"first_name\":\"Asha\",\"mobile\":\"" + mobile
                + "\",\"pan_card\":\"" + pan + "\",\"amount\":300000}";
    }

    private static String instantLoan(int salary, int amount) {
        return "{\"product_type\":\"Instant Loan\",\"first_name\":\"Asha\",\"mobile\":\"9876543210\","
                + "\"pan_card\":\"ABCDE1234F\",\"salary\":" + salary + ",\"amount\":" + amount + "}";
    }

    private JsonObject call(String method, String path, String token, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Token " + token);
        }
        if (json != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        code = connection.getResponseCode();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
