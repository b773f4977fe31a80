/*
 * Inflates or wraps the item_file layout, holding its linear root, which is also exposed as
 * clParent, plus a checkbox, a space and a name label. Both inflate overloads end in bind. bind
 * finds the three children by id in order and throws a NullPointerException naming the first
 * missing one. All fields are final and set once in the private constructor.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

public final class ItemFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox checkbox;

  /**
   * Same instance as rootView, filled by bind through a cast, so clParent and getRoot() always
   * refer to one view.
   */
  @NonNull
  public final LinearLayout clParent;

  @NonNull
  public final Space space;

  @NonNull
  public final MaterialTextView tvName;

  private ItemFileBinding(@NonNull LinearLayout rootView, @NonNull MaterialCheckBox checkbox,
      @NonNull LinearLayout clParent, @NonNull Space space, @NonNull MaterialTextView tvName) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.clParent = clParent;
    this.space = space;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters; the addView below attaches, and it
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.checkbox;
      MaterialCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // Taken by cast because the lookup searches only below the root; a root that is not a
      // LinearLayout fails here with ClassCastException, before space and tv_name are checked.
      LinearLayout clParent = (LinearLayout) rootView;

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_name;
      MaterialTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemFileBinding((LinearLayout) rootView, checkbox, clParent, space, tvName);
    }
    // id names the first child not found; if only tv_name is absent, the checkbox and space
    // lookups pass and the message names R.id.tv_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
