/*
 * Drives the login screen: handleLoginClick checks the connection and the chosen server, then
 * calls UserRepository.login, while loginOTP sends an OTP code through UserRepository.verifyOTP.
 * Both paths clear the two result LiveData values first. On success both meet in succeedLogin,
 * which stores credentials and server URLs in prefs and then posts true from an IO coroutine.
 * Failures and blocked attempts appear only as text in errorLoginResponseLiveData, so the view
 * must watch both fields to tell the outcomes apart.
 */
package com.lanredor.arktrader.view.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.utils.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LoginViewModel(private val app: Application) :
    AndroidViewModel(app) {

    /**
     * Reset to false before each request and set to true only after succeedLogin's prefs and
     * database work ends, by postValue because that runs off the main thread.
     */
    val loginResponseLiveData = MutableLiveData<Boolean>()
    /**
     * An empty string means a request is in flight or there is no error; any non-empty text is a
     * failure message.
     */
    val errorLoginResponseLiveData = MutableLiveData<String>()
    val mShowNetworkError = MutableLiveData<Boolean>()
    val mShowProgressBar = MutableLiveData<Boolean>(true)

    /**
     * serverReset is true only on the single recursive call made after switching to the company
     * server, which stops further retries.
     */
    fun handleLoginClick(userName: String, password: String, serverReset: Boolean = false) {

        // Both a connection and a non-empty base URL are needed; a missing URL alone also leads to
        // the connection-error branch.
        if (NetworkUtils.isConnectionAvailable(app.baseContext) && AppManager.instance.baseUrl.isNotEmpty()) {

            // Blocks a dedicated-app build from using a fetched server whose dedicated-mobile flag
            // is off; an unset flag reads as false and blocks too.
            if (AppManager.instance.serversFetched && !ATraderApp.prefs.pull("SELECTED_SERVER_HAS_DEDICATED_MOBILE", false) && ATraderApp.isDedicatedApp) {
                if (!serverReset) {
                    // Retry once against the app's own company server
                    val server = ServersRepository.getInstance().getServerByName(ATraderApp.appContext.getString(R.string.COMPANY_NAME))
                    // An empty serverUrl ends the retry and falls through to the error below.
                    if (server.serverUrl.isNotEmpty()) {
                        ServersRepository.currentServer = server

                        // The recursive call runs all checks again with serverReset true, so if
                        // the flag still blocks it goes straight to the error instead of looping.
                        handleLoginClick(userName, password, true)
                        return
                    }
                }

                Toast.makeText(
                    ATraderApp.appContext,
                    app.baseContext.getString(R.string.hasDedicatedMobile_error),
                    Toast.LENGTH_SHORT
                ).show()
                errorLoginResponseLiveData.value = ATraderApp.appContext.getString(R.string.hasDedicatedMobile_error)
                return
            }

            // Clearing both values before the request lets observers tell a new result from the
            // previous one.
            loginResponseLiveData.value = false

            errorLoginResponseLiveData.value = ""

            UserRepository.login(userName, password, object : RequestCallBack {
                override fun onSuccess(message: String) {
                    succeedLogin(userName, password)
                }

                override fun onFailure(t: Throwable) {
                    // Case-insensitive: text containing "required otp verification" passes through
                    // verbatim, "User not found" becomes "Something went wrong.", and any other
                    // message is shown as it is.
                    if (t.message!!.contains("Required OTP verification", true)) {
                        errorLoginResponseLiveData.value = t.message!!
                    } else {
                        errorLoginResponseLiveData.value = if (t.message!!.contains("not found", true)) "Something went wrong." else t.message!!
                    }
                }
            })

        } else {
            Toast.makeText(app.baseContext, app.getString(R.string.internet_connection), Toast.LENGTH_SHORT).show()
            errorLoginResponseLiveData.value = app.getString(R.string.internet_connection)
        }
    }

    fun loginOTP(userName: String, password: String, code: String) {

        loginResponseLiveData.value = false

        errorLoginResponseLiveData.value = ""

        UserRepository.verifyOTP(code, userName, password, object : RequestCallBack {
            override fun onSuccess(message: String) {
                succeedLogin(userName, password)
            }

            override fun onFailure(t: Throwable) {
                // Same mapping as in handleLoginClick, with no OTP case because this call already
                // carries the code.
                errorLoginResponseLiveData.value = if (t.message!!.contains("not found", true)) "Something went wrong." else t.message!!
            }
        })
    }

    fun succeedLogin(userName: String, password: String) {
        // A different username (compared without case) resets the biometric and first-run flags,
        // so the previous user's settings are not reused.
        if (!userName.equals(ATraderApp.prefs.pull("username", ""), true)) {
            ATraderApp.prefs.push("isBiometricEnabled", false)
            ATraderApp.prefs.push("isFirstRun", true)
        }

        ATraderApp.prefs.push("username", userName)
        ATraderApp.prefs.push("password", password)

        // If several balance servers are selected, the last one wins because each write overwrites
        // the same key.
        for (server in ServersRepository.currentServer.balanceServers ?: emptyList()) {
            if (server.selected) {
                ATraderApp.prefs.push("SELECTED_BALANCE_SERVER_URL", server.URL ?: "");
            }
        }

        // An empty company name falls back to the stored selectedServerName when the account is
        // saved below.
        val serverName = ServersRepository.currentServer.companyName

        // Last account whose id matches the logged-in user
        val accountList = UserRepository.accounts.listIterator(UserRepository.accounts.size)
        var currentUser: User? = null
        while (accountList.hasPrevious()) {
            val account = accountList.previous()
            if (account.id == AppManager.instance.loggedInUserId) {
                currentUser = account
                break
            }
        }

        // Runs the optional database write off the main thread; the inner async is never awaited
        // and only nests the work.
        CoroutineScope(Dispatchers.IO).launch {
            async {
                // Credentials reach the local account store only when autoLogin is on; currentUser
                // may be null if no account matched.
                if (ATraderApp.prefs.pull("autoLogin", false)) {
                    UnPwRepository.setAccountToDb(
                        userName,
                        password,
                        serverName.ifEmpty {
                            ATraderApp.prefs.pull(
                                "selectedServerName",
                                ""
                            )
                        },
                        ServersRepository.currentServer.proxyServers?.find { it -> it.selected }?.URL
                            ?: "",
                        ServersRepository.currentServer.balanceServers?.find { it -> it.selected }?.URL
                            ?: "",
                        currentUser
                    )
                }
                loginResponseLiveData.postValue(true)
            }
        }
    }

}
