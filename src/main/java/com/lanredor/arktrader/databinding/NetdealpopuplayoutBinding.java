/*
 * Holds typed references to the views of the netdealpopuplayout layout: a ConstraintLayout root,
 * two dividers, three LinearLayout rows each with an ImageView, and three text views. inflate
 * builds the tree from R.layout.netdealpopuplayout and hands it to bind, or a caller can pass an
 * already inflated tree to bind directly. bind finds each view by id in a fixed order and passes
 * the results to the private constructor. It either returns a binding whose fields are all set, or
 * throws if any required view is missing.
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

public final class NetdealpopuplayoutBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; clLayout points to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate child: bind fills it by casting the root itself, so it is identical to
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final View dividerFourth;

  @NonNull
  public final View dividerSecond;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgHedgeSelected;

  @NonNull
  public final ImageView imgTransfer;

  @NonNull
  public final LinearLayout llClose;

  @NonNull
  public final LinearLayout llHedgeSelected;

  @NonNull
  public final LinearLayout llTransfer;

  @NonNull
  public final TextView tvHedgeSelected;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrade;

  /**
   * Private, so instances come only from bind, which has already checked every view argument for
   * null.
   */
  private NetdealpopuplayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLayout, @NonNull View dividerFourth, @NonNull View dividerSecond,
      @NonNull ImageView imgClose, @NonNull ImageView imgHedgeSelected,
      @NonNull ImageView imgTransfer, @NonNull LinearLayout llClose,
      @NonNull LinearLayout llHedgeSelected, @NonNull LinearLayout llTransfer,
      @NonNull TextView tvHedgeSelected, @NonNull TextView tvTitle, @NonNull TextView tvTrade) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.dividerFourth = dividerFourth;
    this.dividerSecond = dividerSecond;
    this.imgClose = imgClose;
    this.imgHedgeSelected = imgHedgeSelected;
    this.imgTransfer = imgTransfer;
    this.llClose = llClose;
    this.llHedgeSelected = llHedgeSelected;
    this.llTransfer = llTransfer;
    this.tvHedgeSelected = tvHedgeSelected;
    this.tvTitle = tvTitle;
    this.tvTrade = tvTrade;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes have no container to build LayoutParams from;
   * the caller must add getRoot() to a parent itself.
   */
  @NonNull
  public static NetdealpopuplayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetdealpopuplayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build LayoutParams that suit
    // the parent's type, and leaves attaching to the next step.
    View root = inflater.inflate(R.layout.netdealpopuplayout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach, so if bind throws, the new root has already been added to
    // parent.
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a ConstraintLayout, and NullPointerException
   * naming the first required id it cannot find.
   */
  @NonNull
  public static NetdealpopuplayoutBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails here even when every
      // child is present.
      ConstraintLayout clLayout = (ConstraintLayout) rootView;

      // Lookups run in this fixed order, so only the first absent view is reported; with both
      // img_close and tv_title missing, the message names img_close.
      id = R.id.divider_fourth;
      View dividerFourth = ViewBindings.findChildViewById(rootView, id);
      if (dividerFourth == null) {
        break missingId;
      }

      id = R.id.divider_Second;
      View dividerSecond = ViewBindings.findChildViewById(rootView, id);
      if (dividerSecond == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_hedge_selected;
      ImageView imgHedgeSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgHedgeSelected == null) {
        break missingId;
      }

      id = R.id.img_transfer;
      ImageView imgTransfer = ViewBindings.findChildViewById(rootView, id);
      if (imgTransfer == null) {
        break missingId;
      }

      id = R.id.ll_close;
      LinearLayout llClose = ViewBindings.findChildViewById(rootView, id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.ll_hedge_selected;
      LinearLayout llHedgeSelected = ViewBindings.findChildViewById(rootView, id);
      if (llHedgeSelected == null) {
        break missingId;
      }

      id = R.id.ll_transfer;
      LinearLayout llTransfer = ViewBindings.findChildViewById(rootView, id);
      if (llTransfer == null) {
        break missingId;
      }

      id = R.id.tv_hedge_selected;
      TextView tvHedgeSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvHedgeSelected == null) {
        break missingId;
      }

      // The same ids are used in other layouts, but the search is limited to rootView's
      // descendants, so only this tree's views can match.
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

      return new NetdealpopuplayoutBinding((ConstraintLayout) rootView, clLayout, dividerFourth,
          dividerSecond, imgClose, imgHedgeSelected, imgTransfer, llClose, llHedgeSelected,
          llTransfer, tvHedgeSelected, tvTitle, tvTrade);
    }
    // Reached only through a break; getResourceName turns the int id into its full
    // package:type/entry name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
