/*
 * Finds the catalogue RecyclerView and the empty-state TextView in the inflated e_souk_fragment
 * tree and keeps them as final public fields. Both inflate overloads end in bind. So a binding
 * exists only when both views were found under a LinearLayout root.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.e_souk_fragment: the e-souk catalogue list and its empty note.
 */
public final class ESoukFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvEmpty;

  private ESoukFragmentBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvItems,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.rvItems = rvItems;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ESoukFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ESoukFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.e_souk_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ESoukFragmentBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      id = R.id.rv_items;
      // findChildViewById searches the root's descendants, never the root itself, so an id placed
      // on the root LinearLayout would not satisfy this lookup.
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Both views were found. The cast still throws ClassCastException if the layout root is not
      // a LinearLayout.
      return new ESoukFragmentBinding((LinearLayout) rootView, rvItems, tvEmpty);
    }
    // id still holds whichever lookup failed, rv_items or tv_empty, because each is assigned just
    // before its own search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
