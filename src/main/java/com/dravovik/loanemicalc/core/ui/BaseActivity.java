package com.dravovik.loanemicalc.core.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.dravovik.loanemicalc.App;

/**
 * The AppCompat screens' base: it wraps their base Context in the app's locale, so they apply the
 * chosen language.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.localeManager.setLocale(newBase));
    }
}
