/*
 * Inflates or wraps the history_item layout and exposes its constraint root plus twenty-one child
 * views as final fields. Both inflate overloads end in bind. bind fetches the guideline, the label
 * and value text views, and two inner constraint layouts by id in a fixed order. If one of them is
 * absent, bind throws a NullPointerException naming the first one missing. The root is stored
 * twice, once privately and once as the public clParent field, so a holder can reach the whole row
 * and each text field directly.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

public final class HistoryItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it with the same object as clParent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline centerGuideline;

  /**
   * Same object as rootView: bind fills it by casting the root, not by lookup, so clParent and
   * getRoot() always refer to one layout.
   */
  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final TextView labelComm;

  @NonNull
  public final TextView labelRefPrice;

  @NonNull
  public final TextView labelSl;

  @NonNull
  public final TextView labelTicket;

  @NonNull
  public final TextView labelTp;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutMain;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCommission;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOpenPrice;

  @NonNull
  public final TextView tvOpenTime;

  @NonNull
  public final TextView tvPl;

  @NonNull
  public final TextView tvRefPrice;

  @NonNull
  public final TextView tvSl;

  @NonNull
  public final TextView tvTicket;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTp;

  @NonNull
  public final TextView tvTypeAmount;

  /**
   * Takes twenty-two views in the exact order bind passes them; seventeen of them are TextViews,
   * so two swapped arguments of that type would still compile while binding fields to the wrong
   * views.
   */
  private HistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline centerGuideline, @NonNull ConstraintLayout clParent,
      @NonNull TextView labelComm, @NonNull TextView labelRefPrice, @NonNull TextView labelSl,
      @NonNull TextView labelTicket, @NonNull TextView labelTp,
      @NonNull ConstraintLayout layoutBottom, @NonNull ConstraintLayout layoutMain,
      @NonNull TextView tvComment, @NonNull TextView tvCommission, @NonNull TextView tvName,
      @NonNull TextView tvOpenPrice, @NonNull TextView tvOpenTime, @NonNull TextView tvPl,
      @NonNull TextView tvRefPrice, @NonNull TextView tvSl, @NonNull TextView tvTicket,
      @NonNull TextView tvTime, @NonNull TextView tvTp, @NonNull TextView tvTypeAmount) {
    this.rootView = rootView;
    this.centerGuideline = centerGuideline;
    this.clParent = clParent;
    this.labelComm = labelComm;
    this.labelRefPrice = labelRefPrice;
    this.labelSl = labelSl;
    this.labelTicket = labelTicket;
    this.labelTp = labelTp;
    this.layoutBottom = layoutBottom;
    this.layoutMain = layoutMain;
    this.tvComment = tvComment;
    this.tvCommission = tvCommission;
    this.tvName = tvName;
    this.tvOpenPrice = tvOpenPrice;
    this.tvOpenTime = tvOpenTime;
    this.tvPl = tvPl;
    this.tvRefPrice = tvRefPrice;
    this.tvSl = tvSl;
    this.tvTicket = tvTicket;
    this.tvTime = tvTime;
    this.tvTp = tvTp;
    this.tvTypeAmount = tvTypeAmount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's size attributes from the layout file are not turned
    // into layout parameters of any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only to build layout parameters; the view is attached by the
    // explicit addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The guideline is checked first, so when several views are missing it is the one reported
      // if absent.
      id = R.id.center_guideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      // The root itself is clParent; it is taken by cast because the lookup searches only below
      // the root. A root that is not a ConstraintLayout fails here with ClassCastException, before
      // any of the later lookups run.
      ConstraintLayout clParent = (ConstraintLayout) rootView;

      id = R.id.label_comm;
      TextView labelComm = ViewBindings.findChildViewById(rootView, id);
      if (labelComm == null) {
        break missingId;
      }

      id = R.id.label_ref_price;
      TextView labelRefPrice = ViewBindings.findChildViewById(rootView, id);
      if (labelRefPrice == null) {
        break missingId;
      }

      id = R.id.label_sl;
      TextView labelSl = ViewBindings.findChildViewById(rootView, id);
      if (labelSl == null) {
        break missingId;
      }

      id = R.id.label_ticket;
      TextView labelTicket = ViewBindings.findChildViewById(rootView, id);
      if (labelTicket == null) {
        break missingId;
      }

      id = R.id.label_tp;
      TextView labelTp = ViewBindings.findChildViewById(rootView, id);
      if (labelTp == null) {
        break missingId;
      }

      // Each child's whole subtree is searched, so views at any depth below the root resolve the
      // same way.
      id = R.id.layout_bottom;
      ConstraintLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_main;
      ConstraintLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_commission;
      TextView tvCommission = ViewBindings.findChildViewById(rootView, id);
      if (tvCommission == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_openPrice;
      TextView tvOpenPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenPrice == null) {
        break missingId;
      }

      id = R.id.tv_openTime;
      TextView tvOpenTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenTime == null) {
        break missingId;
      }

      id = R.id.tv_pl;
      TextView tvPl = ViewBindings.findChildViewById(rootView, id);
      if (tvPl == null) {
        break missingId;
      }

      id = R.id.tv_ref_price;
      TextView tvRefPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvRefPrice == null) {
        break missingId;
      }

      id = R.id.tv_sl;
      TextView tvSl = ViewBindings.findChildViewById(rootView, id);
      if (tvSl == null) {
        break missingId;
      }

      id = R.id.tv_ticket;
      TextView tvTicket = ViewBindings.findChildViewById(rootView, id);
      if (tvTicket == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_tp;
      TextView tvTp = ViewBindings.findChildViewById(rootView, id);
      if (tvTp == null) {
        break missingId;
      }

      id = R.id.tv_typeAmount;
      TextView tvTypeAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeAmount == null) {
        break missingId;
      }

      // The root is cast again with the same type as clParent, so both constructor arguments are
      // the same instance; the argument order must track the constructor's parameter order.
      return new HistoryItemBinding((ConstraintLayout) rootView, centerGuideline, clParent,
          labelComm, labelRefPrice, labelSl, labelTicket, labelTp, layoutBottom, layoutMain,
          tvComment, tvCommission, tvName, tvOpenPrice, tvOpenTime, tvPl, tvRefPrice, tvSl,
          tvTicket, tvTime, tvTp, tvTypeAmount);
    }
    // Reached only through a break, with id set to the first view not found. For example, if every
    // lookup through tv_openTime succeeds and tv_pl is absent, id is R.id.tv_pl and the exception
    // message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
