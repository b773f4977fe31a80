/*
 * Binds the cash request screen: a progress bar, the request list and the select and delete
 * labels. inflate builds the layout and hands the root to bind, which looks up the four views in
 * order and returns a binding only if all are found. The progress bar's id here is progressBar,
 * not progress_bar as in the server list layout, so each layout's ids must stay in step with the
 * lookups in its own bind.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.cash_request_fragment: the select/delete bar over the cash request list and its
 * progress bar.
 */
public final class CashRequestFragmentBinding implements ViewBinding {
  /**
   * The root of cash_request_fragment, cast in bind, so that root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvRequests;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvSelect;

  /**
   * Called only from bind, and only with views that bind has already checked are non-null.
   */
  private CashRequestFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvRequests,
      @NonNull TextView tvDelete, @NonNull TextView tvSelect) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.rvRequests = rvRequests;
    this.tvDelete = tvDelete;
    this.tvSelect = tvSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CashRequestFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CashRequestFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Callers that ask to attach must pass a non-null parent, because addView is called on it.
    // Otherwise parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.cash_request_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CashRequestFragmentBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // Lookup order is progressBar, rv_requests, tv_delete, tv_select. id always holds the id being
    // tried, so a break carries it to the throw below.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_requests;
      RecyclerView rvRequests = ViewBindings.findChildViewById(rootView, id);
      if (rvRequests == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      // Only reached after all four views were found. The root cast happens here.
      return new CashRequestFragmentBinding((LinearLayout) rootView, progressBar, rvRequests,
          tvDelete, tvSelect);
    }
    // Turns the numeric id into its resource name so the error is readable. For example, the
    // message ends in id/rv_requests if the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
