/*
 * Binds the symbol_widget layout, whose root is a LinearLayout, to typed fields. inflate builds
 * the tree and passes it to bind, which finds each required child by id and returns a binding, or
 * throws naming the first id it could not find.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Every public field is non-null on a returned binding, because the private constructor is reached
 * only after all lookups succeed.
 */
public final class SymbolWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lastUpdatedDate;

  @NonNull
  public final ImageButton refreshButton;

  @NonNull
  public final ProgressBar refreshButtonRotation;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final ListView widgetList;

  private SymbolWidgetBinding(@NonNull LinearLayout rootView, @NonNull TextView lastUpdatedDate,
      @NonNull ImageButton refreshButton, @NonNull ProgressBar refreshButtonRotation,
      @NonNull TextView tvEmpty, @NonNull ListView widgetList) {
    this.rootView = rootView;
    this.lastUpdatedDate = lastUpdatedDate;
    this.refreshButton = refreshButton;
    this.refreshButtonRotation = refreshButtonRotation;
    this.tvEmpty = tvEmpty;
    this.widgetList = widgetList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SymbolWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SymbolWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view while parent still supplies layout params.
    // The attaching happens through addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.symbol_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SymbolWidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in a fixed order, with id set before each one, so a break leaves id on the
    // first absent view. For example, if refresh_button_rotation is missing, lastUpdatedDate and
    // refresh_button were found and the error reports refresh_button_rotation.
    missingId: {
      id = R.id.lastUpdatedDate;
      TextView lastUpdatedDate = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdatedDate == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.refresh_button_rotation;
      ProgressBar refreshButtonRotation = ViewBindings.findChildViewById(rootView, id);
      if (refreshButtonRotation == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.widget_list;
      ListView widgetList = ViewBindings.findChildViewById(rootView, id);
      if (widgetList == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and a root that is not a LinearLayout throws
      // ClassCastException here, after all five lookups have passed.
      return new SymbolWidgetBinding((LinearLayout) rootView, lastUpdatedDate, refreshButton,
          refreshButtonRotation, tvEmpty, widgetList);
    }
    // getResourceName gives the full package:type/entry name, so the message ends with the missing
    // view's ":id/" entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
