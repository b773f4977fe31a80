/*
 * Gathers the back image, the account search box, the selection text and the user list of the
 * account picker into one object. bind resolves each view by id below the root and fails on the
 * first absent one. The inflate overloads only add the inflate step, and optionally the attach
 * step, in front of bind. Callers reach the sheet's content through getRoot and the public fields.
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
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.fragment_user_list_dialog, the bottom sheet that picks trade accounts.
 */
public final class FragmentUserListDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final RecyclerView rvUsers;

  /**
   * This is the androidx.appcompat SearchView, not android.widget.SearchView. If the layout uses
   * another class for this id, the typed result of the lookup fails with ClassCastException at
   * assignment.
   */
  @NonNull
  public final SearchView searchAccounts;

  @NonNull
  public final TextView selectedTxt;

  private FragmentUserListDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView backImg,
      @NonNull RecyclerView rvUsers, @NonNull SearchView searchAccounts,
      @NonNull TextView selectedTxt) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.rvUsers = rvUsers;
    this.searchAccounts = searchAccounts;
    this.selectedTxt = selectedTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to compute LayoutParams, and false stops the inflater from adding
    // the view. addView below is the single attach point and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserListDialogBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      id = R.id.back_img;
      ImageView backImg = ViewBindings.findChildViewById(rootView, id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.rv_users;
      RecyclerView rvUsers = ViewBindings.findChildViewById(rootView, id);
      if (rvUsers == null) {
        break missingId;
      }

      id = R.id.search_accounts;
      // findChildViewById checks children in order and returns the first match. So a duplicated
      // search_accounts id resolves to the one in the earliest child subtree.
      SearchView searchAccounts = ViewBindings.findChildViewById(rootView, id);
      if (searchAccounts == null) {
        break missingId;
      }

      id = R.id.selected_txt;
      TextView selectedTxt = ViewBindings.findChildViewById(rootView, id);
      if (selectedTxt == null) {
        break missingId;
      }

      return new FragmentUserListDialogBinding((LinearLayout) rootView, backImg, rvUsers,
          searchAccounts, selectedTxt);
    }
    // For example, if rv_users is absent, back_img was found and id is R.id.rv_users, so the
    // message ends in ":id/rv_users". search_accounts and selected_txt are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
