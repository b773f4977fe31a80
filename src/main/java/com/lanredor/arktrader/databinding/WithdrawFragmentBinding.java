/*
 * Gives the withdrawal screen typed access to its single WebView. inflate builds the view tree and
 * hands it to bind. bind finds the WebView below the root and returns a binding, or throws naming
 * web_view_withdraw when it is absent. Loading pages and setting up the WebView is left to whoever
 * holds the binding.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.withdraw_fragment; its root LinearLayout holds the withdrawal WebView.
 */
public final class WithdrawFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Part of the inflated tree; the binding only references it, so its lifetime follows the root
   * view's.
   */
  @NonNull
  public final WebView webViewWithdraw;

  private WithdrawFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull WebView webViewWithdraw) {
    this.rootView = rootView;
    this.webViewWithdraw = webViewWithdraw;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WithdrawFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WithdrawFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a true attachToParent adds the root with addView and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.withdraw_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WithdrawFragmentBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      id = R.id.web_view_withdraw;
      WebView webViewWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (webViewWithdraw == null) {
        break missingId;
      }

      // ClassCastException if the root is not a LinearLayout.
      return new WithdrawFragmentBinding((LinearLayout) rootView, webViewWithdraw);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
