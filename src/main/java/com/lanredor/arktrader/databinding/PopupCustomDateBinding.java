/*
 * Wraps the popup_custom_date layout, a LinearLayout root with a button and two edit fields, in an
 * object whose final fields point at those views. inflate creates the views and hands the root to
 * bind. bind looks up bOK, et_end_date and et_start_date in that order and builds the binding only
 * when all three exist; otherwise it throws for the first absent id.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.popup_custom_date, the dialog that picks a custom history period.
 */
public final class PopupCustomDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view at bOK must be a Button or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final Button bOK;

  @NonNull
  public final EditText etEndDate;

  @NonNull
  public final EditText etStartDate;

  private PopupCustomDateBinding(@NonNull LinearLayout rootView, @NonNull Button bOK,
      @NonNull EditText etEndDate, @NonNull EditText etStartDate) {
    this.rootView = rootView;
    this.bOK = bOK;
    this.etEndDate = etEndDate;
    this.etStartDate = etStartDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCustomDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCustomDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the layout root; with true the call would
    // return parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.popup_custom_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCustomDateBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      // Lookups stop at the first null, so the button is checked before either edit field and is
      // the one named when all are missing.
      id = R.id.bOK;
      Button bOK = ViewBindings.findChildViewById(rootView, id);
      if (bOK == null) {
        break missingId;
      }

      id = R.id.et_end_date;
      EditText etEndDate = ViewBindings.findChildViewById(rootView, id);
      if (etEndDate == null) {
        break missingId;
      }

      id = R.id.et_start_date;
      EditText etStartDate = ViewBindings.findChildViewById(rootView, id);
      if (etStartDate == null) {
        break missingId;
      }

      // The root cast runs only after all child lookups succeed, so a root that is not a
      // LinearLayout surfaces as ClassCastException here.
      return new PopupCustomDateBinding((LinearLayout) rootView, bOK, etEndDate, etStartDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
