/*
 * Holds the six widgets of an inflated activity_add_symbol tree as final typed fields: toolbar and
 * title, a search field, a list, an empty-state text and a progress bar. inflate produces the tree
 * and bind fills the fields, checking each id first. Construction happens only when every view is
 * present, and otherwise bind throws naming the missing one.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Holds one inflated activity_add_symbol layout: a toolbar, a search field and the symbol list.
 */
public final class ActivityAddSymbolBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is bind's argument cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * This is the androidx.appcompat SearchView, not android.widget.SearchView, so that class's API
   * applies.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private and called only from bind after its checks. toolbarTitle and tvEmpty are both
   * TextView, so their order matters: a swap would compile but cross the two.
   */
  private ActivityAddSymbolBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull SearchView searchView, @NonNull RecyclerView rvList, @NonNull TextView tvEmpty, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.searchView = searchView;
    this.rvList = rvList;
    this.tvEmpty = tvEmpty;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the tree with no parent and leaves it unattached.
   */
  @NonNull
  public static ActivityAddSymbolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets false so the parent only supplies layout parameters; addView does the
   * attaching, which requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ActivityAddSymbolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_symbol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a failed bind leaves the root inside parent.
    return bind(root);
  }

  /**
   * Walks the ids from toolbar to progress_bar and stops at the first null; rootView must be a
   * LinearLayout.
   */
  @NonNull
  public static ActivityAddSymbolBinding bind(@NonNull View rootView) {
    // id names the view being looked up, so a break reports the first missing one.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast is reached only after all six lookups succeed; a non-LinearLayout root fails here
      // with ClassCastException.
      return new ActivityAddSymbolBinding((LinearLayout) rootView, toolbar, toolbarTitle, searchView, rvList, tvEmpty, progressBar);
    }
    // Converts the int id held at the break into its "package:id/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
