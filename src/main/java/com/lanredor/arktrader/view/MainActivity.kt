/*
 * Runs the main screen after login in one container, whose fragment the drawer
 * (onDrawerItemSelect) and the bottom nav listener swap. selectedPosition and currentFragment
 * record the shown screen, and setMenuItemsVisible reads them to pick the toolbar items. onCreate
 * hands over to login when there are no saved credentials. onResume and onPause add and remove the
 * observers that refresh the summary and quotes; onStop and onConnectionChanged stop the feed and
 * heartbeat; checkLogin and performLogin reconnect or log in again, stepping through balance
 * servers. The account summary comes from FSRepository's financial standing, and screen fragments
 * come lazily from the factory objects below.
 */
package com.lanredor.arktrader.view

import android.Manifest
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.OnClickListener
import android.view.View.VISIBLE
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.view.ActionMode
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.RedisReflection
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.ResponseData
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.ActionType
import com.lanredor.arktrader.data.global.AlertActionType
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.global.Constants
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
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.repository.CashRequestRepository
import com.lanredor.arktrader.data.repository.ChartDataRepository
import com.lanredor.arktrader.data.repository.CreditLoanRepository
import com.lanredor.arktrader.data.repository.FSRepository
import com.lanredor.arktrader.data.repository.GenericPolicyRepository
import com.lanredor.arktrader.data.repository.MailRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.SoukItemRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.AccountSummaryBinding
import com.lanredor.arktrader.databinding.ActivityMainBinding
import com.lanredor.arktrader.databinding.PopupQuotesBinding
import com.lanredor.arktrader.interfaces.TermsClickListener
import com.lanredor.arktrader.utils.BiometricPromptUtils
import com.lanredor.arktrader.utils.ConnectionType
import com.lanredor.arktrader.utils.CryptographyManager
import com.lanredor.arktrader.utils.InAppUpdate
import com.lanredor.arktrader.utils.NetworkMonitorUtil
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.utils.SoundManager
import com.lanredor.arktrader.utils.UtilsGeneral
import com.lanredor.arktrader.utils.UtilsGeneral.Companion.replaceString
import com.lanredor.arktrader.utils.fivestarsdialog.FiveStarsDialog
import com.lanredor.arktrader.utils.fivestarsdialog.NegativeReviewListener
import com.lanredor.arktrader.utils.fivestarsdialog.ReviewListener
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
import com.bumptech.glide.Glide
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IProfile
import com.mikepenz.materialdrawer.model.interfaces.descriptionText
import com.mikepenz.materialdrawer.model.interfaces.iconRes
import com.mikepenz.materialdrawer.model.interfaces.iconUrl
import com.mikepenz.materialdrawer.model.interfaces.nameText
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener for the summary icon and panel, java.util.Observer so that
 * JedisClient notifications refill the summary through update(), and TermsClickListener so the
 * terms fragment can report an accept or a reject back to this activity.
 */
class MainActivity : BaseActivity(), View.OnClickListener, Observer, TermsClickListener {
    /**
     * Inflated in onCreate ahead of the login check, so it is set even when onCreate returns early
     * for the login screen; mainViewModel is not, which is why updateStickyScript checks both.
     */
    lateinit var binding: ActivityMainBinding

    /**
     * The menu fields below are assigned only in onCreateOptionsMenu; setMenuItemsVisible tests
     * menuEdit.isInitialized before it touches any of them, because navigation and observers can
     * call it before the menu exists.
     */
    lateinit var mMenu: Menu
    /**
     * Replaced by a new BadgeDrawable each time the cart count is drawn, both in
     * setMenuItemsVisible for the e-souk screen and in updateCartBadge.
     */
    lateinit var badge: BadgeDrawable
    private lateinit var addMenuItem: MenuItem
    private lateinit var typeMenuItem: MenuItem
    private lateinit var writeMailItem: MenuItem
    private lateinit var cartItem: MenuItem
    private lateinit var checkAll: MenuItem
    private lateinit var uncheckAll: MenuItem
    private lateinit var done: MenuItem
    private lateinit var scriptMenuItem: MenuItem
    private lateinit var oneClickTradingItem: MenuItem
    /**
     * On the chart screen at most one of this pair and oneClickTradingItem is visible; tapping
     * either one hides it and shows the other.
     */
    private lateinit var oneClickTradingItem_Clicked: MenuItem
    private lateinit var filterItem: MenuItem
    private var mMenuOptions: Menu? = null
    /**
     * Points at the included account summary layout; fillAccountSummary writes its labels and
     * values, and showHideSummaryBottom shows or hides its rows.
     */
    private lateinit var summaryBinding: AccountSummaryBinding

    /**
     * Last connection type reported by networkMonitor. Because it starts at NotAvailable, the
     * first 'available' report after creation also goes through the reconnect branch of
     * onConnectionChanged.
     */
    private var connectionType = ConnectionType.NotAvailable
    private lateinit var mainViewModel: MainActivityViewModel

    /**
     * True while the terms fragment placed by loadTermsView waits for an answer. It keeps
     * showForceChangePwAlert from putting its dialog on top, and acceptTermsRequest clears it once
     * acceptance is recorded.
     */
    private var acceptTermsShowed = false
    /**
     * Its result callback is assigned at the end of onCreate and forwards each change to
     * onConnectionChanged.
     */
    private val networkMonitor = NetworkMonitorUtil(this)
    /**
     * A cancelled java.util.Timer rejects new tasks, so scheduleDisconnectTask replaces this timer
     * every time. onResume and onConnectionChanged cancel it to drop a pending disconnect.
     */
    var disconTimer: Timer = Timer()
    private lateinit var termConditionsFragment: TermConditionsFragment
    /**
     * Set by the edit and done menu items. While it is true, setMenuItemsVisible shows done,
     * check-all and uncheck-all instead of edit, add and favourites.
     */
    var isQuotesEditing = false

    lateinit var drawerManager: DrawerManager // Handle sideMenu for MainActivity
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    /**
     * Holds 0 or 1. onBackPressed sets it to 1 when it opens the drawer, and a Timer puts it back
     * to 0 three seconds later; a press while it is 1 leaves the app.
     */
    private var numberOfBackPresses = 0
    /**
     * Read from the platform's medium animation time in initNews and used as the fade-in length of
     * the news bar.
     */
    private var shortAnimationDuration = 0
    /**
     * Loaded in onCreate; showHideSummaryBottom plays it on summary rows 2 to 5.
     */
    private var fadeinAnim: Animation? = null
    /**
     * Each screen fragment below is built on first use by its factory object, whose invoke() calls
     * newInstance(). lazy keeps that first instance, so every later switch to the screen reuses
     * the same fragment.
     */
    private val mQuotesFragment: QuotesFragment by lazy {
        val fragment = MainActivityQuotesFragmentFactory()
        fragment
    }

    private val mTradeFragment: DealsFragment by lazy {
        val fragment = MainActivityTradeFragmentFactory()
        fragment
    }

    private val mHistoryFragment: HistoryFragment by lazy {
        val fragment = MainActivityHistoryFragmentFactory()
        fragment
    }

    private val mAccountFragment: AccountFragment by lazy {
        val fragment = MainActivityAccountFragmentFactory()
        fragment
    }

    private val mNewsFragment: NewsFragment by lazy {
        val fragment = MainActivityNewsFragmentFactory()
        fragment
    }

    private val mCashRequestFragment: CashRequestFragment by lazy {
        val fragment = MainActivityCashRequestFragmentFactory()
        fragment
    }

    private val mCreditLoanFragment: CreditLoanFragment by lazy {
        val fragment = MainActivityCreditLoanFragmentFactory()
        fragment
    }

    private val mMailsFragment: MailsFragment by lazy {
        val fragment = MainActivityMailsFragmentFactory()
        fragment
    }

    private val mSettingsFragment: SettingsFragment by lazy {
        val fragment = MainActivitySettingsFragmentFactory()
        fragment
    }

    /**
     * Unlike the screens around it, this fragment is created eagerly with the activity, and as a
     * public var it can be replaced from outside.
     */
    var mTransferMoneyFragment: TransferMoneyFragment = TransferMoneyFragment.newInstance()

    private val mESoukFragment: ESoukFragment by lazy {
        val fragment = MainActivityESoukFragmentFactory()
        fragment
    }

    private val mEsoukCartFragment: ESoukCartFragment by lazy {
        val fragment = MainActivityEsoukCartFragmentFactory()
        fragment
    }

    private val mNetDealsFragment: NetDealsFragment by lazy {
        val fragment = MainActivityNetDealsFragmentFactory()
        fragment
    }

    private val mAlertFragment: AlertFragment by lazy {
        val fragment = MainActivityAlertFragmentFactory()
        fragment
    }

    private val mEconomicCalFragment: EconomicCalFragment by lazy {
        val fragment = MainActivityEconomicCalFragmentFactory()
        fragment
    }

    private val mAboutFragment: AboutFragment by lazy {
        val fragment = MainActivityAboutFragmentFactory()
        fragment
    }

    private val mDepositFragment: DepositFragment by lazy {
        val fragment = MainActivityDepositFragmentFactory()
        fragment
    }

    private val mDepositRequestFragment: DepositRequestFragment by lazy {
        val fragment = MainActivityDepositRequestFragmentFactory()
        fragment
    }

    private val mWithdrawFragment: WithdrawFragment by lazy {
        val fragment = MainActivityWithdrawFragmentFactory()
        fragment
    }

    private val mCalculateProfitFragment: CalculateProfitFragment by lazy {
        val fragment = MainActivityCalculateProfitFragmentFactory()
        fragment
    }

    private val mCalculateMarginFragment: CalculateMarginFragment by lazy {
        val fragment = MainActivityCalculateMarginFragmentFactory()
        fragment
    }

    /**
     * Public so that the sticky symbol sheet can reset the chart and clear its web view bundle
     * through ATraderApp.mainActivity.
     */
    val mChartViewFragment: ChartViewFragment by lazy {
        val fragment = MainActivityChartViewFragmentFactory()
        fragment
    }

    /**
     * Shared by openSupport for the in-app support page; its title and url are set just before it
     * is placed.
     */
    val mInAppWebviewFragment: InAppWebviewFragment by lazy {
        val fragment = MainActivityInAppWebviewFragmentFactory()
        fragment
    }

    /**
     * Position in accountDetailsList of the saved account that matches the logged-in user, as
     * found by fillSideMenuAccountList. It also serves as that drawer profile's identifier, and
     * updateAccountIfAutoLogin writes to the record at this index. Example: with saved accounts A
     * and B and B logged in, the value is 1; with no match it stays 0.
     */
    var activeIndex :Long = 0

    /**
     * Fragment last placed in the container. It is passed as the fragment to replace on the next
     * switch, so every branch that swaps fragments must update it afterwards.
     */
    var currentFragment: Fragment? = null
    private lateinit var customTimeItem: MenuItem
    private lateinit var sortTimeItem: MenuItem
    private lateinit var sortNameItem: MenuItem
    private lateinit var menuEdit: MenuItem
    private lateinit var menuAdd: MenuItem
    private lateinit var menuFavor: MenuItem
    // Symbols shown in the sticky script panels
    var stickScript1: Symbol? = null
    var stickScript2: Symbol? = null
    private lateinit var inAppUpdate: InAppUpdate

    var toolBarText: TextView? = null
    /**
     * Drawer id of the screen now shown (a NAV_ID_* or calculator id), or 0 after the bottom nav's
     * summary item runs. It decides the toolbar items, the add button's target and which list a
     * sort refreshes. Its old value feeds the chart flag passed to addOrReplaceFragment.
     */
    var selectedPosition = 1L

    /**
     * Saved login accounts from UnPwRepository; fillSideMenuAccountList turns each one into a
     * drawer profile numbered by its position.
     */
    var accountDetailsList : ArrayList<UnPwRealm> = UnPwRepository.accountDetailsList
        private set
    /**
     * Makes the update check in onResume run once per activity instance.
     */
    private var isVersionChecked = false

    private lateinit var cryptographyManager: CryptographyManager
    /**
     * Set in onPause only when another package's activity is on top; onResume clears it.
     */
    var isInBackground = false
    /**
     * Lets the first failed login of this activity clear every balance server's selected flag
     * once, so that switchToBalaceServer starts again from the first server.
     */
    var balanceServersReset = false

    /**
     * Financial standing updates refresh the summary values and re-evaluate the toolbar items.
     * This observer and the four below are added in onResume and removed in onPause, so they act
     * only while the activity is in the foreground.
     */
    private val getFSObserver = Observer { observable: Observable?, o: Any ->
        runOnUiThread {
            fillAccountSummary()
            setMenuItemsVisible()
        }
    }

    /**
     * Account list updates rebuild the drawer profiles, then the summary values and the summary's
     * shown or hidden state.
     */
    private val getAccountsObserver = Observer { observable: Observable?, o: Any? ->
        runOnUiThread {
            fillSideMenuAccountList()
            fillAccountSummary()
            showHideSummaryBottom()
        }
    }

    /**
     * Symbol list updates redraw the quotes list; open-position updates below do the same.
     */
    private val getSymbolsObserver = Observer { observable: Observable?, o: Any? ->
        runOnUiThread {
            quotesRefresh()
        }
    }

    private val getPositionsObserver = Observer { observable: Observable?, o: Any? ->
        runOnUiThread {
            quotesRefresh()
        }
    }

    // Announces a new mail unless the mails screen is already open, then refreshes the badge
    private val updateMailObserver = Observer { observable: Observable?, o: Any ->
        if(selectedPosition == Constants.NAV_ID_MAILS)
            // Returning here also skips the badge update while the mails screen is open.
            return@Observer
        // The notification payload o is placed into the message through toString().
        val txt = ATraderApp.appContext.getString(R.string.new_mail_notification, o.toString())

        // The snackbar's action goes through showSnackBarWithAction, whose 'switch_to_mail' case
        // opens the mails screen.
        if (MailRepository.isNewMail) {
            showSnackBarWithAction(txt, "switch_to_mail")
        }
        drawerManager.updateMailBadge(MailRepository.unReadMails)
    }

    // push permission code
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        ATraderApp.prefs.push("pushPermissionAsked", true)
    }

    /**
     * Launched by long presses on the sticky panels. A RESULT_OK return from AddSymbolActivity
     * redraws both panels through updateStickyScript; any other result leaves them as they were.
     */
    private var resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            updateStickyScript()
        }
    }

    /**
     * Builds the screen only when saved credentials and at least one saved account exist.
     * Otherwise it hands over to login and returns, which leaves mainViewModel, drawerManager,
     * inAppUpdate and the other lateinit fields unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so its modes are in effect when the base class creates the
        // activity.
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        if (intent != null) {
            intent.action
        }
        if (intent != null) {
            intent.data
        }
        binding = ActivityMainBinding.inflate(layoutInflater)
        summaryBinding = binding.summaryInclude
        /*TODO check why is this check necessary*/
        val username: String = ATraderApp.prefs.pull("username", "")
        val password: String = ATraderApp.prefs.pull("password", "")
        // A missing username or password, or an empty saved-account list in UnPwRepository, means
        // there is no session to restore.
        if (username.isNullOrEmpty() || password.isNullOrEmpty() || UnPwRepository.accountDetailsList.isEmpty()) {
            // openLogin marks the user as logged out, drops the price subscription if there is
            // one, and finishes this activity.
            openLogin()
            return
        }
        setContentView(binding.root)

        // Reached only after the login check passed; updateStickyScript checks that this field is
        // initialised before using it.
        mainViewModel = ViewModelProvider(this).get(MainActivityViewModel::class.java)

        fadeinAnim = AnimationUtils.loadAnimation(this, R.anim.fadein)
        toolBarText = binding.toolbarTitle

        setSupportActionBar(binding.toolbar)

        //noinspection ConstantConditions
        var actionBar: ActionBar? = getSupportActionBar()
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar = supportActionBar
        actionBar?.setHomeButtonEnabled(true)
        actionBar = supportActionBar
        // The toolbar's built-in title is turned off; toolBarText holds the layout's own title
        // view.
        actionBar?.setDisplayShowTitleEnabled(false)

        // Ties the toolbar's home button to the root DrawerLayout. syncState runs in onPostCreate,
        // and onOptionsItemSelected lets the toggle consume home taps first.
        actionBarDrawerToggle =
            ActionBarDrawerToggle(
                this, binding.root, binding.toolbar, R.string.material_drawer_open,
                R.string.material_drawer_close
            )

        val drawer: MaterialDrawerSliderView = binding.slider

        // DrawerManager receives the saved state so the drawer can restore it; onSaveInstanceState
        // writes that state back out.
        drawerManager = DrawerManager(drawer, savedInstanceState, this)
        drawerManager.setDrawer()
        // The bottom nav listener must be set before selectedItemId is assigned below, because
        // assigning it runs the listener just as a tap does.
        setBottomNav()
        val transaction = supportFragmentManager.beginTransaction()
        // Quotes is placed directly and recorded as currentFragment before the bottom nav listener
        // runs, so that the listener has a fragment to replace.
        transaction.replace(R.id.container, mQuotesFragment).commit()
        currentFragment = mQuotesFragment

        binding.ivSummaryIcon.setOnClickListener(this)
        binding.llSummary.setOnClickListener(this)

        // Runs the item_quotes branch of the bottom nav listener, which also highlights drawer
        // position 1 and sets selectedPosition.
        binding.bottomNav.selectedItemId = R.id.item_quotes
        val biometricManager = BiometricManager.from(applicationContext)
        /*If setting to be displayed*/
        if (ATraderApp.prefs.pull("isFirstRun", true)) {
            ATraderApp.prefs.push("isFirstRun", false)
            if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                showBiometricAlert()
            }
        }
        // The server's after-login message and then the rating prompt are considered on every
        // creation; showRatingDialog itself decides whether to show anything.
        showAfterLoginAlert()

        showRatingDialog()
        inAppUpdate = InAppUpdate(this)

        // Asks for notification permission at most once (pushPermissionAsked), and only when a
        // session is active or autoLogin is on.
        if ((!UserRepository.isLoggedOut || ATraderApp.prefs.pull("autoLogin", false)) && !ATraderApp.prefs.pull("pushPermissionAsked", false)) {
            notificationPermission()
        }
        // Without accepted terms the intro waits; acceptTermsRequest calls showIntro once
        // acceptance goes through.
        if (AppManager.instance.isTermsAccepted)
            showIntro()
        setDrawerListener()
        UnPwRepository.setUsernamePwChangeListener()
        // Any change to the saved usernames and passwords rebuilds the drawer's profile list.
        UnPwRepository.usernamePwLiveData.observe(this) { fillSideMenuAccountList() }
        setupStickyScripts()
        // Each network change is posted to the UI thread before onConnectionChanged touches
        // toasts, views and timers.
        networkMonitor.result = { isAvailable, type -> runOnUiThread { onConnectionChanged(isAvailable, type) } }
    }

    /** Connection lost: tell the user and disconnect after a while; back: resume the session as after the background. */
    private fun onConnectionChanged(isAvailable: Boolean, type: ConnectionType) {
        if (!isAvailable) {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show()
            scheduleDisconnectTask()
        } else if (connectionType == ConnectionType.NotAvailable) {
            // Only a return from NotAvailable counts; switching between two live types just
            // updates connectionType. Example: a drop and a return after 3 s cancels the pending
            // disconnect and the feed stays up. A return after 8 s finds JedisClient unsubscribed
            // and goes through checkLogin.
            disconTimer.cancel()
            if (!JedisClient.subscribed()) {
                // checkLogin does nothing unless this flag is set, and it clears the flag again
                // itself.
                AppManager.instance.comeFromBackground = true
                checkLogin()
            }
        }
        // Stored last, so the next call compares its report against this one.
        connectionType = type
    }

    /**
     * When the drawer opens, the header intro is shown the first time. When it closes, the
     * header's selectionListShown flag is reset.
     */
    private fun setDrawerListener() {
        binding.root.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerOpened(drawerView: View) {
                if (drawerView == binding.slider)
                    showDrawerIntro()
            }

            override fun onDrawerClosed(drawerView: View) {
                if (drawerView == binding.slider)
                    drawerManager.headerView.selectionListShown = false
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })
    }

    /**
     * The summary icon intro keeps appearing until the user clicks through it, because only
     * introScreenClicked writes the seen flag.
     */
    private fun showIntro() {
        if (!ATraderApp.prefs.pull("SUMMARY_ICON_INTRO_SEEN", false)) {
            setIntroTargetsView(binding.ivSummaryIcon,
                ATraderApp.appContext.getString(R.string.financial_standing_intro_Tittle),
                ATraderApp.appContext.getString(R.string.financial_standing_intro_Description)
            )!!.let { showIntroScreens(it, ::introScreenClicked) }
        }
    }

    private fun introScreenClicked() {
        ATraderApp.prefs.push("SUMMARY_ICON_INTRO_SEEN", true)
    }

    /**
     * Called when the drawer opens; works like showIntro, but for the drawer header with its own
     * seen flag.
     */
    fun showDrawerIntro() {
        if (!ATraderApp.prefs.pull("HEADER_INTRO_SEEN", false)) {
            setIntroTargetsView(drawerManager.headerView,
                ATraderApp.appContext.getString(R.string.select_header_intro_Tittle),
                ATraderApp.appContext.getString(R.string.select_header_intro_Description)
            )!!.let { showIntroScreens(it, ::introHeaderClicked) }
        }
    }

    private fun introHeaderClicked() {
        ATraderApp.prefs.push("HEADER_INTRO_SEEN", true)
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33. Below that there is nothing to
     * ask and the flag is simply recorded. On 33 and above the launcher's callback records the
     * flag whatever the user answers.
     */
    private fun notificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            ATraderApp.prefs.push("pushPermissionAsked", true)

        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        inAppUpdate.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ATraderApp.REQUEST_INSTALL_PERMISSION) {
            if (packageManager.canRequestPackageInstalls())
                AppManager.instance.downloadAPK(ServersRepository.currentServer.androidURL)
            else
                Toast.makeText(this,"Permission denied. Cannot install the APK.", Toast.LENGTH_SHORT).show()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }



    fun fillSideMenuAccountList(){
        // Starts from an empty header, so repeated calls from observers and the LiveData do not
        // duplicate profiles.
        drawerManager.headerView.clear()
        var n = 0
        if (accountDetailsList.count() > 0) {
            activeIndex = 0
            // The company name falls back to the stored selectedServerName when the current server
            // has none.
            var userCompanyName = ServersRepository.currentServer.companyName
            if (userCompanyName.isEmpty()) {
                userCompanyName = ATraderApp.prefs.pull("selectedServerName", "")
            }
            // The logged-in user is the last account entry with the logged-in id, or a default
            // User when there is none.
            val user = UserRepository.accounts.lastOrNull { it.id == AppManager.instance.loggedInUserId } ?: User()
            // Built as 'userName @ company' to match the entries of
            // UnPwRepository.accountNameServerList checked below.
            val loggedInNameServer = "" + user.userName + " @ " + userCompanyName
            accountDetailsList.forEach { account_details ->
                val item = ProfileDrawerItem()
                // When no details are found for the id, the item is still added, only without a
                // name, description or icon.
                val userToDisplay = UnPwRepository.getAccountDetailsFromID(account_details.id)
                if (userToDisplay != null) {
                    item.nameText = userToDisplay.accountString
                    item.descriptionText = userToDisplay.name+" - "+userToDisplay.server
                    val iconUrl = ServersRepository.getInstance().getServerByName(userToDisplay.server)
                        .companyLogo
                    // An empty logo name gives the bundled small logo; any other name makes the
                    // item's icon a URL under the server's mobile logo path.
                    if (iconUrl.isEmpty())
                        item.iconRes = R.drawable.ic_logo_small
                    else {
                        item.iconUrl = "https://trading-app.example/serials/mobilelogos/${iconUrl}"
                    }
                }
                item.isNameShown = true
                // The identifier is the list position, which setActiveProfile and activeIndex use.
                // Example: the third saved account gets identifier 2.
                item.identifier = n.toLong()
                drawerManager.headerView.addProfile(item, n)
                // Compared as 'name @ server' with UnPwRepository.loggedInUserName. When several
                // entries match, the last one wins; with no match activeIndex stays 0.
                if (account_details.name+" @ "+account_details.server == UnPwRepository.loggedInUserName)
                    activeIndex = item.identifier
                n += 1
            }
            // With autoLogin the computed profile is activated as it is. Otherwise it is activated
            // only if the logged-in user/company pair is a saved account; if not, the saved list
            // is dropped and only the logged-in profile is shown.
            if ((ATraderApp.prefs.pull("autoLogin", false))) {
                // Passing false keeps the header from firing its profile-changed listener for this
                // programmatic choice.
                drawerManager.headerView.setActiveProfile(activeIndex, false)
            }
            else if (UnPwRepository.accountNameServerList
                    .contains(loggedInNameServer)
            )
            drawerManager.headerView.setActiveProfile(activeIndex, false)
            else {
                drawerManager.headerView.clear()
                addLoggedInProfileToMenu()
            }

        } else {
            // With no saved accounts, the header shows just the session's own user.
            addLoggedInProfileToMenu()
        }
    }
/**
 * Writes the logged-in user straight into the header's current-profile views instead of adding a
 * selectable profile. The user is taken from the account list by logged-in id, falling back to
 * AppManager's current user.
 */
fun addLoggedInProfileToMenu() {
    var userCompanyName = ServersRepository.currentServer.companyName
    if (userCompanyName.isEmpty()) {
            userCompanyName = ATraderApp.prefs.pull("selectedServerName", "")
    }
    val user = UserRepository.accounts.lastOrNull { it.id == AppManager.instance.loggedInUserId }
        ?: AppManager.instance.currentUser()
    val userNameAndServer = "" + user.userName + " - " + userCompanyName
    drawerManager.headerView.currentProfileEmail.text = userNameAndServer
    drawerManager.headerView.currentProfileName.text = user.accountString()

    // The logo comes from the current server: an empty name gives the bundled logo, and any other
    // name is loaded into the header image with Glide.
    val userCompanyLogo = ServersRepository.currentServer.companyLogo
    Log.e("userNamesAdapter", "iconUrl https://trading-app.example/serials/mobilelogos/$userCompanyLogo")
    if (userCompanyLogo.isEmpty()) {
        drawerManager.headerView.currentProfileView.setImageResource(R.drawable.ic_logo_small)
    } else {
        Glide.with(applicationContext)
            .load("https://trading-app.example/serials/mobilelogos/$userCompanyLogo")
            .into(drawerManager.headerView.currentProfileView)
    }
}

    /**
     * Stores the typed credentials and retries. performLogin is called with isSwitchClient false,
     * so it goes ahead only when autoLogin is on and biometrics are off, and otherwise opens the
     * login screen.
     */
    fun handleLoginClick(userName: String, password: String) {
        ATraderApp.prefs.push("username", userName)
        ATraderApp.prefs.push("password", password)
        showProgressHUD()
        performLogin()
    }

    /**
     * Maps a drawer identifier to a screen. Screens that also have a bottom tab are opened by
     * setting bottomNav.selectedItemId, which runs the bottom nav listener to swap the fragment.
     * Drawer-only screens are swapped in here and select item_summary. In those branches
     * selectedPosition is written after that assignment, because the listener sets it to 0 for
     * item_summary.
     */
    fun onDrawerItemSelect(drawerItem: IDrawerItem<*>) {
        val identifier = drawerItem.identifier

        if (identifier == NAV_ID_QUOTES) {
            binding.bottomNav!!.selectedItemId = R.id.item_quotes
            selectedPosition = NAV_ID_QUOTES
            mQuotesFragment.refreshQuotesTabs()
        } else if (identifier == NAV_ID_CHART) {
            // The fourth argument is whether selectedPosition still names the chart; it is read
            // before selectedPosition changes.
            addOrReplaceFragment(
                mChartViewFragment, currentFragment, true,
                selectedPosition == NAV_ID_CHART, R.id.container
            )
            // Runs the listener's item_summary branch, which zeroes selectedPosition; the line
            // after it sets the real value.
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
            // Deposit, withdraw and support can open an external browser instead of a fragment,
            // depending on flags of the current server.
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

            // Closes the drawer and offers a plain-text share of the app's store page link, built
            // from the package name, with the current server name as the subject and inside the
            // text.
            binding.slider.drawerLayout?.close()

            val sharingIntent = Intent("android.intent.action.SEND")
            val packageName = binding.toolbar.context!!.packageName

            val name = AppManager.getInstance().currentServerName
            sharingIntent.putExtra("android.intent.extra.SUBJECT", name)

            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(
                "android.intent.extra.TEXT",
                "Hi,\nPlease download the $name app on your device using below link.\n\n" + "https://play.google.com/store/apps/details?id=" + packageName
            )

            startActivity(Intent.createChooser(sharingIntent, "Share App link!"))

        } else if (identifier == NAV_ID_LOGOUT) {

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
            // Unknown ids fall back to quotes with a direct replace; currentFragment and
            // selectedPosition are not updated here.
            supportFragmentManager.beginTransaction().replace(R.id.container, mQuotesFragment)
                .commit()
        }


        // baseScriptId is kept only while the e-souk is the chosen screen, for example after the
        // sticky sheet's e-souk row has set it.
        if (selectedPosition != NAV_ID_SOUK) {
            SoukItemRepository.baseScriptId = 0
        }

        // The toolbar items follow the new selectedPosition.
        setMenuItemsVisible()

    }

    fun openSupport() {
        val supportURL = ServersRepository.getCurrentServer().supportURLAndroid.orEmpty().ifEmpty {
            ServersRepository.getCurrentServer().supportURL.orEmpty()
        }
        // isExternalSupportURL is nullable; only true takes the browser path.
        if (ServersRepository.getCurrentServer().isExternalSupportURL == true) {
            var supportUrl = supportURL
            var uName = UserRepository.accounts.firstOrNull()?.userName
            var id = UserRepository.accounts.firstOrNull()?.accountId

            if (supportUrl.endsWith("/")) {
                supportUrl = supportUrl.dropLast(1)
            }
            supportUrl = "$supportUrl?username=$uName&id=$id"

            // Add http:// if missing to ensure proper URI scheme
            if (!supportUrl.startsWith("http://") && !supportUrl.startsWith("https://")) {
                supportUrl = "http://$supportUrl"
            }

            val i = Intent(Intent.ACTION_VIEW, Uri.parse(supportUrl))
            try {
                // If no app can handle the address, startActivity throws, and the error toast is
                // shown instead.
                startActivity(i)
            } catch (e: Exception) {
                Toast.makeText(
                    ATraderApp.appContext,
                    getString(R.string.error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // Title and url are set on the shared web view fragment before it is placed; neither
            // selectedPosition nor the bottom nav changes on this path.
            mInAppWebviewFragment.title = getString(R.string.support)

            mInAppWebviewFragment.url = supportURL

            var uName = UserRepository.accounts.firstOrNull()?.userName
            var id = UserRepository.accounts.firstOrNull()?.accountId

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

            addOrReplaceFragment(
                mInAppWebviewFragment, currentFragment, true,
                selectedPosition == NAV_ID_SUPPORT, R.id.container
            )
            currentFragment = mInAppWebviewFragment
        }
    }

    /**
     * Uses the same URL rules as openSupport, with onlineDepositURL, when the server marks
     * deposits as external; otherwise the deposit fragment opens as a drawer screen.
     */
    fun openDeposit() {
        if (ServersRepository.getCurrentServer().isExternalDepositURL == true) {
            var depositUrl = ServersRepository.getCurrentServer().onlineDepositURL
            var uName = UserRepository.accounts.firstOrNull()?.userName
            var id = UserRepository.accounts.firstOrNull()?.accountId

            if (depositUrl.endsWith("/")) {
                depositUrl = depositUrl.dropLast(1)
            }
            depositUrl = "$depositUrl?username=$uName&id=$id"

            // Add http:// if missing to ensure proper URI scheme
            if (!depositUrl.startsWith("http://") && !depositUrl.startsWith("https://")) {
                depositUrl = "http://$depositUrl"
            }

            val i = Intent(Intent.ACTION_VIEW, Uri.parse(depositUrl))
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
     * Uses the same flow for withdrawals with onlineWithdrawURL; here a missing first account
     * gives empty username and id values.
     */
    fun openWithdraw() {
        if (ServersRepository.getCurrentServer().isExternalWithdrawURL == true) {
            var withdrawUrl = ServersRepository.getCurrentServer().onlineWithdrawURL
            var uName = UserRepository.accounts.firstOrNull()?.userName ?: ""
            var id = UserRepository.accounts.firstOrNull()?.accountId ?: ""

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

    /**
     * The listener runs for taps and for selectedItemId assignments. It first clears baseScriptId
     * unless the e-souk is current, unlocks the drawer and leaves cart view. It then swaps in the
     * tab's fragment and highlights the matching drawer position.
     */
    private fun setBottomNav() {
        binding.bottomNav.setOnNavigationItemSelectedListener {
            if (selectedPosition != Constants.NAV_ID_SOUK)
                SoukItemRepository.baseScriptId = 0
            drawerLockClosed(false)
            AppManager.instance.isCartView = false
            when (it.itemId) {
                // Marker tab used by drawer-only screens: there is no fragment change here, and
                // callers set selectedPosition afterwards.
                R.id.item_summary -> {
                    selectedPosition = 0
                }
                R.id.item_deals -> {
                    // The drawer positions are hard-coded (3 deals, 5 history, 4 net deals, 1
                    // quotes) and must follow the drawer's item order. selectExtension.select only
                    // highlights and does not fire the drawer's click listener.
                    addOrReplaceFragment(
                        mTradeFragment, currentFragment, true,
                        selectedPosition == Constants.NAV_ID_CHART, R.id.container
                    )
                    currentFragment = mTradeFragment
                    binding.slider.selectExtension.apply {
                        deselect()
                        select(3)
                    }
                    selectedPosition = Constants.NAV_ID_DEALS
                }
                R.id.item_history -> {
                    addOrReplaceFragment(
                        mHistoryFragment, currentFragment, true,
                        selectedPosition == Constants.NAV_ID_CHART, R.id.container
                    )
                    currentFragment = mHistoryFragment
                    binding.slider.selectExtension.apply {
                        deselect()
                        select(5)
                    }
                    selectedPosition = Constants.NAV_ID_HISTORY
                }
                R.id.item_net_deals -> {
                    addOrReplaceFragment(
                        mNetDealsFragment, currentFragment, true,
                        selectedPosition == Constants.NAV_ID_CHART, R.id.container
                    )
                    currentFragment = mNetDealsFragment
                    binding.slider.selectExtension.apply {
                        deselect()
                        select(4)
                    }
                    selectedPosition = Constants.NAV_ID_NETDEALS
                }
                R.id.item_quotes -> {
                    addOrReplaceFragment(
                        mQuotesFragment, currentFragment, true,
                        selectedPosition == Constants.NAV_ID_CHART, R.id.container
                    )
                    currentFragment = mQuotesFragment
                    binding.slider.selectExtension.apply {
                        deselect()
                        select(1)
                    }
                    selectedPosition = Constants.NAV_ID_QUOTES
                    mQuotesFragment.refreshQuotesTabs()

                }
                else -> {
                    // Any other tab only re-highlights the chart drawer item; false keeps the
                    // drawer's click listener from firing.
                    binding.slider.setSelection(Constants.NAV_ID_CHART, false)
                }

            }
            setMenuItemsVisible()
            // Returning true lets the bottom nav show the tapped item as selected.
            true
        }
    }

    /**
     * Runs on every return to the foreground. It reattaches the feed and notification observers,
     * and reconnects through checkLogin when coming back from the background. It also refreshes
     * the summary, mail badge and news, and the terms and password prompts.
     */
    override fun onResume() {
        super.onResume()
        inAppUpdate.onResume()
        // The activity is added as a JedisClient observer here and removed only in onDestroy.
        RedisReflection.subscribed = true
        JedisClient.addObserver(this)
        isInBackground = false
        // ATraderApp.mainActivity, which updateAccountIfAutoLogin and the sticky sheet read, now
        // points at this instance.
        ATraderApp.mainActivity = this
        if (!isVersionChecked) {
            AppManager.instance.checkIfUpdateAvilable()
            isVersionChecked = true
        }
        checkLogin()
        NotificationService.instance.addObserver(
            "com.lanredor.arktrader.GetFS",
            getFSObserver
        )
        NotificationService.instance.addObserver(
            "com.lanredor.arktrader.GetAccountNotifications",
            getAccountsObserver
        )
        NotificationService.instance.addObserver(
            "com.lanredor.arktrader.GetAllMails",
            updateMailObserver
        )
        NotificationService.instance.addObserver(
            "com.lanredor.arktrader.GetAllSymbols",
            getSymbolsObserver
        )
        NotificationService.instance.addObserver(
            "com.lanredor.arktrader.GetOpenPositions",
            getPositionsObserver
        )
        hideKeyboard()
        fillAccountSummary()
        showHideSummaryBottom()

        drawerManager.updateMailBadge(MailRepository.unReadMails)
        // Back in the foreground, a pending 5-second disconnect from a lost connection is dropped.
        disconTimer.cancel()

        initNews()
        showTermsDialog()
        showForceChangePwAlert()
        binding.slider.drawerLayout?.close()


    }

    /**
     * Removes the same five observers that onResume adds, so no notification reaches the views
     * while the activity is paused.
     */
    override fun onPause() {
        super.onPause()
        // isInBackground becomes true only when another package's task is on top; a dialog or
        // another activity of this app does not set it.
        if (isApplicationSentToBackground(this)) {
            isInBackground = true
        }
        NotificationService.instance.removeObserver(
            "com.lanredor.arktrader.GetFS",
            getFSObserver
        )
        NotificationService.instance.removeObserver(
            "com.lanredor.arktrader.GetAccountNotifications",
            getAccountsObserver
        )
        NotificationService.instance.removeObserver(
            "com.lanredor.arktrader.GetAllSymbols",
            getSymbolsObserver
        )
        NotificationService.instance.removeObserver(
            "com.lanredor.arktrader.GetAllMails",
            updateMailObserver
        )
        NotificationService.instance.removeObserver(
            "com.lanredor.arktrader.GetOpenPositions",
            getPositionsObserver
        )
    }

    private suspend fun onDestroyTask() {
        saveSymbolsOnDestroy()
    }

    /**
     * Symbols are saved in GlobalScope, so the save is not tied to the activity's lifecycle; its
     * result is never awaited.
     */
    override fun onDestroy() {
        super.onDestroy()
        GlobalScope.async {
            onDestroyTask()
        }
        // inAppUpdate is unset when onCreate returned early for the login screen.
        if (::inAppUpdate.isInitialized) {
            inAppUpdate.onDestroy()
        }
        JedisClient.deleteObserver(this)
    }

    /**
     * Symbols are saved and running data stopped on a background coroutine. When
     * AppManager.goToBackground is set, the price feed and heartbeat also stop at once.
     */
    override fun onStop() {
        super.onStop()
        GlobalScope.async {
            onStopTask()
        }
        if (AppManager.instance.goToBackground) {
            JedisClient.unSubscribe()
            UserRepository.stopHeartBeat()
        }
    }

    private suspend fun onStopTask() {
        saveSymbolsOnStop()
        // Running data is stopped only while connected and not in the middle of resuming from the
        // background.
        if (RedisReflection.isConnected && !AppManager.instance.comeFromBackground)
            AppManager.instance.stopRunningData()
    }

    private suspend fun saveSymbolsOnStop() {
        SymbolsRepository.setSymbolsToDb()
    }

    private suspend fun saveSymbolsOnDestroy() {
        SymbolsRepository.setSymbolsToDb()
    }

    /**
     * Acts only when AppManager.comeFromBackground is set, for instance by onConnectionChanged.
     * The flag is cleared before the network work starts, so a second call from onResume or the
     * network callback does not reconnect again.
     */
    private fun checkLogin() {
        Log.e("checkLogin", "checkLogin: performing" )
        if (AppManager.instance.comeFromBackground) {
            AppManager.instance.comeFromBackground = false
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // async followed at once by await gives the same result as calling
                    // heartBeatCheckFun directly on this IO coroutine.
                    val isConnected = async {
                        UserRepository.heartBeatCheckFun()
                    }.await()
                    // If the session is alive, the price client restarts and symbols are fetched
                    // again, with the callback ignoring the outcome.
                    if (isConnected == true) {
                        JedisClient.run()
                        SymbolsRepository.getSymbols(object : RequestCallBack {
                            override fun onSuccess(message: String) {}

                            override fun onFailure(th: Throwable) {}
                        }, false)
                    } else {
                        // If the session is dead, it logs in again silently only with autoLogin
                        // and when the selected server has a dedicated mobile app or the build is
                        // not dedicated; otherwise the login screen opens. Example: autoLogin on
                        // in a dedicated build whose server flag is false leads to login.
                        if (ATraderApp.prefs.pull("autoLogin", false) == true && (ATraderApp.prefs.pull("SELECTED_SERVER_HAS_DEDICATED_MOBILE", false) == true || !ATraderApp.isDedicatedApp())) {
                            UtilsGeneral.firebaseLog("startHeartBeat failed + performLogin called")
                            performLogin()
                            return@launch
                        }
                        Log.d("Login", "opened login5 !")
                        Log.d("AUTOLOGIN", ATraderApp.prefs.pull("autoLogin", false).toString())
                        Log.d("DEDICATED", ATraderApp.isDedicatedApp().toString())
                        Log.d("HASDEDICATED", ServersRepository.getCurrentServer().hasDedicatedMobile.toString())
                        openLogin()
                    }
                } catch (e: Exception) {
                    // Any exception during the check sends the user to LoginActivity and finishes
                    // this activity.
                    Log.d("Heart", "$e handled !")
                    openActivityWithFinish(LoginActivity::class.java, true)
                }
            }
        }
    }




    /**
     * Looks at the single most recent task only; an empty task list counts as not being in the
     * background.
     */
    private fun isApplicationSentToBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTasks = am.getRunningTasks(1)
        if (runningTasks.isNotEmpty()) {
            val topActivity: ComponentName =
                runningTasks.firstOrNull()?.topActivity ?: ComponentName("", "")
            if (topActivity.packageName != context.packageName) {
                return true
            }
        }

        return false
    }

    /**
     * Hides the news bar, then observes public and private news from the view model. A non-empty
     * text shows its line with its heading in front and fades the bar in. An error or empty text
     * hides that line and the divider.
     */
    private fun initNews() {
        binding.llNews.visibility = GONE
        binding.tvPubNews.visibility = GONE
        binding.tvPrivateNews.visibility = GONE
        binding.newsDivider.visibility = GONE

        shortAnimationDuration = resources.getInteger(android.R.integer.config_mediumAnimTime)
        mainViewModel.getPublicNews().observe(this) { result ->
            when (result) {
                is ResponseData.Error -> {
                    binding.tvPubNews.visibility = GONE
                    binding.newsDivider.visibility = GONE
                }
                is ResponseData.Success -> {
                    // Null data counts as empty.
                    if ((result.data ?: "").isNotEmpty()) {
                        binding.tvPubNews.text = String.format(
                                "%s   %s",
                                this@MainActivity.getString(R.string.public_news_head),
                                result.data
                        ).replaceString()
                        binding.tvPubNews.visibility = VISIBLE
                        // A marquee TextView scrolls only while it is selected.
                        binding.tvPubNews.isSelected = true
                        showNewsSection(binding.llNews)
                    } else {
                        binding.tvPubNews.visibility = GONE
                        binding.newsDivider.visibility = GONE
                    }

                }
            }
        }

        mainViewModel.getPrivateNews().observe(this) { result ->
            when (result) {
                is ResponseData.Error -> {
                    binding.tvPrivateNews.visibility = GONE
                    binding.newsDivider.visibility = GONE
                }
                is ResponseData.Success -> {
                    if ((result.data ?: "").isNotEmpty()) {
                        binding.tvPrivateNews.text = String.format(
                                "%s   %s",
                                this@MainActivity.getString(R.string.private_news_head),
                                result.data
                        ).replaceString().replaceString()
                        binding.tvPrivateNews.visibility = VISIBLE
                        binding.tvPrivateNews.isSelected = true
                        showNewsSection(binding.llNews)
                        // The divider is decided only here, from whether the public line is
                        // visible at that moment.
                        if (binding.tvPubNews.visibility == VISIBLE) {
                            binding.newsDivider.visibility = VISIBLE
                        } else {
                            binding.newsDivider.visibility = GONE
                        }
                    } else {
                        binding.tvPrivateNews.visibility = GONE
                        binding.newsDivider.visibility = GONE
                    }

                }
            }
        }
    }

    /**
     * Starts fully transparent and fades to opaque over shortAnimationDuration; setListener(null)
     * drops any listener left from an earlier animation.
     */
    private fun showNewsSection(view: View) {
        view.alpha = 0f
        view.visibility = VISIBLE
        view.animate().alpha(1f).setDuration(shortAnimationDuration.toLong()).setListener(null)

    }


    /**
     * Must run on a thread with a Looper, here the UI thread through onConnectionChanged.
     * Handler() takes the current thread's looper, and the timer task posts its work there.
     */
    private fun scheduleDisconnectTask() {
        val handler = Handler()
        // Any earlier pending disconnect is cancelled and a new Timer made, because a cancelled
        // Timer rejects schedule().
        disconTimer.cancel()
        disconTimer = Timer()
        val doAsynchronousTask = object : TimerTask() {
            override fun run() {
                handler.post {
                    // 5000 ms after the connection was lost, the feed and heartbeat stop, as when
                    // the app goes to the background; the timer then cancels itself.
                    JedisClient.unSubscribe()
                    UserRepository.stopHeartBeat()
                    disconTimer.cancel()
                }
            }
        }
        disconTimer.schedule(doAsynchronousTask, 5000)
    }


    /**
     * Logs in again with the stored credentials. Empty credentials always lead to the login
     * screen. For a normal re-login (isSwitchClient false), the stored password is used only when
     * autoLogin is on and biometrics are off; otherwise the login screen opens.
     */
    fun performLogin(isSwitchClient: Boolean = false) {

        val username = ATraderApp.prefs.pull("username", "")
        val password = ATraderApp.prefs.pull("password", "")

        if (username.isEmpty() || password.isEmpty()) {
            openLogin()
            return
        } else if (!isSwitchClient) {
            if ((ATraderApp.prefs.pull("isBiometricEnabled", false) || !ATraderApp.prefs.pull("autoLogin", false))) {
                openLogin()
                return
            }
        }

        // Success rebuilds everything tied to the account: price subscription, saved account
        // record, drawer, quotes, terms and password prompts, selected account, and the settings
        // profile menu.
        UserRepository.login(username, password, object : RequestCallBack {
            override fun onSuccess(result: String) {
                ATraderApp.performLogin = true
                // the new login's account id let go of the prices (JedisClient.resubscribeCredis): they come back
                JedisClient.setupPriceSubscriber()
                updateUnPw(UserRepository.accounts.lastOrNull { it.id == AppManager.getInstance().loggedInUserId }
                        ?: AppManager.getInstance().currentUser())
                drawerManager.setDrawer()
                quotesRefresh()
                mQuotesFragment.refreshQuotesTabs(true)
                showTermsDialog()
                showForceChangePwAlert()
                selectAccount(AppManager.getInstance().currentUser())
                hideProgressHUD()
                mSettingsFragment.setProfileMenuVisibility()
            }

            override fun onFailure(error: Throwable) {

                // On this activity's first failure, every balance server is deselected so that
                // switchToBalaceServer begins with the first one.
                if (!balanceServersReset) {
                    //Reset servers if a balance server list exists
                    ServersRepository.currentServer.balanceServers?.forEach {
                        it.selected = false
                    }
                    balanceServersReset = true
                }
                // The failure reaches the user only when no further balance server is left to try.
                if (!switchToBalaceServer()) {
                    AppManager.getInstance().showError(error, null)
                    openLogin()
                    hideProgressHUD()
                }
            }
        })
    }

    // Selects the next balance server (or the first one if none is selected) and retries the login
    private fun switchToBalaceServer(): Boolean {
        // Worked through for three balance servers: with none selected it picks the first and
        // retries; with the first selected it moves to the second, then to the third; with the
        // last selected it clears it and returns false. An empty or missing list returns false at
        // once. Each true return has already started a new performLogin, whose failure comes back
        // here.
        ServersRepository.currentServer.balanceServers?.apply {
            if (this.isNotEmpty() && this.firstOrNull { it.selected } != null) {
                var selIndex = -1

                for ((i, n) in this.withIndex()) {
                    if (n.selected) {
                        // The selected flag is cleared before the bounds check, so after the last
                        // server fails, no server stays selected.
                        n.selected = false
                        selIndex = i
                        break
                    }
                }
                if (selIndex != -1 && selIndex < (this.size - 1)) {
                    this@apply[selIndex + 1].selected = true
                } else {
                    return false
                }
                // The current server is set again through the repository after its balance
                // selection changed, and only then is the login retried.
                ServersRepository.getInstance().setCurrentServer(ServersRepository.currentServer)
                performLogin()
                return true
            } else if (this.isNotEmpty()) {
                firstOrNull()?.selected = true
                ServersRepository.getInstance().setCurrentServer(ServersRepository.currentServer)
                performLogin()
                return true
            }
        }
        return false
    }

    /**
     * Main-thread coroutine that writes the newly logged-in user into the saved account record
     * when autoLogin is on.
     */
    private fun updateUnPw(user: User) {
        CoroutineScope(Dispatchers.Main).launch {
            updateAccountIfAutoLogin(user)
        }
    }

    private suspend fun updateAccountIfAutoLogin(user: User) {
        if (ATraderApp.prefs.pull("autoLogin", false)) {
            // activeIndex, from the drawer build, picks the record, and an index past the end of
            // the list skips the update. Example: with 2 saved accounts, an activeIndex of 2
            // writes nothing.
            if (ATraderApp.mainActivity.accountDetailsList.size > ATraderApp.mainActivity.activeIndex.toInt()) {
                UnPwRepository.updateAccountToDB(ATraderApp.mainActivity.accountDetailsList[ATraderApp.mainActivity.activeIndex.toInt()], user)
            }
        }
    }

    private fun CoroutineScope.updateUnPw(user: User) {
        launch {
            updateAccountIfAutoLogin(user)
        }
    }

    /**
     * Used by the observers, the watchlist toggle and a successful login to redraw the quotes
     * list.
     */
    fun quotesRefresh() {
        mQuotesFragment.refreshSymbols()
    }

    /**
     * Inflates all toolbar menus into one Menu, choosing night or day variants by the
     * is_night_mode preference. Every item is then shown or hidden by setMenuItemsVisible
     * according to the current screen.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chart, menu)
        menuInflater.inflate(R.menu.menu_history_type, menu)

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


        mMenu = menu


        menuAdd = menu.findItem(R.id.add_symbol)
        menuEdit = menu.findItem(R.id.edit)
        menuFavor = menu.findItem(R.id.favFilter)


        done = menu.findItem(R.id.done)

        checkAll = menu.findItem(R.id.checkAll)
        uncheckAll = menu.findItem(R.id.uncheckAll)

        mMenuOptions = menu
        // The quotes fragment receives the same Menu.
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

        // The history filter and period items use custom action views, so their buttons are wired
        // by hand to the history fragment, which receives the action view.
        filterItem.actionView?.findViewById<View>(R.id.btn_history_filter)?.setOnClickListener {
            filterItem.actionView?.let { mHistoryFragment.clickFilter(it) }
        }
        customTimeItem.actionView?.findViewById<View>(R.id.btn_history_period)?.setOnClickListener {
                customTimeItem.actionView?.let { mHistoryFragment.clickHistoryPeriod(it) }
        }

        // All item fields are set at this point, so visibility can be applied.
        setMenuItemsVisible()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Valid only after onCreateOptionsMenu; reading filterItem before then throws
     * UninitializedPropertyAccessException.
     */
    val historyFiler: View?
        get() = filterItem.actionView?.findViewById(R.id.btn_history_filter)


    /**
     * Syncs the drawer indicator with the drawer's restored open or closed state.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        actionBarDrawerToggle.syncState()
    }

    /**
     * The drawer toggle gets the first look, so the home button opens the drawer.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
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
            R.id.sort_name -> {
                // The sort mode is one preference shared by deals and history. Only the list for
                // the current screen is refreshed, and the two sort items swap so the other mode
                // is offered.
                ATraderApp.prefs.push("isSortByName", true)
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
                // The add item is shown only on these four screens, and each screen opens its own
                // add activity.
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

            R.id.edit -> {
                // The editing flag changes before setEditing is called; setMenuItemsVisible uses
                // the same flag to choose the item set.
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
                    // isFavList true means the favourites filter is on: the icon goes back to the
                    // plain favourites star, and setFavList is called to switch it.
                    if (isFavList) {
                        if (ATraderApp.prefs.pull("is_night_mode", false)) {
                            menuFavor.setIcon(R.drawable.ic_favor_white)
                        } else {
                            menuFavor.setIcon(R.drawable.ic_favor)
                        }
                    } else {
                        // Turning the filter on needs a logged-in user id and a non-empty
                        // watchlist stored under that id.
                        val userId = AppManager.instance.loggedInUserId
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
                        val list = watchList.split("|").toCollection(ArrayList())
                        // ''.split('|') yields one empty entry, hence the clear. Example: '' gives
                        // an empty list and a toast; '12|34' gives two entries, and the filter
                        // turns on.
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

             R.id.oneClickTrading -> {
                 // The two one-click trading items swap, and the chart fragment shows or hides its
                 // one-click panel to match.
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

    /**
     * Two-step exit. The first press, with the drawer closed and no cart shown, opens the drawer
     * and starts a 3-second window; a second press inside that window leaves the app. Example: a
     * press, then another 2 s later, exits; a second press 4 s later finds the counter reset and
     * the drawer open, so it only closes the drawer.
     */
    override fun onBackPressed() {
        if (numberOfBackPresses == 0) {
            // In the e-souk cart, back returns to the catalogue and restores the drawer indicator
            // and lock mode.
            if (AppManager.instance.isCartView) {
                switchToEsouk()
                actionBarDrawerToggle.isDrawerIndicatorEnabled = true
                binding.slider.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            } else {
                if (binding.slider.drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                    binding.slider.drawerLayout?.close()
                } else {
                    binding.slider.drawerLayout?.open()
                    numberOfBackPresses = 1
                    // reset the back-press counter after 3 seconds
                    val timer = Timer()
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
            // Leaving marks the user as logged out and stops the price subscription before
            // finishing.
            SoundManager.getInstance()!!.playSound(this, "logout")
            UserRepository.isLoggedOut = true
            JedisClient.unSubscribe()
            finish()
            super.onBackPressed()
        }
    }

    /**
     * Hides every toolbar item, then shows the set for selectedPosition. It does nothing until
     * onCreateOptionsMenu has assigned the items.
     */
    private fun setMenuItemsVisible() {

        if (this::menuEdit.isInitialized) {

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
                // The favourites item appears only when more than five symbols have currencyTypeId
                // 1. Example: 5 such symbols give no favourites item, 6 show it.
                var mList = SymbolsRepository.getSymbolsList()
                val normalSymbolListDefult =
                    mList.filter { it.currencyTypeId == 1 }

                if (normalSymbolListDefult.size <= 5) {
                    menuFavor.isVisible = false
                }

            } else if (selectedPosition == Constants.NAV_ID_DEALS) {
                // The sort item offers the mode not in use: sorting by name shows the sort-by-time
                // item.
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

                // If the server hides chart trading, neither one-click item is shown. Otherwise
                // CHART_TRADE_SHOW_HIDE (default true) shows the 'clicked' item, and false shows
                // the plain one.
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
                // A new red badge with the cart item count is attached to the toolbar's cart item
                // each time; updateCartBadge repeats this for other callers.
                badge = BadgeDrawable.create(binding.toolbar.context)
                badge.setBackgroundColor(Color.RED)
                badge.number = SoukItemRepository.cartItems.size
                BadgeUtils.attachBadgeDrawable(badge, binding.toolbar, R.id.cart_item)
            }
        }

    }

    /**
     * Drawer and header state are added to the bundle before super saves it; DrawerManager
     * receives this bundle in onCreate.
     */
    override fun onSaveInstanceState(_outState: Bundle) {
        //add the values which need to be saved from the drawer to the bundle
        var outState: Bundle = binding.slider.saveInstanceState(_outState)
        //add the values which need to be saved from the accountHeader to the bundle
        outState = drawerManager.headerView.saveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    fun updateCartBadge() {
        badge = BadgeDrawable.create(binding.toolbar.context)
        badge.setBackgroundColor(Color.RED)
        badge.number = SoukItemRepository.cartItems.size
        BadgeUtils.attachBadgeDrawable(badge, binding.toolbar, R.id.cart_item)
    }

	/**
	 * Both taps flip a stored flag and redraw the panel. For physical accounts the expand flag
	 * still flips, but the panel is not redrawn.
	 */
	override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_summary_icon -> {
                ATraderApp.prefs.push("isSummaryShowed", !ATraderApp.prefs.pull("isSummaryShowed", true))
                showHideSummaryBottom()
            }
            R.id.ll_summary -> {
                ATraderApp.prefs.push("isSummaryExpanded", !ATraderApp.prefs.pull("isSummaryExpanded", true))
                if (AppManager.instance.currentUser().isPhysical())
                    return
                showHideSummaryBottom()
            }
        }
    }
    /**
     * isSummaryShowed (default true) shows or hides the whole panel and sets the icon and the
     * bottom nav colours. isSummaryExpanded (default true) then shows rows 2 to 5 with a fade, or
     * hides them. With the isPhysical preference set, rows 2 to 5 are left to fillAccountSummary.
     */
    private fun showHideSummaryBottom() {
        if (ATraderApp.prefs.pull("isSummaryShowed", true)) {
            binding?.llSummary?.visibility = View.VISIBLE
            if (ATraderApp.prefs.pull("is_night_mode", false))
                binding?.ivSummaryIcon?.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_summary_dark)) else
                binding?.ivSummaryIcon?.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_summary_light))
            binding?.bottomNav?.setBackgroundColor(getColor(R.color.color_background))
        } else {
            binding?.llSummary?.visibility = View.GONE
            if (ATraderApp.prefs.pull("is_night_mode", false))
                binding?.bottomNav?.setBackgroundColor(getColor(R.color.light_black)) else
                binding?.bottomNav?.setBackgroundColor(getColor(R.color.light_bg_color))
            binding?.ivSummaryIcon?.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_summary_up_trans))
        }
        if(ATraderApp.prefs.pull("isPhysical", false)) return

        if (ATraderApp.prefs.pull("isSummaryExpanded", true)) {
            summaryBinding.layoutSummary2.visibility = View.VISIBLE
            summaryBinding.layoutSummary3.visibility = View.VISIBLE
            summaryBinding.layoutSummary4.visibility = View.VISIBLE
            summaryBinding.layoutSummary5.visibility = View.VISIBLE
            summaryBinding.layoutSummary2.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary3.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary4.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary5.startAnimation(fadeinAnim)
        } else {
            summaryBinding.layoutSummary2.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary3.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary4.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary5.startAnimation(fadeinAnim)
            summaryBinding.layoutSummary2.visibility = View.GONE
            summaryBinding.layoutSummary3.visibility = View.GONE
            summaryBinding.layoutSummary4.visibility = View.GONE
            summaryBinding.layoutSummary5.visibility = View.GONE
        }
    }

    // Fills the summary labels and values for the current account, or shows
    // "N/A" when no account is selected.
    fun fillAccountSummary() {
        // Servers with commissionAsPremium get alternative label texts; the currency-sign labels
        // further down overwrite them when the account has a sign.
        if (ServersRepository.getCurrentServer().commissionAsPremium) {
            summaryBinding.lblEquity.text = getString(R.string.summary_value)
            summaryBinding.lblFreeMargin.text = getString(R.string.summary_free_value)
            summaryBinding.lblUsedMargin.text = getString(R.string.summary_used_value)
            summaryBinding.lblPl.text = getString(R.string.summary_market_difference)
            summaryBinding.lblAccount.text = getString(R.string.summary_user)
            summaryBinding.lblCredit.text = getString(R.string.summary_trust)
            summaryBinding.lblMarginLevel.text = getString(R.string.summary_value_level)
        }
        // The layout follows the isPhysical preference. Physical accounts show only the balance
        // label, which fillPhysicalAccountSummary fills. Other accounts show all rows, with rows 2
        // to 5 depending on isSummaryExpanded.
        if (ATraderApp.prefs.pull("isPhysical", false) == true) {
            // That's Physical
            summaryBinding.layoutSummary1.visibility = View.GONE
            summaryBinding.layoutSummary2.visibility = View.GONE
            summaryBinding.layoutSummary3.visibility = View.GONE
            summaryBinding.layoutSummary4.visibility = View.GONE
            summaryBinding.layoutSummary5.visibility = View.GONE
            summaryBinding.lblBalance.text =
                String.format("%s%s", getString(R.string.physical_balance), ":")
            summaryBinding.lblFreeMargin.visibility = View.GONE
            summaryBinding.tvFreeMargin.visibility = View.GONE
            summaryBinding.tvBalance.visibility = View.GONE
        } else {
            summaryBinding.layoutSummary1.visibility = View.VISIBLE
            summaryBinding.layoutSummary2.visibility = View.VISIBLE
            summaryBinding.layoutSummary3.visibility = View.VISIBLE
            summaryBinding.layoutSummary4.visibility = View.VISIBLE
            summaryBinding.layoutSummary5.visibility = View.VISIBLE
            summaryBinding.lblBalance.text =
                String.format("%s%s", getString(R.string.balance), ":")
            summaryBinding.lblFreeMargin.visibility = View.VISIBLE
            summaryBinding.tvFreeMargin.visibility = View.VISIBLE
            summaryBinding.tvBalance.visibility = View.VISIBLE
            if (ATraderApp.prefs.pull("isSummaryExpanded", true) == true) {
                summaryBinding.layoutSummary2.visibility = View.VISIBLE
                summaryBinding.layoutSummary3.visibility = View.VISIBLE
                summaryBinding.layoutSummary4.visibility = View.VISIBLE
                summaryBinding.layoutSummary5.visibility = View.VISIBLE
            } else {
                summaryBinding.layoutSummary2.visibility = View.GONE
                summaryBinding.layoutSummary3.visibility = View.GONE
                summaryBinding.layoutSummary4.visibility = View.GONE
                summaryBinding.layoutSummary5.visibility = View.GONE
            }
        }
        // An accountId of 0 in FSRepository.mFs is the no-account case handled at the end.
        if (FSRepository.mFs.accountId != 0L) {
            var selectedAccountId: String
            // Without a logged-in id, the account id is looked up from the SELECTED_ACCOUNT_ID
            // preference among UserRepository.mUserList, taking the last match or '' if none.
            // Otherwise the financial standing's own account id is used.
            selectedAccountId = if (AppManager.getInstance().loggedInUserId.isEmpty()) {
                val users: List<User> = UserRepository.mUserList.value!!
                var accountId = ""
                for (user in users) {
                    if (user.accountId == ATraderApp.prefs.pull("SELECTED_ACCOUNT_ID", "")) {
                        accountId = user.accountId
                    }
                }
                accountId
            } else {
                FSRepository.mFs.accountId.toString()
            }
            // The last account with that id supplies the currency sign and prefix; with no match,
            // the labels keep their earlier texts.
            val currentUser = UserRepository.accounts.findLast { it.accountId == selectedAccountId }
            if (currentUser != null) {
                // A non-empty sign goes into each label through labelWithSign; without one, each
                // label ends in ':'.
                if (currentUser.currencySign.isNotEmpty()) {
                    summaryBinding.lblBalance.text = labelWithSign(getString(R.string.balance), currentUser.currencySign)
                    summaryBinding.lblTotal.text = labelWithSign(getString(R.string.total_values), currentUser.currencySign)
                    summaryBinding.lblCredit.text = labelWithSign(getString(R.string.credit), currentUser.currencySign)
                    summaryBinding.lblEquity.text = labelWithSign(getString(R.string.equity), currentUser.currencySign)
                    summaryBinding.lblFreeMargin.text = labelWithSign(getString(R.string.free_margin), currentUser.currencySign)
                    summaryBinding.lblUsedMargin.text = labelWithSign(getString(R.string.used_margin), currentUser.currencySign)
                    summaryBinding.lblAssets.text = labelWithSign(getString(R.string.assets_value), currentUser.currencySign)
                    summaryBinding.lblPl.text = labelWithSign(getString(R.string.floating_pl), currentUser.currencySign)
                    if (ServersRepository.getCurrentServer().commissionAsPremium) {
                        summaryBinding.lblEquity.text = labelWithSign(getString(R.string.summary_value2), currentUser.currencySign)
                        summaryBinding.lblFreeMargin.text = labelWithSign(getString(R.string.summary_free_value2), currentUser.currencySign)
                        summaryBinding.lblUsedMargin.text = labelWithSign(getString(R.string.summary_used_value2), currentUser.currencySign)
                        summaryBinding.lblPl.text = labelWithSign(getString(R.string.summary_market_difference2), currentUser.currencySign)
                        summaryBinding.lblAccount.text = labelWithSign(getString(R.string.summary_user2), currentUser.currencySign)
                        summaryBinding.lblCredit.text = labelWithSign(getString(R.string.summary_trust2), currentUser.currencySign)
                        summaryBinding.lblMarginLevel.text = labelWithSign(getString(R.string.summary_value_level2), currentUser.currencySign)
                    }
                } else {
                    summaryBinding.lblBalance.text = getString(R.string.balance) + ":"
                    summaryBinding.lblTotal.text = getString(R.string.total_values) + ":"
                    summaryBinding.lblCredit.text = getString(R.string.credit) + ":"
                    summaryBinding.lblEquity.text = getString(R.string.equity) + ":"
                    summaryBinding.lblFreeMargin.text = getString(R.string.free_margin) + ":"
                    summaryBinding.lblUsedMargin.text = getString(R.string.used_margin) + ":"
                    summaryBinding.lblAssets.text = getString(R.string.assets_value) + ":"
                    summaryBinding.lblPl.text = getString(R.string.floating_pl) + ":"
                }
            }
            // Physical accounts, judged by AppManager's current user, show one computed balance
            // instead of the separate values.
            if (AppManager.getInstance().currentUser().isPhysical()) {
                fillPhysicalAccountSummary(currentUser, selectedAccountId)
            } else {
                // The account text is the user's accountIdPrefix followed by the id.
                summaryBinding.tvAccount.text = StringBuilder().append(currentUser?.accountIdPrefix).append(selectedAccountId).append("").toString()
                summaryBinding.tvUsedMargin.text.trim()
                // Money values go through AppManager.formatSummaryMoney; holding margin is
                // computed by FSRepository rather than read from mFs.
                summaryBinding.tvUsedMargin.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.usedMargin)

                summaryBinding.tvHoldingMargin.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.calculateHoldingMargin())

                summaryBinding.tvBalance.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.balance)

                summaryBinding.tvPl.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.totalPL)

                summaryBinding.tvTotalValue.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.totalValues)

                summaryBinding.tvAssets.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.assetsValue)

                summaryBinding.tvFreeMargin.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.freeMargin)

                summaryBinding.tvEquity.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.equity)

                // Margin level uses formatSummaryValue with a '%' suffix.
                summaryBinding.tvMarginLevel.text =
                    "${AppManager.getInstance().formatSummaryValue(FSRepository.mFs.marginLevel)}%"
                summaryBinding.tvCredit.text =
                    AppManager.getInstance().formatSummaryMoney(FSRepository.mFs.credit)

                // Below 100 the values turn red, otherwise blue; setMarginColor then recolours
                // used and holding margin against equity. Example: a margin level of 85 gives red,
                // 100 gives blue.
                if (FSRepository.mFs.marginLevel < 100) {
                    setMarginColor(resources.getColor(R.color.color_red_200))
                } else {
                    setMarginColor(resources.getColor(R.color.color_blue_200))
                }
            }
        } else {
            summaryBinding.tvAccount.text = "N/A"
            summaryBinding.tvUsedMargin.text = "N/A"
            summaryBinding.tvHoldingMargin.text = "N/A"
            summaryBinding.tvBalance.text = "N/A"
            summaryBinding.tvPl.text = "N/A"
            summaryBinding.tvTotalValue.text = "N/A"
            summaryBinding.tvAssets.text = "N/A"
            summaryBinding.tvFreeMargin.text = "N/A"
            summaryBinding.tvEquity.text = "N/A"
            summaryBinding.tvMarginLevel.text = "N/A"
            summaryBinding.tvCredit.text = "N/A"
        }
    }

    /**
     * Puts the physical balance into the balance label itself, as label plus value. The value is
     * balance + credit - used margin, formatted with US grouping, two decimals and width 12.
     * Example: 1000 + 250.5 - 200 = 1050.5 gives '    1,050.50'. With accountId 0 only the label
     * is shown.
     */
    private fun fillPhysicalAccountSummary(user: User?, accountId: String?) {
        val label = String.format("%s%s", getString(R.string.physical_balance), ":")
        var pLabel = label
        // A user with a currency sign gets the sign-formatted label; otherwise the label ends in
        // ':'.
        if (user != null && user.currencySign.isNotEmpty()) {
            val physicalBalance = getString(R.string.physical_balance)
            pLabel = labelWithSign(physicalBalance, user.currencySign)
        }

        var mFsBalance = ""
        if (FSRepository.mFs.accountId != 0L) {
            val mUsedMargin = FSRepository.mFs.balance + FSRepository.mFs.credit - FSRepository.mFs.usedMargin
            mFsBalance = String.format(
                Locale.US, "%,12.2f", BigDecimal(mUsedMargin))
        } else {
            mFsBalance = ""
        }
        summaryBinding.lblBalance.text = String.format(
            "%s%s",
            pLabel,
            mFsBalance
        )
    }

    /**
     * Fills the currency_sign_format string resource with the label and then the sign.
     */
    private fun labelWithSign(label: String?, sign: String?): String {
        val format = getString(R.string.currency_sign_format)
        return String.format(format, label, sign)
    }

    /**
     * Plays the logout sound, asks the server to log out, and goes to the login screen whether the
     * request succeeds or fails. A non-empty success message is shown as a toast, and a failure is
     * shown as an error.
     */
    fun logOut() {
        binding.progressBar.setVisibility(View.VISIBLE)
        SoundManager.getInstance()!!.playSound(this, "logout")
        UserRepository.logout(object : RequestCallBack {
            override fun onSuccess(message: String) {
                binding.progressBar.setVisibility(View.GONE)
                if (!TextUtils.isEmpty(
                        message
                    )
                ) Toast.makeText(this@MainActivity, message, Toast.LENGTH_SHORT).show()
                openLogin()
            }

            override fun onFailure(throwable: Throwable) {
                binding.progressBar.setVisibility(View.GONE)
                AppManager.getInstance().showError(throwable, null)
                openLogin()
            }


        })
    }

    /**
     * Common exit to LoginActivity: marks the user as logged out, stops the price subscription if
     * it is active, and finishes this activity.
     */
    fun openLogin() {
        UserRepository.isLoggedOut = true
        if (JedisClient.subscribed()) {
            JedisClient.unSubscribe()
        }
        openActivityWithFinish(LoginActivity::class.java, true)
    }

    /**
     * Colours all summary values with the given colour, then overrides used and holding margin.
     * Each turns red, label included, when it exceeds equity; otherwise it is blue with the normal
     * label colour (white at night, black by day). Example: equity 500 and used margin 600 make
     * used margin red even when the rest is blue.
     */
    private fun setMarginColor(color: Int) {
        summaryBinding.tvBalance.setTextColor(color)
        summaryBinding.tvFreeMargin.setTextColor(color)
        summaryBinding.tvPl.setTextColor(color)
        summaryBinding.tvEquity.setTextColor(color)
        summaryBinding.tvUsedMargin.setTextColor(color)
        summaryBinding.tvHoldingMargin.setTextColor(color)
        summaryBinding.tvMarginLevel.setTextColor(color)
        summaryBinding.tvCredit.setTextColor(color)
        summaryBinding.tvAccount.setTextColor(color)

        val lableColor: Int
        if (ATraderApp.prefs.pull("is_night_mode", false)) {
            lableColor = ContextCompat.getColor(this, R.color.white)
        } else {
            lableColor = ContextCompat.getColor(this, R.color.black)
        }

        if (FSRepository.calculateHoldingMargin() > FSRepository.mFs.equity) {
            summaryBinding.tvHoldingMargin.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_red_200
                )
            )
            summaryBinding.lblHoldingMargin.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_red_200
                )
            )
        } else {
            summaryBinding.tvHoldingMargin.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_blue_200
                )
            )
            summaryBinding.lblHoldingMargin.setTextColor(lableColor)
        }

        if (FSRepository.mFs.usedMargin > FSRepository.mFs.equity) {
            summaryBinding.tvUsedMargin.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_red_200
                )
            )
            summaryBinding.lblUsedMargin.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_red_200
                )
            )
        } else {
            summaryBinding.tvUsedMargin.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_blue_200
                )
            )
            summaryBinding.lblUsedMargin.setTextColor(lableColor)
        }
    }

    /**
     * Observer callback from JedisClient, registered in onResume: every notification refills the
     * summary.
     */
    override fun update(observable: Observable?, args: Any?) {
        fillAccountSummary()
    }

    /**
     * Shows a short snackbar on the root view. An empty action gives an empty action label; any
     * other action gets the 'check' label. On a tap, the action string picks the screen switch,
     * and unknown strings do nothing.
     */
    fun showSnackBarWithAction(text: String?, action: String) {
        val actionButtonsLabel: String = if (action == "") {
            ""
        } else {
            ATraderApp.appContext.getString(R.string.snack_check)
        }
        try {
            val fragment = visibleFragment
            val snackbar = Snackbar.make(
                binding.root,
                text.toString(), Snackbar.LENGTH_SHORT
            ).setAction(actionButtonsLabel) { v: View? ->
                when (action) {
                    "switch_to_trade" -> switchToTradeTab()
                    "switch_to_alert" -> switchToAlertTab()
                    "switch_to_mail" -> switchToMailTab()
                    "switch_to_history" -> switchToHistoryTab()
                    else -> {}
                }
            }
            snackbar.setTextColor(Color.WHITE)
            snackbar.show()
        } catch (e: IllegalArgumentException) {
            // Snackbar.make throws IllegalArgumentException when it finds no suitable parent view;
            // that case only prints the stack trace.
            e.printStackTrace()
        }
    }

    // Visible fragment, falling back to the quotes fragment
    private val visibleFragment: Fragment
        get() {
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment.isVisible) {
                    return fragment
                }
            }
            return mQuotesFragment
        }

    // -- switch methods for navigation tab
    fun switchToTradeTab() {
        // Each switch goes through setSelection, which fires the drawer's item click listener as a
        // tap would. The variants below deselect the current highlight first.
        binding.slider.setSelection(Constants.NAV_ID_DEALS)
    }

    fun switchToHistoryTab() {
        binding.slider.setSelection(Constants.NAV_ID_HISTORY)
    }

    fun switchToMailTab() {
        binding.slider.selectExtension.deselect()
        binding.slider.setSelection(Constants.NAV_ID_MAILS)
    }

    fun switchToTransfer() {
        binding.slider.selectExtension.deselect()
        binding.slider.setSelection(Constants.NAV_ID_TRANSFER)
    }

    fun switchToChart() {
        binding.slider.selectExtension.deselect()
        binding.slider.setSelection(Constants.NAV_ID_CHART)
    }

    fun switchToEsouk(currencyId: Int = 0) {
        binding.slider.selectExtension.deselect()
        // Set first so that the bottom nav listener, which clears SoukItemRepository.baseScriptId
        // unless selectedPosition is the e-souk, keeps the symbol chosen in the sticky sheet when
        // the e-souk opens.
        selectedPosition = Constants.NAV_ID_SOUK
        binding.slider.setSelection(Constants.NAV_ID_SOUK)
        AppManager.getInstance().isCartView = false
    }

    fun switchToAlertTab(){
        binding.slider.selectExtension.deselect()
        binding.slider.setSelection(Constants.NAV_ID_ALERT)
    }
    fun switchToQuotes() {
        binding.slider.setSelection(Constants.NAV_ID_QUOTES)
    }

    /**
     * The item_summary assignment runs the bottom nav listener, which unlocks the drawer, clears
     * isCartView and zeroes selectedPosition. The three lines after it must stay after it, because
     * they restore the cart state: e-souk position, drawer locked closed, cart view on.
     */
    fun showEsoukCart() {
        addOrReplaceFragment(
            mEsoukCartFragment,
            currentFragment,
            true,
            selectedPosition == Constants.NAV_ID_CHART,
            R.id.container
        )
        currentFragment = mEsoukCartFragment
        binding.bottomNav.selectedItemId = R.id.item_summary
        selectedPosition = Constants.NAV_ID_SOUK
        drawerLockClosed(true)
        AppManager.getInstance().isCartView = true
    }

    /**
     * Flushes pending transactions, then hides the cart and shows the catalogue fragment in one
     * transaction, without changing currentFragment.
     */
    fun backToCatalogue() {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.executePendingTransactions()
        transaction.hide(mEsoukCartFragment)
        transaction.show(mESoukFragment)
        transaction.commit()
    }

    /**
     * performLogin calls this after success. It rebuilds the drawer, first dropping the e-souk
     * entry when e-souk is enabled, and stores the account id that fillAccountSummary reads. It
     * also marks cash and loan requests as not fetched.
     */
    fun selectAccount(account: User) {
        if (GenericPolicyRepository.isEsoukEnabled()) {
            drawerManager.removeSoukMenu()

        }
        drawerManager.setDrawer()
        ATraderApp.prefs.push("SELECTED_ACCOUNT_ID", account.id)
        CashRequestRepository.setFetched(false)
        CreditLoanRepository.setFetched(false)
    }

    /**
     * No logged-in user, or terms already accepted, means no terms screen.
     */
    private fun showTermsDialog() {
        if (AppManager.getInstance()!!
                .loggedInUserId
                .isEmpty() || AppManager.getInstance().isTermsAccepted
        ) return

        loadTermsView()
    }


    /**
     * Shown while AppManager asks for a password change, unless the terms screen is up; OK opens
     * ChangePasswordActivity. The dialog comes back on each onResume and successful login for as
     * long as the flag stays set.
     */
    private fun showForceChangePwAlert() {
        if (!AppManager.instance.forceChangePw) return
        if (acceptTermsShowed) return
        val messageString = getString(R.string.force_change_pw)
        AlertDialog.Builder(this)
            .setTitle(ATraderApp.prefs.pull("selectedServerName", "Example Markets Demo"))
            .setMessage(messageString)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                // Click change password
                val i = Intent(this@MainActivity, ChangePasswordActivity::class.java)
                startActivity(i)
            }.show()
    }

    /**
     * Sends the acceptance. It is recorded only for a 200 or 201 reply whose body has a non-empty
     * message; that message is shown as a toast, with connection failures replaced by a readable
     * text, and then the intro is shown. Other status codes show the error body and still try the
     * intro; a transport failure only shows the error.
     */
    private fun acceptTermsRequest() {
        showProgressHUD()

        val apiInterface = RetrofitClient.getApiInterface()
        apiInterface.acceptTerms()
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    hideProgressHUD()
                    val code = response.code()
                    if (code == 200 || code == 201) {
                        val baseResponse = response.body()
                        if (baseResponse != null) {
                            val msg = baseResponse.message
                            if (msg.isNotEmpty()) {
                                // "failed to connect to" errors are shown with a readable message
                                var msgstr = msg
                                if (msgstr.contains("failed to connect to", true))
                                    msgstr = ATraderApp.appContext.getString(R.string.failed_connect_server)
                                Toast.makeText(
                                    this@MainActivity,
                                    msgstr,
                                    Toast.LENGTH_SHORT
                                ).show()
                                AppManager.instance.isTermsAccepted = true
                                acceptTermsShowed = false
                                showIntro()
                            }
                        }
                    } else {
                        AppManager.instance.showError(response.errorBody()?.string())
                        showIntro()
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    hideProgressHUD()
                    AppManager.instance.showError(t.toString())
                }
            })
    }

    /**
     * Locked: the drawer indicator is hidden, the drawer stays closed, and the toolbar's
     * navigation button instead returns to the e-souk and unlocks. Unlocked: the indicator comes
     * back and the drawer is free.
     */
    fun drawerLockClosed(isLocked: Boolean) {
        if (isLocked) {
            actionBarDrawerToggle.isDrawerIndicatorEnabled = false
            binding.slider.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            actionBarDrawerToggle.setToolbarNavigationClickListener {
                switchToEsouk()
                actionBarDrawerToggle.isDrawerIndicatorEnabled = true
                binding.slider.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
        }
        else {
            actionBarDrawerToggle.isDrawerIndicatorEnabled = true
            binding.slider.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    /**
     * Yes starts the biometric enrolment prompt; No only writes the first-run flag again.
     */
    private fun showBiometricAlert() {
        AlertDialog.Builder(this)
            .setTitle(ATraderApp.prefs.pull("selectedServerName", "Example Markets Demo"))
            .setMessage(getString(R.string.biometric_confirm_content))
            .setPositiveButton(android.R.string.yes) { _, _ ->
                showBiometricPrompt()
            }
            .setNegativeButton(android.R.string.no) { _, _ ->
                ATraderApp.prefs.push("isFirstRun", false)
            }
            .show()
    }

    /**
     * The first call stores the install time and stops. Later calls, one per onCreate, set the
     * rating 'disabled' flag to false once, then show the five-star dialog from 7 whole days after
     * install. Example: 6 days 23 hours counts as 6 and shows nothing; 7 days shows it.
     */
    private fun showRatingDialog() {
        val installedTime = ATraderApp.prefs.pull("installedDate", 0L)
        val today = Date(System.currentTimeMillis())
        if (installedTime == 0L) {
            ATraderApp.prefs.push("installedDate", today.time)
            return
        }

        if (!ATraderApp.prefs.pull("ratedBefore", false)) {
            enableRating()
            ATraderApp.prefs.push("ratedBefore", true)
        }
        val installedAt = Date(installedTime)
        // Milliseconds are divided by 86,400,000 with integer division, so partial days are
        // dropped.
        val diff = (Calendar.getInstance().timeInMillis - installedAt.time) / (1000 * 60 * 60 * 24)
        if (diff >= 7) {
            val serverName = ATraderApp.prefs.pull("selectedServerName", "Example Markets")
            val comment =
                "Tap a star to rate it on the store."

            FiveStarsDialog(this, "feedback@broker.example")
                .setRateText(comment)
                .setTitle("Enjoying $serverName?")
                .setForceMode(false)
                .setUpperBound(4)
                .setNegativeReviewListener(object : NegativeReviewListener {
                    override fun onNegativeReview(stars: Int) {
                        Toast.makeText(
                            this@MainActivity,
                            "Thanks for your feedback on $serverName.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
                .setReviewListener(object : ReviewListener {
                    override fun onReview(stars: Int) {
                    }
                })
                .showAfter(0)
        }
    }

    /**
     * Writes disabled = false into the shared preferences file named after the package.
     */
    private fun enableRating() {
        val editor = getSharedPreferences(packageName, MODE_PRIVATE).edit()
        editor.putBoolean("disabled", false)
        editor.apply()
    }

    /**
     * Shows the selected server's after-login message in a plain OK dialog; an empty message shows
     * nothing.
     */
    private fun showAfterLoginAlert() {
        val messageString = ATraderApp.prefs.pull("selectedServerAfterLoginMessage", "")
        if (messageString.isNotEmpty()) {
            AlertDialog.Builder(this)
                .setTitle(ATraderApp.prefs.pull("selectedServerName", "Example Markets Demo"))
                .setMessage(messageString)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    // nothing
                }.show()
        }
    }

    /**
     * Creates an encryption cipher under the named key and hands it to the biometric prompt inside
     * a CryptoObject. On success the authenticated cipher comes back in the result for
     * encryptAndStorePassword; on failure authFailed turns biometrics off.
     */
    private fun showBiometricPrompt() {
        cryptographyManager = CryptographyManager()
        val cipher = cryptographyManager.getInitializedCipherForEncryption("biometric_ark_encryption_key")

        val biometricPrompt = BiometricPromptUtils.createBiometricPrompt(
            this,
            ::encryptAndStorePassword,
            ::authFailed
        )

        val promptInfo = BiometricPromptUtils.createPromptInfo(this)
        biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }

    fun authFailed(errorString: String) {
        Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show()
        ATraderApp.prefs.push("isBiometricEnabled", false)
    }

    /**
     * Marks biometrics as enabled, then encrypts the stored password with the cipher returned by
     * the prompt and saves the wrapper under 'ciphertext_wrapper' in the biometric_prefs file.
     * With biometrics enabled, performLogin no longer logs in again silently.
     */
    fun encryptAndStorePassword(authResult: BiometricPrompt.AuthenticationResult) {

        ATraderApp.prefs.push("isBiometricEnabled", true)
        authResult.cryptoObject?.cipher?.apply {
            // get password from preference
            val dataToEncrypt = ATraderApp.prefs.pull("password", "")

            val encryptedData = cryptographyManager.encryptData(dataToEncrypt, this)
            cryptographyManager.persistCiphertextWrapperToSharedPrefs(
                encryptedData,
                applicationContext,
                "biometric_prefs",
                MODE_PRIVATE,
                "ciphertext_wrapper"
            )
        }
    }

    /**
     * Places the terms fragment over the whole main layout; commitAllowingStateLoss lets this run
     * even after the state was saved. acceptTermsShowed stays true until acceptance is recorded.
     */
    fun loadTermsView() {
        acceptTermsShowed = true
        termConditionsFragment = TermConditionsFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.layout_main, termConditionsFragment).commitAllowingStateLoss()
    }

    /**
     * Callbacks from the terms fragment: accepting calls the API, and rejecting logs out.
     */
    override fun termsAccepted() {
        acceptTermsRequest()
    }

    override fun termsRejected() {
        logOut()
    }

    /**
     * A long press on either panel opens AddSymbolActivity with a 'script1' or 'script2' flag in
     * the 'intent.bundle' extra. A tap opens the action sheet for the panel's symbol and does
     * nothing while the panel is empty.
     */
    private fun setupStickyScripts() {
        binding.clAddScript1.setOnLongClickListener {
            val intent = Intent(this@MainActivity, AddSymbolActivity::class.java)
            var bundle = Bundle()
            bundle.putBoolean("script1", true)
            intent.putExtra("intent.bundle", bundle)
            resultLauncher.launch(intent)
            true
        }
        binding.clAddScript2.setOnLongClickListener {
            val intent = Intent(this@MainActivity, AddSymbolActivity::class.java)
            var bundle = Bundle()
            bundle.putBoolean("script2", true)
            intent.putExtra("intent.bundle", bundle)
            resultLauncher.launch(intent)
            true
        }

        binding.clAddScript1.setOnClickListener {
            stickScript1?.let { it ->
                onStickyClick(it)
            }
        }
        binding.clAddScript2.setOnClickListener {
            stickScript2?.let { it ->
                onStickyClick(it)
            }
        }
    }


    /**
     * Builds the bottom sheet of actions for one symbol. The sheet is shown first and configured
     * afterwards; without a logged-in user id it stays on screen with its layout defaults.
     */
    private fun onStickyClick(symbol: Symbol) {
        val dialog = BottomSheetDialog(this@MainActivity, R.style.BottomSheetDialogTheme)
        val dialogBinding = PopupQuotesBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialog.show()

        val username = AppManager.instance.loggedInUserId.toString()
        if (username.isEmpty()) return
        val symbolsString = ATraderApp.prefs.pull(username, "")
        // The watchlist is the '|'-joined id list stored under the user id; containing this symbol
        // switches the row's label to 'remove'.
        val watchList: ArrayList<String> = ArrayList(symbolsString.split("|"))



        if (watchList.contains(symbol.id.toString())) {
            dialogBinding.tvWatchList.text = ATraderApp.appContext.getString(R.string.quotes_menu_watch_remove)
        }
         if (AppManager.instance.currentUser().isPhysical() == true) {
            dialogBinding.llDetails.visibility = View.GONE
        }

        val activeSymbols = SymbolsRepository.getSymbolsList().filter { it.currencyTypeId == 1 }

        // Same threshold as the favourites menu item: five or fewer active symbols hide the
        // watchlist row.
        if (activeSymbols.size <= 5) {
            dialogBinding.llWatchlist.visibility = View.GONE
        }


        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setupDialogUI(dialogBinding)


        // A symbol without a currency policy gets disabled trade and details rows.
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

        // A missing policy counts as allowing both sides. Trade and e-souk rows show when the
        // symbol is buy-only with policy buying allowed, or sell-only with policy selling allowed,
        // and the symbol is not closed. Example: buyOnly true, no policy, and an open market give
        // visible rows.
        val isEnableBuyOnly = symbol.currencyPolicy?.buyOnly ?: true
        val isEnableSellOnly = symbol.currencyPolicy?.sellOnly ?: true

        if ((symbol.buyOnly && isEnableBuyOnly || symbol.sellOnly && isEnableSellOnly) && symbol.closed.not()) {
            dialogBinding.llTrade.visibility = View.VISIBLE
            dialogBinding.llEsouk.visibility = View.VISIBLE

            dialogBinding.dividerTrade.visibility = View.VISIBLE
            dialogBinding.dividerEsouk.visibility = View.VISIBLE

        } else {
            dialogBinding.llTrade.visibility = View.GONE
            dialogBinding.llEsouk.visibility = View.GONE

            dialogBinding.dividerTrade.visibility = View.GONE
            dialogBinding.dividerEsouk.visibility = View.GONE

        }

        // As a side effect, ServersRepository.currentServer is refreshed from the current server
        // name before hideChart is read.
        ServersRepository.currentServer = ServersRepository.getInstance().getServerByName(AppManager.instance.currentServerName)
        if (ServersRepository.currentServer.hideChart) {
            dialogBinding.llChart.visibility = View.GONE
        } else {
            dialogBinding.llChart.visibility = View.VISIBLE
        }

        // The e-souk row also needs e-souq enabled in an initialised generic policy, the symbol
        // accepted by availableSouk, and a catalogue item with this symbol id.
        if (GenericPolicyRepository.isPolicyInitialized) {
            if (!GenericPolicyRepository.mGenericPolicy.enableESouq || !SoukItemRepository.availableSouk(symbol)) {
                dialogBinding.llEsouk.visibility = View.GONE
                dialogBinding.dividerEsouk.visibility = View.GONE
            }
        }


        dialogBinding.tvTitle.text = symbol.name
        dialogBinding.tvDescription.visibility = if (symbol.description.isBlank()) View.GONE else View.VISIBLE
        dialogBinding.tvDescription.text = symbol.description

        if (SoukItemRepository.getCatalogueItems().filter { it.currencyId?.equals(symbol.id) == true }.isEmpty()) {
            dialogBinding.llEsouk.visibility = View.GONE
            dialogBinding.dividerEsouk.visibility = View.GONE
        }

        dialogBinding.llTrade.setOnClickListener {
            val intent = Intent(this@MainActivity, DoTradeActivity::class.java)

            intent.putExtra("ActionType", ActionType.NEW_TRADE.value)
            intent.putExtra("SymbolId", symbol.id)
            intent.putExtra("SymbolName", symbol.name)

            dialog.dismiss()
            this@MainActivity.startActivity(intent)
        }

        // Toggles the symbol id in the stored watchlist. Example: '3|7' with id 7 becomes '3', and
        // with id 9 becomes '3|7|9'. A stored '' plus id 9 gives '9', and a key that does not
        // exist yet stores the id alone.
        dialogBinding.llWatchlist.setOnClickListener {
            val username = AppManager.instance.loggedInUserId.toString()
            if (ATraderApp.prefs.exists(username)){

                val symbolsString = ATraderApp.prefs.pull(username, "")
                val watchList: ArrayList<String> = ArrayList(symbolsString.split("|"))

                if (symbolsString == "") watchList.clear()


                if (watchList.contains(symbol.id.toString())) {
                    watchList.remove(symbol.id.toString())
                } else {
                    watchList.add(symbol.id.toString())
                }
                ATraderApp.prefs.push(username, watchList.joinToString(separator = "|"))

            } else{
                    ATraderApp.prefs.push(username, symbol.id.toString())
            }
            dialog.dismiss()
            this@MainActivity.quotesRefresh()
        }

        dialogBinding.llDetails.setOnClickListener {

            dialog.dismiss()
            val changeIntent = Intent(this@MainActivity, DetailsActivity::class.java)
            changeIntent.putExtra("SymbolId", symbol.id)
            this@MainActivity.startActivity(changeIntent)
        }



        dialogBinding.llAlert.setOnClickListener {
            dialog.dismiss()
            val addAlertSymbolIntent = Intent(this@MainActivity, AddAlertActivity::class.java)
            addAlertSymbolIntent.putExtra("SymbolId", symbol.id)
            addAlertSymbolIntent.putExtra("AlertActionType", AlertActionType.NEW_ALERT.ordinal)
            this@MainActivity.startActivity(addAlertSymbolIntent)

        }

        // baseScriptId tells the e-souk which symbol was picked; switchToEsouk keeps it from being
        // cleared.
        dialogBinding.llEsouk.setOnClickListener {
            dialog.dismiss()
            val activity = ATraderApp.mainActivity
            SoukItemRepository.baseScriptId = symbol.id
            activity.switchToEsouk()
        }

        // Picking a different symbol resets the chart and sets its symbol name; picking the same
        // symbol leaves the chart as it is.
        dialogBinding.llChart.setOnClickListener {
            if(symbol.name != ChartDataRepository.resolvedChartSymbolName()){
                ATraderApp.mainActivity.mChartViewFragment.resetChart()
                ChartDataRepository.chartSymbolName = symbol.name
            }
            dialog.dismiss()
            val activity = ATraderApp.mainActivity
            activity.mChartViewFragment.setWebViewBundle(null)
            activity.switchToChart()

        }


    }

    /**
     * Arabic mirrors the row arrows and right-aligns the title; night mode switches the background
     * and tints the icons white. The extra row is always hidden, even though its text is set
     * first.
     */
    private fun setupDialogUI(dialogBinding: PopupQuotesBinding) {
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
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
        } else {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg)
        }

        if (!ATraderApp.prefs.pull("SHOW_HIDE_EXTRA", true)) {
            dialogBinding.tvExtra.text = ATraderApp.appContext.getString(R.string.quotes_show_extra)
        }

        dialogBinding.llExtra.visibility = View.GONE
        dialogBinding.dividerExtra.visibility = View.GONE

    }

    /**
     * Both lateinit checks guard calls that arrive before onCreate finished, or after it returned
     * early for login. The isStickyScript preference (default true) shows both panels, each filled
     * from its saved symbol, or hides the bar.
     */
    fun updateStickyScript() {

        if (::mainViewModel.isInitialized && ::binding.isInitialized) {
            // Check preference if the sticky script panel is enabled
           if (ATraderApp.prefs.pull("isStickyScript", true)) {
                binding.llStickyScript.visibility = View.VISIBLE
                setupStickyScript1()
                setupStickyScript2()
            } else {
                binding.llStickyScript.visibility = View.GONE
            }
        }


    }

    /**
     * A saved symbol shows its name and its bid price with spread, rounded to its decimalDigits
     * and coloured by bid change; without one, the add placeholder shows. Example: 3 digits and
     * 1.23456 give '1.235'.
     */
    private fun setupStickyScript1() {
        val script = mainViewModel.getSavedScript("script1")
        if (script != null) {
            stickScript1 = script
            binding.groupAddScript1.visibility = View.GONE
            binding.groupAddScript1Value.visibility = View.VISIBLE

            binding.tvScript1Name.text = script.name
            binding.tvScript1Price.text = String.format(Locale.US, "%." + script.decimalDigits + "f", script.bidWithSpread)
            binding.tvScript1Price.setTextColor(script.getTextColor(script.bidChangeStatus))

        } else {
            binding.groupAddScript1.visibility = View.VISIBLE
            binding.groupAddScript1Value.visibility = View.GONE
        }
    }

    /**
     * Same as setupStickyScript1, for the second panel and its 'script2' key.
     */
    private fun setupStickyScript2() {
        val script = mainViewModel.getSavedScript("script2")
        if (script != null) {
            stickScript2 = script
            binding.groupAddScript2.visibility = View.GONE
            binding.groupAddScript2Value.visibility = View.VISIBLE

            binding.tvScript2Name.text = script.name
            binding.tvScript2Price.text = String.format(Locale.US, "%." + script.decimalDigits + "f", script.bidWithSpread)
            binding.tvScript2Price.setTextColor(script.getTextColor(script.bidChangeStatus))

        } else {
            binding.groupAddScript2.visibility = View.VISIBLE
            binding.groupAddScript2Value.visibility = View.GONE
        }
    }

    /**
     * After confirmation, closes the drawer and deletes the saved account with this id; cancel
     * does nothing.
     */
    fun showRemoveAccountAlert(unPwRealm: UnPwRealm, profile: IProfile) {
        AlertDialog.Builder(this@MainActivity)
            .setTitle(getString(R.string.alert))
            .setMessage(getString(R.string.do_you_want_to_remove_this_account_from_saved_list))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                binding.slider.drawerLayout?.close()
                UnPwRepository.deleteUserFromDb(unPwRealm.id)

            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
            }
            .show()
    }

    /**
     * Only tells the user that the selected account can't be removed; OK just closes the dialog.
     */
    fun showCanNotDeleteAlert() {
        AlertDialog.Builder(this@MainActivity)
            .setTitle(getString(R.string.alert))
            .setMessage(getString(R.string.you_can_t_remove_selected_account_from_saved_list))
            .setPositiveButton(android.R.string.ok) { _, _ ->

            }
            .show()
    }


    // This file holds a part of the MainActivity class: its restart routine, the permission result handler,
    // and an inner action mode callback that tints the status bar.
    // Members used here, declared elsewhere in the class:
    //   val binding: ActivityMainBinding
    //   private val mQuotesFragment: QuotesFragment
    //   var currentFragment: Fragment?
    //   var selectedPosition: Long
    fun restart() {
        // Runs in lifecycleScope, so it is dropped if the activity is destroyed first. It returns
        // to quotes with drawer position 1 highlighted and its tabs refreshed.
        lifecycleScope.launch{
            addOrReplaceFragment(mQuotesFragment, 
                currentFragment,
                true,
                selectedPosition == Constants.NAV_ID_CHART,
                R.id.container
            );
            currentFragment = mQuotesFragment
            
            val selectExtension = binding.slider.selectExtension
            selectExtension.deselect()
            selectExtension.select(1)
            selectedPosition = Constants.NAV_ID_QUOTES.toLong()
            mQuotesFragment.refreshQuotesTabs()
        }
        
    }
    

    /**
     * Request code 1 granted, with a non-empty result, starts the APK download from the current
     * server; a denial or an empty result does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        
        if (requestCode == 1 && grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            AppManager.getInstance().downloadAPK(ServersRepository.getCurrentServer().androidURL)
        }
    }

    private fun setCurrentUserToDrawer() {

    }

    /**
     * While the mode is up, the status bar takes the theme's colorPrimaryDark; when it ends, the
     * colour is set to 0, which is fully transparent. The prepare and click callbacks return
     * false, so the mode adds and handles no items.
     */
    inner class ActionBarCallBack : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            window.statusBarColor = this@MainActivity.getThemeColor(R.attr.colorPrimaryDark, ContextCompat.getColor(this@MainActivity,R.color.colorPrimaryDark))
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            window.statusBarColor = 0
        }

        /**
         * Resolves the theme attribute, following references. A non-zero resource id means a
         * colour resource, read against the theme; otherwise value.data holds the colour inline.
         * An attribute the theme lacks gives def.
         */
        private fun Context.getThemeColor(@AttrRes attr: Int, @ColorInt def: Int = 0): Int {
            val value = TypedValue()
            return if (theme.resolveAttribute(attr, value, true))
                if (value.resourceId != 0) ResourcesCompat.getColor(resources, value.resourceId, theme) else value.data
            else
                def
        }
    }
}

/**
 * Each factory object implements Function0, so the lazy blocks in MainActivity can call it like a
 * function. invoke() returns a new fragment from newInstance(), and lazy keeps that first result.
 */
private object MainActivityAboutFragmentFactory : Function0<AboutFragment> {
	override fun invoke(): AboutFragment = AboutFragment.newInstance()
}

private object MainActivityAccountFragmentFactory : Function0<AccountFragment> {
	override fun invoke(): AccountFragment = AccountFragment.newInstance()
}

private object MainActivityAlertFragmentFactory : Function0<AlertFragment> {
	override fun invoke(): AlertFragment = AlertFragment.newInstance()
}

private object MainActivityCalculateMarginFragmentFactory : Function0<CalculateMarginFragment> {
	override fun invoke(): CalculateMarginFragment = CalculateMarginFragment.newInstance()
}

private object MainActivityCalculateProfitFragmentFactory : Function0<CalculateProfitFragment> {
	override fun invoke(): CalculateProfitFragment = CalculateProfitFragment.newInstance()
}

private object MainActivityCashRequestFragmentFactory : Function0<CashRequestFragment> {
	override fun invoke(): CashRequestFragment = CashRequestFragment.newInstance()
}

private object MainActivityChartViewFragmentFactory : Function0<ChartViewFragment> {
	override fun invoke(): ChartViewFragment = ChartViewFragment.newInstance()
}

private object MainActivityCreditLoanFragmentFactory : Function0<CreditLoanFragment> {
	override fun invoke(): CreditLoanFragment = CreditLoanFragment.newInstance()
}

private object MainActivityDepositFragmentFactory : Function0<DepositFragment> {
	override fun invoke(): DepositFragment = DepositFragment.newInstance()
}

private object MainActivityDepositRequestFragmentFactory : Function0<DepositRequestFragment> {
	override fun invoke(): DepositRequestFragment = DepositRequestFragment.newInstance()
}

private object MainActivityESoukFragmentFactory : Function0<ESoukFragment> {
	override fun invoke(): ESoukFragment = ESoukFragment.newInstance()
}

private object MainActivityEconomicCalFragmentFactory : Function0<EconomicCalFragment> {
	override fun invoke(): EconomicCalFragment = EconomicCalFragment.newInstance()
}

private object MainActivityEsoukCartFragmentFactory : Function0<ESoukCartFragment> {
	override fun invoke(): ESoukCartFragment = ESoukCartFragment.newInstance()
}

private object MainActivityHistoryFragmentFactory : Function0<HistoryFragment> {
	override fun invoke(): HistoryFragment = HistoryFragment.newInstance()
}

/**
 * Its fragment is the one that openSupport fills with a title and a url.
 */
private object MainActivityInAppWebviewFragmentFactory : Function0<InAppWebviewFragment> {
	override fun invoke(): InAppWebviewFragment = InAppWebviewFragment.newInstance()
}

private object MainActivityMailsFragmentFactory : Function0<MailsFragment> {
	override fun invoke(): MailsFragment = MailsFragment.newInstance()
}

private object MainActivityNetDealsFragmentFactory : Function0<NetDealsFragment> {
	override fun invoke(): NetDealsFragment = NetDealsFragment.newInstance()
}

private object MainActivityNewsFragmentFactory : Function0<NewsFragment> {
	override fun invoke(): NewsFragment = NewsFragment.newInstance()
}

/**
 * First used in onCreate, where the quotes screen is placed in the container.
 */
private object MainActivityQuotesFragmentFactory : Function0<QuotesFragment> {
	override fun invoke(): QuotesFragment = QuotesFragment.newInstance()
}

private object MainActivitySettingsFragmentFactory : Function0<SettingsFragment> {
	override fun invoke(): SettingsFragment = SettingsFragment.newInstance()
}

/**
 * Builds the DealsFragment kept in mTradeFragment and shown for the deals tab.
 */
private object MainActivityTradeFragmentFactory : Function0<DealsFragment> {
	override fun invoke(): DealsFragment = DealsFragment.newInstance()
}

private object MainActivityWithdrawFragmentFactory : Function0<WithdrawFragment> {
	override fun invoke(): WithdrawFragment = WithdrawFragment.newInstance()
}
