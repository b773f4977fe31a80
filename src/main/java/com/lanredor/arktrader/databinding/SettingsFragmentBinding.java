/*
 * Turns the settings_fragment layout into one object that holds a typed reference to each child
 * view the code needs. Callers either call inflate, which inflates the layout and then hands its
 * root to bind, or call bind directly on a root view they already have. bind looks up every id in
 * a fixed order inside a labeled block. If every lookup succeeds, it passes all the views to the
 * private constructor, which stores them in final fields that never change afterwards. If any
 * lookup fails, control leaves the block and the method throws an exception that names the first
 * missing id, so no half-filled object ever exists.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Implements ViewBinding, so getRoot hands out the layout root. The constructor is private, so
 * callers get instances only through inflate or bind, and each instance has passed every lookup in
 * bind.
 */
public final class SettingsFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot. It has the ConstraintLayout type because bind casts
   * the root view it receives to that type before calling the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field below is final and set once by the constructor. bind rejects any
   * lookup that returns null, so none of these fields is null on an object that was built.
   */
  @NonNull
  public final Button bAmountAdd;

  @NonNull
  public final Button bAmountMinus;

  /**
   * Declared as a TextView even though the name starts with btn, because the type comes from the
   * variable bind assigns it to. Callers get only TextView methods here unless they cast.
   */
  @NonNull
  public final TextView btnChangePassword;

  @NonNull
  public final TextView btnDeleteMyUser;

  @NonNull
  public final TextView btnProfile;

  /**
   * The SwitchCompat fields come from the ids that start with chb_ in the layout. Their checked
   * state lives in the views themselves; this object holds references only.
   */
  @NonNull
  public final SwitchCompat chb2fa;

  @NonNull
  public final SwitchCompat chbAlwaysOn;

  @NonNull
  public final SwitchCompat chbBiometric;

  @NonNull
  public final SwitchCompat chbQuoteGrouping;

  @NonNull
  public final SwitchCompat chbSound;

  @NonNull
  public final SwitchCompat chbStickyScript;

  @NonNull
  public final SwitchCompat chbTheme;

  /**
   * These ConstraintLayout fields are children found by id under the root. They are separate from
   * rootView even though they have the same type.
   */
  @NonNull
  public final ConstraintLayout cl2fa;

  @NonNull
  public final ConstraintLayout clFingerPrinter;

  @NonNull
  public final ConstraintLayout clKeepAwake;

  @NonNull
  public final ConstraintLayout clLanguage;

  @NonNull
  public final ConstraintLayout clMuteSounds;

  @NonNull
  public final ConstraintLayout clOneClick;

  @NonNull
  public final ConstraintLayout clQuoteGrouping;

  @NonNull
  public final ConstraintLayout clStickyScript;

  @NonNull
  public final ConstraintLayout clTheme;

  @NonNull
  public final ConstraintLayout clUpdateFrequency;

  /**
   * The only EditText in the object. Its text is read and written through the view; nothing here
   * caches it.
   */
  @NonNull
  public final EditText etOneClickAmount;

  /**
   * The AppCompatImageView fields come from ids in mixed styles, some with iv_ and some with iv
   * and no underscore. bind spells out each id exactly, so renaming one in the layout means
   * changing its lookup too.
   */
  @NonNull
  public final AppCompatImageView iv2fa;

  @NonNull
  public final AppCompatImageView ivDeleteProfile;

  @NonNull
  public final AppCompatImageView ivDeleteProfileArrow;

  @NonNull
  public final AppCompatImageView ivFingerPrinter;

  @NonNull
  public final AppCompatImageView ivHelp;

  @NonNull
  public final AppCompatImageView ivHelpArrow;

  @NonNull
  public final AppCompatImageView ivKeepAwake;

  @NonNull
  public final AppCompatImageView ivLanguage;

  @NonNull
  public final AppCompatImageView ivOneClick;

  @NonNull
  public final AppCompatImageView ivPricacyPolicy;

  @NonNull
  public final AppCompatImageView ivPricacyPolicyArrow;

  @NonNull
  public final AppCompatImageView ivProfile;

  @NonNull
  public final AppCompatImageView ivProfilePasswordArrow;

  @NonNull
  public final AppCompatImageView ivQuoteGrouping;

  @NonNull
  public final AppCompatImageView ivSounds;

  @NonNull
  public final AppCompatImageView ivStickyScript;

  @NonNull
  public final AppCompatImageView ivTheme;

  @NonNull
  public final AppCompatImageView ivTnc;

  @NonNull
  public final AppCompatImageView ivTncArrow;

  @NonNull
  public final AppCompatImageView ivUpdateFrequency;

  @NonNull
  public final AppCompatImageView ivchangePassword;

  @NonNull
  public final AppCompatImageView ivchangePasswordArrow;

  /**
   * The LinearLayout fields come from ids that also mix ll_ and ll. That includes ll_parent, which
   * is a descendant found by id and is distinct from rootView.
   */
  @NonNull
  public final LinearLayout llAmount;

  @NonNull
  public final LinearLayout llChangePassword;

  @NonNull
  public final LinearLayout llDeleteProfile;

  @NonNull
  public final LinearLayout llHelp;

  @NonNull
  public final LinearLayout llParent;

  @NonNull
  public final LinearLayout llPricacyPolicy;

  @NonNull
  public final LinearLayout llProfile;

  @NonNull
  public final LinearLayout llTnc;

  /**
   * The two Spinner fields. Their adapters and selections are set up by whichever caller uses this
   * object, not here.
   */
  @NonNull
  public final Spinner spLanguage;

  @NonNull
  public final Spinner spUpdateFrequency;

  /**
   * The plain TextView fields come from ids that start with tv_. Some ids differ in spelling from
   * their field names, such as tv_pricacy_policy and tv_terms_n_condition.
   */
  @NonNull
  public final TextView tv2fa;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvFingerPrinter;

  @NonNull
  public final TextView tvGeneral;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvKeepAwake;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvOneClick;

  @NonNull
  public final TextView tvOneClickDesc;

  @NonNull
  public final TextView tvPricacyPolicy;

  @NonNull
  public final TextView tvQuoteGrouping;

  @NonNull
  public final TextView tvSounds;

  @NonNull
  public final TextView tvStickyScript;

  @NonNull
  public final TextView tvSupport;

  @NonNull
  public final TextView tvTermsNCondition;

  @NonNull
  public final TextView tvTheme;

  @NonNull
  public final TextView tvTrading;

  @NonNull
  public final TextView tvUpdateFrequency;

  /**
   * The only constructor, and only bind calls it. Many parameters share a type, so the compiler
   * cannot catch two same-typed arguments that are swapped at the call in bind; the argument order
   * there must keep matching this parameter list.
   */
  private SettingsFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button bAmountAdd,
      @NonNull Button bAmountMinus, @NonNull TextView btnChangePassword,
      @NonNull TextView btnDeleteMyUser, @NonNull TextView btnProfile, @NonNull SwitchCompat chb2fa,
      @NonNull SwitchCompat chbAlwaysOn, @NonNull SwitchCompat chbBiometric,
      @NonNull SwitchCompat chbQuoteGrouping, @NonNull SwitchCompat chbSound,
      @NonNull SwitchCompat chbStickyScript, @NonNull SwitchCompat chbTheme,
      @NonNull ConstraintLayout cl2fa, @NonNull ConstraintLayout clFingerPrinter,
      @NonNull ConstraintLayout clKeepAwake, @NonNull ConstraintLayout clLanguage,
      @NonNull ConstraintLayout clMuteSounds, @NonNull ConstraintLayout clOneClick,
      @NonNull ConstraintLayout clQuoteGrouping, @NonNull ConstraintLayout clStickyScript,
      @NonNull ConstraintLayout clTheme, @NonNull ConstraintLayout clUpdateFrequency,
      @NonNull EditText etOneClickAmount, @NonNull AppCompatImageView iv2fa,
      @NonNull AppCompatImageView ivDeleteProfile,
      @NonNull AppCompatImageView ivDeleteProfileArrow, @NonNull AppCompatImageView ivFingerPrinter,
      @NonNull AppCompatImageView ivHelp, @NonNull AppCompatImageView ivHelpArrow,
      @NonNull AppCompatImageView ivKeepAwake, @NonNull AppCompatImageView ivLanguage,
      @NonNull AppCompatImageView ivOneClick, @NonNull AppCompatImageView ivPricacyPolicy,
      @NonNull AppCompatImageView ivPricacyPolicyArrow, @NonNull AppCompatImageView ivProfile,
      @NonNull AppCompatImageView ivProfilePasswordArrow, @NonNull AppCompatImageView ivQuoteGrouping,
      @NonNull AppCompatImageView ivSounds, @NonNull AppCompatImageView ivStickyScript,
      @NonNull AppCompatImageView ivTheme, @NonNull AppCompatImageView ivTnc,
      @NonNull AppCompatImageView ivTncArrow, @NonNull AppCompatImageView ivUpdateFrequency,
      @NonNull AppCompatImageView ivchangePassword, @NonNull AppCompatImageView ivchangePasswordArrow,
      @NonNull LinearLayout llAmount, @NonNull LinearLayout llChangePassword,
      @NonNull LinearLayout llDeleteProfile, @NonNull LinearLayout llHelp,
      @NonNull LinearLayout llParent, @NonNull LinearLayout llPricacyPolicy,
      @NonNull LinearLayout llProfile, @NonNull LinearLayout llTnc, @NonNull Spinner spLanguage,
      @NonNull Spinner spUpdateFrequency, @NonNull TextView tv2fa, @NonNull TextView tvAccount,
      @NonNull TextView tvFingerPrinter, @NonNull TextView tvGeneral, @NonNull TextView tvHelp,
      @NonNull TextView tvKeepAwake, @NonNull TextView tvLanguage, @NonNull TextView tvOneClick,
      @NonNull TextView tvOneClickDesc, @NonNull TextView tvPricacyPolicy,
      @NonNull TextView tvQuoteGrouping, @NonNull TextView tvSounds, @NonNull TextView tvStickyScript,
      @NonNull TextView tvSupport, @NonNull TextView tvTermsNCondition, @NonNull TextView tvTheme,
      @NonNull TextView tvTrading, @NonNull TextView tvUpdateFrequency) {
    // The assignments only copy references into fields. No view is inspected or changed here.
    this.rootView = rootView;
    this.bAmountAdd = bAmountAdd;
    this.bAmountMinus = bAmountMinus;
    this.btnChangePassword = btnChangePassword;
    this.btnDeleteMyUser = btnDeleteMyUser;
    this.btnProfile = btnProfile;
    this.chb2fa = chb2fa;
    this.chbAlwaysOn = chbAlwaysOn;
    this.chbBiometric = chbBiometric;
    this.chbQuoteGrouping = chbQuoteGrouping;
    this.chbSound = chbSound;
    this.chbStickyScript = chbStickyScript;
    this.chbTheme = chbTheme;
    this.cl2fa = cl2fa;
    this.clFingerPrinter = clFingerPrinter;
    this.clKeepAwake = clKeepAwake;
    this.clLanguage = clLanguage;
    this.clMuteSounds = clMuteSounds;
    this.clOneClick = clOneClick;
    this.clQuoteGrouping = clQuoteGrouping;
    this.clStickyScript = clStickyScript;
    this.clTheme = clTheme;
    this.clUpdateFrequency = clUpdateFrequency;
    this.etOneClickAmount = etOneClickAmount;
    this.iv2fa = iv2fa;
    this.ivDeleteProfile = ivDeleteProfile;
    this.ivDeleteProfileArrow = ivDeleteProfileArrow;
    this.ivFingerPrinter = ivFingerPrinter;
    this.ivHelp = ivHelp;
    this.ivHelpArrow = ivHelpArrow;
    this.ivKeepAwake = ivKeepAwake;
    this.ivLanguage = ivLanguage;
    this.ivOneClick = ivOneClick;
    this.ivPricacyPolicy = ivPricacyPolicy;
    this.ivPricacyPolicyArrow = ivPricacyPolicyArrow;
    this.ivProfile = ivProfile;
    this.ivProfilePasswordArrow = ivProfilePasswordArrow;
    this.ivQuoteGrouping = ivQuoteGrouping;
    this.ivSounds = ivSounds;
    this.ivStickyScript = ivStickyScript;
    this.ivTheme = ivTheme;
    this.ivTnc = ivTnc;
    this.ivTncArrow = ivTncArrow;
    this.ivUpdateFrequency = ivUpdateFrequency;
    this.ivchangePassword = ivchangePassword;
    this.ivchangePasswordArrow = ivchangePasswordArrow;
    this.llAmount = llAmount;
    this.llChangePassword = llChangePassword;
    this.llDeleteProfile = llDeleteProfile;
    this.llHelp = llHelp;
    this.llParent = llParent;
    this.llPricacyPolicy = llPricacyPolicy;
    this.llProfile = llProfile;
    this.llTnc = llTnc;
    this.spLanguage = spLanguage;
    this.spUpdateFrequency = spUpdateFrequency;
    this.tv2fa = tv2fa;
    this.tvAccount = tvAccount;
    this.tvFingerPrinter = tvFingerPrinter;
    this.tvGeneral = tvGeneral;
    this.tvHelp = tvHelp;
    this.tvKeepAwake = tvKeepAwake;
    this.tvLanguage = tvLanguage;
    this.tvOneClick = tvOneClick;
    this.tvOneClickDesc = tvOneClickDesc;
    this.tvPricacyPolicy = tvPricacyPolicy;
    this.tvQuoteGrouping = tvQuoteGrouping;
    this.tvSounds = tvSounds;
    this.tvStickyScript = tvStickyScript;
    this.tvSupport = tvSupport;
    this.tvTermsNCondition = tvTermsNCondition;
    this.tvTheme = tvTheme;
    this.tvTrading = tvTrading;
    this.tvUpdateFrequency = tvUpdateFrequency;
  }

  /**
   * Satisfies ViewBinding, so code that holds only the interface can still reach the root, for
   * example to return it from a fragment's view-creation step.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object each time, the one that was passed to bind.
    return rootView;
  }

  /**
   * A shortcut with no parent. Because the inflater gets a null parent, the layout attributes on
   * the root element of the layout file produce no LayoutParams, and the caller must size the view
   * when adding it somewhere.
   */
  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes false, which is needed: with a null parent, the attachToParent branch in the other
    // overload would call addView on null.
    return inflate(inflater, null, false);
  }

  /**
   * The full form of inflate. A non-null parent lets the inflater build LayoutParams for the root
   * that suit that parent, whether or not the root is then attached.
   */
  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, even when the caller asked to attach. With true,
    // LayoutInflater returns the parent rather than the inflated root, and bind needs the root.
    View root = inflater.inflate(R.layout.settings_fragment, parent, false);
    // Attaching is done here in a separate step instead. Any caller that passes true must also
    // pass a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Hands off to bind. If a required view is absent, the exception comes from there, after the
    // root may already have been added to the parent.
    return bind(root);
  }

  /**
   * Works on any view the caller supplies, including one inflated elsewhere. The view must contain
   * every id listed below and must itself be a ConstraintLayout, or the method throws.
   */
  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View rootView) {
    // Before each lookup, id is set to the id being looked up. When the block is left early, id
    // therefore still holds the id that failed, and the error path reads it.
    int id;
    // A labeled block used as an early exit. break missingId skips the return at the end and lands
    // on the code that builds the error. Only the return statement can leave the block any other
    // way.
    missingId: {
      // Lookups run in a fixed order, and the first missing id stops them. For example, if
      // bAmountAdd is found but bAmountMinus is not, id equals R.id.bAmountMinus when control
      // breaks, and the message names that id. None of the later ids are looked up in that case.
      id = R.id.bAmountAdd;
      // findChildViewById searches the descendants of rootView and returns a generic type, cast
      // when assigned to a typed variable. If the view with this id exists but is not a Button,
      // the assignment throws ClassCastException instead of taking the missing-id path.
      Button bAmountAdd = ViewBindings.findChildViewById(rootView, id);
      if (bAmountAdd == null) {
        break missingId;
      }

      id = R.id.bAmountMinus;
      Button bAmountMinus = ViewBindings.findChildViewById(rootView, id);
      if (bAmountMinus == null) {
        break missingId;
      }

      // The resource id is btn_changePassword, while the field and variable are btnChangePassword.
      // The layout name, not the Java name, decides which view is found.
      id = R.id.btn_changePassword;
      TextView btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btn_deleteMyUser;
      TextView btnDeleteMyUser = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteMyUser == null) {
        break missingId;
      }

      id = R.id.btn_profile;
      TextView btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      // The six SwitchCompat lookups in a row. Each one follows the same pattern of finding the
      // view, checking it for null and breaking on a miss.
      id = R.id.chb_2fa;
      SwitchCompat chb2fa = ViewBindings.findChildViewById(rootView, id);
      if (chb2fa == null) {
        break missingId;
      }

      id = R.id.chb_alwaysOn;
      SwitchCompat chbAlwaysOn = ViewBindings.findChildViewById(rootView, id);
      if (chbAlwaysOn == null) {
        break missingId;
      }

      id = R.id.chb_biometric;
      SwitchCompat chbBiometric = ViewBindings.findChildViewById(rootView, id);
      if (chbBiometric == null) {
        break missingId;
      }

      id = R.id.chb_quoteGrouping;
      SwitchCompat chbQuoteGrouping = ViewBindings.findChildViewById(rootView, id);
      if (chbQuoteGrouping == null) {
        break missingId;
      }

      id = R.id.chb_sound;
      SwitchCompat chbSound = ViewBindings.findChildViewById(rootView, id);
      if (chbSound == null) {
        break missingId;
      }

      id = R.id.chb_stickyScript;
      SwitchCompat chbStickyScript = ViewBindings.findChildViewById(rootView, id);
      if (chbStickyScript == null) {
        break missingId;
      }

      id = R.id.chb_theme;
      SwitchCompat chbTheme = ViewBindings.findChildViewById(rootView, id);
      if (chbTheme == null) {
        break missingId;
      }

      // The ConstraintLayout children start here. Like the root, they must be ConstraintLayout
      // views, or the typed assignment throws.
      id = R.id.cl_2fa;
      ConstraintLayout cl2fa = ViewBindings.findChildViewById(rootView, id);
      if (cl2fa == null) {
        break missingId;
      }

      id = R.id.cl_fingerPrinter;
      ConstraintLayout clFingerPrinter = ViewBindings.findChildViewById(rootView, id);
      if (clFingerPrinter == null) {
        break missingId;
      }

      id = R.id.cl_keepAwake;
      ConstraintLayout clKeepAwake = ViewBindings.findChildViewById(rootView, id);
      if (clKeepAwake == null) {
        break missingId;
      }

      id = R.id.cl_language;
      ConstraintLayout clLanguage = ViewBindings.findChildViewById(rootView, id);
      if (clLanguage == null) {
        break missingId;
      }

      id = R.id.cl_muteSounds;
      ConstraintLayout clMuteSounds = ViewBindings.findChildViewById(rootView, id);
      if (clMuteSounds == null) {
        break missingId;
      }

      id = R.id.cl_oneClick;
      ConstraintLayout clOneClick = ViewBindings.findChildViewById(rootView, id);
      if (clOneClick == null) {
        break missingId;
      }

      id = R.id.cl_quoteGrouping;
      ConstraintLayout clQuoteGrouping = ViewBindings.findChildViewById(rootView, id);
      if (clQuoteGrouping == null) {
        break missingId;
      }

      id = R.id.cl_stickyScript;
      ConstraintLayout clStickyScript = ViewBindings.findChildViewById(rootView, id);
      if (clStickyScript == null) {
        break missingId;
      }

      id = R.id.cl_theme;
      ConstraintLayout clTheme = ViewBindings.findChildViewById(rootView, id);
      if (clTheme == null) {
        break missingId;
      }

      id = R.id.cl_updateFrequency;
      ConstraintLayout clUpdateFrequency = ViewBindings.findChildViewById(rootView, id);
      if (clUpdateFrequency == null) {
        break missingId;
      }

      // The EditText lookup. Any view with this id that is not an EditText fails the cast at this
      // assignment.
      id = R.id.etOneClickAmount;
      EditText etOneClickAmount = ViewBindings.findChildViewById(rootView, id);
      if (etOneClickAmount == null) {
        break missingId;
      }

      id = R.id.iv2fa;
      AppCompatImageView iv2fa = ViewBindings.findChildViewById(rootView, id);
      if (iv2fa == null) {
        break missingId;
      }

      id = R.id.ivDeleteProfile;
      AppCompatImageView ivDeleteProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteProfile == null) {
        break missingId;
      }

      id = R.id.ivDeleteProfileArrow;
      AppCompatImageView ivDeleteProfileArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteProfileArrow == null) {
        break missingId;
      }

      // The lookups from here switch to the iv_ id style, while the ids just before used iv with
      // no underscore. Mixing the two up in the layout sends control to the missing-id path.
      id = R.id.iv_fingerPrinter;
      AppCompatImageView ivFingerPrinter = ViewBindings.findChildViewById(rootView, id);
      if (ivFingerPrinter == null) {
        break missingId;
      }

      id = R.id.iv_help;
      AppCompatImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.iv_helpArrow;
      AppCompatImageView ivHelpArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivHelpArrow == null) {
        break missingId;
      }

      id = R.id.iv_keepAwake;
      AppCompatImageView ivKeepAwake = ViewBindings.findChildViewById(rootView, id);
      if (ivKeepAwake == null) {
        break missingId;
      }

      id = R.id.iv_language;
      AppCompatImageView ivLanguage = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguage == null) {
        break missingId;
      }

      id = R.id.iv_oneClick;
      AppCompatImageView ivOneClick = ViewBindings.findChildViewById(rootView, id);
      if (ivOneClick == null) {
        break missingId;
      }

      id = R.id.iv_pricacyPolicy;
      AppCompatImageView ivPricacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (ivPricacyPolicy == null) {
        break missingId;
      }

      id = R.id.iv_pricacyPolicyArrow;
      AppCompatImageView ivPricacyPolicyArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPricacyPolicyArrow == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      AppCompatImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.ivProfilePasswordArrow;
      AppCompatImageView ivProfilePasswordArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePasswordArrow == null) {
        break missingId;
      }

      id = R.id.iv_quoteGrouping;
      AppCompatImageView ivQuoteGrouping = ViewBindings.findChildViewById(rootView, id);
      if (ivQuoteGrouping == null) {
        break missingId;
      }

      id = R.id.iv_sounds;
      AppCompatImageView ivSounds = ViewBindings.findChildViewById(rootView, id);
      if (ivSounds == null) {
        break missingId;
      }

      id = R.id.iv_stickyScript;
      AppCompatImageView ivStickyScript = ViewBindings.findChildViewById(rootView, id);
      if (ivStickyScript == null) {
        break missingId;
      }

      id = R.id.iv_theme;
      AppCompatImageView ivTheme = ViewBindings.findChildViewById(rootView, id);
      if (ivTheme == null) {
        break missingId;
      }

      id = R.id.iv_tnc;
      AppCompatImageView ivTnc = ViewBindings.findChildViewById(rootView, id);
      if (ivTnc == null) {
        break missingId;
      }

      id = R.id.iv_tncArrow;
      AppCompatImageView ivTncArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTncArrow == null) {
        break missingId;
      }

      id = R.id.iv_updateFrequency;
      AppCompatImageView ivUpdateFrequency = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateFrequency == null) {
        break missingId;
      }

      id = R.id.ivchangePassword;
      AppCompatImageView ivchangePassword = ViewBindings.findChildViewById(rootView, id);
      if (ivchangePassword == null) {
        break missingId;
      }

      id = R.id.ivchangePasswordArrow;
      AppCompatImageView ivchangePasswordArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivchangePasswordArrow == null) {
        break missingId;
      }

      // The LinearLayout lookups begin here. A layout that swaps one of these to another ViewGroup
      // type would fail at the matching assignment.
      id = R.id.llAmount;
      LinearLayout llAmount = ViewBindings.findChildViewById(rootView, id);
      if (llAmount == null) {
        break missingId;
      }

      id = R.id.llChangePassword;
      LinearLayout llChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (llChangePassword == null) {
        break missingId;
      }

      id = R.id.llDeleteProfile;
      LinearLayout llDeleteProfile = ViewBindings.findChildViewById(rootView, id);
      if (llDeleteProfile == null) {
        break missingId;
      }

      id = R.id.ll_help;
      LinearLayout llHelp = ViewBindings.findChildViewById(rootView, id);
      if (llHelp == null) {
        break missingId;
      }

      // ll_parent is required like every other id here. Its absence ends bind just as any other
      // missing view does.
      id = R.id.ll_parent;
      LinearLayout llParent = ViewBindings.findChildViewById(rootView, id);
      if (llParent == null) {
        break missingId;
      }

      id = R.id.ll_pricacyPolicy;
      LinearLayout llPricacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPricacyPolicy == null) {
        break missingId;
      }

      id = R.id.llProfile;
      LinearLayout llProfile = ViewBindings.findChildViewById(rootView, id);
      if (llProfile == null) {
        break missingId;
      }

      id = R.id.ll_tnc;
      LinearLayout llTnc = ViewBindings.findChildViewById(rootView, id);
      if (llTnc == null) {
        break missingId;
      }

      // The Spinner lookups. Neither one gets an adapter here, so until a caller sets one, each
      // spinner shows no items.
      id = R.id.sp_language;
      Spinner spLanguage = ViewBindings.findChildViewById(rootView, id);
      if (spLanguage == null) {
        break missingId;
      }

      id = R.id.sp_updateFrequency;
      Spinner spUpdateFrequency = ViewBindings.findChildViewById(rootView, id);
      if (spUpdateFrequency == null) {
        break missingId;
      }

      // The TextView lookups make up the last group, still in the same first-failure order.
      id = R.id.tv_2fa;
      TextView tv2fa = ViewBindings.findChildViewById(rootView, id);
      if (tv2fa == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_fingerPrinter;
      TextView tvFingerPrinter = ViewBindings.findChildViewById(rootView, id);
      if (tvFingerPrinter == null) {
        break missingId;
      }

      id = R.id.tv_general;
      TextView tvGeneral = ViewBindings.findChildViewById(rootView, id);
      if (tvGeneral == null) {
        break missingId;
      }

      id = R.id.tv_help;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tv_keepAwake;
      TextView tvKeepAwake = ViewBindings.findChildViewById(rootView, id);
      if (tvKeepAwake == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_oneClick;
      TextView tvOneClick = ViewBindings.findChildViewById(rootView, id);
      if (tvOneClick == null) {
        break missingId;
      }

      id = R.id.tv_oneClickDesc;
      TextView tvOneClickDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOneClickDesc == null) {
        break missingId;
      }

      // Here the id is tv_pricacy_policy, with underscores between words, unlike the camel-case
      // ids around it.
      id = R.id.tv_pricacy_policy;
      TextView tvPricacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPricacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_quoteGrouping;
      TextView tvQuoteGrouping = ViewBindings.findChildViewById(rootView, id);
      if (tvQuoteGrouping == null) {
        break missingId;
      }

      id = R.id.tv_sounds;
      TextView tvSounds = ViewBindings.findChildViewById(rootView, id);
      if (tvSounds == null) {
        break missingId;
      }

      id = R.id.tv_stickyScript;
      TextView tvStickyScript = ViewBindings.findChildViewById(rootView, id);
      if (tvStickyScript == null) {
        break missingId;
      }

      id = R.id.tv_support;
      TextView tvSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvSupport == null) {
        break missingId;
      }

      id = R.id.tv_terms_n_condition;
      TextView tvTermsNCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsNCondition == null) {
        break missingId;
      }

      id = R.id.tv_theme;
      TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      id = R.id.tv_trading;
      TextView tvTrading = ViewBindings.findChildViewById(rootView, id);
      if (tvTrading == null) {
        break missingId;
      }

      // The last lookup. Reaching the line after this check means every required view was found.
      id = R.id.tv_updateFrequency;
      TextView tvUpdateFrequency = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateFrequency == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout runs only after every lookup has passed, so a
      // missing id is reported before a wrong root type is. A root of any other type throws
      // ClassCastException here.
      return new SettingsFragmentBinding((ConstraintLayout) rootView, bAmountAdd, bAmountMinus,
          btnChangePassword, btnDeleteMyUser, btnProfile, chb2fa, chbAlwaysOn, chbBiometric,
          chbQuoteGrouping, chbSound, chbStickyScript, chbTheme, cl2fa, clFingerPrinter,
          clKeepAwake, clLanguage, clMuteSounds, clOneClick, clQuoteGrouping, clStickyScript,
          clTheme, clUpdateFrequency, etOneClickAmount, iv2fa, ivDeleteProfile,
          ivDeleteProfileArrow, ivFingerPrinter, ivHelp, ivHelpArrow, ivKeepAwake, ivLanguage,
          ivOneClick, ivPricacyPolicy, ivPricacyPolicyArrow, ivProfile, ivProfilePasswordArrow,
          ivQuoteGrouping, ivSounds, ivStickyScript, ivTheme, ivTnc, ivTncArrow, ivUpdateFrequency,
          ivchangePassword, ivchangePasswordArrow, llAmount, llChangePassword, llDeleteProfile,
          llHelp, llParent, llPricacyPolicy, llProfile, llTnc, spLanguage, spUpdateFrequency, tv2fa,
          tvAccount, tvFingerPrinter, tvGeneral, tvHelp, tvKeepAwake, tvLanguage, tvOneClick,
          tvOneClickDesc, tvPricacyPolicy, tvQuoteGrouping, tvSounds, tvStickyScript, tvSupport,
          tvTermsNCondition, tvTheme, tvTrading, tvUpdateFrequency);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message shows a readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException, which matches what a caller would otherwise hit by using the
    // absent view later. It does so up front, so no object is returned that holds a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
