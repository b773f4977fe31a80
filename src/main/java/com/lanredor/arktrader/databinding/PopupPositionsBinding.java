/*
 * Wraps popup_positions, a ConstraintLayout root holding a divider, five icons and five rows, in a
 * binding with one final field per view. Both inflate overloads funnel into bind, which casts the
 * root, looks up divider_third, then the icons, then the rows, and returns only when all eleven
 * were found. The first absent id stops the walk and becomes a NullPointerException naming it, so
 * a partial binding never exists. Icon and row names differ in one case, imgHedge versus
 * llCloseHedge; bind looks each up by its own id and pairs nothing.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.popup_positions, the bottom sheet of a position; the root ConstraintLayout is also
 * exposed as clLayout, which gets the day or night background.
 */
public final class PopupPositionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLayout;

  /**
   * Typed as plain View, so whatever class the layout uses at divider_third passes the cast.
   */
  @NonNull
  public final View dividerThird;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgCloseAll;

  @NonNull
  public final ImageView imgHedge;

  @NonNull
  public final ImageView imgManage;

  @NonNull
  public final ImageView imgTransfer;

  @NonNull
  public final LinearLayout llClose;

  @NonNull
  public final LinearLayout llCloseAll;

  @NonNull
  public final LinearLayout llCloseHedge;

  @NonNull
  public final LinearLayout llManage;

  @NonNull
  public final LinearLayout llTransfer;

  /**
   * Argument order matches the field order and bind's call; swapping two arguments of the same
   * type would still compile and point fields at the wrong views.
   */
  private PopupPositionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLayout, @NonNull View dividerThird, @NonNull ImageView imgClose,
      @NonNull ImageView imgCloseAll, @NonNull ImageView imgHedge, @NonNull ImageView imgManage,
      @NonNull ImageView imgTransfer, @NonNull LinearLayout llClose,
      @NonNull LinearLayout llCloseAll, @NonNull LinearLayout llCloseHedge,
      @NonNull LinearLayout llManage, @NonNull LinearLayout llTransfer) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.dividerThird = dividerThird;
    this.imgClose = imgClose;
    this.imgCloseAll = imgCloseAll;
    this.imgHedge = imgHedge;
    this.imgManage = imgManage;
    this.imgTransfer = imgTransfer;
    this.llClose = llClose;
    this.llCloseAll = llCloseAll;
    this.llCloseHedge = llCloseHedge;
    this.llManage = llManage;
    this.llTransfer = llTransfer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPositionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPositionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root, not parent, because the flag is false here; that root is what bind
    // needs.
    View root = inflater.inflate(R.layout.popup_positions, parent, false);
    if (attachToParent) {
      // Attaches after inflation but before bind; bind searches only under root, so the parent's
      // other children are never matched.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPositionsBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      ConstraintLayout clLayout = (ConstraintLayout) rootView;

      // Checked before the icons, so a missing divider is reported first.
      id = R.id.divider_third;
      View dividerThird = ViewBindings.findChildViewById(rootView, id);
      if (dividerThird == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_closeAll;
      ImageView imgCloseAll = ViewBindings.findChildViewById(rootView, id);
      if (imgCloseAll == null) {
        break missingId;
      }

      id = R.id.img_hedge;
      ImageView imgHedge = ViewBindings.findChildViewById(rootView, id);
      if (imgHedge == null) {
        break missingId;
      }

      id = R.id.img_manage;
      ImageView imgManage = ViewBindings.findChildViewById(rootView, id);
      if (imgManage == null) {
        break missingId;
      }

      id = R.id.img_transfer;
      ImageView imgTransfer = ViewBindings.findChildViewById(rootView, id);
      if (imgTransfer == null) {
        break missingId;
      }

      id = R.id.ll_close;
      LinearLayout llClose = ViewBindings.findChildViewById(rootView, id);
      if (llClose == null) {
        break missingId;
      }

      // R.id.ll_closeAll and R.id.img_closeAll are distinct ids, each looked up separately.
      id = R.id.ll_closeAll;
      LinearLayout llCloseAll = ViewBindings.findChildViewById(rootView, id);
      if (llCloseAll == null) {
        break missingId;
      }

      // The row id is ll_closeHedge, matching the field llCloseHedge rather than the icon's hedge
      // name.
      id = R.id.ll_closeHedge;
      LinearLayout llCloseHedge = ViewBindings.findChildViewById(rootView, id);
      if (llCloseHedge == null) {
        break missingId;
      }

      id = R.id.ll_manage;
      LinearLayout llManage = ViewBindings.findChildViewById(rootView, id);
      if (llManage == null) {
        break missingId;
      }

      id = R.id.ll_transfer;
      LinearLayout llTransfer = ViewBindings.findChildViewById(rootView, id);
      if (llTransfer == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null views.
      return new PopupPositionsBinding((ConstraintLayout) rootView, clLayout, dividerThird,
          imgClose, imgCloseAll, imgHedge, imgManage, imgTransfer, llClose, llCloseAll,
          llCloseHedge, llManage, llTransfer);
    }
    // Example: a layout lacking both img_transfer and ll_manage reports only img_transfer, the
    // earlier of the two in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
