/*
 * Wraps position_item, a ConstraintLayout row with a check box, a nested ConstraintLayout at
 * layout_bottom and eleven text views, in a binding with one final field per view. Both inflate
 * overloads end in bind. bind searches the ids in the alphabetical order of their fields and
 * builds the binding only when all thirteen exist; the first absent id ends the search and becomes
 * a NullPointerException naming it. Any of these views that sit inside layout_bottom are still
 * found, because the lookup covers all descendants of the root, not just its direct children.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.position_item, one position or order row of the deals list; layoutBottom holds the
 * details shown when the row is expanded.
 */
public final class PositionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view at cb_position must be a CheckBox or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final CheckBox cbPosition;

  @NonNull
  public final TextView labelComm;

  /**
   * A nested ConstraintLayout, not the root; it has its own id and its own lookup.
   */
  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCommission;

  @NonNull
  public final TextView tvExpiry;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPl;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSl;

  @NonNull
  public final TextView tvTicket;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTp;

  /**
   * Thirteen views plus the root; several TextView arguments are interchangeable to the compiler,
   * so bind's call must keep this exact order.
   */
  private PositionItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbPosition,
      @NonNull TextView labelComm, @NonNull ConstraintLayout layoutBottom,
      @NonNull TextView tvComment, @NonNull TextView tvCommission, @NonNull TextView tvExpiry,
      @NonNull TextView tvName, @NonNull TextView tvPl, @NonNull TextView tvPrice,
      @NonNull TextView tvSl, @NonNull TextView tvTicket, @NonNull TextView tvTime,
      @NonNull TextView tvTp) {
    this.rootView = rootView;
    this.cbPosition = cbPosition;
    this.labelComm = labelComm;
    this.layoutBottom = layoutBottom;
    this.tvComment = tvComment;
    this.tvCommission = tvCommission;
    this.tvExpiry = tvExpiry;
    this.tvName = tvName;
    this.tvPl = tvPl;
    this.tvPrice = tvPrice;
    this.tvSl = tvSl;
    this.tvTicket = tvTicket;
    this.tvTime = tvTime;
    this.tvTp = tvTp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PositionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing; the caller places the row.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PositionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the row's root as the returned view; parent, if given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.position_item, parent, false);
    if (attachToParent) {
      // A true flag with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PositionItemBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      id = R.id.cb_position;
      CheckBox cbPosition = ViewBindings.findChildViewById(rootView, id);
      if (cbPosition == null) {
        break missingId;
      }

      // label_comm sorts before layout_bottom, so a missing label is reported ahead of the nested
      // layout.
      id = R.id.label_comm;
      TextView labelComm = ViewBindings.findChildViewById(rootView, id);
      if (labelComm == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      ConstraintLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      // tv_comment and tv_commission are separate ids, checked one after the other.
      id = R.id.tv_commission;
      TextView tvCommission = ViewBindings.findChildViewById(rootView, id);
      if (tvCommission == null) {
        break missingId;
      }

      id = R.id.tv_expiry;
      TextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiry == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_pl;
      TextView tvPl = ViewBindings.findChildViewById(rootView, id);
      if (tvPl == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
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

      // Reached only after all thirteen lookups succeed; rootView is cast to ConstraintLayout only
      // at this point.
      return new PositionItemBinding((ConstraintLayout) rootView, cbPosition, labelComm,
          layoutBottom, tvComment, tvCommission, tvExpiry, tvName, tvPl, tvPrice, tvSl, tvTicket,
          tvTime, tvTp);
    }
    // Example: if tv_sl and tv_tp are both absent, the walk stops at tv_sl and the message ends in
    // ":id/tv_sl".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
