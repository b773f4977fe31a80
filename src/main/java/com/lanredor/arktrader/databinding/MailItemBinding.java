/*
 * Binds one inbox row's four views and exposes them as final fields for whatever code fills the
 * row. Creation goes through bind, reached directly or through either inflate overload. bind
 * throws rather than return a partly filled binding.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.mail_item: one inbox row (unread mark, sender, subject, date).
 */
public final class MailItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvSender;

  @NonNull
  public final TextView tvSubject;

  /**
   * This field is typed as plain View, so any widget class with id v_unread passes the lookup.
   * Only View methods, such as setVisibility, are reachable through it.
   */
  @NonNull
  public final View vUnread;

  private MailItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDate,
      @NonNull TextView tvSender, @NonNull TextView tvSubject, @NonNull View vUnread) {
    this.rootView = rootView;
    this.tvDate = tvDate;
    this.tvSender = tvSender;
    this.tvSubject = tvSubject;
    this.vUnread = vUnread;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given and attachToParent is false, the row gets LayoutParams from that
    // parent but is left unattached for the caller to add.
    View root = inflater.inflate(R.layout.mail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MailItemBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    missingId: {
      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_sender;
      TextView tvSender = ViewBindings.findChildViewById(rootView, id);
      if (tvSender == null) {
        break missingId;
      }

      id = R.id.tv_subject;
      TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      id = R.id.v_unread;
      // Unlike the TextView lookups, no cast can fail here; only a missing id ends binding.
      View vUnread = ViewBindings.findChildViewById(rootView, id);
      if (vUnread == null) {
        break missingId;
      }

      return new MailItemBinding((LinearLayout) rootView, tvDate, tvSender, tvSubject, vUnread);
    }
    // For example, a row missing tv_subject throws after finding tv_date and tv_sender, with the
    // message naming "<package>:id/tv_subject".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
