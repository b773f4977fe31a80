package com.lanredor.arktrader.view

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.Constants.Companion.MARGIN_CALCULATOR
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_ABOUT
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_ACCOUNTS
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_ALERT
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_CAL
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_CASH
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_CHART
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_DEALS
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_DEPOSIT
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_DEPOSIT_REQUEST
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_HISTORY
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_LOAN
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_LOGOUT
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_MAILS
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_NETDEALS
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_NEWS
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_QUOTES
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_SETTING
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_SHARE
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_SOUK
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_SUPPORT
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_TRANSFER
import com.lanredor.arktrader.data.global.Constants.Companion.NAV_ID_WITHDRAW
import com.lanredor.arktrader.data.global.Constants.Companion.PROFIT_CALCULATOR
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.SoukItemRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.interfaces.TermsClickListener
import com.lanredor.arktrader.view.fragment.TransferMoneyFragment
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import java.util.Observer

class MainActivity : BaseActivity(), View.OnClickListener, Observer,
    TermsClickListener {

    private var currentFragment: Fragment? = null

    /**
     * Created once and reused, so switching back to transfer shows the same instance.
     */
    private var mTransferMoneyFragment: TransferMoneyFragment =
        TransferMoneyFragment.newInstance()
    /**
     * Stores the NAV_ID_* or calculator id of the last screen shown here. It is compared against
     * the next selection before it is overwritten.
     */
    private var selectedPosition: Long = 1

    /**
     * Routes a drawer selection. Quotes, deals, net deals and history only switch the bottom-nav
     * tab and leave the fragment change to that tab's handler. Drawer-only screens go into
     * R.id.container and mark the summary tab. Deposit, withdraw and support may leave the app
     * through an external URL.
     */
    fun onDrawerItemSelect(drawerItem: IDrawerItem<*>) {
        val identifier = drawerItem.identifier

        if (identifier == NAV_ID_QUOTES) {
            // Setting selectedItemId fires the bottom-nav listener, which shows the quotes screen;
            // the tabs are then refreshed.
            binding.bottomNav!!.selectedItemId = R.id.item_quotes
            selectedPosition = NAV_ID_QUOTES
            mQuotesFragment.refreshQuotesTabs()
        } else if (identifier == NAV_ID_CHART) {
            // The fourth argument is computed from the previous selectedPosition, so this call has
            // to come before selectedPosition is updated.
            addOrReplaceFragment(
                mChartViewFragment, currentFragment, true,
                selectedPosition == NAV_ID_CHART, R.id.container
            )
            binding.bottomNav!!.selectedItemId = R.id.item_summary
            selectedPosition = NAV_ID_CHART
            currentFragment = mChartViewFragment

        } else if (identifier == NAV_ID_DEALS) {
            binding.bottomNav!!.selectedItemId = R.id.item_deals
            selectedPosition = NAV_ID_DEALS

        } else if (identifier == NAV_ID_NETDEALS) {
            binding.bottomNav!!.selectedItemId = R.id.item_net_deals
            selectedPosition = NAV_ID_NETDEALS

        } else if (identifier == NAV_ID_HISTORY) {
            binding.bottomNav!!.selectedItemId = R.id.item_history
            selectedPosition = NAV_ID_HISTORY

        } else if (identifier == NAV_ID_SOUK) {
            // Most screens pass "was the previous screen the chart" as the fourth argument, not
            // "is this screen already shown".
            addOrReplaceFragment(
                mESoukFragment, currentFragment, true,
                selectedPosition == NAV_ID_CHART, R.id.container
            )
            binding.bottomNav!!.selectedItemId = R.id.item_summary
            selectedPosition = NAV_ID_SOUK
            currentFragment = mESoukFragment

        } else if (identifier == NAV_ID_ALERT) {
            addOrReplaceFragment(
                mAlertFragment, currentFragment, true,
                selectedPosition == NAV_ID_CHART, R.id.container
            )
            currentFragment = mAlertFragment
            binding.bottomNav!!.selectedItemId = R.id.item_summary
            selectedPosition = NAV_ID_ALERT

        } else if (identifier == NAV_ID_ACCOUNTS) {
            addOrReplaceFragment(
                mAccountFragment, currentFragment, true,
                selectedPosition == NAV_ID_CHART, R.id.container
            )
            currentFragment = mAccountFragment
            binding.bottomNav!!.selectedItemId = R.id.item_summary
            selectedPosition = NAV_ID_ACCOUNTS

        } else if (identifier == NAV_ID_CAL) {
            addOrReplaceFragment(
                mEconomicCalFragment, currentFragment, true,
                selectedPosition == NAV_ID_CHART, R.id.container
            )
            currentFragment = mEconomicCalFragment
            binding.bottomNav!!.selectedItemId = R.id.item_summary
            selectedPosition = NAV_ID_CAL

        } else if (identifier == NAV_ID_NEWS) {
            addOrReplaceFragment(
                mNewsFragment, currentFragment, true,
                selectedPosition == NAV_ID_CHART, R.id.container
            )
            currentFragment = mNewsFragment
            binding.bottomNav!!.selectedItemId = R.id.item_summary
            selectedPosition = NAV_ID_NEWS

        } else if (identifier == NAV_ID_MAILS) {
            addOrReplaceFragment(
                mMailsFragment, currentFragment, true,
                selectedPosition == NAV_ID_CHART, R.id.container
            )
            currentFragment = mMailsFragment
            binding.bottomNav!!.selectedItemId = R.id.item_summary
            selectedPosition = NAV_ID_MAILS

        } else if (identifier == NAV_ID_TRANSFER) {
            addOrReplaceFragment(
                mTransferMoneyFragment, currentFragment,
                true, selectedPosition == NAV_ID_CHART, R.id.container
            )
            currentFragment = mTransferMoneyFragment
            binding.bottomNav!!.selectedItemId = R.id.item_summary
            selectedPosition = NAV_ID_TRANSFER

        } else if (identifier == NAV_ID_CASH) {
            addOrReplaceFragment(
                mCashRequestFragment, currentFragment,
                true, selectedPosition == NAV_ID_CHART, R.id.container
            )
            currentFragment = mCashRequestFragment
            binding.bottomNav!!.selectedItemId = R.id.item_summary
            selectedPosition = NAV_ID_CASH

        } else if (identifier == NAV_ID_LOAN) {

            addOrReplaceFragment(
                mCreditLoanFragment, currentFragment, true,
                selectedPosition == NAV_ID_CHART, R.id.container
            )

            currentFragment = mCreditLoanFragment

            binding.bottomNav!!.selectedItemId = R.id.item_summary

            selectedPosition = NAV_ID_LOAN
        } else if (identifier == NAV_ID_SETTING) {

            addOrReplaceFragment(
                mSettingsFragment, currentFragment,
                true, selectedPosition == NAV_ID_CHART, R.id.container
            )
            currentFragment = mSettingsFragment

            binding.bottomNav!!.selectedItemId = R.id.item_summary

            selectedPosition = NAV_ID_SETTING

        } else if (identifier == NAV_ID_ABOUT) {

            addOrReplaceFragment(
                mAboutFragment, currentFragment,
                true, selectedPosition == NAV_ID_CHART, R.id.container
            )

            currentFragment = mAboutFragment

            binding.bottomNav!!.selectedItemId = R.id.item_summary

            selectedPosition = NAV_ID_ABOUT

        } else if (identifier == NAV_ID_DEPOSIT) {
            // selectedPosition is updated inside openDeposit only when the in-app fragment is
            // used; an external URL leaves it unchanged.
            openDeposit()

        } else if (identifier == NAV_ID_DEPOSIT_REQUEST) {

            addOrReplaceFragment(
                mDepositRequestFragment, currentFragment, true,
                selectedPosition == NAV_ID_DEPOSIT_REQUEST, R.id.container
            )

            currentFragment = mDepositRequestFragment

            binding.bottomNav!!.selectedItemId = R.id.item_summary

            selectedPosition = NAV_ID_DEPOSIT_REQUEST
        } else if (identifier == NAV_ID_WITHDRAW) {
            openWithdraw()

        } else if (identifier == NAV_ID_SUPPORT) {
            openSupport()

        } else if (identifier == NAV_ID_SHARE) {

            // The drawer is closed first so it is not left open behind the chooser.
            binding.slider.drawerLayout?.close()

            val sharingIntent = Intent("android.intent.action.SEND")
            // The package name builds the Play Store link, so each build flavour shares its own
            // listing.
            val packageName = binding.toolbar.context!!.packageName

            // The current server name is used as both the subject and the app name in the shared
            // text.
            val name = AppManager.getInstance().currentServerName
            sharingIntent.putExtra("android.intent.extra.SUBJECT", name)

            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(
                "android.intent.extra.TEXT",
                "Hi,\nPlease download the $name app on your device using below link.\n\n" + "https://play.google.com/store/apps/details?id=" + packageName
            )

            startActivity(Intent.createChooser(sharingIntent, "Share App link!"))

        } else if (identifier == NAV_ID_LOGOUT) {

            // Logout returns without changing selectedPosition, but the souk reset and menu
            // refresh below still run.
            logOut()
        } else if (identifier == PROFIT_CALCULATOR) {
            addOrReplaceFragment(
                mCalculateProfitFragment, currentFragment, true,
                selectedPosition == NAV_ID_CHART, R.id.container
            )
            currentFragment = mCalculateProfitFragment

            binding.bottomNav!!.selectedItemId = R.id.item_summary

            selectedPosition = PROFIT_CALCULATOR

        } else if (identifier == MARGIN_CALCULATOR) {

            addOrReplaceFragment(
                mCalculateMarginFragment, currentFragment, true,
                selectedPosition == NAV_ID_CHART, R.id.container
            )
            currentFragment = mCalculateMarginFragment

            binding.bottomNav!!.selectedItemId = R.id.item_summary

            selectedPosition = MARGIN_CALCULATOR

        } else {
            // Unknown ids fall back to the quotes fragment through a plain replace.
            // currentFragment and selectedPosition are not updated.
            supportFragmentManager.beginTransaction().replace(R.id.container, mQuotesFragment)
                .commit()
        }


        // Leaving any item other than the souk resets the souk's base script id to 0, so it is
        // reset on every selection outside the souk, including share, logout and external links.
        if (selectedPosition != NAV_ID_SOUK) {
            SoukItemRepository.setBaseScriptId(0)
        }

        // Runs after selectedPosition is final, so the visible menu items match the new screen.
        setMenuItemsVisible()

    }

    fun openSupport() {
        // The Android-specific support URL wins; the generic supportURL is used only when the
        // Android one is empty.
        val supportURL = ServersRepository.getCurrentServer().supportURLAndroid.ifEmpty {
            ServersRepository.getCurrentServer().supportURL
        }
        // Compared with true because the flag may be nullable; null falls through to the in-app
        // web view.
        if (ServersRepository.getCurrentServer().isExternalSupportURL() == true) {
            var supportUrl = supportURL
            // Both values come from the first account only. With no accounts they are null and
            // appear in the query as the text "null".
            var uName = UserRepository.getAccounts().firstOrNull()?.userName
            var id = UserRepository.getAccounts().firstOrNull()?.accountId

            // Only one trailing slash is dropped, so "host/" and "host" both give
            // "host?username=...". A URL that already holds a query string would end up with a
            // second "?".
            if (supportUrl.endsWith("/")) {
                supportUrl = supportUrl.dropLast(1)
            }
            supportUrl = "$supportUrl?username=$uName&id=$id"

            // Add http:// if missing to ensure proper URI scheme
            if (!supportUrl.startsWith("http://") && !supportUrl.startsWith("https://")) {
                supportUrl = "http://$supportUrl"
            }

            val i = Intent(Intent.ACTION_VIEW, Uri.parse(supportUrl))
            // Without a browser to handle ACTION_VIEW, startActivity throws; the user then gets a
            // short error toast instead of a crash.
            try {
                startActivity(i)
            } catch (e: Exception) {
                Toast.makeText(
                    ATraderApp.appContext,
                    getString(R.string.error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // The shared web view fragment is rewritten in place on each call, so title and url
            // must be set before it is shown.
            mInAppWebviewFragment.title = getString(R.string.support)

            mInAppWebviewFragment.url = supportURL

            var uName = UserRepository.getAccounts().firstOrNull()?.userName
            var id = UserRepository.getAccounts().firstOrNull()?.accountId

            // Same normalisation as the external branch, applied to the fragment's own url field
            // step by step.
            if (mInAppWebviewFragment.url.endsWith("/")) {
                mInAppWebviewFragment.url = mInAppWebviewFragment.url.dropLast(1)
            }
            mInAppWebviewFragment.url = "${mInAppWebviewFragment.url}?username=$uName&id=$id"

            // Add http:// if missing to ensure proper URI scheme
            if (!mInAppWebviewFragment.url.startsWith("http://") && !mInAppWebviewFragment.url.startsWith(
                    "https://"
                )
            ) {
                mInAppWebviewFragment.url = "http://${mInAppWebviewFragment.url}"
            }

            // The fourth argument compares against NAV_ID_SUPPORT, but selectedPosition is never
            // set to it in this class, so it is false unless other code sets it.
            addOrReplaceFragment(
                mInAppWebviewFragment, currentFragment, true,
                selectedPosition == NAV_ID_SUPPORT, R.id.container
            )
            currentFragment = mInAppWebviewFragment
        }
    }

    /**
     * Opens deposit externally when the server flags an external URL, otherwise inside the app.
     */
    fun openDeposit() {
        if (ServersRepository.getCurrentServer().isExternalDepositURL() == true) {
            var depositUrl = ServersRepository.getCurrentServer().onlineDepositURL
            var uName = UserRepository.getAccounts().firstOrNull()?.userName
            var id = UserRepository.getAccounts().firstOrNull()?.accountId

            if (depositUrl.endsWith("/")) {
                depositUrl = depositUrl.dropLast(1)
            }
            depositUrl = "$depositUrl?username=$uName&id=$id"

            // Add http:// if missing to ensure proper URI scheme
            if (!depositUrl.startsWith("http://") && !depositUrl.startsWith("https://")) {
                depositUrl = "http://$depositUrl"
            }

            val i = Intent(Intent.ACTION_VIEW, Uri.parse(depositUrl))
            // This call has no try/catch, unlike openSupport, so a device with no handler for the
            // URL throws here.
            startActivity(i)

        } else {
            addOrReplaceFragment(
                mDepositFragment, currentFragment, true,
                selectedPosition == NAV_ID_CHART, R.id.container
            )
            currentFragment = mDepositFragment

            binding.bottomNav!!.selectedItemId = R.id.item_summary

            selectedPosition = NAV_ID_DEPOSIT
        }
    }

    /**
     * Opens withdraw externally when the server flags an external URL, otherwise inside the app.
     */
    fun openWithdraw() {
        if (ServersRepository.getCurrentServer().isExternalWithdrawURL() == true) {
            var withdrawUrl = ServersRepository.getCurrentServer().onlineWithdrawURL
            // Unlike deposit and support, a missing account gives empty query values here instead
            // of "null".
            var uName = UserRepository.getAccounts().firstOrNull()?.userName ?: ""
            var id = UserRepository.getAccounts().firstOrNull()?.accountId ?: ""

            if (withdrawUrl.endsWith("/")) {
                withdrawUrl = withdrawUrl.dropLast(1)
            }
            withdrawUrl = "$withdrawUrl?username=$uName&id=$id"

            // Add http:// if missing to ensure proper URI scheme
            if (!withdrawUrl.startsWith("http://") && !withdrawUrl.startsWith("https://")) {
                withdrawUrl = "http://$withdrawUrl"
            }

            val i = Intent(Intent.ACTION_VIEW, Uri.parse(withdrawUrl))
            startActivity(i)
        } else {
            addOrReplaceFragment(
                mWithdrawFragment, currentFragment, true,
                selectedPosition == NAV_ID_CHART, R.id.container
            )
            currentFragment = mWithdrawFragment

            binding.bottomNav!!.selectedItemId = R.id.item_summary

            selectedPosition = NAV_ID_WITHDRAW
        }
    }
}
