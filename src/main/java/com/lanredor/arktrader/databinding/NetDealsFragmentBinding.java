/*
 * Inflates or wraps the net_deals_fragment layout, exposing its coordinator root, app bar,
 * collapsing toolbar, progress bar, deals list and search view. Both inflate overloads end in
 * bind. bind checks the five children in that fixed order and constructs the binding only if each
 * is present. A missing child produces a NullPointerException naming its resource id. The
 * references are final, so one lookup pass serves the binding's whole life.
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class NetDealsFragmentBinding implements ViewBinding {
  /**
   * Private and handed out by getRoot as a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvNetDeals;

  @NonNull
  public final SearchView searchNetDeals;

  /**
   * Private, so every instance comes from bind with all six views already checked non-null.
   */
  private NetDealsFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvNetDeals,
      @NonNull SearchView searchNetDeals) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.progressBar = progressBar;
    this.rvNetDeals = rvNetDeals;
    this.searchNetDeals = searchNetDeals;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetDealsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetDealsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent builds matching layout parameters without attaching; the
    // addView below attaches and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.net_deals_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetDealsFragmentBinding bind(@NonNull View rootView) {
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

      // Each lookup overwrites id before searching, so on a break id is exactly the view just
      // missed, never an earlier one.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_netDeals;
      RecyclerView rvNetDeals = ViewBindings.findChildViewById(rootView, id);
      if (rvNetDeals == null) {
        break missingId;
      }

      id = R.id.search_netDeals;
      SearchView searchNetDeals = ViewBindings.findChildViewById(rootView, id);
      if (searchNetDeals == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; any other root throws ClassCastException only after
      // all five lookups succeed.
      return new NetDealsFragmentBinding((CoordinatorLayout) rootView, appBarLayout,
          collapsingToolbar, progressBar, rvNetDeals, searchNetDeals);
    }
    // Reached only through a break; for example, if the app bar, toolbar and progress bar are
    // found but rv_netDeals is not, the message names R.id.rv_netDeals.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
