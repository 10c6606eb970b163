package com.dravovik.ruhomeloan;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.database.AppDatabaseHelper;
import com.dravovik.loanemicalc.utils.CustomStepView;
import com.dravovik.ruhomeloan.fragment.HomeLoanFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import java.util.Arrays;

public final class RuHomeLoanActivity extends AppCompatActivity {
    private AppDatabaseHelper databaseHelper;
    private Toolbar toolbar;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Not on the back stack, so Back leaves the activity; onCreate calls it only when nothing
     * was restored, so a recreated activity keeps the one form it had.
     */
    private final void showApplicationFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new HomeLoanFragment()).commit();
    }

    @Override // android.app.Activity, androidx.appcompat.app.AppCompatActivity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any findViewById call below. This screen reuses the
        // personal-loan layout and toolbar id.
        setContentView(R.layout.activity_personal_loans);
        // The helper is opened here and closed in onDestroy, so it lives as long as the activity.
        this.databaseHelper = new AppDatabaseHelper(this);
        // The cast throws ClassCastException if this id is not a Toolbar in the layout.
        toolbar = findViewById(R.id.activity_apply_personal_loan_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(R.string.applyForHomeLoan);
        // The fragment is shown before the step view is set up. The layout must contain
        // R.id.step_view, because a missing id yields null here.
        if (bundle == null) showApplicationFragment();
        ((CustomStepView) findCachedViewById(R.id.step_view)).setSteps(Arrays.asList("Application", "Submit"));
        ((CustomStepView) findCachedViewById(R.id.step_view)).getState().setSize(getResources().getDimensionPixelSize(android.R.dimen.app_icon_size));
    }

    @Override // android.app.Activity, androidx.appcompat.app.AppCompatActivity
    protected void onDestroy() {
        // Released before super.onDestroy() runs.
        databaseHelper.close();
        super.onDestroy();
    }

    // Looks up a view once and keeps it for later calls with the same id.
    public View findCachedViewById(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            // Misses are not cached, so a later call looks the id up again. Hits stay in the map
            // for the life of the activity.
            if (view != null) {
                map.put(id, view);
            }
        }
        return view;
    }

    /**
     * Returns null until onCreate has run.
     */
    public final Toolbar getToolbar() {
        return this.toolbar;
    }
}
