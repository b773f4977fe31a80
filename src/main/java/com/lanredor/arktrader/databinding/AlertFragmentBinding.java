/*
 * Binds the alert list screen. inflate builds the layout and passes its root to bind, which finds
 * the list, the search field and the select and delete labels by id. bind returns only when all
 * four are present. Otherwise it throws with the resource name of the first missing one, checking
 * in the order rv_alerts, search_alert, tv_delete, tv_select.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.alert_fragment: the alert search field, the select/delete bar and the alert list.
 */
public final class AlertFragmentBinding implements ViewBinding {
  /**
   * bind casts the alert_fragment root to this type, so that root has to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvAlerts;

  @NonNull
  public final SearchView searchAlert;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvSelect;

  private AlertFragmentBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvAlerts,
      @NonNull SearchView searchAlert, @NonNull TextView tvDelete, @NonNull TextView tvSelect) {
    this.rootView = rootView;
    this.rvAlerts = rvAlerts;
    this.searchAlert = searchAlert;
    this.tvDelete = tvDelete;
    this.tvSelect = tvSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching.
   */
  @NonNull
  public static AlertFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent is used only to build layout params. Attaching is done by addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.alert_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertFragmentBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // A break from this block means the view whose id is in id was not found. The return inside
    // runs only when no check broke out.
    missingId: {
      id = R.id.rv_alerts;
      RecyclerView rvAlerts = ViewBindings.findChildViewById(rootView, id);
      if (rvAlerts == null) {
        break missingId;
      }

      id = R.id.search_alert;
      SearchView searchAlert = ViewBindings.findChildViewById(rootView, id);
      if (searchAlert == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      return new AlertFragmentBinding((LinearLayout) rootView, rvAlerts, searchAlert, tvDelete,
          tvSelect);
    }
    // For example, if only tv_delete is missing, rv_alerts and search_alert are found first and
    // the message ends in id/tv_delete. tv_select is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
