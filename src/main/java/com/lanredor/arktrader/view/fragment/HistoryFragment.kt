/*
 * Shows the user's trading history in a list, fetched by date range and then reshaped by one of
 * four view modes, a symbol filter and a sort order. A date range chosen from the period menu or
 * the custom date picker goes through fetchHistories to the view model. The view model's history
 * list fills baseHistoryList, and setAdapterData then rebuilds modeHistories through modeFilter
 * and sortFilter before handing it to the adapter. The mode tab index and the intro-seen flag are
 * kept in preferences. A floating button scrolls the list to its top or bottom and is driven by a
 * scroll listener.
 */
package com.lanredor.arktrader.view.fragment

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.PopupMenu.OnMenuItemClickListener
import android.widget.Toast
import android.os.Bundle
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.HistoryType
import com.lanredor.arktrader.data.model.History
import com.lanredor.arktrader.databinding.HistoryFragmentBinding
import com.lanredor.arktrader.databinding.PopupCustomDateBinding
import com.lanredor.arktrader.databinding.PopupHistoryScriptFilterBinding
import com.lanredor.arktrader.interfaces.FilterItemClickListener
import com.lanredor.arktrader.view.adapter.HistoryAdapter
import com.lanredor.arktrader.view.adapter.ScriptFilterAdapter
import com.lanredor.arktrader.view.custom.NavigationTabStrip
import com.lanredor.arktrader.view.viewmodel.HistoryViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Period changes go through the period menu or this class's own tab callback. Mode changes go
 * through an anonymous listener on the mode tab strip. The symbol choice arrives through
 * onCellClickListener from the filter sheet.
 */
class HistoryFragment : BaseFragment(), NavigationTabStrip.OnTabStripSelectedIndexListener,
    View.OnClickListener, FilterItemClickListener {
    private lateinit var binding: HistoryFragmentBinding
    private lateinit var viewModel: HistoryViewModel
    private lateinit var mAdapter: HistoryAdapter
    private lateinit var mFilterAdapter: ScriptFilterAdapter
    private lateinit var mAlertDialog: BottomSheetDialog
    private lateinit var mFilterDialog: AlertDialog

    /**
     * Date-only format for the text shown in the custom date fields; the query strings use a
     * separate pattern that includes the time.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    /**
     * Holds an empty list at construction and is not read or written anywhere else in this class.
     */
    private var mHistoryList: List<History> = emptyList()
    /**
     * Shared by both custom date pickers, so the end-date picker opens on whatever day the start
     * picker last set.
     */
    var cal: Calendar = Calendar.getInstance()
    /**
     * Query bounds in "yyyy-MM-dd HH:mm:ss" form; an empty toDate is replaced by the far-future
     * bound before querying.
     */
    var fromDate: String = ""
    var toDate: String = ""

    /**
     * Date-only text last written to the start and end fields of the custom dialog.
     */
    var fromDateStr: String = ""
    var toDateStr: String = ""
    private var dateSelected: Boolean = false
    /**
     * Built from the application context when the fragment is constructed, so the labels follow
     * the locale active at that moment.
     */
    var filterTypes = arrayOf(ATraderApp.appContext.getString(R.string.history_type), ATraderApp.appContext.getString(R.string.script_filter))
    /**
     * Position picked in the symbol filter sheet; 0 is the leading "all" entry and means no symbol
     * filtering.
     */
    private var scriptIndex = 0
    /**
     * Symbols offered in the filter sheet, rebuilt by every modeFilter call from the rows of the
     * current mode.
     */
    private val symbolsList = ArrayList<String>()
    /**
     * Unfiltered rows from the last view-model emission; every mode and filter pass starts again
     * from this list.
     */
    private val baseHistoryList = ArrayList<History>()
    /**
     * One of four mode strings set by setMode; modeFilter compares against the same literals, so
     * the two must match.
     */
    private var mode: String = "CLASSIC_MODE"
    /**
     * Read from preferences on construction and again in onResume, and written back on pause and
     * on every mode tab selection.
     */
    var historyModeIndex = (ATraderApp.prefs.pull("HISTORY_MODE_INDEX", 0) as Int)
    /**
     * Symbol compared against currencyName when scriptIndex is not 0; the money label is stored
     * here as an empty string.
     */
    private var scriptSymbolStr = "All"
    /**
     * Result of the last modeFilter pass. It is cleared and refilled in place, so the adapter and
     * the filter sheet see the same list.
     */
    var modeHistories: ArrayList<History> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The title is set both on the host and on the toolbar text, each from the same string
        // resource.
        activity?.let { setTitle(it.getString(R.string.history)) }
        toolBar()?.run {
            text = activity?.getString(R.string.history)
        }
        binding = HistoryFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is created before setUpViews and initObservers because both of them read
        // it.
        viewModel = ViewModelProvider(this)[HistoryViewModel::class.java]
        setUpViews()
        initObservers()

        // Converts UTC now into the offset from AppManager; a fractional offset is split into
        // whole hours and minutes. For example, 5.5 gives floor 5 and 60 × 0.5 = 30 minutes, and
        // -3.5 gives floor -4 plus 30 minutes, which is -3.5 hours in total.
        val now = OffsetDateTime.now(ZoneOffset.UTC)
        val hourDouble = Math.floor(AppManager.instance.gmtOffSet)
        val minutesDouble = 60 * (AppManager.instance.gmtOffSet - hourDouble)
        // The first load starts at midnight of the offset-adjusted current day and has no end
        // bound.
        fromDate = now
            .plusHours(hourDouble.toLong())
            .plusMinutes(minutesDouble.toLong())
            .minusDays(0)
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) + " 00:00:00"

        fetchHistories(fromDate)
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is hidden and the stored mode tab is reapplied each time the fragment comes
        // back to the foreground.
        hideKeyboardFrom(ATraderApp.appContext, binding.searchHistory)
        historyModeIndex = (ATraderApp.prefs.pull("HISTORY_MODE_INDEX", 0) as Int)
        binding.tabMode.setTabIndex(historyModeIndex)
    }

    override fun onPause() {
        super.onPause()
        // Saves the mode tab index so that onResume and the next construction restore the same
        // tab.
        ATraderApp.prefs.push("HISTORY_MODE_INDEX", historyModeIndex)

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible again refetches with the stored period index, so a period changed
        // elsewhere takes effect on return.
        if (!hidden) {
            getHistory()
        }
    }

    fun setUpViews() {
        mAdapter = HistoryAdapter()
        with(binding.rvHistory) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }

        binding.searchHistory.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Text search goes through the adapter's own filter over the data it already
                // holds; no new fetch happens.
                mAdapter.filter.filter(newText)
                return false
            }
        })

        // The mode string is set before the tab index is applied, so the first data emission is
        // filtered with the stored mode.
        setMode(historyModeIndex)
        binding.tabMode.setTabIndex(historyModeIndex, true)
        binding.tabMode.setOnTabStripSelectedIndexListener(object :
            NavigationTabStrip.OnTabStripSelectedIndexListener {
            override fun onStartTabSelected(title: String, index: Int) {
                setMode(index)
                // Order matters here: the mode is set and pushed to the view model first, then the
                // index is saved, then the adapter data is rebuilt from baseHistoryList with no
                // refetch.
                viewModel.mHistoryMode.value = mode
                historyModeIndex = index
                ATraderApp.prefs.push("HISTORY_MODE_INDEX", index)
                setAdapterData()
                mAdapter.notifyDataSetChanged()
            }

            override fun onEndTabSelected(title: String, index: Int) {}
        })
        showHistoryFilterIntro()
        setupRecyclerviewScrollListener()
    }


    /**
     * Maps mode tab positions 0 to 3 onto mode strings. Any other index leaves the previous mode
     * unchanged.
     */
    fun setMode(index: Int) {
        when (index) {
            0 -> {
                mode = "CLASSIC_MODE"
            }
            1 -> mode = "POSITION_MODE"
            2 -> mode = "ORDERS_MODE"
            3 -> mode = "DEALS_MODE"

            else -> {}
        }
    }

    /**
     * Rebuilds the visible list: copies of each base row go through modeFilter, then sortFilter
     * reorders modeHistories in place, and then the symbol filter applies if one is picked.
     * Because it returns to the top of the list, the button is hidden.
     */
    @Synchronized
    fun setAdapterData() {
        val copiedList = baseHistoryList.map { it.copy() }
        modeFilter(copiedList)
        sortFilter()
        if (scriptIndex == 0) {

            mAdapter.setData(modeHistories, mode)
        } else {
            val list = modeHistories.filter { order -> order.currencyName == scriptSymbolStr }

            mAdapter.setData(list, mode)
        }
        binding.fabTopBottom.hide()
        binding.rvHistory.scrollToPosition(0)

    }

    /**
     * All three observers are tied to the view lifecycle, so they stop when the view is destroyed.
     */
    private fun initObservers() {

        viewModel.mShowProgressBar.observe(viewLifecycleOwner) {
            if (it) {
                binding.progressBar.visibility = View.VISIBLE
                // The window ignores touches while loading, which blocks new requests until the
                // flag is cleared in the else branch.
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            } else {
                binding.progressBar.visibility = View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }
        // An API error only hides the spinner. The not-touchable flag is cleared only when
        // mShowProgressBar emits false.
        viewModel.mShowApiError.observe(viewLifecycleOwner) {

            binding.progressBar.visibility = View.GONE
        }


        // Each emission replaces the base list completely and then reapplies the current mode,
        // sort and symbol filter.
        viewModel.historyList().observe(viewLifecycleOwner) {
            baseHistoryList.clear()
            baseHistoryList.addAll(it)
            setAdapterData()
        }
    }

    /**
     * Reads the sort preference on every call. When it is true, rows are sorted by currencyName
     * ascending; otherwise they are sorted by id descending, which puts higher ids first.
     */
    fun sortFilter() {
        val isAssScending = ATraderApp.prefs.pull("isSortByName", false)
        if (isAssScending) {
            modeHistories.sortWith(compareBy { it.currencyName })
        } else {
            modeHistories.sortWith(compareByDescending { it.id })
        }
    }

    /**
     * Fills modeHistories from the given rows according to mode and returns that same list.
     * CLASSIC keeps rows whose historyType is selected in the view model's typeHash, skipping key
     * 0. POSITION keeps fully closed OPEN rows plus MONEY rows. ORDERS keeps ENTRY and SLTP rows
     * whose comment mentions a fill or cancel, plus OPEN and CLOSE rows. DEALS keeps MONEY, OPEN
     * and CLOSE rows. An unknown mode leaves the list empty.
     */
    fun modeFilter(histories: List<History>): List<History> {
        modeHistories.clear()
        if (mode.equals(other = "CLASSIC_MODE")) {
            // Rows are added type by type in the map's iteration order; sortFilter imposes the
            // final order afterwards.
            viewModel.typeHash.entries.forEach {
                val type = it.key
                val isSelected = it.value

                if (type != 0 && isSelected) {
                    modeHistories.addAll(
                        histories.filter {
                            it.historyType == type
                        }
                    )
                }
            }
        }
        if (mode.equals(other = "POSITION_MODE")) {
            histories.forEach { it ->
                if (it.historyType == HistoryType.OPEN.value) {
                    // only fully closed positions are listed
                    if (it.closeAmount == it.amount) {
                        // Fills the net close price and profit on this row from its matching close
                        // rows before the row is listed.
                        setNetClosePrice(it)
                        modeHistories.add(it)
                    }

                }
                if (it.historyType == HistoryType.MONEY.value) {
                    modeHistories.add(it)

                }

            }
        }
        // The comment match ignores case and accepts both "cancelled" and "canceled".
        if (mode.equals(other = "ORDERS_MODE")) {
            histories.forEach { it ->
                if ((it.historyType == HistoryType.ENTRY.value || it.historyType == HistoryType.SLTP.value) &&
                    (it.comment.contains("filled", true) || it.comment.contains(
                        "cancelled",
                        true
                    ) || it.comment.contains("canceled", true))
                ) {


                    modeHistories.add(it!!)

                }

                if (it.historyType == HistoryType.OPEN.value) {
                    modeHistories.add(it!!)

                } else if (it.historyType == HistoryType.CLOSE.value) {
                    // A CLOSE row's modeType shows the opposite side of its type, so a row typed
                    // Buy is labelled sell. A type that is neither Buy nor Sell keeps its existing
                    // modeType.
                    if (it.type.equals("Buy", true)) {
                        it.modeType = getString(R.string.sell)
                    } else if (it.type.equals("Sell", true)) {
                        it.modeType = getString(R.string.buy)
                    }
                    modeHistories.add(it!!)

                }

            }
        }
        if (mode.equals(other = "DEALS_MODE")) {
            histories.forEach { it ->
                if (it.historyType == HistoryType.MONEY.value) {
                    modeHistories.add(it!!)

                } else if (it.historyType == HistoryType.OPEN.value) {
                    modeHistories.add(it!!)

                } else if (it.historyType == HistoryType.CLOSE.value) {
                    if (it.type.equals("Buy", true)) {
                        it.modeType = getString(R.string.sell)
                    } else if (it.type.equals("Sell", true)) {
                         it.modeType = getString(R.string.buy)
                    }
                    modeHistories.add(it!!)
                }
            }


        }

        // The symbol list is rebuilt after each mode pass. The "all" label always comes first,
        // followed by each new currencyName in list order.
        symbolsList.clear()
        symbolsList.add(getString(R.string.history_all))


        modeHistories.forEach {

            // MONEY rows with no currency name are grouped under a single money label, which
            // onCellClickListener maps back to an empty name.
            if (it.currencyName.isEmpty() && it.historyType == HistoryType.MONEY.value && !symbolsList.contains(
                    getString(R.string.history_money)
                )
            ) {
                symbolsList.add(getString(R.string.history_money))
            }

           else if (!symbolsList.contains(it.currencyName)) {
                symbolsList.add(it.currencyName)
            }
        }

        return modeHistories
    }

    /**
     * Gives an OPEN row the summed closeProfit and the amount-weighted average closePrice of every
     * base row whose openPositionId equals its id. For example, closes of 2 at 1.10 and 1 at 1.13
     * give (2.2 + 1.13) / 3 = 1.11.
     */
    private fun setNetClosePrice(openHistory: History) {
        val historyClosedItem = ArrayList<History>()
        var profit: Double = 0.0
        var closePrice: Double = 0.0
        var allAmount: Double = 0.0
        // Searches baseHistoryList rather than the filtered rows, so matching close rows are found
        // even when the mode excludes them.
        for (item in baseHistoryList) {


            if (item.openPositionId == openHistory.id) {
                closePrice += (item.closePrice * item.closeAmount)
                profit += (item.closeProfit)
                allAmount += item.closeAmount
                historyClosedItem.add(item)
            } else {
                continue
            }
        }
        openHistory.netProfit = profit
        openHistory.netClosePrice = (closePrice / allAmount)
    }

    /**
     * Sends the range to the view model and also stores the end bound in toDate. An empty end
     * becomes the far-future bound, which leaves the range open-ended.
     */
    private fun fetchHistories(from: String, to : String= "") {
        val formatter =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+3"))
        toDate = to
        if (toDate.length <= 0) {
            toDate = "9999-12-31 23:59:59"
        }
        viewModel.getHistory(from, toDate)
        Log.e("historyList", "fetchHistories: " )
    }

    /**
     * Asks the view model to set its history list. Results reach the screen through the
     * historyList observer, not through a return value.
     */
    fun refreshHistoryList() {

        viewModel.setHistoryList()
        Log.e("historyList", "refreshHistoryList: " )

    }

    /**
     * Clears the search text and the shown rows, stores the period index in AppManager and
     * refetches; getHistory reads that stored index.
     */
    override fun onStartTabSelected(title: String?, index: Int) {
        binding.searchHistory.setQuery("", false)
        mAdapter.setData(emptyList(), mode)
        AppManager.instance.historyPeoriodIndex = index
        getHistory()
    }

    /**
     * Works out the start bound from the offset-adjusted current time and the stored period index:
     * 0 is one day back, 1 is seven days, 2 is one month, and 3 is a fixed early start for all
     * history. Every case fetches with an open end; any other index fetches nothing.
     */
    fun getHistory() {
        val now = OffsetDateTime.now(ZoneOffset.UTC)
        val hourDouble = Math.floor(AppManager.instance.gmtOffSet)
        val minutesDouble = 60 * (AppManager.instance.gmtOffSet - hourDouble)
        val currentTime = now
            .plusHours(hourDouble.toLong())
            .plusMinutes(minutesDouble.toLong())
        when (AppManager.instance.historyPeoriodIndex) {
            0 -> {
                fromDate = currentTime
                    .minusDays(1)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                fetchHistories(fromDate)
            }
            1 -> {
                fromDate = currentTime
                    .minusDays(7)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                fetchHistories(fromDate)
            }
            2 -> {
                fromDate = currentTime
                    .minusMonths(1)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                fetchHistories(fromDate)
            }
            3 -> {
                fetchHistories("2000-01-01 00:00:00")
            }

        }
    }

    /**
     * Opens the custom range dialog with both bounds cleared, so OK requires a new start date. The
     * start picker can't go past today. The end picker can't go before the chosen start or past
     * today.
     */
    fun showCustomPicker() {

        fromDate = "";
        toDate = "";
        fromDateStr = ""
        toDateStr = "";
        dateSelected = false
        val dialogBinding = PopupCustomDateBinding.inflate(layoutInflater)
        val dialogBuilder =
            activity?.let { AlertDialog.Builder(it).setView(dialogBinding.root) }
        if (dateSelected) {
            dialogBinding.etStartDate.setText(fromDateStr)
            if (toDate != "9999-12-31 23:59:59") {
                dialogBinding.etEndDate.setText(toDateStr)
            }
        }
        // Stores the picked day into the shared calendar and then writes it out as the start bound
        // at midnight.
        val fromDateSetListener =
            OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                cal[Calendar.YEAR] = year
                cal[Calendar.MONTH] = monthOfYear
                cal[Calendar.DAY_OF_MONTH] = dayOfMonth
                updateStartDate(dialogBinding.etStartDate)
            }
        dialogBinding.etStartDate.setOnClickListener {
            val dialog = DatePickerDialog(
                ATraderApp.mainActivity,
                fromDateSetListener,
                cal[Calendar.YEAR],
                cal[Calendar.MONTH],
                cal[Calendar.DAY_OF_MONTH]
            )
            // Limits selection to today or earlier, using the device clock.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis())
            dialog.show()
        }

        val endDateSetListener =
            OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                cal[Calendar.YEAR] = year
                cal[Calendar.MONTH] = monthOfYear
                cal[Calendar.DAY_OF_MONTH] = dayOfMonth
                updateEndDate(dialogBinding.etEndDate)
            }

        dialogBinding.etEndDate.setOnClickListener {
            val dialog =
                DatePickerDialog(
                    ATraderApp.mainActivity,
                    endDateSetListener,
                    cal[Calendar.YEAR],
                    cal[Calendar.MONTH],
                    cal[Calendar.DAY_OF_MONTH]
                )
            // The end picker is bounded only after a start has been picked. The start string is
            // parsed in the server offset zone, for example an offset of 2.0 gives "GMT+2", and
            // the result becomes the minimum date.
            if (fromDate != "") {
                val formatter =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+" + AppManager.instance.serverGmtOffset.toInt()));
                val date_from: Date = formatter.parse(fromDate) as Date

                dialog.getDatePicker().setMinDate(date_from.time)
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis())
            }
            dialog.show()
        }

        // A missing end becomes the far-future bound. A missing start shows a toast and returns
        // early, so the dialog stays open until a start is picked.
        dialogBinding.bOK.setOnClickListener {


            var customTo = toDate.trim();
            if (toDate.length == 0) {
                customTo = "9999-12-31 23:59:59"
            }

            if (fromDate.length == 0) {
                Toast.makeText(
                    ATraderApp.appContext,
                    "Please input the start and end date",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            if (customTo != null) {
                Log.e("showCustomPicker", "showCustomPicker: fromDate $fromDate customTo $customTo")
                fetchHistories(fromDate.trim(), customTo)
            }
            mFilterDialog.dismiss()
        }


        // Keeps the shown dialog so that the OK handler can dismiss it after the fetch begins.
        mFilterDialog = dialogBuilder?.show()!!

    }

    /**
     * Handles the bOK id with the same bound rules as the custom dialog. When the start is empty
     * it returns without fetching.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bOK -> {


                var customTo = toDate.trim()
                if (toDate.length == 0) {
                    customTo = "9999-12-31 23:59:59"
                }

                if (fromDate.length == 0) {
                    val builder =
                        AlertDialog.Builder(activity)
                    builder.setTitle(AppManager.instance.currentServerName)
                    builder.setMessage("Please input the start and end date.")
                    builder.setNegativeButton(
                        getString(R.string.btn_ok),
                        null
                    )
                    return
                }
                if (customTo != null) {
                    fetchHistories(fromDate.trim(), customTo)
                }
            }

        }

    }

    /**
     * Resets the shared calendar to 00:00:00 on the picked day. It stores the full timestamp as
     * fromDate and the date-only text as fromDateStr and in the field.
     */
    fun updateStartDate(etStartDate: EditText) {
        var formatter =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        cal.set(cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH], 0, 0, 0)
        fromDate = formatter.format(cal.time)
        etStartDate.setText(dateFormat.format(cal.time).also { fromDateStr = it })
        dateSelected = true
    }

    /**
     * Sets the shared calendar to 23:59:59 so that the end bound includes the whole picked day.
     * The same value is stored in full and date-only form as the start.
     */
    fun updateEndDate(etEndDate: EditText) {
        var formatter =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        cal.set(
            cal[Calendar.YEAR],
            cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH],
            23,
            59,
            59
        )
        toDate = formatter.format(cal.time)
        etEndDate.setText(dateFormat.format(cal.time).also { toDateStr = it })
    }

    /**
     * Shows the filter menu. The history-type entry is visible only in CLASSIC mode, the only mode
     * that reads the view model's typeHash. The symbol entry opens the bottom sheet.
     */
    fun clickFilter(v: View) {
        val popup = PopupMenu(ATraderApp.appContext, v)
        popup.menuInflater.inflate(R.menu.menu_history_type, popup.menu)
        val type = popup.menu.findItem(R.id.item_type)
        type.setVisible(mode == "CLASSIC_MODE")
        val scriptFilter = popup.menu.findItem(R.id.item_script_filter)
        type.setTitle(getString(R.string.history_type))
        scriptFilter.title = getString(R.string.script_filter)

        popup.setOnMenuItemClickListener(object : OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.item_type -> {
                        activity?.let { viewModel.showFilterDialog(layoutInflater, it) }
                    }
                    R.id.item_script_filter -> {
                        showScriptFilterDialog()
                    }
                }
                return true
            }
        })

        popup.show()
    }

    /**
     * Shows the period menu. Each fixed period clears the search and the shown rows, stores its
     * index in AppManager and refetches through getHistory. Custom opens the date dialog instead.
     */
    fun clickHistoryPeriod(v: View) {
        val popup = PopupMenu(ATraderApp.appContext, v)
        popup.menuInflater.inflate(R.menu.menu_history_period, popup.menu)
        val day = popup.menu.findItem(R.id.item_history_day)
        val week = popup.menu.findItem(R.id.item_history_week)
        val month = popup.menu.findItem(R.id.item_history_month)
        val all = popup.menu.findItem(R.id.item_history_all)
        val custom = popup.menu.findItem(R.id.item_history_custom)


        day.title = getString(R.string.history_day)
        week.title = getString(R.string.history_week)
        month.title = getString(R.string.history_month)
        all.title = getString(R.string.history_all)
        custom.title = getString(R.string.history_custom)

        popup.setOnMenuItemClickListener(object : OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {

                when (item.itemId) {
                    R.id.item_history_day -> {
                        binding.searchHistory.setQuery("", false)
                        mAdapter.setData(emptyList(), mode)
                        AppManager.instance.historyPeoriodIndex = 0
                        getHistory()
                    }
                    R.id.item_history_week -> {
                        binding.searchHistory.setQuery("", false)
                        mAdapter.setData(emptyList(), mode)
                        AppManager.instance.historyPeoriodIndex = 1
                        getHistory()
                    }
                    R.id.item_history_month -> {
                        binding.searchHistory.setQuery("", false)
                        mAdapter.setData(emptyList(), mode)
                        AppManager.instance.historyPeoriodIndex = 2
                        getHistory()
                    }
                    R.id.item_history_all -> {
                        binding.searchHistory.setQuery("", false)
                        mAdapter.setData(emptyList(), mode)
                        AppManager.instance.historyPeoriodIndex = 3
                        getHistory()
                    }
                    R.id.item_history_custom -> {
                        showCustomPicker()
                    }
                }
                return true
            }
        })
        popup.show()
    }

    /**
     * Builds a new bottom sheet on each call, listing the symbolsList from the last mode pass. A
     * pick comes back to this fragment through onCellClickListener.
     */
    fun showScriptFilterDialog() {
        mAlertDialog = BottomSheetDialog(requireContext(),
            R.style.BottomSheetDialogTheme
        )
        val binding = PopupHistoryScriptFilterBinding.inflate(layoutInflater)
        mAlertDialog.setContentView(binding.root)
        mFilterAdapter = ScriptFilterAdapter(symbolsList, this)
        with(binding.rvScript) {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(activity)
            adapter = mFilterAdapter
            itemAnimator = null
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }
        mAlertDialog.show()
        mFilterAdapter.notifyDataSetChanged()
        // The sheet background follows the night-mode preference and is read fresh each time the
        // sheet opens.
        if (ATraderApp.prefs.pull("is_night_mode", false)) {
            binding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg_night)
        } else {
            binding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg)
        }
    }
    /**
     * Applies a symbol pick to modeHistories without refetching or re-sorting. Index 0 shows every
     * row. The money label matches rows whose currencyName is empty.
     */
    override fun onCellClickListener(symbol: String, index: Int) {
        mAlertDialog.dismiss()
        scriptSymbolStr = symbol
        scriptIndex = index
        if(symbol.equals(getString(R.string.history_money), true)){
            scriptSymbolStr = "";
        }

        if (index == 0) {
            mAdapter.setData(modeHistories, mode)
        } else {

            val list = modeHistories.filter { it.currencyName == scriptSymbolStr }
            mAdapter.setData(list, mode)

        }

    }

    /**
     * Points the intro at the host's filter view when that view exists, and otherwise at the mode
     * tab strip. Either intro shows only until it is clicked once.
     */
    fun showHistoryFilterIntro() {

        val historyFilterside = ATraderApp.mainActivity.historyFiler
        if (historyFilterside != null) {

            val target = ATraderApp.mainActivity.setIntroTargetsView(
                historyFilterside,
                ATraderApp.appContext.getString(R.string.HistoryFiltter_intro_Tittle),
                ATraderApp.appContext.getString(R.string.HistoryFiltter_intro_Description)
            )!!

            if (!ATraderApp.prefs.pull("HISTORY_INTRO_SEEN", false)) {
                ATraderApp.mainActivity.showIntroScreens(target, ::introScreenClicked)

            }

        } else {
            showIntroHistoryModeIntro()
        }
    }

    fun showIntroHistoryModeIntro() {
        val target = ATraderApp.mainActivity.setIntroTargetsView(
            binding.tabMode,
            ATraderApp.appContext.getString(R.string.HistoryMode_intro_Tittle),
            ATraderApp.appContext.getString(R.string.HistoryMode_intro_Description)
        )!!

        if (!ATraderApp.prefs.pull("HISTORY_INTRO_SEEN", false)) {
            ATraderApp.mainActivity.showIntroScreens(target, ::introScreenClicked)
        }

    }

    /**
     * Passed as the intro's click callback; setting the flag stops both intros from showing again.
     */
    internal fun introScreenClicked() {

        ATraderApp.prefs.push("HISTORY_INTRO_SEEN", true)

    }

    override fun onEndTabSelected(title: String?, index: Int) {

    }

    /**
     * scrollDown tells the button which way to go on its next click: true goes to the end and
     * false goes to the top. isFirstScroll skips the downward spin until the user has scrolled up
     * at least once.
     */
    var scrollDown = false
    var isFirstScroll = true
    private fun setupRecyclerviewScrollListener() {

        binding.rvHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any downward movement shows the button and spins it to 360. Upward movement
                // spins it to 180 and marks it to go back to the top.
                if (dy > 4) {
                    binding.fabTopBottom.show()
                }

                if (dy > 0) {
                    // Scrolling down
                    if (!isFirstScroll) {
                        ObjectAnimator.ofFloat(binding.fabTopBottom, "rotation", 360f)
                            .setDuration(800).start()
                    }
                    scrollDown = true
                    binding.fabTopBottom.show()
                } else if (dy < 0) {
                    // Scrolling up
                    ObjectAnimator.ofFloat(binding.fabTopBottom, "rotation", 180f)
                        .setDuration(800).start()
                    scrollDown = false
                    isFirstScroll = false
                    binding.fabTopBottom.show()
                }
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (layoutManager != null) {
                    val performOnTop: Int =
                        layoutManager.findLastCompletelyVisibleItemPosition()
                    if (performOnTop == mAdapter.getSize()) {
                        binding.fabTopBottom.hide()
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }

            // When the scroll settles, the bottom edge turns the button to point back up. The top
            // edge hides the button and marks it to go down next.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!recyclerView.canScrollVertically(1)) {
                    Log.e("-----", "end")
                    ObjectAnimator.ofFloat(binding.fabTopBottom, "rotation", 180f)
                        .setDuration(800).start()
                    scrollDown = false
                }
                if (!recyclerView.canScrollVertically(-1)) {
                    Log.e("-----", "top")
                    binding.fabTopBottom.hide()
                    scrollDown = true

                }
            }

        })


        // One click does one step, either to the end or to the top. Lists of more than 20 rows in
        // modeHistories jump there, shorter lists scroll smoothly, and the direction flag then
        // flips.
        binding.fabTopBottom.setOnClickListener {
            if (scrollDown) {
                ObjectAnimator.ofFloat(it, "rotation", 180f)
                    .setDuration(800).start()
                val max = modeHistories.size
                // long lists jump instead of animating
                if (max > 20) {
                    binding.rvHistory.scrollToPosition(mAdapter.getSize())

                } else {
                    binding.rvHistory.smoothScrollToPosition(mAdapter.getSize())
                }
                scrollDown = false
            } else {
                if (modeHistories.size > 20) {
                    binding.rvHistory.scrollToPosition(0)

                } else {
                    binding.rvHistory.smoothScrollToPosition(0)
                }
                binding.fabTopBottom.hide()
                scrollDown = true

            }

        }
    }

    /**
     * Returns true only when the adapter is non-empty and its last position is fully visible; an
     * empty adapter returns false.
     */
    private fun isLastItemDisplaying(): Boolean {
        val recyclerView = binding.rvHistory
        return if (recyclerView.adapter!!.itemCount != 0) {
            val lastVisibleItemPosition: Int =
                (recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.adapter!!.itemCount - 1) true else false
        } else false
    }
    companion object {
        /**
         * Creates the fragment with no arguments; all state comes from preferences, AppManager and
         * the view model.
         */
        fun newInstance(): HistoryFragment {
            return HistoryFragment()
        }
    }

}
