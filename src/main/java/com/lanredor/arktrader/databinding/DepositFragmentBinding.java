/*
 * Binds the deposit screen, whose LinearLayout root holds a single WebView. bind looks up that one
 * id and returns the binding, or throws naming web_view_deposit if the view is absent. inflate
 * always goes through bind.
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
 * Binds R.layout.deposit_fragment; its root LinearLayout holds the deposit WebView.
 */
public final class DepositFragmentBinding implements ViewBinding {
  /**
   * The root of deposit_fragment. It is cast in bind, so it must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView webViewDeposit;

  /**
   * Reached only from bind, after the WebView lookup returned non-null.
   */
  private DepositFragmentBinding(@NonNull LinearLayout rootView, @NonNull WebView webViewDeposit) {
    this.rootView = rootView;
    this.webViewDeposit = webViewDeposit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DepositFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DepositFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params here. The separate addView needs parent non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.deposit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DepositFragmentBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // With a single lookup, the block either returns the binding or breaks with id set to
    // web_view_deposit.
    missingId: {
      id = R.id.web_view_deposit;
      WebView webViewDeposit = ViewBindings.findChildViewById(rootView, id);
      if (webViewDeposit == null) {
        break missingId;
      }

      return new DepositFragmentBinding((LinearLayout) rootView, webViewDeposit);
    }
    // The message then ends in id/web_view_deposit, the only name this bind can report.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
