// Replacement for the app's backend (https://api.loanapp.example/api/v1/), which cannot be had
// here: a small HTTP server on loopback that answers the calls the app makes, from what it is sent
// and from the data files in stubs/backend/data. Users, applications and survey answers are kept in
// memory while it runs. Start: mvn -q compile exec:exec@server [-Dserver.port=8080]; tests call
// LoanAppServer.start(0) and point the app at getBaseUrl().
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class LoanAppServer {

    private static final String ROOT = "/api/v1/";
    private static final int MAX_SUGGESTIONS = 10;

    private final HttpServer server;
    private final Path dataDir;
    private final Map<String, JsonObject> usersByEmail = new HashMap<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final Map<String, List<JsonObject>> applicationsByToken = new HashMap<>();
    private final Map<String, JsonArray> surveyAnswersByDevice = new HashMap<>();
    private int lastUserId;
    private int lastApplicationNumber;

    private LoanAppServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    /** Starts the server on port (0: a free port) with the data files of stubs/backend/data. */
    public static LoanAppServer start(int port) throws IOException {
        return new LoanAppServer(port, Paths.get("stubs", "backend", "data"));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The URL to give the app's api.base.url setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + ROOT;
    }

    /** The answers the device last sent (POST survey/), or null. */
    public synchronized JsonArray surveyAnswers(String deviceId) {
        return surveyAnswersByDevice.get(deviceId);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LoanAppServer server = start(args.length > 0 && !args[0].isEmpty() ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement serving " + server.getBaseUrl()
                + " (start the app with -Dapi.base.url=" + server.getBaseUrl() + ")");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(ROOT.length());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String route = exchange.getRequestMethod() + " " + path;
            String lastUpdated = exchange.getRequestHeaders().getFirst("Last-Updated-Time");
            String token = token(exchange.getRequestHeaders().getFirst("Authorization"));
            if (route.startsWith("GET ads/images/")) {
                sendImage(exchange, path.substring("ads/images/".length()));
                return;
            }
            switch (route) {
                case "POST login/": send(exchange, login(body(exchange))); break;
                case "GET user/details/": send(exchange, userDetails(token)); break;
                case "GET config": send(exchange, config()); break;
                case "GET survey/": send(exchange, survey(lastUpdated)); break;
                case "POST survey/": send(exchange, submitSurvey(body(exchange))); break;
                case "GET ads": send(exchange, ads(lastUpdated, exchange.getRequestHeaders().getFirst("Host"))); break;
                case "GET applications/list/": send(exchange, applications(token)); break;
                case "POST applications/submit/": send(exchange, submitApplication(token, body(exchange))); break;
                case "POST applications/instant/submit/": send(exchange, submitInstantLoan(token, body(exchange))); break;
                case "GET pincode/eligibility/": send(exchange, pincodeEligibility(query.get("pincode"))); break;
                case "POST companies/list/": send(exchange, suggestions("companies.txt", body(exchange))); break;
                case "POST designation_autofill_list": send(exchange, suggestions("designations.txt", body(exchange))); break;
                case "GET news": send(exchange, news(query.get("q"))); break;
                default: send(exchange, new Reply(404, result(JsonNull.INSTANCE, false, "No such call: " + route)));
            }
        } catch (RuntimeException e) {
            send(exchange, new Reply(400, result(JsonNull.INSTANCE, false, "Bad request: " + e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    // ---- the calls ----

    /** Finds the user by e-mail, or creates one from the sign-in details; replies with the token. */
    private Reply login(JsonObject request) {
        String email = text(request, "email").trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty() || !email.contains("@")) {
            return new Reply(400, result(JsonNull.INSTANCE, false, "A valid email is required"));
        }
        JsonObject user = usersByEmail.get(email);
        boolean created = user == null;
        if (created) {
            user = new JsonObject();
            user.addProperty("id", ++lastUserId);
            user.addProperty("uid", UUID.randomUUID().toString());
            user.addProperty("email", email);
            user.addProperty("username", email.substring(0, email.indexOf('@')));
            user.addProperty("first_name", text(request, "first_name"));
            user.addProperty("last_name", text(request, "last_name"));
            user.addProperty("login_type", text(request, "login_type"));
            String phone = text(request, "phone_number");
            user.add("phone_number", phone.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(phone));
            String picture = text(request, "cover_pic");
            user.add("profile_pic", picture.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(picture));
            user.addProperty("is_active", true);
            user.addProperty("is_mobile_verified", false);
            user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            usersByEmail.put(email, user);
            usersByToken.put(user.get("token").getAsString(), user);
        }
        JsonObject data = user.deepCopy();
        // flag: 1 when this login created the account, 0 when it found an existing one.
        data.addProperty("flag", created ? 1 : 0);
        return ok(result(data, true, created ? "Account created" : "Logged in"));
    }

    /** The signed-in user's details (no token); 400 for an unknown token. */
    private Reply userDetails(String token) {
        JsonObject user = usersByToken.get(token);
        if (user == null) {
            return new Reply(400, result(JsonNull.INSTANCE, false, "Sign in to see your details"));
        }
        JsonObject data = user.deepCopy();
        data.remove("token");
        data.remove("is_active");
        data.add("gender", JsonNull.INSTANCE);
        data.add("location", JsonNull.INSTANCE);
        return ok(result(data, true, ""));
    }

    /** The features with the last-updated times of their data files: ads first, then the survey. */
    private Reply config() {
        JsonArray features = new JsonArray();
        features.add(feature(1, "ads", readJson("ads.json")));
        features.add(feature(2, "survey", readJson("survey.json")));
        return ok(result(features, true, ""));
    }

    private Reply survey(String lastUpdated) {
        JsonObject survey = readJson("survey.json");
        if (isCurrent(lastUpdated, survey)) {
            return new Reply(204, null);
        }
        return ok(result(survey.get("questions"), true, ""));
    }

    /** Stores a device's answers (each one of its question's answer ids), replacing earlier ones. */
    private Reply submitSurvey(JsonObject request) {
        String deviceId = text(request, "device_id");
        JsonArray answers = request.has("answers") ? request.getAsJsonArray("answers") : new JsonArray();
        if (deviceId.isEmpty() || answers.size() == 0) {
            return new Reply(400, result("", false, "device_id and answers are required"));
        }
        JsonArray questions = readJson("survey.json").getAsJsonArray("questions");
        for (JsonElement element : answers) {
            JsonObject answer = element.getAsJsonObject();
            if (!isAnswerOf(questions, answer.get("question_id").getAsInt(), answer.get("answer").getAsInt())) {
                return new Reply(400, result("", false, "No such answer: " + answer));
            }
        }
        surveyAnswersByDevice.put(deviceId, answers);
        return ok(result(String.valueOf(answers.size()), true, "Thank you for your answers"));
    }

    /** The ads with their images' URLs on this server; 204 when the caller's copy is current. */
    private Reply ads(String lastUpdated, String host) {
        JsonObject file = readJson("ads.json");
        if (isCurrent(lastUpdated, file)) {
            return new Reply(204, null);
        }
        JsonArray ads = new JsonArray();
        for (JsonElement element : file.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject().deepCopy();
            ad.addProperty("image", "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + ROOT
                    + "ads/images/" + ad.get("image").getAsString());
            ads.add(ad);
        }
        return ok(result(ads, true, ""));
    }

    private void sendImage(HttpExchange exchange, String name) throws IOException {
        Path image = dataDir.resolve("ads").resolve(name);
        if (name.contains("/") || name.contains("..") || !Files.isRegularFile(image)) {
            send(exchange, new Reply(404, result(JsonNull.INSTANCE, false, "No such image")));
            return;
        }
        byte[] bytes = Files.readAllBytes(image);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The signed-in user's applications, newest first. */
    private Reply applications(String token) {
        if (!usersByToken.containsKey(token)) {
            return new Reply(400, result(new JsonArray(), false, "Sign in to see your applications"));
        }
        JsonArray list = new JsonArray();
        List<JsonObject> applications = applicationsByToken.getOrDefault(token, new ArrayList<>());
        for (int i = applications.size() - 1; i >= 0; i--) {
            list.add(applications.get(i));
        }
        return ok(result(list, true, ""));
    }

    /** Checks and stores an application of the signed-in user; replies with its id. */
    private Reply submitApplication(String token, JsonObject request) {
        String refusal = refusal(token, request);
        if (refusal != null) {
            return new Reply(400, result(JsonNull.INSTANCE, false, refusal));
        }
        JsonObject application = store(token, request, "Submitted");
        JsonObject data = new JsonObject();
        data.addProperty("application_id", application.get("application_id").getAsString());
        return ok(result(data, true, "Application submitted"));
    }

    /**
     * The instant loan's offer, by the rules of instant_loan.json: a monthly salary below
     * min_salary is refused; otherwise the limit is the amount asked, at most salary_multiple
     * salaries, at the rate of the highest salary band reached.
     */
    private Reply submitInstantLoan(String token, JsonObject request) {
        String refusal = refusal(token, request);
        if (refusal == null && number(request, "salary") <= 0) {
            refusal = "Enter your monthly salary";
        }
        if (refusal == null && number(request, "amount") <= 0) {
            refusal = "Enter the loan amount";
        }
        if (refusal != null) {
            return new Reply(400, result(JsonNull.INSTANCE, false, refusal));
        }
        JsonObject rules = readJson("instant_loan.json");
        double salary = number(request, "salary");
        boolean eligible = salary >= rules.get("min_salary").getAsDouble();
        double rate = 0;
        for (JsonElement band : rules.getAsJsonArray("rate_bands")) {
            if (salary >= band.getAsJsonObject().get("min_salary").getAsDouble()) {
                rate = band.getAsJsonObject().get("rate_of_interest").getAsDouble();
            }
        }
        int limit = eligible ? (int) Math.min(number(request, "amount"), salary * rules.get("salary_multiple").getAsInt()) : 0;
        JsonObject application = store(token, request, eligible ? "Approved" : "Rejected");
        JsonObject offer = new JsonObject();
        offer.addProperty("eligible", eligible);
        offer.addProperty("status", eligible ? "Approved" : "Rejected");
        offer.addProperty("status_code", eligible ? 1 : 0);
        offer.addProperty("credit_limit", limit);
        offer.addProperty("rate_of_interest", eligible ? rate : 0);
        offer.addProperty("max_tenure", eligible ? rules.get("max_tenure").getAsInt() : 0);
        offer.addProperty("message", eligible ? "You are eligible for an instant loan"
                : "A monthly salary of at least " + rules.get("min_salary").getAsInt() + " is needed");
        offer.addProperty("app_url", rules.get("app_url").getAsString() + application.get("application_id").getAsString());
        return ok(result(offer, true, "Application " + application.get("application_id").getAsString()));
    }

    private Reply pincodeEligibility(String pincode) {
        if (pincode == null || !pincode.matches("\\d{6}")) {
            return new Reply(400, result(JsonNull.INSTANCE, false, "Enter a 6-digit pincode"));
        }
        for (String line : readLines("pincodes.csv")) {
            String[] fields = line.split(",");
            if (fields[0].equals(pincode)) {
                JsonObject data = new JsonObject();
                data.addProperty("pincode", Integer.parseInt(pincode));
                data.addProperty("city", fields[1]);
                data.addProperty("district", fields[2]);
                data.addProperty("state", fields[3]);
                return ok(result(data, true, "We serve this pincode"));
            }
        }
        return ok(result(JsonNull.INSTANCE, false, "We do not serve this pincode yet"));
    }

    /** The names of the file that contain the search text, any case, at most MAX_SUGGESTIONS. */
    private Reply suggestions(String file, JsonObject request) {
        String search = text(request, "search").trim().toLowerCase(Locale.ROOT);
        if (search.isEmpty()) {
            return new Reply(400, result(new JsonArray(), false, "Enter a search text"));
        }
        JsonArray names = new JsonArray();
        for (String name : readLines(file)) {
            if (names.size() < MAX_SUGGESTIONS && name.toLowerCase(Locale.ROOT).contains(search)) {
                names.add(name);
            }
        }
        return ok(result(names, true, ""));
    }

    /** The articles of the category q (any case), from news.json. */
    private Reply news(String category) {
        if (category == null || category.isEmpty()) {
            return new Reply(400, result(new JsonArray(), false, "q (the category) is required"));
        }
        JsonArray articles = new JsonArray();
        for (JsonElement article : readJson("news.json").getAsJsonArray("articles")) {
            if (article.getAsJsonObject().get("category").getAsString().equalsIgnoreCase(category)) {
                articles.add(article);
            }
        }
        return ok(result(articles, true, ""));
    }

    // ---- rules and helpers ----

    /** Why an application cannot be taken, or null: the user signs in; name, mobile and PAN are well-formed. */
    private String refusal(String token, JsonObject request) {
        if (!usersByToken.containsKey(token)) {
            return "Sign in to apply";
        }
        if (text(request, "product_type").isEmpty()) {
            return "product_type is required";
        }
        if (text(request, "first_name").trim().isEmpty()) {
            return "Enter your first name";
        }
        if (!text(request, "mobile").matches("[6-9]\\d{9}")) {
            return "Enter a valid 10-digit mobile number";
        }
        if (!text(request, "pan_card").toUpperCase(Locale.ROOT).matches("[A-Z]{5}\\d{4}[A-Z]")) {
            return "Enter a valid PAN";
        }
        return null;
    }

    private JsonObject store(String token, JsonObject request, String status) {
        String now = Instant.now().toString();
        JsonObject application = new JsonObject();
        application.addProperty("application_id", String.format(Locale.ROOT, "LA%06d", ++lastApplicationNumber));
        application.addProperty("product_type", text(request, "product_type"));
        application.addProperty("name", (text(request, "first_name").trim() + " " + text(request, "last_name").trim()).trim());
        application.addProperty("mobile", text(request, "mobile"));
        application.addProperty("pan_card", text(request, "pan_card").toUpperCase(Locale.ROOT));
        application.addProperty("amount", number(request, "amount"));
        application.addProperty("status", status);
        application.addProperty("date_created", now);
        application.addProperty("date_updated", now);
        applicationsByToken.computeIfAbsent(token, key -> new ArrayList<>()).add(application);
        return application;
    }

    private static JsonObject feature(int id, String name, JsonObject file) {
        long time = file.get("last_updated_time").getAsLong();
        JsonObject feature = new JsonObject();
        feature.addProperty("id", id);
        feature.addProperty("feature", name);
        feature.addProperty("status", "active");
        feature.addProperty("last_updated_time", time);
        feature.addProperty("date_updated", Instant.ofEpochMilli(time).toString());
        return feature;
    }

    /** Whether the caller's copy, of the time it sends, is as new as the file's data. */
    private static boolean isCurrent(String lastUpdated, JsonObject file) {
        try {
            return lastUpdated != null && Long.parseLong(lastUpdated.trim()) >= file.get("last_updated_time").getAsLong();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean isAnswerOf(JsonArray questions, int questionId, int answerId) {
        for (JsonElement question : questions) {
            if (question.getAsJsonObject().get("id").getAsInt() == questionId) {
                for (JsonElement answer : question.getAsJsonObject().getAsJsonArray("answers")) {
                    if (answer.getAsJsonObject().get("id").getAsInt() == answerId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String token(String authorization) {
        return authorization != null && authorization.startsWith("Token ") ? authorization.substring(6).trim() : "";
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double number(JsonObject object, String key) {
        String value = text(object, key).trim();
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static JsonObject result(Object data, boolean success, String message) {
        JsonObject result = new JsonObject();
        if (data instanceof JsonElement) {
            result.add("data", (JsonElement) data);
        } else {
            result.addProperty("data", (String) data);
        }
        result.addProperty("is_success", success);
        result.addProperty("message", message);
        return result;
    }

    private static Reply ok(JsonObject body) {
        return new Reply(200, body);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                try {
                    query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return query;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = new JsonParser().parse(reader);
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    private JsonObject readJson(String file) {
        try (Reader reader = Files.newBufferedReader(dataDir.resolve(file), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read data file " + file, e);
        }
    }

    private List<String> readLines(String file) {
        try {
            List<String> lines = new ArrayList<>();
            for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
            return lines;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read data file " + file, e);
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.code, -1);
            return;
        }
        byte[] bytes = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class Reply {
        final int code;
        final JsonObject body;

        Reply(int code, JsonObject body) {
            this.code = code;
            this.body = body;
        }
    }
}
