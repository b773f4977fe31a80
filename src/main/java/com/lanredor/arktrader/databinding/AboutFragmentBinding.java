/*
 * Binds the views of the about_fragment layout to typed, final fields so callers can reach each
 * one without repeated lookups. Callers use one of the inflate methods, which inflate the layout
 * and hand its root to bind, or call bind directly on a view inflated elsewhere; the private
 * constructor is reached only from bind. bind looks up every required child in a fixed order and
 * either returns a binding with every field filled or throws naming the first view it could not
 * find, so a returned instance never holds a null field. Each field is assigned once and never
 * changes afterwards.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/**
 * Implements ViewBinding so generic code can get the root through getRoot without knowing which
 * layout this binding belongs to.
 */
public final class AboutFragmentBinding implements ViewBinding {
    /**
     * Containers for the address, mail, phone and web rows, the social row and the version area;
     * clVersion is a LinearLayout despite the cl prefix, matching the type bind assigns it as.
     */
    public final ConstraintLayout clAddress;
    public final ConstraintLayout clMail;
    public final ConstraintLayout clPhone;
    public final ConstraintLayout clSocial;
    public final LinearLayout clVersion;
    public final ConstraintLayout clWeb;
    /**
     * A Guideline only positions other views, but bind still treats it as required, so removing it
     * from the layout makes bind throw.
     */
    public final Guideline guideline;
    /**
     * The social and share controls are ImageButton, while imgLogo, imgMail, imgPhone and imgWeb
     * are plain ImageView; if a view's type in the layout no longer matches its field here, bind
     * fails with a ClassCastException at the assignment rather than with the missing-view message.
     */
    public final ImageButton imgFacebook;
    public final ImageButton imgInstagram;
    public final ImageButton imgLinkedin;
    public final ImageView imgLogo;
    public final ImageView imgMail;
    public final ImageView imgPhone;
    public final ImageButton imgShare;
    public final ImageButton imgTelegram;
    public final ImageButton imgTwitter;
    public final ImageView imgWeb;
    public final ImageButton imgWhatsapp;
    public final ImageButton imgYoutube;

    /**
     * The inflated layout root, kept private and exposed through getRoot; bind casts the view it
     * receives to ConstraintLayout, so the layout's top element must be one.
     */
    private final ConstraintLayout rootView;

    public final TextView tvAddress;

    public final TextView tvBuild;

    public final TextView tvCopyRight;

    public final TextView tvMail;

    public final TextView tvPhone;

    public final TextView tvTitle;

    public final TextView tvVersion;

    public final TextView tvWebsite;

    /**
     * A plain View whose presence is checked like the others, though no property of it is read.
     */
    public final View vSeparator;

    /**
     * Receives views that bind has already checked for null; it only stores them and validates
     * nothing itself, which is why it stays private.
     */
    private AboutFragmentBinding(ConstraintLayout rootView, ConstraintLayout clAddress, ConstraintLayout clMail, ConstraintLayout clPhone, ConstraintLayout clSocial, LinearLayout clVersion, ConstraintLayout clWeb, Guideline guideline, ImageButton imgFacebook, ImageButton imgInstagram, ImageButton imgLinkedin, ImageView imgLogo, ImageView imgMail, ImageView imgPhone, ImageButton imgShare, ImageButton imgTelegram, ImageButton imgTwitter, ImageView imgWeb, ImageButton imgWhatsapp, ImageButton imgYoutube, TextView tvAddress, TextView tvBuild, TextView tvCopyRight, TextView tvMail, TextView tvPhone, TextView tvTitle, TextView tvVersion, TextView tvWebsite, View vSeparator) {
        this.rootView = rootView;
        this.clAddress = clAddress;
        this.clMail = clMail;
        this.clPhone = clPhone;
        this.clSocial = clSocial;
        this.clVersion = clVersion;
        this.clWeb = clWeb;
        this.guideline = guideline;
        this.imgFacebook = imgFacebook;
        this.imgInstagram = imgInstagram;
        this.imgLinkedin = imgLinkedin;
        this.imgLogo = imgLogo;
        this.imgMail = imgMail;
        this.imgPhone = imgPhone;
        this.imgShare = imgShare;
        this.imgTelegram = imgTelegram;
        this.imgTwitter = imgTwitter;
        this.imgWeb = imgWeb;
        this.imgWhatsapp = imgWhatsapp;
        this.imgYoutube = imgYoutube;
        this.tvAddress = tvAddress;
        this.tvBuild = tvBuild;
        this.tvCopyRight = tvCopyRight;
        this.tvMail = tvMail;
        this.tvPhone = tvPhone;
        this.tvTitle = tvTitle;
        this.tvVersion = tvVersion;
        this.tvWebsite = tvWebsite;
        this.vSeparator = vSeparator;
    }

    /**
     * Returns the same view that was passed to bind, typed as ConstraintLayout so callers need no
     * cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere; use the three-argument form when the view will go into a known ViewGroup.
     */
    public static AboutFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AboutFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while forcing attachToRoot to false lets the inflater build layout params
        // from the parent, yet still returns the layout's own root instead of the parent, which
        // bind needs for its lookups and its cast.
        View root = inflater.inflate(R.layout.about_fragment, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException; the view is added before bind runs, so if bind then throws, the
        // view is already in the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also usable on a view inflated by other code; that view must be a ConstraintLayout
     * containing every id looked up below.
     */
    public static AboutFragmentBinding bind(View rootView) {
        // id always holds the id of the lookup about to be made, so when a lookup returns null,
        // control falls out of the nested ifs with id naming that view. For example, if cl_address
        // and cl_mail are found but cl_phone is not, id is R.id.cl_phone when the throw is
        // reached.
        int id = R.id.cl_address;
        // findChildViewById searches beneath the given root rather than matching the root itself,
        // and returns null when no view has that id; each result is checked before the next lookup
        // starts.
        ConstraintLayout clAddress = ViewBindings.findChildViewById(rootView, R.id.cl_address);
        if (clAddress != null) {
            id = R.id.cl_mail;
            ConstraintLayout clMail = ViewBindings.findChildViewById(rootView, R.id.cl_mail);
            if (clMail != null) {
                id = R.id.cl_phone;
                ConstraintLayout clPhone = ViewBindings.findChildViewById(rootView, R.id.cl_phone);
                if (clPhone != null) {
                    id = R.id.cl_social;
                    ConstraintLayout clSocial = ViewBindings.findChildViewById(rootView, R.id.cl_social);
                    if (clSocial != null) {
                        id = R.id.cl_version;
                        LinearLayout clVersion = ViewBindings.findChildViewById(rootView, R.id.cl_version);
                        if (clVersion != null) {
                            id = R.id.cl_web;
                            ConstraintLayout clWeb = ViewBindings.findChildViewById(rootView, R.id.cl_web);
                            if (clWeb != null) {
                                id = R.id.guideline;
                                Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline);
                                if (guideline != null) {
                                    id = R.id.img_facebook;
                                    ImageButton imgFacebook = ViewBindings.findChildViewById(rootView, R.id.img_facebook);
                                    if (imgFacebook != null) {
                                        id = R.id.img_instagram;
                                        ImageButton imgInstagram = ViewBindings.findChildViewById(rootView, R.id.img_instagram);
                                        if (imgInstagram != null) {
                                            id = R.id.img_linkedin;
                                            ImageButton imgLinkedin = ViewBindings.findChildViewById(rootView, R.id.img_linkedin);
                                            if (imgLinkedin != null) {
                                                id = R.id.img_logo;
                                                ImageView imgLogo = ViewBindings.findChildViewById(rootView, R.id.img_logo);
                                                if (imgLogo != null) {
                                                    id = R.id.img_mail;
                                                    ImageView imgMail = ViewBindings.findChildViewById(rootView, R.id.img_mail);
                                                    if (imgMail != null) {
                                                        id = R.id.img_phone;
                                                        ImageView imgPhone = ViewBindings.findChildViewById(rootView, R.id.img_phone);
                                                        if (imgPhone != null) {
                                                            id = R.id.img_share;
                                                            ImageButton imgShare = ViewBindings.findChildViewById(rootView, R.id.img_share);
                                                            if (imgShare != null) {
                                                                id = R.id.img_telegram;
                                                                ImageButton imgTelegram = ViewBindings.findChildViewById(rootView, R.id.img_telegram);
                                                                if (imgTelegram != null) {
                                                                    id = R.id.img_twitter;
                                                                    ImageButton imgTwitter = ViewBindings.findChildViewById(rootView, R.id.img_twitter);
                                                                    if (imgTwitter != null) {
                                                                        id = R.id.img_web;
                                                                        ImageView imgWeb = ViewBindings.findChildViewById(rootView, R.id.img_web);
                                                                        if (imgWeb != null) {
                                                                            id = R.id.img_whatsapp;
                                                                            ImageButton imgWhatsapp = ViewBindings.findChildViewById(rootView, R.id.img_whatsapp);
                                                                            if (imgWhatsapp != null) {
                                                                                id = R.id.img_youtube;
                                                                                ImageButton imgYoutube = ViewBindings.findChildViewById(rootView, R.id.img_youtube);
                                                                                if (imgYoutube != null) {
                                                                                    id = R.id.tv_address;
                                                                                    TextView tvAddress = ViewBindings.findChildViewById(rootView, R.id.tv_address);
                                                                                    if (tvAddress != null) {
                                                                                        id = R.id.tv_build;
                                                                                        TextView tvBuild = ViewBindings.findChildViewById(rootView, R.id.tv_build);
                                                                                        if (tvBuild != null) {
                                                                                            id = R.id.tv_copyRight;
                                                                                            TextView tvCopyRight = ViewBindings.findChildViewById(rootView, R.id.tv_copyRight);
                                                                                            if (tvCopyRight != null) {
                                                                                                id = R.id.tv_mail;
                                                                                                TextView tvMail = ViewBindings.findChildViewById(rootView, R.id.tv_mail);
                                                                                                if (tvMail != null) {
                                                                                                    id = R.id.tv_phone;
                                                                                                    TextView tvPhone = ViewBindings.findChildViewById(rootView, R.id.tv_phone);
                                                                                                    if (tvPhone != null) {
                                                                                                        id = R.id.tv_title;
                                                                                                        TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
                                                                                                        if (tvTitle != null) {
                                                                                                            id = R.id.tv_version;
                                                                                                            TextView tvVersion = ViewBindings.findChildViewById(rootView, R.id.tv_version);
                                                                                                            if (tvVersion != null) {
                                                                                                                id = R.id.tv_website;
                                                                                                                TextView tvWebsite = ViewBindings.findChildViewById(rootView, R.id.tv_website);
                                                                                                                if (tvWebsite != null) {
                                                                                                                    id = R.id.v_separator;
                                                                                                                    View vSeparator = ViewBindings.findChildViewById(rootView, R.id.v_separator);
                                                                                                                    if (vSeparator != null) {
                                                                                                                        // Reached only when all 28 child lookups returned
                                                                                                                        // non-null; the cast throws a ClassCastException if
                                                                                                                        // the root is not a ConstraintLayout.
                                                                                                                        return new AboutFragmentBinding((ConstraintLayout) rootView, clAddress, clMail, clPhone, clSocial, clVersion, clWeb, guideline, imgFacebook, imgInstagram, imgLinkedin, imgLogo, imgMail, imgPhone, imgShare, imgTelegram, imgTwitter, imgWeb, imgWhatsapp, imgYoutube, tvAddress, tvBuild, tvCopyRight, tvMail, tvPhone, tvTitle, tvVersion, tvWebsite, vSeparator);
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric id left by the failed lookup into its full resource name, taken from
        // the root view's resources, so the message names the view instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly bound instance;
        // a layout that no longer matches this class fails here at bind time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
