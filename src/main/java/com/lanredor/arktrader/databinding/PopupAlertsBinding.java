/*
 * Inflates or wraps the popup_alerts layout and holds typed references to its two icons and two
 * rows, so callers reach them without repeated lookups. Both inflate overloads end in bind, which
 * is the only place a binding is built. bind walks the required ids in a fixed order and either
 * returns a fully populated instance or throws, naming the first absent id. Every field is final
 * and set once in the private constructor, so a binding never changes which views it points at.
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
 * Binds R.layout.popup_alerts, the bottom sheet of an alert; the root ConstraintLayout is also
 * exposed as clLayout, which gets the day or night background.
 */
public final class PopupAlertsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind casts the root once and passes it twice, so both fields always
   * refer to one view.
   */
  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgUpdate;

  @NonNull
  public final LinearLayout llDelete;

  @NonNull
  public final LinearLayout llUpdate;

  private PopupAlertsBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clLayout,
      @NonNull ImageView imgDelete, @NonNull ImageView imgUpdate, @NonNull LinearLayout llDelete,
      @NonNull LinearLayout llUpdate) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.imgDelete = imgDelete;
    this.imgUpdate = imgUpdate;
    this.llDelete = llDelete;
    this.llUpdate = llUpdate;
  }

  /**
   * Returns the root the binding was built from; when inflate attached it, this view already sits
   * in the parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAlertsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false so the call returns the layout's own root rather than the
   * parent, then adds it by hand; parent still supplies the layout params. A true flag with a null
   * parent fails at addView, so attaching needs a parent.
   */
  @NonNull
  public static PopupAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_alerts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAlertsBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      // The cast throws ClassCastException if the layout root is not a ConstraintLayout, and it
      // runs before any id lookup.
      ConstraintLayout clLayout = (ConstraintLayout) rootView;

      id = R.id.img_delete;
      // findChildViewById returns null when no descendant has this id; a view of another class
      // instead fails the cast at this assignment.
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.img_update;
      ImageView imgUpdate = ViewBindings.findChildViewById(rootView, id);
      if (imgUpdate == null) {
        break missingId;
      }

      id = R.id.ll_delete;
      LinearLayout llDelete = ViewBindings.findChildViewById(rootView, id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.ll_update;
      LinearLayout llUpdate = ViewBindings.findChildViewById(rootView, id);
      if (llUpdate == null) {
        break missingId;
      }

      return new PopupAlertsBinding((ConstraintLayout) rootView, clLayout, imgDelete, imgUpdate,
          llDelete, llUpdate);
    }
    // getResourceName gives the package:id/name form, so a missing img_update ends the message
    // with ":id/img_update". Only the first gap in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
