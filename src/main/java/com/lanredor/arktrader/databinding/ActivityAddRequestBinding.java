/*
 * Gives typed access to the six required widgets of an inflated activity_add_request tree. inflate
 * creates the tree, and bind checks each child by id before the private constructor stores them.
 * getRoot returns the top LinearLayout, and any absent view ends bind with an exception naming it.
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
 * Holds one inflated activity_add_request layout: the account, amount and comment form shared by cash and loan requests.
 */
public final class ActivityAddRequestBinding implements ViewBinding {
  /**
   * Stored from bind's rootView after a cast and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final Button bSubmit;

  /**
   * Only bind calls this, after confirming every argument is non-null. etAmount and etComment
   * share a type, so their order must match the fields or they would be silently crossed.
   */
  private ActivityAddRequestBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull TextView tvAccount, @NonNull EditText etAmount, @NonNull EditText etComment, @NonNull Button bSubmit) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvAccount = tvAccount;
    this.etAmount = etAmount;
    this.etComment = etComment;
    this.bSubmit = bSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach, so the root is left standalone.
   */
  @NonNull
  public static ActivityAddRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach forced to false so the parent only shapes the root's layout parameters,
   * then adds the root itself when asked. attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ActivityAddRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Called after addView, so a missing view throws while the root already sits in parent.
    return bind(root);
  }

  /**
   * Returns a binding only when all six ids resolve under rootView; the lookup order decides which
   * id the exception reports.
   */
  @NonNull
  public static ActivityAddRequestBinding bind(@NonNull View rootView) {
    // id names the view being looked up, so a break reports the first missing one.
    int id;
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

      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.et_comment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      // This form's submit id is b_submit.
      id = R.id.b_submit;
      Button bSubmit = ViewBindings.findChildViewById(rootView, id);
      if (bSubmit == null) {
        break missingId;
      }

      // The LinearLayout cast runs last; a root of any other type throws ClassCastException after
      // the lookups pass.
      return new ActivityAddRequestBinding((LinearLayout) rootView, toolbar, toolbarTitle, tvAccount, etAmount, etComment, bSubmit);
    }
    // The resource name reads like "package:id/et_amount", which is more useful in a crash message
    // than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
