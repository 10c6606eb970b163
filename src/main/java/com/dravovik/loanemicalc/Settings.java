package com.dravovik.loanemicalc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.dravovik.loanemicalc.core.ui.BaseActivity;

import java.util.Arrays;

/**
 * The app's language: the device's, English or Hindi. App's locale helper stores the choice, and
 * the app starts again from its home screen so that the screens that apply it do.
 */
public class Settings extends BaseActivity {

    /** The choices' language codes ("" is the device's), in the order of their buttons. */
    private static final String[] LANGUAGES = {"", "en", "hi"};
    private static final int[] BUTTONS = {R.id.language_device_default, R.id.language_english, R.id.language_hindi};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        final RadioGroup languageGroup = findViewById(R.id.language_group);
        final int chosen = Arrays.asList(LANGUAGES).indexOf(App.localeManager.getChosenLanguage());
        languageGroup.check(BUTTONS[Math.max(chosen, 0)]);
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < BUTTONS.length; i++) {
                    if (BUTTONS[i] == checkedId) {
                        App.localeManager.setLanguage(LANGUAGES[i]);
                    }
                }
                final Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
            }
        });
    }
}
