/*
 * Holds the views of one net deal entry: two inner LinearLayouts, layoutMain and layoutBottom, and
 * six TextViews for name, price, positions, hedged, tvPl and commission. bind finds them all below
 * the inflated root, in field order. It builds the binding only when every one is present, and
 * both inflate overloads route through it.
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
 * Binds R.layout.net_deal_item, one net deal with its detail section.
 */
public final class NetDealItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * layoutBottom and layoutMain are descendants of the root, not the root itself.
   * findChildViewById never matches the root, so these ids must sit on nested layouts.
   */
  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final TextView tvCommission;

  @NonNull
  public final TextView tvHedged;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPl;

  @NonNull
  public final TextView tvPositions;

  @NonNull
  public final TextView tvPrice;

  private NetDealItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutBottom, @NonNull LinearLayout layoutMain, @NonNull TextView tvCommission, @NonNull TextView tvHedged, @NonNull TextView tvName, @NonNull TextView tvPl, @NonNull TextView tvPositions, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.layoutBottom = layoutBottom;
    this.layoutMain = layoutMain;
    this.tvCommission = tvCommission;
    this.tvHedged = tvHedged;
    this.tvName = tvName;
    this.tvPl = tvPl;
    this.tvPositions = tvPositions;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetDealItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetDealItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly after inflating.
    View root = inflater.inflate(R.layout.net_deal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetDealItemBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      // The two layouts are checked before the TextViews. A row missing both layout_bottom and
      // tv_name reports layout_bottom.
      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_main;
      LinearLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      // This is the same R.id.tv_commission the history summary uses. The lookup is scoped to this
      // root, so each layout finds its own view.
      id = R.id.tv_commission;
      TextView tvCommission = ViewBindings.findChildViewById(rootView, id);
      if (tvCommission == null) {
        break missingId;
      }

      id = R.id.tv_hedged;
      TextView tvHedged = ViewBindings.findChildViewById(rootView, id);
      if (tvHedged == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_pl;
      TextView tvPl = ViewBindings.findChildViewById(rootView, id);
      if (tvPl == null) {
        break missingId;
      }

      id = R.id.tv_positions;
      TextView tvPositions = ViewBindings.findChildViewById(rootView, id);
      if (tvPositions == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The root cast needs the layout's top element to be a LinearLayout. Otherwise it throws
      // ClassCastException, not the missing-view NullPointerException.
      return new NetDealItemBinding((LinearLayout) rootView, layoutBottom, layoutMain, tvCommission, tvHedged, tvName, tvPl, tvPositions, tvPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
