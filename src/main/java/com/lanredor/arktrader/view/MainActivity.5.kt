package com.lanredor.arktrader.view

import android.os.Handler
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.ResponseData
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.ActivityMainBinding
import com.lanredor.arktrader.interfaces.TermsClickListener
import com.lanredor.arktrader.utils.UtilsGeneral.Companion.replaceString
import com.lanredor.arktrader.view.viewmodel.MainActivityViewModel
import java.util.Observer
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : BaseActivity(), View.OnClickListener, Observer, TermsClickListener {

    private lateinit var mainViewModel: MainActivityViewModel
    private val mQuotesFragment: QuotesFragment = QuotesFragment()
    private val mSettingsFragment: SettingsFragment = SettingsFragment()
    lateinit var binding: ActivityMainBinding

    private var disconTimer = Timer()
    var balanceServersReset = false

    lateinit var drawerManager: DrawerManager

    private fun initNews() {
        binding.llNews.visibility = GONE
        binding.tvPubNews.visibility = GONE
        binding.tvPrivateNews.visibility = GONE
        binding.newsDivider.visibility = GONE

        // Must be set before the observers below run, because showNewsSection reads it for the
        // fade duration.
        shortAnimationDuration = resources.getInteger(android.R.integer.config_mediumAnimTime)
        mainViewModel.publicNews.observe(this) { result ->
            when (result) {
                is ResponseData.Error -> {
                    binding.tvPubNews.visibility = GONE
                    binding.newsDivider.visibility = GONE
                }
                is ResponseData.Success -> {
                    // A null body counts as empty, so the public line stays hidden.
                    if ((result.data ?: "").isNotEmpty()) {
                        binding.tvPubNews.text = String.format(
                                "%s   %s",
                                this@MainActivity.getString(R.string.public_news_head),
                                result.data
                        ).replaceString()
                        binding.tvPubNews.visibility = VISIBLE
                        // Selection is set after the text so the single-line news text can scroll.
                        binding.tvPubNews.isSelected = true
                        showNewsSection(binding.llNews)
                    } else {
                        binding.tvPubNews.visibility = GONE
                        binding.newsDivider.visibility = GONE
                    }

                }
            }
        }

        mainViewModel.privateNews.observe(this) { result ->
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
                        // The divider appears only when both news lines are visible. This depends
                        // on the public result arriving first, because the public branch never
                        // shows the divider.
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

    private var shortAnimationDuration = 0
    private fun showNewsSection(view: View) {
        // Alpha starts at 0 so the section fades in instead of appearing at once; a null listener
        // clears any listener left on the shared animator.
        view.alpha = 0f
        view.visibility = VISIBLE
        view.animate().alpha(1f).setDuration(shortAnimationDuration.toLong()).setListener(null)

    }


    private fun scheduleDisconnectTask() {
        val handler = Handler()
        // A new Timer is needed on each call because a cancelled Timer cannot accept further
        // tasks.
        disconTimer = Timer()
        val doAsynchronousTask = object : TimerTask() {
            override fun run() {
                handler.post {
                    // The timer cancels itself on the handler's thread 5000 ms after scheduling,
                    // and the task does nothing else.
                    disconTimer.cancel()
                }
            }
        }
        disconTimer.schedule(doAsynchronousTask, 5000)
    }


    fun performLogin(isSwitchClient: Boolean = false) {

        val username = ATraderApp.prefs.pull("username", "")
        val password = ATraderApp.prefs.pull("password", "")

        // Without a stored username and password no request is made and the login screen opens.
        if (username.isEmpty() || password.isEmpty()) {
            openLogin()
            return
        } else if (!isSwitchClient) {
            // Stored credentials are used directly only for a client switch, or when auto-login is
            // on and biometrics are off.
            if ((ATraderApp.prefs.pull("isBiometricEnabled", false) || !ATraderApp.prefs.pull("autoLogin", false))) {
                openLogin()
                return
            }
        }

        UserRepository.login(username, password, object : RequestCallBack {
            override fun onSuccess(result: String) {
                ATraderApp.performLogin = true
                // Prefers the last account whose id matches the logged-in user id and falls back
                // to the current user.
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

                // The selection is cleared only on the first failure, so later failures walk
                // forward through the list instead of restarting at the first server each time.
                if (!balanceServersReset) {
                    //Reset servers if a balance server list exists
                    ServersRepository.currentServer.balanceServers?.forEach {
                        it.selected = false
                    }
                    balanceServersReset = true
                }
                // A true result means another login attempt has already started, so the error is
                // shown and the login screen opened only once every balance server has been tried.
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
        ServersRepository.currentServer.balanceServers?.apply {
            if (this.isNotEmpty() && this.firstOrNull { it.selected } != null) {
                var selIndex = -1

                for ((i, n) in this.withIndex()) {
                    if (n.selected) {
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
                ServersRepository.getInstance().currentServer = ServersRepository.currentServer
                // Called with the default isSwitchClient = false, so this retry again returns to
                // the login screen when biometrics are enabled or auto-login is off.
                performLogin()
                return true
            } else if (this.isNotEmpty()) {
                firstOrNull()?.selected = true
                ServersRepository.getInstance().currentServer = ServersRepository.currentServer
                performLogin()
                return true
            }
        }
        return false
    }

    private fun updateUnPw(user: User) {
        CoroutineScope(Dispatchers.Main).launch {
            updateUnPwBody(user)
        }
    }

    fun quotesRefresh() {
        mQuotesFragment.refreshSymbols()
    }

}
