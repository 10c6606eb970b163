// Written as the view binding compiler would generate it for res/layout/activity_news_feed.xml.
package com.dravovik.loanemicalc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravovik.loanemicalc.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Holds the news feed layout's root LinearLayout and ten of its views, each looked up once, so
 * callers read fields instead of repeating findViewById.
 */
public final class ActivityNewsFeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton categoryBanking;

  @NonNull
  public final MaterialButton categoryBusiness;

  @NonNull
  public final MaterialButton categoryEconomy;

  @NonNull
  public final MaterialButtonToggleGroup categoryGroup;

  @NonNull
  public final MaterialButton categoryMarkets;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private: instances come only from bind, which has already checked that every view is non-null.
   */
  private ActivityNewsFeedBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton categoryBanking, @NonNull MaterialButton categoryBusiness,
      @NonNull MaterialButton categoryEconomy, @NonNull MaterialButtonToggleGroup categoryGroup,
      @NonNull MaterialButton categoryMarkets, @NonNull LinearLayout errorContainer,
      @NonNull TextView errorMessage, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.categoryBanking = categoryBanking;
    this.categoryBusiness = categoryBusiness;
    this.categoryEconomy = categoryEconomy;
    this.categoryGroup = categoryGroup;
    this.categoryMarkets = categoryMarkets;
    this.errorContainer = errorContainer;
    this.errorMessage = errorMessage;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not turned into LayoutParams; the caller
    // supplies them when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching was asked for: the root is added by hand below, so bind
    // always gets the root itself rather than the parent that an attaching inflate returns.
    View root = inflater.inflate(R.layout.activity_news_feed, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsFeedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id in id before searching; the first missing view breaks out of this
    // labelled block with id still naming it, and every later lookup is skipped.
    missingId: {
      id = R.id.category_banking;
      // findChildViewById searches the views below rootView for the id and returns null when none
      // matches.
      MaterialButton categoryBanking = ViewBindings.findChildViewById(rootView, id);
      if (categoryBanking == null) {
        break missingId;
      }

      id = R.id.category_business;
      MaterialButton categoryBusiness = ViewBindings.findChildViewById(rootView, id);
      if (categoryBusiness == null) {
        break missingId;
      }

      id = R.id.category_economy;
      MaterialButton categoryEconomy = ViewBindings.findChildViewById(rootView, id);
      if (categoryEconomy == null) {
        break missingId;
      }

      id = R.id.category_group;
      MaterialButtonToggleGroup categoryGroup = ViewBindings.findChildViewById(rootView, id);
      if (categoryGroup == null) {
        break missingId;
      }

      id = R.id.category_markets;
      MaterialButton categoryMarkets = ViewBindings.findChildViewById(rootView, id);
      if (categoryMarkets == null) {
        break missingId;
      }

      id = R.id.error_container;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here, after all the lookups have passed.
      return new ActivityNewsFeedBinding((LinearLayout) rootView, categoryBanking, categoryBusiness,
          categoryEconomy, categoryGroup, categoryMarkets, errorContainer, errorMessage,
          progressBar, recyclerView, swipeRefresh);
    }
    // getResourceName turns the int id into its readable package:type/name form, ending in
    // id/progress_bar when the progress bar is the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking any one of the ten ids fails here with a message naming it, instead of
    // giving back a half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
