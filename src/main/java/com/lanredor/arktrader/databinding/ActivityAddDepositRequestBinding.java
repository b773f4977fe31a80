/*
 * Wraps an inflated activity_add_deposit_request tree so its ten required widgets are reachable as
 * typed final fields. inflate builds the tree and hands it to bind. bind finds each child by id in
 * a fixed order and calls the private constructor only when none is null. A missing view ends in
 * an exception naming the first one found absent.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaredrummler.materialspinner.MaterialSpinner;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.activity_add_deposit_request, the form that adds or updates a deposit request.
 */
public final class ActivityAddDepositRequestBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind stores the root it was given, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set once in the constructor and never reassigned, so each field always names the view found at
   * bind time.
   */
  @NonNull
  public final Button bSubmit;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final MaterialSpinner spinnerBranch;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvDetails;

  /**
   * Reached only from bind. Argument order must match the fields, since bSubmit and btnCopy are
   * both Button and tvAccount and tvDetails both TextView, and a swap would compile.
   */
  private ActivityAddDepositRequestBinding(@NonNull LinearLayout rootView, @NonNull Button bSubmit,
      @NonNull Button btnCopy, @NonNull EditText etAmount, @NonNull EditText etComment,
      @NonNull ImageView imgThumb, @NonNull MaterialSpinner spinnerBranch, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull TextView tvAccount, @NonNull TextView tvDetails) {
    this.rootView = rootView;
    this.bSubmit = bSubmit;
    this.btnCopy = btnCopy;
    this.etAmount = etAmount;
    this.etComment = etComment;
    this.imgThumb = imgThumb;
    this.spinnerBranch = spinnerBranch;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvAccount = tvAccount;
    this.tvDetails = tvDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree: no parent, never attached.
   */
  @NonNull
  public static ActivityAddDepositRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only informs the root's layout parameters, because the inflater gets false.
   * Attaching is done afterwards by addView, so a true attachToParent needs a non-null parent.
   */
  @NonNull
  public static ActivityAddDepositRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_deposit_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  /**
   * Fails on the first null lookup in the listed order, bSubmit first and tv_details last;
   * rootView must be a LinearLayout for the final cast.
   */
  @NonNull
  public static ActivityAddDepositRequestBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      id = R.id.bSubmit;
      Button bSubmit = ViewBindings.findChildViewById(rootView, id);
      if (bSubmit == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      Button btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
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

      id = R.id.img_thumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.spinner_branch;
      MaterialSpinner spinnerBranch = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBranch == null) {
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

      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      // This cast runs only once all ten lookups succeed; a root of another type throws
      // ClassCastException here.
      return new ActivityAddDepositRequestBinding((LinearLayout) rootView, bSubmit, btnCopy,
          etAmount, etComment, imgThumb, spinnerBranch, toolbar, toolbarTitle, tvAccount,
          tvDetails);
    }
    // getResourceName gives the "package:id/entry" form, such as one ending in
    // ":id/spinner_branch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
