/*
 * Binds the two-factor login dialog: a code field and a verify button. bind finds btn_verify and
 * then et_code, returning the binding when both exist and otherwise throwing with the missing id's
 * name. inflate always passes its root through bind.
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
 * Binds R.layout.dialog_2fa_auth, the dialog that asks for the two-factor code at login.
 */
public final class Dialog2faAuthBinding implements ViewBinding {
  /**
   * The dialog root. It is cast to LinearLayout in bind, so dialog_2fa_auth's root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnVerify;

  @NonNull
  public final EditText etCode;

  /**
   * Only bind constructs this, with both views already found.
   */
  private Dialog2faAuthBinding(@NonNull LinearLayout rootView, @NonNull Button btnVerify,
      @NonNull EditText etCode) {
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.etCode = etCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Dialog2faAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the dialog root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Dialog2faAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only sets layout params. Attaching through addView needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_2fa_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Dialog2faAuthBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // btn_verify is checked before et_code, so if both are missing the message names btn_verify.
    missingId: {
      id = R.id.btn_verify;
      Button btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      // Both lookups succeeded. The root is cast here.
      return new Dialog2faAuthBinding((LinearLayout) rootView, btnVerify, etCode);
    }
    // Converts the int id to its resource name, for example one ending in id/et_code, for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
