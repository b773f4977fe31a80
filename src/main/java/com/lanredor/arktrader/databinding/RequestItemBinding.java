/*
 * Wraps an inflated request row so callers reach its checkbox and id label as typed fields instead
 * of repeated lookups. inflate builds the view tree from the layout and passes it to bind. bind
 * finds each child once and builds the binding. After that the binding only holds final references
 * and never changes them.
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
 * Binds R.layout.request_item, one cash request or credit loan request.
 */
public final class RequestItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbRequest;

  @NonNull
  public final TextView tvRequestId;

  /**
   * Private, so every instance comes from bind with all views already found non-null.
   */
  private RequestItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbRequest, @NonNull TextView tvRequestId) {
    this.rootView = rootView;
    this.cbRequest = cbRequest;
    this.tvRequestId = tvRequestId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.request_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestItemBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      id = R.id.cb_request;
      CheckBox cbRequest = ViewBindings.findChildViewById(rootView, id);
      if (cbRequest == null) {
        break missingId;
      }

      id = R.id.tv_request_id;
      TextView tvRequestId = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestId == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new RequestItemBinding((LinearLayout) rootView, cbRequest, tvRequestId);
    }
    // With cb_request present but tv_request_id absent, id ends as R.id.tv_request_id, so the
    // message ends in "id/tv_request_id".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
