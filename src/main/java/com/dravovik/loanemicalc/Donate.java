/*
 * Shows the donate screen and installs its toolbar as the action bar with an up arrow.
 */
package com.dravovik.loanemicalc;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Donate extends AppCompatActivity {

    private void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar_donate);
        setSupportActionBar(mToolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donate);
        // This must run after setContentView, because the toolbar lookup needs that layout to be
        // in place.
        setupToolbar();
    }
}
