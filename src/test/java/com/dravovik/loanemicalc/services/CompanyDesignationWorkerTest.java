/*
 * Runs CompanyDesignationWorker's work directly with a search key, a from value and a
 * ResultReceiver. It waits until the receiver hears a result code, then checks that code and that
 * CompanyCache holds exactly the matching companies.
 */
package com.dravovik.loanemicalc.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import backend.LoanAppServerRule;

import com.dravovik.loanemicalc.database.CompanyCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CompanyDesignationWorkerTest {

    @Rule
    public LoanAppServerRule backend = new LoanAppServerRule();

    @Test
    public void fillsTheCacheWithTheCompaniesMatchingTheSearch() {
        Context context = RuntimeEnvironment.getApplication();
        CompanyCache cache = new CompanyCache(context);
        // A name seeded before the search, which must be gone afterwards, so the cache is replaced
        // rather than added to.
        cache.add("Earlier Search Ltd");
        // A one-element array lets the anonymous receiver write the code. 0 means no result yet,
        // so a result code of 0 would never end the wait.
        final int[] finished = {0};
        // With a null Handler, ResultReceiver.send calls onReceiveResult directly on the sending
        // thread.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                finished[0] = resultCode;
            }
        };

        CompanyDesignationWorker worker = Robolectric.buildService(CompanyDesignationWorker.class).create().get();
        // onHandleWork is called directly instead of enqueueing the work.
        worker.onHandleWork(new Intent().putExtra("from", 2).putExtra("search_key", "tata").putExtra("receiver", receiver));
        LoanAppServerRule.await(() -> finished[0] != 0);

        // The expected code is the same 2 that was passed as from.
        assertEquals(2, finished[0]);
        assertEquals(Arrays.asList("Tata Consultancy Services", "Tata Motors", "Tata Steel"), cache.getNames());
    }
}
