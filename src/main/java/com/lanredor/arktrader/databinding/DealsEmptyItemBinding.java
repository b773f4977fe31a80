/*
 * Binds the empty-list placeholder, whose root is a single TextView with no children. bind
 * therefore has no ids to look up and only checks and casts the root.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.deals_empty_item, the placeholder row of an empty list; it has no child views.
 */
public final class DealsEmptyItemBinding implements ViewBinding {
  /**
   * The whole layout. Its type is TextView because the layout root is one.
   */
  @NonNull
  private final TextView rootView;

  private DealsEmptyItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DealsEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DealsEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching happens through addView when asked, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.deals_empty_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DealsEmptyItemBinding bind(@NonNull View rootView) {
    // The explicit check is needed because casting null succeeds in Java. Without it, bind would
    // return a binding whose root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the view is not a TextView.
    return new DealsEmptyItemBinding((TextView) rootView);
  }
}
