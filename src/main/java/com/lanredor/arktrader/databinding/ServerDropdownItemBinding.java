/*
 * Gives the login drop-down's row code typed access to the account name text and its remove icon.
 * inflate builds the row from the layout and passes it to bind. bind finds both children below the
 * root and returns a binding, or throws naming the first one missing. getRoot() returns the row's
 * LinearLayout for use as the item view.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.server_dropdown_item, one saved user name in the login drop-down, with its remove
 * button.
 */
public final class ServerDropdownItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountNameTxt;

  @NonNull
  public final ImageView removeAccountIV;

  private ServerDropdownItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountNameTxt, @NonNull ImageView removeAccountIV) {
    this.rootView = rootView;
    this.accountNameTxt = accountNameTxt;
    this.removeAccountIV = removeAccountIV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the row; attaching, if asked for, is a separate addView
    // call, so parent must then be non-null.
    View root = inflater.inflate(R.layout.server_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerDropdownItemBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      id = R.id.account_name_txt;
      // findChildViewById searches the root's descendants, not the root itself, so these ids must
      // sit on child views.
      TextView accountNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (accountNameTxt == null) {
        break missingId;
      }

      id = R.id.remove_account_IV;
      ImageView removeAccountIV = ViewBindings.findChildViewById(rootView, id);
      if (removeAccountIV == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ServerDropdownItemBinding((LinearLayout) rootView, accountNameTxt,
          removeAccountIV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
