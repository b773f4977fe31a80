/*
 * Binds the six required children of the account_fragment layout, whose root is a
 * CoordinatorLayout, to final fields. inflate creates the layout and passes its root to bind. bind
 * looks up each child in order and either returns a complete binding or throws naming the first
 * missing id.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.github.dingyi222666.view.treeview.TreeView;

public final class AccountFragmentBinding implements ViewBinding {
  public final AppBarLayout appBarLayout;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final ProgressBar progressBar;

  public final RecyclerView rvAccount;

  public final SearchView searchAccounts;

  public final TreeView treeview;

  private final CoordinatorLayout rootView;

  private AccountFragmentBinding(CoordinatorLayout rootView,
      AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbar,
      ProgressBar progressBar, RecyclerView rvAccount,
      SearchView searchAccounts, TreeView treeview) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.progressBar = progressBar;
    this.rvAccount = rvAccount;
    this.searchAccounts = searchAccounts;
    this.treeview = treeview;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static AccountFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AccountFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // As in the other binding, parent supplies layout params while the returned view stays the
    // layout's own root for bind to search and cast.
    View root = inflater.inflate(R.layout.account_fragment, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AccountFragmentBinding bind(View rootView) {
    int id;
    // Each null lookup breaks out of this labeled block with id still set to that view's id, so
    // the code after the block reports it; the return inside the block is the only way to leave
    // without throwing.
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

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_account;
      RecyclerView rvAccount = ViewBindings.findChildViewById(rootView, id);
      if (rvAccount == null) {
        break missingId;
      }

      id = R.id.search_accounts;
      SearchView searchAccounts = ViewBindings.findChildViewById(rootView, id);
      if (searchAccounts == null) {
        break missingId;
      }

      id = R.id.treeview;
      TreeView treeview = ViewBindings.findChildViewById(rootView, id);
      if (treeview == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast requires the layout root to be a
      // CoordinatorLayout.
      return new AccountFragmentBinding((CoordinatorLayout) rootView, appBarLayout,
          collapsingToolbar, progressBar, rvAccount, searchAccounts, treeview);
    }
    // For example, if app_bar_layout and collapsing_toolbar are found but progressBar is not, id
    // holds R.id.progressBar here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
