/*
 * Wraps the activity_reset_password view tree in typed fields. inflate builds it and passes the
 * root to bind. bind resolves nine views in this order: toolbar, title, etEmail and bSendCode,
 * then etUsername, etCode, the two new-password inputs and bReset. The binding holds both steps'
 * views at once, and nothing here shows, hides or enables either step. A missing id means no
 * instance is made, only a NullPointerException naming the first id not found.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Holds one inflated activity_reset_password layout: the e-mail step and the new-password step of a password reset.
 */
public final class ActivityResetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final Button bSendCode;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etNewPassword;

  /**
   * Separate from etNewPassword; no comparison between them is made here.
   */
  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final Button bReset;

  /**
   * Only bind calls this, so every argument has already passed its null check.
   */
  private ActivityResetPasswordBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull EditText etEmail, @NonNull Button bSendCode, @NonNull EditText etUsername, @NonNull EditText etCode, @NonNull EditText etNewPassword, @NonNull EditText etConfirmPassword, @NonNull Button bReset) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.etEmail = etEmail;
    this.bSendCode = bSendCode;
    this.etUsername = etUsername;
    this.etCode = etCode;
    this.etNewPassword = etNewPassword;
    this.etConfirmPassword = etConfirmPassword;
    this.bReset = bReset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for an unattached tree with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root itself, which bind needs; with
    // true it would return parent instead.
    View root = inflater.inflate(R.layout.activity_reset_password, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetPasswordBinding bind(@NonNull View rootView) {
    // id names the view being looked up, so a break reports the first missing one.
    int id;
    // Lookup runs top to bottom and stops at the first gap, so if et_code and b_reset are both
    // absent the message names et_code.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.b_send_code;
      Button bSendCode = ViewBindings.findChildViewById(rootView, id);
      if (bSendCode == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_new_password;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.et_confirm_password;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.b_reset;
      Button bReset = ViewBindings.findChildViewById(rootView, id);
      if (bReset == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup succeeds, so another root class
      // throws ClassCastException here.
      return new ActivityResetPasswordBinding((LinearLayout) rootView, toolbar, toolbarTitle, etEmail, bSendCode, etUsername, etCode, etNewPassword, etConfirmPassword, bReset);
    }
    // Yields the full resource name, for example one ending in id/et_code, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
