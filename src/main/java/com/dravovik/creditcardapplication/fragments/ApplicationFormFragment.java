/*
 * Shared base of the product application forms. onCreate opens the draft database and onDestroy
 * closes it. onViewCreated builds one label and input per model field, then fills them first from
 * the draft and then from the arguments, and onPause stores the form as the draft until a
 * submission succeeds. Every input carries its field name as tag, which input, value and formJson
 * use to find it. Subclasses choose the model, product type and amount field, and may override
 * submitUrl, responseClass, required and replyText.
 */
package com.dravovik.creditcardapplication.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;

import com.dravovik.analytics.retrofit_helper.ApiUrls;
import com.dravovik.creditcardapplication.model.SubmitApplicationResponseModel;
import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.database.AppDatabaseHelper;
import com.dravovik.loanemicalc.database.CompanyCache;
import com.dravovik.loanemicalc.retrofit_helper.ApiClient;
import com.dravovik.loanemicalc.retrofit_helper.ApplyLoanAPIListener;
import com.dravovik.loanemicalc.services.CompanyDesignationWorker;
import com.dravovik.loanemicalc.utils.ActivityHelper;
import com.dravovik.loanemicalc.utils.CustomStepView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.AlertHelper;

/**
 * The application form of one product: a field for each field of the product's DraftModel (each
 * input tagged with the field's name), the draft kept in AppDatabaseHelper while the form is left
 * unsent, the fields the application needs checked, company and designation suggested by
 * CompanyDesignationWorker, and the application sent to the backend with its reply shown.
 * Arguments (field name to text) fill fields over the draft.
 */
public abstract class ApplicationFormFragment extends Fragment {

    /**
     * Ten digits starting with 6 to 9: "9876543210" passes, "5876543210" and "987654321" fail.
     */
    private static final Pattern MOBILE = Pattern.compile("[6-9]\\d{9}");
    /**
     * Five letters, four digits, one letter, in either case, so "abcde1234f" passes and submit
     * uppercases it.
     */
    private static final Pattern PAN = Pattern.compile("[A-Za-z]{5}\\d{4}[A-Za-z]");
    /**
     * Words that label writes all in capitals.
     */
    private static final List<String> ACRONYMS = Arrays.asList("pan", "sbi", "cc", "itr", "gst", "emi");
    /** CompanyDesignationWorker's "from": 1 designations, 2 companies; one job id for its work. */
    private static final int DESIGNATIONS = 1, COMPANIES = 2, SUGGESTIONS_JOB = 1001;

    /**
     * The model whose non-static declared fields, other than applicationId, become the inputs.
     */
    private final Class<?> model;
    /**
     * Key of the draft in the database and the product_type sent with the application.
     */
    private final String productType;
    private final String amountField;
    private final ActivityHelper progress = new ActivityHelper();
    private AppDatabaseHelper database;
    private LinearLayout form;
    private View submit;
    private TextView reply;
    /**
     * Set on a successful submission so that onPause no longer saves the draft that was just
     * deleted.
     */
    private boolean submitted;

    /**
     * Results are handled on the main thread because they touch views, and are dropped once the
     * view is gone. The result code selects the input: DESIGNATIONS refreshes designation, any
     * other code refreshes companyName. The names themselves come from CompanyCache.
     */
    final ResultReceiver suggestionsReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int from, Bundle result) {
            if (getView() != null) {
                showSuggestions(from == DESIGNATIONS ? "designation" : "companyName");
            }
        }
    };

    /** amountField: the field sent as the application's amount, or null where the model has none. */
    protected ApplicationFormFragment(Class<?> model, String productType, String amountField) {
        this.model = model;
        this.productType = productType;
        this.amountField = amountField;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened with the fragment, not the view, so it serves every view it creates until
        // onDestroy.
        database = new AppDatabaseHelper(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_application_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        form = view.findViewById(R.id.form_fields);
        submit = view.findViewById(R.id.submit_application);
        reply = view.findViewById(R.id.application_reply);
        // One label and input per field, in the order getDeclaredFields returns them.
        for (Field field : model.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.getName().equals("applicationId")) {
                addField(field);
            }
        }
        // The draft is the flat name-to-text JSON object that formJson produced in onPause.
        String draft = database.getDraft(productType);
        if (draft != null) {
            for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(draft).getAsJsonObject().entrySet()) {
                input(entry.getKey()).setText(entry.getValue().getAsString());
            }
        }
        // The arguments are applied after the draft, so a value passed in, such as
        // EligibilityFragment's pinCode, replaces a drafted one.
        if (getArguments() != null) {
            for (String name : getArguments().keySet()) {
                input(name).setText(getArguments().getString(name));
            }
        }
        submit.setOnClickListener(v -> submit());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause while unsent replaces the stored draft with the current values, including
        // fields left empty.
        if (!submitted) {
            database.saveDraft(productType, formJson().toString());
        }
    }

    @Override
    public void onDestroy() {
        // The database is closed before super.onDestroy.
        database.close();
        super.onDestroy();
    }

    /**
     * Endpoint for the application; subclasses override this and the next three methods together.
     */
    protected String submitUrl() {
        return ApiUrls.SUBMIT_APPLICATION;
    }

    protected Class<?> responseClass() {
        return SubmitApplicationResponseModel.class;
    }

    /** The fields an application needs: the name, mobile, e-mail, PAN and the amount. */
    protected List<String> required() {
        // fullName is required where the model has it, otherwise firstName; submit checks these in
        // this order and stops at the first bad field.
        List<String> names = new ArrayList<>(Arrays.asList(input("fullName") != null ? "fullName" : "firstName", "mobile", "email", "panCard"));
        if (amountField != null) {
            names.add(amountField);
        }
        return names;
    }

    /** What the backend's reply (of responseClass) tells the user. */
    protected String replyText(Object response, boolean accepted) {
        // The reply is read as SubmitApplicationResponseModel with a map in its data; a subclass
        // that changes responseClass overrides this method as well.
        SubmitApplicationResponseModel model = (SubmitApplicationResponseModel) response;
        return accepted ? getString(R.string.application_submitted, model.getMessage(), ((Map<?, ?>) model.getData()).get("application_id"))
                : String.valueOf(model.getMessage());
    }

    /**
     * Label and input are appended in pairs, so the form's children alternate TextView and
     * EditText, and formJson keeps only the EditText ones.
     */
    private void addField(Field field) {
        String name = field.getName();
        TextView label = new TextView(requireContext());
        label.setText(label(name));
        form.addView(label);
        // companyName and designation get suggesting inputs; AutoCompleteTextView extends
        // EditText, so formJson and input still see them.
        EditText input = name.equals("companyName") || name.equals("designation") ? suggesting(name.equals("designation") ? DESIGNATIONS : COMPANIES)
                : new EditText(requireContext());
        String lower = name.toLowerCase(Locale.ROOT);
        input.setTag(name);
        // The first match wins: mobile is a phone field, names containing email get e-mail text,
        // and int or long fields, the amount field, and names ending in amount, income or pincode,
        // or equal to salary, get numbers. For example "pinCode" lowers to "pincode" and
        // "annualIncome" ends with "income", so both take numbers.
        input.setInputType(name.equals("mobile") ? InputType.TYPE_CLASS_PHONE
                : lower.contains("email") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                : field.getType() == int.class || field.getType() == long.class || name.equals(amountField) || lower.endsWith("amount")
                || lower.endsWith("income") || lower.endsWith("pincode") || lower.equals("salary") ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_TEXT);
        form.addView(input);
    }

    /** A field that asks the worker for the names containing what is typed, once two letters are. */
    private AutoCompleteTextView suggesting(int from) {
        AutoCompleteTextView input = new AutoCompleteTextView(requireContext());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The isResumed check keeps the text set from the draft or arguments in
                // onViewCreated from starting lookups; only typing by a resumed form does.
                if (isResumed() && s.length() >= 2) {
                    // The ResultReceiver is Parcelable, so it travels in the intent and the worker
                    // can answer to suggestionsReceiver.
                    Intent work = new Intent().putExtra("from", from).putExtra("search_key", s.toString()).putExtra("receiver", suggestionsReceiver);
                    // Every request uses the same job id, so JobIntentService queues them all for
                    // the same work.
                    JobIntentService.enqueueWork(requireContext(), CompanyDesignationWorker.class, SUGGESTIONS_JOB, work);
                }
            }
        });
        return input;
    }

    private void showSuggestions(String name) {
        // The cache is opened and closed for each refresh.
        CompanyCache cache = new CompanyCache(requireContext());
        AutoCompleteTextView input = (AutoCompleteTextView) input(name);
        input.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line, cache.getNames()));
        cache.close();
        // The list drops down only if the field still has focus; otherwise the new adapter just
        // waits for the next typing.
        if (input.hasFocus()) {
            input.showDropDown();
        }
    }

    private void submit() {
        // Checks required() in order; the first failing field gets the error and focus, and
        // nothing is sent.
        for (String name : required()) {
            String text = value(name);
            // Empty text gets form_enter; otherwise only mobile, email and panCard are matched
            // against a pattern, each name paired with its own test, since && binds tighter than
            // ||. A mobile of "12345" gets form_invalid, and any other field passes once it has
            // text.
            String error = text.isEmpty() ? getString(R.string.form_enter, label(name))
                    : name.equals("mobile") && !MOBILE.matcher(text).matches() || name.equals("email") && !Patterns.EMAIL_ADDRESS.matcher(text).matches()
                    || name.equals("panCard") && !PAN.matcher(text).matches() ? getString(R.string.form_invalid, label(name)) : null;
            if (error != null) {
                input(name).setError(error);
                input(name).requestFocus();
                return;
            }
        }
        // formJson gives every field under its camelCase name; the snake_case properties below are
        // added beside them.
        JsonObject application = formJson();
        // The name fields are joined and split once on whitespace: fullName "A B C" gives
        // first_name "A" and last_name "B C", and firstName "A" alone gives last_name "".
        String[] names = (value("fullName") + " " + value("firstName") + " " + value("middleName") + " " + value("lastName")).trim().split("\\s+", 2);
        application.addProperty("product_type", productType);
        application.addProperty("first_name", names[0]);
        application.addProperty("last_name", names.length > 1 ? names[1] : "");
        application.addProperty("pan_card", value("panCard").toUpperCase(Locale.ROOT));
        if (amountField != null) {
            application.addProperty("amount", value(amountField));
        }
        // The progress dialog is dismissed in each of the three callbacks.
        progress.showProgressDialog(requireActivity());
        new ApiClient(requireContext()).apiRequest(submitUrl(), application, responseClass(), new ApplyLoanAPIListener() {
            @Override
            public void onSuccess(int code, Object response) {
                progress.getProgressDialog().dismiss();
                // The draft is deleted and submitted set, so later pauses keep no copy of a sent
                // application.
                submitted = true;
                database.deleteDraft(productType);
                form.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                reply.setText(replyText(response, true));
                CustomStepView steps = requireActivity().findViewById(R.id.step_view);
                // Moves the step view to its last step; with three children that is step 2.
                steps.setCurrentStep(steps.getChildCount() - 1);
            }

            @Override
            public void onFailure(int code, Object response) {
                progress.getProgressDialog().dismiss();
                // The failure response goes to replyText as not accepted, read as the same
                // responseClass.
                reply.setText(replyText(response, false));
            }

            @Override
            public void onNetworkFailure(int code) {
                progress.getProgressDialog().dismiss();
                AlertHelper.showMessage(requireActivity(), getString(R.string.network_not_available), "");
            }
        }, 1, false, false);
    }

    private JsonObject formJson() {
        JsonObject json = new JsonObject();
        // Walks the form's direct children and keeps only the inputs, each under its tag with
        // trimmed text.
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText) {
                EditText input = (EditText) form.getChildAt(i);
                json.addProperty((String) input.getTag(), input.getText().toString().trim());
            }
        }
        return json;
    }

    private EditText input(String name) {
        // Returns null for a name the model has no field for; value turns that into "".
        return form.findViewWithTag(name);
    }

    private String value(String name) {
        return input(name) == null ? "" : input(name).getText().toString().trim();
    }

    /** The field's name in words: panCard is "PAN card". */
    static String label(String name) {
        StringBuilder label = new StringBuilder();
        for (String word : name.split("(?=[A-Z])")) {
            String lower = word.toLowerCase(Locale.ROOT);
            label.append(label.length() == 0 ? "" : " ").append(ACRONYMS.contains(lower) ? lower.toUpperCase(Locale.ROOT)
                    : label.length() == 0 ? Character.toUpperCase(lower.charAt(0)) + lower.substring(1) : lower);
        }
        return label.toString();
    }
}
