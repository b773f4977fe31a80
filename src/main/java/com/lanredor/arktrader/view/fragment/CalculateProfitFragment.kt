/*
 * Runs a profit calculator screen. The user picks a currency pair and buy or sell, edits the open
 * price, close price and trade size, and reads the profit or loss in the total field. setupViews
 * wires the screen. The pair spinner loads the symbols, fills both prices from the chosen symbol,
 * and then triggers calculatePL. Spinner picks, text edits and hold-to-repeat plus/minus buttons
 * all end in calculatePL, which reads the numbers back from the text fields each time instead of
 * caching them. scriptList, selectedCurrencyPair, selectedBuySell and currencyPolicy are shared by
 * these paths, and the long-press setups need currencyPolicy, so the pair spinner must be set up
 * before them.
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

import androidx.lifecycle.ViewModelProviders

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.CurrencyPolicy
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.CurrencyPolicyRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.databinding.CalculateProfitFragmentBinding
import com.lanredor.arktrader.utils.UtilsGeneral
import com.lanredor.arktrader.view.viewmodel.CalculateProfitViewModel
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

import java.util.Locale
import java.util.concurrent.TimeUnit

class CalculateProfitFragment : BaseFragment() {

    companion object {
        fun newInstance() = CalculateProfitFragment()
    }

    private lateinit var binding: CalculateProfitFragmentBinding
    lateinit var viewModel: CalculateProfitViewModel
    /**
     * Policy of the selected symbol, looked up by symbol id. While it is null, both long-press
     * setups return without wiring their buttons or text watchers.
     */
    private var currencyPolicy: CurrencyPolicy? = null

    /**
     * Holds only symbols with currencyTypeId 1, sorted by name, so spinner positions map
     * one-to-one onto its indices.
     */
    var scriptList: List<Symbol> = arrayListOf()
    /**
     * Index into scriptList. It is kept across setupViews calls, so a re-setup reads the same
     * symbol it pointed at before.
     */
    var selectedCurrencyPair: Int = 0
    /**
     * 0 means buy and 1 means sell, matching the order of the items added in setupBuySellSpinner.
     */
    private var selectedBuySell = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.let { setTitle(it.getString(R.string.profit_calculator)) }
        toolBar()?.text = getString(R.string.profit_calculator)

        binding = CalculateProfitFragmentBinding.inflate(inflater, container, false)

        // The view model is scoped to this fragment. The hold-to-repeat timers call it to step the
        // field values.
        viewModel = ViewModelProviders.of(this)[CalculateProfitViewModel::class.java]

        return binding.root
    }

    /**
     * All wiring happens here rather than in onCreateView, so binding and viewModel already exist
     * when setupViews touches them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
    }

    /**
     * Rebuilds the whole screen on a configuration change. This includes resetting the trade size
     * to 1.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupViews()
    }

    /**
     * Rebuilds on both hide and show, since the hidden flag is not checked.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setupViews()
    }

    /**
     * The call order matters: setupCurrencyPairSpinner assigns currencyPolicy, and the two
     * long-press setups only wire anything once it is non-null.
     */
    private fun setupViews() {
        binding.etTradeSize.setText(AppManager.getInstance().formatAmount(1.toDouble()))
        setupBuySellSpinner()
        setupCurrencyPairSpinner()
        setupToolTips()
        setupLongPressActions()
        setupLongPressActionsOpenClosePrice()
    }

    private fun setupCurrencyPairSpinner() {

        var symbolsList = SymbolsRepository.getSymbolsList()
        scriptList = symbolsList.filter { it.currencyTypeId == 1 }.sortedBy { it.name }
        // Assumes at least one symbol has currencyTypeId 1. An empty list makes this index throw.
        val symbol = scriptList[selectedCurrencyPair]
        currencyPolicy = CurrencyPolicyRepository.getCurrencyPolicyById(symbol.id)

        binding.spinnerCurrencyPair.setItems(scriptList.map { it.name })

        setOpenClosePrice()

        // A new pick only moves the index and refills the prices. setOpenClosePrice looks up the
        // matching policy and recalculates.
        binding.spinnerCurrencyPair.setOnItemSelectedListener { _, position, _, _ ->
            selectedCurrencyPair = position
            setOpenClosePrice()
        }

    }

    private fun setupBuySellSpinner() {
        val items: MutableList<String> = ArrayList()
        items.add(getString(R.string.buy))
        items.add(getString(R.string.sell))
        binding.spinnerBuySell.setItems(items)
        // Changing direction only recalculates, because the prices stay as entered.
        binding.spinnerBuySell.setOnItemSelectedListener { _, position, _, _ ->
            selectedBuySell = position
            calculatePL()
        }
    }


    private fun setupToolTips() {

        binding.btnCurrencyPair.setOnClickListener {
            showToolTip(binding.btnCurrencyPair, getString(R.string.currency_pair_tooltip))
        }

        binding.btnBuySell.setOnClickListener {
            showToolTip(binding.btnBuySell, getString(R.string.buy_or_sell_tooltip))
        }

        binding.btnOpenPrice.setOnClickListener {
            showToolTip(binding.btnOpenPrice, getString(R.string.open_price_tooltip))
        }

        binding.btnClosePrice.setOnClickListener {
            showToolTip(binding.btnClosePrice, getString(R.string.close_price_tooltip))
        }

        binding.btnTradeSize.setOnClickListener {
            showToolTip(binding.btnTradeSize, getString(R.string.trade_size_lots_tooltip))
        }

        binding.btnDepositCurrency.setOnClickListener {
            showToolTip(binding.btnDepositCurrency, getString(R.string.deposit_currency_tooltip))
        }
    }

    /**
     * Shows nothing when the text is null or empty. The balloon is still built when the anchor
     * view is null, but it is only shown for a non-null view.
     */
    private fun showToolTip(view: View?, text: String?) {
        text?.let {
            if (text.isEmpty().not()) {
                // The text is rendered as HTML in white on blue, and the balloon fades and
                // dismisses itself after 3000 ms.
                val dialog = Balloon.Builder(requireContext()).apply {
                    setArrowSize(10)
                    setWidth(Int.MIN_VALUE)
                    setHeight(50)
                    setPadding(8)
                    setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    setCornerRadius(4f)
                    setAlpha(0.9f)
                    setText(text)
                    setTextColorResource(R.color.white)
                    setTextIsHtml(true)
                    setAutoDismissDuration(3000)
                    setBackgroundColorResource(R.color.color_blue_700)
                    onBalloonClickListener?.let {
                        setOnBalloonClickListener(onBalloonClickListener!!)
                    }
                    setBalloonAnimation(BalloonAnimation.FADE)
                    setLifecycleOwner(lifecycleOwner)
                }.build()

                view?.let {
                    dialog.showAlignBottom(view)
                }
            }

        }

    }

    /**
     * Fills the open price with the bid and the close price with the ask. The US locale keeps a
     * dot as the decimal separator whatever the device locale, e.g. decimalDigits 5 and bid 1.1
     * give "1.10000".
     */
    private fun setOpenClosePrice() {
        val symbol = scriptList[selectedCurrencyPair]
        currencyPolicy = CurrencyPolicyRepository.getCurrencyPolicyById(symbol.id)
        binding.etOpenPrice.setText(
            String.format(Locale.US, "%." + symbol.decimalDigits + "f", symbol.bidWithSpread)
        )

        binding.etClosePrice.setText(
            String.format(Locale.US, "%." + symbol.decimalDigits + "f", symbol.askWithSpread)
        )
        // Called explicitly because the text watchers may not be registered yet, for example when
        // currencyPolicy was null during setup.
        calculatePL()
    }

    /**
     * Works from the field text, treating blank text as 0.0. Example, buy, direct pair, reference
     * currency id 1: open 1.1000, close 1.1050, amount 1, contract size 100000 give pVal 0.005,
     * rate 1.0 and total 500.00. Sell gives −500.00.
     */
    private fun calculatePL() {

        val amount = if (!binding.etTradeSize.text.isNullOrBlank()) UtilsGeneral.doubleOrZero(
            binding.etTradeSize.text.toString()
        ) else 0.0
        var openPrice = if (!binding.etOpenPrice.text.isNullOrBlank()) UtilsGeneral.doubleOrZero(
            binding.etOpenPrice.text.toString()
        ) else 0.0
        var closePrice = if (!binding.etClosePrice.text.isNullOrBlank()) UtilsGeneral.doubleOrZero(
            binding.etClosePrice.text.toString()
        ) else 0.0

        // Maps selectedBuySell to 1 for buy and 2 for sell. Only these two values select a branch
        // below.
        val realTimeFixing =  (selectedBuySell + 1)

        val symbol = scriptList[selectedCurrencyPair]

        val contractSize = symbol.contractSize

        val direct = symbol.directCalculation
        val refDirect = symbol.refDirectCalculation
        var refCurrencyRate = 0.0

        var pVal = 0.0

        // Reference currency id 1 uses a fixed rate of 1.0. Any other id takes the reference
        // symbol's quote, and the rate stays 0.0 when refSymbol is null, which makes the total 0.
        if (symbol.referenceCurrencyId == 1) {
            refCurrencyRate = 1.0
        } else {
            if (symbol.refSymbol != null) {
                refCurrencyRate = symbol.refSymbol!!.bidWithSpread
                // A sell uses the reference symbol's ask, and a buy keeps the bid.
                if (realTimeFixing == 2)
                    refCurrencyRate = symbol.refSymbol!!.askWithSpread

            }
        }

        //indirect quotes are inverted
        if (!direct && closePrice != 0.0) {
            // The inversion is skipped only when the close price is zero. For example, 110 and 111
            // become about 0.0090909 and 0.0090090.
            openPrice = 1.toDouble() / openPrice
            closePrice = 1.toDouble().div(closePrice)
        }

        //f = 0 direct, f=1 indirect
        val f = if (refDirect) 0.toDouble() else 1.toDouble()


        // For buy the profit per unit is close minus open, and for sell it is the negation. Any
        // other value leaves pVal at 0.
        if (realTimeFixing == 1) {
            /*LP for buy deal*/
            pVal = (closePrice - openPrice)
        } else if (realTimeFixing == 2) {
            /*LP for sell deal*/
            pVal = ((closePrice - openPrice) * (-1.toDouble()))
        }

        // When refDirect is false (f = 1), pVal is divided by the reference rate; otherwise it is
        // multiplied by it. For example, pVal 0.005, f 1, rate 1.25, amount 2 and contract size
        // 1000 give 0.005 × 0.8 × 2 × 1000 = 8.00. A zero rate falls through to multiplication and
        // gives 0.
        var total: Double = ((pVal * (if (f != 0.toDouble() && refCurrencyRate != 0.toDouble()) 1 / refCurrencyRate else refCurrencyRate)) * (amount)) * (contractSize)


        // Two decimals with grouping commas, e.g. 12345.678 becomes "12,345.68".
        binding.tvTotal.text = String.format(Locale.US, "%,.2f", total)

    }

    /**
     * Each button gets its own timer. The price bounds are ±Double.MAX_VALUE, so the fragment sets
     * no practical limit of its own on prices.
     */
    private fun setupLongPressActionsOpenClosePrice() {
        if (currencyPolicy == null) {
            return
        }
        val timerIncOpen: CountDownTimer =
            increaseIntegerOnTick(binding.etOpenPrice, "+", Double.MAX_VALUE)

        // Starts stepping on press and stops on release or cancel. Disallowing parent interception
        // keeps a scrolling parent from taking the gesture, so the UP or CANCEL still reaches this
        // listener and stops the timer.
        binding.bOpenPriseAdd.setOnTouchListener { view, motionEvent ->
            view?.parent?.requestDisallowInterceptTouchEvent(true)
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                timerIncOpen.start()
            } else if (motionEvent?.action == MotionEvent.ACTION_UP || motionEvent?.action == MotionEvent.ACTION_CANCEL) {
                timerIncOpen.cancel()
            }
            // Returns the button's own touch handling result so its pressed state and clicks
            // behave as usual. It returns true only when the view is null.
            view?.onTouchEvent(motionEvent) ?: true
        }

        val timerDecOpen: CountDownTimer =
            increaseIntegerOnTick(binding.etOpenPrice, "-", -Double.MAX_VALUE)

        binding.bOpenPriceMinus.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            view?.parent?.requestDisallowInterceptTouchEvent(true)
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                timerDecOpen.start()
            } else if (motionEvent?.action == MotionEvent.ACTION_UP || motionEvent?.action == MotionEvent.ACTION_CANCEL) {
                timerDecOpen.cancel()
            }
            view?.onTouchEvent(motionEvent) ?: true
        })

        val timerIncClose: CountDownTimer =
            increaseIntegerOnTick(binding.etClosePrice, "+", Double.MAX_VALUE)

        binding.bClosePriseAdd.setOnTouchListener { view, motionEvent ->
            view?.parent?.requestDisallowInterceptTouchEvent(true)
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                timerIncClose.start()
            } else if (motionEvent?.action == MotionEvent.ACTION_UP || motionEvent?.action == MotionEvent.ACTION_CANCEL) {
                timerIncClose.cancel()
            }
            view?.onTouchEvent(motionEvent) ?: true
        }
        val timerDecClose: CountDownTimer =
            increaseIntegerOnTick(binding.etClosePrice, "-", -Double.MAX_VALUE)

        binding.bClosePriceMinus.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            view?.parent?.requestDisallowInterceptTouchEvent(true)
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                timerDecClose.start()
            } else if (motionEvent?.action == MotionEvent.ACTION_UP || motionEvent?.action == MotionEvent.ACTION_CANCEL) {
                timerDecClose.cancel()
            }
            view?.onTouchEvent(motionEvent) ?: true
        })


        // Any edit to the close price, whether typed, set by setOpenClosePrice or stepped by a
        // timer, recalculates the total.
        binding.etClosePrice.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                calculatePL()
            }

        })
        binding.etOpenPrice.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                calculatePL()
            }

        })
    }



    /**
     * The trade size steps by minimumAmountPerDeal. Increasing is bounded by maximumAmountPerDeal
     * and decreasing by minimumAmountPerDeal, and enforcing those bounds is left to the view
     * model.
     */
    private fun setupLongPressActions() {
        if (currencyPolicy == null) {
            return
        }
        val timerIncTradeSize: CountDownTimer =
            increaseIntegerOnTickAmount(
                binding.etTradeSize,
                currencyPolicy!!.minimumAmountPerDeal,
                "+",
                currencyPolicy!!.maximumAmountPerDeal
            )

        binding.bTradeSizeAdd.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            view?.parent?.requestDisallowInterceptTouchEvent(true)
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                timerIncTradeSize.start()
            } else if (motionEvent?.action == MotionEvent.ACTION_UP || motionEvent?.action == MotionEvent.ACTION_CANCEL) {
                timerIncTradeSize.cancel()
            }
            view?.onTouchEvent(motionEvent) ?: true
        })

        val timerDecTradeSize: CountDownTimer =
            increaseIntegerOnTickAmount(
                binding.etTradeSize,
                currencyPolicy!!.minimumAmountPerDeal,
                "-",
                currencyPolicy!!.minimumAmountPerDeal
            )

        binding.bTradeSizeMinus.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            view?.parent?.requestDisallowInterceptTouchEvent(true)
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                timerDecTradeSize.start()
            } else if (motionEvent?.action == MotionEvent.ACTION_UP || motionEvent?.action == MotionEvent.ACTION_CANCEL) {
                timerDecTradeSize.cancel()
            }
            view?.onTouchEvent(motionEvent) ?: true
        })

        // Recalculates on every trade size edit, including the reset to 1 in setupViews once this
        // watcher exists.
        binding.etTradeSize.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                calculatePL()
            }

        })

    }

    /**
     * Builds a hold-to-repeat timer for the trade size. type "+" increases and any other value
     * decreases, each by count, up to or down to limit.
     */
    private fun increaseIntegerOnTickAmount(
        view: EditText,
        count: Double,
        type: String,
        limit: Double
    ): CountDownTimer {

        // Captured by the timer object below and changed inside onTick. The timer itself is built
        // with the starting value of 100 ms.
        var interval: Long = 100

        // A duration of Long.MAX_VALUE means the timer keeps ticking until it is cancelled on
        // release.
        return object : CountDownTimer(Long.MAX_VALUE, interval) {
            override fun onTick(miliis: Long) {
                // This is the seconds part (0–59) of the remaining time. For example, 125000 ms
                // gives 125 − 120 = 5.
                val mins =
                    TimeUnit.MILLISECONDS.toSeconds(miliis)
                        .minus(TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(miliis)))

                // interval can only go 100, 10, 1, so this branch runs at most twice per timer
                // object. Each time start() is called again, the countdown restarts from its full
                // duration.
                if (mins <= 52 && interval > 1) {
                    interval = interval.div(10)
                    this.start()
                }

                if (type == "+") {
                    viewModel.increaseIntegerAmount(view, count, limit)
                } else {
                    viewModel.decreaseIntegerAmount(view, count, limit)
                }
            }

            /**
             * cancel() does not call onFinish, so this reset runs only if the countdown reaches
             * its end.
             */
            override fun onFinish() {
                interval = 100
            }

        }

    }

    /**
     * Builds a hold-to-repeat timer for a price field, using the same tick logic as
     * increaseIntegerOnTickAmount. Each step also receives the currently selected symbol.
     */
    private fun increaseIntegerOnTick(
        view: EditText,
        type: String,
        limit: Double
    ): CountDownTimer {
        var interval: Long = 100

        return object : CountDownTimer(Long.MAX_VALUE, interval) {
            override fun onTick(miliis: Long) {
                val mins =
                    TimeUnit.MILLISECONDS.toSeconds(miliis)
                        .minus(TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(miliis)))

                if (mins <= 52 && interval > 1) {
                    interval = interval.div(10)
                    this.start()
                }
                // The symbol is read from scriptList on every tick rather than at build time. A
                // pair change while holding therefore steps using the newly selected symbol.
                if (type == "+") {
                    viewModel.increaseInteger(
                        view,
                        limit,
                        scriptList[selectedCurrencyPair]
                    )
                } else {
                    viewModel.decreaseInteger(
                        view,
                        limit,
                        scriptList[selectedCurrencyPair]
                    )
                }
            }

            override fun onFinish() {
                interval = 100

            }

        }


    }

}
