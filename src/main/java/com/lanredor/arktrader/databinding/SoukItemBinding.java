/*
 * Gives the e-souk row code typed access to its nine child views. inflate builds the row and calls
 * bind, which looks up each id in turn from btn_add through tv_symbol. The binding is built only
 * when all nine are found; otherwise bind throws naming the first id not found. The same row type
 * serves both lists, so code using it decides whether btnAdd or llCount shows; the binding itself
 * changes no visibility.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.souk_item: an e-souk item row; btnAdd serves the catalogue, llCount (minus, count,
 * plus, remove) the cart.
 */
public final class SoukItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnMinus;

  @NonNull
  public final Button btnPlus;

  @NonNull
  public final Button btnRemove;

  /**
   * Bound in addition to the views it contains, so a caller can act on the group as a whole.
   */
  @NonNull
  public final LinearLayout llCount;

  /**
   * tvCount only displays text; nothing here keeps it in step with btnMinus or btnPlus.
   */
  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDetails;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSymbol;

  /**
   * bind passes arguments in this exact order. Several parameters share a type, so swapping two
   * Buttons or two TextViews would still compile.
   */
  private SoukItemBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdd,
      @NonNull Button btnMinus, @NonNull Button btnPlus, @NonNull Button btnRemove,
      @NonNull LinearLayout llCount, @NonNull TextView tvCount, @NonNull TextView tvDetails,
      @NonNull TextView tvName, @NonNull TextView tvSymbol) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnMinus = btnMinus;
    this.btnPlus = btnPlus;
    this.btnRemove = btnRemove;
    this.llCount = llCount;
    this.tvCount = tvCount;
    this.tvDetails = tvDetails;
    this.tvName = tvName;
    this.tvSymbol = tvSymbol;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoukItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means LayoutInflater ignores the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoukItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.souk_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoukItemBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      // The nine lookups run in this order. With tv_details and tv_name both missing, id stops at
      // R.id.tv_details and the message ends in "id/tv_details".
      id = R.id.btn_add;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_minus;
      Button btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btn_plus;
      Button btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.btn_remove;
      Button btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.ll_count;
      LinearLayout llCount = ViewBindings.findChildViewById(rootView, id);
      if (llCount == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_symbol;
      TextView tvSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol == null) {
        break missingId;
      }

      // ClassCastException if the layout's root is not a LinearLayout.
      return new SoukItemBinding((LinearLayout) rootView, btnAdd, btnMinus, btnPlus, btnRemove,
          llCount, tvCount, tvDetails, tvName, tvSymbol);
    }
    // Reached only after a break, since the successful path has already returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
