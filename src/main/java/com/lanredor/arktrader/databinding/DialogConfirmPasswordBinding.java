/*
 * Binds the password confirmation dialog, which has a password field and a verify button. bind
 * looks up btn_verify and then et_password and either returns a binding with both set or throws,
 * naming the first one not found. inflate always finishes in bind.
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
 * Binds R.layout.dialog_confirm_password, the dialog that asks for the password before the user is
 * deleted.
 */
public final class DialogConfirmPasswordBinding implements ViewBinding {
  /**
   * The dialog root, cast in bind, so the dialog_confirm_password root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnVerify;

  @NonNull
  public final EditText etPassword;

  /**
   * Called from bind only after both views are found.
   */
  private DialogConfirmPasswordBinding(@NonNull LinearLayout rootView, @NonNull Button btnVerify,
      @NonNull EditText etPassword) {
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.etPassword = etPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is neither attached nor given layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only builds matching layout params. The addView below is what attaches,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_confirm_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmPasswordBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // btn_verify is the same id the two-factor dialogs use. It is looked up only under this
    // rootView, so the dialogs stay separate.
    missingId: {
      id = R.id.btn_verify;
      Button btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      // Reached only when both btn_verify and et_password were found.
      return new DialogConfirmPasswordBinding((LinearLayout) rootView, btnVerify, etPassword);
    }
    // If only et_password is missing, btn_verify is found first and the message ends in
    // id/et_password.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
