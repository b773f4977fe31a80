/*
 * Turns one inflated activity_add_alert view tree into an object whose final fields point straight
 * at its widgets, so callers reach each view without repeated id lookups. Control runs from
 * inflate, which builds the tree, to bind, which looks up every required child by id and only then
 * calls the private constructor. getRoot returns that top LinearLayout, the one view needed to
 * place the whole tree. No instance exists unless all twenty-one views were found; a missing one
 * ends in an exception that names it.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaredrummler.materialspinner.MaterialSpinner;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.activity_add_alert, the form that adds or updates a price or frequency alert.
 */
public final class ActivityAddAlertBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot; it is the very view bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView atvSymbol;

  @NonNull
  public final Button bSubmit;

  @NonNull
  public final ConstraintLayout clCheck;

  @NonNull
  public final ConstraintLayout clFreqCondition;

  @NonNull
  public final ConstraintLayout clPriceCondition;

  @NonNull
  public final EditText etAtPrice;

  @NonNull
  public final CheckBox ibCheck;

  @NonNull
  public final LinearLayout llAskBG;

  @NonNull
  public final LinearLayout llBidBG;

  @NonNull
  public final RadioButton rFrequent;

  @NonNull
  public final RadioButton rPrice;

  @NonNull
  public final RadioGroup rgAlertType;

  @NonNull
  public final MaterialSpinner spinnerCondition;

  @NonNull
  public final MaterialSpinner spinnerMins;

  @NonNull
  public final MaterialSpinner spinnerType;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvAsk;

  @NonNull
  public final TextView tvAskVal;

  @NonNull
  public final TextView tvBid;

  @NonNull
  public final TextView tvBidVal;

  /**
   * Private, so bind is the only way to build one, and only after its null checks. Parameters must
   * stay in the order bind passes them: many share a type (tvAsk, tvAskVal, tvBid and tvBidVal are
   * all TextView), so a swap would still compile yet wire fields to the wrong views.
   */
  private ActivityAddAlertBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView atvSymbol, @NonNull Button bSubmit,
      @NonNull ConstraintLayout clCheck, @NonNull ConstraintLayout clFreqCondition,
      @NonNull ConstraintLayout clPriceCondition, @NonNull EditText etAtPrice,
      @NonNull CheckBox ibCheck, @NonNull LinearLayout llAskBG, @NonNull LinearLayout llBidBG,
      @NonNull RadioButton rFrequent, @NonNull RadioButton rPrice, @NonNull RadioGroup rgAlertType,
      @NonNull MaterialSpinner spinnerCondition, @NonNull MaterialSpinner spinnerMins,
      @NonNull MaterialSpinner spinnerType, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull TextView tvAsk, @NonNull TextView tvAskVal,
      @NonNull TextView tvBid, @NonNull TextView tvBidVal) {
    this.rootView = rootView;
    this.atvSymbol = atvSymbol;
    this.bSubmit = bSubmit;
    this.clCheck = clCheck;
    this.clFreqCondition = clFreqCondition;
    this.clPriceCondition = clPriceCondition;
    this.etAtPrice = etAtPrice;
    this.ibCheck = ibCheck;
    this.llAskBG = llAskBG;
    this.llBidBG = llBidBG;
    this.rFrequent = rFrequent;
    this.rPrice = rPrice;
    this.rgAlertType = rgAlertType;
    this.spinnerCondition = spinnerCondition;
    this.spinnerMins = spinnerMins;
    this.spinnerType = spinnerType;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvAsk = tvAsk;
    this.tvAskVal = tvAskVal;
    this.tvBid = tvBid;
    this.tvBidVal = tvBidVal;
  }

  /**
   * Satisfies ViewBinding with the narrower LinearLayout return type, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and false, so the tree is built detached and never added
   * anywhere.
   */
  @NonNull
  public static ActivityAddAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only as a source of layout parameters for the root, with
   * attach forced to false; attaching happens afterwards through addView. A true attachToParent
   * therefore needs a non-null parent.
   */
  @NonNull
  public static ActivityAddAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_alert, parent, false);
    if (attachToParent) {
      // addView appends the root as the parent's last child.
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing the exception is thrown while the root
    // is already inside parent.
    return bind(root);
  }

  /**
   * Looks up each required view under rootView in a fixed order and returns a binding only if all
   * are found; otherwise it throws. rootView must be a LinearLayout.
   */
  @NonNull
  public static ActivityAddAlertBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // A break jumps past the return at the end of the block to the lines after it. The block
    // itself never finishes normally, because it ends in a return.
    missingId: {
      // Lookup order is report order. If both atv_symbol and tv_bid_val are missing, only
      // atv_symbol is named, because the first break ends the search.
      id = R.id.atv_symbol;
      AutoCompleteTextView atvSymbol = ViewBindings.findChildViewById(rootView, id);
      if (atvSymbol == null) {
        break missingId;
      }

      id = R.id.bSubmit;
      Button bSubmit = ViewBindings.findChildViewById(rootView, id);
      if (bSubmit == null) {
        break missingId;
      }

      id = R.id.cl_check;
      ConstraintLayout clCheck = ViewBindings.findChildViewById(rootView, id);
      if (clCheck == null) {
        break missingId;
      }

      id = R.id.cl_freq_condition;
      ConstraintLayout clFreqCondition = ViewBindings.findChildViewById(rootView, id);
      if (clFreqCondition == null) {
        break missingId;
      }

      id = R.id.cl_price_condition;
      ConstraintLayout clPriceCondition = ViewBindings.findChildViewById(rootView, id);
      if (clPriceCondition == null) {
        break missingId;
      }

      id = R.id.et_at_price;
      EditText etAtPrice = ViewBindings.findChildViewById(rootView, id);
      if (etAtPrice == null) {
        break missingId;
      }

      id = R.id.ib_check;
      CheckBox ibCheck = ViewBindings.findChildViewById(rootView, id);
      if (ibCheck == null) {
        break missingId;
      }

      id = R.id.ll_askBG;
      LinearLayout llAskBG = ViewBindings.findChildViewById(rootView, id);
      if (llAskBG == null) {
        break missingId;
      }

      id = R.id.ll_bidBG;
      LinearLayout llBidBG = ViewBindings.findChildViewById(rootView, id);
      if (llBidBG == null) {
        break missingId;
      }

      id = R.id.rFrequent;
      RadioButton rFrequent = ViewBindings.findChildViewById(rootView, id);
      if (rFrequent == null) {
        break missingId;
      }

      id = R.id.rPrice;
      RadioButton rPrice = ViewBindings.findChildViewById(rootView, id);
      if (rPrice == null) {
        break missingId;
      }

      id = R.id.rgAlertType;
      RadioGroup rgAlertType = ViewBindings.findChildViewById(rootView, id);
      if (rgAlertType == null) {
        break missingId;
      }

      id = R.id.spinner_condition;
      MaterialSpinner spinnerCondition = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCondition == null) {
        break missingId;
      }

      id = R.id.spinner_mins;
      MaterialSpinner spinnerMins = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMins == null) {
        break missingId;
      }

      id = R.id.spinner_type;
      MaterialSpinner spinnerType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerType == null) {
        break missingId;
      }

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

      id = R.id.tv_ask;
      TextView tvAsk = ViewBindings.findChildViewById(rootView, id);
      if (tvAsk == null) {
        break missingId;
      }

      id = R.id.tv_ask_val;
      TextView tvAskVal = ViewBindings.findChildViewById(rootView, id);
      if (tvAskVal == null) {
        break missingId;
      }

      id = R.id.tv_bid;
      TextView tvBid = ViewBindings.findChildViewById(rootView, id);
      if (tvBid == null) {
        break missingId;
      }

      id = R.id.tv_bid_val;
      TextView tvBidVal = ViewBindings.findChildViewById(rootView, id);
      if (tvBidVal == null) {
        break missingId;
      }

      // The cast runs only after all twenty-one lookups succeed, so a root of any other type fails
      // here with ClassCastException rather than with the missing-view message.
      return new ActivityAddAlertBinding((LinearLayout) rootView, atvSymbol, bSubmit, clCheck,
          clFreqCondition, clPriceCondition, etAtPrice, ibCheck, llAskBG, llBidBG, rFrequent,
          rPrice, rgAlertType, spinnerCondition, spinnerMins, spinnerType, toolbar, toolbarTitle,
          tvAsk, tvAskVal, tvBid, tvBidVal);
    }
    // Turns the int id held at the break into its "package:id/entry" text; for tv_bid_val this
    // ends in ":id/tv_bid_val".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException because the failed lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
