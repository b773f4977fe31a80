/*
 * Holds typed references to forty-six child views of the calculate_profit_fragment layout, so
 * callers use fields instead of repeated id lookups. Callers get an instance from inflate, which
 * inflates the layout and hands its root to bind, or from bind directly on a root inflated
 * elsewhere. bind looks up each child by resource id in a fixed order. Only when all forty-six are
 * found does it pass them, with the root, to the private constructor; the first absent id ends the
 * lookups with an exception naming it. The instance keeps no other state, and getRoot returns the
 * root for the caller to display.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

public final class CalculateProfitFragmentBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot. It is typed ConstraintLayout because bind
     * casts the root to that class before storing it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Every field is final and set once in the constructor, so a binding always refers to the
     * views under the one root it was built from. A different or re-inflated root needs a fresh
     * bind call.
     */
    @NonNull
    public final Button bClosePriceMinus;

    @NonNull
    public final Button bClosePriseAdd;

    @NonNull
    public final Button bOpenPriceMinus;

    @NonNull
    public final Button bOpenPriseAdd;

    @NonNull
    public final Button bSubmit;

    @NonNull
    public final Button bTradeSizeAdd;

    @NonNull
    public final Button bTradeSizeMinus;

    /**
     * A Guideline is a ConstraintLayout helper that positions other views and is not drawn. It is
     * still held like any other view, and bind fails if it is absent.
     */
    @NonNull
    public final Guideline bsGuideline;

    @NonNull
    public final Button btnBuySell;

    @NonNull
    public final Button btnClosePrice;

    @NonNull
    public final Button btnCurrencyPair;

    @NonNull
    public final Button btnDepositCurrency;

    @NonNull
    public final Button btnOpenPrice;

    @NonNull
    public final Button btnTradeSize;

    @NonNull
    public final ConstraintLayout clAmount;

    @NonNull
    public final ConstraintLayout clBuySell;

    @NonNull
    public final ConstraintLayout clClosePrice;

    @NonNull
    public final ConstraintLayout clCurrencyPair;

    @NonNull
    public final ConstraintLayout clDepositCurrency;

    @NonNull
    public final ConstraintLayout clOpenPrice;

    @NonNull
    public final Guideline cpGuideline;

    @NonNull
    public final Guideline cpGuideline2;

    @NonNull
    public final Guideline cpGuideline3;

    /**
     * These refer to the live EditText views, so reading getText() later returns the user's
     * current input, not a snapshot taken at bind time.
     */
    @NonNull
    public final EditText etClosePrice;

    @NonNull
    public final EditText etOpenPrice;

    @NonNull
    public final EditText etTradeSize;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final LinearLayout llRequest;

    @NonNull
    public final LinearLayout llSubmit;

    /**
     * Declared as android.widget.ScrollView, so the element with id nsv_content must be that class
     * or a subclass for the lookup's cast in bind to succeed.
     */
    @NonNull
    public final ScrollView nsvContent;

    @NonNull
    public final Guideline opGuideline;

    @NonNull
    public final Guideline opGuideline2;

    @NonNull
    public final Guideline opGuideline3;

    @NonNull
    public final Guideline scriptGuideline;

    /**
     * MaterialSpinner comes from the imported com.jaredrummler.materialspinner library rather than
     * the platform widgets, so its API is that library's, not android.widget.Spinner's.
     */
    @NonNull
    public final MaterialSpinner spinnerBuySell;

    @NonNull
    public final MaterialSpinner spinnerCurrencyPair;

    @NonNull
    public final MaterialSpinner spinnerDepositCurrency;

    @NonNull
    public final TextView tvBuySell;

    @NonNull
    public final TextView tvClosePrice;

    @NonNull
    public final TextView tvCurrencyPair;

    @NonNull
    public final TextView tvDepositCurrency;

    @NonNull
    public final TextView tvOpenPrice;

    /**
     * Unlike the other text fields, this one is typed AppCompatTextView. The view found at
     * tv_total must therefore be an AppCompatTextView or a subclass, or the assignment in bind
     * fails with a ClassCastException.
     */
    @NonNull
    public final AppCompatTextView tvTotal;

    @NonNull
    public final TextView tvTradeSize;

    /**
     * Private so that instances come only from bind, which has already checked that every argument
     * is non-null. The constructor only stores the references it is given.
     */
    private CalculateProfitFragmentBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull Button bClosePriceMinus, @NonNull Button bClosePriseAdd, @NonNull Button bOpenPriceMinus,
                                           @NonNull Button bOpenPriseAdd, @NonNull Button bSubmit, @NonNull Button bTradeSizeAdd,
                                           @NonNull Button bTradeSizeMinus, @NonNull Guideline bsGuideline, @NonNull Button btnBuySell,
                                           @NonNull Button btnClosePrice, @NonNull Button btnCurrencyPair, @NonNull Button btnDepositCurrency,
                                           @NonNull Button btnOpenPrice, @NonNull Button btnTradeSize, @NonNull ConstraintLayout clAmount,
                                           @NonNull ConstraintLayout clBuySell, @NonNull ConstraintLayout clClosePrice,
                                           @NonNull ConstraintLayout clCurrencyPair, @NonNull ConstraintLayout clDepositCurrency,
                                           @NonNull ConstraintLayout clOpenPrice, @NonNull Guideline cpGuideline,
                                           @NonNull Guideline cpGuideline2, @NonNull Guideline cpGuideline3, @NonNull EditText etClosePrice,
                                           @NonNull EditText etOpenPrice, @NonNull EditText etTradeSize, @NonNull Guideline guideline,
                                           @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull LinearLayout llRequest,
                                           @NonNull LinearLayout llSubmit, @NonNull ScrollView nsvContent, @NonNull Guideline opGuideline,
                                           @NonNull Guideline opGuideline2, @NonNull Guideline opGuideline3,
                                           @NonNull Guideline scriptGuideline, @NonNull MaterialSpinner spinnerBuySell,
                                           @NonNull MaterialSpinner spinnerCurrencyPair,
                                           @NonNull MaterialSpinner spinnerDepositCurrency, @NonNull TextView tvBuySell,
                                           @NonNull TextView tvClosePrice, @NonNull TextView tvCurrencyPair,
                                           @NonNull TextView tvDepositCurrency, @NonNull TextView tvOpenPrice,
                                           @NonNull AppCompatTextView tvTotal, @NonNull TextView tvTradeSize) {
        this.rootView = rootView;
        this.bClosePriceMinus = bClosePriceMinus;
        this.bClosePriseAdd = bClosePriseAdd;
        this.bOpenPriceMinus = bOpenPriceMinus;
        this.bOpenPriseAdd = bOpenPriseAdd;
        this.bSubmit = bSubmit;
        this.bTradeSizeAdd = bTradeSizeAdd;
        this.bTradeSizeMinus = bTradeSizeMinus;
        this.bsGuideline = bsGuideline;
        this.btnBuySell = btnBuySell;
        this.btnClosePrice = btnClosePrice;
        this.btnCurrencyPair = btnCurrencyPair;
        this.btnDepositCurrency = btnDepositCurrency;
        this.btnOpenPrice = btnOpenPrice;
        this.btnTradeSize = btnTradeSize;
        this.clAmount = clAmount;
        this.clBuySell = clBuySell;
        this.clClosePrice = clClosePrice;
        this.clCurrencyPair = clCurrencyPair;
        this.clDepositCurrency = clDepositCurrency;
        this.clOpenPrice = clOpenPrice;
        this.cpGuideline = cpGuideline;
        this.cpGuideline2 = cpGuideline2;
        this.cpGuideline3 = cpGuideline3;
        this.etClosePrice = etClosePrice;
        this.etOpenPrice = etOpenPrice;
        this.etTradeSize = etTradeSize;
        this.guideline = guideline;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.llRequest = llRequest;
        this.llSubmit = llSubmit;
        this.nsvContent = nsvContent;
        this.opGuideline = opGuideline;
        this.opGuideline2 = opGuideline2;
        this.opGuideline3 = opGuideline3;
        this.scriptGuideline = scriptGuideline;
        this.spinnerBuySell = spinnerBuySell;
        this.spinnerCurrencyPair = spinnerCurrencyPair;
        this.spinnerDepositCurrency = spinnerDepositCurrency;
        this.tvBuySell = tvBuySell;
        this.tvClosePrice = tvClosePrice;
        this.tvCurrencyPair = tvCurrencyPair;
        this.tvDepositCurrency = tvDepositCurrency;
        this.tvOpenPrice = tvOpenPrice;
        this.tvTotal = tvTotal;
        this.tvTradeSize = tvTradeSize;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same root instance on every call. All the field views are found beneath it,
        // so adding it to a parent shows them all.
        return rootView;
    }

    @NonNull
    public static CalculateProfitFragmentBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root is inflated without layout params from any parent and
        // is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalculateProfitFragmentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always passes false to the inflater and attaches separately afterwards. With true,
        // inflate would return the parent rather than the inflated root, and bind would then
        // search and cast the wrong view. A non-null parent is still used to build the root's
        // layout params.
        View root = inflater.inflate(R.layout.calculate_profit_fragment, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent, because addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalculateProfitFragmentBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its id.
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the id just
        // tried, which skips the return. Falling out of the block is the only way to reach the
        // exception below.
        missingId: {
            // Lookups run in this fixed order, and the first failure stops the rest. For example,
            // if both bSubmit and tv_total are missing, the message names bSubmit, because it is
            // checked earlier.
            id = R.id.bClosePriceMinus;
            // findChildViewById searches beneath rootView and casts its result to the variable's
            // type without a check. If the layout element has a different class, the failure is a
            // ClassCastException here, not a missing-view exception.
            Button bClosePriceMinus = ViewBindings.findChildViewById(rootView, id);
            if (bClosePriceMinus == null) {
                break missingId;
            }

            id = R.id.bClosePriseAdd;
            Button bClosePriseAdd = ViewBindings.findChildViewById(rootView, id);
            if (bClosePriseAdd == null) {
                break missingId;
            }

            id = R.id.bOpenPriceMinus;
            Button bOpenPriceMinus = ViewBindings.findChildViewById(rootView, id);
            if (bOpenPriceMinus == null) {
                break missingId;
            }

            id = R.id.bOpenPriseAdd;
            Button bOpenPriseAdd = ViewBindings.findChildViewById(rootView, id);
            if (bOpenPriseAdd == null) {
                break missingId;
            }

            id = R.id.bSubmit;
            Button bSubmit = ViewBindings.findChildViewById(rootView, id);
            if (bSubmit == null) {
                break missingId;
            }

            id = R.id.bTradeSizeAdd;
            Button bTradeSizeAdd = ViewBindings.findChildViewById(rootView, id);
            if (bTradeSizeAdd == null) {
                break missingId;
            }

            id = R.id.bTradeSizeMinus;
            Button bTradeSizeMinus = ViewBindings.findChildViewById(rootView, id);
            if (bTradeSizeMinus == null) {
                break missingId;
            }

            // The ids mix naming styles such as bs_guideline, btn_buySell, llSubmit and
            // tvTradeSize. Each must match the layout's id exactly, or the lookup returns null and
            // bind throws.
            id = R.id.bs_guideline;
            Guideline bsGuideline = ViewBindings.findChildViewById(rootView, id);
            if (bsGuideline == null) {
                break missingId;
            }

            id = R.id.btn_buySell;
            Button btnBuySell = ViewBindings.findChildViewById(rootView, id);
            if (btnBuySell == null) {
                break missingId;
            }

            id = R.id.btn_closePrice;
            Button btnClosePrice = ViewBindings.findChildViewById(rootView, id);
            if (btnClosePrice == null) {
                break missingId;
            }

            id = R.id.btn_currencyPair;
            Button btnCurrencyPair = ViewBindings.findChildViewById(rootView, id);
            if (btnCurrencyPair == null) {
                break missingId;
            }

            id = R.id.btn_depositCurrency;
            Button btnDepositCurrency = ViewBindings.findChildViewById(rootView, id);
            if (btnDepositCurrency == null) {
                break missingId;
            }

            id = R.id.btn_openPrice;
            Button btnOpenPrice = ViewBindings.findChildViewById(rootView, id);
            if (btnOpenPrice == null) {
                break missingId;
            }

            id = R.id.btn_tradeSize;
            Button btnTradeSize = ViewBindings.findChildViewById(rootView, id);
            if (btnTradeSize == null) {
                break missingId;
            }

            id = R.id.cl_amount;
            ConstraintLayout clAmount = ViewBindings.findChildViewById(rootView, id);
            if (clAmount == null) {
                break missingId;
            }

            id = R.id.cl_buySell;
            ConstraintLayout clBuySell = ViewBindings.findChildViewById(rootView, id);
            if (clBuySell == null) {
                break missingId;
            }

            id = R.id.cl_closePrice;
            ConstraintLayout clClosePrice = ViewBindings.findChildViewById(rootView, id);
            if (clClosePrice == null) {
                break missingId;
            }

            id = R.id.cl_currencyPair;
            ConstraintLayout clCurrencyPair = ViewBindings.findChildViewById(rootView, id);
            if (clCurrencyPair == null) {
                break missingId;
            }

            id = R.id.cl_depositCurrency;
            ConstraintLayout clDepositCurrency = ViewBindings.findChildViewById(rootView, id);
            if (clDepositCurrency == null) {
                break missingId;
            }

            id = R.id.cl_openPrice;
            ConstraintLayout clOpenPrice = ViewBindings.findChildViewById(rootView, id);
            if (clOpenPrice == null) {
                break missingId;
            }

            id = R.id.cp_guideline;
            Guideline cpGuideline = ViewBindings.findChildViewById(rootView, id);
            if (cpGuideline == null) {
                break missingId;
            }

            id = R.id.cp_guideline2;
            Guideline cpGuideline2 = ViewBindings.findChildViewById(rootView, id);
            if (cpGuideline2 == null) {
                break missingId;
            }

            id = R.id.cp_guideline3;
            Guideline cpGuideline3 = ViewBindings.findChildViewById(rootView, id);
            if (cpGuideline3 == null) {
                break missingId;
            }

            id = R.id.et_closePrice;
            EditText etClosePrice = ViewBindings.findChildViewById(rootView, id);
            if (etClosePrice == null) {
                break missingId;
            }

            id = R.id.et_openPrice;
            EditText etOpenPrice = ViewBindings.findChildViewById(rootView, id);
            if (etOpenPrice == null) {
                break missingId;
            }

            id = R.id.et_tradeSize;
            EditText etTradeSize = ViewBindings.findChildViewById(rootView, id);
            if (etTradeSize == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.guideline2;
            Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
            if (guideline2 == null) {
                break missingId;
            }

            id = R.id.guideline3;
            Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
            if (guideline3 == null) {
                break missingId;
            }

            id = R.id.ll_request;
            LinearLayout llRequest = ViewBindings.findChildViewById(rootView, id);
            if (llRequest == null) {
                break missingId;
            }

            id = R.id.llSubmit;
            LinearLayout llSubmit = ViewBindings.findChildViewById(rootView, id);
            if (llSubmit == null) {
                break missingId;
            }

            id = R.id.nsv_content;
            ScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
            if (nsvContent == null) {
                break missingId;
            }

            id = R.id.op_guideline;
            Guideline opGuideline = ViewBindings.findChildViewById(rootView, id);
            if (opGuideline == null) {
                break missingId;
            }

            id = R.id.op_guideline2;
            Guideline opGuideline2 = ViewBindings.findChildViewById(rootView, id);
            if (opGuideline2 == null) {
                break missingId;
            }

            id = R.id.op_guideline3;
            Guideline opGuideline3 = ViewBindings.findChildViewById(rootView, id);
            if (opGuideline3 == null) {
                break missingId;
            }

            id = R.id.script_guideline;
            Guideline scriptGuideline = ViewBindings.findChildViewById(rootView, id);
            if (scriptGuideline == null) {
                break missingId;
            }

            // The three spinner lookups rely on the layout declaring the library's MaterialSpinner
            // class at these ids, for the same unchecked cast reason as the other lookups.
            id = R.id.spinner_buySell;
            MaterialSpinner spinnerBuySell = ViewBindings.findChildViewById(rootView, id);
            if (spinnerBuySell == null) {
                break missingId;
            }

            id = R.id.spinner_currencyPair;
            MaterialSpinner spinnerCurrencyPair = ViewBindings.findChildViewById(rootView, id);
            if (spinnerCurrencyPair == null) {
                break missingId;
            }

            id = R.id.spinner_depositCurrency;
            MaterialSpinner spinnerDepositCurrency = ViewBindings.findChildViewById(rootView, id);
            if (spinnerDepositCurrency == null) {
                break missingId;
            }

            id = R.id.tv_buySell;
            TextView tvBuySell = ViewBindings.findChildViewById(rootView, id);
            if (tvBuySell == null) {
                break missingId;
            }

            id = R.id.tv_closePrice;
            TextView tvClosePrice = ViewBindings.findChildViewById(rootView, id);
            if (tvClosePrice == null) {
                break missingId;
            }

            id = R.id.tv_currencyPair;
            TextView tvCurrencyPair = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrencyPair == null) {
                break missingId;
            }

            id = R.id.tv_depositCurrency;
            TextView tvDepositCurrency = ViewBindings.findChildViewById(rootView, id);
            if (tvDepositCurrency == null) {
                break missingId;
            }

            id = R.id.tv_openPrice;
            TextView tvOpenPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvOpenPrice == null) {
                break missingId;
            }

            id = R.id.tv_total;
            AppCompatTextView tvTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvTotal == null) {
                break missingId;
            }

            id = R.id.tvTradeSize;
            TextView tvTradeSize = ViewBindings.findChildViewById(rootView, id);
            if (tvTradeSize == null) {
                break missingId;
            }

            // Reached only when all forty-six lookups succeeded. Many arguments share a type, so a
            // swapped position would still compile but wire a field to the wrong view. The order
            // must mirror the constructor's parameters exactly.
            return new CalculateProfitFragmentBinding((ConstraintLayout) rootView, bClosePriceMinus,
                    bClosePriseAdd, bOpenPriceMinus, bOpenPriseAdd, bSubmit, bTradeSizeAdd,
                    bTradeSizeMinus, bsGuideline, btnBuySell, btnClosePrice, btnCurrencyPair,
                    btnDepositCurrency, btnOpenPrice, btnTradeSize, clAmount, clBuySell,
                    clClosePrice, clCurrencyPair, clDepositCurrency, clOpenPrice, cpGuideline,
                    cpGuideline2, cpGuideline3, etClosePrice, etOpenPrice, etTradeSize, guideline,
                    guideline2, guideline3, llRequest, llSubmit, nsvContent, opGuideline,
                    opGuideline2, opGuideline3, scriptGuideline, spinnerBuySell,
                    spinnerCurrencyPair, spinnerDepositCurrency, tvBuySell, tvClosePrice,
                    tvCurrencyPair, tvDepositCurrency, tvOpenPrice, tvTotal, tvTradeSize);
        }
        // getResourceName turns the numeric id into a readable package:type/entry name, so the
        // message identifies the layout id rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers of bind and inflate never receive a
        // partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
