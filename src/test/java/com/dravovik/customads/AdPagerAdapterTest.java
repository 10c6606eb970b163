/*
 * Robolectric test that an ad page shows an ad image already stored on the device and logs an
 * analytics event when tapped. The stub PNG is copied into the ads folder first, so the adapter
 * finds the file instead of fetching it. The page is then built, the main looper drained, and the
 * test waits for the drawable before clicking.
 */
package com.dravovik.customads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import backend.LoanAppServerRule;

import com.dravovik.analytics.api_model.Ads;
import com.dravovik.loanemicalc.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdPagerAdapterTest {

    @Test
    public void showsTheDownloadedImageAndLogsItsClick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Saved as DownloadCustomAds names it: the part of the URL after the last slash.
        File folder = new File(activity.getExternalFilesDir(null), "custom_ads");
        folder.mkdirs();
        Files.copy(Paths.get("stubs/backend/data/ads/home_loan.png"), new File(folder, "home_loan.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Ads ad = new Ads("AD-101", "Sunrise Home Finance", "http://127.0.0.1:8080/api/v1/ads/images/home_loan.png", "https://sunrise-home-finance.example/apply");

        // instantiateItem both returns the page and adds it to the container, which the next
        // assertion checks as the container's first child.
        View page = (View) new AdPagerAdapter(activity, new ArrayList<>(Collections.singletonList(ad))).instantiateItem(container, 0);
        ShadowLooper.idleMainLooper();
        assertSame(page, container.getChildAt(0));
        ImageView image = page.findViewById(R.id.ad_imageView);
        // The image is set asynchronously, so the test waits for a drawable rather than checking
        // once.
        LoanAppServerRule.await(() -> image.getDrawable() != null);

        image.performClick();
        // The logged event is named after the advertiser name passed to Ads above.
        assertTrue(FirebaseAnalytics.getInstance((Context) activity).getLoggedEvents().contains("Sunrise Home Finance"));
    }
}
