/*
 * Binds the quotes_simple_item layout to typed fields. inflate builds the view tree from that
 * layout and passes its root to bind. bind looks up each required child by id and either returns a
 * binding holding all of them or throws, naming the first id it could not find. bind can also be
 * called directly on a tree inflated elsewhere, as long as its root is a ConstraintLayout. Callers
 * reach the views through the public fields and the root through getRoot.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Every field is final and set only by the private constructor, and bind calls that constructor
 * only after every lookup has returned a view, so no field is null on a returned binding.
 */
public final class QuotesSimpleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnEsouk;

  @NonNull
  public final Button btnTrade;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ConstraintLayout clBuy;

  @NonNull
  public final ConstraintLayout clMain;

  /**
   * This view is not looked up by id: bind fills it with the root view itself, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final ConstraintLayout clSell;

  @NonNull
  public final AppCompatCheckBox ibCheck;

  @NonNull
  public final ImageView imgSort;

  @NonNull
  public final AppCompatImageView ivHoldingsLabel;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final View quoteColorBar;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final TextView tvAsk;

  @NonNull
  public final TextView tvBid;

  @NonNull
  public final TextView tvSymbol;

  private QuotesSimpleItemBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnEsouk,
      @NonNull Button btnTrade, @NonNull ConstraintLayout clBottom, @NonNull ConstraintLayout clBuy,
      @NonNull ConstraintLayout clMain, @NonNull ConstraintLayout clParent,
      @NonNull ConstraintLayout clSell, @NonNull AppCompatCheckBox ibCheck,
      @NonNull ImageView imgSort, @NonNull AppCompatImageView ivHoldingsLabel,
      @NonNull Guideline leftGuideline, @NonNull View quoteColorBar,
      @NonNull Guideline rightGuideline, @NonNull TextView tvAsk, @NonNull TextView tvBid,
      @NonNull TextView tvSymbol) {
    this.rootView = rootView;
    this.btnEsouk = btnEsouk;
    this.btnTrade = btnTrade;
    this.clBottom = clBottom;
    this.clBuy = clBuy;
    this.clMain = clMain;
    this.clParent = clParent;
    this.clSell = clSell;
    this.ibCheck = ibCheck;
    this.imgSort = imgSort;
    this.ivHoldingsLabel = ivHoldingsLabel;
    this.leftGuideline = leftGuideline;
    this.quoteColorBar = quoteColorBar;
    this.rightGuideline = rightGuideline;
    this.tvAsk = tvAsk;
    this.tvBid = tvBid;
    this.tvSymbol = tvSymbol;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesSimpleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesSimpleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so the inflater never attaches the view itself, while parent is
    // still used to build layout params for the root. The attaching is done below with addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.quotes_simple_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesSimpleItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup and breaks out on a null result, so after a break
    // id names the first missing view in this order. For example, if tv_bid is missing but all
    // earlier ones exist, id is R.id.tv_bid. Views are looked up from the root rather than through
    // their containers, so where a view is nested in the layout does not matter here.
    missingId: {
      id = R.id.btn_esouk;
      Button btnEsouk = ViewBindings.findChildViewById(rootView, id);
      if (btnEsouk == null) {
        break missingId;
      }

      id = R.id.btn_trade;
      Button btnTrade = ViewBindings.findChildViewById(rootView, id);
      if (btnTrade == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.cl_buy;
      ConstraintLayout clBuy = ViewBindings.findChildViewById(rootView, id);
      if (clBuy == null) {
        break missingId;
      }

      id = R.id.cl_main;
      ConstraintLayout clMain = ViewBindings.findChildViewById(rootView, id);
      if (clMain == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only the root's descendants, so the root cannot be
      // found through its own id and is cast instead. A root that is not a ConstraintLayout throws
      // ClassCastException here, before the remaining lookups run.
      ConstraintLayout clParent = (ConstraintLayout) rootView;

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

      id = R.id.quoteColorBar;
      View quoteColorBar = ViewBindings.findChildViewById(rootView, id);
      if (quoteColorBar == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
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

      id = R.id.tv_symbol;
      TextView tvSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol == null) {
        break missingId;
      }

      return new QuotesSimpleItemBinding((ConstraintLayout) rootView, btnEsouk, btnTrade, clBottom,
          clBuy, clMain, clParent, clSell, ibCheck, imgSort, ivHoldingsLabel, leftGuideline,
          quoteColorBar, rightGuideline, tvAsk, tvBid, tvSymbol);
    }
    // getResourceName returns the full package:type/entry form, so a missing tv_bid gives a
    // message ending in ":id/tv_bid".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning a partly filled binding, means a caller gets either
    // every view or none.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
