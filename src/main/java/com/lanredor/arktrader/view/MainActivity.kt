package com.lanredor.arktrader.view

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.data.repository.MailRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.databinding.AccountSummaryBinding
import com.lanredor.arktrader.databinding.ActivityMainBinding
import com.lanredor.arktrader.interfaces.TermsClickListener
import com.lanredor.arktrader.utils.ConnectionType
import com.lanredor.arktrader.utils.CryptographyManager
import com.lanredor.arktrader.utils.InAppUpdate
import com.lanredor.arktrader.utils.NetworkMonitorUtil
import com.lanredor.arktrader.view.fragment.AboutFragment
import com.lanredor.arktrader.view.fragment.AccountFragment
import com.lanredor.arktrader.view.fragment.AlertFragment
import com.lanredor.arktrader.view.fragment.CalculateMarginFragment
import com.lanredor.arktrader.view.fragment.CalculateProfitFragment
import com.lanredor.arktrader.view.fragment.CashRequestFragment
import com.lanredor.arktrader.view.fragment.ChartViewFragment
import com.lanredor.arktrader.view.fragment.CreditLoanFragment
import com.lanredor.arktrader.view.fragment.DealsFragment
import com.lanredor.arktrader.view.fragment.DepositFragment
import com.lanredor.arktrader.view.fragment.DepositRequestFragment
import com.lanredor.arktrader.view.fragment.ESoukCartFragment
import com.lanredor.arktrader.view.fragment.ESoukFragment
import com.lanredor.arktrader.view.fragment.EconomicCalFragment
import com.lanredor.arktrader.view.fragment.HistoryFragment
import com.lanredor.arktrader.view.fragment.InAppWebviewFragment
import com.lanredor.arktrader.view.fragment.MailsFragment
import com.lanredor.arktrader.view.fragment.NetDealsFragment
import com.lanredor.arktrader.view.fragment.NewsFragment
import com.lanredor.arktrader.view.fragment.QuotesFragment
import com.lanredor.arktrader.view.fragment.SettingsFragment
import com.lanredor.arktrader.view.fragment.TermConditionsFragment
import com.lanredor.arktrader.view.fragment.TransferMoneyFragment
import com.lanredor.arktrader.view.fragment.WithdrawFragment
import com.lanredor.arktrader.view.viewmodel.MainActivityViewModel
import com.google.android.material.badge.BadgeDrawable
import java.util.Observable
import java.util.Observer
import java.util.Timer

class MainActivity : BaseActivity(), View.OnClickListener, Observer, TermsClickListener {
    lateinit var binding: ActivityMainBinding

    lateinit var mMenu: Menu
    lateinit var badge: BadgeDrawable
    private var addMenuItem: MenuItem? = null
    private var typeMenuItem: MenuItem? = null
    private var writeMailItem: MenuItem? = null
    private var cartItem: MenuItem? = null
    private var checkAll: MenuItem? = null
    private var uncheckAll: MenuItem? = null
    private var done: MenuItem? = null
    private var scriptMenuItem: MenuItem? = null
    private var oneClickTradingItem: MenuItem? = null
    private var oneClickTradingItem_Clicked: MenuItem? = null
    private var filterItem: MenuItem? = null
    private var mMenuOptions: Menu? = null
    private var summaryBinding: AccountSummaryBinding? = null

    private var connectionType = ConnectionType.NotAvailable
    private var mainViewModel: MainActivityViewModel? = null

    private var acceptTermsShowed = false
    /**
     * Built during construction with this activity, so it exists before onCreate; anything it
     * touches on the activity must not be used until the activity is set up.
     */
    private val networkMonitor = NetworkMonitorUtil(this)
    /**
     * A single Timer is started at construction; once a Timer has been cancelled it cannot be
     * scheduled again, so a new Timer has to be assigned before reuse.
     */
    var disconTimer: Timer = Timer()
    private var termConditionsFragment: TermConditionsFragment? = null
    var isQuotesEditing = false

    lateinit var drawerManager: DrawerManager // Handle sideMenu for MainActivity
    private var actionBarDrawerToggle: ActionBarDrawerToggle? = null
    /**
     * Counts back presses for the back-press handling; it starts at zero.
     */
    private var numberOfBackPresses = 0
    private var shortAnimationDuration = 0
    private var fadeinAnim: Animation? = null
    /**
     * Each screen fragment is created once on first access and reused afterwards, so switching
     * back to a screen returns the same instance with its state kept.
     */
    private val mQuotesFragment: QuotesFragment by lazy {
        val fragment = QuotesFragment()
        fragment
    }

    private val mTradeFragment: DealsFragment by lazy {
        val fragment = DealsFragment()
        fragment
    }

    private val mHistoryFragment: HistoryFragment by lazy {
        val fragment = HistoryFragment()
        fragment
    }

    private val mAccountFragment: AccountFragment by lazy {
        val fragment = AccountFragment()
        fragment
    }

    private val mNewsFragment: NewsFragment by lazy {
        val fragment = NewsFragment()
        fragment
    }

    private val mCashRequestFragment: CashRequestFragment by lazy {
        val fragment = CashRequestFragment()
        fragment
    }

    private val mCreditLoanFragment: CreditLoanFragment by lazy {
        val fragment = CreditLoanFragment()
        fragment
    }

    private val mMailsFragment: MailsFragment by lazy {
        val fragment = MailsFragment()
        fragment
    }

    private val mSettingsFragment: SettingsFragment by lazy {
        val fragment = SettingsFragment()
        fragment
    }

    /**
     * Created eagerly, unlike the lazily built fragments around it, and declared as a mutable
     * public var so the instance can be swapped from outside.
     */
    var mTransferMoneyFragment: TransferMoneyFragment = TransferMoneyFragment.newInstance()

    private val mESoukFragment: ESoukFragment by lazy {
        val fragment = ESoukFragment()
        fragment
    }

    private val mEsoukCartFragment: ESoukCartFragment by lazy {
        val fragment = ESoukCartFragment()
        fragment
    }

    private val mNetDealsFragment: NetDealsFragment by lazy {
        val fragment = NetDealsFragment()
        fragment
    }

    private val mAlertFragment: AlertFragment by lazy {
        val fragment = AlertFragment()
        fragment
    }

    private val mEconomicCalFragment: EconomicCalFragment by lazy {
        val fragment = EconomicCalFragment()
        fragment
    }

    private val mAboutFragment: AboutFragment by lazy {
        val fragment = AboutFragment()
        fragment
    }

    private val mDepositFragment: DepositFragment by lazy {
        val fragment = DepositFragment()
        fragment
    }

    private val mDepositRequestFragment: DepositRequestFragment by lazy {
        val fragment = DepositRequestFragment()
        fragment
    }

    private val mWithdrawFragment: WithdrawFragment by lazy {
        val fragment = WithdrawFragment()
        fragment
    }

    private val mCalculateProfitFragment: CalculateProfitFragment by lazy {
        val fragment = CalculateProfitFragment()
        fragment
    }

    private val mCalculateMarginFragment: CalculateMarginFragment by lazy {
        val fragment = CalculateMarginFragment()
        fragment
    }

    val mChartViewFragment: ChartViewFragment by lazy {
        val fragment = ChartViewFragment()
        fragment
    }

    val mInAppWebviewFragment: InAppWebviewFragment by lazy {
        val fragment = InAppWebviewFragment()
        fragment
    }

    private var activeIndex = 0L

    var currentFragment: Fragment? = null
    private var customTimeItem: MenuItem? = null
    private var sortTimeItem: MenuItem? = null
    private var sortNameItem: MenuItem? = null
    private var menuEdit: MenuItem? = null
    private var menuAdd: MenuItem? = null
    private var menuFavor: MenuItem? = null
    var stickScript1: Symbol? = null
    var stickScript2: Symbol? = null
    private var inAppUpdate: InAppUpdate? = null

    var toolBarText: TextView? = null
    /**
     * Holds a navigation id compared against Constants values such as NAV_ID_MAILS; it starts at 1
     * before any screen is chosen.
     */
    var selectedPosition = 1L

    /**
     * Read once when the activity is constructed; later changes in the repository are not seen
     * through this field unless it is reassigned.
     */
    var accountDetailsList: ArrayList<UnPwRealm> = UnPwRepository.getAccountDetailsList()
    private var isVersionChecked = false

    private var cryptographyManager: CryptographyManager? = null
    var isInBackground = false
    var balanceServersReset = false

    /**
     * This observer declares its argument as non-null, unlike the account, symbol and position
     * observers, so a notification with a null argument is not accepted here.
     */
    private val getFSObserver = Observer { observable: Observable?, o: Any ->
        fillAccountSummary()
        setMenuItemsVisible()
    }

    private val getAccountsObserver = Observer { observable: Observable?, o: Any? ->
        fillSideMenuAccountList()
    }

    private val getSymbolsObserver = Observer { observable: Observable?, o: Any? ->
        quotesRefresh()
    }

    private val getPositionsObserver = Observer { observable: Observable?, o: Any? ->
        quotesRefresh()
    }

    // Announces a new mail unless the mails screen is already open, then refreshes the badge
    private val updateMailObserver = Observer { observable: Observable?, o: Any ->
        if(selectedPosition == Constants.NAV_ID_MAILS)
            // Returning here also skips the badge refresh below, so while the mails screen is
            // selected the drawer badge is left as it was.
            return@Observer
        // The observer's argument is formatted into the notification text, so it must be non-null;
        // a null value passed to this lambda fails before any of this runs.
        val txt = ATraderApp.appContext.getString(R.string.new_mail_notification, o.toString())

        // The snackbar is shown only when the repository reports a new mail, but the badge below
        // is refreshed on every notification that gets past the mails-screen check.
        if (MailRepository.isNewMail()) {
            showSnackBarWithAction(txt, "switch_to_mail")
        }
        drawerManager.updateMailBadge(MailRepository.unReadMails)
    }

    /**
     * Activity result launchers have to be registered before the activity reaches STARTED, which
     * is why this is a property initializer and not created on demand.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        ATraderApp.prefs.push("pushPermissionAsked", true)
    }

    /**
     * Registered at construction for the same lifecycle reason as the permission launcher; the
     * sticky script is refreshed only when the launched screen returns RESULT_OK, and a cancel
     * leaves it unchanged.
     */
    private var resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            updateStickyScript()
        }
    }
}
