/*
 * Exposes the thirty-six required widgets of an inflated activity_do_trade tree as final typed
 * fields. inflate builds the tree and calls bind, which looks up every child by id in one fixed
 * order and calls the private constructor only when none is null; otherwise it throws, naming the
 * first id missing. The class only stores references: it adds no listeners and keeps no state
 * beyond the views themselves. Each price, amount, SL and TP stepper appears as three separate
 * fields, a minus Button, an EditText and a plus Button.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Holds one inflated activity_do_trade layout: the trade ticket with its prices, order kind and side, order type, price, hedge, amount, SL/TP steppers, comment, accounts and submit button.
 */
public final class ActivityDoTradeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind stores its argument here after a cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvSymbol;

  @NonNull
  public final TextView tvBid;

  @NonNull
  public final TextView tvAsk;

  /**
   * Each RadioGroup and its RadioButtons are bound as separate fields, so a caller can read the
   * group's checked id or set a button directly; this class checks only that each id exists.
   */
  @NonNull
  public final RadioGroup rgOrderKind;

  @NonNull
  public final RadioButton rbMarket;

  @NonNull
  public final RadioButton rbEntry;

  @NonNull
  public final RadioGroup rgSide;

  @NonNull
  public final RadioButton rbBuy;

  @NonNull
  public final RadioButton rbSell;

  @NonNull
  public final LinearLayout llOrderType;

  /**
   * A plain android.widget.Spinner, unlike the MaterialSpinner used by the alert and deposit
   * forms, so that widget's API applies here.
   */
  @NonNull
  public final Spinner spinnerOrderType;

  @NonNull
  public final LinearLayout llPrice;

  @NonNull
  public final Button btnPriceMinus;

  @NonNull
  public final EditText etPrice;

  @NonNull
  public final Button btnPricePlus;

  @NonNull
  public final LinearLayout llHedge;

  /**
   * Also an android.widget.Spinner.
   */
  @NonNull
  public final Spinner spinnerHedge;

  @NonNull
  public final LinearLayout llAmount;

  @NonNull
  public final Button btnAmountMinus;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final Button btnAmountPlus;

  /**
   * The checkbox and its row llSl are independent fields; nothing in this class ties the row's
   * state to the box.
   */
  @NonNull
  public final CheckBox cbSl;

  @NonNull
  public final LinearLayout llSl;

  @NonNull
  public final Button btnSlMinus;

  @NonNull
  public final EditText etSl;

  @NonNull
  public final Button btnSlPlus;

  /**
   * Same pattern as cbSl: cbTp and llTp are looked up separately and not linked here.
   */
  @NonNull
  public final CheckBox cbTp;

  @NonNull
  public final LinearLayout llTp;

  @NonNull
  public final Button btnTpMinus;

  @NonNull
  public final EditText etTp;

  @NonNull
  public final Button btnTpPlus;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final TextView tvAccounts;

  @NonNull
  public final Button bSubmit;

  /**
   * Private, reached only from bind. With thirty-six parameters and long runs of the same type, a
   * swap such as btnPriceMinus with btnPricePlus, or etSl with etTp, would compile yet bind each
   * field to the wrong view. Order must match the call in bind exactly.
   */
  private ActivityDoTradeBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull TextView tvSymbol, @NonNull TextView tvBid, @NonNull TextView tvAsk, @NonNull RadioGroup rgOrderKind, @NonNull RadioButton rbMarket, @NonNull RadioButton rbEntry, @NonNull RadioGroup rgSide, @NonNull RadioButton rbBuy, @NonNull RadioButton rbSell, @NonNull LinearLayout llOrderType, @NonNull Spinner spinnerOrderType, @NonNull LinearLayout llPrice, @NonNull Button btnPriceMinus, @NonNull EditText etPrice, @NonNull Button btnPricePlus, @NonNull LinearLayout llHedge, @NonNull Spinner spinnerHedge, @NonNull LinearLayout llAmount, @NonNull Button btnAmountMinus, @NonNull EditText etAmount, @NonNull Button btnAmountPlus, @NonNull CheckBox cbSl, @NonNull LinearLayout llSl, @NonNull Button btnSlMinus, @NonNull EditText etSl, @NonNull Button btnSlPlus, @NonNull CheckBox cbTp, @NonNull LinearLayout llTp, @NonNull Button btnTpMinus, @NonNull EditText etTp, @NonNull Button btnTpPlus, @NonNull EditText etComment, @NonNull TextView tvAccounts, @NonNull Button bSubmit) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvSymbol = tvSymbol;
    this.tvBid = tvBid;
    this.tvAsk = tvAsk;
    this.rgOrderKind = rgOrderKind;
    this.rbMarket = rbMarket;
    this.rbEntry = rbEntry;
    this.rgSide = rgSide;
    this.rbBuy = rbBuy;
    this.rbSell = rbSell;
    this.llOrderType = llOrderType;
    this.spinnerOrderType = spinnerOrderType;
    this.llPrice = llPrice;
    this.btnPriceMinus = btnPriceMinus;
    this.etPrice = etPrice;
    this.btnPricePlus = btnPricePlus;
    this.llHedge = llHedge;
    this.spinnerHedge = spinnerHedge;
    this.llAmount = llAmount;
    this.btnAmountMinus = btnAmountMinus;
    this.etAmount = etAmount;
    this.btnAmountPlus = btnAmountPlus;
    this.cbSl = cbSl;
    this.llSl = llSl;
    this.btnSlMinus = btnSlMinus;
    this.etSl = etSl;
    this.btnSlPlus = btnSlPlus;
    this.cbTp = cbTp;
    this.llTp = llTp;
    this.btnTpMinus = btnTpMinus;
    this.etTp = etTp;
    this.btnTpPlus = btnTpPlus;
    this.etComment = etComment;
    this.tvAccounts = tvAccounts;
    this.bSubmit = bSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches.
   */
  @NonNull
  public static ActivityDoTradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets false so the parent only shapes the root's layout parameters; addView
   * attaches afterwards, so a true attachToParent needs a non-null parent.
   */
  @NonNull
  public static ActivityDoTradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_do_trade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the attach, so a missing view throws while the root is already in parent.
    return bind(root);
  }

  /**
   * Looks up all thirty-six ids under rootView and stops at the first null; rootView must be a
   * LinearLayout for the final cast.
   */
  @NonNull
  public static ActivityDoTradeBinding bind(@NonNull View rootView) {
    // id names the view being looked up, so a break reports the first missing one.
    int id;
    // A break leaves this block before its return, so the lines after it only run on failure, with
    // id holding the view that was null.
    missingId: {
      // The order here fixes what is reported. With both cb_sl and b_submit missing, the message
      // names cb_sl, because it is checked first and its break ends the search.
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

      id = R.id.tv_symbol;
      TextView tvSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol == null) {
        break missingId;
      }

      id = R.id.tv_bid;
      TextView tvBid = ViewBindings.findChildViewById(rootView, id);
      if (tvBid == null) {
        break missingId;
      }

      id = R.id.tv_ask;
      TextView tvAsk = ViewBindings.findChildViewById(rootView, id);
      if (tvAsk == null) {
        break missingId;
      }

      id = R.id.rg_order_kind;
      RadioGroup rgOrderKind = ViewBindings.findChildViewById(rootView, id);
      if (rgOrderKind == null) {
        break missingId;
      }

      id = R.id.rb_market;
      RadioButton rbMarket = ViewBindings.findChildViewById(rootView, id);
      if (rbMarket == null) {
        break missingId;
      }

      id = R.id.rb_entry;
      RadioButton rbEntry = ViewBindings.findChildViewById(rootView, id);
      if (rbEntry == null) {
        break missingId;
      }

      id = R.id.rg_side;
      RadioGroup rgSide = ViewBindings.findChildViewById(rootView, id);
      if (rgSide == null) {
        break missingId;
      }

      id = R.id.rb_buy;
      RadioButton rbBuy = ViewBindings.findChildViewById(rootView, id);
      if (rbBuy == null) {
        break missingId;
      }

      id = R.id.rb_sell;
      RadioButton rbSell = ViewBindings.findChildViewById(rootView, id);
      if (rbSell == null) {
        break missingId;
      }

      id = R.id.ll_order_type;
      LinearLayout llOrderType = ViewBindings.findChildViewById(rootView, id);
      if (llOrderType == null) {
        break missingId;
      }

      id = R.id.spinner_order_type;
      Spinner spinnerOrderType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOrderType == null) {
        break missingId;
      }

      id = R.id.ll_price;
      LinearLayout llPrice = ViewBindings.findChildViewById(rootView, id);
      if (llPrice == null) {
        break missingId;
      }

      id = R.id.btn_price_minus;
      Button btnPriceMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnPriceMinus == null) {
        break missingId;
      }

      id = R.id.et_price;
      EditText etPrice = ViewBindings.findChildViewById(rootView, id);
      if (etPrice == null) {
        break missingId;
      }

      id = R.id.btn_price_plus;
      Button btnPricePlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPricePlus == null) {
        break missingId;
      }

      id = R.id.ll_hedge;
      LinearLayout llHedge = ViewBindings.findChildViewById(rootView, id);
      if (llHedge == null) {
        break missingId;
      }

      id = R.id.spinner_hedge;
      Spinner spinnerHedge = ViewBindings.findChildViewById(rootView, id);
      if (spinnerHedge == null) {
        break missingId;
      }

      id = R.id.ll_amount;
      LinearLayout llAmount = ViewBindings.findChildViewById(rootView, id);
      if (llAmount == null) {
        break missingId;
      }

      id = R.id.btn_amount_minus;
      Button btnAmountMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnAmountMinus == null) {
        break missingId;
      }

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.btn_amount_plus;
      Button btnAmountPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnAmountPlus == null) {
        break missingId;
      }

      // From here, each SL and TP checkbox is looked up before its row and stepper views.
      id = R.id.cb_sl;
      CheckBox cbSl = ViewBindings.findChildViewById(rootView, id);
      if (cbSl == null) {
        break missingId;
      }

      id = R.id.ll_sl;
      LinearLayout llSl = ViewBindings.findChildViewById(rootView, id);
      if (llSl == null) {
        break missingId;
      }

      id = R.id.btn_sl_minus;
      Button btnSlMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnSlMinus == null) {
        break missingId;
      }

      id = R.id.et_sl;
      EditText etSl = ViewBindings.findChildViewById(rootView, id);
      if (etSl == null) {
        break missingId;
      }

      id = R.id.btn_sl_plus;
      Button btnSlPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnSlPlus == null) {
        break missingId;
      }

      id = R.id.cb_tp;
      CheckBox cbTp = ViewBindings.findChildViewById(rootView, id);
      if (cbTp == null) {
        break missingId;
      }

      id = R.id.ll_tp;
      LinearLayout llTp = ViewBindings.findChildViewById(rootView, id);
      if (llTp == null) {
        break missingId;
      }

      id = R.id.btn_tp_minus;
      Button btnTpMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnTpMinus == null) {
        break missingId;
      }

      id = R.id.et_tp;
      EditText etTp = ViewBindings.findChildViewById(rootView, id);
      if (etTp == null) {
        break missingId;
      }

      id = R.id.btn_tp_plus;
      Button btnTpPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnTpPlus == null) {
        break missingId;
      }

      id = R.id.et_comment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.tv_accounts;
      TextView tvAccounts = ViewBindings.findChildViewById(rootView, id);
      if (tvAccounts == null) {
        break missingId;
      }

      // The last lookup; once it passes, every field is guaranteed non-null.
      id = R.id.b_submit;
      Button bSubmit = ViewBindings.findChildViewById(rootView, id);
      if (bSubmit == null) {
        break missingId;
      }

      // The cast is the final step, so a root of another type throws ClassCastException even
      // though every child was found.
      return new ActivityDoTradeBinding((LinearLayout) rootView, toolbar, toolbarTitle, tvSymbol, tvBid, tvAsk, rgOrderKind, rbMarket, rbEntry, rgSide, rbBuy, rbSell, llOrderType, spinnerOrderType, llPrice, btnPriceMinus, etPrice, btnPricePlus, llHedge, spinnerHedge, llAmount, btnAmountMinus, etAmount, btnAmountPlus, cbSl, llSl, btnSlMinus, etSl, btnSlPlus, cbTp, llTp, btnTpMinus, etTp, btnTpPlus, etComment, tvAccounts, bSubmit);
    }
    // getResourceName gives the "package:id/entry" form, such as one ending in ":id/et_tp", which
    // names the layout id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
