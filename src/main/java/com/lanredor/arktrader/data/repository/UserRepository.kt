/*
 * Keeps the logged-in user's session as a process-wide singleton and wraps the account REST calls
 * in Retrofit callbacks. A full login runs login or verifyOTP, then onSuccessLogin, then getUsers,
 * then the symbol load and a detached hedge fetch. Each step reports errors to the shared
 * mCallback, so that field must be set before the chain starts, and a newer request that reassigns
 * it takes over the older chain's replies. Results reach observers through the loginResponse,
 * mUserList and update2faResponse LiveData and through the accounts list. startHeartBeat turns the
 * heartbeat reply into a suspending Boolean, and loginOnly is a shorter relogin that stops after
 * loading symbols.
 */
package com.lanredor.arktrader.data.repository

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.ResetPasswordResponse
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.model.response.BaseArrayResponse
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.model.response.GetUserResponse
import com.lanredor.arktrader.data.model.response.LoginResponse
import com.lanredor.arktrader.data.model.response.TwoFactorAuthResponse
import com.lanredor.arktrader.utils.UtilsGeneral
import com.google.gson.JsonParser
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object UserRepository {

    /**
     * Each lateinit call field holds only the most recent call of its kind and is replaced on
     * every request; mResetPasswordCall is shared by getVerifyUser and getResetPassword.
     */
    private lateinit var mResetPasswordCall: Call<ResetPasswordResponse>
    private lateinit var mDeleteUserCall: Call<BaseResponse>
    private lateinit var mheartBeatCall: Call<BaseArrayResponse>
    private lateinit var mLoginCall: Call<LoginResponse>
    private lateinit var mGetUsersCall: Call<GetUserResponse>

    /**
     * Shared reply target for login, getUsers, deleteMyUser, logout and the password-reset calls;
     * being lateinit, reading it before any of those set it throws, and each new assignment takes
     * over the replies of any chain still running.
     */
    internal lateinit var mCallback: RequestCallBack

    /**
     * Returned by login and loginOnly before the request finishes; its value is set only when a
     * 200 or 201 reply arrives.
     */
    var loginResponse = MutableLiveData<LoginResponse>()
    var update2faResponse = MutableLiveData<TwoFactorAuthResponse>()

    /**
     * Starts as an empty list so observers see a value before the first account load.
     */
    var mUserList: MutableLiveData<List<User>> = MutableLiveData<List<User>>().apply {
        value = listOf()
    }

    /**
     * Filled by setAccounts and sorted by accountAccedingOrder; the lookups by user id read from
     * it.
     */
    val accounts = ArrayList<User>()

    /** Getter form of accounts, as the money screens call it. */
    @JvmName("accountsOf")
    fun getAccounts(): ArrayList<User> = accounts

    /**
     * Starts true; a successful login sets it false, and logout reads it to decide whether to
     * unsubscribe from JedisClient before setting it back to true.
     */
    var isLoggedOut = true

    /**
     * The launch job of the latest startHeartBeat; stopHeartBeat cancels and clears it.
     */
    var job: Job? = null

    /**
     * MainScope runs launched blocks on the main dispatcher.
     */
    private val scope = MainScope()
    var serverName: String = ""

    fun login(
        userName: String,
        password: String,
        callback: RequestCallBack
    ): MutableLiveData<LoginResponse> {
        // Stored before the request so onResponse, and the getUsers step that follows, can report
        // to it.
        mCallback = callback
        val app_version = com.lanredor.arktrader.ATraderApp.versionName
        val device_id = com.lanredor.arktrader.data.global.AppConfig.androidId
        // e.g. versionName "2.1" and androidId "abc" give "Android v2.1@abc".
        val uniqueId = "Android v$app_version@$device_id"
        // The current server's company name is preferred; the "selectedServerName" preference is
        // used only when it is empty.
        var companyName = ServersRepository.currentServer.companyName
        // Load saved server from preferences if needed
        if (companyName.isEmpty()) {
            companyName = com.lanredor.arktrader.ATraderApp.prefs.pull(
                "selectedServerName", "")
        }
        mLoginCall = com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().login(
            com.lanredor.arktrader.data.model.DataModel.LoginInRequestModel(
                userName, password, companyName, uniqueId
            )
        )
        mLoginCall!!.enqueue(object : Callback<LoginResponse> {

            override fun onResponse(
                call: Call<LoginResponse>,
                response: Response<LoginResponse>
            ) {
                val code = response.code()
                // Only 200 and 201 count as success; any other code, other 2xx codes included,
                // takes the error branch.
                if (code == 200 || code == 201) {
                    // e.g. user "ann" on company "alpha" gives "ann @ alpha", which becomes both
                    // the logged-in name and the Firebase user id.
                    val loginName= userName+" @ "+companyName
                    com.lanredor.arktrader.data.repository.UnPwRepository.loggedInUserName = loginName
                    com.lanredor.arktrader.utils.UtilsGeneral.addFirebaseUserId(loginName)

                    onSuccessLogin(response)
                } else {
                    var msg: String? = com.lanredor.arktrader.ATraderApp.appContext.getString(R.string.request_error_msg)
                    // errorBody() is forced non-null here; a non-html body without a "message"
                    // string keeps the generic request error text.
                    val errorResponse = response.errorBody()!!.string()
                    // A body containing "html" is not parsed as JSON and keeps the generic text.
                    if (!errorResponse.contains("html")) {
                        try {
                            msg = JsonParser().parse(errorResponse).asJsonObject["message"].asString
                        } catch (e: Exception) {
                            UtilsGeneral.firebaseRecordException(e)
                        }
                    }
                    mCallback.onFailure(Throwable(msg))
                }
            }

            override fun onFailure(
                call: Call<LoginResponse>,
                t: Throwable
            ) {
                mCallback.onFailure(t)
            }
        })
        // Returned at once; the reply arrives later through the LiveData value or mCallback.
        return loginResponse
    }


    fun getUserAccountID(userID: String): String? {
        // The id match ignores case and takes the first hit; null when no account matches or the
        // match has no account id.
        return accounts.firstOrNull { it.id.equals(userID, true) }?.accountId
    }

    fun getUserAccount(userID: String): User? {
        return accounts.firstOrNull { it.id.equals(userID, true) }
    }

    /**
     * The reply body must be non-null, as its value is forced with !!. Marks the session logged
     * in, starts getUsers (which reports through mCallback), then plays the login sound and posts
     * the LoginSuccess notification.
     */
    fun onSuccessLogin(response: Response<LoginResponse>) {
        loginResponse.value = response.body()
        com.lanredor.arktrader.data.AppManager.getInstance().setLoginData(loginResponse.value!!)
        isLoggedOut = false
        getUsers()
        com.lanredor.arktrader.utils.SoundManager.getInstance()!!.playSound(com.lanredor.arktrader.ATraderApp.currentActivity() as android.content.Context?,"login")

        com.lanredor.arktrader.utils.NotificationService.getInstance().postNotification(
            "com.lanredor.arktrader.LoginSuccess",
            ""
        )

    }


    fun getUsers() {
        mGetUsersCall =
            com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().getUsers()
        mGetUsersCall!!.enqueue(object : Callback<GetUserResponse> {
            override fun onResponse(
                call: Call<GetUserResponse?>,
                response: Response<GetUserResponse?>
            ) {
                val code = response.code()
                if (code == 200 || code == 201) {
                    var accountIdList: List<User>? = null
                    // When the body or its data is null, setAccounts is skipped and accounts keeps
                    // its previous contents, which the empty check below then judges.
                    if (response.body() != null) {
                        if (response.body()!!.data != null) {
                            accountIdList = response.body()!!.data
                            setAccounts(accountIdList!!)
                            com.lanredor.arktrader.data.AppManager.getInstance().setSelectedUserId(accounts)
                        }
                    }
                    // An empty account list ends the login chain with the no-clients error instead
                    // of loading symbols.
                    if (accounts.isEmpty()) {
                        val msg: String = com.lanredor.arktrader.ATraderApp.appContext.getString(R.string.no_clients_error)
                        mCallback.onFailure(Throwable(msg))
                   }else{
                        // Sorting happens before symbols load and before the account notification
                        // is posted.
                        accountAccedingOrder()
                        com.lanredor.arktrader.data.repository.SymbolsRepository.getSymbols(mCallback)
                        com.lanredor.arktrader.data.AppManager.getInstance().fetchDeviceToken()
                        com.lanredor.arktrader.utils.NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetAccountNotifications" ,"")
                        // The hedge fetch runs in GlobalScope, detached from the login chain:
                        // nothing awaits it, and any exception is only recorded, so a hedge error
                        // never reaches mCallback.
                        GlobalScope.async{
                            try {
// call get hedge.
                                val hedgeResponse = (false).let {
                                    com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().getHedge(
                                        com.lanredor.arktrader.data.global.AppConfig.availableSymbols,
                                        it,
                                        UtilsGeneral.companySystemRatesOnly
                                    )
                                }



                                if (hedgeResponse.isSuccessful && (hedgeResponse.code() == 200 || hedgeResponse.code() == 201)) {

                                    try {

//get all hedgeOpposite symbols.
                                        val list = hedgeResponse.body()
                                        if (list?.data != null) {
                                            // Null hedgeOppositeSymbol entries are dropped and
                                            // duplicates removed, e.g. [X, null, X, Y] gives [X,
                                            // Y].
                                            val oppositeSymbols =
                                                list.data!!.mapNotNull { symbol -> symbol.hedgeOppositeSymbol }
                                                    .distinct()
                                            com.lanredor.arktrader.data.AppManager.getInstance().setAllHedgeOppositeSymbols(
                                                oppositeSymbols
                                            )
                                        }

                                        // Runs even when the body or its data is null, passing the
                                        // list on as it is.
                                        com.lanredor.arktrader.data.repository.SymbolsRepository
                                            .updateSymbolHedgeList(list)
                                    } catch (e: Exception) {
                                        UtilsGeneral.firebaseRecordException(e)
                                    }
                                }


                            } catch (e: Exception) {
                                com.lanredor.arktrader.utils.UtilsGeneral.firebaseRecordException(e)
                            }

                        }
                    }
                }else{
                    var msg: String? = com.lanredor.arktrader.ATraderApp.appContext.getString(R.string.request_error_msg)
                    // Unlike login there is no "html" check: a non-JSON body fails parsing and
                    // keeps the generic text.
                    val errorResponse = response.errorBody()?.string()
                    try {
                        msg = JsonParser().parse(errorResponse).asJsonObject["message"].asString
                    }catch (e: Exception){
                        com.lanredor.arktrader.utils.UtilsGeneral.firebaseRecordException(e)
                    }
                    mCallback.onFailure(Throwable(msg))
                }
            }

            override fun onFailure(
                call: Call<GetUserResponse?>,
                t: Throwable
            ) {
                mCallback.onFailure(t)
            }
        })
    }

    fun deleteMyUser(password: String, callback: RequestCallBack) {
        mCallback = callback
        mDeleteUserCall = com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().deleteMyUser(
            com.lanredor.arktrader.data.model.DataModel.DeleteUserModel(password)
        )
        // The reply goes to mCallback, set just above.
        mDeleteUserCall!!.enqueue(deleteMyUserCallback())
    }

    /**
     * The callback is optional; with null the heartbeat reply is ignored.
     */
    fun callHeartBeat(callback: RequestCallBack? = null){
        mheartBeatCall =
            com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().heartBeat()
        mheartBeatCall!!.enqueue(heartBeatCallback(callback))
    }

    fun setAccounts(users: List<User>) {
        accounts.clear()
        for (user  in users) {
            // Only users whose userType is 1 or 2 qualify, and only while the current server has
            // officeAsGroup set; otherwise accounts ends up empty. Each kept user is inserted at
            // index 0, so the list is in reverse reply order until accountAccedingOrder sorts it.
            if (user.userType.toInt() == 1  || user.userType.toInt() == 2) {
                if (com.lanredor.arktrader.data.repository.ServersRepository.currentServer.officeAsGroup) {
                    accounts.add(0, user)
                }
            }
        }
        // mUserList receives the accounts instance itself, so later changes to accounts show
        // through it.
        mUserList.value = accounts

    }
    fun logout(callback: RequestCallBack) {
        val userName: String = com.lanredor.arktrader.ATraderApp.prefs.pull(
            "username",
            ""
        )
        val password: String =
            com.lanredor.arktrader.ATraderApp.prefs.pull("password", "")

        // Unsubscribes only while a session is active, so a repeated logout does not unsubscribe
        // again.
        if (!isLoggedOut) {
            JedisClient.unSubscribe()
        }

        // These resets and the isLoggedOut flag happen before the server replies, so local state
        // is cleared even when the logout call fails.
        CashRequestRepository.reset()
        CreditLoanRepository.reset()
        DepositRequestRepository.reset()

        isLoggedOut = true
        val logoutCall =
            com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().logout()
        // mCallback is set only now, after the local reset, for logoutCallback to report to.
        mCallback = callback
        logoutCall.enqueue(logoutCallback())
    }

    fun verifyEmail(email: String, token: String, callback: RequestCallBack) {
        com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface()
            .verifyEmail(
                com.lanredor.arktrader.data.model.DataModel.EmailVerificationForm(
                    email, token
                )
            ).enqueue(verifyEmailCallback(callback))
    }

    fun registerDemo(signUpForm: DataModel.SignUpForm, callback: RequestCallBack) {
        com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().signUp(signUpForm).enqueue(
            registerDemoCallback(callback)
        )
    }

    fun resendToken(email: String, callback: RequestCallBack) {
        com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().resendToken(email)
            .enqueue(resendTokenCallback(callback))
    }

    /**
     * Resumes false without any request when the stored username or password is empty, or when
     * AppManager has no base URL; otherwise the answer comes from the heartbeat reply through
     * StartHeartBeatCallBack.
     */
    suspend fun startHeartBeat(): Boolean = suspendCoroutine { continuation ->
        val userId: String = com.lanredor.arktrader.ATraderApp.prefs.pull("username", "")
        val password = com.lanredor.arktrader.ATraderApp.prefs.pull("password", "")

        if (userId.isEmpty() || password.isEmpty()) {
            UtilsGeneral.firebaseLog("startHeartBeat failed " + "+ Username is empty || password is empty")
            UtilsGeneral.firebaseLog("startHeartBeat failed + auto login + ${com.lanredor.arktrader.ATraderApp.prefs.pull("autoLogin", false)}")
            UtilsGeneral.firebaseLog("startHeartBeat failed + auto login + ${com.lanredor.arktrader.ATraderApp.prefs.pull(
                "SELECTED_SERVER_HAS_DEDICATED_MOBILE", false)}")
            continuation.resume(false)
        } else if (com.lanredor.arktrader.data.AppManager.getInstance().baseUrl.isEmpty()) {
            UtilsGeneral.firebaseLog("startHeartBeat failed " + "+ Baseurl is empty")
            UtilsGeneral.firebaseLog("startHeartBeat failed + auto login + ${com.lanredor.arktrader.ATraderApp.prefs.pull("autoLogin", false)}")
            UtilsGeneral.firebaseLog("startHeartBeat failed + auto login + ${com.lanredor.arktrader.ATraderApp.prefs.pull(
                "SELECTED_SERVER_HAS_DEDICATED_MOBILE", false)}")
            continuation.resume(false)
        } else {
            // A fresh flag per call, so it guards only this call's continuation.
            var resumed = Ref.BooleanRef()
            // Cancels any earlier heartbeat job before starting the new one.
            stopHeartBeat()
            // The launched block only enqueues the call, so the job finishes once the call is
            // queued; the continuation resumes later from the Retrofit callback.
            job = scope.launch{
                callHeartBeat(
                    StartHeartBeatCallBack(
                        resumed,
                        continuation
                    )
                )
            }
        }
    }

    fun stopHeartBeat() {
        job?.cancel()
        job = null
    }

    fun update2FA(
        twoFactorAuthenticationEnabled: Boolean,
        callback: RequestCallBack
    ){

        com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().update2FA(twoFactorAuthenticationEnabled).enqueue(object : Callback<TwoFactorAuthResponse> {
            override fun onResponse(
                call: Call<TwoFactorAuthResponse?>,
                response: Response<TwoFactorAuthResponse?>
            ) {
                val code = response.code()
                // On 200 or 201 the body goes to update2faResponse and the callback gets onSuccess
                // with no message.
                if (code == 200 || code == 201 ) {
                    var msg: String?=""
                    if (response.body() != null){
                        msg = response.body()!!.message
                    }
                    update2faResponse.value = response.body()
                    callback.onSuccess()
                }else{
                    var msg: String = com.lanredor.arktrader.ATraderApp.appContext.getString(R.string.request_error_msg)
                    val errorResponse = response.errorBody()?.string()
                    try {
                        // A server error with a parseable message is passed to onSuccess for
                        // display; only a missing or unparseable body becomes onFailure with the
                        // 2FA-not-supported text.
                        msg =  JsonParser().parse(errorResponse).asJsonObject["message"].asString
                        callback.onSuccess(msg)
                    }catch (e: Exception) {
                        e.printStackTrace()
                        com.lanredor.arktrader.utils.UtilsGeneral.firebaseRecordException(e)
                        callback.onFailure(Throwable(com.lanredor.arktrader.ATraderApp.appContext.getString(R.string.twoFA_not_supported)))
                    }
                }
            }

            override fun onFailure(call: Call<TwoFactorAuthResponse?>, t: Throwable) {
                callback.onFailure(t)
            }
        })
    }

    fun verifyOTPToEnable2FA(code: String, callback: RequestCallBack) {
        com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().verifyOTPToEnable2FA(code).enqueue(verifyOTPToEnable2FACallback(callback))
    }

    fun verifyOTP(
        code: String,
        userName: String,
        password: String,
        callback: RequestCallBack
    ) {

        val deviceInfo =
            com.lanredor.arktrader.ATraderApp.versionName + "@" + com.lanredor.arktrader.data.global.AppConfig.androidId
        // Same server-name fallback as login.
        var companyName = com.lanredor.arktrader.data.repository.ServersRepository.currentServer.companyName
        if (companyName.isEmpty()) {
            companyName = com.lanredor.arktrader.ATraderApp.prefs.pull(
                "selectedServerName",
                ""
            )
        }
        // deviceInfo "2.1@abc" gives the same "Android v2.1@abc" as login's uniqueId.
        com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().verifyOTP(code, com.lanredor.arktrader.data.model.DataModel.LoginInRequestModel(
            userName, password, companyName,"Android v$deviceInfo")).enqueue(verifyOTPCallback(userName, companyName, callback))
    }
    fun getVerifyUser(email: String, callback: RequestCallBack) {
        // getVerifyUser and getResetPassword share mResetPasswordCall and both report through
        // mCallback.
        mCallback = callback
        mResetPasswordCall =
            com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().verifyMail(email)
        mResetPasswordCall!!.enqueue(getVerifyUserCallback())
    }

    fun getResetPassword(
        password: String,
        confirmPassword: String,
        token: String,
        username: String,
        callback: RequestCallBack
    ) {
        mCallback = callback
        mResetPasswordCall = com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().resetPassword(
            com.lanredor.arktrader.data.model.DataModel.ConfirmPasswordData(
                password, password, token, username
            )
        )
        mResetPasswordCall!!.enqueue(getResetPasswordCallback())
    }

    /**
     * The heartbeat check of a resumed session: true while the stored session still answers.
     */
    suspend fun heartBeatCheckFun(): Boolean = startHeartBeat()

    /**
     * The "message" of an error body, or the generic request error when there is none.
     */
    private fun errorMessage(response: Response<*>): String {
        var msg: String = com.lanredor.arktrader.ATraderApp.appContext.getString(R.string.request_error_msg)
        // string() consumes the error body, so it is read once per reply, here.
        val errorResponse = response.errorBody()?.string()
        try {
            // Any failure, whether no body, non-JSON text or no "message" string, is recorded and
            // leaves the generic text.
            msg = JsonParser().parse(errorResponse).asJsonObject["message"].asString
        } catch (e: Exception) {
            com.lanredor.arktrader.utils.UtilsGeneral.firebaseRecordException(e)
        }
        return msg
    }

    /**
     * Replies whose empty message means done (verify email, sign up, resend token, enable 2FA):
     * success gives onSuccess(""), a server message on an error code is passed to onSuccess to be
     * shown, and only a failed call counts as failure.
     */
    private fun messageCallback(callback: RequestCallBack): Callback<BaseResponse> {
        return object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // Only 200 and 201 count as success; other codes, other 2xx included, go to
                // onSuccess with the error text.
                if (response.code() == 200 || response.code() == 201) {
                    callback.onSuccess()
                } else {
                    callback.onSuccess(errorMessage(response))
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                callback.onFailure(t)
            }
        }
    }

    private fun verifyEmailCallback(callback: RequestCallBack): Callback<BaseResponse> = messageCallback(callback)

    private fun registerDemoCallback(callback: RequestCallBack): Callback<BaseResponse> = messageCallback(callback)

    /** The resend caller shows errors in onFailure only: the server's refusal goes there. */
    private fun resendTokenCallback(callback: RequestCallBack): Callback<BaseResponse> = messageCallback(object : RequestCallBack {
        // An empty message is forwarded as success, and any other becomes onFailure carrying that
        // text.
        override fun onSuccess(message: String) = if (message.isEmpty()) callback.onSuccess() else callback.onFailure(Exception(message))
        override fun onFailure(th: Throwable) = callback.onFailure(th)
    })

    private fun verifyOTPToEnable2FACallback(callback: RequestCallBack): Callback<BaseResponse> = messageCallback(callback)

    private fun deleteMyUserCallback(): Callback<BaseResponse> {
        return object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    // The server's message, or an empty string when the body or its message is
                    // null.
                    mCallback.onSuccess(response.body()?.message ?: "")
                } else {
                    // Error bodies and failed calls are both handed to AppManager.showError
                    // together with mCallback.
                    com.lanredor.arktrader.data.AppManager.getInstance().showError(response.errorBody()?.string(), mCallback)
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                com.lanredor.arktrader.data.AppManager.getInstance().showError(t, mCallback)
            }
        }
    }

    /**
     * Any 2xx reply means the session is alive.
     */
    private fun heartBeatCallback(callback: RequestCallBack?): Callback<BaseArrayResponse> {
        return object : Callback<BaseArrayResponse> {
            override fun onResponse(call: Call<BaseArrayResponse>, response: Response<BaseArrayResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    callback?.onSuccess()
                } else {
                    // The error text comes from errorMessage, falling back to the generic request
                    // error.
                    callback?.onFailure(Throwable(errorMessage(response)))
                }
            }

            override fun onFailure(call: Call<BaseArrayResponse>, t: Throwable) {
                callback?.onFailure(t)
            }
        }
    }

    /**
     * The session token is dropped once the server has ended the session.
     */
    private fun logoutCallback(): Callback<LoginResponse> {
        return object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    // Both the in-memory token and the stored "TOKEN" are cleared only on a 200 or
                    // 201 reply; a failed logout keeps them.
                    com.lanredor.arktrader.data.api.RetrofitClient.token = ""
                    com.lanredor.arktrader.ATraderApp.prefs.push("TOKEN", "")
                    mCallback.onSuccess()
                } else {
                    mCallback.onFailure(Throwable(errorMessage(response)))
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                mCallback.onFailure(t)
            }
        }
    }

    /**
     * A verified OTP completes the login like login() does: the login chain then reports to the
     * given callback.
     */
    private fun verifyOTPCallback(userName: String, companyName: String, callback: RequestCallBack): Callback<LoginResponse> {
        return object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    val loginName = "$userName @ $companyName"
                    com.lanredor.arktrader.data.repository.UnPwRepository.loggedInUserName = loginName
                    com.lanredor.arktrader.utils.UtilsGeneral.addFirebaseUserId(loginName)
                    // mCallback switches to this callback only on success, so the getUsers step in
                    // onSuccessLogin reports to it; earlier errors go straight to callback.
                    mCallback = callback
                    onSuccessLogin(response)
                } else {
                    callback.onFailure(Throwable(errorMessage(response)))
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                callback.onFailure(t)
            }
        }
    }

    private fun resetPasswordReply(): Callback<ResetPasswordResponse> {
        return object : Callback<ResetPasswordResponse> {
            override fun onResponse(call: Call<ResetPasswordResponse>, response: Response<ResetPasswordResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    mCallback.onSuccess()
                } else {
                    mCallback.onFailure(Throwable(errorMessage(response)))
                }
            }

            override fun onFailure(call: Call<ResetPasswordResponse>, t: Throwable) {
                mCallback.onFailure(t)
            }
        }
    }

    /**
     * Both reset-password steps use the same reply handling through mCallback.
     */
    private fun getVerifyUserCallback(): Callback<ResetPasswordResponse> = resetPasswordReply()

    private fun getResetPasswordCallback(): Callback<ResetPasswordResponse> = resetPasswordReply()

    // sort accounts by their sort string
    fun accountAccedingOrder() {
        // Lists of zero or one account are left as they are; sortBy keeps accounts with equal sort
        // strings in their current order.
        if (accounts.size > 1) {
            accounts.sortBy { it.sortString() }
        }
    }
    /**
     * Relogin with the stored username and password; unlike login it neither sets mCallback nor
     * the Firebase user id, and reports to the given callback.
     */
    fun loginOnly(callback: RequestCallBack): MutableLiveData<LoginResponse> {
        val userName: String = com.lanredor.arktrader.ATraderApp.prefs.pull(
            "username",
            ""
        )
        val password: String =
            com.lanredor.arktrader.ATraderApp.prefs.pull("password", "")
        val app_version = com.lanredor.arktrader.ATraderApp.versionName
        val device_id = com.lanredor.arktrader.data.global.AppConfig.androidId
        val uniqueId = "Android v$app_version@$device_id"
        var companyName = ServersRepository.currentServer.companyName
        // Load saved server from preferences if needed
        if (companyName.isEmpty()) {
            companyName = com.lanredor.arktrader.ATraderApp.prefs.pull(
                "selectedServerName", "")
        }
        // Overwrites mLoginCall just as login does.
        mLoginCall = com.lanredor.arktrader.data.api.RetrofitClient.getApiInterface().login(
            com.lanredor.arktrader.data.model.DataModel.LoginInRequestModel(
                userName, password, companyName, uniqueId
            )
        )
        mLoginCall!!.enqueue(object : Callback<LoginResponse> {

            override fun onResponse(
                call: Call<LoginResponse>,
                response: Response<LoginResponse>
            ) {
                val code = response.code()
                if (code == 200 || code == 201) {
                    val loginName= userName+" @ "+companyName
                    com.lanredor.arktrader.data.repository.UnPwRepository.loggedInUserName = loginName
                    // Leads to onSuccessLoginOnly, which loads symbols only: no getUsers, sound or
                    // LoginSuccess notification.
                    onSuccessLoginOnly(response,callback)
                } else {
                    var msg: String? = com.lanredor.arktrader.ATraderApp.appContext.getString(R.string.request_error_msg)
                    val errorResponse = response.errorBody()!!.string()
                    if (!errorResponse.contains("html")) {
                        try {
                            msg = JsonParser().parse(errorResponse).asJsonObject["message"].asString
                        } catch (e: Exception) {
                            UtilsGeneral.firebaseRecordException(e)
                        }
                    }
                    callback.onFailure(Throwable(msg))
                }
            }

            override fun onFailure(
                call: Call<LoginResponse>,
                t: Throwable
            ) {
                callback.onFailure(t)
            }
        })
        return loginResponse
    }

    /**
     * The mCallback parameter shadows the object's field, so getSymbolsOnly receives the callback
     * passed in, not the shared one.
     */
    fun onSuccessLoginOnly(response: Response<LoginResponse>,mCallback: RequestCallBack) {
        loginResponse.value = response.body()
        // The reply body must be non-null here too, as its value is forced with !!.
        com.lanredor.arktrader.data.AppManager.getInstance().setLoginData(loginResponse.value!!)
        isLoggedOut = false
        SymbolsRepository.getSymbolsOnly(mCallback)

    }

}
