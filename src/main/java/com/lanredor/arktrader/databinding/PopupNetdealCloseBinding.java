/*
 * Holds the views of popup_netdeal_close, a LinearLayout root with a button, an edit field and a
 * text view. Callers get a binding from inflate, which builds the tree and calls bind, or from
 * bind on an already inflated root. bind checks b_close, et_amount and tv_max_amount in that order
 * and throws for the first one missing.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.popup_netdeal_close, the dialog that asks how much of a net deal to close.
 */
public final class PopupNetdealCloseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bClose;

  @NonNull
  public final EditText etAmount;

  /**
   * Declared as TextView, so any TextView subclass at tv_max_amount also binds.
   */
  @NonNull
  public final TextView tvMaxAmount;

  private PopupNetdealCloseBinding(@NonNull LinearLayout rootView, @NonNull Button bClose,
      @NonNull EditText etAmount, @NonNull TextView tvMaxAmount) {
    this.rootView = rootView;
    this.bClose = bClose;
    this.etAmount = etAmount;
    this.tvMaxAmount = tvMaxAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupNetdealCloseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have no parent to build params from, so they
    // are not applied until some container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupNetdealCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_netdeal_close, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupNetdealCloseBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      // Checked first, so if both the button and the edit field are missing the message names
      // b_close.
      id = R.id.b_close;
      Button bClose = ViewBindings.findChildViewById(rootView, id);
      if (bClose == null) {
        break missingId;
      }

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.tv_max_amount;
      TextView tvMaxAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxAmount == null) {
        break missingId;
      }

      return new PopupNetdealCloseBinding((LinearLayout) rootView, bClose, etAmount, tvMaxAmount);
    }
    // The resource lookup runs only on failure, so a successful bind never touches Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
