package com.dravovik.creditcardapplication;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dravovik.creditcardapplication.fragments.EligibilityFragment;
import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.database.AppDatabaseHelper;
import com.dravovik.loanemicalc.utils.CustomStepView;

import java.util.LinkedHashMap;
import java.util.Map;

import java.util.Arrays;

public final class ApplyCreditCardActivity extends AppCompatActivity {
    private AppDatabaseHelper appDatabaseHelper;
    private Toolbar toolbar;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Not on the back stack, so Back leaves the activity; onCreate calls it only when nothing
     * was restored, so a recreated activity keeps the one form it had.
     */
    private void showEligibilityStep() {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new EligibilityFragment()).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_credit_card);
        this.appDatabaseHelper = new AppDatabaseHelper(this);
        this.toolbar = findViewById(R.id.activity_apply_credit_card_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(R.string.applyForSbiCreditCard);
        // The commit runs later, not now, so step_view has to come from the activity
        // layout, not from EligibilityFragment's views.
        if (savedInstanceState == null) showEligibilityStep();
        ((CustomStepView) findViewCached(R.id.step_view)).setSteps(Arrays.asList("Eligibility", "Application", "Submit"));
        ((CustomStepView) findViewCached(R.id.step_view)).getState().setSize(getResources().getDimensionPixelSize(android.R.dimen.app_icon_size));
    }

    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate before the superclass teardown.
        appDatabaseHelper.close();
        super.onDestroy();
    }

    /**
     * Caches each found view by id. A miss returns null and is not cached, so a view added later
     * is still found.
     */
    public View findViewCached(int i) {
        Map<Integer, View> viewMap = this.viewCache;
        View view = viewMap.get(i);
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                viewMap.put(i, view);
            }
        }
        return view;
    }

    public final Toolbar getToolbar() {
        return this.toolbar;
    }

}
