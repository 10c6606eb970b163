/*
 * Hosts a four-page loan comparison screen: a pager of LoanFragment pages, arrow buttons that step
 * between pages, an adaptive banner ad below the pager, and an options menu with refresh and share
 * actions. Each fragment reports its state through updateResetMenuState and updateShareMenuState,
 * and the activity rebuilds the menu from the combined per-fragment flags. Sharing reads each
 * fragment's inputs and writes an .xls workbook with jxl, holding a summary sheet plus one
 * amortization sheet per filled-in loan. The file is then handed to other apps through a
 * FileProvider URI. onCreate runs initViews before it sets the flags and posts the banner, because
 * later steps use the views and fragment list that initViews creates.
 */
package com.dravovik.loanemicalc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovik.loanemicalc.calculator.AmortizationChartWriter;
import com.dravovik.loanemicalc.utility.BaseHelper;
import com.dravovik.loanemicalc.utility.ChartFile;
import com.dravovik.loanemicalc.utility.CustomViewPager;
import com.dravovik.loanemicalc.utility.ExportDirectory;
import com.dravovik.loanemicalc.utility.LoanPagerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableHyperlink;
import jxl.write.WritableWorkbook;

/**
 * The Loan Compare Tab Activity.
 */
public class LoanCompareTabActivity extends AppCompatActivity implements
        TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener,
        View.OnLayoutChangeListener {

    /**
     * Same view as adjustablePager, since both are looked up by R.id.view_pager_compare; this
     * reference drives paging, while adjustablePager gets its layout params changed for the ad.
     */
    private CustomViewPager viewPager;
    /**
     * Receives four titled tabs but is set to GONE at the end of initViews, so it is not shown and
     * the arrow buttons step the pager instead.
     */
    private TabLayout tabLayout;
    /**
     * The fragments.
     */
    public List<Fragment> fragments;
    /**
     * The Loan Label.
     */
    public String loanLabel;
    /**
     * The Page number of the previously loaded page.
     */
    public int previousPage;
    /**
     * The Page number of the currently loaded page.
     */
    public int currentPage;
    /**
     * The Left Navigation Button.
     */
    public ImageButton leftNavButton;
    /**
     * The Right Navigation Button.
     */
    public ImageButton rightNavButton;
    /**
     * The Adjustable View Pager.
     */
    public CustomViewPager adjustablePager;
    /**
     * Used to log the screen-open event in onCreate and the share event after a successful export.
     */
    private FirebaseAnalytics analytics;
    /**
     * Looked up in onCreate before the posted loadBanner runs, because computeAdSize reads its
     * width.
     */
    private FrameLayout adContainer;
    /**
     * Created anew on each loadBanner call and destroyed in onDestroy; null until loadBanner has
     * run.
     */
    private AdView adView;

    /**
     * Built at the start of each shareExcel call; its key and button listeners reach it through
     * this field because they are created before the dialog itself exists.
     */
    public AlertDialog errorDialog;

    /**
     * resetMenuState and shareMenuState hold menuStateOn only while all four matching per-fragment
     * flags are on, and menuStateOff otherwise.
     */
    private final int menuStateOn = 1;
    private final int menuStateOff = 2;
    /**
     * Restart or Reset Menu State.
     */
    public int resetMenuState;
    /**
     * Share Menu State.
     */
    public int shareMenuState;

    /**
     * Loan 1 Fragment Restart/Reset state.
     */
    public int resetState1;
    /**
     * Loan 2 Fragment Restart/Reset state.
     */
    public int resetState2;
    /**
     * Loan 3 Fragment Restart/Reset state.
     */
    public int resetState3;
    /**
     * Loan 4 Fragment Restart/Reset state.
     */
    public int resetState4;

    /**
     * Enable Option Menu Item State.
     */
    public final int resetStateOn = 1;
    /**
     * Disable Option Menu Item State.
     */
    public final int resetStateOff = 2;

    /**
     * Loan 1 Fragment Share state.
     */
    public int shareState1;
    /**
     * Loan 2 Fragment Share state.
     */
    public int shareState2;
    /**
     * Loan 3 Fragment Share state.
     */
    public int shareState3;
    /**
     * Loan 4 Fragment Share state.
     */
    public int shareState4;

    /**
     * Enable Exports & Share Option Menu Item State.
     */
    public final int shareStateOn = 1;
    /**
     * Disable Exports & Share Option Menu Item State.
     */
    public final int shareStateOff = 2;

    /**
     * The LogCat tag.
     */
    public final String logTag = "LoanComparison";

    /**
     * Compute Ad Size.
     *
     * @return the ad size.
     */
    private AdSize computeAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Width of the container in pixels; it is zero before the first layout pass, which is why
        // onCreate posts loadBanner instead of calling it directly.
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to density-independent width for the adaptive size call, e.g. 1080 px at
        // density 2.75 gives 392 after truncation.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Wires the arrow buttons, tab titles and the four LoanFragment pages into the pager; later
     * code relies on fragments and loanLabel being set here.
     */
    private void initViews() {
        tabLayout = findViewById(R.id.tab_layout_compare);
        viewPager = findViewById(R.id.view_pager_compare);
        leftNavButton = findViewById(R.id.left_nav);
        rightNavButton = findViewById(R.id.right_nav);
        leftNavButton.setVisibility(View.GONE);
        // The left arrow steps back one page; at page 0 it stays put and hides itself, and any
        // step back makes the right arrow visible again.
        leftNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tab = viewPager.getCurrentItem();
                Log.d("LoanCompareTabActivity", "Left Nav Tab=" + tab);
                if (tab > 0) {
                    tab--;
                    viewPager.setCurrentItem(tab);
                    rightNavButton.setVisibility(View.VISIBLE);

                } else if (tab == 0) {
                    viewPager.setCurrentItem(tab);
                }
                if (tab == 0) {
                    leftNavButton.setVisibility(View.GONE);
                }
            }
        });
        rightNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tab = viewPager.getCurrentItem();
                Log.d("LoanCompareTabActivity", "Right Nav Tab=" + tab);
                // Advances only while the index is below 4, then always shows the left arrow.
                if (tab < 4) {
                    tab++;
                }
                viewPager.setCurrentItem(tab);
                leftNavButton.setVisibility(View.VISIBLE);
                // Reaching index 2 hides the right arrow, e.g. pressing it on page 1 lands on page
                // 2 and hides it.
                if (tab == 2) {
                    rightNavButton.setVisibility(View.GONE);
                }
            }
        });

        // loanLabel is kept for reuse in sheet names and summary headers in shareExcel, not only
        // for these titles.
        loanLabel = getResources().getString(R.string.loan);
        List<String> titles = new ArrayList<>();
        // Html.fromHtml parses the label as markup and String.valueOf keeps only its text, so tags
        // in the resource do not reach the titles.
        titles.add(String.valueOf(Html.fromHtml(loanLabel + " 1")));
        titles.add(String.valueOf(Html.fromHtml(loanLabel + " 2")));
        titles.add(String.valueOf(Html.fromHtml(loanLabel + " 3")));
        titles.add(String.valueOf(Html.fromHtml(loanLabel + " 4")));

        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(3)));

        Fragment loan1Fragment;

        // After a configuration change the fragment manager already holds restored fragments;
        // reusing them keeps their entered values instead of building blank pages. A non-empty
        // list is read at indexes 0 to 3, so it is expected to hold the four loan pages in tab
        // order.
        List<Fragment> retained = getSupportFragmentManager().getFragments();
        if (!retained.isEmpty() && retained.get(0) != null) {
            loan1Fragment = (LoanFragment) retained.get(0);
            Log.d(logTag, "Loan1Fragment exists TAG=" + retained.get(0));
        } else {
            // Builds the android:switcher tag for page 0 of this pager; it is only logged here.
            String fragmentTag = fragmentTag(viewPager.getId(), 0L);
            Log.d(logTag, "Loan1Fragment not exists " + fragmentTag);
            // New pages get a fragmentNumber argument from 1 to 4, the same range that the update
            // menu methods accept.
            loan1Fragment = new LoanFragment();
            Bundle args = new Bundle();
            args.putInt("fragmentNumber", 1);
            loan1Fragment.setArguments(args);
        }

        Fragment loan2Fragment;

        if (!retained.isEmpty() && retained.get(1) != null) {
            loan2Fragment = (LoanFragment) retained.get(1);
        } else {
            loan2Fragment = new LoanFragment();
            Bundle args = new Bundle();
            args.putInt("fragmentNumber", 2);
            loan2Fragment.setArguments(args);
        }

        Fragment loan3Fragment;

        if (!retained.isEmpty() && retained.get(2) != null) {
            loan3Fragment = (LoanFragment) retained.get(2);
        } else {
            loan3Fragment = new LoanFragment();
            Bundle args = new Bundle();
            args.putInt("fragmentNumber", 3);
            loan3Fragment.setArguments(args);
        }
        Fragment loan4Fragment;

        if (!retained.isEmpty() && retained.get(3) != null) {
            loan4Fragment = (LoanFragment) retained.get(3);
        } else {
            loan4Fragment = new LoanFragment();
            Bundle args = new Bundle();
            args.putInt("fragmentNumber", 4);
            loan4Fragment.setArguments(args);
        }

        // List order is tab order; refreshFragments and shareExcel iterate it and cast each entry
        // to LoanFragment.
        fragments = new ArrayList<>();

        fragments.add(loan1Fragment);
        fragments.add(loan2Fragment);
        fragments.add(loan3Fragment);
        fragments.add(loan4Fragment);

        // A limit of 6 exceeds the three neighbours a four-page pager can have, so all pages stay
        // created and shareExcel and refreshFragments can reach every fragment.
        viewPager.setOffscreenPageLimit(6);

        // This anonymous listener, not the activity's own onPageSelected, is the one registered on
        // the pager here.
        viewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {


                Log.d("LoanCompareTabActivity", "onPageSelected: " + position);
                //when scrolled down last page 4 should show 3
                if (position == 3)
                    position = 2;

                // Selecting index 3 is recorded as 2 and the pager is moved back to 2, so
                // currentPage stays within 0 to 2.
                previousPage = currentPage;
                currentPage = position;
                // The sign of change picks the button update: moving from page 2 to 1 gives -1,
                // shows the right arrow, and hides the left one only if the new page is 0. A zero
                // or positive change shows the left arrow and hides the right one at page 2.
                int change = (position - previousPage);
                if (change < 0) {
                    Log.d("LoanCompareTabActivity", "onPageSelected: Left Nav" + position);
                    viewPager.setCurrentItem(position);
                    rightNavButton.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        leftNavButton.setVisibility(View.GONE);
                    }
                } else {
                    Log.d("LoanCompareTabActivity", "onPageSelected: Right Nav" + position);
                    viewPager.setCurrentItem(position);
                    leftNavButton.setVisibility(View.VISIBLE);
                    if (position == 2) {
                        rightNavButton.setVisibility(View.GONE);
                    }
                }

            }
        });

        // The activity's onLayoutChange only logs the pager's new left edge.
        viewPager.addOnLayoutChangeListener(this);

        // The adapter receives the fragment list and the titles in the same tab order.
        LoanPagerAdapter adapter = new LoanPagerAdapter(getSupportFragmentManager(), fragments, titles);

        new BaseHelper() {
        };

        viewPager.setAdapter(adapter);
        tabLayout.setFocusable(true);
        tabLayout.setVisibility(View.GONE);
    }


    /**
     * Creates the banner inside adContainer, sizes it to the container width and requests an ad
     * only when not in landscape; the listener then shows or hides the ad and sets the pager's
     * bottom margin to match.
     */
    private void loadBanner() {
        try {
            // Create a new ad view.
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ad_unit_id));
            // Clearing the container first leaves a single ad view in it if loadBanner runs again.
            adContainer.removeAllViews();
            adContainer.addView(adView);

            AdSize adSize = computeAdSize();
            adView.setAdSize(adSize);
            final float density = getResources().getDisplayMetrics().density;

            Configuration configuration = getResources().getConfiguration();

            // In landscape no request is made, so neither listener callback fires and the pager
            // keeps its existing layout params.
            if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // Start loading the ad in the background.
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(loadAdError);
                    // On failure the ad is hidden and the pager gets zero margins, so it takes
                    // over the space the ad would use.
                    adView.setVisibility(View.GONE);

                    CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, 0);
                    adjustablePager.setLayoutParams(params);

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);

                    // Reserve room below the pager for the ad height.
                    int pixels = (int) ((adSize.getHeight() + 1) * density + 0.5f);

                    CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The bottom margin is the ad height plus one dp, converted to pixels and
                    // rounded, e.g. a 50 dp ad at density 2.0 gives (51 * 2.0 + 0.5) truncated to
                    // 102 px.
                    params.setMargins(0, 0, 0, pixels);

                    adjustablePager.setLayoutParams(params);


                }
            });
        } catch (java.lang.IllegalStateException ise) {
            Log.e(logTag, "java.lang.IllegalStateException occurred in loadBanner");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Same page bookkeeping as the listener registered in initViews: index 3 is treated as 2,
     * previousPage and currentPage are shifted, and the arrow buttons follow the direction of the
     * change.
     */
    @Override
    public void onPageSelected(int position) {

        Log.d("LoanCompareTabActivity", "onPageSelected: " + position);
        //when scrolled down last page 4 should show 3
        if (position == 3)
            position = 2;

        previousPage = currentPage;
        currentPage = position;
        int change = (position - previousPage);
        if (change < 0) {
            Log.d("LoanCompareTabActivity", "onPageSelected: Left Nav" + position);
            viewPager.setCurrentItem(position);
            rightNavButton.setVisibility(View.VISIBLE);
            if (position == 0) {
                leftNavButton.setVisibility(View.GONE);
            }
        } else {
            Log.d("LoanCompareTabActivity", "onPageSelected: Right Nav" + position);
            viewPager.setCurrentItem(position);
            leftNavButton.setVisibility(View.VISIBLE);
            if (position == 2) {
                rightNavButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Produces android:switcher:<viewId>:<index>, e.g. view id 42 and index 0 give
     * android:switcher:42:0.
     */
    private static String fragmentTag(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    protected void attachBaseContext(Context base) {
        try {
            // Wrapping the base context with App.localeManager lets getString and layouts use the
            // app's chosen language; a NullPointerException in this step is only logged.
            super.attachBaseContext(App.localeManager.setLocale(base));
            Log.d(logTag, "attachBaseContext");
        } catch (java.lang.NullPointerException npe) {
            Log.e(logTag, "attachBaseContext java.lang.NullPointerException");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before any findViewById, including the ones in initViews.
        setContentView(R.layout.tabcompare);

        adjustablePager = findViewById(R.id.view_pager_compare);


        // Logs a LoanCompare event with an empty bundle each time the activity is created.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("LoanCompare", bundle);

        try {

            // The ads SDK initializes with an empty completion callback; a RuntimeException from
            // it is logged so the screen still opens.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }catch(RuntimeException re){
            Log.d(logTag,"RuntimeException Occurred");
        }

        initViews();

        // All per-fragment flags start on, which makes both combined menu flags on; in that state
        // onCreateOptionsMenu hides menu items 0 and 1.
        shareState1 = shareStateOn;
        shareState2 = shareStateOn;
        shareState3 = shareStateOn;
        shareState4 = shareStateOn;

        resetState1 = resetStateOn;
        resetState2 = resetStateOn;
        resetState3 = resetStateOn;
        resetState4 = resetStateOn;

        shareMenuState = menuStateOn;
        resetMenuState = menuStateOn;

        // Rebuilds the options menu so it reflects the flags just set.
        invalidateOptionsMenu();

        currentPage = 0;

        adContainer = findViewById(R.id.adView);

        // Posting defers loadBanner until after the first layout pass, so adContainer has a real
        // width for computeAdSize.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_compare, menu);
        // Item 0 follows shareMenuState and item 1 follows resetMenuState: each is hidden while
        // its combined flag is menuStateOn and shown once any fragment has turned its flag off.
        if (shareMenuState == menuStateOn) {
            menu.getItem(0).setVisible(false);
        } else {
            menu.getItem(0).setVisible(true);
        }

        MenuItem item = menu.getItem(1);
        if (resetMenuState == menuStateOn) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
        }
        return true;
    }

    /**
     * Home acts as back; the refresh and share items call refreshFragments and shareExcel.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_item_refresh:
                refreshFragments();
                return true;
            case R.id.menu_item_share:
                shareExcel();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onFragmentStateChanged(int fragmentNumber) {
    }

    /**
     * Records one fragment's reset flag and recomputes the combined flag, e.g. fragment 3
     * reporting resetStateOff makes resetMenuState menuStateOff, which shows menu item 1 until all
     * four report on again. Any state other than resetStateOn counts as off. A fragmentNumber
     * outside 1 to 4 changes no flag, but the combined flag is still recomputed and the menu
     * rebuilt.
     */
    public void updateResetMenuState(int fragmentNumber, int state) {

        Log.d("LoanCompareTabActivity", "MenuResetChangeState: fragmentNumber=" + fragmentNumber);

        if (fragmentNumber == 1) {
            if (state == resetStateOn) resetState1 = resetStateOn;
            else resetState1 = resetStateOff;
        }
        if (fragmentNumber == 2) {
            if (state == resetStateOn) resetState2 = resetStateOn;
            else resetState2 = resetStateOff;
        }
        if (fragmentNumber == 3) {
            if (state == resetStateOn) resetState3 = resetStateOn;
            else resetState3 = resetStateOff;
        }
        if (fragmentNumber == 4) {
            if (state == resetStateOn) resetState4 = resetStateOn;
            else resetState4 = resetStateOff;
        }

        if (resetState1 == resetStateOn &&
                resetState2 == resetStateOn &&
                resetState3 == resetStateOn &&
                resetState4 == resetStateOn) {
            resetMenuState = menuStateOn;
        } else {
            resetMenuState = menuStateOff;
        }

        invalidateOptionsMenu();

    }

    /**
     * Same pattern as updateResetMenuState, applied to the share flags that drive menu item 0.
     */
    public void updateShareMenuState(int fragmentNumber, int state) {

        Log.d("LoanCompareTabActivity", "MenuShareChangeState: fragmentNumber=" + fragmentNumber);

        if (fragmentNumber == 1) {
            if (state == shareStateOn) shareState1 = shareStateOn;
            else shareState1 = shareStateOff;
        }
        if (fragmentNumber == 2) {
            if (state == shareStateOn) shareState2 = shareStateOn;
            else shareState2 = shareStateOff;
        }
        if (fragmentNumber == 3) {
            if (state == shareStateOn) shareState3 = shareStateOn;
            else shareState3 = shareStateOff;
        }
        if (fragmentNumber == 4) {
            if (state == shareStateOn) shareState4 = shareStateOn;
            else shareState4 = shareStateOff;
        }

        if (shareState1 == shareStateOn &&
                shareState2 == shareStateOn &&
                shareState3 == shareStateOn &&
                shareState4 == shareStateOn) {
            shareMenuState = menuStateOn;
        } else {
            shareMenuState = menuStateOff;
        }

        invalidateOptionsMenu();

    }

    /**
     * Calls refresh on each of the four pages in tab order; every entry must be a LoanFragment or
     * the cast throws.
     */
    void refreshFragments() {
        for (int i = 0; i < fragments.size(); i++) {
            LoanFragment fragment = (LoanFragment) fragments.get(i);
            fragment.refresh();
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.d("LoanCompareTabActivity", "onTabSelected: " + tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Exports the comparison as an .xls file and opens a share chooser. Sheet 0 holds the summary,
     * and each loan with non-zero principal, rate and tenure gets its own amortization sheet and a
     * summary column. A missing directory, a write error or a bad link shows errorDialog; failures
     * after the file exists also delete that file.
     */
    void shareExcel() {

        // Built before any work so every failure branch below can show it.
        errorDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyleNew)
                .setMessage(getString(R.string.failed_to_create_file)).
                        setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back and power dismiss the dialog and also finish the activity;
                                // returning true consumes every key, including those two.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    errorDialog.dismiss();
                                    finish();
                                }
                                if (keyCode == KeyEvent.KEYCODE_POWER) {
                                    errorDialog.dismiss();
                                    finish();
                                }
                                return true;
                            }
                        })
                .setPositiveButton(getString(R.string.ok)
                        , new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                errorDialog.dismiss();
                            }
                        }).create();


        ChartFile chartFile = new ChartFile();
        // A null path means no export directory is available and leads straight to the error
        // dialog in the else branch.
        String directoryPath = ExportDirectory.getDirectoryPath(this);
        TimeZone tz = Calendar.getInstance().getTimeZone();
        Date currentTime = Calendar.getInstance().getTime();
        // Locale.ENGLISH keeps the month abbreviation in English whatever the app language, so the
        // file name built from this underscore-separated timestamp has a fixed form.
        String currentTimeNewStr = new SimpleDateFormat("MMM_dd_yyyy_HH_mm_ss",
                Locale.ENGLISH).format(currentTime);
        Log.d(logTag, "CurrentTimeNewStr:" + currentTimeNewStr);
        String fileName = "loancomparison_" + currentTimeNewStr + ".xls";

        if (directoryPath != null) {
            Log.d(logTag, "Directory path: " + directoryPath);
            Log.d(logTag, "File Name: " + fileName);
            Log.d(logTag, "Time Zone " + tz.toString());
            chartFile.createFile(directoryPath, fileName);
            // Below KitKat the export stops when hasStoragePermission returns false; the file has
            // already been created by then.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (!hasStoragePermission()) {
                    Log.d(logTag, "Storage permissions not granted");
                    return;
                }
            }
            try {

                // The workbook is bound to the file that chartFile.createFile made above.
                WritableWorkbook wb = chartFile.createWorkbook();

                WritableFont textFont =
                        new WritableFont
                                (WritableFont.ARIAL,
                                        10,
                                        WritableFont.BOLD,
                                        false,
                                        jxl.format.UnderlineStyle.NO_UNDERLINE,
                                        jxl.format.Colour.BLACK
                                );


                // The bold black style is used for row labels and loan headers; the dark blue
                // variant marks the title and the note at row 15.
                WritableCellFormat textStyle = new WritableCellFormat(textFont);

                WritableFont textFontAlt =
                        new WritableFont
                                (WritableFont.ARIAL,
                                        10,
                                        WritableFont.BOLD,
                                        false,
                                        jxl.format.UnderlineStyle.NO_UNDERLINE,
                                        jxl.format.Colour.DARK_BLUE
                                );


                WritableCellFormat textStyleAlt = new WritableCellFormat(textFontAlt);

                WritableFont plainFont = new WritableFont(WritableFont.ARIAL, 10);

                TimeZone defaultTimezone = TimeZone.getDefault();


                WritableCellFormat numberStyle;
                jxl.write.NumberFormat numberFormat;

                // The number pattern depends on the default time zone display name or country:
                // India Standard Time or country IN get ##,##,##,##0.00, anything else gets
                // #,##0.00.
                if (defaultTimezone.getDisplayName().equals("India Standard Time")) {
                    numberFormat = new jxl.write.NumberFormat
                            ("##,##,##,##0.00");
                    numberStyle = new WritableCellFormat
                            (numberFormat);
                } else if (Locale.getDefault().getCountry().equals("IN")) {
                    numberFormat = new jxl.write.NumberFormat
                            ("##,##,##,##0.00");
                    numberStyle = new WritableCellFormat
                            (numberFormat);
                } else {
                    // Define the number format
                    numberFormat = new jxl.write.NumberFormat
                            ("#,##0.00");
                    numberStyle = new WritableCellFormat
                            (numberFormat);
                }

                // Numbers use a plain 10 point font; a WriteException from enabling wrap is
                // printed and the export continues.
                numberStyle.setFont(plainFont);
                try {
                    numberStyle.setWrap(true);
                } catch (jxl.write.WriteException e) {
                    e.printStackTrace();
                }
                // For any language other than en, each translated label is followed by its English
                // wording in parentheses, e.g. the tenure label becomes the translated text plus
                // (Tenure).
                boolean isToEnglish = true;
                if (!App.localeManager.getLanguage().equals("en")) isToEnglish = false;
                Log.d("LoanComparison", "Language=" + App.localeManager.getLanguage());
                String loanComparisonString;
                if (!isToEnglish) {
                    loanComparisonString = getString(R.string.loan_comparison) + " (" + "Loan Comparison" + ")";
                } else {
                    loanComparisonString = getString(R.string.loan_comparison);
                }

                jxl.write.WritableSheet mSheet;

                // The summary sheet takes index 0 so loan sheets can take indexes 1 upward.
                wb.createSheet(loanComparisonString, 0);
                mSheet = wb.getSheet(0);
                // jxl Label arguments are column then row, both zero-based, so the title sits in
                // column 2, row 1.
                jxl.write.Label titleLabelRange = new jxl.write.Label(2, 1, loanComparisonString, textStyleAlt);
                mSheet.addCell(titleLabelRange);

                String generatedFromString;
                generatedFromString = "(" + getString(R.string.generated_from_application) + " \"Loan EMI Calculator\"" + " by \"Sample Studio\")";
                jxl.write.Label label = new jxl.write.Label(2, 2, generatedFromString, textStyle);
                mSheet.addCell(label);

                // A malformed app_short_url raises MalformedURLException, which is an IOException
                // and lands in the IOException handler.
                URL url = new URL(getString(R.string.app_short_url));

                WritableHyperlink hyperlink =
                        new WritableHyperlink(2, 3, url);
                mSheet.addHyperlink(hyperlink);

                String loanPrincipalString;

                if (!isToEnglish) {
                    loanPrincipalString = getString(R.string.loan_principal) + " (" + "Principal" + ")";
                } else {
                    loanPrincipalString = getString(R.string.loan_principal);
                }

                // Row labels go in column 1: principal at row 7, rate 8, tenure 9, EMI 11, total
                // interest 12 and total amount 13. Each loan's values fill the same rows in its
                // own column.
                jxl.write.Label label1 = new jxl.write.Label(1, 7, loanPrincipalString, textStyle);
                mSheet.addCell(label1);

                String interestRateString;

                if (!isToEnglish) {
                    interestRateString = getString(R.string.interest_rate) + " (" + "Rate %" + ")";
                } else {
                    interestRateString = getString(R.string.interest_rate) + " (" + "%" + ")";
                }

                label1 = new jxl.write.Label(1, 8, interestRateString, textStyle);
                mSheet.addCell(label1);


                String loanTenureString;

                if (!isToEnglish) {
                    loanTenureString = getString(R.string.tenure_in_months) + " (" + "Tenure" + ")";
                } else {
                    loanTenureString = getString(R.string.tenure_in_months);
                }

                label1 = new jxl.write.Label(1, 9, loanTenureString, textStyle);
                mSheet.addCell(label1);

                String emiStartString;

                if (!isToEnglish) {
                    emiStartString = getString(R.string.emi_start_date) + " (" + "Start Date" + ")";
                } else {
                    emiStartString = getString(R.string.emi_start_date);
                }

                String emiString;

                if (!isToEnglish) {
                    emiString = getString(R.string.emi) + " (" + "EMI" + ")";
                } else {
                    emiString = getString(R.string.emi);
                }

                label1 = new jxl.write.Label(1, 11, emiString, textStyle);
                mSheet.addCell(label1);

                String totalInterestString;
                if (!isToEnglish) {
                    totalInterestString = getString(R.string.total_interest) + " (" + "Total Interest" + ")";
                } else {
                    totalInterestString = getString(R.string.total_interest);
                }

                label1 = new jxl.write.Label(1, 12, totalInterestString, textStyle);
                mSheet.addCell(label1);

                String totalAmountString;
                if (!isToEnglish) {
                    totalAmountString = getString(R.string.total_amount) + " (" + "Total Amount" + ")";
                } else {
                    totalAmountString = getString(R.string.total_amount);
                }

                label1 = new jxl.write.Label(1, 13, totalAmountString, textStyle);
                mSheet.addCell(label1);

                String emiEndString;

                if (!isToEnglish) {
                    emiEndString = getString(R.string.emi_end_date) + " (" + "End Date" + ")";
                } else {
                    emiEndString = getString(R.string.emi_end_date);
                }

                String pleaseFindLoanComparison =
                        getString(R.string.please_find_the_loan_charts_of_all_the_compared_loans_in_the_other_tabs);
                label1 = new jxl.write.Label(1, 15, pleaseFindLoanComparison, textStyleAlt);
                mSheet.addCell(label1);

                // jxl column sizes are in 1/256 of a character width, so 2660 makes column 0 about
                // 10 characters wide and 4708 makes columns 1 to 9 about 18.
                jxl.CellView columnView = mSheet.getColumnView(0);
                columnView.setSize(2660);
                mSheet.setColumnView(0, columnView);
                int column = 1;
                for (int i = column; i < 10; i++) {
                    columnView = mSheet.getColumnView(i);
                    columnView.setSize(4708);
                    mSheet.setColumnView(i, columnView);
                }
                // rowOffset counts loans already written to the summary and picks their column,
                // starting at column 2; sheetNumber counts loan sheets.
                int rowOffset = 0;
                int sheetNumber = 0;


                SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                // Passed on to AmortizationChartWriter; false when the key has never been stored.
                Boolean bIsSharedFileNumberFormatDecimal = prefs.getBoolean("bIsSharedFileNumberFormatDecimal", false);


                // Current Date
                Calendar today = Calendar.getInstance();
                // Each loan sheet gets today's day, month and year as start arguments;
                // Calendar.MONTH is zero-based, so the month passed is 0 to 11.
                int startDay;
                startDay = today.get(Calendar.DATE);
                int startMonth;
                startMonth = today.get(Calendar.MONTH);
                int startYear;
                startYear = today.get(Calendar.YEAR);

                // Loans with a zero principal, rate or tenure are skipped, so sheet numbers count
                // only filled-in loans.
                for (int i = 0; i < fragments.size(); i++) {
                    LoanFragment loanFragment = (LoanFragment) fragments.get(i);
                    LoanInputs loanInputs = loanFragment.getInputs();
                    if (loanInputs.principal != 0 &&
                            loanInputs.rate != 0 &&
                            loanInputs.tenure != 0) {
                        sheetNumber++;
                        // Sheet names use the running count, not the fragment position: if only
                        // loans 1 and 3 are filled in, their sheets are named with the label plus
                        // 1 and 2.
                        String name = loanLabel + " " + (sheetNumber);
                        wb.createSheet(name, sheetNumber);
                        jxl.write.WritableSheet loanSheet = wb.getSheet(sheetNumber);
                        long loanPrincipal = loanInputs.principal;
                        double annualInterest = loanInputs.rate;
                        int tenureMonths = loanInputs.tenure;
                        AmortizationChartWriter amortizationChartWriter;
                        amortizationChartWriter =
                                new AmortizationChartWriter(loanPrincipal, annualInterest,
                                        tenureMonths, startDay, startMonth, startYear, bIsSharedFileNumberFormatDecimal);
                        amortizationChartWriter.writeChart(this, wb, loanSheet,false,"",
                                false,"");
                    }
                }

                // The second pass applies the same filter in the same order, so summary column n
                // lines up with loan sheet n.
                for (int i = 0; i < fragments.size(); i++) {
                    LoanFragment loanFragment = (LoanFragment) fragments.get(i);
                    LoanInputs loanInputs = loanFragment.getInputs();
                    if (loanInputs.principal != 0 &&
                            loanInputs.rate != 0 &&
                            loanInputs.tenure != 0) {

                        // The header goes in row 5 of this loan's column, e.g. the second
                        // filled-in loan is written to column 3 as the label plus 2.
                        jxl.write.Label labelRange = new jxl.write.Label
                                (rowOffset + 2, 5, loanLabel + " " + (rowOffset + 1), textStyle);
                        mSheet.addCell(labelRange);
                        // EMI is P * r * (1 + r)^n / ((1 + r)^n - 1), with r the monthly rate; for
                        // 100000 at 12% over 12 months, r = 0.01, pow ≈ 1.126825 and EMI ≈
                        // 8884.88.
                        double monthlyRate = loanInputs.rate / 12.0 / 100.0;
                        double pow = Math.pow(1.0 + monthlyRate, loanInputs.tenure);
                        double emi = loanInputs.principal * monthlyRate * pow / (pow - 1);
                        // Negative results are clamped to zero before they reach the sheet.
                        if (emi < 0)
                            emi = 0;
                        // Total interest is all payments minus principal: in the example above 12
                        // * 8884.88 - 100000 ≈ 6618.55, and the total amount in row 13 is ≈
                        // 106618.55.
                        double totalInterest = (loanInputs.tenure * emi) - loanInputs.principal;
                        if (totalInterest < 0)
                            totalInterest = 0;
                        jxl.write.Number number2 = new jxl.write.Number(rowOffset + 2, 7, loanInputs.principal,
                                numberStyle);
                        mSheet.addCell(number2);
                        number2 = new jxl.write.Number(rowOffset + 2, 8, loanInputs.rate,
                                numberStyle);
                        mSheet.addCell(number2);
                        number2 = new jxl.write.Number(rowOffset + 2, 9, loanInputs.tenure,
                                numberStyle);
                        mSheet.addCell(number2);
                        number2 = new jxl.write.Number(rowOffset + 2, 11, emi,
                                numberStyle);
                        mSheet.addCell(number2);
                        number2 = new jxl.write.Number(rowOffset + 2, 12, totalInterest,
                                numberStyle);
                        mSheet.addCell(number2);
                        number2 = new jxl.write.Number(rowOffset + 2, 13, loanInputs.principal
                                + totalInterest, numberStyle);
                        mSheet.addCell(number2);

                        rowOffset += 1;
                    }
                }

                // The workbook is written and closed before sharing, so the receiving app reads a
                // complete file.
                wb.write();
                wb.close();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/excel");
                shareIntent.putExtra(Intent.EXTRA_EMAIL, "");

                // The authority is the package name plus .provider, which has to match the
                // FileProvider declared for this app, and the file must lie under a path that
                // provider exposes.
                Uri uri = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider",
                        chartFile.getFile());
                // Grants the chosen app read access to the content URI for this share.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String chooserTitle = getString(R.string.share_amortization_chart);

                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, loanComparisonString);
                Intent chooser = Intent.createChooser(shareIntent, chooserTitle);
                startActivity(chooser);

                // The share event is logged once the chooser has been started, not when a target
                // app finishes.
                Bundle bundle1 = new Bundle();
                analytics.logEvent("ShareExcelChart_LoanComparison", bundle1);

            } catch (jxl.write.WriteException e) {
                // Failures while building or writing the workbook are printed and shown with the
                // same dialog as a file that cannot be created; the partial file is deleted.
                e.printStackTrace();
                chartFile.getFile().delete();
                errorDialog.show();
            } catch (IOException e) {
                // An IOException from writing, closing or the hyperlink URL is handled the same
                // way as a WriteException.
                e.printStackTrace();
                chartFile.getFile().delete();
                errorDialog.show();
            }
        } else {
            // Reached when ExportDirectory returned null; no file was created, so nothing is
            // deleted.
            Log.d(logTag, "Directory not created");
            errorDialog.show();

        }
    }

    @Override
    protected void onDestroy() {
        // adView is null when loadBanner never ran; otherwise the ad is destroyed before the
        // activity goes away.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runtime Storage Permission
     */
    public boolean hasStoragePermission() {
        // From API level M the permission is checked at run time; if it is missing, a request with
        // code 1 is started and false is returned at once, so the caller stops and the user shares
        // again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {
                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions
                        (this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("", "Permission is granted");
            return true;
        }
    }

    /**
     * Registered on the pager in initViews; it only logs the new left coordinate.
     */
    @Override
    public void onLayoutChange
            (View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
             int oldRight, int oldBottom) {
        Log.d("LoanCompareTabActivity", "onLayoutChange: " + left);
    }
}
