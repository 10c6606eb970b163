package com.dravovik.loanapplication;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dravovik.loanapplication.fragments.PersonalLoanApplicationFragment;
import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.database.AppDatabaseHelper;
import com.dravovik.loanemicalc.utils.CustomStepView;

import java.util.LinkedHashMap;
import java.util.Map;

import java.util.Arrays;

public final class PersonalLoansActivity extends AppCompatActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private AppDatabaseHelper appDatabaseHelper;
    private Toolbar toolbar;

    /**
     * Not on the back stack, so Back leaves the activity; onCreate calls it only when nothing
     * was restored, so a recreated activity keeps the one form it had.
     */
    private void showApplicationStep() {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new PersonalLoanApplicationFragment()).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with ApplyInstantLoanActivity, so both find the same toolbar id and
        // step_view.
        setContentView(R.layout.activity_personal_loans);
        this.appDatabaseHelper = new AppDatabaseHelper(this);
        this.toolbar = findViewById(R.id.activity_apply_personal_loan_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(R.string.applyForPersonalLoans);
        // The commit runs later, so step_view has to come from the activity layout, not from
        // PersonalLoanApplicationFragment's views.
        if (savedInstanceState == null) showApplicationStep();
        ((CustomStepView) findViewCached(R.id.step_view)).setSteps(Arrays.asList("Application", "Submit"));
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
