/*
 * Binds the two-factor setup dialog: a copy button, a verify button, a code field, an image for
 * the QR code and a text view for the security code. bind looks up the five ids in order and
 * returns a binding only when all are present; otherwise it throws with the first missing name.
 * inflate always ends in bind, so no field of a returned binding is null.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Binds R.layout.dialog_setup2fa, the dialog that shows the two-factor secret and QR code and asks
 * for a first code.
 */
public final class DialogSetup2faBinding implements ViewBinding {
  /**
   * The dialog root. It is cast in bind, so the dialog_setup2fa root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final Button btnVerify;

  @NonNull
  public final EditText etCode;

  /**
   * Bound as a plain ImageView. If the view with this id is of another, unrelated type, the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ImageView imgQrCode;

  @NonNull
  public final TextView tvSecurityCode;

  /**
   * Only bind calls this, and only with all five views found.
   */
  private DialogSetup2faBinding(@NonNull LinearLayout rootView, @NonNull Button btnCopy,
      @NonNull Button btnVerify, @NonNull EditText etCode, @NonNull ImageView imgQrCode,
      @NonNull TextView tvSecurityCode) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.btnVerify = btnVerify;
    this.etCode = etCode;
    this.imgQrCode = imgQrCode;
    this.tvSecurityCode = tvSecurityCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSetup2faBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetup2faBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root matching layout params. attachToParent true also needs parent non-null
    // for addView.
    View root = inflater.inflate(R.layout.dialog_setup2fa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetup2faBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id in "id".
    int id;
    // Order is btn_copy, btn_verify, et_code, img_qr_code, tv_security_code. id holds the one
    // being tried when a lookup returns null.
    missingId: {
      id = R.id.btn_copy;
      Button btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_verify;
      Button btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.img_qr_code;
      ImageView imgQrCode = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCode == null) {
        break missingId;
      }

      id = R.id.tv_security_code;
      TextView tvSecurityCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityCode == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The root is cast to LinearLayout here.
      return new DialogSetup2faBinding((LinearLayout) rootView, btnCopy, btnVerify, etCode,
          imgQrCode, tvSecurityCode);
    }
    // With img_qr_code missing, the first three are found, the message ends in id/img_qr_code, and
    // tv_security_code is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
