/*
 * Gives direct, typed access to the views of the change-password screen, so callers do not look
 * them up one by one. inflate builds the view tree from the layout resource, can attach it to a
 * parent, and then hands it to bind. bind looks up each required child by id and stops at the
 * first one that is absent, throwing with that view's resource name. Only bind calls the
 * constructor, so every public field refers to a real view once an instance exists. getRoot
 * returns the same ConstraintLayout that bind received, and clMain holds that same object.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

public final class ActivityChangePasswordBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it always holds the exact view object that bind
   * was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnChangePassword;

  /**
   * This is the root view itself, not a separate child. bind gets it by casting the root rather
   * than by searching, because the child lookup only checks descendants of the root.
   */
  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etCurrentPassword;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final RadioButton rInvestor;

  @NonNull
  public final RadioButton rLogin;

  @NonNull
  public final RadioButton rSecond;

  @NonNull
  public final RadioGroup rgPasswordType;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Private, so an instance can only come from bind, after every argument has been found non-null.
   */
  private ActivityChangePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnChangePassword, @NonNull ConstraintLayout clMain,
      @NonNull EditText etConfirmPassword, @NonNull EditText etCurrentPassword,
      @NonNull EditText etNewPassword, @NonNull RadioButton rInvestor,
      @NonNull RadioButton rLogin, @NonNull RadioButton rSecond,
      @NonNull RadioGroup rgPasswordType, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.btnChangePassword = btnChangePassword;
    this.clMain = clMain;
    this.etConfirmPassword = etConfirmPassword;
    this.etCurrentPassword = etCurrentPassword;
    this.etNewPassword = etNewPassword;
    this.rInvestor = rInvestor;
    this.rLogin = rLogin;
    this.rSecond = rSecond;
    this.rgPasswordType = rgPasswordType;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the tree is built without layout parameters from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the result is the layout's own root and not the parent.
    // Attaching is done separately just below.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView is called on null
    // and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name below.
    int id;
    missingId: {
      // The id is stored before each lookup so that, after a break, it still names the view that
      // was absent. Checks run in this order, so only the first missing view is reported.
      id = R.id.btnChangePassword;
      Button btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, this throws ClassCastException instead of the
      // missing-view error. That happens only when btnChangePassword was found first.
      ConstraintLayout clMain = (ConstraintLayout) rootView;

      id = R.id.etConfirmPassword;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.etCurrentPassword;
      EditText etCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (etCurrentPassword == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.rInvestor;
      RadioButton rInvestor = ViewBindings.findChildViewById(rootView, id);
      if (rInvestor == null) {
        break missingId;
      }

      id = R.id.rLogin;
      RadioButton rLogin = ViewBindings.findChildViewById(rootView, id);
      if (rLogin == null) {
        break missingId;
      }

      id = R.id.rSecond;
      RadioButton rSecond = ViewBindings.findChildViewById(rootView, id);
      if (rSecond == null) {
        break missingId;
      }

      id = R.id.rgPasswordType;
      RadioGroup rgPasswordType = ViewBindings.findChildViewById(rootView, id);
      if (rgPasswordType == null) {
        break missingId;
      }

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

      return new ActivityChangePasswordBinding((ConstraintLayout) rootView, btnChangePassword,
          clMain, etConfirmPassword, etCurrentPassword, etNewPassword, rInvestor, rLogin, rSecond,
          rgPasswordType, toolbar, toolbarTitle);
    }
    // getResourceName turns the int id into its full package:type/entry name, for example
    // <package>:id/etNewPassword, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
