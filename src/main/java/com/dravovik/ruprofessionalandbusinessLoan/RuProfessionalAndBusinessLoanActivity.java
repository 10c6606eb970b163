/*
 * Hosts the professional and business loan application form under a toolbar whose back arrow
 * finishes the activity. onCreate fills main_container with ProfessionalBusinessLoanFragment on a
 * fresh start and labels the two-step indicator. onDestroy closes the database helper that
 * onCreate opened. findCachedViewById memoizes view lookups in cachedViews.
 */
package com.dravovik.ruprofessionalandbusinessLoan;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.database.AppDatabaseHelper;
import com.dravovik.loanemicalc.utils.CustomStepView;
import com.dravovik.ruprofessionalandbusinessLoan.fragments.ProfessionalBusinessLoanFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import java.util.Arrays;

public final class RuProfessionalAndBusinessLoanActivity extends AppCompatActivity {
  private Toolbar appToolbar;

  private AppDatabaseHelper databaseHelper;

  /**
   * A null result is never stored here, so a hit always returns a real view.
   */
  public Map<Integer, View> cachedViews = new LinkedHashMap<>();

  private final void showApplicationFragment() {
    // Not on the back stack, so Back leaves the activity.
    getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new ProfessionalBusinessLoanFragment()).commit();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_loans);

    this.databaseHelper = new AppDatabaseHelper(this);

    appToolbar = findViewById(R.id.activity_apply_personal_loan_toolbar);

    appToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    appToolbar.setNavigationOnClickListener(v -> finish());
    appToolbar.setTitle(R.string.applyForRuProfessionalAndBusinessLoan);

    // The fragment is added only when nothing was restored; after recreation the framework brings
    // back the earlier fragment, so adding again would replace the user's form.
    if (savedInstanceState == null) showApplicationFragment();
    ((CustomStepView) findCachedViewById(R.id.step_view)).setSteps(Arrays
        .asList("Application", "Submit"));
    ((CustomStepView) findCachedViewById(R.id.step_view)).getState()
        .setSize(getResources().getDimensionPixelSize(android.R.dimen.app_icon_size));
  }

  @Override protected void onDestroy() {
    // The helper is closed before super.onDestroy().
    databaseHelper.close();
    super.onDestroy();
  }

  // Looks up a view by id once and keeps it for later calls.
  public View findCachedViewById(int i) {
    Map<Integer, View> map = cachedViews;
    View view = map.get(i);
    if (view == null) {
      view = findViewById(i);
      // A missing id is left out so a later call can still find it.
      if (view != null) {
        map.put(i, view);
      }
    }
    return view;
  }

  /**
   * Null until onCreate has run.
   */
  public final Toolbar getToolbar() {
    return appToolbar;
  }
}
