package com.lanredor.arktrader.view

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.SoukItemRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.interfaces.TermsClickListener
import com.lanredor.arktrader.utils.SoundManager
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import java.util.Observer
import java.util.Timer
import java.util.TimerTask

class MainActivity : BaseActivity(), View.OnClickListener, Observer, TermsClickListener {
    private var numberOfBackPresses: Int = 0
    private var selectedPosition: Long = 1
    private var isQuotesEditing: Boolean = false

    private lateinit var menuEdit: MenuItem
    private lateinit var menuAdd: MenuItem
    private lateinit var menuFavor: MenuItem
    private lateinit var addMenuItem: MenuItem
    private lateinit var done: MenuItem
    private lateinit var checkAll: MenuItem
    private lateinit var uncheckAll: MenuItem
    private lateinit var typeMenuItem: MenuItem
    private lateinit var scriptMenuItem: MenuItem
    private lateinit var filterItem: MenuItem
    private lateinit var writeMailItem: MenuItem
    private lateinit var cartItem: MenuItem
    private lateinit var sortNameItem: MenuItem
    private lateinit var sortTimeItem: MenuItem
    private lateinit var customTimeItem: MenuItem
    private lateinit var oneClickTradingItem_Clicked: MenuItem
    private lateinit var oneClickTradingItem: MenuItem
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle

    /**
     * Back handling is two-stage: the first press (counter at 0) opens the drawer and arms a
     * 3-second window, and a second press inside that window logs out and closes the activity.
     */
    override fun onBackPressed() {
        if (numberOfBackPresses == 0) {
            // In cart view, back leaves the cart for the souk screen and restores the drawer
            // indicator and unlocked drawer, without touching the counter.
            if (AppManager.instance.isCartView) {
                switchToEsouk()
                actionBarDrawerToggle.isDrawerIndicatorEnabled = true
                binding.slider.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            } else {
                // An open drawer is only closed here and the counter is not armed, so it takes a
                // press on a closed drawer to start the exit window.
                if (binding.slider.drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                    binding.slider.drawerLayout?.close()
                } else {
                    binding.slider.drawerLayout?.open()
                    numberOfBackPresses = 1
                    // reset the back-press counter after 3 seconds
                    val timer = Timer()
                    // This task runs on the Timer's own thread, not the main thread, and writes
                    // the counter from there.
                    val timerTask = object : TimerTask() {
                        override fun run() {
                            numberOfBackPresses = 0
                        }
                    }
                    timer.schedule(timerTask, 3000)
                    Toast.makeText(
                        ATraderApp.getAppContext(),
                        R.string.back_pressed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            // Logout order: the loggedOut flag is set and the Jedis subscription dropped before
            // finish(), so no further pushes reach this activity while it closes.
            SoundManager.instance!!.playSound(this, "logout")
            UserRepository.loggedOut = true
            JedisClient.unSubscribe()
            finish()
            super.onBackPressed()
        }
    }

    private fun setMenuItemsVisible() {

        // The menu fields are lateinit; until menuEdit has been assigned, calling this does
        // nothing rather than throwing. The other items are assumed to be assigned along with
        // menuEdit.
        if (this::menuEdit.isInitialized) {

            // Every item is hidden first, so each screen branch below only turns on its own items
            // and nothing stays visible from the previously selected screen.
            oneClickTradingItem.isVisible = false
            oneClickTradingItem_Clicked.isVisible = false
            cartItem.isVisible = false
            menuEdit.isVisible = false
            menuAdd.isVisible = false
            menuFavor.isVisible = false
            writeMailItem.isVisible = false
            sortNameItem.isVisible = false
            sortTimeItem.isVisible = false
            customTimeItem.isVisible = false
            filterItem.isVisible = false
            addMenuItem.isVisible = false
            scriptMenuItem.isVisible = false
            typeMenuItem.isVisible = false
            done.isVisible = false
            checkAll.isVisible = false
            uncheckAll.isVisible = false

            // On quotes, editing mode shows done and check/uncheck-all in place of edit, add and
            // favourites.
            if (selectedPosition == Constants.NAV_ID_QUOTES) {
                if (isQuotesEditing) {
                    done.isVisible = true
                    checkAll.isVisible = true
                    uncheckAll.isVisible = true
                } else {
                    menuEdit.isVisible = true
                    menuAdd.isVisible = true
                    menuFavor.isVisible = true
                }
                var mList = SymbolsRepository.getSymbolsList()
                val normalSymbolListDefult =
                    mList.filter { it.currencyTypeId == 1 }

                // Favourites stays hidden when five or fewer symbols have currencyTypeId 1, even
                // outside editing mode.
                if (normalSymbolListDefult.size <= 5) {
                    menuFavor.isVisible = false
                }

            } else if (selectedPosition == Constants.NAV_ID_DEALS) {
                // Only the opposite sort option is offered: with isSortByName true (default false)
                // the time sort item shows, otherwise the name sort item.
                if (ATraderApp.prefs.pull("isSortByName", false)!!) {
                    sortNameItem.isVisible = false
                    sortTimeItem.isVisible = true
                } else {
                    sortNameItem.isVisible = true
                    sortTimeItem.isVisible = false
                }

            } else if (selectedPosition == Constants.NAV_ID_ALERT || selectedPosition == Constants.NAV_ID_LOAN || selectedPosition == Constants.NAV_ID_CASH || selectedPosition == Constants.NAV_ID_DEPOSIT_REQUEST) {

                addMenuItem.isVisible = true

            } else if (selectedPosition == Constants.NAV_ID_HISTORY) {

                filterItem.isVisible = true
                customTimeItem.isVisible = true
                if (ATraderApp.prefs.pull("isSortByName", false)!!) {
                    sortNameItem.isVisible = false
                    sortTimeItem.isVisible = true
                } else {
                    sortNameItem.isVisible = true
                    sortTimeItem.isVisible = false
                }

            } else if (selectedPosition == Constants.NAV_ID_MAILS) {

                writeMailItem.isVisible = true

            } else if (selectedPosition == Constants.NAV_ID_CHART) {

                // The server's hideChartTrading setting overrides the CHART_TRADE_SHOW_HIDE
                // preference (default true), which otherwise picks the clicked or normal one-click
                // item.
                if (ServersRepository.getCurrentServer().hideChartTrading) {
                    oneClickTradingItem.isVisible = false
                    oneClickTradingItem_Clicked.isVisible = false
                } else if (ATraderApp.prefs.pull("CHART_TRADE_SHOW_HIDE", true)!!) {
                    oneClickTradingItem_Clicked.isVisible = true
                    oneClickTradingItem.isVisible = false
                } else {
                    oneClickTradingItem_Clicked.isVisible = false
                    oneClickTradingItem.isVisible = true
                }

            } else if (selectedPosition == Constants.NAV_ID_SOUK) {
                cartItem.isVisible = true
                // A new badge is created and attached to cart_item on each refresh, showing the
                // current cart item count.
                badge = BadgeDrawable.create(binding.toolbar.context)
                badge.setBackgroundColor(Color.RED)
                badge.number = SoukItemRepository.cartItems.size
                BadgeUtils.attachBadgeDrawable(badge, binding.toolbar, R.id.cart_item)
            }
        }

    }

    /**
     * Drawer state and then header state are added to the same bundle before the base class saves
     * it.
     */
    override fun onSaveInstanceState(_outState: Bundle) {
        //add the values which need to be saved from the drawer to the bundle
        var outState: Bundle = binding.slider.saveInstanceState(_outState)
        //add the values which need to be saved from the accountHeader to the bundle
        outState = drawerManager.getHeaderView().saveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Same badge steps as the souk branch of setMenuItemsVisible, for refreshing the count when
     * the cart changes.
     */
    fun updateCartBadge() {
        badge = BadgeDrawable.create(binding.toolbar.context)
        badge.setBackgroundColor(Color.RED)
        badge.number = SoukItemRepository.cartItems.size
        BadgeUtils.attachBadgeDrawable(badge, binding.toolbar, R.id.cart_item)
    }

}
