/*
 * Binds the deals_fragment layout, whose root is a CoordinatorLayout, to five typed view fields.
 * inflate builds the layout and delegates to bind. bind looks each id up in turn and builds the
 * binding only when all five are present; otherwise it throws, naming the first id that was
 * missing.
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

public final class DealsFragmentBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView rvDeals;

    /**
     * This is the androidx.appcompat SearchView, not android.widget.SearchView, so the element at
     * search_deals must be that class for the cast in bind to hold.
     */
    @NonNull
    public final SearchView searchDeals;

    private DealsFragmentBinding(@NonNull CoordinatorLayout rootView,
                                 @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
                                 @NonNull ProgressBar progressBar, @NonNull RecyclerView rvDeals, @NonNull SearchView searchDeals) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.progressBar = progressBar;
        this.rvDeals = rvDeals;
        this.searchDeals = searchDeals;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DealsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DealsFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so the inflated root, not the parent, reaches bind. A
        // given parent still supplies the root's layout params.
        View root = inflater.inflate(R.layout.deals_fragment, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, because addView is
            // called on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DealsFragmentBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its id.
        int id;
        missingId: {
            // Checked in this order, so if several views are absent the earliest one here is the
            // id reported.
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

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rv_deals;
            RecyclerView rvDeals = ViewBindings.findChildViewById(rootView, id);
            if (rvDeals == null) {
                break missingId;
            }

            id = R.id.search_deals;
            SearchView searchDeals = ViewBindings.findChildViewById(rootView, id);
            if (searchDeals == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed. The cast throws ClassCastException if
            // the root is not a CoordinatorLayout.
            return new DealsFragmentBinding((CoordinatorLayout) rootView, appBarLayout,
                    collapsingToolbar, progressBar, rvDeals, searchDeals);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
