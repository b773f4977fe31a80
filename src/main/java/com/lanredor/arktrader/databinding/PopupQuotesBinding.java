/*
 * Holds typed references to the views of the popup_quotes layout: a ConstraintLayout root, six
 * dividers, seven ImageViews, seven LinearLayout rows and seven TextViews. inflate creates the
 * tree from R.layout.popup_quotes and hands it to bind, and bind can also be used on a tree that
 * was inflated elsewhere. bind performs 27 id lookups in a fixed order, one for every view except
 * the root. It passes the results, together with the root, as 29 positional arguments to the
 * private constructor. Any lookup that fails stops the process and throws, so a binding that is
 * returned always has every field set.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

public final class PopupQuotesBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot; clLayout refers to the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled by casting the root, not by a child lookup, so it is the same instance as rootView.
   */
  @NonNull
  public final ConstraintLayout clLayout;

  /**
   * There are six plain View dividers; bind resolves them first and in this field order.
   */
  @NonNull
  public final View dividerAlert;

  @NonNull
  public final View dividerChart;

  @NonNull
  public final View dividerDetails;

  @NonNull
  public final View dividerEsouk;

  @NonNull
  public final View dividerExtra;

  @NonNull
  public final View dividerTrade;

  /**
   * There are seven ImageView fields, one more than the dividers; each is required, so the layout
   * must contain all seven ids.
   */
  @NonNull
  public final ImageView imgAlert;

  @NonNull
  public final ImageView imgChart;

  @NonNull
  public final ImageView imgDetails;

  @NonNull
  public final ImageView imgEsouk;

  @NonNull
  public final ImageView imgExtra;

  @NonNull
  public final ImageView imgFavor;

  @NonNull
  public final ImageView imgTrade;

  /**
   * There are seven LinearLayout containers, resolved after all the ImageViews.
   */
  @NonNull
  public final LinearLayout llAlert;

  @NonNull
  public final LinearLayout llChart;

  @NonNull
  public final LinearLayout llDetails;

  @NonNull
  public final LinearLayout llEsouk;

  @NonNull
  public final LinearLayout llExtra;

  @NonNull
  public final LinearLayout llTrade;

  @NonNull
  public final LinearLayout llWatchlist;

  /**
   * There are seven TextView fields, resolved last; tv_watchList is the final lookup in bind.
   */
  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDetails;

  @NonNull
  public final TextView tvEsouk;

  @NonNull
  public final TextView tvExtra;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrade;

  @NonNull
  public final TextView tvWatchList;

  /**
   * Takes 29 positional arguments, and many of them share a type; the call in bind must list them
   * in exactly this order, or views end up bound to the wrong fields with no compile error.
   */
  private PopupQuotesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLayout, @NonNull View dividerAlert, @NonNull View dividerChart,
      @NonNull View dividerDetails, @NonNull View dividerEsouk, @NonNull View dividerExtra,
      @NonNull View dividerTrade, @NonNull ImageView imgAlert, @NonNull ImageView imgChart,
      @NonNull ImageView imgDetails, @NonNull ImageView imgEsouk, @NonNull ImageView imgExtra,
      @NonNull ImageView imgFavor, @NonNull ImageView imgTrade, @NonNull LinearLayout llAlert,
      @NonNull LinearLayout llChart, @NonNull LinearLayout llDetails, @NonNull LinearLayout llEsouk,
      @NonNull LinearLayout llExtra, @NonNull LinearLayout llTrade,
      @NonNull LinearLayout llWatchlist, @NonNull TextView tvDescription,
      @NonNull TextView tvDetails, @NonNull TextView tvEsouk, @NonNull TextView tvExtra,
      @NonNull TextView tvTitle, @NonNull TextView tvTrade, @NonNull TextView tvWatchList) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.dividerAlert = dividerAlert;
    this.dividerChart = dividerChart;
    this.dividerDetails = dividerDetails;
    this.dividerEsouk = dividerEsouk;
    this.dividerExtra = dividerExtra;
    this.dividerTrade = dividerTrade;
    this.imgAlert = imgAlert;
    this.imgChart = imgChart;
    this.imgDetails = imgDetails;
    this.imgEsouk = imgEsouk;
    this.imgExtra = imgExtra;
    this.imgFavor = imgFavor;
    this.imgTrade = imgTrade;
    this.llAlert = llAlert;
    this.llChart = llChart;
    this.llDetails = llDetails;
    this.llEsouk = llEsouk;
    this.llExtra = llExtra;
    this.llTrade = llTrade;
    this.llWatchlist = llWatchlist;
    this.tvDescription = tvDescription;
    this.tvDetails = tvDetails;
    this.tvEsouk = tvEsouk;
    this.tvExtra = tvExtra;
    this.tvTitle = tvTitle;
    this.tvTrade = tvTrade;
    this.tvWatchList = tvWatchList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not turned into LayoutParams;
   * the caller must attach getRoot() to a container itself.
   */
  @NonNull
  public static PopupQuotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupQuotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent but false lets the inflater create LayoutParams that suit the parent, while
    // attaching is decided separately just below.
    View root = inflater.inflate(R.layout.popup_quotes, parent, false);
    // attachToParent set to true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The attach happens before bind, so if a required view is missing the exception comes after
    // the root has already been added to parent.
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a ConstraintLayout, or NullPointerException
   * naming the first of the 27 required ids that it cannot find.
   */
  @NonNull
  public static PopupQuotesBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // Each break leaves the labeled block with the current id; a complete pass returns from inside
    // it and never reaches the code that throws.
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type fails here even when all 27
      // children exist.
      ConstraintLayout clLayout = (ConstraintLayout) rootView;

      // Lookups go in this fixed order and stop at the first null; with only tv_watchList missing,
      // 26 lookups succeed before the break reports tv_watchList.
      id = R.id.divider_alert;
      View dividerAlert = ViewBindings.findChildViewById(rootView, id);
      if (dividerAlert == null) {
        break missingId;
      }

      id = R.id.divider_chart;
      View dividerChart = ViewBindings.findChildViewById(rootView, id);
      if (dividerChart == null) {
        break missingId;
      }

      id = R.id.divider_details;
      View dividerDetails = ViewBindings.findChildViewById(rootView, id);
      if (dividerDetails == null) {
        break missingId;
      }

      id = R.id.divider_esouk;
      View dividerEsouk = ViewBindings.findChildViewById(rootView, id);
      if (dividerEsouk == null) {
        break missingId;
      }

      id = R.id.divider_extra;
      View dividerExtra = ViewBindings.findChildViewById(rootView, id);
      if (dividerExtra == null) {
        break missingId;
      }

      id = R.id.divider_trade;
      View dividerTrade = ViewBindings.findChildViewById(rootView, id);
      if (dividerTrade == null) {
        break missingId;
      }

      id = R.id.img_alert;
      ImageView imgAlert = ViewBindings.findChildViewById(rootView, id);
      if (imgAlert == null) {
        break missingId;
      }

      id = R.id.img_chart;
      ImageView imgChart = ViewBindings.findChildViewById(rootView, id);
      if (imgChart == null) {
        break missingId;
      }

      id = R.id.img_details;
      ImageView imgDetails = ViewBindings.findChildViewById(rootView, id);
      if (imgDetails == null) {
        break missingId;
      }

      id = R.id.img_esouk;
      ImageView imgEsouk = ViewBindings.findChildViewById(rootView, id);
      if (imgEsouk == null) {
        break missingId;
      }

      id = R.id.img_extra;
      ImageView imgExtra = ViewBindings.findChildViewById(rootView, id);
      if (imgExtra == null) {
        break missingId;
      }

      id = R.id.img_favor;
      ImageView imgFavor = ViewBindings.findChildViewById(rootView, id);
      if (imgFavor == null) {
        break missingId;
      }

      id = R.id.img_trade;
      ImageView imgTrade = ViewBindings.findChildViewById(rootView, id);
      if (imgTrade == null) {
        break missingId;
      }

      id = R.id.ll_alert;
      LinearLayout llAlert = ViewBindings.findChildViewById(rootView, id);
      if (llAlert == null) {
        break missingId;
      }

      id = R.id.ll_chart;
      LinearLayout llChart = ViewBindings.findChildViewById(rootView, id);
      if (llChart == null) {
        break missingId;
      }

      id = R.id.ll_details;
      LinearLayout llDetails = ViewBindings.findChildViewById(rootView, id);
      if (llDetails == null) {
        break missingId;
      }

      id = R.id.ll_esouk;
      LinearLayout llEsouk = ViewBindings.findChildViewById(rootView, id);
      if (llEsouk == null) {
        break missingId;
      }

      id = R.id.ll_extra;
      LinearLayout llExtra = ViewBindings.findChildViewById(rootView, id);
      if (llExtra == null) {
        break missingId;
      }

      id = R.id.ll_trade;
      LinearLayout llTrade = ViewBindings.findChildViewById(rootView, id);
      if (llTrade == null) {
        break missingId;
      }

      id = R.id.ll_watchlist;
      LinearLayout llWatchlist = ViewBindings.findChildViewById(rootView, id);
      if (llWatchlist == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tv_esouk;
      TextView tvEsouk = ViewBindings.findChildViewById(rootView, id);
      if (tvEsouk == null) {
        break missingId;
      }

      id = R.id.tv_extra;
      TextView tvExtra = ViewBindings.findChildViewById(rootView, id);
      if (tvExtra == null) {
        break missingId;
      }

      // tv_title and tv_trade are also used in other layouts; the search is limited to rootView's
      // descendants, so only views inside this popup can match.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_trade;
      TextView tvTrade = ViewBindings.findChildViewById(rootView, id);
      if (tvTrade == null) {
        break missingId;
      }

      id = R.id.tv_watchList;
      TextView tvWatchList = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchList == null) {
        break missingId;
      }

      // The root appears twice, as rootView and as clLayout, because both fields refer to the same
      // object.
      return new PopupQuotesBinding((ConstraintLayout) rootView, clLayout, dividerAlert,
          dividerChart, dividerDetails, dividerEsouk, dividerExtra, dividerTrade, imgAlert, imgChart,
          imgDetails, imgEsouk, imgExtra, imgFavor, imgTrade, llAlert, llChart, llDetails, llEsouk,
          llExtra, llTrade, llWatchlist, tvDescription, tvDetails, tvEsouk, tvExtra, tvTitle,
          tvTrade, tvWatchList);
    }
    // Reached only through a break; getResourceName turns the int id into its full
    // package:type/entry name so the missing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
