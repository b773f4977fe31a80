/*
 * Turns an activity_esouk_image view tree into typed references. inflate builds the tree from the
 * layout and passes its root to bind. bind looks up img_full and then btn_close beneath that root
 * and hands both, with the root, to the private constructor. An instance therefore either holds
 * all three views or is never created, because bind throws instead. bind can also be used alone on
 * a tree inflated some other way.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Holds one inflated activity_esouk_image layout: a full-screen image and its close button.
 */
public final class ActivityEsoukImageBinding implements ViewBinding {
  /**
   * Returned by getRoot(). bind casts it to FrameLayout, so a layout with a different root class
   * fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgFull;

  @NonNull
  public final ImageButton btnClose;

  private ActivityEsoukImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgFull, @NonNull ImageButton btnClose) {
    this.rootView = rootView;
    this.imgFull = imgFull;
    this.btnClose = btnClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEsoukImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so it returns the layout's own root rather than parent,
   * while parent still supplies layout params. Attaching is then done by hand, so attachToParent
   * true needs a non-null parent.
   */
  @NonNull
  public static ActivityEsoukImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_esouk_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEsoukImageBinding bind(@NonNull View rootView) {
    // id names the view being looked up, so a break reports the first missing one.
    int id;
    missingId: {
      id = R.id.img_full;
      ImageView imgFull = ViewBindings.findChildViewById(rootView, id);
      if (imgFull == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      return new ActivityEsoukImageBinding((FrameLayout) rootView, imgFull, btnClose);
    }
    // getResourceName gives the full package:id/name form, so when only the button is absent the
    // message ends in id/btn_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
