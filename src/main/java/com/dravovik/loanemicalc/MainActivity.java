/*
 * Runs the app's home screen: a navigation drawer, cards that open the calculator screens, a
 * Google sign-in header, a banner ad and a remote-config switch for the Apply Loan card. Sign-in
 * goes from startSignIn through onActivityResult to handleSignInResult, which posts the account to
 * the login endpoint and records loggedIn and access_token in PreferenceUtils; signOut clears
 * both. App updates start in onCreate through checkForAppUpdate, retry through retryAppUpdate
 * under a shared counter, and resume in onResume, with both flows returning on request code 1234.
 * For an India country or time zone, onCreate also asks for a config and, until one request
 * succeeds, for survey questions, whose answers come back through the APIListener callbacks by
 * request id. Back presses may show a chain of rating and feedback dialogs instead of closing the
 * screen.
 */
package com.dravovik.loanemicalc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravovik.analytics.SurveyDialog;
import com.dravovik.analytics.api_model.ConfigServiceApiModel;
import com.dravovik.analytics.api_model.UserQuestionsApiModel;
import com.dravovik.analytics.retrofit_helper.APICall;
import com.dravovik.analytics.retrofit_helper.APIListener;
import com.dravovik.analytics.utils.AnalyticsPreferences;
import com.dravovik.loanemicalc.api_response_model.LoginResponseModel;
import com.dravovik.loanemicalc.news.ui.NewsFeedActivity;
import com.dravovik.loanemicalc.retrofit_helper.ApplyLoanAPIListener;
import com.dravovik.loanemicalc.retrofit_helper.ApiClient;
import com.dravovik.loanemicalc.utility.AdSettings;
import com.dravovik.loanemicalc.utils.PreferenceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Acts as its own navigation, header-click and APIListener callback target; the two analytics
 * requests share onSuccess and are told apart by request id, 1 for survey questions and 2 for the
 * config.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, APIListener {

    /**
     * Set on the first successful survey response and then left in place, so a later response in
     * the same activity instance shows no second dialog.
     */
    public SurveyDialog surveyDialog;
    /**
     * Built in onCreate and chained: helpfulDialog leads to ratingDialog on yes and feedbackDialog
     * on no. onBackPressed shows helpfulDialog, so it relies on onCreate having built them.
     */
    private AlertDialog helpfulDialog, ratingDialog, feedbackDialog;
    public ScrollView mainScrollView;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Read from remote config once in onCreate and again after each successful fetch and activate;
     * together with the locale checks it decides whether the Apply Loan card is shown.
     */
    public Boolean enableAllLoans;
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Both times are loaded from AnalyticsPreferences in fetchConfig and compared in the id-2
     * branch of onSuccess; they stay empty when fetchConfig does not run, which is the case
     * outside the India checks in onCreate.
     */
    private String lastUpdatedTime = "";
    private String surveyLastUpdatedTime = "";
    private FirebaseAnalytics firebaseAnalytics;
    private DrawerLayout drawerLayout;
    public LinearLayout signInLayout, signOutLayout;
    private GoogleSignInClient googleSignInClient;
    public TextView welcomeText;
    /**
     * Written only by updateSignInUi: true exactly when the last account passed in was non-null.
     */
    public boolean signedIn;
    public final String logTag = "MainActivity";
    public AppUpdateManager appUpdateManager;
    /**
     * Holds the currently registered listener so checkForAppUpdate can replace it and onDestroy
     * can unregister it.
     */
    public InstallStateUpdatedListener installStateListener;
    /**
     * Shared by every retry path and never reset. It is decremented before the test, so from 3 the
     * failures take it to 2, 1 and 0, each starting a new check, and the fourth failure takes it
     * to -1 and only logs In-App_Update_Retry_Failed.
     */
    private int updateRetryCount = 3;
    /**
     * Compared with the int request code by unboxing in onActivityResult; startSignIn uses the
     * same value when it launches the sign-in screen.
     */
    public final Integer signInRequestCode = 123;

    /**
     * Wraps the base context in the locale chosen by App.localeManager before the activity reads
     * any resources. When base is null, or the call throws NullPointerException, only a log line
     * is written and no base context is attached.
     */
    @Override
    protected void attachBaseContext(Context base) {
        try {
            if (base != null) {
                super.attachBaseContext(App.localeManager.setLocale(base));
                Log.d(logTag, "MainActivity attachBaseContext");
            } else {
                Log.d(logTag, "MainActivity attachBaseContext null");
            }
        } catch (NullPointerException e) {
            Log.e(logTag, "MainActivity attachBaseContext java.lang.NullPointerException");
        }
    }

    /**
     * Handles two request codes: 1234 for the update flows started in checkForAppUpdate and
     * onResume, and signInRequestCode for the Google sign-in screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                Log.d(logTag, "Update flow success");
            } else {
                Log.e(logTag, "Update flow failed! Result code: " + resultCode);
                // Any result other than RESULT_OK or RESULT_CANCELED counts as a failed flow and
                // spends one retry; a user cancel is logged as an event and not retried.
                if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
                    retryAppUpdate();
                } else if (resultCode == RESULT_CANCELED) {
                    logEvent("In-App_Update_User_Canceled");
                }
            }
        }
        if (requestCode == signInRequestCode) {
            Log.d(logTag, "Google Sign-In Success");
            // The intent is passed on whatever the result code; a cancelled or failed sign-in
            // shows up as an ApiException from the returned task inside handleSignInResult.
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }

    /**
     * Failures retry through retryAppUpdate. A flexible update starts only when the update is
     * available and the flexible type is allowed. Each call unregisters the previous install-state
     * listener before it registers a new one; onDestroy unregisters the last.
     */
    private void checkForAppUpdate() {
        // The info request runs asynchronously; both listeners fire later, after this method has
        // already registered the install-state listener below.
        final com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(logTag, "appUpdateInfoTask onFailure");
                        retryAppUpdate();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        Log.e(logTag, "appUpdateInfoTask onSuccess appUpdateInfo.updateAvailability()=" + appUpdateInfo.updateAvailability());
                        // Any other availability, including no update or an update already in
                        // progress, starts nothing here; onResume picks up an update that is
                        // already in progress.
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                            try {
                                // The flow's result returns to onActivityResult under request code
                                // 1234, where failures retry and cancels are logged.
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, MainActivity.this, 1234);
                                logEvent("In-App_Update_Started");
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        // retryAppUpdate calls this method again, so without this step each retry would leave one
        // more listener registered and a single download would raise several snackbars.
        if (installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
        installStateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // Only the DOWNLOADED status reacts; downloading, installing and failed states
                // pass through without any action.
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    logEvent("In-App_Update_Download_Complete");
                    showUpdateReadySnackbar();
                }
            }
        };

        appUpdateManager.registerListener(installStateListener);
    }

    /**
     * The snackbar stays until its action is tapped or it is dismissed; tapping Restart calls
     * completeUpdate, which asks Play Core to install the downloaded flexible update.
     */
    private void showUpdateReadySnackbar() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Restart", view -> completeUpdate(view));
        snackbar.setActionTextColor(getResources().getColor(android.R.color.white));
        snackbar.show();
    }

    private void completeUpdate(View view) {
        appUpdateManager.completeUpdate();
    }

    /**
     * Spends one unit of updateRetryCount and runs the whole check again, including a fresh info
     * request and listener; see the field for how many retries 3 allows.
     */
    private void retryAppUpdate() {
        updateRetryCount--;
        if (updateRetryCount >= 0) {
            checkForAppUpdate();
        } else {
            logEvent("In-App_Update_Retry_Failed");
        }
    }

    /**
     * Turns a finished sign-in task into a login request. Given and family names that are null
     * become empty strings, while email, id and photo URL pass through String.valueOf, so a null
     * there becomes the text null.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed or cancelled sign-in as ApiException, which the catch at
            // the end of this method handles.
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.d(logTag, "Display Name" + account.getDisplayName() + " E-mail=" + account.getEmail());

            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("email", String.valueOf(account.getEmail()));
            jsonObject.addProperty("social_id", String.valueOf(account.getId()));
            final String firstName = account.getGivenName();
            jsonObject.addProperty("first_name", firstName != null ? firstName : "");
            final String lastName = account.getFamilyName();
            jsonObject.addProperty("last_name", lastName != null ? lastName : "");
            jsonObject.addProperty("phone_number", "");
            jsonObject.addProperty("gender", "");
            jsonObject.addProperty("is_social", "true");
            jsonObject.addProperty("login_type", "GOOGLE");
            jsonObject.addProperty("cover_pic", String.valueOf(account.getPhotoUrl()));
            jsonObject.addProperty("bio_text", "");
            // The ID token is present only because the sign-in options in onCreate call
            // requestIdToken; without that request it would be null and an empty access_token
            // would be sent.
            final String accessToken = account.getIdToken();
            jsonObject.addProperty("access_token", accessToken != null ? accessToken : "");

            // The login call is asynchronous; network failures and failure responses both call
            // signOut, which clears loggedIn and access_token and resets the header.
            new ApiClient(this).apiRequest("login/", jsonObject, LoginResponseModel.class, new ApplyLoanAPIListener() {
                @Override
                public void onNetworkFailure(int requestId) {
                    signOut();
                }

                @Override
                public void onFailure(int requestId, Object response) {
                    signOut();
                }

                @Override
                public void onSuccess(int requestId, Object response) {
                    final LoginResponseModel loginResponseModel = (LoginResponseModel) response;
                    // result ends up holding the server message, or true or false when there is
                    // none, and is only written to the log.
                    String result = "";

                    Log.e(logTag, "LoginResponse-" + loginResponseModel);

                    // Only a successful response stores loggedIn as true and saves the token taken
                    // from the response data.
                    if (loginResponseModel.is_success()) {
                        PreferenceUtils.Companion.putBoolean(MainActivity.this, "loggedIn", true);
                        PreferenceUtils.Companion.putString(MainActivity.this, "access_token", loginResponseModel.getData().getToken());
                        if (loginResponseModel.getMessage() != null) {
                            result = loginResponseModel.getMessage().toString();
                            Log.d(logTag, "LoginResponse Message not null result=" + result);
                        } else {
                            result = String.valueOf(loginResponseModel.is_success());
                            Log.d(logTag, "LoginResponse Message null result=" + result);
                        }
                    } else {
                        Log.e(logTag, "errorstartActivity--" + loginResponseModel.getMessage());
                        // A rejected login sets loggedIn to false but does not call signOut, so
                        // the Google account and the signed-in header stay as they are.
                        PreferenceUtils.Companion.putBoolean(MainActivity.this, "loggedIn", false);
                        if (loginResponseModel.getMessage() != null) {
                            result = loginResponseModel.getMessage();
                            Log.d(logTag, "LoginResponse Failed Message not null result=" + result);
                        } else {
                            result = String.valueOf(loginResponseModel.is_success());
                            Log.d(logTag, "LoginResponse Failed Message null result=" + result);
                        }
                    }
                }
            }, 1, false, false);
            // This runs right after the request is sent, not after the server answers. The header
            // can show signed-in while loggedIn is only written later by the callback; a failed
            // request signs out again.
            updateSignInUi(account);
        } catch (ApiException e) {
            // A cancelled or failed sign-in only clears loggedIn; the header keeps whatever state
            // it showed before.
            PreferenceUtils.Companion.putBoolean(this, "loggedIn", false);
            Log.w(logTag, "signInResult:failed code=" + e.getStatusCode());
        }
    }


    private void onSignOutComplete(Task task) {
        PreferenceUtils.Companion.putBoolean(this, "loggedIn", false);
        PreferenceUtils.Companion.putString(this, "access_token", "");
        updateSignInUi(null);
    }

    /**
     * Decides between closing the screen and asking for a rating. app_opened_count, defaulting to
     * 1, is only read here. Counts 6 to 10 can show the first prompt and counts above 10 the
     * second, each once as tracked by rate_app_1 and rate_app_2, and neither after
     * rate_app_clicked. For example, at count 7 with all flags false, the first back press shows
     * helpfulDialog and sets rate_app_1, and the next back press closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Log.d(logTag, "App Opened Count Monitor");
            SharedPreferences mSharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            int applicationOpenCount = mSharedPreferences.getInt("app_opened_count", 1);
            boolean rate_this_app_1 = mSharedPreferences.getBoolean("rate_app_1", false);
            boolean rate_this_app_2 = mSharedPreferences.getBoolean("rate_app_2", false);
            boolean rate_app_clicked = mSharedPreferences.getBoolean("rate_app_clicked", false);
            Log.d(logTag, "App Opened Count = " + applicationOpenCount);
            boolean show_rate_this_app_1 = false;
            boolean show_rate_this_app_2 = false;
            // The two count ranges do not overlap, so at most one prompt qualifies; at count 12
            // with rate_app_1 still false, only the second prompt can appear.
            if (applicationOpenCount > 5 && applicationOpenCount <= 10 && !rate_this_app_1 && !rate_app_clicked) {
                show_rate_this_app_1 = true;
            }
            if (applicationOpenCount > 10 && !rate_this_app_2 && !rate_app_clicked) {
                show_rate_this_app_2 = true;
            }
            // Showing a prompt consumes the back press, so super.onBackPressed is not called and
            // the screen stays open behind the dialog. commit writes the flag synchronously before
            // the method returns.
            if (show_rate_this_app_1) {
                Log.d(logTag, "App Opened Count Monitor - Do Something Here");
                helpfulDialog.show();
                mSharedPreferences.edit().putBoolean("rate_app_1", true).commit();
            } else if (show_rate_this_app_2) {
                Log.d(logTag, "App Opened Count Monitor - Do Something Here 2");
                helpfulDialog.show();
                mSharedPreferences.edit().putBoolean("rate_app_2", true).commit();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Only the drawer header view is routed here; a tap opens LoginActivity and closes the drawer.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_header) {
            startActivity(new Intent(this, LoginActivity.class));
            final DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Builds the whole screen in one pass. firebaseAnalytics and appUpdateManager are set before
     * checkForAppUpdate because its callbacks log events and call the manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        appUpdateManager = AppUpdateManagerFactory.create(this);

        checkForAppUpdate();

        // Config and survey requests are made only when the default locale's country is IN or the
        // default time zone's English display name is India Standard Time.
        if (Locale.getDefault().getCountry().equals("IN") || (TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time"))) {
            SharedPreferences mSharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            boolean hasDialogShown = mSharedPreferences.getBoolean("showed_analytics_dialog", false);
            fetchConfig();
            // The survey is not requested in landscape or once showed_analytics_dialog is set;
            // that flag is written only in onSuccess, so a failed request is tried again on the
            // next creation.
            if (!hasDialogShown && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                Log.d(logTag, "Analytics Dialog Called");
                requestSurveyQuestions();
            }
        }
        mainScrollView = findViewById(R.id.main_scrollview);

        // MobileAds.initialize is asynchronous and its completion callback does nothing; a
        // RuntimeException from it is only logged and the rest of onCreate continues.
        try {
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } catch (RuntimeException e) {
            Log.d(logTag, "RuntimeException Occurred");
        }

        final Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to drawerLayout; syncState sets the icon to
        // match whether the drawer is currently open.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // requestIdToken makes the account carry the ID token that handleSignInResult sends as
        // access_token, and requestEmail makes getEmail available there.
        final GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // Header views come from index 0 of the navigation view; the sign-in and sign-out layouts
        // and the welcome text all live inside it.
        final View headerView = navigationView.getHeaderView(0);
        final LinearLayout navHeader = headerView.findViewById(R.id.nav_header);
        navHeader.setOnClickListener(this);
        welcomeText = navHeader.findViewById(R.id.textview_nav_header);
        signInLayout = headerView.findViewById(R.id.signin_layout);
        final SignInButton signInButton = signInLayout.findViewById(R.id.signin_button);
        signInButton.setStyle(SignInButton.SIZE_STANDARD, SignInButton.COLOR_AUTO);
        signOutLayout = headerView.findViewById(R.id.signout_layout);
        final Button signOutButton = signOutLayout.findViewById(R.id.signout_button);
        // A previously signed-in account restores the header without a new sign-in; onStart
        // repeats this update every time the screen becomes visible.
        final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        updateSignInUi(account);
        final Menu menu = navigationView.getMenu();
        final MenuItem termsAndCon = menu.findItem(R.id.nav_terms_and_conditions);
        final MenuItem privacyPolicy = menu.findItem(R.id.nav_privacy_policy);
        // Since && binds before ||, this reads as (not IN and not India Standard Time) or (India
        // Standard Time and LK). For example, country LK in that time zone hides the legal items
        // and sign-in controls, while country IN in any time zone shows them.
        if (!Locale.getDefault().getCountry().equals("IN") && !TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time") || (TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time") && (Locale.getDefault().getCountry().equals("LK")))) {
            termsAndCon.setVisible(false);
            privacyPolicy.setVisible(false);
            signInLayout.setVisibility(View.INVISIBLE);
            signOutLayout.setVisibility(View.INVISIBLE);
            signInButton.setVisibility(View.INVISIBLE);
            signOutButton.setVisibility(View.INVISIBLE);
        } else {
            termsAndCon.setVisible(true);
            privacyPolicy.setVisible(true);
            // Both layouts are made visible here, overriding the one-of-two state set by
            // updateSignInUi just above; onStart calls updateSignInUi again after onCreate and
            // restores it.
            signInLayout.setVisibility(View.VISIBLE);
            signOutLayout.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.VISIBLE);
            signOutButton.setVisibility(View.VISIBLE);
        }
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSignIn();
            }
        });
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signOut();
            }
        });

        // The three dialogs are built here and chained by their buttons. The button handlers read
        // ratingDialog and feedbackDialog only when clicked, so it works that those fields are
        // assigned further down.
        final AlertDialog.Builder helpful_builder = new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyleNew);
        helpful_builder
                .setMessage(getString(R.string.did_you_find_the_app_helpful))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        helpfulDialog.dismiss();
                        ratingDialog.show();
                    }
                })
                .setNegativeButton(getString(R.string.not_really), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        helpfulDialog.dismiss();
                        feedbackDialog.show();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        // Returning true swallows the back key, on both press and release, and
                        // setCancelable(false) also blocks outside taps, so only the dialog's
                        // buttons close it. The same handler is repeated for the other two
                        // dialogs.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                })
                .setCancelable(false);
        helpfulDialog = helpful_builder.create();

        final AlertDialog.Builder rating_builder = new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyleNew);
        final String ok_sure = getString(R.string.ok_sure);
        final String no_thanks = getString(R.string.no_thanks);
        rating_builder
                .setMessage(getString(R.string.how_about_a_rating_on_the_app_store))
                .setPositiveButton(ok_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ratingDialog.dismiss();
                        try {
                            // Tapping OK sets rate_app_clicked, which stops onBackPressed from
                            // showing either prompt again.
                            SharedPreferences mSharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                            boolean rate_app_clicked = mSharedPreferences.getBoolean("rate_app_clicked", false);
                            Log.d(logTag, "App Opened Rate App Clicked");
                            if (!rate_app_clicked) {
                                Log.d(logTag, "App Opened Rate App Click Updated");
                                mSharedPreferences.edit().putBoolean("rate_app_clicked", true).commit();
                            }
                            // The store link depends on AdSettings.adNetwork; any value other than
                            // GOOGLE or AMAZON opens nothing. The app-scheme links need a store
                            // app, and when none handles them the catch opens the web page of the
                            // same store instead.
                            if (AdSettings.adNetwork == AdSettings.AdNetwork.GOOGLE) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.app_package_name))));
                            } else if (AdSettings.adNetwork == AdSettings.AdNetwork.AMAZON) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + getString(R.string.app_package_name))));
                            }
                        } catch (android.content.ActivityNotFoundException anfe) {
                            if (AdSettings.adNetwork == AdSettings.AdNetwork.GOOGLE) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getString(R.string.app_package_name))));
                            } else if (AdSettings.adNetwork == AdSettings.AdNetwork.AMAZON) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getString(R.string.app_package_name))));
                            }
                        }
                    }
                })
                .setNegativeButton(no_thanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ratingDialog.dismiss();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                })
                .setCancelable(false);
        ratingDialog = rating_builder.create();
        final AlertDialog.Builder feedback_builder = new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyleNew);
        feedback_builder
                .setMessage(getString(R.string.would_you_mind_giving_us_some_feedback))
                .setPositiveButton(ok_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        feedbackDialog.dismiss();
                        // ACTION_SENDTO with a mailto URI offers only apps that handle that
                        // scheme; the subject joins the app name and the feedback string
                        // resources.
                        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse("mailto:" + "feedback@mail.example"));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.loan_emi_calculator) + " " + getString(R.string.feedback));
                        try {
                            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Log.d(logTag, "No email clients installed.");
                        }
                    }
                })
                .setNegativeButton(no_thanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        feedbackDialog.dismiss();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                })
                .setCancelable(false);
        feedbackDialog = feedback_builder.create();

        // Each card opens one screen with a plain explicit intent and passes no extras.
        final CardView loanEmiCalcCardView = findViewById(R.id.cardview_loanemicalc);
        loanEmiCalcCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.this, LoanPrePaymentCalc.class);
                startActivity(intent);
            }
        });
        final CardView applyLoanCardView = findViewById(R.id.cardview_applyloan);
        applyLoanCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.this, ApplyLoanActivity.class);
                startActivity(intent);
            }
        });
        // The card starts visible, but the check at the end of onCreate sets its state before the
        // screen is first drawn.
        applyLoanCardView.setVisibility(View.VISIBLE);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // The 3600-second minimum interval applies to fetch calls made without an interval; the
        // posted fetch below passes 0, which overrides it for that call.
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // This read happens before any fetch in this run, so it cannot reflect the fetch below.
        enableAllLoans = remoteConfig.getBoolean("enable_all_loans");
        Log.d(logTag, "EnableAllLoans1=" + enableAllLoans);

        // A zero delay still defers the fetch until after onCreate returns. The synchronous
        // visibility check at the end of onCreate therefore always runs first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passing the activity to addOnCompleteListener scopes both callbacks to it; the
                // library drops them when the activity stops, so a late answer does not touch a
                // stopped screen.
                remoteConfig.fetch(0L).addOnCompleteListener(MainActivity.this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfig.activate().addOnCompleteListener(MainActivity.this, new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(Task<Boolean> task) {
                                    if (task.isSuccessful()) {
                                        enableAllLoans = remoteConfig.getBoolean("enable_all_loans");
                                        Log.d(logTag, "EnableAllLoans2=" + enableAllLoans);
                                        // Visible only when the flag is true and either the
                                        // country is IN outside India Standard Time, or the time
                                        // zone is India Standard Time and the country is not LK.
                                        // For example, country LK in that zone hides the card, and
                                        // country US in that zone shows it. The same test ends
                                        // onCreate.
                                        if (enableAllLoans && (Locale.getDefault().getCountry().equals("IN") || (TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time"))) && (!(TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time")) || (TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time")) && (!(Locale.getDefault().getCountry().equals("LK"))))) {
                                            applyLoanCardView.setVisibility(View.VISIBLE);
                                        } else {
                                            applyLoanCardView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // A failed activation keeps the earlier flag and the
                                        // card's current visibility; a failed fetch skips
                                        // activation altogether.
                                        Log.d(logTag, "EnableAllLoans3=" + enableAllLoans);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }, 0);
        final CardView loanAffordabilityCardView = findViewById(R.id.cardview_loanaffordability);
        loanAffordabilityCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.this, LoanAffordabilityCalc.class);
                startActivity(intent);
            }
        });
        final CardView loanCompareCardView = findViewById(R.id.cardview_loancompare);
        loanCompareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.this, LoanCompareTabActivity.class);
                startActivity(intent);
            }
        });
        final CardView loanAmendmentCardView = findViewById(R.id.cardview_loanamendment);
        loanAmendmentCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.this, LoanAmendmentNew.class);
                startActivity(intent);
            }
        });
        final CardView profileManagerCardView = findViewById(R.id.cardview_profilemanager);
        profileManagerCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.this, LoanProfileManagerView.class);
                startActivity(intent);
            }
        });
        // Posting defers loadBannerAd until the container is attached and laid out, so getAdSize
        // can read its real width instead of 0.
        adContainer = findViewById(R.id.adView);
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });
        // This check runs before the posted fetch above completes, so it uses the default or last
        // activated value. The fetch callback then applies the same condition again.
        if (enableAllLoans && (Locale.getDefault().getCountry().equals("IN") || (TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time"))) && (!(TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time")) || (TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time")) && (!(Locale.getDefault().getCountry().equals("LK"))))) {
            applyLoanCardView.setVisibility(View.VISIBLE);
        } else {
            applyLoanCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets signedIn from whether account is null and shows either the sign-in or the sign-out
     * layout, never both. The welcome line appends the display name as is, so a null name reads as
     * the text null.
     */
    public void updateSignInUi(GoogleSignInAccount account) {
        if (account == null) {
            signedIn = false;
        } else {
            signedIn = true;
        }
        if (signedIn) {
            signInLayout.setVisibility(View.GONE);
            signOutLayout.setVisibility(View.VISIBLE);
            welcomeText.setText(getString(R.string.welcome) + " " + account.getDisplayName());
        } else {
            signInLayout.setVisibility(View.VISIBLE);
            signOutLayout.setVisibility(View.GONE);
            welcomeText.setText(getString(R.string.welcome_to_loan_emi_calculator));
        }
    }

    /**
     * Each call creates a new AdView and clears the container first, so at most one banner sits in
     * it; onDestroy destroys only the one held in adView.
     */
    private void loadBannerAd() {
        try {
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ad_unit_id));
            adContainer.removeAllViews();
            adContainer.addView(adView);
            final AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            // The density is read once here and used by both listener callbacks to turn dp into
            // pixels.
            final float density = getResources().getDisplayMetrics().density;
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                // No ad: hide the banner and keep only the top margin.
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    adView.setVisibility(View.GONE);
                    // 60 dp in pixels. For example, 60 dp at density 2.75 gives 165 + 0.5,
                    // truncated to 165 px.
                    int topMarginPx = (int) (60 * density + 0.5f);
                    final CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, topMarginPx, 0, 0);
                    mainScrollView.setLayoutParams(layoutParams);
                }

                // Ad shown: leave room for the banner below the content.
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                    int topMarginPx = (int) (60 * density + 0.5f);
                    // One dp is added to adSize.getHeight() before converting. For example, a value of 50
                    // at density 2.0 gives 51 * 2 + 0.5, truncated to 102 px.
                    int bottomMarginPx = (int) ((adSize.getHeight() + 1) * density + 0.5f);
                    final CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, topMarginPx, 0, bottomMarginPx);
                    mainScrollView.setLayoutParams(layoutParams);
                }
            });
        } catch (IllegalStateException ex) {
            Log.e(logTag, "java.lang.IllegalStateException occurred in loadBanner");
        }
    }

    /**
     * For example, a 1080 px container at density 2.75 gives 392.7, truncated to 392 dp, and the
     * library picks a banner height for that width in the current orientation.
     */
    private AdSize getAdSize() {
        // Ad width in dp: the container width, or the screen width while the container has no width yet.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns true without inflating any menu, so the toolbar offers no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * action_settings is consumed with no action; other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One Intent is reused for the plain screen entries by setting its target class. Every branch,
     * including exit after finish, falls through to closing the drawer and returns true to mark
     * the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        final Intent intent = new Intent();
        switch (item.getItemId()) {
            case R.id.nav_exit:
                finish();
                break;
            case R.id.nav_language:
                intent.setClass(this, Settings.class);
                startActivity(intent);
                break;
            case R.id.nav_privacy_policy:
                intent.setClass(this, PrivacyPolicy.class);
                startActivity(intent);
                break;
            case R.id.nav_terms_and_conditions:
                intent.setClass(this, TermsAndConditions.class);
                startActivity(intent);
                break;
            case R.id.nav_about:
                intent.setClass(this, Info.class);
                startActivity(intent);
                break;
            case R.id.nav_feedback:
                intent.setClass(this, Feedback.class);
                startActivity(intent);
                break;
            case R.id.nav_my_apps:
                // Opens a store search by publisher; without an app that handles market links, the
                // tap only logs.
                final Intent storeSearch = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:\"Example Publisher\""));
                try {
                    startActivity(storeSearch);
                } catch (android.content.ActivityNotFoundException ex) {
                    Log.d(logTag, "No app store installed.");
                }
                break;
            case R.id.nav_news:
                intent.setClass(this, NewsFeedActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_financial_calculators:
                intent.setClass(this, FinanceCalculatorsActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_share:
                // Shares the app name and short link as both subject and text, and the chooser
                // title is that same line.
                final Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_EMAIL, "");
                final String send_via_text = getString(R.string.loan_emi_calculator) + ": " + getString(R.string.app_short_url);
                share.putExtra(Intent.EXTRA_SUBJECT, send_via_text);
                share.putExtra(Intent.EXTRA_TEXT, send_via_text);
                startActivity(Intent.createChooser(share, send_via_text));
                break;
            default:
                break;
        }

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * On each resume, an update already being run by the app is reopened as an immediate flow so
     * it can finish; its result returns under 1234 to onActivityResult. Failures of the info
     * request are not listened for here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                MainActivity.this,
                                1234);
                        logEvent("In-App_Update_OnResume");
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Destroys the banner held in adView and unregisters the latest install-state listener before
     * the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) adView.destroy();
        appUpdateManager.unregisterListener(installStateListener);
        super.onDestroy();
    }

    /**
     * Refreshes the header every time the screen becomes visible, for example after returning from
     * LoginActivity or the sign-in screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateSignInUi(GoogleSignIn.getLastSignedInAccount(this));
    }

    /**
     * The sign-in screen's answer comes back to onActivityResult under signInRequestCode, which
     * hands it to handleSignInResult.
     */
    private void startSignIn() {
        startActivityForResult(googleSignInClient.getSignInIntent(), signInRequestCode);
    }

    /**
     * On completion, successful or not, loggedIn and the token are cleared and the header shows
     * signed-out.
     */
    private void signOut() {
        googleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        onSignOutComplete(task);
                    }
                });
    }

    /**
     * Request id 1 routes the answer to the survey branch of onSuccess; a failure only reaches
     * onFailure or onNetworkFailure, which leave showed_analytics_dialog unset.
     */
    private void requestSurveyQuestions() {
        Log.e("init", "initApiCallForSurveyQuestions");
        new APICall(this).APIRequest("survey/", UserQuestionsApiModel.class, this, 1, "", false);
    }

    /**
     * A network failure does nothing, so neither the survey nor the config state changes.
     */
    @Override
    public void onNetworkFailure(int requestId) {
    }

    @Override
    public void onFailure(int requestId, Object response) {
        Log.d(logTag, "Analytics Dialog Failed");
    }

    /**
     * Request id 1 shows the survey once per activity instance, non-cancelable and retained across
     * configuration changes, then sets showed_analytics_dialog so later launches skip the request.
     * Request id 2 reads the config list, which must hold at least two entries: index 0 carries
     * the ads time and index 1 the survey time.
     */
    @Override
    public void onSuccess(int requestId, Object response) {
        if (requestId == 1) {
            UserQuestionsApiModel userQuestionsApiModel = (UserQuestionsApiModel) response;
            if (surveyDialog == null) {
                surveyDialog = SurveyDialog.Companion.newInstance(userQuestionsApiModel.getData());
                surveyDialog.setCancelable(false);
                surveyDialog.setRetainInstance(true);
                surveyDialog.show(getSupportFragmentManager(), "tag");
            }
            SharedPreferences mSharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            boolean hasDialogShown = mSharedPreferences.getBoolean("showed_analytics_dialog", false);
            if (!hasDialogShown) {
                Log.d(logTag, "Analytics Dialog Success");
                mSharedPreferences.edit().putBoolean("showed_analytics_dialog", true).commit();
            }
        } else if (requestId == 2) {
            ConfigServiceApiModel configServiceApiModel = (ConfigServiceApiModel) response;
            String newSurveyLastUpdatedTime = String.valueOf(configServiceApiModel.getData().get(1).getLast_updated_time());
            // The survey time is stored under surveyLastUpdatedTime only when it differs from the
            // value fetchConfig loaded.
            if (!Objects.equals(surveyLastUpdatedTime, newSurveyLastUpdatedTime)) {
                AnalyticsPreferences.Companion.putString(this, "surveyLastUpdatedTime", newSurveyLastUpdatedTime);
            }
            Log.d(logTag, "adsLastUpdatedTime=" + lastUpdatedTime);
            final String adsLastUpdatedTime = String.valueOf(configServiceApiModel.getData().get(0).getLast_updated_time());
            // Both arms give the same string: when the values differ the ads time is taken, and
            // when they match lastUpdatedTime already equals it, so newUpdatedTime always holds
            // the index-0 time.
            final String newUpdatedTime = !Objects.equals(lastUpdatedTime, adsLastUpdatedTime) ? adsLastUpdatedTime : lastUpdatedTime;
            AnalyticsPreferences.Companion.putString(this, "newUpdatedTime", newUpdatedTime);
            Log.d(logTag, "newUpdatedTime=" + AnalyticsPreferences.Companion.getString(this, "newUpdatedTime", ""));
        }
    }

    /**
     * Loads both stored times and sends the one that sorts first as text. String.compareTo
     * compares character by character, so for 9 and 10 the value 10 is sent because 1 sorts before
     * 9. Equal values take the else branch and send the survey time. The answer arrives in
     * onSuccess under request id 2.
     */
    private void fetchConfig() {
        lastUpdatedTime = AnalyticsPreferences.Companion.getString(this, "lastUpdatedTime", "");
        surveyLastUpdatedTime = AnalyticsPreferences.Companion.getString(this, "surveyLastUpdatedTime", "");
        if (lastUpdatedTime.compareTo(surveyLastUpdatedTime) < 0) {
            new APICall(this).APIRequest("config", ConfigServiceApiModel.class, this, 2, lastUpdatedTime, false);
        } else {
            new APICall(this).APIRequest("config", ConfigServiceApiModel.class, this, 2, surveyLastUpdatedTime, false);
        }
    }

    /**
     * Logs a named event with an empty parameter bundle; firebaseAnalytics must already be set,
     * which onCreate does before anything that logs.
     */
    public void logEvent(String event) {
        firebaseAnalytics.logEvent(event, new Bundle());
    }

    /**
     * Dismisses the survey dialog, found by its tag, before state is saved so it is not restored
     * later; state loss is allowed because saving may already be under way. super is not called,
     * so the framework saves no view or fragment state for this activity.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // Get the dialog fragment instance
        final DialogFragment prev = (DialogFragment) fm.findFragmentByTag("tag");
        if (prev != null) {
            prev.dismissAllowingStateLoss();
        }
        ft.commitAllowingStateLoss();
    }

}
