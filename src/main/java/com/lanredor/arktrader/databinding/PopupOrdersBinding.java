/*
 * Binds the popup_orders layout: a ConstraintLayout root with three icons and three rows, in the
 * pairs cancel, goMarket and modify. inflate builds the tree and delegates to bind, the only path
 * to a binding. bind casts the root, then looks up the three icons before the three rows,
 * returning a complete binding or throwing for the first id it cannot find. All fields are final
 * and non-null once the constructor has run.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.popup_orders, the bottom sheet of an order; the root ConstraintLayout is also
 * exposed as clLayout, which gets the day or night background.
 */
public final class PopupOrdersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Alias of rootView, exposed as a public field while the private root is reachable only through
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final ImageView imgCancel;

  @NonNull
  public final ImageView imgGoMarket;

  /**
   * Paired with llModify, but bind finds all icons before any row, so an absent icon is reported
   * even if rows are also missing.
   */
  @NonNull
  public final ImageView imgModify;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final LinearLayout llGoMarket;

  @NonNull
  public final LinearLayout llModify;

  private PopupOrdersBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clLayout,
      @NonNull ImageView imgCancel, @NonNull ImageView imgGoMarket, @NonNull ImageView imgModify,
      @NonNull LinearLayout llCancel, @NonNull LinearLayout llGoMarket,
      @NonNull LinearLayout llModify) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.imgCancel = imgCancel;
    this.imgGoMarket = imgGoMarket;
    this.imgModify = imgModify;
    this.llCancel = llCancel;
    this.llGoMarket = llGoMarket;
    this.llModify = llModify;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; the caller must add getRoot to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps root as the inflated layout root instead of parent.
    View root = inflater.inflate(R.layout.popup_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupOrdersBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      // Fails with ClassCastException before any lookup if the root is not a ConstraintLayout.
      ConstraintLayout clLayout = (ConstraintLayout) rootView;

      id = R.id.img_cancel;
      ImageView imgCancel = ViewBindings.findChildViewById(rootView, id);
      if (imgCancel == null) {
        break missingId;
      }

      // Mixed-case ids such as img_goMarket come from the layout, so the R.id name must match it
      // letter for letter.
      id = R.id.img_goMarket;
      ImageView imgGoMarket = ViewBindings.findChildViewById(rootView, id);
      if (imgGoMarket == null) {
        break missingId;
      }

      id = R.id.img_modify;
      ImageView imgModify = ViewBindings.findChildViewById(rootView, id);
      if (imgModify == null) {
        break missingId;
      }

      id = R.id.ll_cancel;
      LinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.ll_goMarket;
      LinearLayout llGoMarket = ViewBindings.findChildViewById(rootView, id);
      if (llGoMarket == null) {
        break missingId;
      }

      id = R.id.ll_modify;
      LinearLayout llModify = ViewBindings.findChildViewById(rootView, id);
      if (llModify == null) {
        break missingId;
      }

      // rootView is cast again here and is the same object passed as clLayout.
      return new PopupOrdersBinding((ConstraintLayout) rootView, clLayout, imgCancel, imgGoMarket,
          imgModify, llCancel, llGoMarket, llModify);
    }
    // Example: a layout missing only ll_modify gives "Missing required view with ID: " followed by
    // the package name and ":id/ll_modify".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
