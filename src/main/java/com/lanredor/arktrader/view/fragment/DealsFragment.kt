/*
 * Shows the user's open positions and pending orders in one list with sticky headers, filters it
 * from a search box, and turns taps into bottom-sheet menus that lead to trade actions. Data flows
 * from DealsViewModel.tradesList into DealsAdapter.setDeals, and row, header and select-all taps
 * come back into this fragment through the four listener interfaces it implements. Single-trade
 * actions either start DoTradeActivity with intent extras or build form lists that go to
 * TradesRepository with a RequestCallBack, which hides the progress HUD and shows any server
 * message. The bulk methods read mSelectedPositions and mSelectedOrders, so the header and menu
 * handlers must fill those lists before calling them.
 */
package com.lanredor.arktrader.view.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.ActionType
import com.lanredor.arktrader.data.global.DealsItemType
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.data.repository.AmountUnitRepository
import com.lanredor.arktrader.data.repository.GenericPolicyRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.databinding.DealsFragmentBinding
import com.lanredor.arktrader.databinding.PopupDealsCloseBinding
import com.lanredor.arktrader.databinding.PopupOrdersBinding
import com.lanredor.arktrader.databinding.PopupPositionsBinding
import com.lanredor.arktrader.databinding.SelectAllMenuLayoutBinding
import com.lanredor.arktrader.interfaces.DealsItemClickListener
import com.lanredor.arktrader.interfaces.DealsSelectAllClickListener
import com.lanredor.arktrader.interfaces.OrderHeaderClickListener
import com.lanredor.arktrader.interfaces.PositionHeaderClickListener
import com.lanredor.arktrader.view.DoTradeActivity
import com.lanredor.arktrader.view.adapter.CustomPositionItemDecoration
import com.lanredor.arktrader.view.adapter.DealsAdapter
import com.lanredor.arktrader.view.viewmodel.DealsViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jay.widget.StickyHeadersLinearLayoutManager

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Serves as its own adapter's listener for cell taps, position and order header close buttons and
 * the select-all button, so every user action in the list ends up in a method of this class.
 */
class DealsFragment : BaseFragment(), DealsItemClickListener, PositionHeaderClickListener, OrderHeaderClickListener, DealsSelectAllClickListener {

    /**
     * Inflated in onCreateView; setUpViews, setUpObservers, onResume and the scroll listener all
     * dereference it, so none of them may run before onCreateView.
     */
    private lateinit var binding: DealsFragmentBinding
    /**
     * Assigned in onActivityCreated before setUpViews, because the scroll listener and the
     * observer both read viewModel.tradesList.
     */
    private lateinit var viewModel: DealsViewModel
    /**
     * True while the list is being dragged or is settling. While it is set, the observer drops
     * incoming lists, and the idle branch of the scroll listener applies the latest value, so an
     * update is delayed rather than lost.
     */
    var isScrolling: Boolean = false

    /**
     * Set Recycler View Adapter and item click listener.
     *
     */
    internal lateinit var mAdapter: DealsAdapter

    /**
     * Popup menu positions. uses while hedge bulk deals.
     *
     */
    private val mSelectedPositions = ArrayList<Trade>()

    /**
     * Checked selected orders.
     *
     */
    private val mSelectedOrders = ArrayList<Trade>()

    companion object {
        /**
         * Get new instance of Deals Fragment.
         *
         * @return Fragment
         */
        fun newInstance() = DealsFragment()
    }

    /**
     * Activity created first and layout is added to container.
     *
     * @param savedInstanceState Bundle, State attributes of application.
     */

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title is set here and again in onHiddenChanged. onCreateView alone only covers the
        // first time the screen appears.
        activity?.let {
            setTitle(it.getString(R.string.deals))
        }
        // Nothing happens if toolBar() returns null, and the text is null if the fragment has no
        // activity yet.
        toolBar()?.setText(activity?.getString(R.string.deals))

        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = DealsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // the screens are shown and hidden, not created again: the title follows the screen shown
        if (!hidden) {
            activity?.let { setTitle(it.getString(R.string.deals)) }
        }
    }

    /**
     * Activity is created and set on Add listeners.
     *
     * @param savedInstanceState Bundle, State attributes of application.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the same view model and its tradesList are returned after a
        // configuration change. It must be assigned before setUpViews wires the scroll listener
        // that reads it.
        viewModel = ViewModelProvider(this).get(DealsViewModel::class.java)
        setUpViews()
        setUpObservers()
    }

    override fun onResume() {
        super.onResume()
        // Hides the keyboard on every resume so the search field does not reopen it when the user
        // comes back from another screen such as DoTradeActivity.
        hideKeyboardFrom(ATraderApp.appContext, binding.searchDeals)
    }

    /**
     * Receive back response from child activity.
     *
     * @param requestCode Int, Request identifier.
     * @param resultCode  Int, Result identifier.
     * @param data        Intent
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Set Current Deals to Recycler View.
     *
     */
    fun setUpViews() {
        // Starts with an empty list; the tradesList observer supplies the real data. The fragment
        // is passed as each of the adapter's listeners.
        mAdapter = DealsAdapter(ArrayList(), binding.rvDeals, this, this, this, this)
        // Must follow the adapter assignment, because the one-shot layout callback calls
        // mAdapter.showIntroHeader.
        showIntroScreens()
        binding.rvDeals.apply {
            setHasFixedSize(true)
            // Keeps the current header row (positions or orders) pinned at the top while its rows
            // scroll under it.
            layoutManager = StickyHeadersLinearLayoutManager<DealsAdapter>(activity)
            adapter = mAdapter
            // With no item animator, swapping in a fresh list through setDeals redraws rows in
            // place instead of animating each change.
            itemAnimator = null
            // Keeps up to 10 off-screen row views ready for reuse, which cuts rebinding when the
            // list scrolls back and forth.
            setItemViewCacheSize(10)
            addItemDecoration(CustomPositionItemDecoration(context, 1))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        /* if scroll is idle then refresh the items */
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            isScrolling = false
                            // On idle, reapplies whatever list the view model holds now, which
                            // covers updates the observer skipped while isScrolling was true. If
                            // the value is still null, nothing happens.
                            viewModel.tradesList.value?.also { positions ->
                                binding.rvDeals.post {
                                    mAdapter.setDeals(positions)
                                }
                            }
                        }
                        /* do nothing while scrolling */
                        RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                            // Any movement, whether a finger drag or a fling settling, counts as
                            // scrolling, so the observer holds back updates until the idle state.
                            isScrolling = true
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    /* do nothing while scrolling */
                }
            })
        }
        binding.searchDeals.apply {
            setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
                // Filtering already runs on every keystroke, so submit adds nothing. Returning
                // false leaves the SearchView's default submit handling in place.
                override fun onQueryTextSubmit(newText: String?): Boolean {
                    return false
                }

                // The adapter's query is updated only for non-null text, but the filter always
                // runs. Clearing the box filters with an empty string while the previous query
                // text can remain in mAdapter.query if null arrives.
                override fun onQueryTextChange(newText: String?): Boolean {
                    newText?.let {
                        mAdapter.query = it
                    }
                    mAdapter.filter.filter(newText)
                    return false
                }
            })
        }
    }

    /**
     * Get Current Deals from ViewModel.
     *
     */
    fun setUpObservers() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and the binding
        // is never touched after that.
        viewModel.tradesList.observe(viewLifecycleOwner) {
            // Skipping while scrolling avoids replacing rows under the user's finger. The idle
            // branch of the scroll listener applies the newest value later.
            if (!isScrolling) {
                binding.rvDeals.post {
                    mAdapter.setDeals(it)
                }
            }
        }
    }

    /**
     * Only asks the view model to rebuild its list. The new data reaches the screen through the
     * tradesList observer, not through a return value.
     */
    fun refreshDeals() {
        viewModel.setDealsList()
    }

    /**
     * Layout Clicked on RecyclerView adapter
     *
     * @param trade Positions/Orders
     */
    override fun onCellClickListener(trade: Trade) {
        // Trades with a positive roboDealerParameterType ignore taps entirely, and a null value
        // counts as 0. For example, a value of 2 returns at once, while null or 0 goes on to the
        // policy check.
        if ((trade.roboDealerParameterType ?: 0) > 0) return
        // Without a currency policy on the script, no menu opens; only a short toast is shown.
        if (trade.script.currencyPolicy == null) {
            Toast.makeText(
                ATraderApp.appContext,
                getString(R.string.do_trade_no_policy),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // A positive ticketID marks a position and gets the position menu. A ticketID of 0 or
            // below is treated as an order, for example a pending limit order with ticketID 0.
            when {
                (trade.ticketID > 0) -> { //position
                    showPositionMenu(trade)
                }
                else -> {   //order
                    showOrderMenu(trade)
                }
            }
        }
    }

    /**
     * Check selected index is header or not.
     *
     * @param position Index of Position/Order.
     * @return Boolean. true if selected index is header.
     */
    fun isHeader(position: Int) =
        (mAdapter.filteredTrades[position].itemType == DealsItemType.TYPE_POSITION_HEADER ||
                mAdapter.filteredTrades[position].itemType == DealsItemType.TYPE_ORDER_HEADER)

    /**
     * Position Menu.
     *
     * @param trade Instance of position.
     */
    private fun showPositionMenu(trade: Trade) {
        // Builds a fresh bottom sheet for each tap; the row listeners below capture this trade and
        // this dialog.
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
        val binding: PopupPositionsBinding = PopupPositionsBinding.inflate(layoutInflater)

        dialog.setContentView(binding.root)


        // The visibility checks run in order, and the hedging check further down sets llCloseHedge
        // and llCloseAll in both of its branches, so that check decides their final visibility.
        if (ServersRepository.currentServer.hideSLTP) {
            binding.llManage.visibility = View.GONE
            binding.dividerThird.visibility = View.GONE
        } else {
            binding.llManage.visibility = View.VISIBLE
            binding.dividerThird.visibility = View.VISIBLE
        }
        // Hides the three close rows when the server turns off its market-close tab.
        if (ServersRepository.currentServer.hideMarketTradingCloseTab) {
            binding.llClose.visibility = View.GONE
            binding.llCloseAll.visibility = View.GONE
            binding.llCloseHedge.visibility = View.GONE
        }

        //if user is physical hide the hedge options.
        if (AppManager.instance.currentUser().isPhysical()) {
            binding.llCloseHedge.visibility = View.GONE
            binding.llCloseAll.visibility = View.GONE
        }
        // A null policy or an enableHedging value other than true hides both hedge rows.
        if (GenericPolicyRepository.getGenericPolicyInstance()?.enableHedging == true) {
            binding.llCloseHedge.visibility = View.VISIBLE
            binding.llCloseAll.visibility = View.VISIBLE
        } else {
            binding.llCloseHedge.visibility = View.GONE
            binding.llCloseAll.visibility = View.GONE
        }
        // The transfer row follows only the AppManager flag, whatever the server or user type.
        if (AppManager.instance.canTransferPosition)
            binding.llTransfer.visibility = View.VISIBLE
        else
            binding.llTransfer.visibility = View.GONE

        // The dialog is shown first, then its window background is made transparent so the rounded
        // popup drawable's corners show through.
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Applies the right-to-left arrow icons and the night-mode colours after the rows have
        // their visibility.
        setupPositionMenuColor(binding)
        // Every row dismisses the sheet before acting, so a confirmation dialog or new screen is
        // never stacked over it.
        binding.llClose.setOnClickListener {
            dialog?.dismiss()
            dealsAction(ActionType.CLOSE_POSITION.value, trade)
        }
        // Close All asks for confirmation first, naming the trade's symbol in the message. Only a
        // Yes runs closeAllByHedge.
        binding.llCloseAll.setOnClickListener {
            dialog?.dismiss()
            val message =
                String.format(getString(R.string.trade_alert_close_all_hedge), trade.script.name)

            activity?.let { it1 ->
                AlertDialog.Builder(it1)
                    .setTitle(getString(R.string.btn_confirmation))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.btn_yes)) { pdDialog, _ ->
                        pdDialog.cancel()
                        // Pairs every buy and sell position of this trade's symbol, not just the
                        // tapped one.
                        closeAllByHedge(trade)
                    }
                    .setNegativeButton(getString(R.string.btn_no)) { _, _ -> } // empty listener
                    .show()
            }
        }

        // Close by hedge and manage both go through DoTradeActivity, which receives the action
        // code and this position's details.
        binding.llCloseHedge.setOnClickListener {
            dialog?.dismiss()
            dealsAction(ActionType.CLOSE_BY_HEDGE.value, trade)
        }
        binding.llManage.setOnClickListener {
            dialog?.dismiss()
            dealsAction(ActionType.MANAGE_POSITION.value, trade)
        }
        // Transfer leaves this screen through the main activity instead of starting an activity.
        binding.llTransfer.setOnClickListener {
            dialog?.dismiss()
            dealsActionTransfer(trade)
        }
    }

    /**
     * Order Menu.
     *
     * @param trade Instance of position.
     */
    private fun showOrderMenu(trade: Trade) {
        // Order menu: cancel, modify and go-to-market, each acting on the tapped order only.
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
        val binding: PopupOrdersBinding = PopupOrdersBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setupOrderMenuColor(binding)
        binding.llCancel.setOnClickListener {
            dialog?.dismiss()
            val orderName = trade.stringFromLimitType
            // orderType 5 marks an SL/TP order. Its message names the position ticket it belongs
            // to, while an entry order's message shows its price.
            val msgString: String = if (trade.orderType == 5) {
                String.format(
                    getString(R.string.trade_order_cancel) + "%s, %s, %s, %s " + getString(R.string.order_at_ticketID) + " %s",
                    trade.orderId,
                    trade.script.name,
                    orderName,
                    AppManager.instance.formatAmount(trade.orderAmount),
                    trade.posTicketID
                )
            } else {
                String.format(
                    getString(R.string.trade_order_cancel) + "%s, %s, %s, %s " + getString(R.string.trade_at) + " %s",
                    trade.orderId,
                    trade.script.name,
                    orderName,
                    AppManager.instance.formatAmount(trade.orderAmount),
                    AppManager.instance.formatAmount(trade.orderPrice)
                )
            }

            activity?.let { it1 ->
                AlertDialog.Builder(it1)
                    .setTitle(getString(R.string.btn_confirmation))
                    .setMessage(msgString)
                    .setPositiveButton(getString(R.string.btn_yes)) { pdDialog, _ ->
                        pdDialog.cancel()
                        // Reuses the bulk cancel path by replacing the selection with only this
                        // order; any earlier selection in mSelectedOrders is discarded.
                        mSelectedOrders.clear()
                        mSelectedOrders.add(trade)
                        cancelSelectedOrders()
                    }
                    .setNegativeButton(getString(R.string.btn_no)) { _, _ -> } // empty listener
                    .show()
            }
        }

        binding.llModify.setOnClickListener {
            dialog?.dismiss()
            /* Orders attached to a position update SL/TP, other orders update the entry. */
            if (trade.posTicketID > 0) {
                dealsAction(ActionType.UPDATE_SLTP.value, trade)
            } else {
                dealsAction(ActionType.UPDATE_ENTRY.value, trade)
            }
        }
        binding.llGoMarket.setOnClickListener {
            dialog?.dismiss()
            val orderName: String = trade.stringFromLimitType
            // The factor converts stored amounts into display units. A factor of 0.0 is replaced
            // by 1 so the division below cannot divide by zero. For example, orderAmount 5000 with
            // factor 1000 shows 5. The !! throws if the repository returns null for this unit id.
            val amountFactor =
                AmountUnitRepository.getAmountUnitFactor(trade.script.amountUnitId)!!.let {
                    if (it == 0.0) 1 else it
                }
            val amountUnit = AmountUnitRepository.getAmountUnitName(trade.script.amountUnitId)
            // SL/TP orders have no entry price of their own, so their message leaves the price
            // out.
            val msgString: String = if (trade.orderType == 5) {
                String.format(
                    getString(R.string.trade_order_sl_tp_go_market) + " %s, %s, %s (%s) ",
                    trade.script.name,
                    orderName,
                    AppManager.instance.formatAmount(trade.orderAmount / amountFactor.toDouble()),
                    amountUnit
                )
            } else {
                // The price uses the script's decimalDigits with Locale.US, so the decimal
                // separator is always a dot. For example, decimalDigits 3 and price 1.23456 give
                // "1.235".
                String.format(
                    getString(R.string.trade_order_go_market) + " %s, %s, %s (%s) " + getString(R.string.trade_at) + " %s",
                    trade.script.name,
                    orderName,
                    AppManager.instance.formatAmount(trade.orderAmount / amountFactor.toDouble()),
                    amountUnit,
                    String.format(
                        Locale.US, "%." + trade.script.decimalDigits + "f",
                        trade.orderPrice
                    )
                )
            }
            activity?.let { it1 ->
                AlertDialog.Builder(it1)
                    .setTitle(getString(R.string.btn_confirmation))
                    .setMessage(msgString)
                    .setPositiveButton(getString(R.string.btn_yes)) { pdDialog, _ ->
                        pdDialog.cancel()
                        mSelectedOrders.clear()
                        mSelectedOrders.add(trade)
                        // An SL/TP order runs at market by closing its parent position. An entry
                        // order opens a new position and then cancels itself in newPosition's
                        // success callback.
                        if (trade.orderType == 5) {   //order is sl/tp
                            gotoMarketSLTPSelectedOrders()
                        } else {
                            newPosition(trade)
                        }
                    }
                    .setNegativeButton(getString(R.string.btn_no)) { _, _ -> } // empty listener
                    .show()
            }
        }
    }

    /**
     * In Arabic, every row icon switches to arrow_left to match right-to-left layout. In night
     * mode, the background switches and the icons are tinted white; in day mode, only the
     * background is set.
     */
    private fun setupPositionMenuColor(dialogBinding: PopupPositionsBinding) {
        if (AppManager.instance.currentLanguage()
                .equals("ar", ignoreCase = true)
        ) {
            dialogBinding.imgHedge.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgManage.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgClose.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgCloseAll.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgTransfer.setImageResource(R.drawable.arrow_left)
        }
        // Night mode is read from the preference on each call, with false as the default when the
        // key was never saved.
        if (ATraderApp.prefs.pull("is_night_mode", false)) {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg_night)
            dialogBinding.imgClose.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgCloseAll.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgHedge.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgManage.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgTransfer.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
        } else {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg)
        }
    }

    /**
     * Same language and night-mode rules as the position menu, applied to the three order rows.
     */
    private fun setupOrderMenuColor(dialogBinding: PopupOrdersBinding) {
        if (AppManager.instance.currentLanguage()
                .equals("ar", ignoreCase = true)
        ) {
            dialogBinding.imgCancel.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgModify.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgGoMarket.setImageResource(R.drawable.arrow_left)
        }
        if (ATraderApp.prefs.pull("is_night_mode", false)) {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg_night)
            dialogBinding.imgCancel.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgModify.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgGoMarket.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
        } else {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg)
        }
    }

    /**
     * Transfer positions from one user to other.
     */
    private fun dealsActionTransfer(trade: Trade) {
        // Transfers only the still-open amount, posAmount minus posClosedAmount. For example, 10
        // opened and 4 already closed gives 6. The label is the symbol name, a comma and the
        // position type.
        val transferMoneyFragment = TransferMoneyFragment.newInstance(
            trade.script.id, trade.script.name, (trade.posAmount - trade.posClosedAmount),
            trade.script.name + ", " + trade.positionType
        )
        Log.e(
            "TransferMoneyFragment", " trade.getScript().name+trade.orderType  " + trade.script.name
                    + " getPositionType " + trade.positionType
        )
        // The fragment instance is stored on the main activity before switchToTransfer is called,
        // so the switch finds it already set.
        ATraderApp.mainActivity.mTransferMoneyFragment = transferMoneyFragment
        ATraderApp.mainActivity.switchToTransfer()
    }

    /**
     * Handle User Trade type transaction.
     *
     * @param actionType Int, Trade action type.
     * @param trade Position/Order.
     */
    private fun dealsAction(actionType: Int, trade: Trade) {
        // Every path below either returns early, starts DoTradeActivity, or swallows an exception
        // in the catch block.
        val intent = Intent(activity, DoTradeActivity::class.java)
        try {
            // A script id of 0 stops here with a toast, and no activity is started.
            if (trade.script.id == 0) {
                Toast.makeText(
                    activity,
                    "You have no privilege on this script",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            // ActionType, SL and TP are sent for every trade; the remaining extras depend on
            // whether it is a position or an order.
            intent.putExtra("ActionType", actionType)
            intent.putExtra("SL", trade.getSL())
            intent.putExtra("TP", trade.getTP())
            // Positions send the ticket, the side and the still-open amount, for example posAmount
            // 10 minus posClosedAmount 4 gives 6.
            if (trade.ticketID > 0) {  //Positions
                intent.putExtra("TicketId", trade.ticketID)
                intent.putExtra("SymbolId", trade.script.id)
                intent.putExtra("SymbolName", trade.script.name)
                intent.putExtra("BuySell", trade.posType)
                intent.putExtra("Amount", (trade.posAmount - trade.posClosedAmount))

            } else if (actionType == ActionType.UPDATE_ENTRY.value || actionType == ActionType.UPDATE_SLTP.value) { //Orders
                // Order extras are added only for UPDATE_ENTRY and UPDATE_SLTP. Any other action
                // on an order starts the activity with just ActionType, SL and TP.
                val parentPositionId = trade.posTicketID    // id of the position the order belongs to
                val parentPosition =
                    TradesRepository.getPositionById(parentPositionId)

                intent.putExtra("OrderId", trade.orderId)
                if (trade.orderType == 5) { //sl/tp
                    intent.putExtra("IsManagedOrder", true)
                    // An SL/TP order takes its side from its parent position. If the parent is not
                    // in TradesRepository, the !! throws, the catch block swallows it, and
                    // startActivityForResult is never reached.
                    intent.putExtra("BuySell", parentPosition!!.posType)
                } else {
                    intent.putExtra("IsManagedOrder", false)
                    // For entry orders, the order type itself is sent as the BuySell value.
                    intent.putExtra("BuySell", trade.orderType)
                }
                intent.putExtra("OpenPrice", trade.orderPrice)
                intent.putExtra("Amount", trade.orderAmount)
                intent.putExtra("SymbolName", trade.script.name)
                intent.putExtra("SymbolId", trade.script.id)
            }
            // Request code 1; onActivityResult here only passes the result to super.
            startActivityForResult(intent, 1)
        } catch (e: Exception) {
            // Any exception while building the intent only prints a stack trace; the user gets no
            // message and no screen opens.
            e.printStackTrace()
        }
    }

    fun closeAllByHedge(position: Trade) {
        /* Split positions of the same symbol into sell and buy sides. */
        val scriptID = position.script.id
        // Reads the repository's live position list; type 2 is sell and type 1 is buy, restricted
        // to the tapped trade's symbol.
        val allPositions = TradesRepository.mPositions
        val sellPositions =
            allPositions.filter { it.posType == 2 && it.script.id == scriptID }
        val buyPositions =
            allPositions.filter { it.posType == 1 && it.script.id == scriptID }

        /**
         * Create Hedge from positions if sell and buy position of same symbol exist.
         */
        if (sellPositions.isNotEmpty() && buyPositions.isNotEmpty()) {
            // One form per matched buy and sell pair, all sent in a single closeByHedge request.
            val forms = ArrayList<DataModel.CloseByHedgeForm>()
            // Greedy matching: each sell is paired with buys in list order, and the matched amount
            // is the smaller open amount. Example: sell 5 against buys 3 and 4 gives a pair of 3
            // (sell left with 2, first buy 0), then a pair of 2 (second buy left with 2, sell 0).
            for (sPosition in sellPositions) {
                for (bPosition in buyPositions) {
                    // A used-up sell ends its inner loop, and a used-up buy is skipped, so no pair
                    // is ever formed with a zero amount.
                    if (sPosition.posOpenAmount == 0.0) break
                    if (bPosition.posOpenAmount == 0.0) continue
                    val amount: Double
                    // bPositionID holds the sell position's ticket and sPositionID the buy
                    // position's ticket; the form receives them in that order.
                    val bPositionID = sPosition.ticketID
                    val sPositionID = bPosition.ticketID
                    if (sPosition.posOpenAmount > bPosition.posOpenAmount) {
                        amount = bPosition.posOpenAmount
                        // The leftover amount is written back to both trades with setAmount before
                        // the next pair is compared, so the loop works on the reduced amounts.
                        sPosition.setAmount(sPosition.posOpenAmount - bPosition.posOpenAmount, true)
                        bPosition.setAmount(0.0, true)
                    } else {
                        amount = sPosition.posOpenAmount
                        bPosition.setAmount(bPosition.posOpenAmount - sPosition.posOpenAmount, true)
                        sPosition.setAmount(0.0, true)
                    }
                    forms.add(
                        DataModel.CloseByHedgeForm(
                            amount,
                            "close all by hedge",
                            "close all by hedge",
                            bPositionID,
                            sPositionID
                        )
                    )
                }
            }
            /* Call api to close/Hedge the deals. */

            ATraderApp.mainActivity.showProgressHUD()
            TradesRepository.closeByHedge(forms, object : RequestCallBack {
                override fun onSuccess(msg: String) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    // An empty success message shows no dialog; otherwise the server's text
                    // appears under the current server name.
                    if (msg.isNotEmpty()) {
                        ATraderApp.mainActivity.commonOkDialog(
                            AppManager.instance.currentServerName,
                            msg,
                            null
                        )?.show()
                    }
                }

                override fun onFailure(error: Throwable) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    AppManager.instance.showError(error, null)
                }
            })
        } else {
            // Reached when either side has no positions for this symbol, so no request is sent.
            activity?.let {
                AlertDialog.Builder(it)
                    .setMessage("There are no hedged positions")
                    .setPositiveButton(getString(R.string.btn_yes)) { _, _ -> } // empty listener
                    .show()
            }
        }
    }

    /**
     * Close all selected positions.
     *
     */
    fun closeSelectedPositions() {
        // Reads mSelectedPositions, which onCloseClickListener fills from the checked positions
        // just before showing the bulk menu.
        val forms = ArrayList<DataModel.CloseMarketForm>()
        for (position in mSelectedPositions) {
            val script = position.script
            // A buy (1) closes at the bid and a sell (2) at the ask; any other type is sent with
            // price 0.0.
            val marketPrice = if (position.posType == 1) {
                script.bidShown
            } else if (position.posType == 2) {
                script.askShown
            } else {
                0.0
            }
            // The close amount is the still-open amount in display units. For example, posAmount
            // 10000, posClosedAmount 4000 and factor 1000 give 6. A factor of 0.0 becomes 1, and
            // the !! throws if the repository returns null.
            val amountUnitFactor =
                AmountUnitRepository.getAmountUnitFactor(script.amountUnitId)!!.let {
                    if (it == 0.0) 1 else it
                }
            forms.add(
                DataModel.CloseMarketForm(
                    (position.posAmount - position.posClosedAmount) / amountUnitFactor.toDouble(),
                    marketPrice, "", script.serverTime, position.ticketID
                )
            )
        }

        /* Call api to close the deals. */
        ATraderApp.mainActivity.showProgressHUD()
        // Sets AppManager's close-alert flag only for a single close (0 or 1 selected) and clears
        // it for bulk closes, before the request is sent.
        AppManager.instance.showCloseAlert = mSelectedPositions.count() <= 1

        TradesRepository.closeMarket(forms, object : RequestCallBack {
            override fun onSuccess(msg: String) {
                ATraderApp.mainActivity.hideProgressHUD()
                // Messages are skipped once the fragment has no activity, so no dialog opens after
                // the user has left.
                if (msg.isNotEmpty() && activity != null) {
                    // Any reply containing "No sell at loss" (in any case) gets the localized
                    // title and an empty body instead of the raw server text.
                    if (msg.contains("No sell at loss", true)) {
                        ATraderApp.mainActivity.commonOkDialog(
                            getString(R.string.no_sell_at_loss),
                            "",
                            null
                        )?.show()
                    } else {
                        ATraderApp.mainActivity.commonOkDialog(
                            AppManager.instance.currentServerName,
                            msg,
                            null
                        )?.show()
                    }
                }
            }

            override fun onFailure(error: Throwable) {
                ATraderApp.mainActivity.hideProgressHUD()
                AppManager.instance.showError(error, null)
            }
        })
    }

    /**
     * Cancel all selected orders.
     *
     */
    fun cancelSelectedOrders() {
        /** Separate order and sltp orders */
        // Entry orders
        val entryOrders = mSelectedOrders.filter { it.orderType != 5 }.map { it.orderId }

        // SL/TP orders
        val sltpOrders = mSelectedOrders.filter { it.orderType == 5 }.map { it.orderId }

        /* Call api. */
        ATraderApp.mainActivity.showProgressHUD()

        // Entry and SL/TP orders go to separate endpoints. The HUD is shown once and each callback
        // hides it, so when both kinds are selected the first reply hides it.
        if (entryOrders.isNotEmpty())
            TradesRepository.cancelEntry(entryOrders as ArrayList<Long>, object : RequestCallBack {
                override fun onSuccess(msg: String) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    if (msg.isNotEmpty() && activity != null) {
                        ATraderApp.mainActivity.commonOkDialog(
                            AppManager.instance.currentServerName,
                            msg,
                            null
                        )?.show()
                    }
                }

                override fun onFailure(error: Throwable) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    AppManager.instance.showError(error, null)
                }
            })

        // Runs regardless of the entry request's outcome; the two requests are independent.
        if (sltpOrders.isNotEmpty())
            TradesRepository.cancelSltp(sltpOrders as ArrayList<Long>, object : RequestCallBack {
                override fun onSuccess(msg: String) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    if (msg.isNotEmpty() && activity != null) {
                        ATraderApp.mainActivity.commonOkDialog(
                            AppManager.instance.currentServerName,
                            msg,
                            null
                        )?.show()
                    }
                }

                override fun onFailure(error: Throwable) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    AppManager.instance.showError(error, null)
                }
            })


    }

    /**
     * Create New Position on Selected Order.
     *
     */
    fun newPosition(order: Trade) {
        // The side of the new position comes from the order's name: Buy Limit or Buy Stop gives 1,
        // Sell Limit or Sell Stop gives 2, and any other name falls back to buy (1).
        val script = order.script
        val orderName = order.stringFromLimitType
        val posType =
            when {
                (orderName.equals("Buy Limit", ignoreCase = true) ||
                        orderName.equals("Buy Stop", ignoreCase = true)) -> {
                    1
                }
                (orderName.equals("Sell Limit", ignoreCase = true) ||
                        orderName.equals("Sell Stop", ignoreCase = true)) -> 2
                else -> {
                    1
                }
            }
        // Opening a buy uses the ask and a sell uses the bid, the reverse of the prices used when
        // closing.
        val marketPrice = if (posType == 1) {
            script.askShown
        } else if (posType == 2) {
            script.bidShown
        } else {
            0.0
        }
        val amountUnitFactor =
            AmountUnitRepository.getAmountUnitFactor(order.script.amountUnitId)!!.let {
                if (it == 0.0) 1 else it
            }
        ATraderApp.mainActivity.showProgressHUD()
        // Sends the order amount in display units (orderAmount divided by the factor), "N/A" as
        // the comment and the logged-in user id. The !! throws if loggedInUserId is null.
        TradesRepository.newMarket(
            marketPrice,
            script.serverTime, "", (order.orderAmount / amountUnitFactor.toDouble()),
            "N/A", script.id,
            posType,
            AppManager.instance.loggedInUserId!!.toInt(),
            object : RequestCallBack {
                override fun onSuccess(msg: String) {
                    // On success, cancelSelectedOrders runs first and removes the pending order
                    // that the go-market confirmation put alone into mSelectedOrders.
                    ATraderApp.mainActivity.hideProgressHUD()

                    /**
                     * The order has been placed at market, so cancel the pending order.
                     */
                    cancelSelectedOrders()

                    // The normal placement message is swallowed; only other non-empty replies show
                    // a dialog.
                    if (msg.contains("Your deal has been placed", true)) {
                        return
                    }

                    if (msg.isNotEmpty() && activity != null) {
                        ATraderApp.mainActivity.commonOkDialog(
                            AppManager.instance.currentServerName,
                            msg,
                            null
                        )?.show()
                    }

                }

                override fun onFailure(error: Throwable) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    AppManager.instance.showError(error, null)
                }
            })
    }

    /**
     * On Click on Close button.
     *
     * @param filteredPositions List of position.
     */
    override fun onCloseClickListener(filteredPositions: List<Trade>) {
        /* Put all checked positions into new list. */
        mSelectedPositions.clear()
        // The selection comes from the repository's checked flags, not from the filteredPositions
        // argument, so checked positions outside the current search filter are included too.
        mSelectedPositions.addAll(TradesRepository.mPositions.filter { it.isChecked })
        /* Do nothing if there is no selected positions. */
        if (mSelectedPositions.isEmpty()) {
            // With nothing checked, the bulk menu never opens.
            return
        }
        /* Show Bulk Deals close menu. */
        showDealsCloseMenu()
    }

    /**
     * On Click on Close button for order.
     *
     * @param filteredPositions List of position.
     */
    override fun onOrderCloseClickListener(filteredPositions: List<Trade>) {
        /* Put all checked orders into new list. */
        mSelectedOrders.clear()
        // Collects checked orders from both the entry and the SL/TP lists; cancelSelectedOrders
        // splits them again by orderType.
        mSelectedOrders.addAll(TradesRepository.mEntryOrders.filter { it.isChecked })
        mSelectedOrders.addAll(TradesRepository.mSltpOrders.filter { it.isChecked })

        /* Do nothing if there are no selected orders. */
        if (mSelectedOrders.isEmpty()) {
            return
        }
        val msgStr = getString(R.string.cancel_orders_confirm)
        activity?.let {
            android.app.AlertDialog.Builder(it)
                .setTitle(getString(R.string.btn_confirmation))
                .setMessage(msgStr)
                .setPositiveButton(getString(R.string.btn_yes)) { pdDialog, _ ->
                    pdDialog.cancel()
                    // Cancels only after the user confirms; the selection built above is what gets
                    // cancelled.
                    cancelSelectedOrders()
                }
                .setNegativeButton(getString(R.string.btn_no)) { _, _ -> } // empty listener
                .show()
        }
    }

    /**
     * Add item click listener on Recycler View.
     *
     * @param onClickListener Instance of OnItemClickListener.
     */
    fun RecyclerView.addOnItemClickListener(onClickListener: OnItemClickListener) {
        // Extension helper: on each child attach, it installs a touch listener that reports the
        // child's adapter position on every touch event it receives, not only on a completed tap.
        this.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {
                view.setOnClickListener(null)
            }

            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnTouchListener { v, event ->
                    onClickListener.onItemClicked(getChildAdapterPosition(view), view)
                    // Passes the event on to the view's own handling and returns its result, so
                    // normal touch behaviour continues.
                    v.onTouchEvent(event)
                }
            }
        })
    }

    /**
     * Callback for addOnItemClickListener, with the adapter position of the touched child and its
     * view.
     */
    interface OnItemClickListener {
        fun onItemClicked(position: Int, view: View)
    }

    /**
     * Call when select all is clicked.
     *
     * @param position Clicked position.
     */
    override fun onSelectAllClickListener(trade: Trade, position: Int) {
        /* Show select all menu. */
        showSelectAllMenu(trade, position)
    }

    /**
     * Show Select all menu.
     *
     * @param position Clicked position.
     */
    private fun showSelectAllMenu(trade: Trade, position: Int) {

        // The position passed in identifies the tapped header row, and each button hands it to the
        // adapter's selection method.
        val dialogBinding: SelectAllMenuLayoutBinding = SelectAllMenuLayoutBinding.inflate(
            layoutInflater
        )
        // Without an activity, dialog stays null. The buttons then skip the dismiss but still
        // update the adapter.
        val dialog: AlertDialog? = activity?.let {
            AlertDialog.Builder(it)
                .setView(dialogBinding.root)
                .show()
        }
        // Transparent window background so the custom layout's own shape is what the user sees.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogBinding.btnCancel.setOnClickListener {
            /* Dismiss the dialog. */
            dialog?.dismiss()
            /* Unselect all position. */
            mAdapter.unselectAllPositions(position)
        }

        dialogBinding.btnSelectAll.setOnClickListener {
            /* Dismiss the dialog. */
            dialog?.dismiss()
            /* Select all position. */
            mAdapter.selectAllPositions(position)
        }

        dialogBinding.btnProfitable.setOnClickListener {
            /* Dismiss the dialog. */
            dialog?.dismiss()
            /* Select profitable positions. */
            mAdapter.selectProfitablePositions(position)
        }

        dialogBinding.btnUnprofitable.setOnClickListener {
            /* Dismiss the dialog. */
            dialog?.dismiss()
            /* Select unprofitable positions. */
            mAdapter.selectUnprofitablePositions(position)
        }
    }

    /**
     * One-shot callback: after the first layout pass of the list, it shows the intro header and
     * unregisters itself, so later layouts do not repeat it.
     */
    fun showIntroScreens() {
        binding.rvDeals.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mAdapter.showIntroHeader()
                binding.rvDeals.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })


    }

    /**
     * The bulk menu for checked positions. Each of its three rows is shown or hidden by its own
     * server flag.
     */
    private fun showDealsCloseMenu() {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
        val binding: PopupDealsCloseBinding = PopupDealsCloseBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)

        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setupDealsCloseMenuColor(binding)
        // The close row and its divider share the showCloseItems flag, so they never appear apart.
        if (ServersRepository.currentServer.showCloseItems) {
            binding.llCloseCheckedPosition.visibility = View.VISIBLE
            binding.dividerFirst.visibility = View.VISIBLE
        } else {
            binding.llCloseCheckedPosition.visibility = View.GONE
            binding.dividerFirst.visibility = View.GONE
        }
        if (ServersRepository.currentServer.showHedgeItems) {
            binding.llHedgeCheckedPositions.visibility = View.VISIBLE
            binding.dividerSecond.visibility = View.VISIBLE
        } else {
            binding.llHedgeCheckedPositions.visibility = View.GONE
            binding.dividerSecond.visibility = View.GONE
        }
        // The duplicate row has no divider of its own, so only the row is toggled.
        if (ServersRepository.currentServer.showDuplicateItems) {
            binding.llDuplicateCheckedPositions.visibility = View.VISIBLE
        } else {
            binding.llDuplicateCheckedPositions.visibility = View.GONE
        }

        binding.llCloseCheckedPosition.setOnClickListener {
            dialog?.dismiss()
            val message = getString(R.string.close_positions_confirm)
            // Every row confirms before acting. The action reads mSelectedPositions at the moment
            // Yes is tapped.
            closeAlertDialog(message) {
                closeSelectedPositions()
            }
        }

        binding.llHedgeCheckedPositions.setOnClickListener {
            dialog?.dismiss()
            val message = getString(R.string.are_you_sure_you_want_to_hedge_selected_deals)
            closeAlertDialog(message) {
                hedgeCheckedPositions()
            }
        }

        binding.llDuplicateCheckedPositions.setOnClickListener {
            dialog?.dismiss()
            val message = getString(R.string.are_you_sure_you_want_to_duplicate_selected_deals)
            closeAlertDialog(message) {
                duplicateCheckedPositions()
            }
        }
    }

    private fun setupDealsCloseMenuColor(dialogBinding: PopupDealsCloseBinding) {
        if (AppManager.instance.currentLanguage()
                .equals("ar", ignoreCase = true)
        ) {
            dialogBinding.imgCloseCheckedPosition.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgHedgeCheckedPositions.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgDuplicateCheckedPositions.setImageResource(R.drawable.arrow_left)
        }
        if (ATraderApp.prefs.pull("is_night_mode", false)) {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg_night)
            dialogBinding.imgCloseCheckedPosition.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgHedgeCheckedPositions.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgDuplicateCheckedPositions.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
        } else {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg)
        }
    }

    /**
     * Show a confirmation dialog and run the action on positive click.
     *
     */
    private fun closeAlertDialog(msgStr: String, onPositiveClick: () -> Unit) {
        // Runs the action before cancelling the dialog. With no activity attached, nothing is
        // shown and the action never runs.
        activity?.let {
            android.app.AlertDialog.Builder(it)
                .setTitle(getString(R.string.btn_confirmation))
                .setMessage(msgStr)
                .setPositiveButton(getString(R.string.btn_yes)) { pdDialog, _ ->
                    onPositiveClick()
                    pdDialog.cancel()
                }
                .setNegativeButton(getString(R.string.btn_no)) { _, _ -> } // empty listener
                .show()
        }
    }

    /**
     * hedge all selected positions.
     *
     */
    internal fun hedgeCheckedPositions() {
        // One market form per selected position, all sent in a single newMarket request.
        val marketForm = ArrayList<DataModel.MarketForm>()
        /* Prepare opposite position details. */
        var currentPrice: Double
        var posType: Int

        // Reads mSelectedPositions as filled by onCloseClickListener; an empty list sends an empty
        // request.
        for (position in mSelectedPositions) {
            val script = position.script
            /* Get proper price and pos type. */
            when (position.posType) {
                // A hedge opens the opposite side. A buy position gets a sell at the bid, and
                // every other type gets a buy at the ask.
                PosType.BUY.value -> {
                    currentPrice = script.bidShown
                    posType = 2
                }
                else -> {
                    currentPrice = script.askShown
                    posType = 1
                }
            }
            /* Prepare market form to pass on API. */
            val fm = prepareMarketForm(
                position, currentPrice, posType, "hedgeCheckedPositions"
            )
            /* Add form to list. */
            marketForm.add(fm)
        }

        // Logs the prepared forms at error level before the request.
        Log.e("List", marketForm.toString())

        /* Call api to create deals. */
        newMarket(marketForm)
    }

    /**
     * duplicate all selected positions.
     *
     */
    internal fun duplicateCheckedPositions() {
        // Same flow as hedgeCheckedPositions, but each form opens the same side as the original
        // position.
        val marketForm = ArrayList<DataModel.MarketForm>()
        /* Prepare duplicate position details. */
        var currentPrice: Double
        var posType: Int

        for (position in mSelectedPositions) {
            val script = position.script
            /* Get proper price and pos type. */
            when (position.posType) {
                // A duplicate opens the same side as the original. A buy position is priced at the
                // ask, and every other type at the bid.
                PosType.BUY.value -> {
                    currentPrice = script.askShown
                    posType = 1
                }
                else -> {
                    currentPrice = script.bidShown
                    posType = 2
                }
            }
            /* Prepare market form to pass on API. */
            val fm = prepareMarketForm(position, currentPrice, posType, "duplicateCheckedPositions")
            /* Add form to list. */
            marketForm.add(fm)
        }

        /* Call api to create deals. */
        newMarket(marketForm)

    }

    /**
     * Prepare market form to create position.
     *
     * @param deal Instance of position.
     * @param lastPrice Current market price of script
     * @param posType Type of position. Buy or Sell
     * @param comment Description comment of the deal
     * @return MarketForm instance
     */
    fun prepareMarketForm(
        deal: Trade,
        lastPrice: Double,
        posType: Int,
        comment: String
    ): DataModel.MarketForm {
        val amount: Double = deal.posAmount
        // The symbol id comes from deal.symbol and defaults to 0 when symbol is null; the server
        // time defaults to an empty string.
        val symbolID = deal.symbol?.id ?: 0

        // The form amount is posOpenAmount. SL and TP are sent as 0.0, comment stays empty, and
        // the caller's tag goes into descriptionComment. The !! on loggedInUserId throws if it is
        // null.
        return DataModel.MarketForm(
            dealPrice = lastPrice,
            serverTime = deal.symbol?.serverTime ?: "",
            comment = "",
            amount = deal.posOpenAmount,
            descriptionComment = comment,
            symbolId = symbolID,
            position = posType,
            userId = AppManager.instance.loggedInUserId!!.toInt(),
            TP = 0.0,
            SL = 0.0
        )

    }

    /**
     * Bulk deal add.
     *
     * @param marketForm List of market form.
     */
    private fun newMarket(marketForm: ArrayList<DataModel.MarketForm>) {

        // Shows the HUD, then launches the callback-based repository call from a coroutine on the
        // main dispatcher. The callbacks hide the HUD.
        ATraderApp.mainActivity.showProgressHUD()
        CoroutineScope(Dispatchers.Main).launch {
            TradesRepository.newMarket(marketForm, object : RequestCallBack {
                override fun onSuccess(msg: String) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    // Any non-empty reply other than "Close Market Done Successfully.\n"
                    // (case-insensitive) is shown. An empty reply or that exact text instead
                    // clears the selection through unselectAllPositions(0).
                    if (msg.isNotEmpty() && !msg.equals("Close Market Done Successfully.\n", true))
                        showResponseAlert(msg)
                    else
                        mAdapter.unselectAllPositions(0)
                }

                override fun onFailure(error: Throwable) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    AppManager.instance.showError(error, null)
                }
            })
        }
    }

    /**
     * Show Close Market Response Alert.
     *
     * @param msg String
     */
    internal fun showResponseAlert(msg: String) {
        // Connection failures are replaced by the localized failed_connect_server text, and "No
        // sell at loss" gets its localized title. Any other text is shown as is.
        var message = msg
        if (message.contains("failed to connect to", true)) {
            message = ATraderApp.appContext.getString(R.string.failed_connect_server)
        }
        if (message.contains("No sell at loss", true)) {
            ATraderApp.mainActivity.commonOkDialog(
                getString(R.string.no_sell_at_loss),
                "",
                null
            )?.show()
        } else {
            ATraderApp.mainActivity.commonOkDialog(
                AppManager.instance.currentServerName,
                message,
                null
            )?.show()
        }
    }

    /**
     * Execute selected SL/TP orders at market.
     *
     */
    fun gotoMarketSLTPSelectedOrders() {
        /**
         * Separate SLTP orders.
         */
        val sltpOrders = mSelectedOrders.filter { it.orderType == 5 }.map { it.orderId }

        /* Call api. */
        ATraderApp.mainActivity.showProgressHUD()
        if (sltpOrders.isNotEmpty()) {
            // The cancel request and the close request below are both sent without waiting for
            // each other. The HUD is shown once, so the first reply hides it.
            TradesRepository.cancelSltp(sltpOrders as ArrayList<Long>, object : RequestCallBack {
                override fun onSuccess(msg: String) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    if (msg.isNotEmpty() && activity != null) {
                        ATraderApp.mainActivity.commonOkDialog(
                            AppManager.instance.currentServerName,
                            msg,
                            null
                        )?.show()
                    }
                }

                override fun onFailure(error: Throwable) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    AppManager.instance.showError(error, null)
                }
            })
            /**
             * Close the parent positions at market.
             */
            val forms = ArrayList<DataModel.CloseMarketForm>()
            // One close form per selected order, which closes that order's parent position
            // (posTicketID) for the order's amount in display units.
            for (order in mSelectedOrders) {
                val script = order.script
                val parentPosType =
                    TradesRepository.getPositionById(order.posTicketID)?.posType ?: order.posType
                // A buy parent closes at the bid and a sell parent at the ask; any other type is
                // sent with price 0.0.
                val marketPrice = if (parentPosType == 1) {
                    script.bidShown
                } else if (parentPosType == 2) {
                    script.askShown
                } else {
                    0.0
                }

                val amountUnitFactor =
                    AmountUnitRepository.getAmountUnitFactor(order.script.amountUnitId)!!.let {
                        if (it == 0.0) 1 else it
                    }
                // For example, orderAmount 3000 with factor 1000 closes 3 units of the parent,
                // tagged "GoToMarket SL/TP".
                forms.add(
                    DataModel.CloseMarketForm(
                        order.orderAmount / amountUnitFactor.toDouble(),
                        marketPrice, "GoToMarket SL/TP", script.serverTime, order.posTicketID
                    )
                )
            }
            TradesRepository.closeMarket(forms, object : RequestCallBack {

                override fun onSuccess(msg: String) {
                    ATraderApp.mainActivity.hideProgressHUD()

                    // "No sell at loss" gets its localized title and the placement confirmation is
                    // swallowed; any other non-empty reply is shown under the server name.
                    if (msg.isNotEmpty() && activity != null) {
                        if (msg.contains("No sell at loss", true)) {
                            ATraderApp.mainActivity.commonOkDialog(
                                getString(R.string.no_sell_at_loss),
                                "",
                                null
                            )?.show()
                        } else if (msg.contains("Your deal has been placed", true)) {
                            // success message, nothing to show
                        } else {
                            ATraderApp.mainActivity.commonOkDialog(
                                AppManager.instance.currentServerName,
                                msg,
                                null
                            )?.show()
                        }
                    }
                }

                override fun onFailure(error: Throwable) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    AppManager.instance.showError(error, null)
                }
            })
        }


    }
}
