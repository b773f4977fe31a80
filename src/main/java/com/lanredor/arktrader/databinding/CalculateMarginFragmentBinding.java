/*
 * Gathers the views of the margin calculator layout into one object of typed fields, so a screen
 * can reach each child without repeated lookups by id. Callers either inflate the layout through
 * one of the two inflate overloads, both of which end in bind, or hand an already inflated root
 * straight to bind. bind looks up every required child in a fixed order and constructs the object
 * only when all are found; the first absent child aborts with an exception naming its resource.
 * All fields are final and set once in the private constructor, so an instance never holds a null
 * view.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Each public field is a child view found by id under the root, exposed directly so callers read
 * and wire listeners on it without casting.
 */
public final class CalculateMarginFragmentBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; it is the same view bind searched, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bAmountAdd;

  @NonNull
  public final Button bAmountMinus;

  /**
   * Guidelines are only layout anchors, yet they are bound like any other child, so removing one
   * from the layout makes bind fail too.
   */
  @NonNull
  public final Guideline bsGuideline;

  @NonNull
  public final Button btnAmount;

  @NonNull
  public final Button btnBuySell;

  @NonNull
  public final Button btnCurrencyPair;

  @NonNull
  public final ConstraintLayout clAmount;

  @NonNull
  public final ConstraintLayout clBuySell;

  @NonNull
  public final ConstraintLayout clCurrencyPair;

  @NonNull
  public final ConstraintLayout clHoldingMargin;

  @NonNull
  public final ConstraintLayout clIntradyMargin;

  @NonNull
  public final ConstraintLayout clRate;

  /**
   * The only EditText among the bound views, and so the one place in this binding where the user
   * types a value.
   */
  @NonNull
  public final EditText etAmount;

  @NonNull
  public final TextView lblHoldingMargin;

  @NonNull
  public final TextView lblIntradyMargin;

  @NonNull
  public final TextView lblRate;

  @NonNull
  public final LinearLayout llRequest;

  @NonNull
  public final ScrollView nsvContent;

  @NonNull
  public final Guideline opGuideline;

  @NonNull
  public final Guideline opGuideline2;

  @NonNull
  public final Guideline opGuideline3;

  @NonNull
  public final Guideline scriptGuideline;

  /**
   * Spinners come from the third-party MaterialSpinner library rather than the platform Spinner,
   * so their listener and item APIs are that library's.
   */
  @NonNull
  public final MaterialSpinner spinnerBuySell;

  @NonNull
  public final MaterialSpinner spinnerCurrencyPair;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBuySell;

  @NonNull
  public final TextView tvCurrencyPair;

  @NonNull
  public final TextView tvHoldingMargin;

  @NonNull
  public final TextView tvIntradyMargin;

  @NonNull
  public final TextView tvRate;

  /**
   * Reached only from bind after every lookup has succeeded, so the arguments are stored without
   * further checks.
   */
  private CalculateMarginFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bAmountAdd, @NonNull Button bAmountMinus, @NonNull Guideline bsGuideline,
      @NonNull Button btnAmount, @NonNull Button btnBuySell, @NonNull Button btnCurrencyPair,
      @NonNull ConstraintLayout clAmount, @NonNull ConstraintLayout clBuySell,
      @NonNull ConstraintLayout clCurrencyPair, @NonNull ConstraintLayout clHoldingMargin,
      @NonNull ConstraintLayout clIntradyMargin, @NonNull ConstraintLayout clRate,
      @NonNull EditText etAmount, @NonNull TextView lblHoldingMargin,
      @NonNull TextView lblIntradyMargin, @NonNull TextView lblRate, @NonNull LinearLayout llRequest,
      @NonNull ScrollView nsvContent, @NonNull Guideline opGuideline,
      @NonNull Guideline opGuideline2, @NonNull Guideline opGuideline3,
      @NonNull Guideline scriptGuideline, @NonNull MaterialSpinner spinnerBuySell,
      @NonNull MaterialSpinner spinnerCurrencyPair, @NonNull TextView tvAmount,
      @NonNull TextView tvBuySell, @NonNull TextView tvCurrencyPair, @NonNull TextView tvHoldingMargin,
      @NonNull TextView tvIntradyMargin, @NonNull TextView tvRate) {
    this.rootView = rootView;
    this.bAmountAdd = bAmountAdd;
    this.bAmountMinus = bAmountMinus;
    this.bsGuideline = bsGuideline;
    this.btnAmount = btnAmount;
    this.btnBuySell = btnBuySell;
    this.btnCurrencyPair = btnCurrencyPair;
    this.clAmount = clAmount;
    this.clBuySell = clBuySell;
    this.clCurrencyPair = clCurrencyPair;
    this.clHoldingMargin = clHoldingMargin;
    this.clIntradyMargin = clIntradyMargin;
    this.clRate = clRate;
    this.etAmount = etAmount;
    this.lblHoldingMargin = lblHoldingMargin;
    this.lblIntradyMargin = lblIntradyMargin;
    this.lblRate = lblRate;
    this.llRequest = llRequest;
    this.nsvContent = nsvContent;
    this.opGuideline = opGuideline;
    this.opGuideline2 = opGuideline2;
    this.opGuideline3 = opGuideline3;
    this.scriptGuideline = scriptGuideline;
    this.spinnerBuySell = spinnerBuySell;
    this.spinnerCurrencyPair = spinnerCurrencyPair;
    this.tvAmount = tvAmount;
    this.tvBuySell = tvBuySell;
    this.tvCurrencyPair = tvCurrencyPair;
    this.tvHoldingMargin = tvHoldingMargin;
    this.tvIntradyMargin = tvIntradyMargin;
    this.tvRate = tvRate;
  }

  /**
   * Narrows the View return type of the ViewBinding interface to ConstraintLayout, so callers can
   * use layout-specific methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the returned root is detached and its XML layout params are
   * not resolved against any container; the caller must add it to a hierarchy.
   */
  @NonNull
  public static CalculateMarginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalculateMarginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so it returns the layout root itself instead of the
    // parent; the parent, when given, is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.calculate_margin_fragment, parent, false);
    // Attachment is done by hand here, so a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, but lookups search only under root, so the result is the
    // same attached or not.
    return bind(root);
  }

  /**
   * Example: if the layout had no view with id R.id.etAmount, the twelve lookups before it
   * succeed, id is left holding that id, the break skips the constructor, and the exception
   * message ends with etAmount's resource name.
   */
  @NonNull
  public static CalculateMarginFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call with one break; id
    // is reassigned before every lookup so that on break it still names the one that failed.
    missingId: {
      id = R.id.bAmountAdd;
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // none has the id, which is the only signal the checks below rely on.
      Button bAmountAdd = ViewBindings.findChildViewById(rootView, id);
      if (bAmountAdd == null) {
        break missingId;
      }

      id = R.id.bAmountMinus;
      Button bAmountMinus = ViewBindings.findChildViewById(rootView, id);
      if (bAmountMinus == null) {
        break missingId;
      }

      // Snake-case ids in the layout such as bs_guideline map to camel-case fields such as
      // bsGuideline; the field names, not the ids, are what callers use.
      id = R.id.bs_guideline;
      Guideline bsGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bsGuideline == null) {
        break missingId;
      }

      id = R.id.btnAmount;
      Button btnAmount = ViewBindings.findChildViewById(rootView, id);
      if (btnAmount == null) {
        break missingId;
      }

      id = R.id.btn_buySell;
      Button btnBuySell = ViewBindings.findChildViewById(rootView, id);
      if (btnBuySell == null) {
        break missingId;
      }

      id = R.id.btn_currencyPair;
      Button btnCurrencyPair = ViewBindings.findChildViewById(rootView, id);
      if (btnCurrencyPair == null) {
        break missingId;
      }

      id = R.id.clAmount;
      ConstraintLayout clAmount = ViewBindings.findChildViewById(rootView, id);
      if (clAmount == null) {
        break missingId;
      }

      id = R.id.cl_buySell;
      ConstraintLayout clBuySell = ViewBindings.findChildViewById(rootView, id);
      if (clBuySell == null) {
        break missingId;
      }

      id = R.id.cl_currencyPair;
      ConstraintLayout clCurrencyPair = ViewBindings.findChildViewById(rootView, id);
      if (clCurrencyPair == null) {
        break missingId;
      }

      id = R.id.clHoldingMargin;
      ConstraintLayout clHoldingMargin = ViewBindings.findChildViewById(rootView, id);
      if (clHoldingMargin == null) {
        break missingId;
      }

      id = R.id.clIntradyMargin;
      ConstraintLayout clIntradyMargin = ViewBindings.findChildViewById(rootView, id);
      if (clIntradyMargin == null) {
        break missingId;
      }

      id = R.id.clRate;
      ConstraintLayout clRate = ViewBindings.findChildViewById(rootView, id);
      if (clRate == null) {
        break missingId;
      }

      id = R.id.etAmount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.lblHoldingMargin;
      TextView lblHoldingMargin = ViewBindings.findChildViewById(rootView, id);
      if (lblHoldingMargin == null) {
        break missingId;
      }

      id = R.id.lblIntradyMargin;
      TextView lblIntradyMargin = ViewBindings.findChildViewById(rootView, id);
      if (lblIntradyMargin == null) {
        break missingId;
      }

      id = R.id.lblRate;
      TextView lblRate = ViewBindings.findChildViewById(rootView, id);
      if (lblRate == null) {
        break missingId;
      }

      id = R.id.ll_request;
      LinearLayout llRequest = ViewBindings.findChildViewById(rootView, id);
      if (llRequest == null) {
        break missingId;
      }

      // The scroll container is itself a required child, so the other views can sit inside it and
      // still be found, because the search covers the whole tree under rootView.
      id = R.id.nsv_content;
      ScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      id = R.id.op_guideline;
      Guideline opGuideline = ViewBindings.findChildViewById(rootView, id);
      if (opGuideline == null) {
        break missingId;
      }

      id = R.id.op_guideline2;
      Guideline opGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (opGuideline2 == null) {
        break missingId;
      }

      id = R.id.op_guideline3;
      Guideline opGuideline3 = ViewBindings.findChildViewById(rootView, id);
      if (opGuideline3 == null) {
        break missingId;
      }

      id = R.id.script_guideline;
      Guideline scriptGuideline = ViewBindings.findChildViewById(rootView, id);
      if (scriptGuideline == null) {
        break missingId;
      }

      id = R.id.spinner_buySell;
      MaterialSpinner spinnerBuySell = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBuySell == null) {
        break missingId;
      }

      id = R.id.spinner_currencyPair;
      MaterialSpinner spinnerCurrencyPair = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCurrencyPair == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_buySell;
      TextView tvBuySell = ViewBindings.findChildViewById(rootView, id);
      if (tvBuySell == null) {
        break missingId;
      }

      id = R.id.tv_currencyPair;
      TextView tvCurrencyPair = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrencyPair == null) {
        break missingId;
      }

      id = R.id.tvHoldingMargin;
      TextView tvHoldingMargin = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldingMargin == null) {
        break missingId;
      }

      id = R.id.tvIntradyMargin;
      TextView tvIntradyMargin = ViewBindings.findChildViewById(rootView, id);
      if (tvIntradyMargin == null) {
        break missingId;
      }

      id = R.id.tvRate;
      TextView tvRate = ViewBindings.findChildViewById(rootView, id);
      if (tvRate == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; if it were not, a
      // ClassCastException would be thrown here, after all lookups had already passed.
      return new CalculateMarginFragmentBinding((ConstraintLayout) rootView, bAmountAdd,
          bAmountMinus, bsGuideline, btnAmount, btnBuySell, btnCurrencyPair, clAmount, clBuySell,
          clCurrencyPair, clHoldingMargin, clIntradyMargin, clRate, etAmount, lblHoldingMargin,
          lblIntradyMargin, lblRate, llRequest, nsvContent, opGuideline, opGuideline2, opGuideline3,
          scriptGuideline, spinnerBuySell, spinnerCurrencyPair, tvAmount, tvBuySell, tvCurrencyPair,
          tvHoldingMargin, tvIntradyMargin, tvRate);
    }
    // getResourceName turns the numeric id into its readable package, type and entry name, so the
    // message says which view is absent rather than giving a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing NullPointerException matches the NonNull contract on every field and ensures no
    // partly built binding ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
