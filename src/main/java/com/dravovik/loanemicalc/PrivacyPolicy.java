/*
 * Shows one string resource in the shared text page layout. A subclass overrides only pageText()
 * to show another text on the same screen.
 */
package com.dravovik.loanemicalc;

import android.os.Bundle;
import android.widget.TextView;

import com.dravovik.loanemicalc.core.ui.BaseActivity;

/** The privacy policy's text. */
public class PrivacyPolicy extends BaseActivity {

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
