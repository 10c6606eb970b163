/*
 * Shows a loan-transfer application form under a toolbar, with a step indicator labelled
 * "Application" and "Submit". onCreate inflates the layout, makes the toolbar's back arrow call
 * finish(), puts PersonalLoanFragment into main_container on a fresh start, and sizes the step
 * view. onDestroy closes the database helper that onCreate opened.
 */
package com.dravovik.rupersonalloantransfer;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.database.AppDatabaseHelper;
import com.dravovik.loanemicalc.utils.CustomStepView;
import com.dravovik.rupersonalloantransfer.fragments.PersonalLoanFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import java.util.Arrays;

public final class RuPersonalLoanTransferActivity extends AppCompatActivity {
  private Toolbar appToolbar;

  private AppDatabaseHelper databaseHelper;

  /**
   * Keyed by view id and kept in insertion order; it holds entries only for ids that resolved to a
   * view.
   */
  public Map<Integer, View> cachedViews = new LinkedHashMap<>();

  /**
   * Not on the back stack, so Back leaves the activity; onCreate calls it only when nothing
   * was restored, so a recreated activity keeps the one form it had.
   */
  private final void showApplicationFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new PersonalLoanFragment()).commit();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_loans);

    // Each activity instance gets its own helper, released in onDestroy.
    this.databaseHelper = new AppDatabaseHelper(this);

    appToolbar = findViewById(R.id.activity_apply_personal_loan_toolbar);

    appToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    appToolbar.setNavigationOnClickListener(v -> finish());
    appToolbar.setTitle(R.string.applyForPersonalLoanTransfer);

    // Step labels and size are applied on every create, restored or not; the second step_view
    // lookup is served from cachedViews, and a layout without that id would make the call throw
    // NullPointerException.
    if (savedInstanceState == null) showApplicationFragment();
    ((CustomStepView) findCachedViewById(R.id.step_view)).setSteps(Arrays
        .asList("Application", "Submit"));
    ((CustomStepView) findCachedViewById(R.id.step_view)).getState()
        .setSize(getResources().getDimensionPixelSize(android.R.dimen.app_icon_size));
  }

  @Override protected void onDestroy() {
    databaseHelper.close();
    super.onDestroy();
  }

  // Looks up a view by id once and keeps it for later calls.
  public View findCachedViewById(int i) {
    Map<Integer, View> map = cachedViews;
    View view = map.get(i);
    if (view == null) {
      view = findViewById(i);
      // A missing id is not stored, so later calls search the view hierarchy again.
      if (view != null) {
        map.put(i, view);
      }
    }
    return view;
  }

  public final Toolbar getToolbar() {
    return appToolbar;
  }
}
