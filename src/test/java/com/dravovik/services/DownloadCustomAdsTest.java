/*
 * Runs DownloadCustomAds' work directly and waits until its ResultReceiver hears result=true. The
 * first test uses the rule's backend and checks three effects in the app's custom_ads folder and
 * preferences: the listed images are saved, an unlisted file is deleted, and adsInfo is stored.
 * The second test points ApiUrls' base-URL property at a local server whose ad list is empty and
 * passes when the download still reports success.
 */
package com.dravovik.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import backend.LoanAppServerRule;

import com.dravovik.analytics.utils.AnalyticsPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dravovik.analytics.retrofit_helper.ApiUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadCustomAdsTest {

    @Rule
    public LoanAppServerRule backend = new LoanAppServerRule();

    /** Runs the service's work and waits until its receiver hears the result. */
    private static void download() {
        // The wait below ends only when a result with result=true arrives, so a result of false
        // would never end it.
        final boolean[] done = {false};
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                done[0] = resultData.getBoolean("result");
            }
        };

        DownloadCustomAds service = Robolectric.buildService(DownloadCustomAds.class).create().get();
        // The receiver is put under the key the service itself names, so the service can find it.
        service.onHandleWork(new Intent().putExtra(service.getReceiverKey(), receiver));
        LoanAppServerRule.await(() -> done[0]);
    }

    @Test
    public void savesTheListedAdsImagesAndDropsTheOthers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same external-files folder the service is expected to write into. It is created here
        // so the stale file can be planted first.
        File folder = new File(context.getExternalFilesDir(null), "custom_ads");
        folder.mkdirs();
        File retired = new File(folder, "retired_ad.png");
        // Asserting the creation proves the file existed, so its absence afterwards shows the
        // download deleted it.
        assertTrue(retired.createNewFile());

        download();

        for (String image : new String[]{"home_loan.png", "credit_card.png", "gold_loan.png"}) {
            assertTrue(image, new File(folder, image).length() > 0);
        }
        assertFalse(retired.exists());
        // adsInfo is read from AnalyticsPreferences; one of the listed ads' names must appear in
        // it.
        assertTrue(AnalyticsPreferences.Companion.getString(context, "adsInfo", "").contains("Harbor Gold Loans"));
    }

    @Test
    public void anEmptyAdListBeforeAnyDownloadIsDone() throws Exception {
        // A backend whose ad list is empty.
        HttpServer noAds = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noAds.createContext("/", exchange -> {
            byte[] reply = "{\"data\": [], \"is_success\": true, \"message\": \"\"}".getBytes(StandardCharsets.UTF_8);
            // The content length is the exact byte count of the reply, so the client reads one
            // complete JSON body.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        noAds.start();
        // The base URL ends with "/", so the app's relative call paths resolve against this
        // server.
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, "http://localhost:" + noAds.getAddress().getPort() + "/");
        try {
            // There is no assertion: the test passes only if download() returns, meaning the
            // receiver heard result=true.
            download(); // the receiver hears of success
        } finally {
            // The server is stopped even when the wait fails, so its port and thread do not
            // outlive the test.
            noAds.stop(0);
        }
    }
}
