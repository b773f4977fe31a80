/*
 * Binds the transfer_money_fragment layout to typed fields for a ConstraintLayout root that holds
 * buttons, text inputs, radio buttons, two MaterialSpinner views and a TabLayout. inflate builds
 * the tree without letting the inflater attach it, adds it to the parent itself when asked, and
 * passes the root to bind. bind looks up every required child by id in a fixed order and stops at
 * the first one it cannot find, throwing with that id's resource name. Otherwise it returns a
 * binding whose fields all hold views. bind can also wrap a tree inflated elsewhere.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;
import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Every field is final and assigned once in the private constructor, and bind calls it only when
 * all 31 lookups have succeeded, so a caller never sees a null field.
 */
public final class TransferMoneyFragmentBinding implements ViewBinding {
  /**
   * Holds the root passed to bind; it stays private and is exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bAmountQuestion;

  @NonNull
  public final Button bSubmit;

  @NonNull
  public final ConstraintLayout clAmount;

  @NonNull
  public final ConstraintLayout clAmountParent;

  @NonNull
  public final ConstraintLayout clBaseCurrency;

  @NonNull
  public final ConstraintLayout clComment;

  @NonNull
  public final ConstraintLayout clPassword;

  @NonNull
  public final ConstraintLayout clPosition;

  @NonNull
  public final ConstraintLayout clReceiver;

  @NonNull
  public final ConstraintLayout clSender;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etReceiver;

  @NonNull
  public final LinearLayout llSubmit;

  @NonNull
  public final LinearLayout llTransfer;

  @NonNull
  public final ScrollView nsvContent;

  @NonNull
  public final RadioButton rBalance;

  @NonNull
  public final RadioButton rCredit;

  @NonNull
  public final RadioGroup rgMoneyType;

  @NonNull
  public final MaterialSpinner spPosition;

  @NonNull
  public final MaterialSpinner spinnerBase;

  @NonNull
  public final TabLayout tabTransferOption;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvMaxTransfer;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvPositionLbl;

  @NonNull
  public final TextView tvReceiverLbl;

  @NonNull
  public final TextView tvSender;

  @NonNull
  public final TextView tvSenderLbl;

  /**
   * Many parameters share a type and are told apart only by position, so the argument order in
   * bind must follow this list exactly. Swapping two TextView arguments would still compile but
   * would bind the wrong views.
   */
  private TransferMoneyFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bAmountQuestion, @NonNull Button bSubmit, @NonNull ConstraintLayout clAmount,
      @NonNull ConstraintLayout clAmountParent, @NonNull ConstraintLayout clBaseCurrency,
      @NonNull ConstraintLayout clComment, @NonNull ConstraintLayout clPassword,
      @NonNull ConstraintLayout clPosition, @NonNull ConstraintLayout clReceiver,
      @NonNull ConstraintLayout clSender, @NonNull EditText etAmount, @NonNull EditText etComment,
      @NonNull EditText etPassword, @NonNull EditText etReceiver, @NonNull LinearLayout llSubmit,
      @NonNull LinearLayout llTransfer, @NonNull ScrollView nsvContent,
      @NonNull RadioButton rBalance, @NonNull RadioButton rCredit, @NonNull RadioGroup rgMoneyType,
      @NonNull MaterialSpinner spPosition, @NonNull MaterialSpinner spinnerBase,
      @NonNull TabLayout tabTransferOption, @NonNull TextView tvAmount, @NonNull TextView tvComment,
      @NonNull TextView tvMaxTransfer, @NonNull TextView tvPassword,
      @NonNull TextView tvPositionLbl, @NonNull TextView tvReceiverLbl, @NonNull TextView tvSender,
      @NonNull TextView tvSenderLbl) {
    this.rootView = rootView;
    this.bAmountQuestion = bAmountQuestion;
    this.bSubmit = bSubmit;
    this.clAmount = clAmount;
    this.clAmountParent = clAmountParent;
    this.clBaseCurrency = clBaseCurrency;
    this.clComment = clComment;
    this.clPassword = clPassword;
    this.clPosition = clPosition;
    this.clReceiver = clReceiver;
    this.clSender = clSender;
    this.etAmount = etAmount;
    this.etComment = etComment;
    this.etPassword = etPassword;
    this.etReceiver = etReceiver;
    this.llSubmit = llSubmit;
    this.llTransfer = llTransfer;
    this.nsvContent = nsvContent;
    this.rBalance = rBalance;
    this.rCredit = rCredit;
    this.rgMoneyType = rgMoneyType;
    this.spPosition = spPosition;
    this.spinnerBase = spinnerBase;
    this.tabTransferOption = tabTransferOption;
    this.tvAmount = tvAmount;
    this.tvComment = tvComment;
    this.tvMaxTransfer = tvMaxTransfer;
    this.tvPassword = tvPassword;
    this.tvPositionLbl = tvPositionLbl;
    this.tvReceiverLbl = tvReceiverLbl;
    this.tvSender = tvSender;
    this.tvSenderLbl = tvSenderLbl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransferMoneyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransferMoneyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params, and any
    // attaching is done explicitly below.
    View root = inflater.inflate(R.layout.transfer_money_fragment, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferMoneyFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before every lookup and the block is left with break on the first null, so
    // the code after the block always sees the id that failed. For example, if etComment is absent
    // while the eleven ids before it exist, id holds R.id.etComment and the message names it.
    missingId: {
      id = R.id.bAmountQuestion;
      // Each lookup searches the root's descendants by id and returns null when none matches. The
      // result is cast to the declared type on assignment, so a view of another type carrying this
      // id throws ClassCastException rather than breaking out.
      Button bAmountQuestion = ViewBindings.findChildViewById(rootView, id);
      if (bAmountQuestion == null) {
        break missingId;
      }

      id = R.id.bSubmit;
      Button bSubmit = ViewBindings.findChildViewById(rootView, id);
      if (bSubmit == null) {
        break missingId;
      }

      id = R.id.cl_amount;
      // Nested containers are searched from the root like leaf views. Moving a view between
      // containers in the layout therefore needs no change here; only removing it or changing its
      // type does.
      ConstraintLayout clAmount = ViewBindings.findChildViewById(rootView, id);
      if (clAmount == null) {
        break missingId;
      }

      id = R.id.cl_amount_parent;
      ConstraintLayout clAmountParent = ViewBindings.findChildViewById(rootView, id);
      if (clAmountParent == null) {
        break missingId;
      }

      id = R.id.cl_base_currency;
      ConstraintLayout clBaseCurrency = ViewBindings.findChildViewById(rootView, id);
      if (clBaseCurrency == null) {
        break missingId;
      }

      id = R.id.cl_comment;
      ConstraintLayout clComment = ViewBindings.findChildViewById(rootView, id);
      if (clComment == null) {
        break missingId;
      }

      id = R.id.cl_password;
      ConstraintLayout clPassword = ViewBindings.findChildViewById(rootView, id);
      if (clPassword == null) {
        break missingId;
      }

      id = R.id.cl_position;
      ConstraintLayout clPosition = ViewBindings.findChildViewById(rootView, id);
      if (clPosition == null) {
        break missingId;
      }

      id = R.id.cl_receiver;
      ConstraintLayout clReceiver = ViewBindings.findChildViewById(rootView, id);
      if (clReceiver == null) {
        break missingId;
      }

      id = R.id.cl_sender;
      ConstraintLayout clSender = ViewBindings.findChildViewById(rootView, id);
      if (clSender == null) {
        break missingId;
      }

      id = R.id.etAmount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.etComment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_receiver;
      EditText etReceiver = ViewBindings.findChildViewById(rootView, id);
      if (etReceiver == null) {
        break missingId;
      }

      id = R.id.llSubmit;
      LinearLayout llSubmit = ViewBindings.findChildViewById(rootView, id);
      if (llSubmit == null) {
        break missingId;
      }

      id = R.id.ll_transfer;
      LinearLayout llTransfer = ViewBindings.findChildViewById(rootView, id);
      if (llTransfer == null) {
        break missingId;
      }

      id = R.id.nsv_content;
      ScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      id = R.id.rBalance;
      // rBalance and rCredit are found from the root independently of rgMoneyType, so bind does
      // not check that they sit inside that group.
      RadioButton rBalance = ViewBindings.findChildViewById(rootView, id);
      if (rBalance == null) {
        break missingId;
      }

      id = R.id.rCredit;
      RadioButton rCredit = ViewBindings.findChildViewById(rootView, id);
      if (rCredit == null) {
        break missingId;
      }

      id = R.id.rgMoneyType;
      RadioGroup rgMoneyType = ViewBindings.findChildViewById(rootView, id);
      if (rgMoneyType == null) {
        break missingId;
      }

      id = R.id.sp_position;
      // MaterialSpinner and TabLayout come from the imported library packages. The views with
      // these ids must be those classes or their subclasses for the casts on assignment to pass.
      MaterialSpinner spPosition = ViewBindings.findChildViewById(rootView, id);
      if (spPosition == null) {
        break missingId;
      }

      id = R.id.spinner_base;
      MaterialSpinner spinnerBase = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBase == null) {
        break missingId;
      }

      id = R.id.tab_transferOption;
      TabLayout tabTransferOption = ViewBindings.findChildViewById(rootView, id);
      if (tabTransferOption == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_maxTransfer;
      TextView tvMaxTransfer = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTransfer == null) {
        break missingId;
      }

      id = R.id.tv_password;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_positionLbl;
      TextView tvPositionLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvPositionLbl == null) {
        break missingId;
      }

      id = R.id.tv_receiverLbl;
      TextView tvReceiverLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiverLbl == null) {
        break missingId;
      }

      id = R.id.tv_sender;
      TextView tvSender = ViewBindings.findChildViewById(rootView, id);
      if (tvSender == null) {
        break missingId;
      }

      id = R.id.tv_senderLbl;
      TextView tvSenderLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderLbl == null) {
        break missingId;
      }

      // This line is reached only when every lookup returned a view. rootView is cast without a
      // lookup, so a root that is not a ConstraintLayout throws ClassCastException here, after all
      // children were already found.
      return new TransferMoneyFragmentBinding((ConstraintLayout) rootView, bAmountQuestion, bSubmit,
          clAmount, clAmountParent, clBaseCurrency, clComment, clPassword, clPosition, clReceiver,
          clSender, etAmount, etComment, etPassword, etReceiver, llSubmit, llTransfer, nsvContent,
          rBalance, rCredit, rgMoneyType, spPosition, spinnerBase, tabTransferOption, tvAmount,
          tvComment, tvMaxTransfer, tvPassword, tvPositionLbl, tvReceiverLbl, tvSender,
          tvSenderLbl);
    }
    // getResourceName returns the full package:type/entry form, so the message ends with ":id/"
    // and the entry name, such as ":id/etComment".
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying that message is thrown instead of returning a partial
    // binding, so callers get every view or none.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
