/*
 * Wraps quotes_advanced_oct_item, a ConstraintLayout row holding two nested ConstraintLayouts, a
 * check box, an image, a plain view and thirteen text views, in a binding with one final field per
 * view. inflate builds the tree, optionally attaches it, and passes the root to bind, the only
 * path to a binding. bind looks the eighteen ids up one at a time, in the alphabetical order of
 * their fields, and returns a binding only when every one is found. The first absent id stops the
 * walk and is reported by its resource name. The fields never change after the constructor.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.quotes_advanced_oct_item, the one-click trading row of the quotes list; clSell and
 * clBuy are the sell and buy buttons, each with a background that is tinted by price change.
 */
public final class QuotesAdvancedOctItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested ConstraintLayout found by id cl_buy; unlike the root it is typed through the generic
   * lookup rather than a direct cast.
   */
  @NonNull
  public final ConstraintLayout clBuy;

  @NonNull
  public final ConstraintLayout clSell;

  /**
   * Typed AppCompatCheckBox, so the view at ib_check must be that class or a subclass at run time,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatCheckBox ibCheck;

  @NonNull
  public final ImageView imgSort;

  /**
   * Plain View type, so any view class at rowColorBar binds.
   */
  @NonNull
  public final View rowColorBar;

  @NonNull
  public final TextView tvAsk;

  @NonNull
  public final TextView tvBid;

  @NonNull
  public final TextView tvBuyLabel;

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
  public final TextView tvSellLabel;

  @NonNull
  public final TextView tvSpread;

  @NonNull
  public final TextView tvSymbol;

  @NonNull
  public final TextView tvTime;

  /**
   * Eighteen children plus the root in one argument list; thirteen are TextView, so a swapped pair
   * would compile and only misplace text at run time.
   */
  private QuotesAdvancedOctItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBuy, @NonNull ConstraintLayout clSell,
      @NonNull AppCompatCheckBox ibCheck, @NonNull ImageView imgSort, @NonNull View rowColorBar,
      @NonNull TextView tvAsk, @NonNull TextView tvBid, @NonNull TextView tvBuyLabel,
      @NonNull TextView tvExtraChange, @NonNull TextView tvExtraClose,
      @NonNull TextView tvExtraLast, @NonNull TextView tvExtraOpen, @NonNull TextView tvHigh,
      @NonNull TextView tvLow, @NonNull TextView tvSellLabel, @NonNull TextView tvSpread,
      @NonNull TextView tvSymbol, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.clBuy = clBuy;
    this.clSell = clSell;
    this.ibCheck = ibCheck;
    this.imgSort = imgSort;
    this.rowColorBar = rowColorBar;
    this.tvAsk = tvAsk;
    this.tvBid = tvBid;
    this.tvBuyLabel = tvBuyLabel;
    this.tvExtraChange = tvExtraChange;
    this.tvExtraClose = tvExtraClose;
    this.tvExtraLast = tvExtraLast;
    this.tvExtraOpen = tvExtraOpen;
    this.tvHigh = tvHigh;
    this.tvLow = tvLow;
    this.tvSellLabel = tvSellLabel;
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
  public static QuotesAdvancedOctItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the row stays detached until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesAdvancedOctItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here so the call returns the row root, which bind requires.
    View root = inflater.inflate(R.layout.quotes_advanced_oct_item, parent, false);
    if (attachToParent) {
      // parent must be non-null when the flag is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesAdvancedOctItemBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      // Checked first in field name order, so a missing cl_buy is reported before anything else.
      id = R.id.cl_buy;
      ConstraintLayout clBuy = ViewBindings.findChildViewById(rootView, id);
      if (clBuy == null) {
        break missingId;
      }

      id = R.id.cl_sell;
      ConstraintLayout clSell = ViewBindings.findChildViewById(rootView, id);
      if (clSell == null) {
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

      // This id is camel case with no prefix; R.id.rowColorBar must match the layout exactly.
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

      id = R.id.tv_buyLabel;
      TextView tvBuyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyLabel == null) {
        break missingId;
      }

      // The four tv_extra ids are checked in the order Change, Close, Last, Open.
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

      id = R.id.tv_sellLabel;
      TextView tvSellLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSellLabel == null) {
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

      // Reached only when all eighteen lookups succeed; the root is cast to ConstraintLayout here,
      // after every child is found.
      return new QuotesAdvancedOctItemBinding((ConstraintLayout) rootView, clBuy, clSell, ibCheck,
          imgSort, rowColorBar, tvAsk, tvBid, tvBuyLabel, tvExtraChange, tvExtraClose, tvExtraLast,
          tvExtraOpen, tvHigh, tvLow, tvSellLabel, tvSpread, tvSymbol, tvTime);
    }
    // Example: with tv_spread and tv_time both absent, the walk stops at tv_spread and only that
    // id appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
