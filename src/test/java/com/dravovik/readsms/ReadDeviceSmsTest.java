/*
 * Checks that ReadDeviceSms lists only non-personal messages from the device's SMS store, and
 * reads nothing until READ_SMS is granted. setUp registers DeviceSmsProvider under the authority
 * "sms" and fills it with three dated messages. setReadSmsGranted edits the app's package record
 * to grant or refuse the permission. listed lays out the RecyclerView and reads its rows as text.
 */
package com.dravovik.readsms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.start.DeviceSmsProvider;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ReadDeviceSmsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A message received on the device: the device's SMS store (the start's) takes it in. */
    private void receive(String sender, String text, long date) {
        ContentValues message = new ContentValues();
        message.put("address", sender);
        message.put("body", text);
        message.put("date", date);
        // The insert goes through the content resolver to the provider registered for "sms". The
        // date is given explicitly, so the provider's newest-first order is fixed.
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), message);
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(DeviceSmsProvider.class, "sms");
        receive("AD-HDFCBK", "Rs 500 debited from a/c XX12", 1700000000000L);
        receive("+91 98765 43210", "See you at six", 1700000100000L);
        receive("57575", "Your OTP is 4821", 1700000200000L);
    }

    /**
     * The device's record of the user's answer. Robolectric counts each permission the app asks
     * for as granted (the default), so a refusal is READ_SMS left out of the app's record.
     */
    private void setReadSmsGranted(boolean granted) {
        PackageInfo info =
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // requestedPermissions and requestedPermissionsFlags are parallel arrays, so both are set
        // to the same length.
        info.requestedPermissions = granted ? new String[] {Manifest.permission.READ_SMS} : new String[0];
        info.requestedPermissionsFlags =
                granted ? new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED} : new int[0];
    }

    /** The rows the screen shows, as "sender: text". */
    private static List<String> listed(ReadDeviceSms activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measuring and laying out the list at 1080x1920 makes the RecyclerView create its row
        // views; before layout getChildCount() is 0. Only rows that fit in that height are
        // counted.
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

        // Newest first by date: 57575 at ...200000 comes before AD-HDFCBK at ...000000. The
        // phone-number sender at ...100000 is left out.
        assertEquals(List.of("57575: Your OTP is 4821", "AD-HDFCBK: Rs 500 debited from a/c XX12"),
                listed(activity));
    }

    @Test
    public void readsNothingWhenRefusedAndReadsWhenGranted() {
        setReadSmsGranted(false);
        ReadDeviceSms activity = Robolectric.buildActivity(ReadDeviceSms.class).setup().get();
        // The refusal makes the activity request READ_SMS, and this captures the request code to
        // answer it with.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_SMS}, request.requestedPermissions);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(), listed(activity)); // nothing read

        // The grant is recorded before the result is delivered, so any permission check made while
        // handling it sees READ_SMS as granted.
        setReadSmsGranted(true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The two rows are the non-personal messages from the first test.
        assertEquals(2, listed(activity).size());
    }
}
