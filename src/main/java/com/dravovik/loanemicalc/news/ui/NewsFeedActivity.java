/*
 * Shows a news list filled by NewsViewModel, with swipe-to-refresh and a row of category toggle
 * buttons. onCreate inflates the binding, builds an RSS parser, wires the list, the refresh and
 * the category listeners, then asks the view model to refresh. The news LiveData drives the
 * screen: Success replaces the adapter with the articles, Error shows the error container, and
 * Loading hides it. Most helpers read the binding field and throw while it is unset, so they must
 * run after onCreate assigns it.
 */
package com.dravovik.loanemicalc.news.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.common.api.ApiResponse;
import com.dravovik.loanemicalc.core.ui.BaseActivity;
import com.dravovik.loanemicalc.core.ui.ErrorViews;
import com.dravovik.loanemicalc.core.ui.ProgressViews;
import com.dravovik.loanemicalc.core.ui.SpacingItemDecoration;
import com.dravovik.loanemicalc.databinding.ActivityNewsFeedBinding;
import com.dravovik.loanemicalc.feed.viewmodel.NewsCategory;
import com.dravovik.loanemicalc.feed.viewmodel.NewsViewModel;
import com.dravovik.loanemicalc.news.data.NewsArticle;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.prof.rssparser.Parser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class NewsFeedActivity extends BaseActivity {
    /**
     * Only creates the empty viewCache map; views, adapter and parser are set up later in
     * onCreate.
     */
    public NewsFeedActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    private NewsAdapter adapter;
    private ActivityNewsFeedBinding binding;
    private Parser parser;
    /**
     * Built on the first getValue from NewsViewModel's class, this activity's ViewModelStore, its
     * default factory and its default creation extras; later calls return the same instance.
     */
    private final Lazy<NewsViewModel> viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(NewsViewModel.class), new ActivityViewModelStoreProvider(this), new ActivityViewModelFactoryProvider(this), new ActivityCreationExtrasProvider(null, this));

    /**
     * Static handler behind the swipe-to-refresh listener; it reloads through the given activity.
     */
    private static final void onRefreshRequested(NewsFeedActivity activity) {
        activity.reloadNews();
    }

    /**
     * Uncheck events are ignored, so only the newly checked button acts. The button text must
     * match a NewsCategory constant name exactly, e.g. the text BUSINESS selects
     * NewsCategory.BUSINESS; any other text makes valueOf throw IllegalArgumentException, which is
     * logged and leaves the category unchanged.
     */
    private static final void onCategoryChecked(NewsFeedActivity activity, MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (isChecked) {
            ActivityNewsFeedBinding activityNewsFeedBinding = activity.binding;
            if (activityNewsFeedBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityNewsFeedBinding = null;
            }

            ProgressBar progressBar = activityNewsFeedBinding.progressBar;
            Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
            ProgressViews.show(progressBar);

            Button materialButton = group.findViewById(checkedId);
            String category = materialButton.getText().toString();

            try {
                activity.getViewModel().getCategory().setValue(
                        NewsCategory.valueOf(category)
                );
            } catch (IllegalArgumentException e) {
                Log.d("TAG", "Incorrect value");
            }
        }
    }

    /**
     * This activity is the lifecycle owner, so updates are delivered only while it is active and
     * stop when it is destroyed.
     */
    private final void observeNews() {
        getViewModel().getNews().observe(this, (it) -> {
            if (it instanceof ApiResponse.Success) {
                hideErrorContainer();
                hideProgress();
                List<NewsArticle> articles = ((ApiResponse.Success<List<NewsArticle>>) it).getResponse();
                // A null article list is shown as an empty list, so the old rows are still
                // replaced.
                showNews(articles == null ? CollectionsKt.<NewsArticle>emptyList() : articles);
            } else if (it instanceof ApiResponse.Error) {
                hideProgress();
                ActivityNewsFeedBinding activityNewsFeedBinding = binding;
                if (activityNewsFeedBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    activityNewsFeedBinding = null;
                }
                Intrinsics.checkNotNullExpressionValue(activityNewsFeedBinding.errorContainer, "binding.errorContainer");
                ErrorViews.show(
                        activityNewsFeedBinding.errorContainer,
                        (ApiResponse.Error) it
                );
            } else if (it instanceof ApiResponse.Loading) {
                onLoading();
            }
        });
    }

    /**
     * Clears the current rows and starts the spinner at once; hideProgress switches the spinner
     * off when a Success or Error state arrives.
     */
    private final void reloadNews() {
        if (adapter != null) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
        ActivityNewsFeedBinding activityNewsFeedBinding = binding;
        if (activityNewsFeedBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityNewsFeedBinding = null;
        }
        activityNewsFeedBinding.swipeRefresh.setRefreshing(true);
        getViewModel().refresh();
    }

    private final void onLoading() {
        hideErrorContainer();
    }

    /**
     * Builds a new adapter over a mutable copy of the articles on each Success instead of updating
     * the old one; reloadNews later clears that copy in place.
     */
    private final void showNews(List<NewsArticle> articles) {
        adapter = new NewsAdapter(CollectionsKt.toMutableList(articles));
        ActivityNewsFeedBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        binding.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        hideProgress();
    }

    private final void hideErrorContainer() {
        ActivityNewsFeedBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        Intrinsics.checkNotNullExpressionValue(binding.errorContainer, "binding.errorContainer");
        ErrorViews.hide(binding.errorContainer);
    }

    private final void hideProgress() {
        ActivityNewsFeedBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        Intrinsics.checkNotNullExpressionValue(binding.progressBar, "binding.progressBar");
        ProgressViews.hide(binding.progressBar);
        // Also stops the swipe-to-refresh spinner, so the Success and Error paths both clear both
        // loading indicators.
        binding.swipeRefresh.setRefreshing(false);
    }

    private final NewsViewModel getViewModel() {
        return viewModel.getValue();
    }

    /**
     * Same refresh as reloadNews, but without clearing the list or starting the swipe spinner;
     * used for the first load.
     */
    private final void requestNews() {
        getViewModel().refresh();
    }

    /**
     * The parser's cache lifetime is 8,640,000 ms, which is 2.4 hours.
     */
    private final void setupCache() {
        parser = new Parser.Builder()
                .context(this)
                .cacheExpirationMillis(8640000L)
                .build();
    }

    private final void setupViews() {
        ActivityNewsFeedBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new SpacingItemDecoration(
                (int) this.getResources().getDimension(R.dimen.card_margin)
        ));
        binding.recyclerView.setHasFixedSize(true);

        // Observation is set up before onCreate calls requestNews, so the states of the first load
        // reach the screen.
        observeNews();

        binding.swipeRefresh.setOnRefreshListener(() -> {
            onRefreshRequested(this);
        });

        // The default button is checked before the listener is attached, so this selection does
        // not run onCategoryChecked or change the category.
        binding.categoryGroup.check(R.id.category_business);
        binding.categoryGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            onCategoryChecked(this, group, checkedId, isChecked);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must be assigned before setupViews and the other helpers run, since they
        // throw UninitializedPropertyAccessException while it is null.
        ActivityNewsFeedBinding inflate = ActivityNewsFeedBinding.inflate(this.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        binding = inflate;
        setContentView(binding.getRoot());

        setupCache();
        setupViews();
        // Starts the first load; the list is still empty, so nothing needs clearing.
        requestNews();
    }

    public Map<Integer, View> viewCache;
}
