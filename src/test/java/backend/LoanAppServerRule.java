package backend;

import com.dravovik.analytics.retrofit_helper.APIListener;
import com.dravovik.analytics.retrofit_helper.ApiUrls;
import com.dravovik.loanemicalc.retrofit_helper.ApplyLoanAPIListener;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/** Starts the backend replacement on a free port for each test and points the app at it. */
public class LoanAppServerRule extends ExternalResource {

    private LoanAppServer server;

    @Override
    protected void before() throws Throwable {
        server = LoanAppServer.start(0);
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty(ApiUrls.BASE_URL_PROPERTY);
        server.stop();
    }

    public LoanAppServer server() {
        return server;
    }

    /**
     * Runs the main looper (where the replies are delivered), its clock moving on with the real
     * one so that frames are drawn, until done, for at most 10 s.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("not done within 10 s");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Records the one reply a request gets, through either listener type. */
    public static class Reply implements APIListener, ApplyLoanAPIListener {
        public String kind;
        public int id;
        public Object body;

        @Override
        public void onNetworkFailure(int id) {
            record("network", id, null);
        }

        @Override
        public void onSuccess(int id, Object body) {
            record("success", id, body);
        }

        @Override
        public void onFailure(int id, Object body) {
            record("failure", id, body);
        }

        private void record(String kind, int id, Object body) {
            this.kind = kind;
            this.id = id;
            this.body = body;
        }

        public Reply await() {
            LoanAppServerRule.await(() -> kind != null);
            return this;
        }
    }
}
