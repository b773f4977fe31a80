/*
 * Binds the chart screen: a WebView and progress bar, plus the one-click trade bar with sell and
 * buy buttons and an amount field. inflate creates the views and passes the root to bind, which
 * checks six ids in order and throws on the first one absent. The trade bar container llOneClick
 * is bound alongside its own children, so both the container and each child are reachable from one
 * binding.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.chart_view_fragment: the chart WebView with its progress bar over the one-click
 * trade bar (sell button, amount, buy button).
 */
public final class ChartViewFragmentBinding implements ViewBinding {
  /**
   * The root of chart_view_fragment. bind casts it, so it has to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBuy;

  @NonNull
  public final Button btnSell;

  @NonNull
  public final EditText etAmount;

  /**
   * The trade bar container. The generic lookup result is assigned to a LinearLayout variable, so
   * the view with this id must be one, or bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout llOneClick;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webViewChart;

  /**
   * Called only from bind once all six views are known to be present.
   */
  private ChartViewFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button btnBuy,
      @NonNull Button btnSell, @NonNull EditText etAmount, @NonNull LinearLayout llOneClick,
      @NonNull ProgressBar progressBar, @NonNull WebView webViewChart) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.btnSell = btnSell;
    this.etAmount = etAmount;
    this.llOneClick = llOneClick;
    this.progressBar = progressBar;
    this.webViewChart = webViewChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent and no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChartViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent here only sets the root's layout params. Attaching through addView needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.chart_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartViewFragmentBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // The checks run btn_buy, btn_sell, et_amount, ll_one_click, progressBar, webView_chart. Any
    // miss breaks out with id naming it.
    missingId: {
      id = R.id.btn_buy;
      Button btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.btn_sell;
      Button btnSell = ViewBindings.findChildViewById(rootView, id);
      if (btnSell == null) {
        break missingId;
      }

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.ll_one_click;
      LinearLayout llOneClick = ViewBindings.findChildViewById(rootView, id);
      if (llOneClick == null) {
        break missingId;
      }

      // The id is progressBar in camel case, the same as in the cash request and credit loan
      // layouts rather than the server list's progress_bar.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView_chart;
      WebView webViewChart = ViewBindings.findChildViewById(rootView, id);
      if (webViewChart == null) {
        break missingId;
      }

      // Reached only when all six views were found. The root itself is cast to LinearLayout here.
      return new ChartViewFragmentBinding((LinearLayout) rootView, btnBuy, btnSell, etAmount,
          llOneClick, progressBar, webViewChart);
    }
    // If, say, et_amount is missing, btn_buy and btn_sell were found first and the message names
    // id/et_amount. ll_one_click, progressBar and webView_chart are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
