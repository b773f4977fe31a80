/*
 * Gives typed access to the views of the main screen, whose root is a DrawerLayout. inflate builds
 * the tree from the layout resource, can attach it to a parent, and passes it to bind. bind
 * searches the tree for each required id in a fixed order and throws with the resource name of the
 * first one it cannot find. For the included summary section, bind builds a nested
 * AccountSummaryBinding and stores that binding instead of a view. Only bind calls the private
 * constructor, so every field of an instance is filled. The root DrawerLayout is reachable through
 * both getRoot and the root field.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Stores the DrawerLayout given to bind; getRoot returns it and the root field holds the same
   * object.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final Button btnAddScript1;

  @NonNull
  public final Button btnAddScript2;

  @NonNull
  public final ConstraintLayout clAddScript1;

  @NonNull
  public final ConstraintLayout clAddScript2;

  @NonNull
  public final FrameLayout container;

  /**
   * A ConstraintLayout Group is itself a View in the tree, so the same child lookup finds it like
   * any other widget.
   */
  @NonNull
  public final Group groupAddScript1;

  @NonNull
  public final Group groupAddScript1Value;

  @NonNull
  public final Group groupAddScript2;

  @NonNull
  public final Group groupAddScript2Value;

  @NonNull
  public final ImageView ivSummaryIcon;

  @NonNull
  public final CoordinatorLayout layoutMain;

  @NonNull
  public final LinearLayout llNews;

  @NonNull
  public final LinearLayout llStickyScript;

  @NonNull
  public final LinearLayout llSummary;

  /**
   * Typed as plain View, so any view class under news_divider is accepted without a cast failure.
   */
  @NonNull
  public final View newsDivider;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The same object as rootView: bind fills it by casting the root, since the child search never
   * matches the root itself.
   */
  @NonNull
  public final DrawerLayout root;

  @NonNull
  public final MaterialDrawerSliderView slider;

  /**
   * Holds a nested binding, not a view. Its own fields reach the children of the included layout.
   */
  @NonNull
  public final AccountSummaryBinding summaryInclude;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final AppCompatTextView tvAddScript1;

  @NonNull
  public final AppCompatTextView tvAddScript2;

  @NonNull
  public final TextView tvPrivateNews;

  @NonNull
  public final TextView tvPubNews;

  @NonNull
  public final TextView tvScript1Name;

  @NonNull
  public final TextView tvScript1Price;

  @NonNull
  public final TextView tvScript2Name;

  @NonNull
  public final TextView tvScript2Price;

  /**
   * Private, so only bind creates instances, after each view and the nested binding have been
   * obtained.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull Button btnAddScript1,
      @NonNull Button btnAddScript2, @NonNull ConstraintLayout clAddScript1,
      @NonNull ConstraintLayout clAddScript2, @NonNull FrameLayout container,
      @NonNull Group groupAddScript1, @NonNull Group groupAddScript1Value,
      @NonNull Group groupAddScript2, @NonNull Group groupAddScript2Value,
      @NonNull ImageView ivSummaryIcon, @NonNull CoordinatorLayout layoutMain,
      @NonNull LinearLayout llNews, @NonNull LinearLayout llStickyScript,
      @NonNull LinearLayout llSummary, @NonNull View newsDivider, @NonNull ProgressBar progressBar,
      @NonNull DrawerLayout root, @NonNull MaterialDrawerSliderView slider,
      @NonNull AccountSummaryBinding summaryInclude, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull AppCompatTextView tvAddScript1,
      @NonNull AppCompatTextView tvAddScript2, @NonNull TextView tvPrivateNews,
      @NonNull TextView tvPubNews, @NonNull TextView tvScript1Name, @NonNull TextView tvScript1Price,
      @NonNull TextView tvScript2Name, @NonNull TextView tvScript2Price) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnAddScript1 = btnAddScript1;
    this.btnAddScript2 = btnAddScript2;
    this.clAddScript1 = clAddScript1;
    this.clAddScript2 = clAddScript2;
    this.container = container;
    this.groupAddScript1 = groupAddScript1;
    this.groupAddScript1Value = groupAddScript1Value;
    this.groupAddScript2 = groupAddScript2;
    this.groupAddScript2Value = groupAddScript2Value;
    this.ivSummaryIcon = ivSummaryIcon;
    this.layoutMain = layoutMain;
    this.llNews = llNews;
    this.llStickyScript = llStickyScript;
    this.llSummary = llSummary;
    this.newsDivider = newsDivider;
    this.progressBar = progressBar;
    this.root = root;
    this.slider = slider;
    this.summaryInclude = summaryInclude;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvAddScript1 = tvAddScript1;
    this.tvAddScript2 = tvAddScript2;
    this.tvPrivateNews = tvPrivateNews;
    this.tvPubNews = tvPubNews;
    this.tvScript1Name = tvScript1Name;
    this.tvScript1Price = tvScript1Price;
    this.tvScript2Name = tvScript2Name;
    this.tvScript2Price = tvScript2Price;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so no container supplies layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout's DrawerLayout rather than the
    // parent. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A true attachToParent with a null parent makes addView throw, so callers passing true must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name below.
    int id;
    missingId: {
      // id is set before every lookup, so after a break it names the view that was absent. The
      // order here decides which id is reported when several are missing.
      id = R.id.bottom_nav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnAddScript1;
      Button btnAddScript1 = ViewBindings.findChildViewById(rootView, id);
      if (btnAddScript1 == null) {
        break missingId;
      }

      id = R.id.btnAddScript2;
      Button btnAddScript2 = ViewBindings.findChildViewById(rootView, id);
      if (btnAddScript2 == null) {
        break missingId;
      }

      id = R.id.clAddScript1;
      // Unlike the root, this ConstraintLayout is a descendant, so it is found by search and goes
      // through the null check.
      ConstraintLayout clAddScript1 = ViewBindings.findChildViewById(rootView, id);
      if (clAddScript1 == null) {
        break missingId;
      }

      id = R.id.clAddScript2;
      ConstraintLayout clAddScript2 = ViewBindings.findChildViewById(rootView, id);
      if (clAddScript2 == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.groupAddScript1;
      Group groupAddScript1 = ViewBindings.findChildViewById(rootView, id);
      if (groupAddScript1 == null) {
        break missingId;
      }

      id = R.id.groupAddScript1Value;
      Group groupAddScript1Value = ViewBindings.findChildViewById(rootView, id);
      if (groupAddScript1Value == null) {
        break missingId;
      }

      id = R.id.groupAddScript2;
      Group groupAddScript2 = ViewBindings.findChildViewById(rootView, id);
      if (groupAddScript2 == null) {
        break missingId;
      }

      id = R.id.groupAddScript2Value;
      Group groupAddScript2Value = ViewBindings.findChildViewById(rootView, id);
      if (groupAddScript2Value == null) {
        break missingId;
      }

      id = R.id.iv_summary_icon;
      ImageView ivSummaryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSummaryIcon == null) {
        break missingId;
      }

      id = R.id.layout_main;
      // layoutMain is searched for like any other descendant. Only the root DrawerLayout is taken
      // by a cast instead.
      CoordinatorLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.ll_news;
      LinearLayout llNews = ViewBindings.findChildViewById(rootView, id);
      if (llNews == null) {
        break missingId;
      }

      id = R.id.llStickyScript;
      LinearLayout llStickyScript = ViewBindings.findChildViewById(rootView, id);
      if (llStickyScript == null) {
        break missingId;
      }

      id = R.id.ll_summary;
      LinearLayout llSummary = ViewBindings.findChildViewById(rootView, id);
      if (llSummary == null) {
        break missingId;
      }

      id = R.id.news_divider;
      View newsDivider = ViewBindings.findChildViewById(rootView, id);
      if (newsDivider == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // If every lookup from bottom_nav through progressBar succeeds but the root is not a
      // DrawerLayout, this throws ClassCastException before slider is checked.
      DrawerLayout root = (DrawerLayout) rootView;

      id = R.id.slider;
      MaterialDrawerSliderView slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.summary_include;
      // Looked up as a plain View because it only serves as the root for the nested binding built
      // next.
      View summaryInclude = ViewBindings.findChildViewById(rootView, id);
      if (summaryInclude == null) {
        break missingId;
      }
      // Any exception from AccountSummaryBinding.bind is not caught here, so it reaches this
      // method's caller unchanged. That happens before toolbar and the remaining views are
      // checked.
      AccountSummaryBinding binding_summaryInclude = AccountSummaryBinding.bind(summaryInclude);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tvAddScript1;
      AppCompatTextView tvAddScript1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAddScript1 == null) {
        break missingId;
      }

      id = R.id.tvAddScript2;
      AppCompatTextView tvAddScript2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAddScript2 == null) {
        break missingId;
      }

      id = R.id.tv_privateNews;
      TextView tvPrivateNews = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivateNews == null) {
        break missingId;
      }

      id = R.id.tv_pubNews;
      TextView tvPubNews = ViewBindings.findChildViewById(rootView, id);
      if (tvPubNews == null) {
        break missingId;
      }

      id = R.id.tvScript1Name;
      TextView tvScript1Name = ViewBindings.findChildViewById(rootView, id);
      if (tvScript1Name == null) {
        break missingId;
      }

      id = R.id.tvScript1Price;
      TextView tvScript1Price = ViewBindings.findChildViewById(rootView, id);
      if (tvScript1Price == null) {
        break missingId;
      }

      id = R.id.tvScript2Name;
      TextView tvScript2Name = ViewBindings.findChildViewById(rootView, id);
      if (tvScript2Name == null) {
        break missingId;
      }

      id = R.id.tvScript2Price;
      TextView tvScript2Price = ViewBindings.findChildViewById(rootView, id);
      if (tvScript2Price == null) {
        break missingId;
      }

      // Reached only when every lookup and the nested bind succeed. The root is passed twice, as
      // rootView and as root, and the nested binding takes the place of a view argument.
      return new ActivityMainBinding((DrawerLayout) rootView, bottomNav, btnAddScript1,
          btnAddScript2, clAddScript1, clAddScript2, container, groupAddScript1,
          groupAddScript1Value, groupAddScript2, groupAddScript2Value, ivSummaryIcon, layoutMain,
          llNews, llStickyScript, llSummary, newsDivider, progressBar, root, slider,
          binding_summaryInclude, toolbar, toolbarTitle, tvAddScript1, tvAddScript2, tvPrivateNews,
          tvPubNews, tvScript1Name, tvScript1Price, tvScript2Name, tvScript2Price);
    }
    // getResourceName turns the int id into its package:type/entry form, for example
    // <package>:id/slider, for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
