package com.dravovik.loanemicalc;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The privacy policy's text. */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(App.localeManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_page);
        ((TextView) findViewById(R.id.text_page)).setText(pageText());
    }

    /** The page's text. */
    protected int pageText() {
        return R.string.privacy_policy_text;
    }
}
