/*
 * Binds the three required widgets of an inflated activity_details tree, a toolbar, its title and
 * a TableLayout, to final fields. inflate builds the tree and passes it to bind, which checks each
 * id before constructing; a missing view ends in an exception that names it.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Holds one inflated activity_details layout: a toolbar and the table of a symbol's specification rows.
 */
public final class ActivityDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores its argument here after a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TableLayout tlDetails;

  /**
   * Only bind calls this, and only after all three lookups return non-null.
   */
  private ActivityDetailsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull TableLayout tlDetails) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tlDetails = tlDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, no attach: the tree stays standalone.
    return inflate(inflater, null, false);
  }

  /**
   * Passes the parent for layout parameters but attaches only through addView; attachToParent true
   * requires a non-null parent.
   */
  @NonNull
  public static ActivityDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks toolbar, toolbar_title and then tl_details, reporting the first one absent; rootView
   * must be a LinearLayout.
   */
  @NonNull
  public static ActivityDetailsBinding bind(@NonNull View rootView) {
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

      id = R.id.tl_details;
      TableLayout tlDetails = ViewBindings.findChildViewById(rootView, id);
      if (tlDetails == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after the lookups pass.
      return new ActivityDetailsBinding((LinearLayout) rootView, toolbar, toolbarTitle, tlDetails);
    }
    // The id becomes text like "package:id/tl_details" for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
