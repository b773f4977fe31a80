/*
 * Gives the select-all dialog's code typed access to its four buttons. inflate creates the
 * layout's view tree and hands it to bind. bind looks the buttons up in a fixed order: btn_cancel,
 * btn_profitable, btn_select_all, btn_unprofitable. It returns a binding holding all four, or
 * throws naming the first one absent. The binding keeps only final references, so it stays tied to
 * the view tree it was bound to.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.select_all_menu_layout, the dialog that selects all, profitable or unprofitable
 * positions.
 */
public final class SelectAllMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnProfitable;

  @NonNull
  public final Button btnSelectAll;

  @NonNull
  public final Button btnUnprofitable;

  /**
   * Only bind calls this, and only after every button has been found non-null.
   */
  private SelectAllMenuLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnProfitable, @NonNull Button btnSelectAll,
      @NonNull Button btnUnprofitable) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnProfitable = btnProfitable;
    this.btnSelectAll = btnSelectAll;
    this.btnUnprofitable = btnUnprofitable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectAllMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the layout_ attributes on the root view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectAllMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.select_all_menu_layout, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectAllMenuLayoutBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      // Lookup order decides which id is reported: if btn_cancel and btn_select_all are both
      // missing, the exception names btn_cancel.
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_profitable;
      Button btnProfitable = ViewBindings.findChildViewById(rootView, id);
      if (btnProfitable == null) {
        break missingId;
      }

      id = R.id.btn_select_all;
      Button btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.btn_unprofitable;
      Button btnUnprofitable = ViewBindings.findChildViewById(rootView, id);
      if (btnUnprofitable == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new SelectAllMenuLayoutBinding((LinearLayout) rootView, btnCancel, btnProfitable,
          btnSelectAll, btnUnprofitable);
    }
    // getResourceName gives the package:type/entry form, so a missing btn_unprofitable reports a
    // name ending in "id/btn_unprofitable".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
