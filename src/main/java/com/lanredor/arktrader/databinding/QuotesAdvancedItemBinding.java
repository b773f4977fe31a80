/*
 * Gives typed access to the views of the quotes_advanced_item layout, so callers do not repeat id
 * lookups. Both inflate overloads build the view tree and pass its root to bind. bind resolves
 * each required child by id. It either returns a fully populated instance or throws, naming the
 * first id it could not find. After construction the fields only point into the view tree owned by
 * the root and never change.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Every public field below is non-null for any instance, because bind returns an instance only
 * after each lookup has succeeded.
 */
public final class QuotesAdvancedItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clExtra;

  @NonNull
  public final ConstraintLayout clName;

  @NonNull
  public final AppCompatCheckBox ibCheck;

  @NonNull
  public final ImageView imgSort;

  @NonNull
  public final AppCompatImageView ivHoldingsLabel;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final View rowColorBar;

  @NonNull
  public final TextView tvAsk;

  @NonNull
  public final TextView tvBid;

  @NonNull
  public final TextView tvExtraChange;

  @NonNull
  public final TextView tvExtraClose;

  @NonNull
  public final TextView tvExtraLast;

  @NonNull
  public final TextView tvExtraOpen;

  @NonNull
  public final TextView tvHigh;

  @NonNull
  public final TextView tvLow;

  @NonNull
  public final TextView tvSpread;

  @NonNull
  public final TextView tvSymbol;

  @NonNull
  public final TextView tvTime;

  private QuotesAdvancedItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clExtra, @NonNull ConstraintLayout clName,
      @NonNull AppCompatCheckBox ibCheck, @NonNull ImageView imgSort,
      @NonNull AppCompatImageView ivHoldingsLabel, @NonNull Guideline leftGuideline,
      @NonNull Guideline rightGuideline, @NonNull View rowColorBar, @NonNull TextView tvAsk,
      @NonNull TextView tvBid, @NonNull TextView tvExtraChange, @NonNull TextView tvExtraClose,
      @NonNull TextView tvExtraLast, @NonNull TextView tvExtraOpen, @NonNull TextView tvHigh,
      @NonNull TextView tvLow, @NonNull TextView tvSpread, @NonNull TextView tvSymbol,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.clExtra = clExtra;
    this.clName = clName;
    this.ibCheck = ibCheck;
    this.imgSort = imgSort;
    this.ivHoldingsLabel = ivHoldingsLabel;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.rowColorBar = rowColorBar;
    this.tvAsk = tvAsk;
    this.tvBid = tvBid;
    this.tvExtraChange = tvExtraChange;
    this.tvExtraClose = tvExtraClose;
    this.tvExtraLast = tvExtraLast;
    this.tvExtraOpen = tvExtraOpen;
    this.tvHigh = tvHigh;
    this.tvLow = tvLow;
    this.tvSpread = tvSpread;
    this.tvSymbol = tvSymbol;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesAdvancedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container; use the
    // three-argument overload when the row goes into a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesAdvancedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view below still lets the inflater derive layout
    // parameters from parent. parent must be non-null whenever attachToParent is true, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.quotes_advanced_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesAdvancedItemBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed.
    int id;
    // The first null lookup breaks out of this block, which skips the constructor and falls
    // through to the exception; lookups after the missing one are never attempted.
    missingId: {
      id = R.id.cl_extra;
      // The lookup searches the views beneath rootView, not rootView itself. The generic result is
      // cast to the declared type at this assignment, so an element of an incompatible class
      // throws ClassCastException rather than being reported as missing.
      ConstraintLayout clExtra = ViewBindings.findChildViewById(rootView, id);
      if (clExtra == null) {
        break missingId;
      }

      id = R.id.cl_name;
      ConstraintLayout clName = ViewBindings.findChildViewById(rootView, id);
      if (clName == null) {
        break missingId;
      }

      id = R.id.ib_check;
      AppCompatCheckBox ibCheck = ViewBindings.findChildViewById(rootView, id);
      if (ibCheck == null) {
        break missingId;
      }

      id = R.id.img_sort;
      ImageView imgSort = ViewBindings.findChildViewById(rootView, id);
      if (imgSort == null) {
        break missingId;
      }

      id = R.id.iv_holdings_label;
      AppCompatImageView ivHoldingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivHoldingsLabel == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.rowColorBar;
      View rowColorBar = ViewBindings.findChildViewById(rootView, id);
      if (rowColorBar == null) {
        break missingId;
      }

      id = R.id.tv_ask;
      TextView tvAsk = ViewBindings.findChildViewById(rootView, id);
      if (tvAsk == null) {
        break missingId;
      }

      id = R.id.tv_bid;
      TextView tvBid = ViewBindings.findChildViewById(rootView, id);
      if (tvBid == null) {
        break missingId;
      }

      id = R.id.tv_extraChange;
      TextView tvExtraChange = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraChange == null) {
        break missingId;
      }

      id = R.id.tv_extraClose;
      TextView tvExtraClose = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraClose == null) {
        break missingId;
      }

      id = R.id.tv_extraLast;
      TextView tvExtraLast = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraLast == null) {
        break missingId;
      }

      id = R.id.tv_extraOpen;
      TextView tvExtraOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraOpen == null) {
        break missingId;
      }

      id = R.id.tv_high;
      TextView tvHigh = ViewBindings.findChildViewById(rootView, id);
      if (tvHigh == null) {
        break missingId;
      }

      id = R.id.tv_low;
      TextView tvLow = ViewBindings.findChildViewById(rootView, id);
      if (tvLow == null) {
        break missingId;
      }

      id = R.id.tv_spread;
      TextView tvSpread = ViewBindings.findChildViewById(rootView, id);
      if (tvSpread == null) {
        break missingId;
      }

      id = R.id.tv_symbol;
      TextView tvSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // fails here even when every child was found.
      return new QuotesAdvancedItemBinding((ConstraintLayout) rootView, clExtra, clName, ibCheck,
          imgSort, ivHoldingsLabel, leftGuideline, rightGuideline, rowColorBar, tvAsk, tvBid,
          tvExtraChange, tvExtraClose, tvExtraLast, tvExtraOpen, tvHigh, tvLow, tvSpread, tvSymbol,
          tvTime);
    }
    // Example: if cl_extra through tv_ask resolve but tv_bid does not, id still equals
    // R.id.tv_bid, and the message ends with the resource name id/tv_bid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
