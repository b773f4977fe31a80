/*
 * Inflates or wraps the mails_fragment layout, exposing its coordinator root, app bar, collapsing
 * toolbar, mail list and search view. Both inflate overloads end in bind. bind looks up the four
 * children in that order and builds the instance only if none is null. Otherwise it throws a
 * NullPointerException whose message carries the resource name of the first missing id.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class MailsFragmentBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final RecyclerView rvMails;

  @NonNull
  public final SearchView searchMails;

  private MailsFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull RecyclerView rvMails, @NonNull SearchView searchMails) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.rvMails = rvMails;
    this.searchMails = searchMails;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; attaching happens through the addView below,
    // so a true attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.mails_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MailsFragmentBinding bind(@NonNull View rootView) {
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

      id = R.id.rv_mails;
      RecyclerView rvMails = ViewBindings.findChildViewById(rootView, id);
      if (rvMails == null) {
        break missingId;
      }

      id = R.id.search_mails;
      SearchView searchMails = ViewBindings.findChildViewById(rootView, id);
      if (searchMails == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; another root type throws ClassCastException, but
      // only after all four lookups have passed.
      return new MailsFragmentBinding((CoordinatorLayout) rootView, appBarLayout, collapsingToolbar,
          rvMails, searchMails);
    }
    // Because the lookups run in a fixed order, the message names the earliest missing view; if
    // both rv_mails and search_mails are absent, only rv_mails is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
