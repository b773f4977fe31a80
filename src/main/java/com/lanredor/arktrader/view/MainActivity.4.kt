package com.lanredor.arktrader.view

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.RedisReflection
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.repository.MailRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.SoukItemRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.interfaces.TermsClickListener
import com.lanredor.arktrader.utils.InAppUpdate
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.utils.UtilsGeneral
import java.util.Observer
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MainActivity : BaseActivity(), View.OnClickListener, Observer, TermsClickListener {


    private lateinit var inAppUpdate: InAppUpdate
    private var currentFragment: Fragment? = null

    private var isVersionChecked: Boolean = false
    private var isInBackground = false
    internal var disconTimer = Timer()
    private var selectedPosition: Long = 1

    /**
     * Mail notifications refetch the mail list and refresh the unread badge only when the fetch
     * succeeds.
     */
    private val updateMailObserver = Observer { p0, p1 ->
        AppManager.instance.getMails(object : ResultListener<String> {
            override fun onSuccess(result: String?) {
                drawerManager.updateMailBadge(MailRepository.getUnReadMails())
            }

            override fun onFailure(error: String?) {
                error?.let {}
            }
        })
    }

    private fun setBottomNav() {
        binding.bottomNav.setOnNavigationItemSelectedListener {
            // The souk base script id is reset whenever the tab being left is not the souk.
            if (selectedPosition != Constants.NAV_ID_SOUK)
                SoukItemRepository.setBaseScriptId(0)
            drawerLockClosed(false)
            AppManager.instance.setCartView(false)
            when (it.itemId) {
                R.id.item_summary -> {
                    selectedPosition = 0
                }
                R.id.item_deals -> {
                    // The last argument compares against the tab being left, so selectedPosition
                    // must be updated only after this call.
                    addOrReplaceFragment(
                        mTradeFragment, currentFragment, true,
                        selectedPosition == Constants.NAV_ID_CHART, R.id.container
                    )
                    currentFragment = mTradeFragment
                    // The slider indexes mirror the bottom tabs. Keep them in step if either menu
                    // is reordered.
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
                    // Chart has no case of its own and is routed through the slider selection
                    // without firing its listener.
                    binding.slider.setSelection(Constants.NAV_ID_CHART, false)
                }

            }
            setMenuItemsVisible()
            // Returning true lets the bottom nav show the item as selected.
            true
        }
    }

    /**
     * Both server calls are made from the UI thread in response to the FS notification.
     */
    private val getFSObserver = Observer { _, _ ->
        runOnUiThread {

            AppManager.instance.getOpenPositions()
            AppManager.instance.getAccountNotifications()
        }
    }
    private val getAccountsObserver = Observer { _, _ ->
        runOnUiThread {
            fillAccountSummary()
            showHideSummaryBottom()
        }

    }
    private val getSymbolsObserver = Observer { _, _ ->
        runOnUiThread {}
    }
    private val getPositionsObserver = Observer { _, _ ->
        runOnUiThread {

        }
    }

    override fun onResume() {
        super.onResume()
        inAppUpdate.onResume()
        RedisReflection.subscribed = true
        JedisClient.addObserver(this)
        isInBackground = false
        ATraderApp.mainActivity = this
        // The update check runs once per activity instance, not on every resume.
        if (!isVersionChecked) {
            AppManager.instance.checkIfUpdateAvilable()
            isVersionChecked = true
        }
        checkLogin()
        // Every observer added here is removed in onPause under the same key. Keep both lists in
        // step, or callbacks will fire against a paused activity.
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

        drawerManager.updateMailBadge(MailRepository.getUnReadMails())
        // Stops any disconnect task scheduled while the activity was away. A cancelled Timer
        // cannot be scheduled again.
        disconTimer.cancel()

        initNews()
        showTermsDialog()
        showForceChangePwAlert()
        binding.slider.drawerLayout?.close()


    }

    override fun onPause() {
        super.onPause()
        // isInBackground is set only when another app's task is on top, not on every pause such as
        // when opening one of this app's own screens.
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
    }

    override fun onDestroy() {
        super.onDestroy()
        GlobalScope.async {
            onDestroyTask()
        }
        if (::inAppUpdate.isInitialized) {
            inAppUpdate.onDestroy()
        }
    }

    override fun onStop() {
        super.onStop()
        GlobalScope.async {
            onStopTask()
        }
        // The subscription and heartbeat are torn down only when AppManager marks the app as going
        // to background.
        if (AppManager.instance.goToBackground) {
            JedisClient.unSubscribe()
            UserRepository.stopHeartBeat()
        }
    }

    private suspend fun onStopTask() {
        // Running data is stopped only while connected and not in the middle of returning from
        // background.
        if (RedisReflection.isConnected && !AppManager.instance.comeFromBackground)
            AppManager.instance.stopRunningData()
    }

    private fun checkLogin() {
        Log.e("checkLogin", "checkLogin: performing" )
        if (AppManager.instance.comeFromBackground) {
            AppManager.instance.comeFromBackground = false
            // The flag is cleared before the coroutine starts, so a second onResume during the
            // heartbeat check does not start another reconnect.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // The heartbeat result decides the path: a live session is resumed in place,
                    // and a dead one leads to login.
                    val isConnected = async {
                        UserRepository.heartBeatCheckFun()
                    }.await()
                    // The comparison is with true, so a null result takes the login path.
                    if (isConnected == true) {
                        // Resubscribes and reloads symbols for the existing session instead of
                        // logging in again.
                        JedisClient.run()
                        SymbolsRepository.getSymbols({
                            isClear: Boolean ->

                        }, false)
                    } else {
                        // Silent re-login needs autoLogin, plus either the selected server having
                        // a dedicated mobile flag or the build not being a dedicated app.
                        // Otherwise the login screen opens.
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
                    Log.d("Heart", "$e handled !")
                    openActivityWithFinish(LoginActivity::class.java, true)
                }
            }
        }
    }




    private fun isApplicationSentToBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the top task is inspected. An empty list counts as still in the foreground.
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






}
