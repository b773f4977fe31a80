/*
 * Resolves the thirteen views of the history totals row: a commission container, plus a label
 * TextView and a value TextView for each total. Construction happens only in bind, after every
 * lookup succeeds, so holders of the binding can write into the value fields without null checks.
 * inflate builds the tree and delegates to bind. bind alone can also wrap a tree inflated
 * elsewhere, as long as its root is a LinearLayout.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.history_summary, the totals row at the foot of the history list.
 */
public final class HistorySummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is typed as ConstraintLayout, so the view carrying cl_commission must be that
   * class. Any other class fails at the assignment in bind.
   */
  @NonNull
  public final ConstraintLayout clCommission;

  @NonNull
  public final TextView lblAdjustment;

  @NonNull
  public final TextView lblCommission;

  @NonNull
  public final TextView lblCredit;

  @NonNull
  public final TextView lblDeposit;

  @NonNull
  public final TextView lblProfit;

  @NonNull
  public final TextView lblWithdrawal;

  /**
   * The tv fields pair with the lbl fields only by suffix. The binding ties none of them together;
   * it just holds the references.
   */
  @NonNull
  public final TextView tvAdjustment;

  @NonNull
  public final TextView tvCommission;

  @NonNull
  public final TextView tvCredit;

  @NonNull
  public final TextView tvDeposit;

  @NonNull
  public final TextView tvProfit;

  @NonNull
  public final TextView tvWithdrawal;

  private HistorySummaryBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clCommission, @NonNull TextView lblAdjustment,
      @NonNull TextView lblCommission, @NonNull TextView lblCredit, @NonNull TextView lblDeposit,
      @NonNull TextView lblProfit, @NonNull TextView lblWithdrawal, @NonNull TextView tvAdjustment,
      @NonNull TextView tvCommission, @NonNull TextView tvCredit, @NonNull TextView tvDeposit,
      @NonNull TextView tvProfit, @NonNull TextView tvWithdrawal) {
    this.rootView = rootView;
    this.clCommission = clCommission;
    this.lblAdjustment = lblAdjustment;
    this.lblCommission = lblCommission;
    this.lblCredit = lblCredit;
    this.lblDeposit = lblDeposit;
    this.lblProfit = lblProfit;
    this.lblWithdrawal = lblWithdrawal;
    this.tvAdjustment = tvAdjustment;
    this.tvCommission = tvCommission;
    this.tvCredit = tvCredit;
    this.tvDeposit = tvDeposit;
    this.tvProfit = tvProfit;
    this.tvWithdrawal = tvWithdrawal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistorySummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistorySummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate never attaches the root itself. addView below is the only attaching step, and it
    // requires parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.history_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistorySummaryBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      // Lookups go container first, then the six labels, then the six values, each group in
      // alphabetical order. Each lookup is tried only if every earlier one succeeded.
      id = R.id.cl_commission;
      ConstraintLayout clCommission = ViewBindings.findChildViewById(rootView, id);
      if (clCommission == null) {
        break missingId;
      }

      id = R.id.lbl_adjustment;
      TextView lblAdjustment = ViewBindings.findChildViewById(rootView, id);
      if (lblAdjustment == null) {
        break missingId;
      }

      id = R.id.lbl_commission;
      TextView lblCommission = ViewBindings.findChildViewById(rootView, id);
      if (lblCommission == null) {
        break missingId;
      }

      id = R.id.lbl_credit;
      TextView lblCredit = ViewBindings.findChildViewById(rootView, id);
      if (lblCredit == null) {
        break missingId;
      }

      id = R.id.lbl_deposit;
      TextView lblDeposit = ViewBindings.findChildViewById(rootView, id);
      if (lblDeposit == null) {
        break missingId;
      }

      id = R.id.lbl_profit;
      TextView lblProfit = ViewBindings.findChildViewById(rootView, id);
      if (lblProfit == null) {
        break missingId;
      }

      id = R.id.lbl_withdrawal;
      TextView lblWithdrawal = ViewBindings.findChildViewById(rootView, id);
      if (lblWithdrawal == null) {
        break missingId;
      }

      id = R.id.tv_adjustment;
      TextView tvAdjustment = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjustment == null) {
        break missingId;
      }

      // tv_commission is the same R.id constant the net deal row uses. Because bind searches only
      // under this root, each layout finds its own view.
      id = R.id.tv_commission;
      TextView tvCommission = ViewBindings.findChildViewById(rootView, id);
      if (tvCommission == null) {
        break missingId;
      }

      id = R.id.tv_credit;
      TextView tvCredit = ViewBindings.findChildViewById(rootView, id);
      if (tvCredit == null) {
        break missingId;
      }

      id = R.id.tv_deposit;
      TextView tvDeposit = ViewBindings.findChildViewById(rootView, id);
      if (tvDeposit == null) {
        break missingId;
      }

      id = R.id.tv_profit;
      TextView tvProfit = ViewBindings.findChildViewById(rootView, id);
      if (tvProfit == null) {
        break missingId;
      }

      id = R.id.tv_withdrawal;
      TextView tvWithdrawal = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawal == null) {
        break missingId;
      }

      // All thirteen views were found. The argument order must match the private constructor's
      // parameter order, because neighbouring parameters share the TextView type and a swap would
      // still compile.
      return new HistorySummaryBinding((LinearLayout) rootView, clCommission, lblAdjustment,
          lblCommission, lblCredit, lblDeposit, lblProfit, lblWithdrawal, tvAdjustment,
          tvCommission, tvCredit, tvDeposit, tvProfit, tvWithdrawal);
    }
    // Worked case: with lbl_credit missing, cl_commission, lbl_adjustment and lbl_commission were
    // found and id is R.id.lbl_credit. The exception text then ends in ":id/lbl_credit", and no
    // later view is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
