/*
 * Captures the provider text rows and the separators of the news list layout as final fields.
 * Every view is required: bind searches for each id under the root, stops at the first absent one
 * and reports it by resource name. So a successful binding always carries all nine views. The
 * inflate overloads only create the tree first, and optionally add it to a parent, before calling
 * bind.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.news_fragment, the list of news providers; each row's text is the provider name.
 */
public final class NewsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five provider TextViews are independent fields. Nothing in the binding links a row to its
   * divider.
   */
  @NonNull
  public final TextView tvDailyFx;

  @NonNull
  public final TextView tvForexLive;

  @NonNull
  public final TextView tvFxStreet;

  @NonNull
  public final TextView tvFxWeek;

  @NonNull
  public final TextView tvTrading;

  /**
   * The dividers are typed as plain View, so the layout may use any widget class for them. Each is
   * still required, and a missing one fails bind just like a missing text row.
   */
  @NonNull
  public final View vDivider1;

  @NonNull
  public final View vDivider2;

  @NonNull
  public final View vDivider3;

  @NonNull
  public final View vDivider4;

  private NewsFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDailyFx,
      @NonNull TextView tvForexLive, @NonNull TextView tvFxStreet, @NonNull TextView tvFxWeek,
      @NonNull TextView tvTrading, @NonNull View vDivider1, @NonNull View vDivider2,
      @NonNull View vDivider3, @NonNull View vDivider4) {
    this.rootView = rootView;
    this.tvDailyFx = tvDailyFx;
    this.tvForexLive = tvForexLive;
    this.tvFxStreet = tvFxStreet;
    this.tvFxWeek = tvFxWeek;
    this.tvTrading = tvTrading;
    this.vDivider1 = vDivider1;
    this.vDivider2 = vDivider2;
    this.vDivider3 = vDivider3;
    this.vDivider4 = vDivider4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_width and layout_height are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.news_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsFragmentBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      // Text rows are checked before dividers. With tv_trading and v_divider2 both missing, the
      // error names tv_trading.
      id = R.id.tv_daily_fx;
      TextView tvDailyFx = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyFx == null) {
        break missingId;
      }

      id = R.id.tv_forex_live;
      TextView tvForexLive = ViewBindings.findChildViewById(rootView, id);
      if (tvForexLive == null) {
        break missingId;
      }

      id = R.id.tv_fx_street;
      TextView tvFxStreet = ViewBindings.findChildViewById(rootView, id);
      if (tvFxStreet == null) {
        break missingId;
      }

      id = R.id.tv_fx_week;
      TextView tvFxWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvFxWeek == null) {
        break missingId;
      }

      id = R.id.tv_trading;
      TextView tvTrading = ViewBindings.findChildViewById(rootView, id);
      if (tvTrading == null) {
        break missingId;
      }

      id = R.id.v_divider1;
      View vDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider1 == null) {
        break missingId;
      }

      id = R.id.v_divider2;
      View vDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider2 == null) {
        break missingId;
      }

      id = R.id.v_divider3;
      View vDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider3 == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return below means all nine succeeded.
      id = R.id.v_divider4;
      View vDivider4 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider4 == null) {
        break missingId;
      }

      return new NewsFragmentBinding((LinearLayout) rootView, tvDailyFx, tvForexLive, tvFxStreet,
          tvFxWeek, tvTrading, vDivider1, vDivider2, vDivider3, vDivider4);
    }
    // getResourceName yields "package:type/entry", for example "<package>:id/v_divider3" for a
    // missing third divider. The concat result becomes the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
