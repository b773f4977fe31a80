/*
 * Wraps the quotes_fragment layout, whose root is a CoordinatorLayout, and exposes each required
 * child as a typed final field. Callers either inflate through one of the overloads or pass an
 * existing root to bind. bind looks up every child by id in a fixed order and throws on the first
 * one that is absent, so it never returns a partial binding. Every variant of this layout must
 * therefore declare all the ids looked up here, including both the header_portrait and
 * header_landscape groups.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Each field refers to a view inside the tree returned by getRoot. Inflating again produces a new
 * instance over new views, so references held from an older instance do not follow the new tree.
 */
public final class QuotesFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final FloatingActionButton fabSupport;

  @NonNull
  public final TextView headerAsk;

  @NonNull
  public final TextView headerBid;

  /**
   * Both header containers are required by bind, so a single inflated tree always holds the
   * landscape and the portrait group at once.
   */
  @NonNull
  public final ConstraintLayout headerLandscape;

  @NonNull
  public final ConstraintLayout headerPortrait;

  @NonNull
  public final TextView headerScript;

  /**
   * The lheader fields resolve to ids distinct from the header fields, so they are separate
   * TextViews; text set on headerAsk does not appear in lheaderAsk.
   */
  @NonNull
  public final TextView lheaderAsk;

  @NonNull
  public final TextView lheaderBid;

  @NonNull
  public final TextView lheaderHigh;

  @NonNull
  public final TextView lheaderLow;

  @NonNull
  public final TextView lheaderScript;

  @NonNull
  public final TextView lheaderTime;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as the drag-drop-swipe list class, so the element with id rv_symbols must be that class
   * or a subclass for bind to succeed.
   */
  @NonNull
  public final DragDropSwipeRecyclerView rvSymbols;

  @NonNull
  public final SearchView searchSymbol;

  @NonNull
  public final ConstraintLayout slToplay;

  @NonNull
  public final SwitchCompat swAdvanced;

  @NonNull
  public final SwitchCompat swOneClick;

  @NonNull
  public final TabLayout tabQuoteGrouping;

  @NonNull
  public final AppCompatTextView tvDeposit;

  @NonNull
  public final TextView tvEmptyView;

  @NonNull
  public final TextView tvOneClick;

  @NonNull
  public final AppCompatTextView tvWithdrawal;

  private QuotesFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Barrier barrier,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull FloatingActionButton fabSupport,
      @NonNull TextView headerAsk, @NonNull TextView headerBid,
      @NonNull ConstraintLayout headerLandscape, @NonNull ConstraintLayout headerPortrait,
      @NonNull TextView headerScript, @NonNull TextView lheaderAsk, @NonNull TextView lheaderBid,
      @NonNull TextView lheaderHigh, @NonNull TextView lheaderLow, @NonNull TextView lheaderScript,
      @NonNull TextView lheaderTime, @NonNull ProgressBar progressBar,
      @NonNull DragDropSwipeRecyclerView rvSymbols, @NonNull SearchView searchSymbol,
      @NonNull ConstraintLayout slToplay, @NonNull SwitchCompat swAdvanced,
      @NonNull SwitchCompat swOneClick, @NonNull TabLayout tabQuoteGrouping,
      @NonNull AppCompatTextView tvDeposit, @NonNull TextView tvEmptyView,
      @NonNull TextView tvOneClick, @NonNull AppCompatTextView tvWithdrawal) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.barrier = barrier;
    this.collapsingToolbar = collapsingToolbar;
    this.fabSupport = fabSupport;
    this.headerAsk = headerAsk;
    this.headerBid = headerBid;
    this.headerLandscape = headerLandscape;
    this.headerPortrait = headerPortrait;
    this.headerScript = headerScript;
    this.lheaderAsk = lheaderAsk;
    this.lheaderBid = lheaderBid;
    this.lheaderHigh = lheaderHigh;
    this.lheaderLow = lheaderLow;
    this.lheaderScript = lheaderScript;
    this.lheaderTime = lheaderTime;
    this.progressBar = progressBar;
    this.rvSymbols = rvSymbols;
    this.searchSymbol = searchSymbol;
    this.slToplay = slToplay;
    this.swAdvanced = swAdvanced;
    this.swOneClick = swOneClick;
    this.tabQuoteGrouping = tabQuoteGrouping;
    this.tvDeposit = tvDeposit;
    this.tvEmptyView = tvEmptyView;
    this.tvOneClick = tvOneClick;
    this.tvWithdrawal = tvWithdrawal;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container; prefer the
    // three-argument overload when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater still uses parent to compute layout parameters even though attachment is left
    // to the line below. A null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.quotes_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesFragmentBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that, after any break, it still names the lookup that
    // failed, for use in the error message.
    int id;
    // Each null result breaks out of this block before the constructor runs; the remaining ids are
    // not looked up, so only the first missing view is reported.
    missingId: {
      id = R.id.app_bar_layout;
      // The lookup searches descendants of rootView, not rootView itself. The generic result is
      // cast at this assignment, so an element of the wrong class throws ClassCastException here
      // instead of taking the missing-view path.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.fabSupport;
      FloatingActionButton fabSupport = ViewBindings.findChildViewById(rootView, id);
      if (fabSupport == null) {
        break missingId;
      }

      id = R.id.header_ask;
      TextView headerAsk = ViewBindings.findChildViewById(rootView, id);
      if (headerAsk == null) {
        break missingId;
      }

      id = R.id.header_bid;
      TextView headerBid = ViewBindings.findChildViewById(rootView, id);
      if (headerBid == null) {
        break missingId;
      }

      id = R.id.header_landscape;
      ConstraintLayout headerLandscape = ViewBindings.findChildViewById(rootView, id);
      if (headerLandscape == null) {
        break missingId;
      }

      id = R.id.header_portrait;
      ConstraintLayout headerPortrait = ViewBindings.findChildViewById(rootView, id);
      if (headerPortrait == null) {
        break missingId;
      }

      id = R.id.header_script;
      TextView headerScript = ViewBindings.findChildViewById(rootView, id);
      if (headerScript == null) {
        break missingId;
      }

      id = R.id.lheader_ask;
      TextView lheaderAsk = ViewBindings.findChildViewById(rootView, id);
      if (lheaderAsk == null) {
        break missingId;
      }

      id = R.id.lheader_bid;
      TextView lheaderBid = ViewBindings.findChildViewById(rootView, id);
      if (lheaderBid == null) {
        break missingId;
      }

      id = R.id.lheader_high;
      TextView lheaderHigh = ViewBindings.findChildViewById(rootView, id);
      if (lheaderHigh == null) {
        break missingId;
      }

      id = R.id.lheader_low;
      TextView lheaderLow = ViewBindings.findChildViewById(rootView, id);
      if (lheaderLow == null) {
        break missingId;
      }

      id = R.id.lheader_script;
      TextView lheaderScript = ViewBindings.findChildViewById(rootView, id);
      if (lheaderScript == null) {
        break missingId;
      }

      id = R.id.lheader_time;
      TextView lheaderTime = ViewBindings.findChildViewById(rootView, id);
      if (lheaderTime == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_symbols;
      DragDropSwipeRecyclerView rvSymbols = ViewBindings.findChildViewById(rootView, id);
      if (rvSymbols == null) {
        break missingId;
      }

      id = R.id.search_symbol;
      SearchView searchSymbol = ViewBindings.findChildViewById(rootView, id);
      if (searchSymbol == null) {
        break missingId;
      }

      id = R.id.sl_toplay;
      ConstraintLayout slToplay = ViewBindings.findChildViewById(rootView, id);
      if (slToplay == null) {
        break missingId;
      }

      id = R.id.sw_advanced;
      SwitchCompat swAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (swAdvanced == null) {
        break missingId;
      }

      id = R.id.sw_oneClick;
      SwitchCompat swOneClick = ViewBindings.findChildViewById(rootView, id);
      if (swOneClick == null) {
        break missingId;
      }

      id = R.id.tabQuoteGrouping;
      TabLayout tabQuoteGrouping = ViewBindings.findChildViewById(rootView, id);
      if (tabQuoteGrouping == null) {
        break missingId;
      }

      id = R.id.tvDeposit;
      AppCompatTextView tvDeposit = ViewBindings.findChildViewById(rootView, id);
      if (tvDeposit == null) {
        break missingId;
      }

      id = R.id.tv_emptyView;
      TextView tvEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyView == null) {
        break missingId;
      }

      id = R.id.tv_oneClick;
      TextView tvOneClick = ViewBindings.findChildViewById(rootView, id);
      if (tvOneClick == null) {
        break missingId;
      }

      id = R.id.tvWithdrawal;
      AppCompatTextView tvWithdrawal = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawal == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a CoordinatorLayout; another root type
      // throws ClassCastException here even after every child was found.
      return new QuotesFragmentBinding((CoordinatorLayout) rootView, appBarLayout, barrier,
          collapsingToolbar, fabSupport, headerAsk, headerBid, headerLandscape, headerPortrait,
          headerScript, lheaderAsk, lheaderBid, lheaderHigh, lheaderLow, lheaderScript, lheaderTime,
          progressBar, rvSymbols, searchSymbol, slToplay, swAdvanced, swOneClick, tabQuoteGrouping,
          tvDeposit, tvEmptyView, tvOneClick, tvWithdrawal);
    }
    // Example: if every lookup up to sw_oneClick succeeds but tabQuoteGrouping is absent, id still
    // equals R.id.tabQuoteGrouping, so the message ends with the resource name
    // id/tabQuoteGrouping.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
