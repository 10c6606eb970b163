package com.dravovik.analytics.retrofit_helper;

import androidx.annotation.Keep;

@Keep
public final class ApiUrls {

    public static final ApiUrls INSTANCE = new ApiUrls();

    /**
     * Must match the base URL hard-coded in APIClient; the trailing slash lets the relative paths
     * below append directly.
     */
    public static final String BASE_URL = "https://api.loanapp.example/api/v1/";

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
