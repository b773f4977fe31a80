/*
 * Shows a margin calculator: the user picks a currency pair and buy or sell, edits an amount, and
 * sees the holding and intraday margin for that deal. The pair spinner is filled from
 * SymbolsRepository. Choosing a pair loads its CurrencyPolicy and symbol into fields, seeds the
 * amount, then recomputes. calculatePL combines the amount text, the selected side, the symbol's
 * prices with spread and the policy into both figures, and setRate shows the matching ask or bid.
 * Holding the plus or minus button runs a repeating timer that asks the view model to step the
 * amount, and every text change reruns calculatePL.
 */
package com.lanredor.arktrader.view.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.lifecycle.ViewModelProvider

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.CurrencyPolicy
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.CurrencyPolicyRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.databinding.CalculateMarginFragmentBinding
import com.lanredor.arktrader.utils.UtilsGeneral
import com.lanredor.arktrader.view.viewmodel.CalculateProfitViewModel
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec

import java.util.Locale
import java.util.concurrent.TimeUnit

class CalculateMarginFragment : BaseFragment() {

    /**
     * Holds the pairs whose currencyTypeId is 1, sorted by name. Spinner positions index straight
     * into this list through selectedCurrencyPair.
     */
    private var scriptList = listOf<Symbol>()
    /**
     * Kept across setupViews reruns, so after a configuration change or unhide the same index is
     * looked up in the rebuilt list.
     */
    private var selectedCurrencyPair: Int = 0
    /**
     * 0 means buy and 1 means sell, matching the order in which the buy/sell spinner items are
     * added.
     */
    private var selectedBuySell: Int = 0
    private lateinit var binding: CalculateMarginFragmentBinding
    lateinit var viewModel: CalculateProfitViewModel
    /**
     * Null until setOpenClosePrice loads it. While it is null, calculatePL shows both margins as
     * 0.00 and the +/- buttons start no timer.
     */
    private var currencyPolicy: CurrencyPolicy? = null
    /**
     * Null until a pair is loaded. While it is null, calculatePL returns early and setRate draws
     * nothing.
     */
    private var symbol: Symbol? = null

    companion object {
        fun newInstance() = CalculateMarginFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Sets the title through both setTitle and the toolbar text. The first is skipped when the
        // fragment has no activity.
        activity?.getString(R.string.margin_calculator)?.let {
            setTitle(it)
        }
        toolBar()?.text = getString(R.string.margin_calculator)
        val rootView = CalculateMarginFragmentBinding.inflate(inflater, container, false)
        binding = rootView
        viewModel = ViewModelProvider(this).get(CalculateProfitViewModel::class.java)
        return rootView.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupViews()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setupViews()
    }

    /**
     * Runs on view creation, on every configuration change and on each hide or show, rebuilding
     * spinners and listeners each time. The pair spinner is set up before setRate, so the rate
     * uses the symbol just loaded.
     */
    private fun setupViews() {
        setupBuySellSpinner()
        setupCurrencyPairSpinner()
        setupToolTips()
        setupLongPressActionsOpenClosePrice()
        setRate()
    }

    private fun setupCurrencyPairSpinner() {
        scriptList = SymbolsRepository.getSymbolsList().filter { it.currencyTypeId == 1 }
            .sortedBy { it.name }
        // Indexes by the stored selection, so the filtered list must hold an entry at that
        // position.
        currencyPolicy = CurrencyPolicyRepository.getCurrencyPolicyById(scriptList[selectedCurrencyPair].id)
        val currencyPairList = arrayListOf<String>()
        scriptList.forEach {
            currencyPairList.add(it.name)
        }
        binding.spinnerCurrencyPair.setItems(currencyPairList)
        // Loads the symbol and policy for the current index and seeds the amount before any
        // selection event fires.
        setOpenClosePrice()
        // A new pick reloads the symbol, the policy and the amount, then refreshes the shown rate.
        binding.spinnerCurrencyPair.setOnItemSelectedListener { _, position, _, _ ->
            selectedCurrencyPair = position
            setOpenClosePrice()
            setRate()
        }
    }

    private fun setupBuySellSpinner() {
        val buySellList = arrayListOf<String>()
        buySellList.add(getString(R.string.buy))
        buySellList.add(getString(R.string.sell))
        binding.spinnerBuySell.setItems(buySellList)
        binding.spinnerBuySell.setOnItemSelectedListener { _, position, _, _ ->
            selectedBuySell = position
        // Both the rate and the margins depend on the side, so both are redone.
        setRate()
        calculatePL()
        }
    }

    private fun setRate() {
        symbol?.let {
            // Buy shows the ask with spread and sell shows the bid with spread, each in the
            // symbol's own price format.
            binding.tvRate.text = if (selectedBuySell == 0) {
                it.formatPrice(it.askWithSpread)
            } else {
                it.formatPrice(it.bidWithSpread)
            }
            }
        }

    private fun setupToolTips() {
        binding.btnCurrencyPair.setOnClickListener {
            showToolTip(binding.btnCurrencyPair, getString(R.string.currency_pair_margin_tooltip))
        }
        binding.btnBuySell.setOnClickListener {
            showToolTip(binding.btnBuySell, getString(R.string.buy_or_sell_tooltip))
        }
        binding.btnAmount.setOnClickListener {
            showToolTip(binding.btnAmount, getString(R.string.open_price_tooltip))
        }
    }

    private fun showToolTip(view: View?, message: String?) {
        // A null or empty message shows nothing.
        if (!message.isNullOrEmpty()) {
            val balloon = Balloon.Builder(requireContext())
                .setArrowSize(10)
                .setWidth(BalloonSizeSpec.WRAP)
                .setHeight(50)
                .setPadding(8)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setCornerRadius(4f)
                .setAlpha(0.9f)
                .setText(message)
                .setTextColorResource(R.color.white)
                .setTextIsHtml(true)
                .setAutoDismissDuration(3000L)
                .setBackgroundColorResource(R.color.color_blue_700)
                .apply {
                    onBalloonClickListener?.let(::setOnBalloonClickListener)
                }
                .setBalloonAnimation(BalloonAnimation.FADE)
                .apply { setLifecycleOwner(lifecycleOwner) }
                .build()
            // The balloon is built even without an anchor, but it is shown, below the view, only
            // when the view is non-null.
            if (view != null) {
                balloon.showAlignBottom(view)
            }
        }
    }

    private fun setOpenClosePrice() {
        // The policy and the symbol both come from the pair at the selected index, so they
        // describe the same pair.
        currencyPolicy = CurrencyPolicyRepository.getCurrencyPolicyById(scriptList[selectedCurrencyPair].id)
        symbol = scriptList[selectedCurrencyPair]
        if(symbol!=null){
            val minimumAmountPerDeal = currencyPolicy?.minimumAmountPerDeal ?: 0.0
            // Amounts below 1.0, including a missing policy read as 0.0, seed the field with 1.0;
            // otherwise the minimum is used. For example, a minimum of 0.5 gives 1.0 and a minimum
            // of 2.0 gives 2.0.
            if (minimumAmountPerDeal < 0.0 || minimumAmountPerDeal < 1.0) {
                binding.etAmount.setText((AppManager.getInstance().formatAmount(1.0)))
            } else {
                binding.etAmount.setText(AppManager.getInstance().formatAmount(minimumAmountPerDeal))
            }
        }
        // Recomputes explicitly because, on the first setupViews pass, the amount TextWatcher is
        // not yet registered when the text is set.
        calculatePL()
    }

            private fun calculatePL() {
                // Re-reads the symbol at the current index when that index is valid. An
                // out-of-range index keeps the previous symbol.
                scriptList.getOrNull(selectedCurrencyPair)?.let {
                    symbol = scriptList[selectedCurrencyPair]
                }

                val amount = UtilsGeneral.doubleOrZero(binding.etAmount.text.toString())

                // Without a symbol the method stops here, leaving the shown margins and rate as
                // they were.
                val currencyPair = symbol ?: return

                val currencyContractSize = currencyPair.contractSize
                // A referenceCurrencyId above 1 takes the reference symbol's bid and ask with
                // spread. Any other id, or a missing refSymbol, uses 1.0.
                var refBidPrice = if (currencyPair.referenceCurrencyId > 1) {
                    currencyPair.refSymbol?.bidWithSpread ?: 1.0
                } else {
                    1.0
                }
                var refAskPrice = if (currencyPair.referenceCurrencyId > 1) {
                    currencyPair.refSymbol?.askWithSpread ?: 1.0
                } else {
                    1.0
                }
                // When the reference pair is not quoted directly, its prices are inverted; for
                // example, 1.25 becomes 0.8.
                if (!currencyPair.refDirectCalculation) {
                    refBidPrice = 1 / refBidPrice
                    refAskPrice = 1 / refAskPrice
                }
                // Shifts the spinner index so that 1 means buy and 2 means sell.
                val buySell = selectedBuySell + 1
                // Both margins stay 0.0 when there is no currency policy.
                var holdingMargin = 0.0
                var intradayMargin = 0.0
                currencyPolicy?.let {
                    if (buySell == 1) {
                        // A buyHoldingMargin of -1.0 makes the holding type and percent fall back
                        // to the required margin values, with a type of 0 or less treated as 1.
                        val holdingMarginType = if (it.buyHoldingMargin == -1.0) {
                            if (it.requiredMarginTypeId > 0) {
                                it.requiredMarginTypeId
                            } else {
                                1
                            }
                        } else {
                            it.buyHoldingMarginType
                        }
                        val holdingMarginPercent =
                            if (it.buyHoldingMargin == -1.0) it.requiredMargin else it.buyHoldingMargin
                        // Type 1 is a flat value per unit of amount. Any other type is amount ×
                        // ask × contract size × percent/100 × reference ask. For example, amount
                        // 2, ask 1.1, contract size 100000, percent 1 and reference 1.0 give
                        // 2200.0.
                        holdingMargin = if (holdingMarginType == 1) {
                            amount * holdingMarginPercent
                        } else if (currencyPair.askWithSpread == 0.0 || currencyPair.askWithSpread <= 0) {
                            amount * holdingMarginPercent
                        } else {
                            amount * currencyPair.askWithSpread * currencyContractSize * (holdingMarginPercent / 100) * refAskPrice
                        }
                        // Intraday margin reads requiredMarginTypeId directly. Types 0 and 1 both
                        // give amount × requiredMargin; other types use the percentage formula
                        // with requiredMargin.
                        intradayMargin = if (it.requiredMarginTypeId == 0 || it.requiredMarginTypeId == 1) {
                            amount * it.requiredMargin
                        } else if (currencyPair.askWithSpread == 0.0 || currencyPair.askWithSpread <= 0) {
                            amount * 0.0
                        } else {
                            amount * currencyPair.askWithSpread * currencyContractSize * (it.requiredMargin / 100) * refAskPrice
                        }
                    } else {
                        // The sell side uses the same -1.0 fallback as the buy side, including
                        // treating a sellRequiredMarginType of 0 or less as type 1.
                        val holdingMarginType =
                            if (it.sellHoldingMargin == -1.0) (if (it.sellRequiredMarginType > 0) it.sellRequiredMarginType else 1) else it.sellHoldingMarginType
                        val holdingMarginPercent =
                            if (it.sellHoldingMargin == -1.0) it.sellRequiredMargin else it.sellHoldingMargin
                        // Mirrors the buy branch, using the bid with spread and the reference bid
                        // as prices.
                        holdingMargin = if (holdingMarginType == 1) {
                            amount * holdingMarginPercent
                        } else if (currencyPair.bidWithSpread == 0.0 || currencyPair.bidWithSpread <= 0) {
                            amount * holdingMarginPercent
                        } else {
                            amount * currencyPair.bidWithSpread * currencyContractSize * (holdingMarginPercent / 100) * refBidPrice

                        }
                        // As on the buy side, sellRequiredMarginType 0 or 1 is flat, a bid of zero
                        // or less gives 0.0, and other types use the bid-based percentage formula.
                        intradayMargin = if (it.sellRequiredMarginType == 0 || it.sellRequiredMarginType == 1) {
                            amount * it.sellRequiredMargin
                        } else if (currencyPair.bidWithSpread == 0.0 || currencyPair.bidWithSpread <= 0) {
                            amount * 0.0
                        } else {
                            amount * currencyPair.bidWithSpread * currencyContractSize * (it.sellRequiredMargin / 100) * refBidPrice
                        }
                    }
                }
                //holding margin
                binding.tvHoldingMargin.text = String.format(Locale.US, "%,.2f", holdingMargin)
                //intraday margin
                binding.tvIntradyMargin.text = String.format(Locale.US, "%,.2f", intradayMargin)
                // Refreshes the rate after every recompute, so it follows the side and symbol just
                // read.
                setRate()
            }

        private fun setupLongPressActionsOpenClosePrice() {
            // The currency policy is read on each press, so the step and limits follow the
            // selected pair. Without a currency policy, the +/- buttons do nothing.
            var increaseAmountTimer: CountDownTimer? = null
            // Stops the parent from intercepting the gesture, so a scrolling container does not
            // take over while the button is held.
            binding.bAmountAdd.setOnTouchListener { v, event ->
                v?.parent?.requestDisallowInterceptTouchEvent(true)
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Cancels any timer left from an earlier press before starting a fresh one
                        // that steps by the policy's minimum amount, up to its maximum.
                        increaseAmountTimer?.cancel()
                        increaseAmountTimer = currencyPolicy?.let {
                            increaseIntegerOnTickAmount(binding.etAmount, it.minimumAmountPerDeal, "+", it.maximumAmountPerDeal)
                        }
                        increaseAmountTimer?.start()
                    }
                    // Releasing the button or a cancelled gesture stops the repeat.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> increaseAmountTimer?.cancel()
                }
                // Hands the event on to the button's own touch handling. True is returned only
                // when there is no view.
                v?.onTouchEvent(event) ?: true
            }

            var decreaseAmountTimer: CountDownTimer? = null
            binding.bAmountMinus.setOnTouchListener { v, event ->
                v?.parent?.requestDisallowInterceptTouchEvent(true)
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        decreaseAmountTimer?.cancel()
                        decreaseAmountTimer = currencyPolicy?.let {
                            // The minimum amount per deal is passed both as the step and as the
                            // limit.
                            increaseIntegerOnTickAmount(binding.etAmount, it.minimumAmountPerDeal, "-", it.minimumAmountPerDeal)
                        }
                        decreaseAmountTimer?.start()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> decreaseAmountTimer?.cancel()
                }
                v?.onTouchEvent(event) ?: true
            }
                    // Any change to the amount, whether typed or set in code, recomputes the
                    // margins.
                    binding.etAmount.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {}
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            calculatePL()
                        }
                    })
                }

                /**
                 * Builds, but does not start, a timer that on each tick asks the view model to
                 * step the field by count towards limit. A type of "+" increases the amount and
                 * any other value decreases it.
                 */
                private fun increaseIntegerOnTickAmount(
                    view: EditText, count: Double, type: String, limit: Double
                ): CountDownTimer {
                    var countDownInterval = 100L
                    // A duration of Long.MAX_VALUE keeps the timer ticking until the touch
                    // listener cancels it.
                    return object : CountDownTimer(Long.MAX_VALUE, countDownInterval) {
                        override fun onTick(millisUntilFinished: Long) {
                            val _min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            val secs = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                            val remainder = secs - TimeUnit.MINUTES.toSeconds(_min)
                            // The seconds within the current minute of the remaining time are
                            // compared with 52. While the local interval is above 1, it is divided
                            // by ten and start() is called again, so this happens at most twice
                            // per timer, going from 100 to 10 to 1.
                            if (remainder <= 52 && countDownInterval > 1L) {
                                countDownInterval /= 10
                                start()
                            }

                            if (type == "+") {
                                viewModel.increaseIntegerAmount(view, count, limit)
                            } else {
                                viewModel.decreaseIntegerAmount(view, count, limit)
                            }
                        }

                        override fun onFinish() {
                            // Resets only the local interval variable back to 100.
                            countDownInterval = 100L
                        }
                    }
                }
            }
