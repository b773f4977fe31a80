/*
 * Binds one alert row: a check box plus three text views for the id, symbol and detail. bind finds
 * them by id in the order cb_alert, tv_detail, tv_id, tv_symbol and throws on the first one
 * missing. inflate always passes through bind, so a returned binding never has a null field.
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
 * Binds R.layout.alert_item, one alert of the alerts list.
 */
public final class AlertItemBinding implements ViewBinding {
  /**
   * The row root. bind casts it and getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbAlert;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvSymbol;

  private AlertItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAlert, @NonNull TextView tvDetail, @NonNull TextView tvId, @NonNull TextView tvSymbol) {
    this.rootView = rootView;
    this.cbAlert = cbAlert;
    this.tvDetail = tvDetail;
    this.tvId = tvId;
    this.tvSymbol = tvSymbol;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: with no parent, the row root gets no layout params from a container until
    // it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent but not attached, so its layout params suit parent's type. addView
    // below attaches it only when asked.
    View root = inflater.inflate(R.layout.alert_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertItemBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // The ids are checked one at a time, and the first null lookup breaks out with id still naming
    // that view.
    missingId: {
      id = R.id.cb_alert;
      CheckBox cbAlert = ViewBindings.findChildViewById(rootView, id);
      if (cbAlert == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_symbol;
      TextView tvSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views.
      return new AlertItemBinding((LinearLayout) rootView, cbAlert, tvDetail, tvId, tvSymbol);
    }
    // Suppose tv_id is missing. The checks for cb_alert and tv_detail pass, tv_id fails, and the
    // message names id/tv_id. tv_symbol is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
