/*
 * Runs the trade ticket. onCreate decodes the extras into fields; setupView shows only the parts
 * the action uses and prefills them; JedisClient updates keep the bid and ask live through update.
 * The stepper buttons pass the fields to DoTradeViewModel with limits from the currency policy.
 * submit validates the visible fields, disables the button, shows the HUD and sends the request
 * chosen by actionType, once per selected account for a new trade. Both callback classes hide the
 * HUD and re-enable the button.
 */
package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.viewModels
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.ActionType
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.global.ChangeStatus
import com.lanredor.arktrader.data.model.CurrencyPolicy
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.data.repository.CurrencyPolicyRepository
import com.lanredor.arktrader.data.repository.PublicSettingRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.ActivityDoTradeBinding
import com.lanredor.arktrader.utils.UtilsGeneral
import com.lanredor.arktrader.view.fragment.UserListDialogFragment
import com.lanredor.arktrader.view.viewmodel.DoTradeViewModel
import java.util.Locale
import java.util.Observable
import java.util.Observer

/**
 * Reports entry-order and SL/TP requests back to the ticket; it holds the activity and the submit
 * button, and submit builds it only after disabling that button.
 */
class NewEntryCallback(private val activity: DoTradeActivity,
                       private val v: View) : RequestCallBack {
    override fun onSuccess(message: String) {
        activity.hideProgressHUD()
        // The triggering view is re-enabled on both outcomes so the user can submit again.
        v.isEnabled = true
        // An empty message means success with nothing to report, so the screen closes instead of
        // alerting.
        if (message.isNotEmpty()) {
            activity.showResponseAlert(message)
        } else {
            activity.finish()
        }
    }

    /**
     * Errors go to AppManager's shared error display, and the ticket stays open for another try.
     */
    override fun onFailure(th: Throwable) {
        activity.hideProgressHUD()
        v.isEnabled = true
        AppManager.getInstance().showError(th, null)
    }

}

/**
 * Reports market, close and close-by-hedge requests; it differs from NewEntryCallback only in the
 * one success text it treats as silent.
 */
class NewMarketCallback(private val activity: DoTradeActivity,
                        private val v: View) : RequestCallBack {
    override fun onSuccess(message: String) {
        activity.hideProgressHUD()
        v.isEnabled = true
        // This exact close-market confirmation, trailing newline included and compared ignoring
        // case, is treated like an empty message and closes the screen without an alert.
        if (message.isNotEmpty() && !message.equals("Close Market Done Successfully.\n", true)) {
            activity.showResponseAlert(message)
        } else {
            activity.finish()
        }
    }

    override fun onFailure(th: Throwable) {
        activity.hideProgressHUD()
        v.isEnabled = true
        AppManager.getInstance().showError(th, null)
    }
}

/**
 * The trade ticket, opened with the extra "ActionType" (ActionType.value):
 * NEW_TRADE a market or entry order of "SymbolId" for one or several accounts (UserListDialogFragment
 * fills DoTradeViewModel.selectedAccounts); CLOSE_POSITION closes "Amount" of position "TicketId"
 * (side "BuySell"); CLOSE_BY_HEDGE closes it against an opposite position of the same symbol;
 * MANAGE_POSITION sets its SL/TP; UPDATE_SLTP and UPDATE_ENTRY change order "OrderId" ("OpenPrice",
 * "Amount", "SL", "TP"). The requests report to NewMarketCallback and NewEntryCallback, which close
 * the ticket on a silent success and call showResponseAlert with the server's text otherwise.
 */
class DoTradeActivity : BaseActivity(), Observer, View.OnClickListener {

    private lateinit var binding: ActivityDoTradeBinding
    private val viewModel: DoTradeViewModel by viewModels()

    /**
     * Decoded once in onCreate; setupView, closeReferencePrice and submit all branch on it.
     */
    private var actionType = ActionType.NEW_TRADE
    private var symbol = Symbol()
    /**
     * Null when neither the symbol nor the repository has a policy; the amount helpers then use
     * their fallbacks.
     */
    private var policy: CurrencyPolicy? = null
    private var ticketId = 0L
    private var orderId = 0L
    /**
     * The side of a position, or the order type of an entry order, as closeReferencePrice reads
     * it; 1 when the extra is absent.
     */
    private var buySell = 1
    /**
     * The amount from the extra: prefilled for every action but a new trade, and the upper bound
     * when closing.
     */
    private var amount = 0.0
    private var openPrice = 0.0
    /**
     * Kept in the same order as the hedge spinner's labels, so the selected index picks the
     * matching trade.
     */
    private var hedgePositions: List<Trade> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        binding = ActivityDoTradeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }

        val type = intent.getIntExtra("ActionType", ActionType.NEW_TRADE.value)
        // A value that matches no ActionType opens a new-trade ticket.
        actionType = ActionType.values().firstOrNull { it.value == type } ?: ActionType.NEW_TRADE
        val symbolId = intent.getIntExtra("SymbolId", 0)
        // A symbol missing from the repository is rebuilt from the id and the "SymbolName" extra,
        // with every other value at its default.
        symbol = SymbolsRepository.getSymbolById(symbolId)
            ?: Symbol(id = symbolId, name = intent.getStringExtra("SymbolName") ?: "")
        policy = symbol.currencyPolicy ?: CurrencyPolicyRepository.getCurrencyPolicyById(symbol.id)
        ticketId = intent.getLongExtra("TicketId", 0)
        orderId = intent.getLongExtra("OrderId", 0)
        buySell = intent.getIntExtra("BuySell", 1)
        amount = intent.getDoubleExtra("Amount", 0.0)
        openPrice = intent.getDoubleExtra("OpenPrice", 0.0)

        setupView()
        setPriceContent()
        // Registered after setupView: price updates redraw the bid and ask set up there.
        JedisClient.addObserver(this)
    }

    override fun onDestroy() {
        // Without this, JedisClient's observer list would keep the closed ticket and go on calling
        // it.
        JedisClient.deleteObserver(this)
        super.onDestroy()
    }

    override fun update(o: Observable?, arg: Any?) {
        // Notifications may arrive off the main thread, so the view work is posted to it. The
        // symbol is refetched so that bid, ask and change status are current, and it is kept as is
        // if the repository no longer has it.
        runOnUiThread {
            SymbolsRepository.getSymbolById(symbol.id)?.let { symbol = it }
            setPriceContent()
        }
    }

    private fun setupView() {
        binding.tvSymbol.text = symbol.name
        val newTrade = actionType == ActionType.NEW_TRADE
        val withPrice = actionType == ActionType.UPDATE_ENTRY
        // These flags decide which parts the action needs; e.g. CLOSE_POSITION shows amount and
        // comment, but no price and no SL/TP boxes.
        val withAmount = newTrade || actionType == ActionType.CLOSE_POSITION ||
            actionType == ActionType.CLOSE_BY_HEDGE || actionType == ActionType.UPDATE_ENTRY
        // The server's hideSLTP setting removes SL/TP for every action.
        val withSltp = !ServersRepository.currentServer.hideSLTP &&
            (newTrade || actionType == ActionType.MANAGE_POSITION || actionType == ActionType.UPDATE_SLTP || actionType == ActionType.UPDATE_ENTRY)

        binding.toolbarTitle.setText(when (actionType) {
            ActionType.NEW_TRADE -> R.string.trade_ticket_new
            ActionType.CLOSE_POSITION -> R.string.trade_ticket_close
            ActionType.CLOSE_BY_HEDGE -> R.string.trade_ticket_hedge
            ActionType.MANAGE_POSITION -> R.string.trade_ticket_manage
            ActionType.UPDATE_ENTRY -> R.string.trade_ticket_update_entry
            ActionType.UPDATE_SLTP -> R.string.trade_ticket_update_sltp
        })
        binding.rgOrderKind.visibility = if (newTrade) View.VISIBLE else View.GONE
        binding.rgSide.visibility = if (newTrade) View.VISIBLE else View.GONE
        // The entry order type stays hidden until the entry kind is checked.
        binding.llOrderType.visibility = View.GONE
        binding.llPrice.visibility = if (withPrice) View.VISIBLE else View.GONE
        binding.llAmount.visibility = if (withAmount) View.VISIBLE else View.GONE
        binding.llHedge.visibility = if (actionType == ActionType.CLOSE_BY_HEDGE) View.VISIBLE else View.GONE
        binding.etComment.visibility = if (newTrade || actionType == ActionType.CLOSE_POSITION ||
            actionType == ActionType.CLOSE_BY_HEDGE) View.VISIBLE else View.GONE
        // The account picker appears only for a new trade, and only when more than one account is
        // known.
        binding.tvAccounts.visibility = if (newTrade && UserRepository.accounts.size > 1) View.VISIBLE else View.GONE
        setSltpVisible(withSltp)

        // buyOnly/sellOnly tell which side may be traded (as in the quotes menu); the other side stays off.
        binding.rbBuy.isEnabled = symbol.buyOnly && policy?.buyOnly != false
        binding.rbSell.isEnabled = symbol.sellOnly && policy?.sellOnly != false
        // With buy disabled, sell starts checked, so a side is already picked whenever sell is
        // enabled.
        if (!binding.rbBuy.isEnabled) binding.rbSell.isChecked = true

        binding.rgOrderKind.setOnCheckedChangeListener { _, checkedId ->
            val entry = checkedId == R.id.rb_entry
            binding.llOrderType.visibility = if (entry) View.VISIBLE else View.GONE
            binding.llPrice.visibility = if (entry) View.VISIBLE else View.GONE
            binding.rgSide.visibility = if (entry) View.GONE else View.VISIBLE
            // Switching to entry fills an empty price with the current market price of the side
            // that the entry's order type implies.
            if (entry && binding.etPrice.text.isEmpty()) binding.etPrice.setText(formatPrice(marketPrice(orderSideIsBuy())))
            // SL/TP stays hidden when the server hides it everywhere, for entries when the public
            // setting disables it there, and for market orders when the server hides it there.
            setSltpVisible(!ServersRepository.currentServer.hideSLTP &&
                !(entry && PublicSettingRepository.disableSLTPOnEntry) &&
                !(!entry && ServersRepository.currentServer.hideSLTPOnMarket))
        }
        // entryOrderType maps from this order: buy limit, sell limit, then the two stops when the
        // server shows them.
        val orderTypes = arrayListOf(getString(R.string.trade_buy_limit), getString(R.string.trade_sell_limit))
        if (!ServersRepository.currentServer.hideBuyStopSellStop) {
            orderTypes.add(getString(R.string.trade_buy_stop))
            orderTypes.add(getString(R.string.trade_sell_stop))
        }
        binding.spinnerOrderType.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, orderTypes)
        // Tapping a price picks its side when that side is enabled: the bid sells, the ask buys.
        binding.tvBid.setOnClickListener { if (binding.rbSell.isEnabled) binding.rbSell.isChecked = true }
        binding.tvAsk.setOnClickListener { if (binding.rbBuy.isEnabled) binding.rbBuy.isChecked = true }

        // Prefilled values: the remaining amount of a position or order, the order's price and SL/TP.
        when (actionType) {
            // A new trade starts at the smallest allowed amount; other actions start at the amount
            // passed in.
            ActionType.NEW_TRADE -> binding.etAmount.setText(AppManager.instance.formatAmount(minAmount()))
            else -> binding.etAmount.setText(AppManager.instance.formatAmount(amount))
        }
        if (withPrice) binding.etPrice.setText(formatPrice(openPrice))
        val sl = intent.getDoubleExtra("SL", 0.0)
        val tp = intent.getDoubleExtra("TP", 0.0)
        // An SL or TP above 0 from the extras checks its box and fills its field.
        if (sl > 0) { binding.cbSl.isChecked = true; binding.etSl.setText(formatPrice(sl)) }
        if (tp > 0) { binding.cbTp.isChecked = true; binding.etTp.setText(formatPrice(tp)) }
        // Checking or clearing a box reruns setSltpVisible with the boxes' current visibility,
        // which shows or hides the field and fills it when empty.
        binding.cbSl.setOnCheckedChangeListener { _, _ -> setSltpVisible(binding.cbSl.visibility == View.VISIBLE) }
        binding.cbTp.setOnCheckedChangeListener { _, _ -> setSltpVisible(binding.cbTp.visibility == View.VISIBLE) }

        if (actionType == ActionType.CLOSE_BY_HEDGE) setupHedge()

        listOf(binding.btnAmountMinus, binding.btnAmountPlus, binding.btnPriceMinus, binding.btnPricePlus,
            binding.btnSlMinus, binding.btnSlPlus, binding.btnTpMinus, binding.btnTpPlus, binding.bSubmit)
            .forEach { it.setOnClickListener(this) }

        binding.tvAccounts.setOnClickListener {
            UserListDialogFragment.newInstance().show(supportFragmentManager, "UserListDialogFragment")
        }
        // Counts from the picker replace the initial count taken from the accounts' isSelected
        // flags.
        viewModel.selectedAccounts.observe(this) { showAccountCount(it.size) }
        showAccountCount(UserRepository.accounts.count { it.isSelected })
    }

    private fun showAccountCount(count: Int) {
        // No selection shows 1, matching tradeAccountIds, which then trades the logged-in account.
        binding.tvAccounts.text = getString(R.string.trade_ticket_accounts, if (count == 0) 1 else count)
    }

    private fun setSltpVisible(visible: Boolean) {
        val state = if (visible) View.VISIBLE else View.GONE
        binding.cbSl.visibility = state
        binding.cbTp.visibility = state
        binding.llSl.visibility = if (visible && binding.cbSl.isChecked) View.VISIBLE else View.GONE
        binding.llTp.visibility = if (visible && binding.cbTp.isChecked) View.VISIBLE else View.GONE
        // An empty field that becomes visible starts at the price the stop or take-profit would
        // close against.
        if (binding.llSl.visibility == View.VISIBLE && binding.etSl.text.isEmpty()) binding.etSl.setText(formatPrice(closeReferencePrice()))
        if (binding.llTp.visibility == View.VISIBLE && binding.etTp.text.isEmpty()) binding.etTp.setText(formatPrice(closeReferencePrice()))
    }

    /** Opposite positions of the same symbol and account, offered to close this one against. */
    private fun setupHedge() {
        // Without a cached position there is no account to match, so opposite positions of every
        // account on this symbol are offered.
        val position = TradesRepository.getPositionById(ticketId)
        hedgePositions = TradesRepository.getMPositions().filter {
            it.ticketID != ticketId && it.posCurrencyId == symbol.id && it.posType != buySell &&
                (position == null || it.userId == position.userId)
        }
        // The amount shown is what remains open; e.g. 5.0 opened with 2.0 closed gives 3.0 before
        // formatting.
        val labels = hedgePositions.map {
            "#${it.ticketID}  ${if (it.posType == 1) getString(R.string.trade_ticket_buy) else getString(R.string.trade_ticket_sell)}" +
                "  ${AppManager.instance.formatAmount(it.posAmount - it.posClosedAmount)} @ ${formatPrice(it.posPrice)}"
        }
        binding.spinnerHedge.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, labels)
        // With no candidates the ticket stays open and only alerts; a submit alerts again.
        if (hedgePositions.isEmpty()) showResponseAlert(getString(R.string.trade_ticket_no_hedge))
    }

    private fun setPriceContent() {
        binding.tvBid.text = getString(R.string.trade_ticket_bid) + "\n" + formatPrice(symbol.bidWithSpread)
        binding.tvAsk.text = getString(R.string.trade_ticket_ask) + "\n" + formatPrice(symbol.askWithSpread)
        // No change paints the default blue; otherwise the bar takes the symbol's own color for
        // that change.
        binding.tvBid.setBackgroundColor(if (symbol.bidChangeStatus == ChangeStatus.NO_CHANGE)
            getColor(R.color.color_blue_700) else symbol.getTextColor(symbol.bidChangeStatus))
        binding.tvAsk.setBackgroundColor(if (symbol.askChangeStatus == ChangeStatus.NO_CHANGE)
            getColor(R.color.color_blue_700) else symbol.getTextColor(symbol.askChangeStatus))
    }

    /**
     * Locale.US keeps a dot as the decimal separator in any app language; with 3 decimal digits,
     * 1.23456 becomes 1.235.
     */
    private fun formatPrice(price: Double): String =
        String.format(Locale.US, "%." + symbol.decimalDigits + "f", price)

    /**
     * A missing or non-positive step counts as 1.0.
     */
    private fun amountStep(): Double = policy?.jumpAmount?.takeIf { it > 0 } ?: 1.0

    /**
     * A missing or non-positive minimum falls back to the step; e.g. no minimum with a step of 0.5
     * gives 0.5.
     */
    private fun minAmount(): Double = policy?.minimumAmountPerDeal?.takeIf { it > 0 } ?: amountStep()

    /**
     * Closing can never go above the amount passed in; otherwise the limit is the policy maximum,
     * or none when that is missing or not positive.
     */
    private fun maxAmount(): Double = when (actionType) {
        ActionType.CLOSE_POSITION, ActionType.CLOSE_BY_HEDGE -> amount
        else -> policy?.maximumAmountPerDeal?.takeIf { it > 0 } ?: Double.MAX_VALUE
    }

    /** For a new order: the checked side, or the side of the chosen entry order type. */
    private fun orderSideIsBuy(): Boolean =
        if (binding.rbEntry.isChecked) entryOrderType() <= 2 else binding.rbBuy.isChecked

    /** 1 buy limit, 2 buy stop, 3 sell limit, 4 sell stop, from the spinner's entries. */
    private fun entryOrderType(): Int = when (binding.spinnerOrderType.selectedItemPosition) {
        // Positions follow the list built in setupView: 1 is sell limit, 2 buy stop, 3 sell stop,
        // and the stop entries exist only when the server shows them. E.g. position 1 gives 3, so
        // orderSideIsBuy returns false.
        1 -> 3
        2 -> 2
        3 -> 4
        else -> 1
    }

    /** A buy opens at the ask and closes at the bid; a sell the other way round. */
    private fun marketPrice(buy: Boolean): Double = if (buy) symbol.askWithSpread else symbol.bidWithSpread

    /** The price the SL/TP of this ticket would close at: the opposite side of the deal. */
    private fun closeReferencePrice(): Double {
        // BuySell is a position's side (1 buy, 2 sell), or for an entry order its order type (1-2 buy, 3-4 sell).
        val buy = when (actionType) {
            ActionType.NEW_TRADE -> orderSideIsBuy()
            ActionType.UPDATE_ENTRY -> buySell <= 2
            else -> buySell == 1
        }
        // E.g. a buy position (buySell 1) has its SL/TP referenced to the bid.
        return if (buy) symbol.bidWithSpread else symbol.askWithSpread
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The view model steps the field's text; amounts stay between minAmount and maxAmount,
            // while price, SL and TP go no lower than 0.
            R.id.btn_amount_minus -> viewModel.decreaseIntegerAmount(binding.etAmount, amountStep(), minAmount())
            R.id.btn_amount_plus -> viewModel.increaseIntegerAmount(binding.etAmount, amountStep(), maxAmount())
            R.id.btn_price_minus -> viewModel.decreaseInteger(binding.etPrice, 0.0, symbol)
            R.id.btn_price_plus -> viewModel.increaseInteger(binding.etPrice, Double.MAX_VALUE, symbol)
            R.id.btn_sl_minus -> viewModel.decreaseInteger(binding.etSl, 0.0, symbol)
            R.id.btn_sl_plus -> viewModel.increaseInteger(binding.etSl, Double.MAX_VALUE, symbol)
            R.id.btn_tp_minus -> viewModel.decreaseInteger(binding.etTp, 0.0, symbol)
            R.id.btn_tp_plus -> viewModel.increaseInteger(binding.etTp, Double.MAX_VALUE, symbol)
            R.id.b_submit -> submit(v)
        }
    }

    /**
     * A hidden SL or TP sends 0 even if its field still holds text.
     */
    private fun fieldValue(view: View, text: String): Double =
        if (view.visibility == View.VISIBLE) UtilsGeneral.doubleOrZero(text) else 0.0

    private fun submit(v: View) {
        hideKeyboard()
        // Amount and price are read whether or not they are visible; the checks below look at them
        // only when their rows show.
        val amountValue = UtilsGeneral.doubleOrZero(binding.etAmount.text.toString())
        val price = UtilsGeneral.doubleOrZero(binding.etPrice.text.toString())
        val sl = fieldValue(binding.llSl, binding.etSl.text.toString())
        val tp = fieldValue(binding.llTp, binding.etTp.text.toString())
        val comment = binding.etComment.text.toString()
        if (binding.llAmount.visibility == View.VISIBLE && amountValue <= 0.0) {
            showErrorDialog(getString(R.string.do_trade_amount))
            return
        }
        if (binding.llPrice.visibility == View.VISIBLE && price <= 0.0) {
            showErrorDialog(getString(R.string.do_trade_price))
            return
        }
        // E.g. with 3.0 still open, entering 4 is refused, and the message names the remaining
        // amount.
        if ((actionType == ActionType.CLOSE_POSITION || actionType == ActionType.CLOSE_BY_HEDGE) && amountValue > amount) {
            showErrorDialog(String.format(getString(R.string.close_amount_error), AppManager.instance.formatAmount(amount)))
            return
        }
        // Managing SL/TP needs at least one of them above 0.
        if ((actionType == ActionType.MANAGE_POSITION || actionType == ActionType.UPDATE_SLTP) && sl <= 0.0 && tp <= 0.0) {
            showErrorDialog(getString(R.string.trade_ticket_no_sltp))
            return
        }
        val hedge = if (actionType == ActionType.CLOSE_BY_HEDGE) {
            // The spinner index selects from hedgePositions; with none, the alert shows and submit
            // returns before anything is sent.
            hedgePositions.getOrNull(binding.spinnerHedge.selectedItemPosition) ?: run {
                showResponseAlert(getString(R.string.trade_ticket_no_hedge))
                return
            }
        } else null

        // From here the button stays disabled and the HUD stays up until a callback runs.
        v.isEnabled = false
        showProgressHUD()
        when (actionType) {
            ActionType.NEW_TRADE -> {
                val userIds = tradeAccountIds()
                if (binding.rbEntry.isChecked) {
                    // One form per account, all with the same order type, price, amount, SL and
                    // TP.
                    val forms = userIds.mapTo(ArrayList()) {
                        DataModel.EntryOrderForm(userId = it, symbolId = symbol.id, orderType = entryOrderType(),
                            price = price, amount = amountValue, comment = comment, SL = sl, TP = tp)
                    }
                    TradesRepository.newEntry(forms, NewEntryCallback(this, v))
                } else {
                    val buy = binding.rbBuy.isChecked
                    val forms = userIds.mapTo(ArrayList()) {
                        // The market form takes the price the chosen side opens at right now, plus
                        // the symbol's server time; side 1 is buy, 2 is sell.
                        DataModel.MarketForm(marketPrice(buy), symbol.serverTime, comment, amountValue, "",
                            symbol.id, if (buy) 1 else 2, it, tp, sl)
                    }
                    TradesRepository.newMarket(forms, NewMarketCallback(this, v))
                }
            }
            ActionType.CLOSE_POSITION -> {
                // one position closed: the positions' refresh offers to trade more (AppManager.showClosePositionAlert)
                AppManager.instance.showCloseAlert = true
                // A buy position closes at the bid (marketPrice(false)) and a sell position at the
                // ask.
                val form = DataModel.CloseMarketForm(amountValue, marketPrice(buySell != 1), comment, symbol.serverTime, ticketId)
                TradesRepository.closeMarket(arrayListOf(form), NewMarketCallback(this, v))
            }
            ActionType.CLOSE_BY_HEDGE -> {
                // The form needs a buy ticket and a sell ticket: this position fills the side
                // buySell names, and the chosen hedge fills the other. hedge is non-null here
                // because the check above returns otherwise.
                val buyId = if (buySell == 1) ticketId else hedge!!.ticketID
                val sellId = if (buySell == 1) hedge!!.ticketID else ticketId
                val form = DataModel.CloseByHedgeForm(amountValue, comment, "Close by hedge", buyId, sellId)
                TradesRepository.closeByHedge(arrayListOf(form), NewMarketCallback(this, v))
            }
            ActionType.MANAGE_POSITION -> {
                // A position that already has an SL/TP order gets it changed; otherwise one is created.
                val managed = TradesRepository.getPositionById(ticketId)?.managedOrder
                if (managed != null) {
                    TradesRepository.updateSltp(DataModel.UpdateSltpForm(orderId = managed.orderId, SL = sl, TP = tp), NewEntryCallback(this, v))
                } else {
                    TradesRepository.createSltp(arrayListOf(DataModel.SltpOrderForm(ticketId = ticketId, SL = sl, TP = tp)), NewEntryCallback(this, v))
                }
            }
            ActionType.UPDATE_SLTP ->
                TradesRepository.updateSltp(DataModel.UpdateSltpForm(orderId = orderId, SL = sl, TP = tp), NewEntryCallback(this, v))
            // The order id is sent as a string alongside the update form.
            ActionType.UPDATE_ENTRY ->
                TradesRepository.updateEntry(orderId.toString(),
                    DataModel.UpdateEntryForm(price = price, amount = amountValue, SL = sl, TP = tp), NewEntryCallback(this, v))
        }
    }

    /** The accounts picked in UserListDialogFragment, else the logged-in account. */
    private fun tradeAccountIds(): List<Int> {
        // Until the picker publishes a value, the repository's isSelected flags are used.
        val selected = viewModel.selectedAccounts.value ?: UserRepository.accounts.filter { it.isSelected }
        return if (selected.isEmpty()) listOf(AppManager.instance.loggedInUserId.toInt())
        else selected.map { it.id.toInt() }
    }

    /** The server's text about the request, e.g. one line per account that was refused. */
    fun showResponseAlert(message: String) {
        var mMessage = message
        // A connection failure reported inside the text is replaced by the localized
        // connect-server message.
        if (message.contains("failed to connect to", true)) {
            mMessage = ATraderApp.appContext.getString(R.string.failed_connect_server)
        }
        // OK only dismisses the alert; the ticket stays open.
        AlertDialog.Builder(this)
            .setTitle(AppManager.instance.currentServerName)
            .setMessage(mMessage)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.cancel() }
            .show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the ticket without sending anything.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
