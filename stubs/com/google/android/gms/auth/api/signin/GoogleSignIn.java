// Stand-in for Google Sign-In (play-services-auth), which needs Google's sign-in service and an
// account on the device. The sign-in intent's result carries the chosen account (EXTRA_ACCOUNT);
// getSignedInAccountFromIntent gives it, or fails with ApiException when the result has none,
// and keeps it as the last signed-in account until the client signs out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

public final class GoogleSignIn {

    /** The extra of the sign-in result that holds the GoogleSignInAccount. */
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private static final String ACCOUNT_KEY = "account";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The last signed-in account, or null when none is signed in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String account = preferences(context).getString(ACCOUNT_KEY, null);
        return account != null ? new Gson().fromJson(account, GoogleSignInAccount.class) : null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data != null ? (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT) : null;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Sign-in gave no account")));
        }
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            preferences(context).edit().putString(ACCOUNT_KEY, new Gson().toJson(account)).apply();
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(account);
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
