package com.dravovik.readsms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dravovik.loanemicalc.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ReadDeviceSmsTest {

    /** The device's SMS provider (authority "sms"): the inbox holds the rows a test gives. */
    private static final class SmsProvider extends ContentProvider {
        final List<Object[]> inbox = new ArrayList<>();
        int queries;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String order) {
            queries++;
            MatrixCursor cursor =
                    new MatrixCursor(new String[] {"_id", "address", "body", "read", "date", "type"});
            if (uri.getPath().equals("/inbox")) {
                for (Object[] row : inbox) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final SmsProvider provider = new SmsProvider();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowContentResolver.registerProviderInternal("sms", provider);
        provider.inbox.add(new Object[] {1, "AD-HDFCBK", "Rs 500 debited from a/c XX12", 0, 1700000000000L, 1});
        provider.inbox.add(new Object[] {2, "+91 98765 43210", "See you at six", 1, 1700000100000L, 1});
        provider.inbox.add(new Object[] {3, "57575", "Your OTP is 4821", 0, 1700000200000L, 1});
    }

    /**
     * The device's record of the user's answer. Robolectric counts each permission the app asks
     * for as granted (the default), so a refusal is READ_SMS left out of the app's record.
     */
    private void setReadSmsGranted(boolean granted) {
        PackageInfo info =
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = granted ? new String[] {Manifest.permission.READ_SMS} : new String[0];
        info.requestedPermissionsFlags =
                granted ? new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED} : new int[0];
    }

    /** The rows the screen shows, as "sender: text". */
    private static List<String> listed(ReadDeviceSms activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView sender = list.getChildAt(i).findViewById(R.id.smsSender);
            TextView body = list.getChildAt(i).findViewById(R.id.smsBody);
            rows.add(sender.getText() + ": " + body.getText());
        }
        return rows;
    }

    @Test
    public void listsTheTransactionalMessagesAndNotAPersonalOne() {
        // READ_SMS is granted (Robolectric's default).
        ReadDeviceSms activity = Robolectric.buildActivity(ReadDeviceSms.class).setup().get();

        assertEquals(List.of("AD-HDFCBK: Rs 500 debited from a/c XX12", "57575: Your OTP is 4821"),
                listed(activity));
    }

    @Test
    public void readsNothingWhenRefusedAndReadsWhenGranted() {
        setReadSmsGranted(false);
        ReadDeviceSms activity = Robolectric.buildActivity(ReadDeviceSms.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_SMS}, request.requestedPermissions);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(0, provider.queries);
        assertEquals(List.of(), listed(activity));

        setReadSmsGranted(true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(2, listed(activity).size());
    }
}
