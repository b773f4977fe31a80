/*
 * View binding for the account summary panel: inflate builds it from R.layout.account_summary, and
 * bind resolves 27 child views by id in a fixed order. Binding stops at the first missing view
 * with a NullPointerException. Every public field is therefore non-null once bind returns.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.account_summary, the account figures included in activity_main as summary_include.
 * The root is not looked up by id, because the include gives it the id summary_include.
 */
public final class AccountSummaryBinding implements ViewBinding {
  /**
   * Returned by getRoot; not found by id but cast from the view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Five LinearLayout containers, layoutSummary1 to layoutSummary5, each found below the root by
   * the layout_summary id with the same number.
   */
  @NonNull
  public final LinearLayout layoutSummary1;

  @NonNull
  public final LinearLayout layoutSummary2;

  @NonNull
  public final LinearLayout layoutSummary3;

  @NonNull
  public final LinearLayout layoutSummary4;

  @NonNull
  public final LinearLayout layoutSummary5;

  /**
   * Eleven lbl TextViews, each resolved from the lbl_ id of the same name in snake_case, such as
   * lblFreeMargin from R.id.lbl_free_margin.
   */
  @NonNull
  public final TextView lblAccount;

  @NonNull
  public final TextView lblAssets;

  @NonNull
  public final TextView lblBalance;

  @NonNull
  public final TextView lblCredit;

  @NonNull
  public final TextView lblEquity;

  @NonNull
  public final TextView lblFreeMargin;

  @NonNull
  public final TextView lblHoldingMargin;

  @NonNull
  public final TextView lblMarginLevel;

  @NonNull
  public final TextView lblPl;

  @NonNull
  public final TextView lblTotal;

  @NonNull
  public final TextView lblUsedMargin;

  /**
   * Eleven tv TextViews with the same suffixes as the lbl fields, except that tvTotalValue stands
   * against lblTotal. Each is resolved from the tv_ id of the same name in snake_case.
   */
  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAssets;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvCredit;

  @NonNull
  public final TextView tvEquity;

  @NonNull
  public final TextView tvFreeMargin;

  @NonNull
  public final TextView tvHoldingMargin;

  @NonNull
  public final TextView tvMarginLevel;

  @NonNull
  public final TextView tvPl;

  @NonNull
  public final TextView tvTotalValue;

  @NonNull
  public final TextView tvUsedMargin;

  /**
   * Private, so instances come only from bind, which passes the views in field order.
   */
  private AccountSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutSummary1, @NonNull LinearLayout layoutSummary2,
      @NonNull LinearLayout layoutSummary3, @NonNull LinearLayout layoutSummary4,
      @NonNull LinearLayout layoutSummary5, @NonNull TextView lblAccount,
      @NonNull TextView lblAssets, @NonNull TextView lblBalance, @NonNull TextView lblCredit,
      @NonNull TextView lblEquity, @NonNull TextView lblFreeMargin,
      @NonNull TextView lblHoldingMargin, @NonNull TextView lblMarginLevel, @NonNull TextView lblPl,
      @NonNull TextView lblTotal, @NonNull TextView lblUsedMargin, @NonNull TextView tvAccount,
      @NonNull TextView tvAssets, @NonNull TextView tvBalance, @NonNull TextView tvCredit,
      @NonNull TextView tvEquity, @NonNull TextView tvFreeMargin, @NonNull TextView tvHoldingMargin,
      @NonNull TextView tvMarginLevel, @NonNull TextView tvPl, @NonNull TextView tvTotalValue,
      @NonNull TextView tvUsedMargin) {
    this.rootView = rootView;
    this.layoutSummary1 = layoutSummary1;
    this.layoutSummary2 = layoutSummary2;
    this.layoutSummary3 = layoutSummary3;
    this.layoutSummary4 = layoutSummary4;
    this.layoutSummary5 = layoutSummary5;
    this.lblAccount = lblAccount;
    this.lblAssets = lblAssets;
    this.lblBalance = lblBalance;
    this.lblCredit = lblCredit;
    this.lblEquity = lblEquity;
    this.lblFreeMargin = lblFreeMargin;
    this.lblHoldingMargin = lblHoldingMargin;
    this.lblMarginLevel = lblMarginLevel;
    this.lblPl = lblPl;
    this.lblTotal = lblTotal;
    this.lblUsedMargin = lblUsedMargin;
    this.tvAccount = tvAccount;
    this.tvAssets = tvAssets;
    this.tvBalance = tvBalance;
    this.tvCredit = tvCredit;
    this.tvEquity = tvEquity;
    this.tvFreeMargin = tvFreeMargin;
    this.tvHoldingMargin = tvHoldingMargin;
    this.tvMarginLevel = tvMarginLevel;
    this.tvPl = tvPl;
    this.tvTotalValue = tvTotalValue;
    this.tvUsedMargin = tvUsedMargin;
  }

  /**
   * Returns the LinearLayout given to bind, which is the same view that inflate produced.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes get no layout params from a
   * container and the view stays detached.
   */
  @NonNull
  public static AccountSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root's layout_ attributes, even though false is
    // passed here for attaching.
    View root = inflater.inflate(R.layout.account_summary, parent, false);
    // Attached by hand after inflation; a true attachToParent with a null parent throws at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountSummaryBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // Lookups run in field order. The first null breaks out of this block with id set, so later
    // views are not searched.
    missingId: {
      // findChildViewById checks only views below rootView, which is why the root is never matched
      // by its own id.
      id = R.id.layout_summary1;
      // The generic result is cast to LinearLayout on assignment, so a view of another type under
      // this id throws ClassCastException here.
      LinearLayout layoutSummary1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary1 == null) {
        break missingId;
      }

      // layout_summary2 to layout_summary5 follow the same pattern. A nested view can still be
      // found, because each child's whole subtree is searched.
      id = R.id.layout_summary2;
      LinearLayout layoutSummary2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary2 == null) {
        break missingId;
      }

      id = R.id.layout_summary3;
      LinearLayout layoutSummary3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary3 == null) {
        break missingId;
      }

      id = R.id.layout_summary4;
      LinearLayout layoutSummary4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary4 == null) {
        break missingId;
      }

      id = R.id.layout_summary5;
      LinearLayout layoutSummary5 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary5 == null) {
        break missingId;
      }

      // Labels start here, in the same alphabetical order as their fields.
      id = R.id.lbl_account;
      TextView lblAccount = ViewBindings.findChildViewById(rootView, id);
      if (lblAccount == null) {
        break missingId;
      }

      id = R.id.lbl_assets;
      TextView lblAssets = ViewBindings.findChildViewById(rootView, id);
      if (lblAssets == null) {
        break missingId;
      }

      id = R.id.lbl_balance;
      TextView lblBalance = ViewBindings.findChildViewById(rootView, id);
      if (lblBalance == null) {
        break missingId;
      }

      id = R.id.lbl_credit;
      TextView lblCredit = ViewBindings.findChildViewById(rootView, id);
      if (lblCredit == null) {
        break missingId;
      }

      id = R.id.lbl_equity;
      TextView lblEquity = ViewBindings.findChildViewById(rootView, id);
      if (lblEquity == null) {
        break missingId;
      }

      id = R.id.lbl_free_margin;
      TextView lblFreeMargin = ViewBindings.findChildViewById(rootView, id);
      if (lblFreeMargin == null) {
        break missingId;
      }

      id = R.id.lbl_holding_margin;
      TextView lblHoldingMargin = ViewBindings.findChildViewById(rootView, id);
      if (lblHoldingMargin == null) {
        break missingId;
      }

      id = R.id.lbl_margin_level;
      TextView lblMarginLevel = ViewBindings.findChildViewById(rootView, id);
      if (lblMarginLevel == null) {
        break missingId;
      }

      id = R.id.lbl_pl;
      TextView lblPl = ViewBindings.findChildViewById(rootView, id);
      if (lblPl == null) {
        break missingId;
      }

      id = R.id.lbl_total;
      TextView lblTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblTotal == null) {
        break missingId;
      }

      id = R.id.lbl_used_margin;
      TextView lblUsedMargin = ViewBindings.findChildViewById(rootView, id);
      if (lblUsedMargin == null) {
        break missingId;
      }

      // Values follow the labels; the order here only decides which missing id is reported first.
      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_assets;
      TextView tvAssets = ViewBindings.findChildViewById(rootView, id);
      if (tvAssets == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_credit;
      TextView tvCredit = ViewBindings.findChildViewById(rootView, id);
      if (tvCredit == null) {
        break missingId;
      }

      id = R.id.tv_equity;
      TextView tvEquity = ViewBindings.findChildViewById(rootView, id);
      if (tvEquity == null) {
        break missingId;
      }

      id = R.id.tv_free_margin;
      TextView tvFreeMargin = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeMargin == null) {
        break missingId;
      }

      id = R.id.tv_holding_margin;
      TextView tvHoldingMargin = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldingMargin == null) {
        break missingId;
      }

      id = R.id.tv_margin_level;
      TextView tvMarginLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvMarginLevel == null) {
        break missingId;
      }

      id = R.id.tv_pl;
      TextView tvPl = ViewBindings.findChildViewById(rootView, id);
      if (tvPl == null) {
        break missingId;
      }

      // The id here is tv_total_value, unlike lbl_total above; the field name follows the id, so
      // renaming it in the layout changes this line.
      id = R.id.tv_total_value;
      TextView tvTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalValue == null) {
        break missingId;
      }

      id = R.id.tv_used_margin;
      TextView tvUsedMargin = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedMargin == null) {
        break missingId;
      }

      // Reached only when all 27 lookups succeeded. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new AccountSummaryBinding((LinearLayout) rootView, layoutSummary1, layoutSummary2,
          layoutSummary3, layoutSummary4, layoutSummary5, lblAccount, lblAssets, lblBalance,
          lblCredit, lblEquity, lblFreeMargin, lblHoldingMargin, lblMarginLevel, lblPl, lblTotal,
          lblUsedMargin, tvAccount, tvAssets, tvBalance, tvCredit, tvEquity, tvFreeMargin,
          tvHoldingMargin, tvMarginLevel, tvPl, tvTotalValue, tvUsedMargin);
    }
    // Reached only through a break, with id holding the first missing view, turned into its
    // package:type/entry name. For example, if tv_pl is missing from the layout, the message ends
    // with the entry name tv_pl.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding ends here, and no partly filled binding object is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
