/*
 * Runs NewsFeedActivity against the backend that LoanAppServerRule provides. Loading is
 * asynchronous, so each test waits with await until the list or a view reaches the expected state.
 * Titles are read from the rows the RecyclerView has laid out. The tests check the default
 * business category, switching category with the progress bar, and pull-to-refresh emptying and
 * refilling the list. They also check the error view while the server is stopped, and a retry once
 * a server runs again on the same port.
 */
package com.dravovik.loanemicalc.news.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.LoanAppServer;
import backend.LoanAppServerRule;

import com.dravovik.loanemicalc.R;
import com.google.android.material.button.MaterialButtonToggleGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedActivityTest {

    /**
     * The business titles in the order the list shows them.
     */
    private static final List<String> BUSINESS = Arrays.asList(
            "Small lenders widen reach in smaller towns", "Retailers plan festive hiring early");

    /**
     * The server this rule exposes is the one the screen loads from: the error test stops it to
     * cut the screen off.
     */
    @Rule
    public LoanAppServerRule backend = new LoanAppServerRule();

    @Test
    public void opensOnTheBusinessArticles() {
        NewsFeedActivity activity = openWithArticles();

        assertEquals(BUSINESS, titles(activity));
        assertEquals(R.id.category_business, ((MaterialButtonToggleGroup) activity.findViewById(R.id.category_group)).getCheckedButtonId());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void aCategoryButtonListsThatCategory() {
        NewsFeedActivity activity = openWithArticles();

        activity.findViewById(R.id.category_economy).performClick();
        // Checked right after the click and before any wait, while the category is still loading.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());

        List<String> economy = Arrays.asList("Inflation eases for the third month", "Central bank keeps the policy rate unchanged");
        LoanAppServerRule.await(() -> titles(activity).equals(economy));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void pullingDownReloadsTheList() throws ReflectiveOperationException {
        NewsFeedActivity activity = openWithArticles();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipeRefresh = activity.findViewById(R.id.swipe_refresh);
        // A one-element array, so the anonymous observer can write the flag.
        boolean[] cleared = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Each full-change notification records whether the list was empty straight after
                // it.
                cleared[0] = list.getAdapter().getItemCount() == 0;
            }
        });

        pullDown(swipeRefresh);
        // The list must have been emptied at some point, the refresh must have ended, and rows
        // must be back.
        LoanAppServerRule.await(() -> cleared[0] && !swipeRefresh.isRefreshing() && !titles(activity).isEmpty());
        assertEquals(BUSINESS, titles(activity));
    }

    @Test
    public void theErrorViewShowsWhenTheServerIsDownAndGoesOnRetry() throws Exception {
        // The port is kept so the server can come back where the screen looks for it.
        int port = backend.server().getPort();
        backend.server().stop();
        // Built directly, not through openWithArticles, which would wait for articles that never
        // come.
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();

        View error = activity.findViewById(R.id.error_container);
        LoanAppServerRule.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("The server could not be reached.", ((TextView) activity.findViewById(R.id.error_message)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(titles(activity).isEmpty());

        // The server is back: pulling down hides the error and lists the articles.
        LoanAppServer restarted = LoanAppServer.start(port);
        try {
            pullDown(activity.findViewById(R.id.swipe_refresh));
            // Checked without waiting: the error is hidden as soon as the reload begins.
            assertEquals(View.GONE, error.getVisibility());
            LoanAppServerRule.await(() -> titles(activity).equals(BUSINESS));
        } finally {
            // This server is started by the test itself, not the rule, so the test stops it.
            restarted.stop();
        }
    }

    /** The screen, once it lists its first articles. */
    private static NewsFeedActivity openWithArticles() {
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        LoanAppServerRule.await(() -> !titles(activity).isEmpty());
        return activity;
    }

    /** The titles of the rows the list shows. */
    private static List<String> titles(NewsFeedActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        // getChildCount counts only the rows laid out on screen, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.news_title)).getText().toString());
        }
        return titles;
    }

    /** A finger dragging the list down from its top, well past the refresh distance. */
    private static void pullDown(SwipeRefreshLayout swipeRefresh) throws ReflectiveOperationException {
        long downTime = SystemClock.uptimeMillis();
        // Down at y 10, then moves every 50 pixels from 60 to 460, then up at 460.
        swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 460; y += 50) {
            swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 500, MotionEvent.ACTION_UP, 100, 460, 0));
        // The layout must already be refreshing on release for the pull to count.
        assertTrue(swipeRefresh.isRefreshing());
        // The spinner then settles by a view animation, which Robolectric does not draw; at its
        // end the layout tells its refresh listener, as done here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of the library class, so it has to be made accessible
        // before it can be read.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefresh)).onRefresh();
    }
}
