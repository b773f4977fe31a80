/*
 * Connects the activity_profile layout to typed fields: a toolbar, name, username, e-mail, phone,
 * address and etTelephonePwd inputs, the ccp picker, two TextInputLayout objects and btnUpdate.
 * inflate creates the tree and hands its root to bind. bind checks twelve ids in alphabetical
 * order and, only if all are found, passes them to the private constructor with the LinearLayout
 * root. Because every lookup must succeed, an instance always has all twelve views, and a single
 * missing id becomes a NullPointerException naming it.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.activity_profile, the user profile form.
 */
public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnUpdate;

  /**
   * Typed as CountryCodePicker. A view with id ccp of another class makes bind fail with
   * ClassCastException at the assignment rather than at a null check.
   */
  @NonNull
  public final CountryCodePicker ccp;

  /**
   * Held as a field apart from etEmail, so the TextInputLayout and the edit text are reached
   * independently.
   */
  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText etAddress;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etFirstName;

  @NonNull
  public final TextInputEditText etLastName;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etTelephonePwd;

  @NonNull
  public final TextInputEditText etUsername;

  /**
   * Likewise kept apart from etTelephonePwd, and both are required by bind.
   */
  @NonNull
  public final TextInputLayout telephonePwdLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, and bind is the only caller. It passes views already checked for null, in the same
   * alphabetical order as the fields.
   */
  private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull Button btnUpdate,
      @NonNull CountryCodePicker ccp, @NonNull TextInputLayout emailLayout,
      @NonNull TextInputEditText etAddress, @NonNull TextInputEditText etEmail,
      @NonNull TextInputEditText etFirstName, @NonNull TextInputEditText etLastName,
      @NonNull TextInputEditText etPhone, @NonNull TextInputEditText etTelephonePwd,
      @NonNull TextInputEditText etUsername, @NonNull TextInputLayout telephonePwdLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.ccp = ccp;
    this.emailLayout = emailLayout;
    this.etAddress = etAddress;
    this.etEmail = etEmail;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.etPhone = etPhone;
    this.etTelephonePwd = etTelephonePwd;
    this.etUsername = etUsername;
    this.telephonePwdLayout = telephonePwdLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects, while
    // parent still lends layout params. attachToParent true without a parent fails at addView.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // Ids are tried alphabetically with toolbar last, so when btn_update and toolbar are both
    // missing the message names btn_update.
    missingId: {
      id = R.id.btn_update;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.ccp;
      CountryCodePicker ccp = ViewBindings.findChildViewById(rootView, id);
      if (ccp == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.et_address;
      TextInputEditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_first_name;
      TextInputEditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.et_last_name;
      TextInputEditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.et_phone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_telephone_pwd;
      TextInputEditText etTelephonePwd = ViewBindings.findChildViewById(rootView, id);
      if (etTelephonePwd == null) {
        break missingId;
      }

      id = R.id.et_username;
      TextInputEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.telephone_pwd_layout;
      TextInputLayout telephonePwdLayout = ViewBindings.findChildViewById(rootView, id);
      if (telephonePwdLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The LinearLayout cast is the last check. A layout with another root class passes every
      // lookup and then throws ClassCastException here.
      return new ActivityProfileBinding((LinearLayout) rootView, btnUpdate, ccp, emailLayout,
          etAddress, etEmail, etFirstName, etLastName, etPhone, etTelephonePwd, etUsername,
          telephonePwdLayout, toolbar);
    }
    // The name from getResourceName is in package:id/entry form, so a missing ccp ends the message
    // in id/ccp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
