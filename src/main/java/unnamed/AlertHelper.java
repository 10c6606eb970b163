package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.dravovik.loanemicalc.R;

public final class AlertHelper {

    private AlertHelper() {
    }

    /** Shows message in a dialog with an OK button; title may be empty. */
    public static void showMessage(Activity activity, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.ok, null);
        if (!title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
