package com.dravovik.instantloan;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.database.AppDatabaseHelper;
import com.dravovik.loanemicalc.utils.CustomStepView;

import java.util.LinkedHashMap;
import java.util.Map;

import java.util.Arrays;

public final class ApplyInstantLoanActivity extends AppCompatActivity {
    private AppDatabaseHelper appDatabaseHelper;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private Toolbar toolbar;
    private String statusMessage = "";

    /**
     * Not on the back stack, so Back leaves the activity; onCreate calls it only when nothing
     * was restored, so a recreated activity keeps the one form it had.
     */
    private void showApplicationStep() {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new InstantLoanApplicationFragment()).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares activity_personal_loans with PersonalLoansActivity, so the toolbar id and step_view
        // refer to the same views there.
        setContentView(R.layout.activity_personal_loans);
        this.appDatabaseHelper = new AppDatabaseHelper(this);
        this.toolbar = findViewById(R.id.activity_apply_personal_loan_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(R.string.applyForInstantLoans);
        // The commit runs later, so step_view has to come from the activity layout, not from
        // InstantLoanApplicationFragment's views.
        if (savedInstanceState == null) showApplicationStep();
        ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS");
        ((CustomStepView) findViewCached(R.id.step_view)).setSteps(Arrays.asList("Application", "Submit"));
        ((CustomStepView) findViewCached(R.id.step_view)).getState().setSize(getResources().getDimensionPixelSize(android.R.dimen.app_icon_size));
    }

    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate before the superclass teardown.
        appDatabaseHelper.close();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("onActivityResult11", String.valueOf(requestCode));
        if (requestCode == 3) {
            Log.e("onActivityResult", String.valueOf(requestCode));
        }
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
