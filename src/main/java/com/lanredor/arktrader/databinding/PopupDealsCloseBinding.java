/*
 * Holds typed references to the views of the popup_deals_close layout: a ConstraintLayout root,
 * two dividers, three LinearLayout rows each paired with an ImageView, and two text views. inflate
 * creates the tree from R.layout.popup_deals_close and then calls bind, and bind can also be
 * called on a tree inflated elsewhere. bind finds each child by id in a fixed sequence and either
 * returns a fully populated instance or throws, so a returned binding never has a null field. The
 * fields are public and final, and the binding keeps no other state.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

public final class PopupDealsCloseBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed through getRoot and shared with clLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the root cast to ConstraintLayout, so it and getRoot() are the same object.
   */
  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final View dividerFirst;

  @NonNull
  public final View dividerSecond;

  @NonNull
  public final ImageView imgCloseCheckedPosition;

  @NonNull
  public final ImageView imgDuplicateCheckedPositions;

  @NonNull
  public final ImageView imgHedgeCheckedPositions;

  @NonNull
  public final LinearLayout llCloseCheckedPosition;

  @NonNull
  public final LinearLayout llDuplicateCheckedPositions;

  @NonNull
  public final LinearLayout llHedgeCheckedPositions;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrade;

  /**
   * Arguments are positional and several have the same type, so swapping two of them at the call
   * in bind still compiles but binds the wrong views.
   */
  private PopupDealsCloseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLayout, @NonNull View dividerFirst, @NonNull View dividerSecond,
      @NonNull ImageView imgCloseCheckedPosition, @NonNull ImageView imgDuplicateCheckedPositions,
      @NonNull ImageView imgHedgeCheckedPositions, @NonNull LinearLayout llCloseCheckedPosition,
      @NonNull LinearLayout llDuplicateCheckedPositions,
      @NonNull LinearLayout llHedgeCheckedPositions, @NonNull TextView tvTitle,
      @NonNull TextView tvTrade) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.dividerFirst = dividerFirst;
    this.dividerSecond = dividerSecond;
    this.imgCloseCheckedPosition = imgCloseCheckedPosition;
    this.imgDuplicateCheckedPositions = imgDuplicateCheckedPositions;
    this.imgHedgeCheckedPositions = imgHedgeCheckedPositions;
    this.llCloseCheckedPosition = llCloseCheckedPosition;
    this.llDuplicateCheckedPositions = llDuplicateCheckedPositions;
    this.llHedgeCheckedPositions = llHedgeCheckedPositions;
    this.tvTitle = tvTitle;
    this.tvTrade = tvTrade;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root unattached and without a parent to resolve its layout params; the caller is
   * responsible for placing getRoot() into a container.
   */
  @NonNull
  public static PopupDealsCloseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupDealsCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching LayoutParams; attaching is
    // done separately below, based on attachToParent.
    View root = inflater.inflate(R.layout.popup_deals_close, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing view is detected only once the root is
    // already in parent.
    return bind(root);
  }

  /**
   * Accepts only a root that is a ConstraintLayout; any other type triggers ClassCastException at
   * the first cast, before a single id is checked.
   */
  @NonNull
  public static PopupDealsCloseBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // Every break from this block carries the failing id forward to the exception message after
    // it, and a successful pass returns from inside the block.
    missingId: {
      ConstraintLayout clLayout = (ConstraintLayout) rootView;

      // Checks go in declaration order; if divider_second and tv_trade are both absent, the break
      // happens at divider_second and that is the id reported.
      id = R.id.divider_first;
      View dividerFirst = ViewBindings.findChildViewById(rootView, id);
      if (dividerFirst == null) {
        break missingId;
      }

      id = R.id.divider_second;
      View dividerSecond = ViewBindings.findChildViewById(rootView, id);
      if (dividerSecond == null) {
        break missingId;
      }

      id = R.id.img_closeCheckedPosition;
      ImageView imgCloseCheckedPosition = ViewBindings.findChildViewById(rootView, id);
      if (imgCloseCheckedPosition == null) {
        break missingId;
      }

      id = R.id.img_duplicateCheckedPositions;
      ImageView imgDuplicateCheckedPositions = ViewBindings.findChildViewById(rootView, id);
      if (imgDuplicateCheckedPositions == null) {
        break missingId;
      }

      id = R.id.img_hedgeCheckedPositions;
      ImageView imgHedgeCheckedPositions = ViewBindings.findChildViewById(rootView, id);
      if (imgHedgeCheckedPositions == null) {
        break missingId;
      }

      // The row containers are looked up after their icons, so a layout missing both an icon and
      // its row reports the icon's id.
      id = R.id.ll_closeCheckedPosition;
      LinearLayout llCloseCheckedPosition = ViewBindings.findChildViewById(rootView, id);
      if (llCloseCheckedPosition == null) {
        break missingId;
      }

      id = R.id.ll_duplicateCheckedPositions;
      LinearLayout llDuplicateCheckedPositions = ViewBindings.findChildViewById(rootView, id);
      if (llDuplicateCheckedPositions == null) {
        break missingId;
      }

      id = R.id.ll_hedgeCheckedPositions;
      LinearLayout llHedgeCheckedPositions = ViewBindings.findChildViewById(rootView, id);
      if (llHedgeCheckedPositions == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_trade;
      TextView tvTrade = ViewBindings.findChildViewById(rootView, id);
      if (tvTrade == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as clLayout, because both fields refer to the
      // same ConstraintLayout.
      return new PopupDealsCloseBinding((ConstraintLayout) rootView, clLayout, dividerFirst,
          dividerSecond, imgCloseCheckedPosition, imgDuplicateCheckedPositions,
          imgHedgeCheckedPositions, llCloseCheckedPosition, llDuplicateCheckedPositions,
          llHedgeCheckedPositions, tvTitle, tvTrade);
    }
    // Reached only by a break; converting the int id with getResourceName gives a message naming
    // the resource instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
