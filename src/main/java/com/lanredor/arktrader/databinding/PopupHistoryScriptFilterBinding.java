/*
 * Turns the popup_history_script_filter layout into a binding with one required RecyclerView,
 * rv_script, and the ConstraintLayout root held privately and again as clLayout. inflate only
 * builds and optionally attaches the view tree, then calls bind. bind finds rv_script and throws
 * with its resource name if it is absent.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.popup_history_script_filter, the bottom sheet listing the symbols to filter the
 * history by; the root is also exposed as clLayout.
 */
public final class PopupHistoryScriptFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: it is the root itself, cast once in bind.
   */
  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final RecyclerView rvScript;

  private PopupHistoryScriptFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLayout, @NonNull RecyclerView rvScript) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.rvScript = rvScript;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupHistoryScriptFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupHistoryScriptFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the inflated root as the return value; the attach step below adds it to
    // parent.
    View root = inflater.inflate(R.layout.popup_history_script_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupHistoryScriptFilterBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      // Casting before the lookup means a root of the wrong class fails before any id is checked.
      ConstraintLayout clLayout = (ConstraintLayout) rootView;

      id = R.id.rv_script;
      RecyclerView rvScript = ViewBindings.findChildViewById(rootView, id);
      if (rvScript == null) {
        break missingId;
      }

      return new PopupHistoryScriptFilterBinding((ConstraintLayout) rootView, clLayout, rvScript);
    }
    // With only one lookup in the block, id here is always R.id.rv_script.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
