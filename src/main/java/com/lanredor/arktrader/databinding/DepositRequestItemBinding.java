/*
 * Binds one deposit request row: a selection check box and text views for the id, amount, bank and
 * comment. bind looks the five views up in order and returns a binding only when all exist.
 * Otherwise it throws with the first missing id's name. inflate always ends in bind, so every
 * field of a returned binding is non-null.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.deposit_request_item: one deposit request row with its check box.
 */
public final class DepositRequestItemBinding implements ViewBinding {
  /**
   * The row root. bind casts it, so the deposit_request_item root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Its id is cb_select, not cb_alert as in the alert row, so the two rows are bound by different
   * ids.
   */
  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBank;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvId;

  /**
   * Private; bind calls it only once all five views are found.
   */
  private DepositRequestItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSelect,
      @NonNull TextView tvAmount, @NonNull TextView tvBank, @NonNull TextView tvComment,
      @NonNull TextView tvId) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.tvAmount = tvAmount;
    this.tvBank = tvBank;
    this.tvComment = tvComment;
    this.tvId = tvId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DepositRequestItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate; the row gets layout params only when later added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DepositRequestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives layout params of parent's type. addView
    // runs only when attachToParent is true and needs parent non-null.
    View root = inflater.inflate(R.layout.deposit_request_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DepositRequestItemBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // Order is cb_select, tv_amount, tv_bank, tv_comment, tv_id. id is set before each lookup so a
    // break names the failing one.
    missingId: {
      id = R.id.cb_select;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_bank;
      TextView tvBank = ViewBindings.findChildViewById(rootView, id);
      if (tvBank == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      // tv_id is the same id the alert row uses. Lookups only search under the given rootView, so
      // the two rows do not affect each other.
      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      // Reached only when none of the five lookups returned null.
      return new DepositRequestItemBinding((LinearLayout) rootView, cbSelect, tvAmount, tvBank,
          tvComment, tvId);
    }
    // If tv_bank is missing, cb_select and tv_amount are found first, the message ends in
    // id/tv_bank, and tv_comment and tv_id are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
