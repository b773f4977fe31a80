/*
 * Inflates or wraps the history_fragment layout and exposes its coordinator root plus seven
 * required child views as final fields. Both inflate overloads end in bind. bind looks up each
 * child by id in a fixed order and builds the instance only when all seven are found; otherwise it
 * throws a NullPointerException that names the first missing id. The fields are final, so the
 * binding keeps the view references fixed for its whole life without further lookups.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;
import com.lanredor.arktrader.view.custom.NavigationTabStrip;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class HistoryFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as CoordinatorLayout, so callers get the concrete
   * root type without casting.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final FloatingActionButton fabTopBottom;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final SearchView searchHistory;

  @NonNull
  public final NavigationTabStrip tabMode;

  /**
   * Private, so instances come only from bind, which checks every child for null before calling
   * here.
   */
  private HistoryFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull FloatingActionButton fabTopBottom, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvHistory, @NonNull SearchView searchHistory,
      @NonNull NavigationTabStrip tabMode) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.fabTopBottom = fabTopBottom;
    this.progressBar = progressBar;
    this.rvHistory = rvHistory;
    this.searchHistory = searchHistory;
    this.tabMode = tabMode;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached nowhere.
   */
  @NonNull
  public static HistoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout parameters for the root;
    // attaching always happens through the addView below instead. When attachToParent is true,
    // parent must be non-null, or addView fails with a NullPointerException.
    View root = inflater.inflate(R.layout.history_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.fabTopBottom;
      FloatingActionButton fabTopBottom = ViewBindings.findChildViewById(rootView, id);
      if (fabTopBottom == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.search_history;
      SearchView searchHistory = ViewBindings.findChildViewById(rootView, id);
      if (searchHistory == null) {
        break missingId;
      }

      id = R.id.tab_mode;
      NavigationTabStrip tabMode = ViewBindings.findChildViewById(rootView, id);
      if (tabMode == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout; any other root type fails
      // with ClassCastException, and only after every lookup has succeeded.
      return new HistoryFragmentBinding((CoordinatorLayout) rootView, appBarLayout,
          collapsingToolbar, fabTopBottom, progressBar, rvHistory, searchHistory, tabMode);
    }
    // Reached only through a break, so id holds the first id not found. For example, if every view
    // through progressBar exists but rv_history does not, id is R.id.rv_history and the message
    // carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
