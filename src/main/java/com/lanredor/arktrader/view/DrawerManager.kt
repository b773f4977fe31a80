/*
 * Builds and drives MainActivity's navigation drawer. The constructor wires the account header and
 * the slider's listeners once. setDrawer fills the slider and can be run again whenever the
 * account or policy flags change. updateMailBadge may be called at any time and remembers its
 * count, so the next rebuild shows the same badge. Profile clicks log in through the activity,
 * profile long clicks ask it to remove an account, and item clicks go to
 * activity.onDrawerItemSelect. Both header listeners act only when the profile identifier is a
 * valid index into activity.accountDetailsList.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.repository.GenericPolicyRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.mikepenz.materialdrawer.holder.StringHolder
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.nameRes
import com.mikepenz.materialdrawer.util.removeItems
import com.mikepenz.materialdrawer.util.setItems
import com.mikepenz.materialdrawer.util.updateBadge
import com.mikepenz.materialdrawer.widget.AccountHeaderView
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView

/**
 * The side menu of MainActivity on its slider: the account header (saved accounts as profiles) and
 * one item per screen, identified by Constants.NAV_ID_*. The first five items (after the header at
 * position 0) are quotes, chart, deals, net deals and history, in the order of the bottom tabs.
 */
class DrawerManager(
    private val slider: MaterialDrawerSliderView,
    savedInstanceState: Bundle?,
    private val activity: MainActivity
) {
    /**
     * Public, and created with the activity as its context; init binds it to the slider before any
     * listener is set.
     */
    val headerView: AccountHeaderView = AccountHeaderView(activity)

    /** The unread count last shown on the mails item, kept so a rebuilt menu shows it again. */
    private var unreadMails = 0

    init {
        headerView.attachToSliderView(slider)
        // Restores the header's state from a previous instance; savedInstanceState is null on a
        // first launch.
        headerView.withSavedInstance(savedInstanceState)
        // A profile is one saved account; its identifier is its index in the activity's list.
        headerView.onAccountHeaderListener = { _, profile, current ->
            if (!current) {
                // An identifier outside the list gives null, and the click then does nothing. For
                // example, profile 2 picks accountDetailsList[2].
                activity.accountDetailsList.getOrNull(profile.identifier.toInt())?.let { account ->
                    if (account.server != AppManager.getInstance().currentServerName) {
                        // When the account is on another server, that server is made current
                        // before the login. A lookup whose companyName is empty leaves the current
                        // server unchanged.
                        val server = ServersRepository.getInstance().getServerByName(account.server)
                        if (server.companyName.isNotEmpty()) ServersRepository.getInstance().setCurrentServer(server)
                    }
                    slider.drawerLayout?.close()
                    // The drawer is closed first, then the login runs with the stored name and
                    // password.
                    activity.handleLoginClick(account.name, account.password)
                }
            }
            false
        }
        // Returns true, so the long click is consumed. The logged-in account is matched by the
        // text "name @ server", e.g. "trader1 @ ServerA", so the account in use cannot be removed.
        headerView.onAccountHeaderItemLongClickListener = { _, profile, _ ->
            activity.accountDetailsList.getOrNull(profile.identifier.toInt())?.let { account ->
                if (account.name + " @ " + account.server == UnPwRepository.loggedInUserName) {
                    activity.showCanNotDeleteAlert()
                } else {
                    activity.showRemoveAccountAlert(account, profile)
                }
            }
            true
        }
        // Every item click, whether the item is selectable or not, is handed to the activity.
        slider.onDrawerItemClickListener = { _, item, _ ->
            activity.onDrawerItemSelect(item)
            // false lets the slider close the drawer after the click
            false
        }
    }

    /**
     * (Re)builds the menu for the current account and policies. It replaces every item, so it
     * may be called again after a login or an account switch.
     */
    fun setDrawer() {
        // Items appear in the order they are added here. Optional entries are left out rather than
        // hidden, so every item after a missing one moves up.
        val items = ArrayList<IDrawerItem<*>>()
        items.add(item(Constants.NAV_ID_QUOTES, R.string.quotes))
        items.add(item(Constants.NAV_ID_CHART, R.string.drawer_chart))
        items.add(item(Constants.NAV_ID_DEALS, R.string.deals))
        items.add(item(Constants.NAV_ID_NETDEALS, R.string.net_deals))
        items.add(item(Constants.NAV_ID_HISTORY, R.string.history))
        // Added only when the policy enables the souk, and then placed right after history.
        if (GenericPolicyRepository.isEsoukEnabled()) items.add(item(Constants.NAV_ID_SOUK, R.string.drawer_souk))
        items.add(item(Constants.NAV_ID_ALERT, R.string.alerts))
        items.add(item(Constants.NAV_ID_CAL, R.string.drawer_economic_calendar))
        items.add(item(Constants.NAV_ID_ACCOUNTS, R.string.accounts))
        items.add(item(Constants.NAV_ID_NEWS, R.string.news))
        items.add(item(Constants.NAV_ID_DEPOSIT, R.string.deposit_fund))
        items.add(item(Constants.NAV_ID_WITHDRAW, R.string.withdraw_fund))
        if (AppManager.getInstance().enableDeposit) items.add(item(Constants.NAV_ID_DEPOSIT_REQUEST, R.string.drawer_deposit_request))
        items.add(item(Constants.NAV_ID_MAILS, R.string.drawer_mails))
        // One transfer item covers both kinds and appears when either money or positions may be
        // moved.
        if (AppManager.getInstance().canTransferMoney || AppManager.getInstance().canTransferPosition) {
            items.add(item(Constants.NAV_ID_TRANSFER, R.string.transfer_m_p))
        }
        // Shown for any positive loan percentage; zero or a negative value leaves it out.
        if (AppManager.getInstance().creditLoanPercentage > 0) items.add(item(Constants.NAV_ID_LOAN, R.string.credit_loan))
        if (AppManager.getInstance().enableCashDelivery) items.add(item(Constants.NAV_ID_CASH, R.string.cash_request))
        items.add(item(Constants.PROFIT_CALCULATOR, R.string.profit_calculator))
        items.add(item(Constants.MARGIN_CALCULATOR, R.string.margin_calculator))
        items.add(item(Constants.NAV_ID_SETTING, R.string.settings))
        items.add(item(Constants.NAV_ID_SUPPORT, R.string.support))
        items.add(item(Constants.NAV_ID_ABOUT, R.string.drawer_about))
        items.add(item(Constants.NAV_ID_SHARE, R.string.drawer_share))
        items.add(item(Constants.NAV_ID_LOGOUT, R.string.drawer_logout))
        // Replaces the whole list, so the new items carry no badge yet.
        slider.setItems(*items.toTypedArray())
        // Puts the remembered unread count back on the new mails item.
        updateMailBadge(unreadMails)
    }

    /** Drops the souk item (its policy may have changed with the account); setDrawer adds it back when enabled. */
    fun removeSoukMenu() {
        slider.removeItems(Constants.NAV_ID_SOUK)
    }

    /** Shows the unread count on the mails item; no badge at zero. */
    fun updateMailBadge(count: Int) {
        // Stored first so that the next setDrawer restores the same badge.
        unreadMails = count
        // A null text clears the badge: a count of 3 shows "3", while 0 or a negative count shows
        // nothing.
        slider.updateBadge(Constants.NAV_ID_MAILS, StringHolder(if (count > 0) count.toString() else null))
    }

    /**
     * Builds one entry from an identifier and a string resource. Share and logout are not
     * selectable, so tapping them leaves the current item highlighted.
     */
    private fun item(id: Long, name: Int): PrimaryDrawerItem = PrimaryDrawerItem().apply {
        identifier = id
        nameRes = name
        isSelectable = id != Constants.NAV_ID_SHARE && id != Constants.NAV_ID_LOGOUT
    }
}
