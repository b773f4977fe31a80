/*
 * Shows the user's quote list as a draggable list backed by QuotesViewModel.symbolsList, using
 * QuotesAdapter (advanced view) or QuotesSimpleAdapter (simple view) depending on bIsAdvancedView.
 * Whenever the list changes, the symbolsList observer filters it by the selected group tab (when
 * grouping is on) and hands it to whichever adapter is attached. Edit mode, check-all and
 * uncheck-all write the check state and order back into SymbolsRepository; a drag and drop
 * reorders the adapter list, the repository list and the saved id order. Tapping a row opens a
 * bottom sheet of actions, and the one-click buttons place market orders through
 * TradesRepository.newMarket. onActivityCreated must create viewModel and both adapters before
 * onResume and refreshView use them, and setMenu must run before setEditing.
 */
package com.lanredor.arktrader.view.fragment

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.ActionType
import com.lanredor.arktrader.data.global.AlertActionType
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.ChartDataRepository
import com.lanredor.arktrader.data.repository.GenericPolicyRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.SoukItemRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.PopupQuotesBinding
import com.lanredor.arktrader.databinding.QuotesFragmentBinding
import com.lanredor.arktrader.interfaces.OneClickListener
import com.lanredor.arktrader.interfaces.QuotesItemClickListener
import com.lanredor.arktrader.interfaces.QuotesRemoveListener
import com.lanredor.arktrader.interfaces.RecyclerViewTouchListener
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.view.AddAlertActivity
import com.lanredor.arktrader.view.DetailsActivity
import com.lanredor.arktrader.view.DoTradeActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.adapter.QuotesAdapter
import com.lanredor.arktrader.view.adapter.QuotesSimpleAdapter
import com.lanredor.arktrader.view.viewmodel.QuotesViewModel
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.Tab
import com.google.gson.Gson

import java.util.Observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements the three listener interfaces, and passes itself as `this` into both adapters, so row
 * taps, one-click buttons and quote removals from either adapter come back to this fragment.
 */
class QuotesFragment : BaseFragment(), QuotesItemClickListener, OneClickListener,
    QuotesRemoveListener {
    /**
     * Assigned in onCreateView; every view method below reads it, so none of them may run before
     * the view exists.
     */
    private lateinit var binding: QuotesFragmentBinding
    /**
     * Public and created only in onActivityCreated; methods that can be called from outside, such
     * as refreshSymbols and refreshQuotesTabs, check isInitialized before touching it.
     */
    lateinit var viewModel: QuotesViewModel
    /**
     * Both adapters are kept so that the view switch can swap between them. refreshView replaces
     * both instances with empty ones, which stay empty until the symbolsList observer fills them.
     */
    private lateinit var mAdapter: QuotesAdapter
    private lateinit var mSimpleAdapter: QuotesSimpleAdapter
    /**
     * The fallback passed to pull differs by user type: false for physical users, true for
     * everyone else. Because this is evaluated when the fragment is constructed, AppManager must
     * already have a current user at that point.
     */
    private var bIsAdvancedView: Boolean =
        if (AppManager.getInstance().currentUser().isPhysical())
            ATraderApp.prefs.pull("isAdvanced", false)
        else
            ATraderApp.prefs.pull("isAdvanced", true)
    /**
     * The key is per server: a server named "Demo" gives "isOneClickDemo", so the one-click choice
     * is saved separately for each server.
     */
    private val isOneClickServer: String = "isOneClick" + AppManager.getInstance()
        .currentServerName
    /**
     * Read once, at construction, from the per-server key.
     */
    private var bIsOneClickTrade: Boolean = ATraderApp.prefs.pull(isOneClickServer, false)
    /**
     * Toggled only by setEditing; while true, row taps are ignored by the touch listener.
     */
    private var mEditing: Boolean = false
    /**
     * These menu items are assigned by setMenu and read by setEditing, so setMenu must be called
     * first.
     */
    private lateinit var menuAdd: MenuItem
    private lateinit var menuEdit: MenuItem
    private lateinit var menuFavor: MenuItem
    private lateinit var menuCheckAll: MenuItem
    private lateinit var menuUncheckAll: MenuItem
    private lateinit var menuDone: MenuItem
    /**
     * Toggled by setFavList and copied into the view model before the list is reloaded.
     */
    var isFavList = false
    var hideOneClick = false
    /**
     * The group tab currently shown; its tag holds the parent symbol id set in
     * setupQuotesGroupTabs. It is null until tabs are built, and getTabAt(0) also leaves it null
     * when there are no tabs.
     */
    private var selectedTab: Tab? = null

    /**
     * Registered in onResume and removed in onPause under the account-notification key; on each
     * notification it refreshes the sell/buy labels and the deposit, withdrawal and support
     * buttons.
     */
    private val getAccountsObserver = Observer { _, _ ->
        setPhysicalLabel()
    }

    private val onItemSwipeListener = object : OnItemSwipeListener<Symbol> {
        override fun onItemSwiped(
            position: Int,
            direction: OnItemSwipeListener.SwipeDirection,
            item: Symbol
        ): Boolean {
            return false
        }
    }

    /**
     * Attached to rvSymbols in setUpViews. onItemDragged only logs each intermediate position; all
     * reordering happens once, on drop.
     */
    private val onItemDragListener = object : OnItemDragListener<Symbol> {
        override fun onItemDragged(previousPosition: Int, newPosition: Int, item: Symbol) {
            Log.e("Dropped Item", "${newPosition}")
        }

        // Applies one move to three parallel orders: the visible adapter's filtered list,
        // SymbolsRepository's list and the "|"-separated id order in UnPwRepository.
        override fun onItemDropped(initialPosition: Int, finalPosition: Int, item: Symbol) {
            Log.e("Dropped Item", "${finalPosition}")

            // Snapshots each symbol id with its index in the repository list before anything
            // moves, so the lookups further down use the pre-move positions.
            val symbolOrder = HashMap<String, Int>()
            for (index in 0 until SymbolsRepository.getSymbolsList().size) {
                val sym = SymbolsRepository.getSymbolsList()[index]
                symbolOrder[sym.id.toString()] = index
            }

            // symbolItem is the dragged symbol and symbolItemSwap is the one that sat at the drop
            // position; both are read before the removal shifts the list.
            val symbolItem: Symbol
            val symbolItemSwap: Symbol
            if (bIsAdvancedView) {
                symbolItem =
                    mAdapter.getFilteredSymbols()[initialPosition]
                symbolItemSwap =
                    mAdapter.getFilteredSymbols()[finalPosition]
                // Remove then insert: for [A,B,C,D] dragged from 0 to 2, removing gives [B,C,D]
                // and inserting at 2 gives [B,C,A,D], with C as symbolItemSwap.
                mAdapter.getFilteredSymbols().removeAt(initialPosition)
                mAdapter.getFilteredSymbols().add(finalPosition, symbolItem)
            } else {
                symbolItem =
                    mSimpleAdapter.getFilteredSymbols()[initialPosition]
                symbolItemSwap =
                    mSimpleAdapter.getFilteredSymbols()[finalPosition]
                mSimpleAdapter.getFilteredSymbols().removeAt(initialPosition)
                mSimpleAdapter.getFilteredSymbols().add(finalPosition, symbolItem)
            }

            // A null index means that symbol is not in the repository list, and the matching step
            // below is skipped.
            val idxSymbolItem = symbolOrder[(symbolItem.id.toString())]
            val idxSymbolSwap = symbolOrder[(symbolItemSwap.id.toString())]
            if (idxSymbolItem != null) {
                // Moves the dragged symbol to the swap symbol's old index: repository [A,B,C,D]
                // with A at 0 and C at 2 becomes [B,C,D], then [B,C,A,D], which matches the
                // adapter order when both lists started the same.
                SymbolsRepository.getSymbolsList().removeAt(idxSymbolItem)
            }
            if (idxSymbolSwap != null) {
                SymbolsRepository.getSymbolsList().add(idxSymbolSwap, symbolItem)
            }

            // The saved id order, split on "|" into a mutable list.
            val tempSymbol = UnPwRepository.getSymbolIds().split("|")
                .toCollection(ArrayList())
            // Positions of the two symbols in the view model's list; these are null only when the
            // LiveData holds no list.
            val idx1 = viewModel.symbolsList.value?.indexOf(symbolItem)
            val idx2 = viewModel.symbolsList.value?.indexOf(symbolItemSwap)

            // When both view-model positions are known, the id at idx1 moves to idx2 in tempSymbol
            // and in the view model's list, keeping those two lists parallel. Otherwise it falls
            // back to moving by the adapter positions.
            if (initialPosition < tempSymbol.size) {
                if (idx1 != null && idx2 != null) {
                    val removing = tempSymbol[idx1]
                    tempSymbol.removeAt(idx1)
                    tempSymbol.add(idx2, removing)

                    val idx1Symbol = viewModel.symbolsList.value?.get(idx1)
                    viewModel.symbolsList.value?.removeAt(idx1)
                    viewModel.symbolsList.value?.add(idx2, idx1Symbol!!)

                } else {
                    val removing = tempSymbol[initialPosition]
                    tempSymbol.removeAt(initialPosition)
                    tempSymbol.add(finalPosition, removing)
                }
                // The save runs on Dispatchers.IO in a new scope so that it stays off the main
                // thread. Gson stores the list as a JSON array of strings, for example
                // ["3","1","2"].
                CoroutineScope(Dispatchers.IO).launch {
                    val data = tempSymbol
                    val gson = Gson()
                    val json = gson.toJson(data)
                    UnPwRepository.setSymbolIds(json)
                }
            }
        }
    }

    /**
     * Sets the activity and toolbar titles first, then creates the binding that all other methods
     * rely on.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        activity?.let { setTitle(it.getString(R.string.quotes)) }
        toolBar()?.setText(getString(R.string.quotes))
        binding = QuotesFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // the screens are shown and hidden, not created again: the title follows the screen shown
        if (!hidden) {
            activity?.let { setTitle(it.getString(R.string.quotes)) }
        }
    }

    /**
     * The order matters here: the view model is created and loaded before setUpViews and
     * setUpObservers, because both of those read it. JedisClient is started only when there are
     * users and AppManager reports that it is not already running.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(QuotesViewModel::class.java)
        viewModel?.let { quotesViewModel ->
            quotesViewModel.initSymbolsList()
        }
        // This requires mUserList to hold a list; the !! throws when its value is null.
        if (!UserRepository.mUserList.value?.isEmpty()!! && !AppManager.getInstance()
                .isJedisRunning
        ) {
            JedisClient.run()
        }
        // On the first quotes visit with a logged-in user on a server flagged isSimpleQuotes, the
        // simple view is forced once. The flag is then set to false so later visits keep the
        // user's own choice. The forced value is not pushed to "isAdvanced".
        if (ATraderApp.prefs.pull("isFirstQuotes", true) && ServersRepository.getCurrentServer().isSimpleQuotes && AppManager.getInstance().loggedInUserId.isNotEmpty())
        {
            bIsAdvancedView = false
            ATraderApp.prefs.push("isFirstQuotes", false)
        }
        setUpViews()
        setUpObservers()
    }

    /**
     * Reloads the symbol list on every start; on the first start, onActivityCreated has already
     * set viewModel.
     */
    override fun onStart() {
        super.onStart()
        viewModel?.let { quotesViewModel ->
            quotesViewModel.initSymbolsList()
        }
    }

    /**
     * Registers the account observer and adds the view model as a JedisClient observer, paired
     * with their removal in onPause. It also refreshes the buttons, hides the keyboard for the
     * search field and rebuilds the group tabs.
     */
    override fun onResume() {
        super.onResume()
        NotificationService.getInstance()
            .addObserver("com.lanredor.arktrader.GetAccountNotifications", getAccountsObserver)
        setUpButtons()
        hideKeyboardFrom(ATraderApp.appContext, binding.searchSymbol)
        if (::viewModel.isInitialized) JedisClient.addObserver(viewModel)
        setupQuotesGroupTabs()
    }

    /**
     * Each button is shown only when its server URL is non-empty. Support is shown if either the
     * Android-specific or the general support URL is set, with orEmpty treating null as empty.
     */
    private fun setUpButtons() {
        if (ServersRepository.getCurrentServer().onlineWithdrawURL.length == 0) {
            binding.tvWithdrawal.visibility = View.GONE
        } else {
            binding.tvWithdrawal.visibility = View.VISIBLE
        }
        if (ServersRepository.getCurrentServer().onlineDepositURL.length == 0) {
            binding.tvDeposit.visibility = View.GONE
        } else {
            binding.tvDeposit.visibility = View.VISIBLE
        }
        if (ServersRepository.getCurrentServer().supportURLAndroid.orEmpty().length > 0 || ServersRepository.getCurrentServer()
                .supportURL.orEmpty()
                .length > 0
        ) {
            binding.fabSupport.visibility = View.VISIBLE
        } else {
            binding.fabSupport.visibility = View.GONE
        }
    }

    /**
     * Mirrors onResume, so the observers are attached only while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        NotificationService.getInstance()
            .removeObserver("com.lanredor.arktrader.GetAccountNotifications", getAccountsObserver)
        if (::viewModel.isInitialized) JedisClient.deleteObserver(viewModel)
    }

    /**
     * Reapplies the stored switch and one-click states, then calls refreshView, which picks the
     * header for the new orientation and rebuilds the adapters.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding?.swAdvanced!!.isChecked = bIsAdvancedView
        binding?.swOneClick!!.isChecked = bIsOneClickTrade
        mAdapter!!.setOneClick(bIsOneClickTrade)
        mSimpleAdapter!!.setOneClick(bIsOneClickTrade)
        refreshView()
    }

    /**
     * Builds both adapters with empty lists; the symbolsList observer in setUpObservers fills
     * them.
     */
    fun setUpViews() {
        hideOneClick = ServersRepository.getInstance().isHideOneClick()
        mAdapter = QuotesAdapter(
            arrayListOf(), this, this, this
        )
        mSimpleAdapter = QuotesSimpleAdapter(
            arrayListOf(), this, this, this, this
        )
        // A null item animator turns off RecyclerView's default change animations for the row
        // updates.
        binding?.let {
            it.rvSymbols.setHasFixedSize(true)
            it.rvSymbols.setLayoutManager(LinearLayoutManager(activity))
            it.rvSymbols.setAdapter((if (bIsAdvancedView) mAdapter else mSimpleAdapter)!!)
            it.rvSymbols.setItemAnimator(null)
        }
        // When the server hides one-click, the switch is hidden and disabled and the in-memory
        // flag is forced off; the saved preference is not changed.
        if (!hideOneClick) {
            mAdapter.setOneClick(bIsOneClickTrade)
            mSimpleAdapter.setOneClick(bIsOneClickTrade)
            binding.swOneClick.visibility = View.VISIBLE
            binding.tvOneClick.visibility = View.VISIBLE
        } else {
            binding.swOneClick.visibility = View.GONE
            binding.tvOneClick.visibility = View.GONE
            binding.swOneClick.isChecked = false
            binding.swOneClick.isEnabled = false
            bIsOneClickTrade = false
        }
        // Only vertical dragging is enabled, and both swipe directions are disabled, so rows can
        // be reordered but not swiped away.
        binding.rvSymbols.setDragListener(onItemDragListener)
        binding.rvSymbols.setOrientation(DragDropSwipeRecyclerView.ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING)
        binding.rvSymbols.disableSwipeDirection(DragDropSwipeRecyclerView.ListOrientation.DirectionFlag.RIGHT)
        binding.rvSymbols.disableSwipeDirection(DragDropSwipeRecyclerView.ListOrientation.DirectionFlag.LEFT)

        binding.progressBar.visibility = View.GONE

        binding.rvSymbols.setOrientation(DragDropSwipeRecyclerView.ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING)
        binding.swAdvanced.isChecked = bIsAdvancedView
        binding.swOneClick.isChecked = bIsOneClickTrade
        // The lambda parameter shadows the field, so `this.` is what writes the field. The value
        // is saved globally under "isAdvanced", unlike one-click, which is saved per server. If
        // editing is on, setEditing toggles it off before refreshView rebuilds the adapters.
        binding.swAdvanced.setOnCheckedChangeListener { _, bIsAdvancedView ->
            this.bIsAdvancedView = bIsAdvancedView
            ATraderApp.prefs.push("isAdvanced", this.bIsAdvancedView)
            if (mEditing)
            {
                setEditing()
            }
            refreshView()
        }
        // Same flow as the view switch, but saved under the per-server key.
        binding.swOneClick.setOnCheckedChangeListener { _, bIsOneClickTrade ->
            this.bIsOneClickTrade = bIsOneClickTrade
            ATraderApp.prefs.push(isOneClickServer, this.bIsOneClickTrade)
            if (mEditing)
            {
                setEditing()
            }
            refreshView()
        }
        // Both adapters receive the query, so it survives a view switch, but only the attached
        // adapter's filter runs. Returning false leaves the SearchView's default handling in
        // place. A null text skips setQuery but is still passed to the filter.
        binding.searchSymbol.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText != null) {
                    mAdapter.setQuery(newText)
                    mSimpleAdapter.setQuery(newText)
                }
                if (bIsAdvancedView) {
                    mAdapter.filter.filter(newText)
                } else {
                    mSimpleAdapter.filter.filter(newText)
                }
                return false
            }
        })

        // Routes a tap, with its MotionEvent, to the attached adapter's onClickItem; taps are
        // ignored in edit mode and long clicks do nothing.
        binding.rvSymbols.addOnItemTouchListener(
            RecyclerViewTouchListener(
                ATraderApp.appContext,
                binding.rvSymbols,
                object : RecyclerViewTouchListener.ClickListener {
                    override fun onClick(view: View, position: Int, e: MotionEvent) {
                        if (mEditing) {
                            return
                        }
                        if (bIsAdvancedView) {
                            mAdapter.onClickItem(binding.rvSymbols, position, e)
                        } else {
                            mSimpleAdapter.onClickItem(binding.rvSymbols, position, e)
                        }
                    }

                    override fun onLongClick(view: View?, position: Int) {}
                })
        )
        // The divider drawable follows the "is_night_mode" preference.
        if (ATraderApp.prefs.pull("is_night_mode", false))
        {
            binding.rvSymbols.setDividerDrawableId(R.drawable.list_divider_night)
        }
        else
        {
            binding.rvSymbols.setDividerDrawableId(R.drawable.list_divider)
        }

        setPhysicalLabel()
        // On selection, keeps only the symbols whose parentId equals the tab's tag, which is the
        // parent symbol id. The advanced adapter is given tabList.size and the simple adapter the
        // TabLayout's tabCount as the tab count.
        binding.tabQuoteGrouping.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                selectedTab = tab
                val symbols = viewModel.symbolsList.value?.filter {
                    it.parentId == selectedTab?.tag
                }
                if (bIsAdvancedView) {
                    mAdapter.setTabCount(tabList.size)
                    mAdapter?.setSymbols(symbols ?: arrayListOf())
                } else {
                    mSimpleAdapter.setTabCount(binding.tabQuoteGrouping.tabCount)
                    mSimpleAdapter?.setSymbols(symbols ?: arrayListOf())
                }
            }

            override fun onTabUnselected(tab: Tab?) {}

            override fun onTabReselected(tab: Tab?) {}
        })

        // The safe cast makes these buttons do nothing when the host is not MainActivity.
        binding.tvDeposit.setOnClickListener {
            (activity as? MainActivity)?.openDeposit()
        }
        binding.tvWithdrawal.setOnClickListener {
            (activity as? MainActivity)?.openWithdraw()
        }
        binding.fabSupport.setOnClickListener {
            (activity as? MainActivity)?.openSupport()
        }
        setTitleGravity()
    }

    /**
     * The landscape header is used only when landscape is allowed (default true), the device is in
     * landscape and the simple view is on. For example, the advanced view in landscape still gets
     * the portrait header. Servers with commissionAsPremium relabel bid and ask as sell and buy.
     */
    fun refreshView() {
        if (ATraderApp.prefs.pull("isLandscapeAllowed", true) && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !bIsAdvancedView) {
            binding.headerPortrait.visibility = View.GONE
            binding.headerLandscape.visibility = View.VISIBLE
        } else {
            binding.headerPortrait.visibility = View.VISIBLE
            binding.headerLandscape.visibility = View.GONE
        }
        if (ServersRepository.getCurrentServer().commissionAsPremium) {
            binding.headerBid.text = ATraderApp.appContext.getString(R.string.sell)
            binding.headerAsk.text = ATraderApp.appContext.getString(R.string.buy)
            binding.lheaderBid.text = ATraderApp.appContext.getString(R.string.sell)
            binding.lheaderAsk.text = ATraderApp.appContext.getString(R.string.buy)
        }
        setPhysicalLabel()
        setTitleGravity()
        // Fresh adapters are built, given the current one-click state and attached, and then the
        // observers are re-registered so that the new adapters get the list.
        mAdapter = QuotesAdapter(
            arrayListOf(), this, this, this
        )
        mSimpleAdapter = QuotesSimpleAdapter(
            arrayListOf(), this, this, this, this
        )
        mAdapter.setOneClick(bIsOneClickTrade)
        mSimpleAdapter.setOneClick(bIsOneClickTrade)

        binding.rvSymbols.setAdapter(
            (if (bIsAdvancedView) mAdapter else mSimpleAdapter)!!
        )
        // Removing the old symbolsList observers first prevents a second observer from being
        // added. LiveData delivers its current value to the new observer, which fills the new
        // adapter right away.
        viewModel.symbolsList.removeObservers(viewLifecycleOwner)
        setUpObservers()
        setupQuotesGroupTabs()
        setUpButtons()
    }

    /**
     * Physical users always see sell and buy on both the portrait and landscape headers. This also
     * refreshes the buttons, so the account observer updates both.
     */
    private fun setPhysicalLabel() {
        if (AppManager.getInstance().currentUser().isPhysical()) {
            binding.headerBid.text = ATraderApp.appContext.getString(R.string.sell)
            binding.headerAsk.text = ATraderApp.appContext.getString(R.string.buy)
            binding.lheaderBid.text = ATraderApp.appContext.getString(R.string.sell)
            binding.lheaderAsk.text = ATraderApp.appContext.getString(R.string.buy)
        }
        setUpButtons()
    }

    /**
     * Safe to call from outside before onActivityCreated: it does nothing until viewModel exists.
     */
    fun refreshSymbols() {
        if (::viewModel.isInitialized) viewModel.initSymbolsList()
    }

    /**
     * Does nothing until both the view model and the binding exist; onLogin forces
     * setupQuotesGroupTabs to rebuild the tabs even if the count is unchanged.
     */
    fun refreshQuotesTabs(onLogin: Boolean = false) {
        if (!::viewModel.isInitialized || !::binding.isInitialized) return
        setupQuotesGroupTabs(onLogin)
    }

    /**
     * The list observer toggles the empty view, filters by the selected tab only when grouping is
     * on and a tab is selected, gives the attached adapter the list and the tab count, and then
     * asks MainActivity to update its sticky script.
     */
    fun setUpObservers() {
        viewModel?.symbolsList?.observe(viewLifecycleOwner) { list ->
            if (list.isEmpty()) {
                binding?.rvSymbols?.visibility = View.GONE
                binding?.tvEmptyView?.visibility = View.VISIBLE
            } else {
                binding?.rvSymbols?.visibility = View.VISIBLE
                binding?.tvEmptyView?.visibility = View.GONE
            }
            // For a tab tagged 7 and symbols with parentIds [7,7,9], only the first two are shown.
            val symbols = if (ATraderApp.prefs.pull("isQuoteGrouping", false) && selectedTab != null) {
                list.filter {
                    it.parentId == selectedTab?.tag
                }
            } else list

            if (bIsAdvancedView) {
                mAdapter?.setTabCount(binding.tabQuoteGrouping.tabCount)
                mAdapter?.setSymbols(symbols)
            } else {
                mSimpleAdapter?.setTabCount(binding.tabQuoteGrouping.tabCount)
                mSimpleAdapter?.setSymbols(symbols)
            }
            (getActivity() as MainActivity?)?.updateStickyScript()
        }
        // Applies the same one-click show or hide rules as setUpViews whenever the view model
        // reports a new hide flag.
        viewModel.hideOneClickLivaData.observe(viewLifecycleOwner) {
            hideOneClick = it
            if (!hideOneClick) {
                mAdapter.setOneClick(bIsOneClickTrade)
                mSimpleAdapter.setOneClick(bIsOneClickTrade)
                binding?.swOneClick!!.visibility = View.VISIBLE
                binding?.tvOneClick!!.visibility = View.VISIBLE
            } else {
                binding?.swOneClick!!.visibility = View.GONE
                binding?.tvOneClick!!.visibility = View.GONE
                binding.swOneClick.isChecked = false
                binding.swOneClick.isEnabled = false
                bIsOneClickTrade = false
            }
        }
    }

    /**
     * Must run before setEditing, which reads all six items.
     */
    fun setMenu(menu: Menu) {
        menuAdd = menu.findItem(R.id.add_symbol)
        menuEdit = menu.findItem(R.id.edit)
        menuFavor = menu.findItem(R.id.favFilter)
        menuCheckAll = menu.findItem(R.id.checkAll)
        menuUncheckAll = menu.findItem(R.id.uncheckAll)
        menuDone = menu.findItem(R.id.done)
    }

    /**
     * Toggles edit mode. While editing, only check-all, uncheck-all and done are visible. Outside
     * editing, the favourite filter is shown only when more than five symbols have currencyTypeId
     * 1; for example six shows it and five hides it.
     */
    fun setEditing() {
        mEditing = !mEditing
        menuAdd.setVisible(!mEditing)
        menuFavor.setVisible(
            !mEditing && SymbolsRepository.getSymbolsList()
                .filter { item -> item.currencyTypeId == 1 }
                .size > 5
        )
        menuEdit.setVisible(!mEditing)
        menuUncheckAll.setVisible(mEditing)
        menuCheckAll.setVisible(mEditing)
        menuDone.setVisible(mEditing)
        // Leaving edit mode reloads the list and rebuilds the group tabs so that they reflect what
        // was checked or unchecked.
        if (!mEditing) {
            viewModel?.let { quotesViewModel ->
                quotesViewModel.initSymbolsList()
                setupQuotesGroupTabs()
            }
        }
        // Both adapters and the view model get the flag, and only the attached adapter is redrawn.
        mAdapter.setEditing(mEditing)
        viewModel.isEditing = mEditing
        mSimpleAdapter.setEditing(mEditing)
        (if (bIsAdvancedView) (mAdapter.notifyDataSetChanged()) else (mSimpleAdapter.notifyDataSetChanged()))
    }

    /**
     * Walks the filtered list from the last row to the first. When checking, each symbol is moved
     * to the front of the repository list, so the visible order ends up on top unchanged: filtered
     * [X,Y] with repository [A,X,B,Y] gives [Y,A,X,B] and then [X,Y,A,B].
     */
    fun setCheckBoxesVal(isChecked: Boolean) {
        val filteredList = (if (bIsAdvancedView) (mAdapter.getFilteredSymbols()) else (mSimpleAdapter.getFilteredSymbols()))
        for (index in filteredList.size - 1 downTo 0) {
            val obSymbol = filteredList[index]
            obSymbol.isChecked = isChecked
            if (isChecked) {
                SymbolsRepository.getSymbolsList().remove(obSymbol)
                SymbolsRepository.getSymbolsList().add(0, obSymbol)
            }
        }
        if (!ATraderApp.prefs.pull("isQuoteGrouping", false) && filteredList.size > 0 && !isChecked) //If not grouping case and unchecking all and list is not empty then check first item
            filteredList[0].isChecked = true
        // Unchecked rows that are allowed to go are dropped from the view model's list; see
        // removeUncheckedItem for which rows are kept.
        if (!isChecked) {
            removeUncheckedItem(filteredList)
        }
        // Persists the repository list after the reorder and the check changes.
        SymbolsRepository.setSymbolsToSharedPref()
        // Without grouping, the whole view-model list is shown; the !! requires it to hold a
        // value.
        if (!ATraderApp.prefs.pull("isQuoteGrouping", false)) {
            if (bIsAdvancedView) {
                mAdapter.setSymbols(viewModel.symbolsList.value!!)
            } else {
                mSimpleAdapter.setSymbols(viewModel.symbolsList.value!!)
            }
        } else {
            // tabList and the TabLayout are built in the same order in setupQuotesGroupTabs, so
            // the selected tab position indexes both when the emptied tab is removed.
            if (tabList.size > 1) { //If grouping case i.e. quote tabs enabled
                val symbols = viewModel.symbolsList.value?.filter {
                    it.parentId == selectedTab?.tag
                }
                if (symbols != null && symbols.isEmpty()) {
                    tabList.removeAt(binding.tabQuoteGrouping.selectedTabPosition)
                    binding.tabQuoteGrouping.removeTab(selectedTab!!)
                } else {
                    if (bIsAdvancedView) {
                        mAdapter.setTabCount(tabList.size)
                        mAdapter.setSymbols(symbols ?: arrayListOf())
                    } else {
                        mSimpleAdapter.setTabCount(binding.tabQuoteGrouping.tabCount)
                        mSimpleAdapter.setSymbols(symbols ?: arrayListOf())
                    }
                }
            } else { //If only one quote tab
                // With a single tab, removeUncheckedItem keeps the first row checked, so the tab
                // is only refreshed and never removed.
                val symbols = viewModel.symbolsList.value?.filter {
                    it.parentId == selectedTab?.tag
                }
                if (bIsAdvancedView) {
                    mAdapter.setTabCount(tabList.size)
                    mAdapter.setSymbols(symbols ?: arrayListOf())
                } else {
                    mSimpleAdapter.setTabCount(binding.tabQuoteGrouping.tabCount)
                    mSimpleAdapter.setSymbols(symbols ?: arrayListOf())
                }
            }
        }
    }

    /**
     * Decides for each shown symbol whether to keep it checked or remove it. The first row stays
     * checked when grouping with exactly one tab, or when not grouping. Any symbol whose name
     * matches an open position stays checked, and the rest are collected and removed after the
     * loop.
     */
    private fun removeUncheckedItem(showedList: ArrayList<Symbol>) {
        val tempList = arrayListOf<Symbol>()
        showedList.forEachIndexed { index, it ->
            if (ATraderApp.prefs.pull("isQuoteGrouping", false) && binding.tabQuoteGrouping.tabCount == 1 && tabList.size == 1 && index == 0) {
                //Grouping case with a single remaining group: the 1st element stays checked
                it.isChecked = true
                return@forEachIndexed
            }
            if (!ATraderApp.prefs.pull("isQuoteGrouping", false) && index == 0) {
                //Not grouping case: the 1st element stays checked
                it.isChecked = true
            } else {
                var isSymbolPresent = false
                // return@forEach only skips to the next position; the flag stays true once any
                // position matches.
                TradesRepository.getMPositions().forEach { exchangeMarket ->
                    if (exchangeMarket.symbol?.name == it.name) {
                        isSymbolPresent = true
                        return@forEach
                    }
                }
                if (isSymbolPresent) {
                    //If symbol present in trades positions, so we can't unchecked it. It must be checked
                    it.isChecked = true
                } else {
                    //If symbol not present in trades positions, so we can unchecked it. Now remove it
                    tempList.add(it)
                }
            }
        }
        // The list is changed in place and no new LiveData value is posted, which is why
        // setCheckBoxesVal passes the list to the adapter itself afterwards. The repository list
        // is not changed here.
        viewModel?.let {
            val list = viewModel.symbolsList.value
            list?.removeAll(tempList.toSet())
        }
    }

    /**
     * Toggles the favourites filter, copies it into the view model and reloads the list.
     */
    fun setFavList() {
        isFavList = !isFavList
        viewModel?.let { quotesViewModel ->
            quotesViewModel.isFavList = isFavList
            quotesViewModel.initSymbolsList()
        }
    }

    /**
     * Builds the action bottom sheet for one symbol. When no user is logged in it returns before
     * the sheet is shown.
     */
    override fun onCellClickListener(symbol: Symbol, position: Int) {
        Log.e("Symbol", Gson().toJson(symbol))
        Log.e("Symbol Desc", symbol.description)

        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
        val dialogBinding: PopupQuotesBinding =
            PopupQuotesBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val userID: String = AppManager.getInstance().loggedInUserId
        if (userID.isEmpty()) {
            return
        }
        // The user's watchlist is a "|"-separated id string stored under the user id key; if this
        // symbol is already in it, the row offers removal instead.
        if (ATraderApp.prefs.pull(userID, "").split("|").toCollection(ArrayList()).contains(symbol.id.toString())) {
             dialogBinding.tvWatchList.text = ATraderApp.appContext.getString(R.string.quotes_menu_watch_remove)
        }


        // Details are hidden for physical users. The watchlist row is hidden when five or fewer
        // symbols have currencyTypeId 1, the same threshold as the favourite menu.
        if (AppManager.getInstance().currentUser().isPhysical()) {
            dialogBinding.llDetails.visibility = View.GONE
        }
        if (SymbolsRepository.getSymbolsList().filter { item -> item.currencyTypeId == 1 }.size <= 5) {
            dialogBinding.llWatchlist.visibility = View.GONE
        }
        // Without a currency policy, the trade and details rows stay visible but are disabled.
        if (symbol.currencyPolicy == null) {
            dialogBinding.llTrade.isEnabled = false
            dialogBinding.tvTrade.isEnabled = false
            dialogBinding.llDetails.isEnabled = false
            dialogBinding.tvDetails.isEnabled = false
        } else {
            dialogBinding.llTrade.isEnabled = true
            dialogBinding.tvTrade.isEnabled = true
            dialogBinding.llDetails.isEnabled = true
            dialogBinding.tvDetails.isEnabled = true
        }
        // With no policy, both flags default to true. The trade and esouk rows are shown only if
        // the symbol's buyOnly pairs with the policy's buyOnly (or sellOnly with sellOnly) and the
        // symbol is not closed. For example, buyOnly with a null policy and an open market shows
        // them.
        val buyAllowed = symbol.currencyPolicy?.buyOnly ?: true
        val sellAllowed = symbol.currencyPolicy?.sellOnly ?: true

        if (symbol.buyOnly && buyAllowed || symbol.sellOnly && sellAllowed) {
            if (symbol.closed)  {
                dialogBinding.llTrade.visibility = View.GONE
                dialogBinding.llEsouk.visibility = View.GONE
                dialogBinding.dividerTrade.visibility = View.GONE
                dialogBinding.dividerEsouk.visibility = View.GONE
            } else {
                dialogBinding.llTrade.visibility = View.VISIBLE
                dialogBinding.llEsouk.visibility = View.VISIBLE
                dialogBinding.dividerTrade.visibility = View.VISIBLE
                dialogBinding.dividerEsouk.visibility = View.VISIBLE
            }
        } else {
            dialogBinding.llTrade.visibility = View.GONE
            dialogBinding.llEsouk.visibility = View.GONE
            dialogBinding.dividerTrade.visibility = View.GONE
            dialogBinding.dividerEsouk.visibility = View.GONE
        }

        // Resets the current server from AppManager's server name before hideChart is read, so the
        // flag comes from that server.
        ServersRepository.getInstance().setCurrentServer(
            ServersRepository.getInstance().getServerByName(
                AppManager.getInstance().currentServerName
            )
        )

        if (ServersRepository.getCurrentServer().hideChart)
            dialogBinding.llChart.visibility = View.GONE
        else
            dialogBinding.llChart.visibility = View.VISIBLE

        // The esouk row is also hidden when the policy is loaded and either eSouq is off or the
        // symbol is not available in SoukItemRepository, and again below when no catalogue item
        // matches the symbol id.
        if (GenericPolicyRepository.isPolicyInitialized && (!GenericPolicyRepository.mGenericPolicy.enableESouq || !SoukItemRepository.availableSouk(symbol)))
        {
            dialogBinding.llEsouk.visibility = View.GONE
            dialogBinding.dividerEsouk.visibility = View.GONE
        }

        dialogBinding.tvTitle.text = symbol.name
        dialogBinding.tvDescription.visibility = if (symbol.description.isBlank()) View.GONE else View.VISIBLE
        dialogBinding.tvDescription.text = symbol.description

        val soukItems = SoukItemRepository.getCatalogueItems().filter { catItem -> catItem.currencyId == symbol.id}

        if (soukItems.isEmpty()) {
            dialogBinding.llEsouk.visibility = View.GONE
            dialogBinding.dividerEsouk.visibility = View.GONE
        }

        // Starts a new trade with the row position and the symbol's id and name; the sheet is
        // dismissed first.
        dialogBinding.llTrade.setOnClickListener {
            (activity as MainActivity).apply {
                val intent = Intent(activity, DoTradeActivity::class.java)
                intent.putExtra("ActionType", ActionType.NEW_TRADE.value)
                intent.putExtra("Index", position)
                intent.putExtra("SymbolId", symbol.id)
                intent.putExtra("SymbolName", symbol.name)
                dialog.dismiss()
                this@QuotesFragment.startActivity(intent)
            }
        }

        // Toggles the id in the "|"-joined string: with "4|9", tapping 9 leaves "4" and tapping 5
        // gives "4|9|5". With no stored key, the id alone is saved. The list is then reloaded.
        dialogBinding.llWatchlist.setOnClickListener {
            val userID: String = AppManager.getInstance().loggedInUserId
            if (ATraderApp.prefs.exists(userID)) {
                val scripts = ATraderApp.prefs.pull(userID, "")
                //splitting an empty string yields one empty entry, so start from an empty list instead
                val tempIds = scripts.split("|").toCollection(ArrayList())
                if (scripts == "") tempIds.clear()

                if (tempIds.contains(symbol.id.toString())) {
                    tempIds.remove(symbol.id.toString())
                } else {
                    tempIds.add(symbol.id.toString())
                }
                ATraderApp.prefs.push(userID, tempIds.joinToString("|"))
            } else {
                ATraderApp.prefs.push(userID, symbol.id.toString())
            }
            dialog.dismiss()

            viewModel.initSymbolsList()
        }

        dialogBinding.llDetails.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(activity, DetailsActivity::class.java)
            intent.putExtra("SymbolId", symbol.id)
            startActivity(intent)
        }

        dialogBinding.llAlert.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(activity, AddAlertActivity::class.java)
            intent.putExtra("SymbolId", symbol.id)
            // The alert screen receives the ordinal of NEW_ALERT, not a value field.
            intent.putExtra("AlertActionType", AlertActionType.NEW_ALERT.ordinal)
            startActivity(intent)
        }

        // Flips SHOW_HIDE_EXTRA (default true) and redraws the attached adapter so that its rows
        // pick up the new setting.
        val extraClick = {
            dialog.dismiss()
            val isExtraVisible = ATraderApp.prefs.pull("SHOW_HIDE_EXTRA", true)
            ATraderApp.prefs.push("SHOW_HIDE_EXTRA", !isExtraVisible)
            (if (bIsAdvancedView) (mAdapter.notifyDataSetChanged()) else (mSimpleAdapter.notifyDataSetChanged()))
        }

        dialogBinding.llExtra.setOnClickListener { extraClick() }
        dialogBinding.llExtra.setOnClickListener { extraClick() }

        // baseScriptId is set before switching, so the esouk screen opens on this symbol.
        dialogBinding.llEsouk.setOnClickListener {
            dialog.dismiss()
            val activity = ATraderApp.mainActivity
            SoukItemRepository.baseScriptId = symbol.id
            activity.switchToEsouk()
        }

        // The chart is reset only when a different symbol is chosen, so reopening the same symbol
        // keeps its chart state; a null bundle is passed before switching.
        dialogBinding.llChart.setOnClickListener {
            if (symbol.name != ChartDataRepository.chartSymbolName) {
                ATraderApp.mainActivity.mChartViewFragment.resetChart()
                ChartDataRepository.chartSymbolName = symbol.name
            }
            dialog.dismiss()

            val activity = ATraderApp.mainActivity
            activity.mChartViewFragment.setWebViewBundle(null)
            activity.switchToChart()
        }

        // Applies the language, theme and view-mode styling after all visibility choices, then
        // shows the sheet.
        setupDialogUI(dialogBinding)
        dialog.show()
    }

    /**
     * For language "ar" (case-insensitive), arrows point left and the title is right-aligned.
     * Night mode uses the night background and white icon tints. The extra row is hidden in the
     * simple view.
     */
    private fun setupDialogUI(dialogBinding: PopupQuotesBinding) {
        if (AppManager.getInstance().currentLanguage().equals("ar", ignoreCase = true)) {
            dialogBinding.imgFavor.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgDetails.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgTrade.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgExtra.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgAlert.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgEsouk.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgChart.setImageResource(R.drawable.arrow_left)
            dialogBinding.tvTitle.gravity = Gravity.RIGHT
        }
        if (ATraderApp.prefs.pull("is_night_mode", false)) {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg_night)

            dialogBinding.imgTrade.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgDetails.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgFavor.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgExtra.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgAlert.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgChart.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgEsouk.setColorFilter(ATraderApp.appContext.getColor(R.color.white))

        } else dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg)

        if (!ATraderApp.prefs.pull("SHOW_HIDE_EXTRA", true)) {
            dialogBinding.tvExtra.text = ATraderApp.appContext.getString(R.string.quotes_show_extra)
        }
        if (!bIsAdvancedView) {
            dialogBinding.llExtra.visibility = View.GONE
            dialogBinding.dividerExtra.visibility = View.GONE
        }
    }

    /**
     * PosType value 1 uses askShown, 2 uses bidShown, and any other value uses 0.0. An amount of
     * 0.0 means no default is set, so the policy's minimum per deal is used; with a pref of 0.0
     * and a minimum of 1000, the order is for 1000.
     */
    override fun onQuoteOneClicked(symbol: Symbol, type: PosType) {
        val targetRate = when (type.value) {
            1 -> symbol.askShown
            2 -> symbol.bidShown
            else -> 0.0
        }
        var oneClickAmount: Double =
            ATraderApp.prefs.pull("oneClickDefaultAmount", 0.0)
        if (oneClickAmount == 0.0) {
            oneClickAmount = symbol.currencyPolicy?.minimumAmountPerDeal ?: 0.0
        }
        // With no logged-in user, no order is sent and no progress HUD is shown. Otherwise, the
        // user id must parse as an Int for newMarket.
        if (AppManager.getInstance().loggedInUserId.isEmpty()) {
            return
        }
        (ATraderApp.mainActivity).showProgressHUD()
        if (AppManager.getInstance().currentUser().isPhysical() && type.value == 2) { //as bid for porfolio is SELL side
            AppManager.getInstance().showCloseAlert = true
        }
        TradesRepository.newMarket(
            targetRate,
            symbol.serverTime,
            "",
            oneClickAmount,
            "OneClick",
            symbol.id,
            type.value,
            AppManager.getInstance().loggedInUserId.toInt(),
            object : RequestCallBack {
                // The HUD is hidden in both callbacks. Empty messages, the close-market text and
                // the placement confirmation show nothing; any other message appears in an OK
                // dialog titled with the server name, and only while the fragment is attached.
                override fun onSuccess(message: String) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    if (message.length > 0 && !message.equals(
                            "Close Market Done Successfully.\n",
                            ignoreCase = true
                        )
                    ) {
                        if (message.contains("Your deal has been placed", ignoreCase = true))
                            return
                        if (getActivity() != null) {
                            val dialog = ATraderApp.mainActivity.commonOkDialog(
                                AppManager.getInstance().currentServerName, message, null
                            )
                            dialog!!.show()
                        }
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    AppManager.getInstance().showError(throwable, null)
                }
            })
    }

    /**
     * Holds the parent symbols, one per group tab and in the same order as the TabLayout's tabs,
     * so a tab position indexes this list.
     */
    private var tabList: ArrayList<Symbol> = arrayListOf()

    fun getTabList(): ArrayList<Symbol> {
        return tabList
    }

    /**
     * Replaces the reference; the caller must keep it parallel with the TabLayout's tabs.
     */
    fun setTabList(tabList: ArrayList<Symbol>) {
        this.tabList = tabList
    }

    fun getSelectedTab(): Tab? {
        return selectedTab
    }

    fun setSelectedTab(selectedTab: Tab?) {
        this.selectedTab = selectedTab
    }

    /**
     * With grouping on, the view model's list is grouped by parentId. Tabs are rebuilt only on
     * login or when the number of groups differs from tabList.size: parents {7,9} with two tabs
     * keep the old tabs, while a new parent 12 makes three and triggers a rebuild. A group whose
     * parent id is not in the repository list gets no tab.
     */
    private fun setupQuotesGroupTabs(onLogin: Boolean = false) {
        if (ATraderApp.prefs.pull("isQuoteGrouping", false)) {
            binding.tabQuoteGrouping.visibility = View.VISIBLE
            val groupedList = viewModel.symbolsList.value?.groupBy { it.parentId }
            groupedList?.let {
                if (onLogin || tabList.size != it.size) {
                    tabList = arrayListOf()
                    binding.tabQuoteGrouping.removeAllTabs()
                    for (parentId in it) {
                        val symbol = SymbolsRepository.getSymbolsList().find { it.id == parentId.key}
                        symbol?.let {
                            tabList.add(symbol)
                            val tab = binding.tabQuoteGrouping.newTab()
                            tab.text = symbol.name
                            tab.tag = symbol.id
                            binding.tabQuoteGrouping.addTab(tab)
                        }
                    }
                    // After a rebuild the first tab is selected and the list is reloaded, so the
                    // observer filters by it.
                    selectedTab = binding.tabQuoteGrouping.getTabAt(0)
                    refreshSymbols()
                }
            }
        } else {
            tabList = arrayListOf()
            binding.tabQuoteGrouping.removeAllTabs()
            binding.tabQuoteGrouping.visibility = View.GONE
            refreshSymbols()
        }
    }

    /**
     * Called when the current tab has no symbols left; removes it from tabList and the TabLayout
     * at the same position.
     */
    override fun allQuotesRemovedListener() {
        tabList.removeAt(binding.tabQuoteGrouping.selectedTabPosition)
        binding.tabQuoteGrouping.removeTab(selectedTab!!)
    }

    /**
     * Removes the symbol from the view model's list in place, without posting a new value.
     */
    override fun singleQuoteRemoveListener(symbol: Symbol) {
        viewModel.symbolsList.value?.apply { remove(symbol) }
    }

    fun setTitleGravity(){
        //in one-click mode, center the titles
        if (bIsOneClickTrade){
            binding.headerBid.gravity = Gravity.CENTER
            binding.headerAsk.gravity = Gravity.CENTER
        }
        else
        {
            // Outside one-click mode, Arabic aligns both headers to START and other languages to
            // END.
            if (AppManager.getInstance().currentLanguage().equals("ar", ignoreCase = true)) {
                binding.headerBid.gravity = Gravity.START
                binding.headerAsk.gravity = Gravity.START
            }
            else
            {
                binding.headerBid.gravity = Gravity.END
                binding.headerAsk.gravity = Gravity.END

            }
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments; all of its state comes from preferences and
         * repositories.
         */
        fun newInstance(): QuotesFragment {
            val fragment = QuotesFragment()
            return fragment
        }
    }
}
