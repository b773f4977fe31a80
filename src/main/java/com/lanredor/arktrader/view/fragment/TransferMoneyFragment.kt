/*
 * Lets the logged-in user send balance, credit or part of an open net position to another account,
 * confirmed with a second password. onCreateView reads the optional arguments, onActivityCreated
 * builds the tabs, spinners and limit hint from the AppManager permissions, and onClick checks the
 * input before calling TradesRepository.transferMoney or transferPosition. A money transfer shows
 * its confirmation 500 ms after a successful reply. A position transfer only stores its details
 * and a flag, and the alert appears when the GetFS notification arrives. Between onResume and
 * onPause the fragment listens for open-position, financial-summary and JedisClient updates, which
 * rebuild the spinners, show a pending alert or refresh the limit hint.
 */
package com.lanredor.arktrader.view.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.ActionType
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.NetDeal
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.repository.FSRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.TransferMoneyFragmentBinding
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.utils.UtilsGeneral.Companion.doubleOrZero
import com.lanredor.arktrader.view.DoTradeActivity
import com.lanredor.arktrader.view.viewmodel.TransferMoneyViewModel
import com.google.android.material.tabs.TabLayout
import gun0912.tedkeyboardobserver.TedKeyboardObserver
import java.math.BigDecimal
import java.util.Observable
import java.util.Observer
import java.util.Timer
import kotlin.concurrent.schedule

/**
 * Also acts as a java.util.Observer registered with JedisClient, so every update from it
 * recalculates the "transfer up to" hint.
 */
class TransferMoneyFragment : BaseFragment(), View.OnClickListener, Observer {
    /**
     * Bundle keys shared by newInstance and onCreateView; the symbol and position detail passed
     * here decide whether the position tab opens preselected with a prefilled amount.
     */
    companion object {
        const val SYMBOL_NAME = "SymbolName"
        const val SYMBOL_ID = "SymbolId"
        const val SYMBOL_AMOUNT = "Amount"
        const val SYMBOL_POSITION_DETAILS = "PositionDetail"

        /**
         * Has no arguments, so onCreateView reads nulls and the symbol fields take the fallbacks
         * described there.
         */
        fun newInstance(): TransferMoneyFragment {
            return TransferMoneyFragment()
        }

        /**
         * Packs the symbol, amount and position detail so the fragment can open on the position
         * tab with that deal already chosen in the spinner.
         */
        fun newInstance(
            symbolId: Int,
            SymbolName: String,
            amount: Double,
            positionDetail: String
        ): TransferMoneyFragment {
            val args = Bundle()

            args.putInt(SYMBOL_ID, symbolId)
            args.putString(SYMBOL_NAME, SymbolName)
            args.putDouble(SYMBOL_AMOUNT, amount)
            args.putString(SYMBOL_POSITION_DETAILS, positionDetail)

            val fragment = TransferMoneyFragment()
            fragment.arguments = args

            return fragment
        }
    }

    private lateinit var binding: TransferMoneyFragmentBinding
    private lateinit var viewModel: TransferMoneyViewModel
    /**
     * Receiver, deal and amount of the last successful position transfer, kept until the GetFS
     * observer shows its alert and then read by transferPositionAlert.
     */
    var mReceiverId: Long = 0
    var mUsersHash = HashMap<String,Long>()
    var mPositionsHash: MutableMap<String,Long> = HashMap()
    /**
     * Keyed by netDealDetail(); mNetDealStrings holds the same strings in spinner order, so a
     * spinner index resolves to a deal through these two together.
     */
    var mNetDealsHash: Map<String,NetDeal> = HashMap()
    var mNetDealStrings = ArrayList<String>()
    private var userNames = ArrayList<String>()
    private var positions = ArrayList<String>()
    /**
     * Filled by setBaseDropDownVisibility with the label at index 0 and the base currency name at
     * index 1, matching the spinnerBase items that onClick and getBaseCurrencyStr index into.
     */
    var currencyNames = ArrayList<String>()
    private lateinit var baseCurrency:Symbol
    /**
     * Set in setupSpinners, so transferUpTo and onClick must not run before it.
     */
    private lateinit var currentUser:User
    var SymbolName: String = ""
    var SymbolId: Int = 0
    var SymbolAmount: Double = 0.0
    var PositionDetail: String = ""

    var isShowTransferMoneyAlert = false
    var isShowTransferPositionAlert = false
    var mTransferedNetDeal = NetDeal()
    var mStrAmount = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no arguments, getString yields null and toString() turns it into the text "null",
        // which is why setupView checks for both "" and "null".
        SymbolName = arguments?.getString(SYMBOL_NAME).toString()
        SymbolId = arguments?.getInt(SYMBOL_ID) ?: 0
        SymbolAmount = arguments?.getDouble(SYMBOL_AMOUNT) ?: 0.0
        PositionDetail = arguments?.getString(SYMBOL_POSITION_DETAILS).toString()

        setTitle()

        binding = TransferMoneyFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Starts with the combined money-and-position title and narrows it only when exactly one of
     * the two permissions is granted; with neither granted the combined title stays.
     */
    fun setTitle(){
        var title = activity?.getString(R.string.transfer_m_p)

        if ((AppManager.instance.canTransferMoney && !AppManager.instance.canTransferPosition)) {
            title = activity?.getString(R.string.transfer_money)
        }

        if ((!AppManager.instance.canTransferMoney && AppManager.instance.canTransferPosition)) {
            title = activity?.getString(R.string.transfer_position)
        }

        toolBar()?.setText(title)
    }

    /**
     * The ViewModel is created before setupView, and the keyboard listener is attached only while
     * an activity is present.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(TransferMoneyViewModel::class.java)

        setupView()

        activity?.let {
            TedKeyboardObserver(it).listen { isShow ->
                if (isShow) {
                    // Pads the form so its lower fields stay above the keyboard: 220 times the
                    // screen density, rounded to whole pixels, e.g. density 2.625 gives 577.5 +
                    // 0.5 = 578 px; the padding drops back to 10 px when the keyboard hides.
                    val px =
                        220 * Resources.getSystem().displayMetrics.density
                    val dp = (px + 0.5f).toInt()
                    binding.llTransfer.setPadding(0, 0, 0, dp)

                } else {
                    binding.llTransfer.setPadding(0, 0, 0, 10)
                }
            }
        }
    }

    /**
     * The title lives on the shared toolbar, so it is set again each time this fragment becomes
     * visible.
     */
    override fun onHiddenChanged(isHidden: Boolean) {
        super.onHiddenChanged(isHidden)
        if (!isHidden) {
            setTitle()
        }
    }

    /**
     * Observer registration here is paired with removal in onPause using the same val instances,
     * so notifications only reach the fragment while it is resumed.
     */
    override fun onResume() {
        super.onResume()
        val context = ATraderApp.appContext
        hideKeyboardFrom(context, binding.etReceiver)

        NotificationService.instance.addObserver("com.lanredor.arktrader.GetOpenPositions", getOpenPositionsObserver)
        NotificationService.instance.addObserver("com.lanredor.arktrader.GetFS", getFSObserver)
        JedisClient.addObserver(this)
    }

    override fun onPause() {
        super.onPause()

        NotificationService.instance.removeObserver("com.lanredor.arktrader.GetOpenPositions", getOpenPositionsObserver)
        NotificationService.instance.removeObserver("com.lanredor.arktrader.GetFS", getFSObserver)
        JedisClient.deleteObserver(this)
    }

    /**
     * Removes tab 1 before tab 0, so the money tab is still at index 0 when its own check runs;
     * when both permissions are granted the second branch wins and the money form shows first.
     */
    private fun setupView() {
        if (!AppManager.instance.canTransferPosition) {
            binding.tabTransferOption.getTabAt(1)?.let { transferPosition ->
                binding.tabTransferOption.removeTab(transferPosition)
            }
        } else {
            binding.clPosition.visibility = View.VISIBLE
            binding.rgMoneyType.visibility = View.GONE
        }

        if (!AppManager.instance.canTransferMoney) {
            binding.tabTransferOption.getTabAt(0)?.let { transferMoney ->
                binding.tabTransferOption.removeTab(transferMoney)
            }
            binding.rgMoneyType.visibility = View.GONE
            binding.clPosition.visibility = View.VISIBLE
        } else {
            binding.clPosition.visibility = View.GONE
            binding.rgMoneyType.visibility = View.VISIBLE
        }

        // This select() runs before the listener below is attached, so onTabSelected does not fire
        // and the position layout is set up by hand here.
        if ((SymbolName != "" && SymbolName != "null") && AppManager.instance.canTransferPosition) {
            binding.tabTransferOption.getTabAt(1)?.select()
            binding.rgMoneyType.visibility = View.GONE
            binding.clPosition.visibility = View.VISIBLE
            binding.etAmount.setText(SymbolAmount.toString())
        }

        binding.tabTransferOption.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
            // Any position other than 0, including a null tab, is treated as the position tab: the
            // base currency row and limit hint are hidden and physical accounts see a quantity
            // label.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabIndex = tab?.position
                if (tabIndex != 0) {
                    binding.rgMoneyType.visibility = View.GONE
                    binding.clPosition.visibility = View.VISIBLE
                    binding.clBaseCurrency.visibility = View.GONE

                    if(SymbolName != ""){
                        binding.etAmount.setText(SymbolAmount.toString())
                    }

                    if(AppManager.instance.currentUser().isPhysical()){
                        binding.tvAmount.text =  ATraderApp.appContext.getString(R.string.quantity)
                    }

                    binding.tvMaxTransfer.visibility = View.GONE
                } else {
                    // Back on the money tab the balance/credit choice is shown unless the account
                    // is physical or the server allows credit transfers only.
                    binding.clPosition.visibility = View.GONE
                    binding.rgMoneyType.visibility = View.VISIBLE
                    binding.tvAmount.text =  ATraderApp.appContext.getString(R.string.trade_amount)
                    binding.clBaseCurrency.visibility = View.VISIBLE
                    if(AppManager.instance.currentUser().isPhysical() || ServersRepository.getCurrentServer().creditTransferOnly){
                        binding.rgMoneyType.visibility = View.GONE
                    }
                    binding.tvMaxTransfer.visibility = View.VISIBLE
                }
                // Runs last so the base currency row follows the newly selected tab, overriding
                // the visibility set just above.
                setBaseDropDownVisibility()
            }

        })

        // Sets the first state from isPosiitonTab, which also handles the case where only one tab
        // was left after removal.
        if (AppManager.instance.currentUser().isPhysical() || isPosiitonTab()) {
            binding.rgMoneyType.visibility = View.GONE
        } else {
            binding.rgMoneyType.visibility = View.VISIBLE
        }
        if (AppManager.instance.currentUser().isPhysical() && isPosiitonTab()) {
            binding.tvAmount.text =  ATraderApp.appContext.getString(R.string.quantity)
        }

        if (ServersRepository.getCurrentServer().creditTransferOnly && !AppManager.instance.currentUser().isPhysical()) {
            binding.rgMoneyType.visibility = View.GONE
        }

        // Order matters: setupSpinners sets currentUser before transferUpTo reads it, and the
        // radio listener recalculates the limit because getTransferType depends on the checked
        // button.
        binding.bSubmit.setOnClickListener(this)
        clearFields()
        setupSpinners()
        transferUpTo();
        binding.rgMoneyType.setOnCheckedChangeListener { radioGroup, _ ->
            transferUpTo()
        }
    }

    /**
     * Called after every transfer reply; keeps the preset symbol amount so a repeat position
     * transfer starts from the same value, and clears the receiver and password.
     */
    private fun clearFields() {
        if(SymbolName != ""){
            binding.etAmount.setText(SymbolAmount.toString())
        } else {
            binding.etAmount.setText("")
        }
        binding.etComment.setText("")
        binding.etReceiver.setText("")
        binding.etPassword.setText("")
    }

    /**
     * associateBy keeps the last entry for a duplicate key, so two accounts or positions with the
     * same display string map to the later id or ticket.
     */
    private fun setupSpinners() {
        mUsersHash = UserRepository.accounts.associateBy({ it.accountString() }, { it.id.toLong() })
            as HashMap<String, Long>
        mPositionsHash = TradesRepository.mPositions.associateBy({ it.positionDetail() }, { it.ticketID })
            as MutableMap<String, Long>
        userNames = UserRepository.accounts.map { it.accountString() }.toCollection(ArrayList())
        positions = TradesRepository.mPositions.map { it.positionDetail() }.toCollection(ArrayList())
        // Picks the logged-in account from the repository list, or an empty User when it is not
        // found, so later reads never hit an uninitialised property.
        currentUser = UserRepository.accounts.findLast { it.id == AppManager.instance.loggedInUserId }
            ?: User()

        binding.tvSender.text = currentUser.accountString()

        // Buy deals come before sell deals, and that order is the spinner order.
        val netDeals = AppManager.instance.buyNetDeals + AppManager.instance.sellNetDeals

        // Deals with identical detail strings collapse to the last one in the map while both
        // strings stay in the list, so either index resolves to that last deal.
        mNetDealsHash = netDeals
            .associateBy { it.netDealDetail() } as HashMap<String, NetDeal>

        mNetDealStrings = netDeals
            .map { it.netDealDetail() }
            .toCollection(ArrayList<String>()) as ArrayList<String>

        binding.spPosition.setItems(mNetDealStrings)

        Log.e("PositionDetail", "PositionDetail mNetDealStrings.size " + mNetDealStrings.size)

        // Chooses the last deal whose text contains PositionDetail; when none matches, findLast
        // gives null, indexOf(null) gives -1 and that index goes to the spinner. Any exception is
        // logged rather than passed on.
        try {
            if (SymbolName != "") {
                val spinnerIndex =
                    mNetDealStrings.findLast { it.contains(PositionDetail) }.let {
                        mNetDealStrings.indexOf(it)
                    }
                binding.spPosition.selectedIndex = spinnerIndex
                Log.e("PositionDetail", "PositionDetail " + PositionDetail + "  spinnerIndex " + spinnerIndex)
            }
        } catch (e: Exception) {
            e.message?.let { Log.e("PositionDetail not found in mNetDealStrings:", it) }
        }

        setBaseDropDownVisibility()
    }

    /**
     * The base currency choice is hidden on the position tab and when the user's currency id is
     * "1"; otherwise it offers the label and the user's base currency, and baseCurrency is set
     * here for onClick.
     */
    private fun setBaseDropDownVisibility(){
        val isCurrencyId1 = AppManager.instance.loggedUserCurrencyId.equals("1", true)
        if(isCurrencyId1 || isPosiitonTab()){
            binding.clBaseCurrency.visibility = View.GONE
        } else {
            binding.clBaseCurrency.visibility = View.VISIBLE
            baseCurrency = AppManager.instance.loggedInUserBaseCurrency
            currencyNames = arrayListOf(getString(R.string.base_currency), baseCurrency.name)
            binding.spinnerBase.setItems(currencyNames)
        }
    }

    // 1 = balance (always for physical accounts), 2 = credit
    private fun getTransferType(): Int {
        // Physical accounts always transfer balance whatever the radio group shows.
        if (AppManager.instance.currentUser().isPhysical()) {
            return 1
        }

        // With no radio button checked the type falls back to balance.
        return when (binding.rgMoneyType.checkedRadioButtonId) {
            R.id.rBalance -> 1
            R.id.rCredit -> 2
            else -> 1
        }
    }

    /**
     * Disables the button first to block double submission; each validation exit and each network
     * callback turns it back on.
     */
    override fun onClick(v: View?) {
        v?.isEnabled = false

        val mainActivity = ATraderApp.mainActivity
        val amount = binding.etAmount.text.toString()
        val sender = currentUser.id.toLong()
        // Checks run in a fixed order: receiver present, receiver numeric, non-zero amount, not
        // the sender's own id, second password present. E.g. an amount of "0.00" parses to 0.0 and
        // is rejected.
        if (binding.etReceiver.text.isEmpty()) {
            v?.isEnabled = true

            val msg = getString(R.string.fill_receiver)
            mainActivity.showErrorDialog(msg)
            return
        }

        // toLongOrNull yields null on input that is not a valid number.
        val receiver = binding.etReceiver.text.toString().toLongOrNull()
        if (receiver == null) {
            v?.isEnabled = true

            val msg = getString(R.string.fill_receiver)
            mainActivity.showErrorDialog(msg)
            return
        }
        val password = binding.etPassword.text.toString()

        if (amount == "" || amount.doubleOrZero() == 0.0) {
            v?.isEnabled = true

            val msg = getString(R.string.do_trade_amount)
            mainActivity.showErrorDialog(msg)
            return
        }


        if (sender == receiver) {
            v?.isEnabled = true

            val msg = getString(R.string.transfer_sender_error)
            mainActivity.showErrorDialog(msg)
            return
        }

        if (password.isEmpty()) {
            v?.isEnabled = true

            val msg = getString(R.string.fill_second_password)
            mainActivity.showErrorDialog(msg)
            return
        }

        if (v?.id == R.id.bSubmit) {
            if (!isPosiitonTab()) {
                var dblAmount = amount.doubleOrZero()
                // With the base currency picked (index 1) the typed amount is converted before
                // sending, while the alerts below still show the typed text with the base currency
                // name added.
                if (binding.spinnerBase.selectedIndex == 1)
                    dblAmount = AppManager.instance.convertToSpecificBaseCurrency(
                        BigDecimal(dblAmount),
                        baseCurrency
                    ).doubleOrZero()
                val transferMoneyForm = DataModel.TransferMoneyForm(
                    receiver,
                    sender,
                    password,
                    getTransferType(),
                    dblAmount,
                    binding.etComment.text.toString()
                )

                mainActivity.showProgressHUD()
                TradesRepository.transferMoney(transferMoneyForm,
                    object : RequestCallBack {
                        override fun onSuccess(msg: String) {
                            mainActivity.hideProgressHUD()
                            v?.isEnabled = true
                            if (msg.isNotEmpty()) {
                                // Success is recognised only by the case-insensitive text "done
                                // successfully". The Timer task runs off the main thread after 500
                                // ms, so the alert methods post their dialogs with runOnUiThread.
                                if (msg.contains("done successfully", true)) {
                                    Timer().schedule(500) {
                                        if (getTransferType() == 2) {
                                            transferCreditAlert(amount, receiver)
                                        } else {
                                            transferBalanceAlert(amount, receiver)
                                        }
                                    }
                                } else {
                                    // Any other non-empty reply goes to showResponseAlert; an
                                    // empty reply shows nothing, but the fields are still cleared.
                                    showResponseAlert(msg)
                                }
                            }
                            clearFields()
                        }
                        override fun onFailure(msg: Throwable) {
                            mainActivity.hideProgressHUD()
                            v?.isEnabled = true
                            msg.message?.let { showResponseAlert(it) }
                        }
                    })

            } else {
                // This early return re-enables the button before leaving.
                if(mNetDealStrings.size == 0){
                    v?.isEnabled = true
                    val msg = getString(R.string.no_position_for_transfer)
                    mainActivity.showErrorDialog(msg)
                    return
                }

                // The spinner index selects a display string and the string selects the deal; a
                // missing entry gives an empty NetDeal.
                val netDeal =
                    mNetDealsHash.get(mNetDealStrings.get(binding.spPosition.selectedIndex)) ?: NetDeal()

                // Requests above the deal's amount stop here. The dialog can open DoTradeActivity
                // for a new trade on the deal's symbol, and its other button only closes it.
                if (amount.doubleOrZero() > netDeal.amount.doubleOrZero()) {
                    AlertDialog.Builder(ATraderApp.currentActivity())
                        .setTitle(
                            ATraderApp.appContext.getString(R.string.insufficient_deal)
                        )
                        .setMessage(
                            java.lang.String.format(
                                getString(R.string.bigger_amount_transfer_error),
                                AppManager.instance.formatAmount(netDeal.amount)
                            )
                        )
                        .setPositiveButton(
                            ATraderApp.appContext.getString(R.string.buy_more)
                        ) { dialog, which ->
                            dialog.cancel()
                            ATraderApp.mainActivity

                            val intent = Intent(
                                ATraderApp.currentActivity(),
                                DoTradeActivity::class.java
                            )

                            intent.putExtra("ActionType", ActionType.NEW_TRADE.value)
                            intent.putExtra("SymbolId", netDeal.symbol!!.id)
                            intent.putExtra("SymbolName", netDeal.symbol!!.name)
                            ATraderApp.currentActivity()!!.startActivity(intent)
                        }
                        .setNegativeButton(
                            ATraderApp.appContext.getString(R.string.btn_ok),
                            DialogInterface.OnClickListener { dialog, which -> })
                        .show()

                    v?.isEnabled = true
                    return
                }

                // One form is built per source position used, so one request may carry several
                // tickets.
                val transferPositionForms =
                    transferPositionForms(netDeal, amount.doubleOrZero())
                val isPhysical = ATraderApp.prefs.pull("isPhysical", false)
                mainActivity.showProgressHUD()

                TradesRepository.transferPosition(transferPositionForms,
                    object : RequestCallBack {
                        override fun onSuccess(message: String) {
                            mainActivity.hideProgressHUD()
                            v?.isEnabled = true
                            if (message.isNotEmpty()) {
                                // The alert is not shown here: the deal, amount and receiver are
                                // stored and the flag is set, so the GetFS observer shows it later
                                // using the financial summary as it stands at that point.
                                if (message.contains("done successfully", true)) {
                                    isShowTransferPositionAlert = true
                                    mTransferedNetDeal = netDeal
                                    mStrAmount = amount
                                    mReceiverId = receiver
                                } else {
                                    showResponseAlert(message)
                                }
                            }
                            clearFields()
                        }

                        override fun onFailure(msg: Throwable) {
                            mainActivity.hideProgressHUD()
                            v?.isEnabled = true
                            msg.message?.let { showResponseAlert(it) }
                        }

                    })
            }
        }
    }

    /**
     * Fills the credit template with the sent amount (sign and base currency suffix added), the
     * receiver id and the credit left in FSRepository.mFs; OK moves the main activity to quotes.
     */
    private fun transferCreditAlert(strAmount: String, receiverId: Long){
        var strCredit = AppManager.instance.formatMoneyNoConvert(strAmount.doubleOrZero())
        var credit = AppManager.instance.formatSummaryMoney(FSRepository.mFs.credit)
        val currentUser = AppManager.instance.currentUser()

        if(currentUser.currencySign.isNotEmpty()) {
            credit += "(" + currentUser.currencySign + ")"
            strCredit += "(" + currentUser.currencySign + ")"
        }

        val msgFmt = ATraderApp.appContext.getString(R.string.transfer_money_credit_alert)
        val msg =
            String.format(msgFmt, strCredit + getBaseCurrencyStr(), receiverId.toString(), credit)

        ATraderApp.currentActivity()!!.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle(AppManager.instance.currentServerName)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    dialog.cancel()
                    ATraderApp.mainActivity.switchToQuotes()
                }
                .show()
        }
    }

    /**
     * Same as the credit alert, but the third value is balance minus used margin from the current
     * financial summary.
     */
    private fun transferBalanceAlert(strAmount: String, receiverId: Long){
        var strBalance = AppManager.instance.formatMoneyNoConvert(strAmount.doubleOrZero())
        val balance = FSRepository.mFs.balance
        var usedMargin = AppManager.instance.formatSummaryMoney(balance - FSRepository.mFs.usedMargin)
        val currentUser = AppManager.instance.currentUser()

        if(currentUser.currencySign.isNotEmpty()) {
            usedMargin += "(" + currentUser.currencySign + ")"
            strBalance += "(" + currentUser.currencySign + ")"
        }

        val msgFmt = ATraderApp.appContext.getString(R.string.transfer_money_alert)
        val msg =
            String.format(msgFmt, strBalance + getBaseCurrencyStr(), receiverId.toString(), usedMargin)

        ATraderApp.currentActivity()!!.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle(AppManager.instance.currentServerName)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    dialog.cancel()
                    ATraderApp.mainActivity.switchToQuotes()
                }
                .show()
        }
    }

    /**
     * The flag is cleared right after the dialog is posted, so later GetFS notifications do not
     * repeat the alert.
     */
    private fun transferPositionAlert(strAmount: String,receiverId: Long, netDeal: NetDeal){
        val currentUser = AppManager.instance.currentUser()
        var freeBalance = AppManager.instance.formatSummaryMoney(FSRepository.mFs.balance - FSRepository.mFs.usedMargin)
        if (currentUser.currencySign.isNotEmpty()) {
            freeBalance += "(" + currentUser.currencySign + ")"
        }
        val msgFmt = ATraderApp.appContext.getString(R.string.transfer_position_alert)
        val msg = String.format(msgFmt, AppManager.instance.formatAmount(strAmount.doubleOrZero()), netDeal.symbolName, receiverId.toString(), freeBalance)

        ATraderApp.currentActivity()!!.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle(AppManager.instance.currentServerName)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    dialog.cancel()
                    ATraderApp.mainActivity.switchToQuotes()
                }
                .show()
        }

        isShowTransferPositionAlert = false
    }

    /**
     * A new open-positions notification rebuilds every spinner and hash and repeats the
     * preselection by PositionDetail.
     */
    private val getOpenPositionsObserver = Observer { observable, arg ->
        setupSpinners()
    }

    /**
     * Shows the pending position alert only when a successful position transfer has set the flag.
     */
    private val getFSObserver = Observer { observable, arg ->
        if(isShowTransferPositionAlert){
            transferPositionAlert(mStrAmount, mReceiverId, mTransferedNetDeal)
        }
    }

    /**
     * Returns a new array with the elements of first followed by those of second.
     */
    fun <T> join(first:Array<T>, second:Array<T>):Array<T>{
        val join = first.plus(second)
        return join
    }

    // Splits the requested amount over the deal's source positions until it is covered
    private fun transferPositionForms(netDeal: NetDeal, amount: Double): ArrayList<DataModel.TransferPositionForm> {
        // Sorting by ticketID changes the deal's own sourcePositions list, so older tickets are
        // taken first.
        val transferPositionForms = arrayListOf<DataModel.TransferPositionForm>()
        if(netDeal.sourcePositions.size > 1) {
            netDeal.sourcePositions.sortBy { it.ticketID }
        }

        var mAmount = BigDecimal.valueOf(amount)

        val receiver = binding.etReceiver.text.toString().toLong()
        val password = binding.etPassword.text.toString()

        var index = 0
        // Worked example: 5 requested over positions with 3 and 4 remaining gives forms of 3 and
        // then 2; the remainder reaches 0 and the loop ends. A position without a symbol is
        // skipped but the index still moves on.
        while ((mAmount.compareTo( BigDecimal.ZERO) > 0) && (index < netDeal.sourcePositions.size) ) {
            val position = netDeal.sourcePositions.get(index)

            position.symbol?.let {
                val positionAmount = BigDecimal.valueOf(position.getRemainingAmount().doubleOrZero())
                val tmpAmount = if (mAmount.compareTo(positionAmount) > 0) BigDecimal.valueOf(
                    position.getRemainingAmount().doubleOrZero()
                ) else mAmount

                when (position.posType) {
                    1 -> {
                        val closeprice = it.bidShown
                    }
                    2 -> {
                        val closeprice = it.askShown
                    }
                }


                val transferPositionForm = DataModel.TransferPositionForm(
                    receiver,
                    password,
                    position.ticketID,
                    tmpAmount.doubleOrZero(),
                    "Transfer Position"
                )

                // Slices of zero are not sent, but the subtraction still runs.
                if(tmpAmount.compareTo(BigDecimal.ZERO) > 0)
                    transferPositionForms.add(transferPositionForm)
                mAmount = mAmount.subtract(tmpAmount)
            }

            index += 1
        }
        return transferPositionForms
    }

    /**
     * Suffix for the alert amounts: empty for currency id "1", otherwise a space and the
     * currencyNames entry at the spinner's current index.
     */
    private fun getBaseCurrencyStr() =
        if(AppManager.instance.loggedUserCurrencyId.equals("1", true)){
            ""
        } else {
            " ".plus(currencyNames[binding.spinnerBase.selectedIndex])
        }

    /**
     * The connection text is replaced first, so the later checks see the localized message. A
     * success on a physical account shows a toast instead of a dialog, and the exact
     * invalid-password reply is localized.
     */
    private fun showResponseAlert(msg: String) {
        var text = msg
        if (text.contains("failed to connect to", true)) {
            text = ATraderApp.appContext.getString(
                R.string.failed_connect_server
            )
        }

        if (text.contains("done successfully", true)) {
            val isPhysical = ATraderApp.prefs.pull("isPhysical", false)
            if (isPhysical) {
                Toast.makeText(ATraderApp.appContext, text, Toast.LENGTH_LONG).show()
                return
            }
        }

        if (text.equals("second password is invalid", true)) {
            text = getString(R.string.second_password_invalid)
        }

        AlertDialog.Builder(activity)
            .setTitle(AppManager.instance.currentServerName)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                dialog.cancel()
            }
            .show()
    }

    //return true if the active tab is POSITION
    private fun isPosiitonTab(): Boolean {
        // With only one permission granted the answer is fixed and the tab strip is not read.
        if(!AppManager.instance.canTransferMoney){
            return true
        }

        if(!AppManager.instance.canTransferPosition){
            return false
        }

        return !(binding.tabTransferOption.selectedTabPosition == 0)
    }

    /**
     * Balance limit for tradingType 1 is freeMargin − credit − max(currentPL, 0), e.g. 1000 − 200
     * − 50 = 750; otherwise it is balance − usedMargin. Both limits are floored at 0.
     */
    private fun transferUpTo(){
        var maxTransfer = 0.0
        val tipFmt = getString(R.string.transfer_up_to_tip )

        if (getTransferType() == 1) {
            maxTransfer =
                if (currentUser.tradingType == 1) {
                    val left =
                        FSRepository.mFs.freeMargin - FSRepository.mFs.credit
                    val maxProfit =
                        if (FSRepository.mFs.currentPL > 0) FSRepository.mFs.currentPL else 0.0

                    (left - maxProfit)
                } else {
                    FSRepository.mFs.balance - FSRepository.mFs.usedMargin
                }

            if(maxTransfer <= 0) maxTransfer = 0.0
            binding.tvMaxTransfer.text = String.format(tipFmt, AppManager.instance.formatSummaryMoney(maxTransfer).trim(),
                currentUser.currencySign)
        } else if (getTransferType() == 2) {
            maxTransfer = FSRepository.mFs.credit

            if(maxTransfer < 0) maxTransfer = 0.0
            binding.tvMaxTransfer.text = String.format(tipFmt, AppManager.instance.formatSummaryMoney(maxTransfer).trim(),
                currentUser.currencySign)
        }
    }

    /**
     * Every JedisClient notification reruns transferUpTo, so the hint follows the latest financial
     * summary values.
     */
    override fun update(o: Observable?, arg: Any?) {
        transferUpTo()
    }
}
