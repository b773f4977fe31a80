/*
 * Shows the user's net deals in a searchable list and lets them act on one through a bottom-sheet
 * menu: close it, hedge its remaining hedged amount, or transfer it. The adapter is created in
 * setUpViews, and the view model's LiveData then feeds it through setUpObservers. The search text
 * filters the adapter, and taps index into the adapter's filtered list. Closing runs through an
 * amount popup and a confirmation dialog, then sends per-ticket close forms to
 * TradesRepository.closeMarket. Hedging builds opposite-side market forms, split by the currency
 * policy's per-deal maximum, and sends them through TradesRepository.newMarket, with the progress
 * HUD and alerts shown on ATraderApp.mainActivity.
 */
package com.lanredor.arktrader.view.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.model.CurrencyPolicy
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.NetDeal
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.data.model.response.CloseMarketResponse
import com.lanredor.arktrader.data.repository.CurrencyPolicyRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.databinding.NetDealsFragmentBinding
import com.lanredor.arktrader.databinding.NetdealpopuplayoutBinding
import com.lanredor.arktrader.databinding.PopupNetdealCloseBinding
import com.lanredor.arktrader.interfaces.RecyclerViewTouchListener
import com.lanredor.arktrader.utils.UtilsGeneral.Companion.doubleOrZero
import com.lanredor.arktrader.view.adapter.NetDealsAdapter
import com.lanredor.arktrader.view.viewmodel.NetDealsViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NetDealsFragment : BaseFragment() {

    private lateinit var binding: NetDealsFragmentBinding
    private lateinit var viewModel: NetDealsViewModel

    /**
     * Holds both the deals and the filtered list on screen; row positions from touches always
     * refer to its filteredList, not to the list last passed to setDeals.
     */
    private lateinit var mAdapter: NetDealsAdapter

    companion object {
        fun newInstance() = NetDealsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The title is set on every view creation; onHiddenChanged covers later returns to this
        // screen, when the view is not created again.
        activity?.let { setTitle(it.getString(R.string.net_deals)) }
        toolBar()?.text = activity?.getString(R.string.net_deals)
        binding = NetDealsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // the screens are shown and hidden, not created again: the title follows the screen shown
        if (!hidden) {
            activity?.let { setTitle(it.getString(R.string.net_deals)) }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(NetDealsViewModel::class.java)

        // setUpViews must run before setUpObservers, because the observer calls mAdapter.setDeals
        // and mAdapter is lateinit; if the order were swapped, a LiveData value already present
        // would be delivered to an uninitialised adapter and throw.
        setUpViews()
        setUpObservers()
    }

    override fun onResume() {
        super.onResume()
        // Closes any soft keyboard left open by the search field when the screen comes back to the
        // foreground.
        hideKeyboardFrom(ATraderApp.appContext, binding.searchNetDeals)
    }

    fun setUpViews() {
        // recyclerview setup
        val deals = ArrayList<NetDeal>()
        // The adapter starts empty; real rows arrive only when the netDealList observer fires.
        mAdapter = NetDealsAdapter(deals, binding.rvNetDeals)
        binding.rvNetDeals.setHasFixedSize(true)
        binding.rvNetDeals.layoutManager = LinearLayoutManager(activity)
        binding.rvNetDeals.adapter = mAdapter
        binding.rvNetDeals.addItemDecoration(DividerItemDecoration(binding.rvNetDeals.getContext(), DividerItemDecoration.VERTICAL))
        // With no item animator, rows updated by setDeals or by filtering are redrawn in place
        // instead of fading between old and new contents.
        binding.rvNetDeals.itemAnimator = null

        binding.searchNetDeals.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(newText: String?): Boolean {
                // Returning false leaves submit handling to the SearchView itself; filtering
                // already happens on every text change.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // The query is stored only for non-null text, but the filter is run for null too,
                // so clearing the field still refilters the list.
                newText?.let { mAdapter.setQuery(it) }
                mAdapter.filter.filter(newText)
                return false
            }
        })

        binding.rvNetDeals.addOnItemTouchListener(RecyclerViewTouchListener(ATraderApp.appContext, binding.rvNetDeals, object : RecyclerViewTouchListener.ClickListener {

            override fun onClick(view: View, position: Int, e: MotionEvent) {
                // Guards against negative positions and positions past the filtered list, for
                // example a tap that lands while a new filter result is shrinking the list.
                if (position >= 0 && position < mAdapter.filteredList.size) {

                    val netDeal = mAdapter.filteredList[position]
                    showPositionMenu(netDeal)
                }
            }

            override fun onLongClick(view: View?, position: Int) {
                Log.e("Long Click", position.toString())
                mAdapter.onLongClickItem(binding.rvNetDeals, position)
            }
        }))
    }

    /**
     * Builds a bottom sheet with up to three items: transfer, close and hedge selected.
     * menuItemCount starts at 3 and drops by one for each item that is hidden, and the sheet is
     * shown only if at least one remains. For example, with transfers not allowed, close items
     * turned off for the server and a zero netHedged, the count reaches 0 and nothing opens.
     */
    private fun showPositionMenu(netDeal: NetDeal) {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
        val binding = NetdealpopuplayoutBinding.inflate(getLayoutInflater())
        bottomSheetDialog.setContentView(binding.root)
        bottomSheetDialog.create()
        // A transparent window background lets the rounded background drawable set in
        // setupPositionMenuColor show its corners.
        bottomSheetDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        setupPositionMenuColor(binding)
        var menuItemCount = 3
        if (!AppManager.instance.canTransferPosition) {
            binding.llTransfer.visibility = View.GONE
            menuItemCount--
        } else {
            binding.llTransfer.visibility = View.VISIBLE
        }

        // close deal
        if (ServersRepository.currentServer.showNetDealsCloseItems) {
            binding.tvTrade.text = activity?.resources?.getString(R.string.close_net_deal)
            binding.llClose.setOnClickListener {
                bottomSheetDialog.dismiss()
                showClosePopup(netDeal)
            }
        } else {
            binding.llClose.visibility = View.GONE
            menuItemCount--
        }

        // hedge selected
        if (ServersRepository.currentServer.showNetDealsHedgeItems
                && BigDecimal.ZERO.compareTo(netDeal.netHedged) != 0
                && AppManager.instance.formatAmount(netDeal.netHedged).doubleOrZero() != 0.0) {
            binding.llHedgeSelected.visibility = View.VISIBLE
            binding.llHedgeSelected.setOnClickListener {
                bottomSheetDialog.dismiss()
                showHedgeSelectedAlert(netDeal)
            }
        } else {
            binding.llHedgeSelected.visibility = View.GONE
            menuItemCount--
        }

        // The listener is attached even when the transfer row is GONE; it can only be tapped when
        // canTransferPosition made the row visible.
        binding.llTransfer.setOnClickListener {
            bottomSheetDialog.dismiss()
            dealsActionTransfer(netDeal)
        }

        if (menuItemCount > 0) {
            bottomSheetDialog.show()
        }
    }

    private fun dealsActionTransfer(netDeal: NetDeal) {

        // symbolName is force-unwrapped, so a net deal without a symbol name throws here instead
        // of opening the transfer screen.
        val fragFrom: TransferMoneyFragment = TransferMoneyFragment.newInstance(netDeal.symbolId, netDeal.symbolName!!, netDeal.amount.doubleOrZero(), netDeal.netDealDetail())
        Log.e("TransferMoneyFragment", "netDeal screen  netDealDetail " + netDeal.netDealDetail())
        ATraderApp.mainActivity.mTransferMoneyFragment = fragFrom
        ATraderApp.mainActivity.switchToTransfer()
    }

    private fun setupPositionMenuColor(binding: NetdealpopuplayoutBinding) {
        // For Arabic the item arrows are swapped to arrow_left to match the right-to-left layout.
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            binding.imgClose.setImageResource(R.drawable.arrow_left)
            binding.imgTransfer.setImageResource(R.drawable.arrow_left)
            binding.imgHedgeSelected.setImageResource(R.drawable.arrow_left)
        }

        // In night mode, the stored is_night_mode preference switches the sheet to the night
        // background and tints all three arrows white; day mode keeps the icons' own colours.
        if(ATraderApp.prefs.pull("is_night_mode", false)){
            binding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg_night)
            binding.imgClose.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            binding.imgTransfer.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            binding.imgHedgeSelected.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
        } else {
            binding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg)
        }
    }

    fun setUpObservers() {
        // Bound to viewLifecycleOwner, so list updates stop when the view is destroyed and resume
        // with the new view after it is recreated.
        viewModel.netDealList.observe(viewLifecycleOwner, Observer { mNetDealsList ->
            mAdapter.setDeals(mNetDealsList)
        })
    }

    /**
     * Closes every source position of the net deal in full with one request. Each ticket's amount
     * is posAmount minus posClosedAmount; for example a position of 10 with 4 already closed gets
     * a form for 6. Unlike the partial close path, these forms carry no price.
     */
    fun closePositions(netDeal: NetDeal) {
        val closeMarketForms = ArrayList<DataModel.CloseMarketForm2>()
        for (t in netDeal.sourcePositions) {
            val amount = t.posAmount - t.posClosedAmount
            val form = DataModel.CloseMarketForm2(amount, "", t.ticketID)
            closeMarketForms.add(form)
        }
        val request = DataModel.CloseMarketRequest2(closeMarketForms)
        val callListCloseMarketResponse: Call<CloseMarketResponse> = RetrofitClient.apiInterface.closeMarket(request)
        ATraderApp.mainActivity.showProgressHUD()
        AppManager.instance.showCloseAlert = true
        callListCloseMarketResponse.enqueue(object : Callback<CloseMarketResponse?> {
            override fun onResponse(call: Call<CloseMarketResponse?>, response: Response<CloseMarketResponse?>) {

                val apiResponseCode = response.code()

                // Only 200 and 201 count as success; any other HTTP code has its error body passed
                // to AppManager.showError.
                if (apiResponseCode == 200 || apiResponseCode == 201) {

                    ATraderApp.mainActivity.hideProgressHUD()
                    val returnedResponse = response.body()
                    val returnMessage = returnedResponse?.data
                    val message = if (returnedResponse != null && returnMessage != null) {
                        TradesRepository.parseResponse(returnMessage)
                    } else ""

                    // The response arrives asynchronously, so the fragment may no longer be
                    // attached; getString needs an attached fragment, so alerts are skipped when
                    // getActivity() is null.
                    if (message.isNotEmpty() && getActivity() != null) {
                        // A server message containing "No sell at loss" (any case) is replaced by
                        // the localised no_sell_at_loss text; any other message is shown as-is
                        // under the server name.
                        if (message.contains("No sell at loss", true)) {
                            ATraderApp.mainActivity.commonOkDialog(getString(R.string.no_sell_at_loss), "", null)!!.show()
                        } else {
                            val alertDialog = ATraderApp.mainActivity.commonOkDialog(AppManager.instance.currentServerName, message, null)
                            alertDialog!!.show()
                        }
                    }
                } else {
                    AppManager.instance.showError(response.errorBody()?.string(), null)
                    ATraderApp.mainActivity.hideProgressHUD()
                }
            }

            // A call that produced no HTTP response at all, such as a connection error, is passed
            // to showError as a Throwable.
            override fun onFailure(call: Call<CloseMarketResponse?>, t: Throwable) {
                AppManager.instance.showError(t, null)
            }
        })
    }

    private fun closeConfirmAlert(netDeal: NetDeal) {

        // The confirmation text lists the number of source positions, the deal type, the symbol
        // and the formatted total amount.
        val sb = StringBuilder(getString(R.string.nettrade_alert_content1)).append(" (").append(netDeal.sourcePositions.size).append(" ").append(netDeal.type).append(") ").append(getString(R.string.nettrade_alert_content2)).append(" (").append(netDeal.symbolName).append(") ").append(getString(R.string.nettrade_alert_content3)).append(" (").append(AppManager.instance.formatAmount(netDeal.amount)).append("). ").append(getString(R.string.nettrade_order_cancel))

        getActivity()?.let { activity ->
            AlertDialog.Builder(activity)
                    .setTitle(getString(R.string.nettrade_alert_title))
                    .setMessage(sb.toString())
                    .setPositiveButton(getString(R.string.btn_yes)) { di, which ->
                        di.cancel()
                        closePositions(netDeal)
                    }
                    .setNegativeButton(getString(R.string.btn_no)) { di, which ->  }
                    .show()

        }
    }

    /**
     * Confirmation for a partial or full close of a chosen amount. The close forms are built only
     * when the user taps yes, so the prices they carry are the symbol's bid and ask at that
     * moment.
     */
    private fun closeConfirmAlert(netDeal: NetDeal, closeAmount: Double) {

        val message =
                String.format(getString(R.string.net_deal_close_alert), netDeal.type, netDeal.symbolName, AppManager.instance.formatAmount(closeAmount))

        getActivity()?.let { activity ->
            AlertDialog.Builder(activity)
                    .setTitle(getString(R.string.nettrade_alert_title))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.btn_yes)) { di, which ->
                        di.cancel()
                        ATraderApp.mainActivity.showProgressHUD()
                        AppManager.instance.showCloseAlert = true
                        TradesRepository.closeMarket(closeMarketForms(netDeal, closeAmount), object : RequestCallBack {
                            override fun onSuccess(message: String) {
                                ATraderApp.mainActivity.hideProgressHUD()

                                // An empty success message means nothing needs to be reported, so
                                // no alert is shown.
                                if (message.isNotEmpty())
                                    showResponseAlert(message)
                            }

                            override fun onFailure(tr: Throwable) {
                                ATraderApp.mainActivity.hideProgressHUD()
                                AppManager.instance.showError(tr, null)
                            }
                        })
                    }
                    .setNegativeButton(getString(R.string.btn_no)) { di, which ->  }
                    .show()

        }
    }

    /**
     * The popup is prefilled with the formatted full amount. An empty field shows an alert and
     * leaves the popup open. Otherwise the popup closes and the entered amount is checked against
     * the deal amount. For example, with a deal amount of 5, entering 7 shows close_amount_error,
     * while entering 3 opens the confirmation for 3.
     */
    private fun showClosePopup(netDeal: NetDeal) {
        val binding = PopupNetdealCloseBinding.inflate(getLayoutInflater())

        val builder = activity?.let {
            AlertDialog.Builder(it)
                    .setView(binding.root)
        }

        val dialog = builder?.show()

        val maxAmount = AppManager.instance.formatAmount(netDeal.amount)
        binding.tvMaxAmount.text = String.format(ATraderApp.appContext.getString(R.string.close_amount_tip), maxAmount)
        binding.etAmount.setText(maxAmount)

        binding.bClose.setOnClickListener {
            hideKeyboardFrom(ATraderApp.appContext, binding.etAmount)

            if (binding.etAmount.text.isEmpty()) {
                val message = ATraderApp.appContext.getString(R.string.net_deal_empty_amount)
                AlertDialog.Builder(ATraderApp.mainActivity)
                        .setTitle(AppManager.instance.currentServerName)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok) { di, which -> di.cancel() }
                        .show()
                return@setOnClickListener
            }

            dialog?.dismiss()

            val closeAmount = binding.etAmount.text.toString().doubleOrZero()
            // The limit check uses the raw deal amount, while the error text shows the formatted
            // maxAmount.
            if (closeAmount > netDeal.amount.doubleOrZero()) {
                val pattern = ATraderApp.appContext.getString(R.string.close_amount_error)
                val message = String.format(pattern, maxAmount)
                AlertDialog.Builder(ATraderApp.mainActivity)
                        .setTitle(AppManager.instance.currentServerName)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok) { di, which -> di.cancel() }
                        .show()
            } else {
                closeConfirmAlert(netDeal, closeAmount)
            }
        }
    }

    /**
     * Spreads the requested quantity over the source positions in ticketID order, taking up to
     * each position's remaining amount until the quantity is used up. For example, with remaining
     * amounts 4 on ticket 101 and 5 on ticket 102, a quantity of 6 gives forms (101, 4) and (102,
     * 2). Positions with a null symbol are skipped and take nothing. If the quantity exceeds the
     * total remaining, the loop stops when positions run out.
     */
    private fun closeMarketForms(netDeal: NetDeal, quantity: Double): ArrayList<DataModel.CloseMarketForm> {
        val closeMarketForms = ArrayList<DataModel.CloseMarketForm>()
        if (netDeal.sourcePositions.size > 1) {
            // The sort reorders netDeal.sourcePositions in place, so the deal's own list stays in
            // ticketID order afterwards.
            netDeal.sourcePositions.sortBy { it.ticketID }
        }
        // BigDecimal.valueOf uses the double's shortest decimal form, so repeated subtraction of
        // amounts like 0.1 does not pick up binary rounding error.
        var amount = BigDecimal.valueOf(quantity)
        var i = 0
        while (amount.compareTo(BigDecimal.ZERO) > 0) {
            if (i < netDeal.sourcePositions.size) {
                val t: Trade = netDeal.sourcePositions[i]
                val symbol = t.symbol
                if (symbol != null) {
                    var currentAmount = BigDecimal.valueOf(t.getRemainingAmount().doubleOrZero())
                    if (amount.compareTo(currentAmount) > 0) {
                        currentAmount = BigDecimal.valueOf(t.getRemainingAmount().doubleOrZero())
                    } else {
                        currentAmount = amount
                    }
                    var price = 0.0
                    // position type 1 = buy, 2 = sell
                    when (t.posType) {
                        1 -> {
                            price = symbol.bidShown
                        }
                        2 -> {
                            price = symbol.askShown
                        }
                    }
                    val closeMarketForm = DataModel.CloseMarketForm(currentAmount.doubleOrZero(), price, "Net Deal Close", symbol.serverTime, t.ticketID)
                    closeMarketForms.add(closeMarketForm)
                    // The loop condition ends the walk once the requested quantity reaches zero.
                    amount = amount.subtract(currentAmount)
                }
                i++
            } else {
                // The positions are exhausted before the quantity is used up, so the forms cover
                // only what remains.
                break
            }
        }
        return closeMarketForms
    }

    /**
     * Maps a connection failure message to the localised failed_connect_server text before the
     * checks below. The "No sell at loss" check then runs on the mapped text. Other messages go to
     * a platform AlertDialog titled with the server name.
     */
    fun showResponseAlert(msg: String) {
        var message = msg
        if (message.contains("failed to connect to", true)) {
            message = ATraderApp.appContext.getString(R.string.failed_connect_server)
        }
        if (message.contains("No sell at loss", true)) {
            ATraderApp.mainActivity.commonOkDialog(getString(R.string.no_sell_at_loss), "", null)!!.show()
        } else {
            val alertDialog = android.app.AlertDialog.Builder(ATraderApp.mainActivity)
                    .setTitle(AppManager.instance.currentServerName)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { di, which -> di.cancel() }
            alertDialog.show()
        }
    }

    /**
     * Only the yes button acts; no simply dismisses the dialog.
     */
    fun showHedgeSelectedAlert(netDeal: NetDeal) {

        AlertDialog.Builder(ATraderApp.mainActivity)
                .setTitle(AppManager.instance.currentServerName)
                .setMessage(getString(R.string.do_you_want_to_open_a_hedge_deal_for, netDeal.symbol?.name))
                .setNegativeButton(getString(R.string.btn_no)) { di, which ->  }
                .setPositiveButton(getString(R.string.btn_yes)) { di, which ->
                    doHedgeSelected(netDeal)
                }
                .show()
    }

    /**
     * Opens market deals on the opposite side to cover the net hedged amount. When a currency
     * policy exists and the amount exceeds its maximumAmountPerDeal, the amount is split into
     * ceil(amount / max) deals. All deals but the last carry the maximum, and the last carries
     * what is left. For example, 250 with a maximum of 100 gives 3 deals of 100, 100 and 50.
     * Without a policy, one deal carries the whole amount.
     */
    fun doHedgeSelected(netDeal: NetDeal) {

        var closePrice: Double = 0.0
        var closeType: Int = 0

        // hedge opens the opposite side: 2 = sell, 1 = buy
        if (netDeal.type == PosType.BUY) {
            // A buy net deal is hedged by opening a sell at the bid price, and a sell net deal by
            // opening a buy at the ask price.
            closeType = 2
            // If the symbol is missing, the price sent is 0.0.
            closePrice = netDeal.symbol?.bidShown ?: 0.0
        } else {
            closeType = 1
            closePrice = netDeal.symbol?.askShown ?: 0.0
        }

        val marketForms = ArrayList<DataModel.MarketForm>()
        val cp: CurrencyPolicy? = CurrencyPolicyRepository.getCurrencyPolicyById(netDeal.symbolId)
        // The amount comes from the formatted netHedged, so it has the same rounding as the menu
        // check. abs keeps it positive whatever the sign of netHedged.
        var amount: Double = kotlin.math.abs(AppManager.instance.formatAmount(netDeal.netHedged).doubleOrZero())

        if (cp != null) {
            if (amount <= cp.maximumAmountPerDeal) {
                val newMarketForm = prepareMarketForm(netDeal, closePrice, closeType, amount)
                marketForms.add(newMarketForm)
            } else {
                val dealCount = Math.ceil(amount / cp.maximumAmountPerDeal).toInt()
                for (step in 1..dealCount) {

                    if (step == dealCount) {
                        val newMarketForm = prepareMarketForm(netDeal, closePrice, closeType, amount)
                        marketForms.add(newMarketForm)
                    } else {
                        val newMarketForm = prepareMarketForm(netDeal, closePrice, closeType, cp.maximumAmountPerDeal)
                        marketForms.add(newMarketForm)
                        // Subtracting after each full-size deal leaves only the remainder for the
                        // final step.
                        amount -= cp.maximumAmountPerDeal
                    }
                }
            }
        } else {
            val newMarketForm = prepareMarketForm(netDeal, closePrice, closeType, amount)
            marketForms.add(newMarketForm)
        }

        Log.e("List", marketForms.toString())
        newMarket(marketForms)
    }

    /**
     * Fills a market form with the given price, side and amount, the deal's symbol id and the
     * logged-in user id. A missing symbol gives an empty server time, and the remaining fields are
     * empty strings or 0.0.
     */
    fun prepareMarketForm(netDeal: NetDeal, openPrice: Double, posType: Int, posAmount: Double) : DataModel.MarketForm {
        return DataModel.MarketForm(openPrice,
                netDeal.symbol?.serverTime  ?: "",
                "",
                posAmount,
                "",
                netDeal.symbolId,
                posType,
                AppManager.instance.loggedInUserId.toInt(),
                0.0,
                0.0

        )
    }

    /**
     * The HUD is shown before the request starts, and both callbacks hide it. A success message
     * equal, ignoring case, to "Close Market Done Successfully.\n" is not shown; any other
     * non-empty message goes to showResponseAlert.
     */
    private fun newMarket(marketForm: ArrayList<DataModel.MarketForm>) {
        ATraderApp.mainActivity.showProgressHUD()
        CoroutineScope(Dispatchers.Main).launch {
            TradesRepository.newMarket(marketForm, object : RequestCallBack {
                override fun onSuccess(message: String) {

                    ATraderApp.mainActivity.hideProgressHUD()
                    if (message.isNotEmpty() && !message.equals("Close Market Done Successfully.\n", true)) {
                        showResponseAlert(message)
                    }
                }

                override fun onFailure(tr: Throwable) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    AppManager.instance.showError(tr, null)
                }
            })
        }
    }
}
