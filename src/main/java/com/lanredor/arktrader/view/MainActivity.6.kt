package com.lanredor.arktrader.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.interfaces.TermsClickListener
import java.util.Observer

class MainActivity : BaseActivity(), View.OnClickListener, Observer, TermsClickListener {

    private lateinit var oneClickTradingItem_Clicked: MenuItem
    private lateinit var oneClickTradingItem: MenuItem
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    private lateinit var menuEdit: MenuItem
    private lateinit var menuFavor: MenuItem
    private lateinit var done: MenuItem
    private lateinit var menuAdd: MenuItem
    private lateinit var uncheckAll: MenuItem
    private lateinit var checkAll: MenuItem
    private lateinit var writeMailItem: MenuItem
    private lateinit var addMenuItem: MenuItem
    private lateinit var cartItem: MenuItem
    private lateinit var customTimeItem: MenuItem
    private lateinit var sortTimeItem: MenuItem
    private lateinit var sortNameItem: MenuItem
    private lateinit var typeMenuItem: MenuItem
    private lateinit var scriptMenuItem: MenuItem
    private var isQuotesEditing: Boolean = false
    private lateinit var filterItem: MenuItem

    private var mMenuOptions: Menu? = null


    private var selectedPosition: Long = 1


    /**
     * Every menu resource is inflated into one shared menu, and the theme only decides which
     * variant of each is used. Which items show is left to setMenuItemsVisible, so all lateinit
     * items below must be assigned before it runs.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chart, menu)
        menuInflater.inflate(R.menu.menu_history_type, menu)

        // The night-mode preference is read at inflation time, so a theme change shows up only
        // after the menu is recreated.
        if (ATraderApp.prefs.pull("is_night_mode", false)) {
            menuInflater.inflate(R.menu.menu_history_filter_night, menu)
            menuInflater.inflate(R.menu.menu_quotes_night, menu)
            menuInflater.inflate(R.menu.menu_write_mail_night, menu)
            menuInflater.inflate(R.menu.menu_sort_night, menu)
            menuInflater.inflate(R.menu.menu_add_night, menu)
            menuInflater.inflate(R.menu.menu_cart_night, menu)
            menuInflater.inflate(R.menu.menu_chart_frag, menu)
            menuInflater.inflate(R.menu.menu_custom_time, menu)

        } else {
            menuInflater.inflate(R.menu.menu_history_filter, menu)
            menuInflater.inflate(R.menu.menu_quotes, menu)
            menuInflater.inflate(R.menu.menu_write_mail, menu)
            menuInflater.inflate(R.menu.menu_sort, menu)
            menuInflater.inflate(R.menu.menu_add, menu)
            menuInflater.inflate(R.menu.menu_cart, menu)
            menuInflater.inflate(R.menu.menu_chart_frag, menu)
            menuInflater.inflate(R.menu.menu_custom_time, menu)
        }


        // The menu is kept in both mMenu and mMenuOptions and handed to the quotes fragment, which
        // means the same Menu instance is shared.
        mMenu = menu


        menuAdd = menu.findItem(R.id.add_symbol)
        menuEdit = menu.findItem(R.id.edit)
        menuFavor = menu.findItem(R.id.favFilter)


        done = menu.findItem(R.id.done)

        checkAll = menu.findItem(R.id.checkAll)
        uncheckAll = menu.findItem(R.id.uncheckAll)

        mMenuOptions = menu
        mQuotesFragment.setMenu(menu)


        writeMailItem = menu.findItem(R.id.write_mail)
        addMenuItem = menu.findItem(R.id.add_item)
        cartItem = menu.findItem(R.id.cart_item)
        oneClickTradingItem = menu.findItem(R.id.oneClickTrading)
        oneClickTradingItem_Clicked = menu.findItem(R.id.oneClickTrading_clicked)

        typeMenuItem = menu.findItem(R.id.item_type)
        scriptMenuItem = menu.findItem(R.id.item_script_filter)
        sortNameItem = menu.findItem(R.id.sort_name)
        sortTimeItem = menu.findItem(R.id.sort_time)
        customTimeItem = menu.findItem(R.id.custom_time)
        filterItem = menu.findItem(R.id.menu_filter)

        // The filter and period buttons live inside action views, so clicks reach them through
        // these listeners rather than onOptionsItemSelected. The action view is passed on so the
        // history fragment can anchor to it.
        filterItem.actionView?.findViewById<View>(R.id.btn_history_filter)?.setOnClickListener {
            filterItem.actionView?.let { mHistoryFragment.clickFilter(it) }
        }
        customTimeItem.actionView?.findViewById<View>(R.id.btn_history_period)?.setOnClickListener {
                customTimeItem.actionView?.let { mHistoryFragment.clickHistoryPeriod(it) }
        }

        setMenuItemsVisible()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Reading this before onCreateOptionsMenu throws, because filterItem is lateinit.
     */
    val historyFiler: View?
        get() = filterItem.actionView?.findViewById(R.id.btn_history_filter)


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The drawer toggle syncs its indicator only after the activity's state has been restored.
        actionBarDrawerToggle.syncState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The drawer toggle gets the first chance at every item, so the home/drawer button never
        // reaches the cases below.
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true
        }
        when (item.itemId) {
            R.id.add_symbol -> {
                openActivity(AddSymbolActivity::class.java, null)
            }
            R.id.write_mail -> {
                val intent = Intent(this, MailComposerActivity::class.java)
                intent.putExtra("MailSubject", "")
                intent.putExtra("MailTo", "")
                startActivity(intent)
            }
            // The sort choice is saved to preferences before the refresh so that the deals or
            // history list reads the new order. The two sort items swap visibility, so only the
            // option not currently in effect is offered.
            R.id.sort_name -> {
                ATraderApp.prefs.push("isSortByName", true)
                // Any page other than deals, including pages with no sorting, falls through to
                // refreshing the history adapter.
                if (selectedPosition == Constants.NAV_ID_DEALS) {
                    mTradeFragment.refreshDeals()
                } else {
                    mHistoryFragment.setAdapterData()
                }
                sortTimeItem.isVisible = true
                sortNameItem.isVisible = false
                return true
            }
            R.id.sort_time -> {
                ATraderApp.prefs.push("isSortByName", false)
                if (selectedPosition == Constants.NAV_ID_DEALS) {
                    mTradeFragment.refreshDeals()
                } else {
                    mHistoryFragment.setAdapterData()
                }
                sortTimeItem.isVisible = false
                sortNameItem.isVisible = true
            }
            R.id.menu_filter -> {
                typeMenuItem.isVisible = true
                scriptMenuItem.isVisible = true
            }
            R.id.add_item -> {
                // Pages other than alert, cash, deposit request and loan do nothing here, yet the
                // selection is still reported as handled.
                if (selectedPosition == Constants.NAV_ID_ALERT) {
                    openActivity(AddAlertActivity::class.java, null)
                } else if (selectedPosition == Constants.NAV_ID_CASH) {
                    openActivity(AddCashRequestActivity::class.java, null)
                } else if (selectedPosition == Constants.NAV_ID_DEPOSIT_REQUEST) {
                    openActivity(AddDepositRequestActivity::class.java, null)
                } else if (selectedPosition == Constants.NAV_ID_LOAN) {
                    openActivity(AddLoanActivity::class.java, null)
                }
            }
            R.id.cart_item -> {
                showEsoukCart()
            }

            // Edit and done both call the same setEditing; the fragment is expected to act on the
            // edit state, and isQuotesEditing is updated first.
            R.id.edit -> {
                isQuotesEditing = true
                mQuotesFragment.setEditing()
                return true
            }

            R.id.done -> {
                isQuotesEditing = false
                mQuotesFragment.setEditing()
                return true
            }

            R.id.checkAll -> {
                mQuotesFragment.setCheckBoxesVal(true)
            }

            R.id.uncheckAll -> {
                mQuotesFragment.setCheckBoxesVal(false)
            }

            R.id.favFilter -> {
                with (mQuotesFragment) {
                    // When the favourites filter is already on, the icon is reset to the theme's
                    // normal favour icon before setFavList is called; otherwise the un-favour icon
                    // is shown, and only once a non-empty watchlist is confirmed.
                    if (isFavList()) {
                        if (ATraderApp.prefs.pull("is_night_mode", false)) {
                            menuFavor.setIcon(R.drawable.ic_favor_white)
                        } else {
                            menuFavor.setIcon(R.drawable.ic_favor)
                        }
                    } else {
                        val userId = AppManager.instance.loggedInUserId
                        // With no logged-in user id there is no key to look up a watchlist under,
                        // so the filter is refused and the icon and list state stay unchanged.
                        if(userId.isEmpty()){
                            Toast.makeText(
                                this@MainActivity,
                                "Please Add Symbols To Watchlist.",
                                Toast.LENGTH_SHORT
                            ).show()
                            return true
                        }
                        // The watchlist is stored per user as "|"-separated symbols
                        val watchList = ATraderApp.prefs.pull(userId, "")
                        // Splitting an empty string yields one empty element, so an empty stored
                        // watchlist would otherwise count as one symbol; the clear below makes an
                        // empty watchlist produce an empty list.
                        val list = watchList.split("|").toCollection(ArrayList())
                        if (watchList == "") {
                            list.clear()
                        }

                        if (list.isEmpty()) {
                            Toast.makeText(
                                this@MainActivity,
                                "Please Add Symbols To Watchlist.",
                                Toast.LENGTH_SHORT
                            ).show()
                            return true
                        }

                        menuFavor.setIcon(R.drawable.ic_un_favor)
                    }
                    setFavList()
                }
            }

             // The two one-click trading items act as a toggle, and exactly one of them is visible
             // at a time.
             R.id.oneClickTrading -> {
                 mChartViewFragment.setOneClickTradingMenuVisible(true)
                 oneClickTradingItem_Clicked.setVisible(true)
                 oneClickTradingItem.setVisible(false)
             }

            R.id.oneClickTrading_clicked -> {
                mChartViewFragment.setOneClickTradingMenuVisible(false)
                oneClickTradingItem.setVisible(true)
                oneClickTradingItem_Clicked.setVisible(false)
            }



            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }



}
