package com.dravovik.analytics.retrofit_helper;

import androidx.annotation.Keep;

@Keep
public final class ApiUrls {

    public static final ApiUrls INSTANCE = new ApiUrls();

    /**
     * The backend's URL; the trailing slash lets the relative paths below append directly.
     */
    public static final String BASE_URL = "https://api.loanapp.example/api/v1/";

    /**
     * The setting (a system property) that points the app at another backend, such as the
     * replacement server on this machine: -Dapi.base.url=http://127.0.0.1:8080/api/v1/
     */
    public static final String BASE_URL_PROPERTY = "api.base.url";

    /** The base URL every Retrofit client of the app is built with. */
    public static String baseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, BASE_URL);
    }

    public static final String CONFIG = "config";

    /**
     * survey details call urls
     */
    public static final String SURVEY = "survey/";

    /**
     * Custom ads call urls
     */
    public static final String ADS = "ads";
    public static final String ADS_INFO = "adsInfo";

    /**
     * Loan application calls (POST of the form's JSON, and a GET with ?pincode=)
     */
    public static final String SUBMIT_APPLICATION = "applications/submit/";
    public static final String SUBMIT_INSTANT_LOAN = "applications/instant/submit/";
    public static final String PINCODE_ELIGIBILITY = "pincode/eligibility/";
    /*
         Ads updation urls
     */
    public static final String ADS_LAST_UPDATED_TIME = "lastUpdatedTime";
    public static final String SURVEY_QUESTION_UPDATED_TIME = "surveyLastUpdatedTime";
    /**
     * Shared preference pref name
     */
    public static final String SHARED_PREFERENCE_NAME = "customAds";

    /**
     * Private so INSTANCE stays the only instance.
     */
    private ApiUrls() {
    }

}
