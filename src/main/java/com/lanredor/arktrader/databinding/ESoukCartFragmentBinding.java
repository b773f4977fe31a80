/*
 * Wraps the cart screen's views: the list, the empty-state text, the branch picker with its label,
 * and the two buttons. An instance comes only from bind, which either inflate overload also calls
 * after inflating. So every public field is non-null once construction returns. The binding keeps
 * nothing beyond these final references to one inflated view tree.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.e_souk_cart_fragment: the cart list, its empty note, the collect-branch spinner
 * and the back and checkout buttons.
 */
public final class ESoukCartFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnCheckout;

  @NonNull
  public final RecyclerView rvCart;

  @NonNull
  public final Spinner spinnerBranch;

  @NonNull
  public final TextView tvBranch;

  @NonNull
  public final TextView tvEmpty;

  private ESoukCartFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnCheckout, @NonNull RecyclerView rvCart, @NonNull Spinner spinnerBranch,
      @NonNull TextView tvBranch, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCheckout = btnCheckout;
    this.rvCart = rvCart;
    this.spinnerBranch = spinnerBranch;
    this.tvBranch = tvBranch;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ESoukCartFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ESoukCartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build LayoutParams for the root without
    // adding it. addView then attaches it when asked, and throws NullPointerException if parent is
    // null at that point.
    View root = inflater.inflate(R.layout.e_souk_cart_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ESoukCartFragmentBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      // Lookups run in the constructor's argument order, which is alphabetical by field. When
      // several views are missing, the earliest of these ids is the one reported.
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_checkout;
      Button btnCheckout = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckout == null) {
        break missingId;
      }

      id = R.id.rv_cart;
      RecyclerView rvCart = ViewBindings.findChildViewById(rootView, id);
      if (rvCart == null) {
        break missingId;
      }

      id = R.id.spinner_branch;
      Spinner spinnerBranch = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBranch == null) {
        break missingId;
      }

      id = R.id.tv_branch;
      TextView tvBranch = ViewBindings.findChildViewById(rootView, id);
      if (tvBranch == null) {
        break missingId;
      }

      // R.id.tv_empty is the same constant the catalogue binding uses. The search is scoped to
      // this root, so the two layouts never pick up each other's view.
      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new ESoukCartFragmentBinding((LinearLayout) rootView, btnBack, btnCheckout, rvCart,
          spinnerBranch, tvBranch, tvEmpty);
    }
    // getResourceName turns the int id into "package:type/entry" text. For example, a missing
    // spinner gives "Missing required view with ID: <package>:id/spinner_branch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
