/*
 * Gives typed access to every view of the login layout, so callers read fields instead of
 * repeating lookups. inflate turns the layout resource into a view tree, can add it to a parent,
 * and then calls bind. bind searches the tree for each required id in a fixed order and either
 * builds the binding or throws for the first id it cannot find. Only bind calls the private
 * constructor, which simply stores the found views, so each field of a live instance refers to a
 * real view. containerLg and getRoot both return the root ConstraintLayout itself.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnReal;

  @NonNull
  public final CheckBox chbRemember;

  /**
   * Not a separate child: bind fills it with the root view itself, so this field and getRoot
   * return the same object.
   */
  @NonNull
  public final ConstraintLayout containerLg;

  @NonNull
  public final TextInputEditText etPassword;

  /**
   * Declared as MaterialAutoCompleteTextView, so the view with id et_username must be that class
   * or a subclass. Otherwise bind fails with a cast error instead of the missing-view message.
   */
  @NonNull
  public final MaterialAutoCompleteTextView etUsername;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button registerBtn;

  @NonNull
  public final TextInputLayout serverLayout;

  @NonNull
  public final AppCompatSpinner spServers;

  @NonNull
  public final TextInputEditText textServer;

  @NonNull
  public final AppCompatTextView tvForgetPassword;

  @NonNull
  public final TextView tvOr;

  @NonNull
  public final AppCompatTextView tvUseBiometrics;

  @NonNull
  public final TextInputLayout usernameLayout;

  /**
   * Private, so instances come only from bind, once each argument has passed its null check.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
      @NonNull Button btnReal, @NonNull CheckBox chbRemember,
      @NonNull ConstraintLayout containerLg, @NonNull TextInputEditText etPassword,
      @NonNull MaterialAutoCompleteTextView etUsername, @NonNull ImageView imageView,
      @NonNull TextInputLayout passwordLayout, @NonNull ProgressBar progressBar,
      @NonNull Button registerBtn, @NonNull TextInputLayout serverLayout,
      @NonNull AppCompatSpinner spServers, @NonNull TextInputEditText textServer,
      @NonNull AppCompatTextView tvForgetPassword, @NonNull TextView tvOr,
      @NonNull AppCompatTextView tvUseBiometrics, @NonNull TextInputLayout usernameLayout) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnReal = btnReal;
    this.chbRemember = chbRemember;
    this.containerLg = containerLg;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.imageView = imageView;
    this.passwordLayout = passwordLayout;
    this.progressBar = progressBar;
    this.registerBtn = registerBtn;
    this.serverLayout = serverLayout;
    this.spServers = spServers;
    this.textServer = textServer;
    this.tvForgetPassword = tvForgetPassword;
    this.tvOr = tvOr;
    this.tvUseBiometrics = tvUseBiometrics;
    this.usernameLayout = usernameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the tree gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent. The attachToParent flag is handled by hand below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // With attachToParent true, parent must be non-null; a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name below.
    int id;
    missingId: {
      // id is set before each lookup, so on a break it still names the view that was not found.
      // The lookups run in this order, so only the first absent view is named.
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_real;
      Button btnReal = ViewBindings.findChildViewById(rootView, id);
      if (btnReal == null) {
        break missingId;
      }

      id = R.id.chb_remember;
      CheckBox chbRemember = ViewBindings.findChildViewById(rootView, id);
      if (chbRemember == null) {
        break missingId;
      }

      // The root is cast rather than searched for. If btn_login, btn_real and chb_remember are all
      // present but the root is not a ConstraintLayout, this throws ClassCastException before
      // et_password is checked. If btn_login is absent, the missing-view error comes first.
      ConstraintLayout containerLg = (ConstraintLayout) rootView;

      id = R.id.et_password;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_username;
      // findChildViewById infers its return type from this variable, so the lookup itself casts
      // the found view. A view of an unrelated class under this id throws ClassCastException here
      // rather than a null result.
      MaterialAutoCompleteTextView etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.register_btn;
      Button registerBtn = ViewBindings.findChildViewById(rootView, id);
      if (registerBtn == null) {
        break missingId;
      }

      id = R.id.server_layout;
      TextInputLayout serverLayout = ViewBindings.findChildViewById(rootView, id);
      if (serverLayout == null) {
        break missingId;
      }

      id = R.id.spServers;
      AppCompatSpinner spServers = ViewBindings.findChildViewById(rootView, id);
      if (spServers == null) {
        break missingId;
      }

      id = R.id.text_server;
      TextInputEditText textServer = ViewBindings.findChildViewById(rootView, id);
      if (textServer == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      AppCompatTextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_Or;
      TextView tvOr = ViewBindings.findChildViewById(rootView, id);
      if (tvOr == null) {
        break missingId;
      }

      id = R.id.tv_useBiometrics;
      AppCompatTextView tvUseBiometrics = ViewBindings.findChildViewById(rootView, id);
      if (tvUseBiometrics == null) {
        break missingId;
      }

      id = R.id.username_layout;
      TextInputLayout usernameLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameLayout == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The root is passed twice: once as rootView
      // and once as containerLg.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnLogin, btnReal, chbRemember,
          containerLg, etPassword, etUsername, imageView, passwordLayout, progressBar, registerBtn,
          serverLayout, spServers, textServer, tvForgetPassword, tvOr, tvUseBiometrics,
          usernameLayout);
    }
    // getResourceName expands the int id into its package:type/entry form, for example
    // <package>:id/btn_login, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as NullPointerException, so code catching other exception types will
    // not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
