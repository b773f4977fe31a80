/*
 * Holds one trading login's shared session state, plus helpers used across the screens: mapping
 * error messages, formatting money, prices and dates, converting currencies, building net deals,
 * showing alerts after a trade and downloading in-app updates. setLoginData fills the session
 * fields from a login response. setSelectedUserId then picks the active account, and the
 * loggedInUserId setter that it assigns refreshes the isPhysical preference and the price-feed
 * subscription. initNetDeals reads TradesRepository positions and SymbolsRepository symbols to
 * rebuild the buy and sell net-deal lists and the per-symbol label map that the quotes screens
 * read. The formatting and conversion helpers read fields set at login, so they work on defaults
 * until login data has been stored.
 */
package com.lanredor.arktrader.data

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.ActionType
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.NetDeal
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.model.response.GetMailResponse
import com.lanredor.arktrader.data.model.response.LoginResponse
import com.lanredor.arktrader.data.repository.FSRepository
import com.lanredor.arktrader.data.repository.GenericPolicyRepository
import com.lanredor.arktrader.data.repository.MailRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.SoukItemRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.utils.ApkDownloadWorker
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.utils.UtilsGeneral
import com.lanredor.arktrader.view.BaseActivity
import com.lanredor.arktrader.view.DoTradeActivity
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.ResultListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppManager {

    companion object {
        @JvmField
        val instance = AppManager()

        /**
         * The lock only guards returning the instance, which the companion creates eagerly once.
         */
        @Synchronized
        fun getInstance(): AppManager {
            return instance
        }
    }

    var jsonServerUrl = "https://www.trading-platform.example/serials/"
    var baseUrl = ""
    var currentServerName = ""

    /** Getter form of currentServerName, as many screens call it. */
    @JvmName("currentServerNameOf")
    fun getCurrentServerName(): String = currentServerName

    var password = ""

    var enableDeposit = false
    var gmtOffSet = 0.0
    var serverGmtOffset = 0.0
    var userTypeId = 1
    var isMultiSession = false
    var historyPeoriodIndex = 0
    var historyModeIndex = 0
    var showSummaryBottom = false

    var serversFetched = false
    var canTransferMoney = false
    var canTransferPosition = false
    var isCartView = false

    /**
     * Number of decimal places formatAmount prints; replaced by amountScaleValue in setLoginData.
     */
    var validLotsLocation = 2
    var isTermsAccepted = true
    var creditLoanPercentage = 0
    var enableCashDelivery = false

    /**
     * Cleared by showClosePositionAlert when it consumes a close alert.
     */
    var showCloseAlert = false
    var selectedAccountId: String? = null
    var forceChangePw = false
    var bankDetails = ""

    var isJedisRunning = false
    var twoFactorAuthenticationEnabled = false

    /**
     * goToBackground decides whether stopRunningData actually stops the feeds.
     */
    var comeFromBackground = false
    var goToBackground = false

    var loggedInUserId = ""
        set(value) {
            // The field is stored first because currentUser() looks up accounts by this value.
            field = value
            val currentUser = currentUser()
            ATraderApp.prefs.push("isPhysical", currentUser.isPhysical())
            // Runs on every assignment, even when the same id is assigned again, so each call
            // resubscribes the feed.
            JedisClient.resubscribeCredis()
        }

    var redisKey = ""

    var loggedUserCurrencyId: String = "1"
    /**
     * Conversions read its id, bid and refDirectCalculation; ids 0 and 1 leave amounts
     * unconverted.
     */
    var loggedInUserBaseCurrency: Symbol = Symbol()

    /**
     * Keyed by symbol id and rebuilt on each initNetDeals run; each NetDeal here is also added to
     * buyNetDeals or sellNetDeals.
     */
    var ntBuyPositions = HashMap<Int, NetDeal>()
    var ntSellPositions = HashMap<Int, NetDeal>()
    var buyNetDeals = arrayListOf<NetDeal>()
    var sellNetDeals = arrayListOf<NetDeal>()

    /**
     * Net deals grouped by symbol id. It is replaced as a whole, never changed in place, by
     * initNetDeals, setNetDealsLabels and setQuotesLabelListener.
     */
    var quotesLabelList: Map<Int, List<NetDeal>> = mapOf()

    fun clearData() {

    }


    /**
     * Must run before the formatting and conversion helpers, which read validLotsLocation and the
     * GMT offsets set here. userTypeId arrives as text, and toInt() throws NumberFormatException
     * if it is not a whole number. The offsets fall back through doubleOrZero instead.
     */
    fun setLoginData(response: LoginResponse) {
        // The token is kept both on RetrofitClient for this process and in prefs under TOKEN.
        RetrofitClient.token = response.data.token
        ATraderApp.prefs.push("TOKEN", response.data.token)
        userTypeId = response.data.userTypeId.toInt()
        gmtOffSet = UtilsGeneral.doubleOrZero(response.data.gmtOffset)
        isMultiSession = response.data.isMultiSession
        serverGmtOffset = UtilsGeneral.doubleOrZero(response.data.serverGmtOffset)
        validLotsLocation = response.data.amountScaleValue
        isTermsAccepted = response.data.termsAccepted
        canTransferMoney = response.data.canTransferMoney
        canTransferPosition = response.data.canTransferPosition
        creditLoanPercentage = response.data.creditLoanPercentage
        enableCashDelivery = response.data.enableCashDelivery
        redisKey = response.data.redisKey
        forceChangePw = response.data.forceChangePW
        loggedUserCurrencyId = response.data.userCurrencyId
        twoFactorAuthenticationEnabled = response.data.twoFactorAuthenticationEnabled
        enableDeposit = response.data.enableDepositRequest
        bankDetails = response.data.bankDetails
    }

    fun setSelectedUserId(users: List<User>) {
        val accounts = emptyList<User>()
        val ids = users.map { it.id }
        val previousSelectedID = ATraderApp.prefs.pull("SELECTED_ACCOUNT_ID", "")

        // For userTypeId 2 the saved choice is ignored. The account whose "name @ server" text
        // equals UnPwRepository.loggedInUserName wins, otherwise the first id. Example: name "A1"
        // on server "Main" matches "A1 @ Main".
        if (userTypeId == 2) {

            val selectedAccount = UnPwRepository.accountDetailsList.find { "${it.name} @ ${it.server}" == UnPwRepository.loggedInUserName }
            if (selectedAccount != null) {
                ATraderApp.prefs.push("SELECTED_ACCOUNT_ID", selectedAccount.userID)
            } else if (ids.isNotEmpty()) {
                ATraderApp.prefs.push("SELECTED_ACCOUNT_ID", ids[0])
            }

        } else if (!ids.contains(previousSelectedID)) {
            if(ids.isNotEmpty()) {
                ATraderApp.prefs.push("SELECTED_ACCOUNT_ID", ids[0])
            }
        }
        // Assigning through the setter triggers the isPhysical update and the resubscription. With
        // an empty list and no match the pref is left untouched, so the previous id, or "", is
        // reused.
        loggedInUserId = ATraderApp.prefs.pull("SELECTED_ACCOUNT_ID", "")
    }

    /**
     * findLast means the later entry in UserRepository.accounts wins when ids repeat. No accounts
     * or no match gives a fresh default User, so callers never receive null.
     */
    fun currentUser(): User {
        if (UserRepository.accounts.size != 0) {
            return UserRepository.accounts.findLast { it.id == loggedInUserId } ?: User()
        }
        return User()
    }


    /**
     * Uses the token cached in prefs under FCM_TOKEN when there is one. Otherwise it asks Firebase
     * asynchronously and sends the result from the completion listener. A failed Firebase fetch is
     * only logged, and nothing is sent.
     */
    fun fetchDeviceToken() {
        var fcmToken = ATraderApp.prefs.pull("FCM_TOKEN", "")
        if (fcmToken.isEmpty()) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener {

                if (!it.isSuccessful) {
                    Log.w(TAG, "Fetching FCM registration token failed", it.exception)
                    return@OnCompleteListener
                }
                fcmToken = it.result.toString()
                sendDeviceToken(fcmToken)
            })

        } else {
            sendDeviceToken(fcmToken)
        }
    }

    private lateinit var mSendTokenCall: Call<BaseResponse>

    /**
     * The success log is written whatever the HTTP status. Only transport failures reach
     * showError, with no callback, which shows a toast and a dialog.
     */
    private fun sendDeviceToken(token: String) {
        val model = DataModel.SendDeviceTokenRequestModel(token, "android")
        mSendTokenCall = RetrofitClient.getApiInterface().sendDeviceToken(model)
        mSendTokenCall.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                Log.d("FCM", "Sent FCM token successfully.")
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                showError(t, null)
            }
        })
    }

    /**
     * Maps the throwable's message through checkErrorMessage. Without a callback the user gets a
     * toast and a dialog titled with currentServerName. With a callback nothing is shown, and the
     * callback alone receives a Throwable carrying the mapped text.
     */
    fun showError(t: Throwable, callback: RequestCallBack?) {
        val error = checkErrorMessage(t.message)
        if (callback == null) {
            Toast.makeText(ATraderApp.appContext, error, Toast.LENGTH_SHORT).show()
            // The dialog is queued on the main looper and shown only if, at that moment, a current
            // activity exists and is not finishing.
            Handler(Looper.getMainLooper()).post {
                val activity = ATraderApp.currentActivity()
                if (activity != null && !activity.isFinishing) {
                    AlertDialog.Builder(activity)
                        .setTitle(currentServerName)
                        .setMessage(error)
                        .setPositiveButton(ATraderApp.appContext.getString(R.string.btn_ok)) { dialog, _ ->
                            dialog.cancel()
                        }
                        .show()
                }
            }
        }
        callback?.onFailure(Throwable(error))
    }

    /**
     * Unlike the Throwable overload, this one always shows a toast, even when a callback is given.
     * A "session has been expired" message, in any case, first sends the user back to the login
     * screen.
     */
    fun showError(errorJson: String?, callback: RequestCallBack? = null) {
        val error = checkErrorMessage(errorJson)
        if (error.contains("session has been expired", true)) {
            startLoginActivity()
        }
        Toast.makeText(ATraderApp.appContext, error, Toast.LENGTH_SHORT).show()
        callback?.onFailure(Throwable(error))
    }

    /**
     * Starts from the generic request-error text, which is also the result for null input. Input
     * containing "message" is parsed as a JSON object and its message field is used; a parse
     * failure is recorded and keeps the generic text. Other input is used as it is. The
     * substitutions below run in order, each on the text the previous one left.
     */
    fun checkErrorMessage(errorJson: String?): String {
        var error = ATraderApp.appContext.getString(R.string.request_error_msg)
        if (errorJson != null) {
            // This is a plain substring test, so non-JSON text that merely contains "message" also
            // goes to the parser and, when parsing fails, turns into the generic text.
            error = if (errorJson.contains("message")) {
                try {
                    val parser = JsonParser()
                    val obj = parser.parse(errorJson).asJsonObject
                    obj.get("message").asString
                } catch (e: Exception) {
                    UtilsGeneral.firebaseRecordException(e)
                    e.printStackTrace()
                    error
                }
            } else {
                errorJson
            }
        }

        if (error.contains("failed to connect to", true)) {
            error = ATraderApp.appContext.getString(R.string.failed_connect_server)
        }

        // Any "not found" text becomes a fixed generic sentence unless it mentions "Receiver
        // Account" (matched case-sensitively), or "Entry order not found." or "ID" (matched in any
        // case). Example: "Symbol not found" becomes "Something went wrong.", while "Account ID
        // not found" is kept. Since "id" matches in any case, text containing words like "invalid"
        // is kept too.
        if (error.contains("not found", true)) {
            if (!error.contains("Receiver Account") && !error.contains("Entry order not found.", true) && !error.contains("ID", true)) {
                error = "Something went wrong."
            }
        }

        if (error.contains("unexpected end of stream", true)) {
            error = ATraderApp.appContext.getString(R.string.bad_connection)
        }

        if (error.contains("unable to resolve", true)) {
            error = ATraderApp.appContext.getString(R.string.bad_connection)
        }

        return error
    }

    /**
     * Does nothing without a current activity. Otherwise it unsubscribes the feed and marks the
     * user logged out before navigating. The cast requires the current activity to be a
     * BaseActivity and throws ClassCastException otherwise.
     */
    fun startLoginActivity() {
        val activity = ATraderApp.currentActivity()
        if (activity != null) {
            JedisClient.unSubscribe()
            UserRepository.isLoggedOut = true
            (activity as BaseActivity).openActivityWithFinish(LoginActivity::class.java, true)
        }
    }


    /**
     * A fromServerORtoServerORSame of 1 adds gmtOffSet minus serverGmtOffset hours, 2 adds the
     * reverse, and any other value adds nothing. A formatType of 1 gives the date only, 2 the time
     * only, and any other value both. hideMS drops the .SSS milliseconds. The formatters use the
     * default locale and time zone.
     */
    fun formatSystemDateTime(date: Date, fromServerORtoServerORSame: Int, formatType: Int, hideMS: Boolean): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        var diffValue = when (fromServerORtoServerORSame) {
            1 -> gmtOffSet - serverGmtOffset
            2 -> serverGmtOffset - gmtOffSet
            else -> 0.0
        }
        // Fractional hours become minutes. toInt truncates toward zero in both steps, so hours and
        // minutes keep the same sign. Example: 5.5 gives +5 h and +30 min, and -3.5 gives -3 h and
        // -30 min. Any leftover seconds are dropped.
        val min = ((diffValue % 1) * 60).toInt()
        calendar.add(Calendar.HOUR_OF_DAY, diffValue.toInt())
        calendar.add(Calendar.MINUTE, min)

        val milli = if (!hideMS) ".SSS" else ""

        val sdf = when (formatType) {
            1 -> SimpleDateFormat("yyyy-MM-dd")
            2 -> SimpleDateFormat("HH:mm:ss$milli")
            else -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss$milli")
        }

        return sdf.format(calendar.time)
    }


    /**
     * Converts only when a baseCurrencyPrice other than -1.0 is passed; the default leaves the
     * amount as it is. "%, 5.2f" groups thousands, puts a leading space before positive values and
     * shows two decimals. Example: 1234.5 gives " 1,234.50", or " 1,234.50(€)" when the user has a
     * currency sign.
     */
    fun formatHistoryMoney(money: BigDecimal, baseCurrencyPrice: Double = -1.0): String {
        var moneyValue = UtilsGeneral.doubleOrZero(money)
        if (baseCurrencyPrice != -1.0) {
            moneyValue = convertToUserBaseCurrency(UtilsGeneral.doubleOrZero(money), baseCurrencyPrice)
        }
        val currentUser = currentUser()
        return if (currentUser.currencySign.isNotEmpty()) {
            String.format("%s(%s)", String.format(Locale.US, "%, 5.2f", moneyValue), currentUser.currencySign)
        } else {
            String.format(Locale.US, "%, 5.2f", moneyValue)
        }
    }

    /**
     * Unlike formatMoneyWithSign and formatHistoryMoney, this always converts: the default -1.0
     * makes convertToUserBaseCurrency use the base currency's bid. No grouping is applied, and
     * rounding is HALF_UP: 1234.567 gives "1234.57".
     */
    fun formatMoney(money: Double, baseCurrencyPrice: Double = -1.0): String {
        var moneyValue = money
        if (baseCurrencyPrice == -1.0) {
            moneyValue = convertToUserBaseCurrency(money)
        } else {
            moneyValue = convertToUserBaseCurrency(money, baseCurrencyPrice)
        }
        return String.format(Locale.US, "%.2f", moneyValue)
    }

    fun formatMoneyNoConvert(money: Double): String {
        return String.format(Locale.US, "%.2f", money)
    }

    /**
     * Converts like formatMoney, then rounds to two decimals toward positive infinity and formats
     * with grouping. Example: 12.341 gives "12.35" and -12.349 gives "-12.34". BigDecimal(Double)
     * keeps the double's exact binary value, so 2.10 formats as "2.11".
     */
    fun formatNetDealMoney(money: BigDecimal, baseCurrencyPrice: Double = -1.0): String {

        var moneyValue: BigDecimal = if (baseCurrencyPrice == -1.0) {
            BigDecimal(convertToUserBaseCurrency(UtilsGeneral.doubleOrZero(money)))
        } else {
            BigDecimal(convertToUserBaseCurrency(UtilsGeneral.doubleOrZero(money), baseCurrencyPrice))
        }

        return String.format(Locale.US, "%,.2f", moneyValue.setScale(2, BigDecimal.ROUND_CEILING))
    }

    /**
     * Width 12 right-aligns with grouping. Example: -0.004 formats as "       -0.00"; its trimmed
     * form is caught below and "0.00" is returned.
     */
    fun formatSummaryValue(money: Double): String {
       // to avoid -0.00
        val value = String.format(Locale.US, "%,12.2f", BigDecimal(money))
        return if (value.trim().equals("-0.00", true)) {
            "0.00"
        } else {
            value
        }
    }

    /**
     * Same as formatSummaryValue, applied after converting with the base currency's own bid.
     */
    fun formatSummaryMoney(money: Double): String {
        // to avoid -0.00
        val value = String.format(Locale.US, "%,12.2f", BigDecimal(convertToUserBaseCurrency(money)))
        return if (value.trim().equals("-0.00", true)) {
            "0.00"
        } else {
            value
        }
    }

    /**
     * Converts only when a price is passed. There is no grouping, and the sign is added in
     * parentheses when the user has one: 12.5 gives "12.50(€)".
     */
    fun formatMoneyWithSign(money: Double, baseCurrencyPrice: Double = -1.0): String {
        val currentUser = currentUser()

        var moneyValue = money
        if (baseCurrencyPrice != -1.0) {
            moneyValue = convertToUserBaseCurrency(money, baseCurrencyPrice)
        }
        return if (currentUser.currencySign.isNotEmpty()) {
            String.format("%s(%s)", String.format(Locale.US, "%.2f", moneyValue), currentUser.currencySign)
        } else {
            String.format(Locale.US, "%.2f", moneyValue)
        }
    }

    /**
     * Example with validLotsLocation 2: 1.5 gives "1.50"; with 0 the same value gives "2".
     */
    fun formatAmount(amount: Double): String {
        return String.format(Locale.US, "%." + this.validLotsLocation + "f", amount)
    }

    /**
     * The BigDecimal overload formats the exact decimal value, so no binary rounding effects
     * appear.
     */
    fun formatAmount(amount: BigDecimal): String {
        return String.format(Locale.US, "%." + this.validLotsLocation + "f", amount)
    }

    /**
     * Shows as many decimals as the symbol's decimalDigits.
     */
    fun formatPrice(price: Double, symbol: Symbol): String {
        return String.format(Locale.US, "%." + symbol.decimalDigits + "f", price)
    }

    /**
     * Always exactly two decimals, at least one integer digit and no grouping: 0.5 gives "0.50".
     * DecimalFormat rounds HALF_EVEN by default, so 0.125 gives "0.12".
     */
    fun formatPrice(price: Double): String {
        val formatter = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))
        formatter.maximumFractionDigits = 2
        formatter.minimumFractionDigits = 2
        formatter.minimumIntegerDigits = 1
        return formatter.format(price);
    }

    /**
     * Linear scan that returns the first position with this ticket id, or null.
     */
    fun getPositionByTicketId(ticketId: Long): Trade? {
        for (trade in TradesRepository.mPositions) {
            if (trade.ticketID == ticketId) {
                return trade
            }
        }
        return null
    }

    /**
     * Each position recomputes its current price and P/L before they are summed, so the totals
     * written to FSRepository match the values on the rows. With no positions both totals become
     * 0.0. With formatTime set, each position's date text is refreshed too.
     */
    fun updatePLCurrentPriceForAllPositions(formatTime: Boolean = false) {
        var plAll = 0.0
        var valueAll = 0.0
        for (trade in TradesRepository.mPositions) {
            trade.calculateCurrentPrice(true)
            plAll += trade.pl
            valueAll += trade.values
            if(formatTime) {
                trade.setPosDateTime()
            }
        }
        FSRepository.mFs.setTotalPL(plAll)
        FSRepository.mFs.setTotalValue(valueAll)
    }

    /**
     * Only recomputes entry-order prices, and optionally their times; no totals are stored.
     */
    fun updatePLCurrentPriceForAllEntryOrders(formatTime: Boolean = false) {
        for (trade in TradesRepository.mEntryOrders) {
            trade.calculateCurrentPrice(true)
            if(formatTime) {
                trade.setOrderDateTime()
            }
        }
    }

    fun updatePLCurrentPriceForAllSltpOrders(formatTime: Boolean = false) {
        for (trade in TradesRepository.mSltpOrders) {
            trade.calculateCurrentPrice(true)
            if(formatTime) {
                trade.setOrderDateTime()
            }
        }
    }

    /**
     * Rebuilds the buy and sell net deals, one per symbol per side, from
     * TradesRepository.mPositions in two passes. The first pass groups positions and sums open
     * amounts and P/L. The second derives averages, commission, net-hedged amount and average bid.
     * An exception is recorded and leaves the lists as far as they got.
     */
    fun initNetDeals() {

        // These snapshots let each symbol reuse its existing NetDeal object; clearData resets that
        // object before it is filled again.
        val previousSellNetDeals = ArrayList<NetDeal>()
        val previousBuyNetDeals = ArrayList<NetDeal>()
        previousSellNetDeals.addAll(sellNetDeals)
        previousBuyNetDeals.addAll(buyNetDeals)
        sellNetDeals.clear()
        buyNetDeals.clear()

        try {
            /////////////////////////////////////////   NET DEAL

            val posTypeDict = TradesRepository.mPositions.groupBy { it.posType }
            // Groups with posType 1 feed the buy side and groups with posType 2 the sell side;
            // other posType values are ignored.
            val buyPositionsArray = posTypeDict[1]
            val sellPositionsArray = posTypeDict[2]
            val buyPositionsDict = buyPositionsArray?.groupBy { it.script.id }
            val sellPositionsDict = sellPositionsArray?.groupBy { it.script.id }

            ntBuyPositions.clear()
            ntSellPositions.clear()

            buyPositionsDict?.let {
                for ((key, positions) in it) {
                    var nt = previousBuyNetDeals.find { dll -> dll.symbolId == key } ?: NetDeal()
                    nt.clearData()
                    // A symbol missing from SymbolsRepository skips its group after clearData has
                    // already run on any reused object, so that symbol gets no buy net deal.
                    val symbol = SymbolsRepository.getSymbolById(key) ?: continue
                    nt.symbolName = symbol.name
                    nt.symbolId = symbol.id
                    nt.setType(PosType.BUY, true)
                    // The first position's current price stands for the whole group.
                    nt.currenPrice = BigDecimal(positions[0].currentPrice)
                    nt.symbolPipLocation = symbol.decimalDigits
                    nt.sourcePositions.addAll(positions)
                    nt.netRequiredMargin = 0.0


                    // Stored in the map before the sums; the loop below changes this same object.
                    ntBuyPositions[key] = nt


                    for (pos in positions) {
                        // Each position's open amount is posAmount minus posClosedAmount. Example:
                        // 5 opened with 2 closed, plus 1 opened, gives an amount of 4.
                        nt.setAmount(nt.amount.add(BigDecimal(pos.posAmount - pos.posClosedAmount)), true)
                        nt.profitLoss = nt.profitLoss.add(BigDecimal(pos.pl))
                    }
                }
            }

            sellPositionsDict?.let {
                for ((key, positions) in it) {
                    var nt = previousSellNetDeals.find { dll -> dll.symbolId == key } ?: NetDeal()
                    nt.clearData()
                    val symbol = SymbolsRepository.getSymbolById(key) ?: continue
                    nt.symbolName = symbol.name
                    nt.symbolId = symbol.id
                    nt.setType(PosType.SELL, true)
                    nt.currenPrice = BigDecimal(positions[0].currentPrice)
                    nt.symbolPipLocation = symbol.decimalDigits
                    nt.sourcePositions.addAll(positions)
                    nt.netRequiredMargin = 0.0


                    ntSellPositions[key] = nt

                    for (pos in positions) {
                        nt.setAmount(nt.amount.add(BigDecimal(pos.posAmount - pos.posClosedAmount)), true)
                        nt.profitLoss = nt.profitLoss.add(BigDecimal(pos.pl))
                    }
                }
            }


            // Averages weight each price by its open amount: 2 lots at 1.10 and 1 lot at 1.13 give
            // (2.20 + 1.13) / 3 = 1.11. Division uses scale 10 with HALF_UP, and a zero total
            // amount gives 0 rather than dividing.
            for (pl in ntBuyPositions.values) {

                var priceAmount = BigDecimal.ZERO
                var refPriceAmount = BigDecimal.ZERO
                var amount = BigDecimal.ZERO
                var commission = BigDecimal.ZERO
                var bidPriceSum = BigDecimal.ZERO

                for (item in pl.sourcePositions) {
                    if (item.posType == 1) {
                        priceAmount = priceAmount.add(BigDecimal.valueOf(item.posPrice).multiply(BigDecimal.valueOf(item.posAmount - item.posClosedAmount)))
                        refPriceAmount = refPriceAmount.add(BigDecimal.valueOf(item.refCurrencyPrice).multiply(BigDecimal.valueOf(item.posAmount - item.posClosedAmount)))
                        amount = amount.add(BigDecimal.valueOf(item.posAmount - item.posClosedAmount))
                        commission = commission.add(BigDecimal.valueOf(item.commission))
                        bidPriceSum = bidPriceSum.add(BigDecimal.valueOf(item.userCurrencyBidPrice))
                    }
                }

                if (amount.compareTo(BigDecimal.ZERO) == 0) {
                    pl.setAverageOpenPrice(BigDecimal.ZERO, true)
                } else {
                    pl.setAverageOpenPrice(priceAmount.divide(amount, 10, RoundingMode.HALF_UP), true)
                }

                if (amount.compareTo(BigDecimal.ZERO) == 0) {
                    pl.setAverageRefPrice(BigDecimal.ZERO, true)
                } else {
                    pl.setAverageRefPrice(refPriceAmount.divide(amount, 10, RoundingMode.HALF_UP), true)
                }

                // The summed commissions are stored negated: 3.5 and 1.5 become -5.0.
                pl.commission = commission.multiply(BigDecimal.valueOf(-1))


                // netHedged is the buy amount minus the same symbol's sell amount: buy 3 against
                // sell 1 gives 2. When sells exceed buys it is not assigned here. The >= means
                // equal amounts give 0.
                if (ntSellPositions.containsKey(pl.symbolId)) {
                    if (pl.amount >= ntSellPositions[pl.symbolId]!!.amount) {
                        pl.netHedged = pl.amount.subtract(ntSellPositions[pl.symbolId]!!.amount)
                    }
                } else {
                    pl.netHedged = pl.amount
                }

                // Plain mean of userCurrencyBidPrice over sourcePositions, with scale 4 and
                // HALF_UP: 3.0 and 3.2 give 3.1. A zero sum gives 0.
                if (bidPriceSum.compareTo(BigDecimal.ZERO) == 0) {
                    pl.userCurrencyAvgBid = BigDecimal.ZERO
                } else {
                    pl.userCurrencyAvgBid = bidPriceSum.divide(BigDecimal(pl.sourcePositions.size), 4, RoundingMode.HALF_UP)
                }

                buyNetDeals.add(pl)

            }


            // Mirrors the buy pass, for positions with posType 2.
            for (pl in ntSellPositions.values) {

                var priceAmount = BigDecimal.ZERO
                var refPriceAmount = BigDecimal.ZERO
                var amount = BigDecimal.ZERO
                var commission = BigDecimal.ZERO
                var bidPriceSum = BigDecimal.ZERO

                for (item in pl.sourcePositions) {
                    if (item.posType == 2) {
                        priceAmount = priceAmount.add(BigDecimal.valueOf(item.posPrice).multiply(BigDecimal.valueOf(item.posAmount - item.posClosedAmount)))
                        refPriceAmount = refPriceAmount.add(BigDecimal.valueOf(item.refCurrencyPrice).multiply(BigDecimal.valueOf(item.posAmount - item.posClosedAmount)))
                        amount = amount.add(BigDecimal.valueOf(item.posAmount - item.posClosedAmount))
                        commission = commission.add(BigDecimal.valueOf(item.commission))
                        bidPriceSum = bidPriceSum.add(BigDecimal.valueOf(item.userCurrencyBidPrice))
                    }
                }

                if (amount.compareTo(BigDecimal.ZERO) == 0) {
                    pl.setAverageOpenPrice(BigDecimal.ZERO, true)
                } else {
                    pl.setAverageOpenPrice(priceAmount.divide(amount, 10, RoundingMode.HALF_UP), true)
                }

                if (amount.compareTo(BigDecimal.ZERO) == 0) {
                    pl.setAverageRefPrice(BigDecimal.ZERO, true)
                } else {
                    pl.setAverageRefPrice(refPriceAmount.divide(amount, 10, RoundingMode.HALF_UP), true)
                }

                pl.commission = commission.multiply(BigDecimal.valueOf(-1))

                // The sell netHedged is negative: sell 5 against buy 2 gives -3. With the strict
                // >, equal amounts leave it unassigned here.
                if (ntBuyPositions.containsKey(pl.symbolId)) {
                    if (pl.amount > ntBuyPositions[pl.symbolId]!!.amount) {
                        pl.netHedged = pl.amount.subtract(ntBuyPositions[pl.symbolId]!!.amount).negate()
                    }
                } else {
                    pl.netHedged = pl.amount.negate()
                }

                if (bidPriceSum.compareTo(BigDecimal.ZERO) == 0) {
                    pl.userCurrencyAvgBid = BigDecimal.ZERO
                } else {
                    pl.userCurrencyAvgBid = bidPriceSum.divide(BigDecimal(pl.sourcePositions.size), 4, RoundingMode.HALF_UP)
                }

                sellNetDeals.add(pl)
            }



            // Publishes the label map synchronously; the finally block replaces it again on the
            // main thread with the same grouping.
            setNetDealsLabels()
            // The first rebuild after a login turns performLogin into updateHoldingMargin, so that
            // hand-over happens once per login.
            if (ATraderApp.performLogin) {
                ATraderApp.updateHoldingMargin = true
                ATraderApp.performLogin = false
            }

        } catch (e: Exception) {
            e.printStackTrace()
            UtilsGeneral.firebaseRecordException(e)
        } finally {
            // Runs even after an exception, grouping whatever buy and sell deals were built. It
            // does not filter by quotesLabelIds, so it replaces any filtered map set by
            // setQuotesLabelListener.
            CoroutineScope(Dispatchers.Main).launch {
                val netDeals = mutableListOf<NetDeal>()
                netDeals.addAll(buyNetDeals)
                netDeals.addAll(sellNetDeals)

                quotesLabelList = emptyMap()
                quotesLabelList = netDeals.groupBy { it.symbolId }
            }
        }
    }


    private fun setNetDealsLabels() {
        val netDeals = ArrayList<NetDeal>()
        netDeals.addAll(buyNetDeals)
        netDeals.addAll(sellNetDeals)
        quotesLabelList = emptyMap()
        quotesLabelList = netDeals.groupBy { it.symbolId }
    }

    /**
     * Index into [100, 250, 500, 750, 1000] ms of the price refresh; by default derived from the
     * server's defaultMobileUpdateFrequency. Setting it stores both the index and the interval.
     */
    var updateFrequencyId: Int
        get() {
        // Maps the server's default frequency index to a position in the interval list. Example:
        // server default 4 gives index 3, which is 750 ms; 0 or an unknown value gives index 2,
        // which is 500 ms. A stored updateFrequencyId overrides this.
        val id = when (ATraderApp.prefs.pull("selectedServerDefaultFrequency", 0)) {
            0 -> 2 // 500,
            1 -> 0 // 100,
            2 -> 1 // 250,
            3 -> 2 // 500,
            4 -> 3 // 750,
            5 -> 4 // 1000
            else -> 2 // 500
        }

        return ATraderApp.prefs.pull("updateFrequencyId", id)
    }
        set(value) {
            // value must be between 0 and 4. Otherwise the array lookup below throws
            // ArrayIndexOutOfBoundsException after the id has already been stored.
            ATraderApp.prefs.push("updateFrequencyId", value)
            ATraderApp.prefs.push("updateFrequency", intArrayOf(100, 250, 500, 750, 1000)[value])
        }

    /** Interval (ms) between two refreshes of the shown prices and P/L. */
    val updateFrequency: Int
        get() {
        // A stored updateFrequency wins; this lookup only supplies the default, and it throws for
        // an id outside 0 to 4.
        val list = intArrayOf(100, 250, 500, 750, 1000)
        val frequency = list[updateFrequencyId]
        return ATraderApp.prefs.pull("updateFrequency", frequency)
    }



    /**
     * Key of the expanded net deal: the symbol name followed by the position type text, compared
     * ignoring case.
     */
    var expandedNetDeal = ""

    fun isExpandedNetDeal(netDeal: NetDeal): Boolean {
        return (netDeal.symbolName + netDeal.getPositionTypeText()).equals(expandedNetDeal, true)
    }

    /**
     * Defaults to "en" when no language has been chosen.
     */
    fun currentLanguage(): String {
        return ATraderApp.prefs.pull("selectedLanguage", "en")
    }

    /**
     * Broadcasts the GetFS notification with an empty payload, so observers must not rely on any data
     * in it.
     */
    fun postGetFsNotification() {
        NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetFS", "")
    }

    /**
     * Fetches the last month's mails and refreshes MailRepository's list and unread count without
     * posting GetAllMails again (its observer is the caller). The listener gets the unread count.
     */
    fun getMails(listener: ResultListener<String>) {
        // The range runs from 30 days before now to one day after now, by applying -30 and then
        // +31 to the same calendar, formatted with an English locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, -30)
        val fromDate = sdf.format(calendar.time)
        calendar.add(Calendar.DAY_OF_MONTH, +31)
        val toDate = sdf.format(calendar.time)
        RetrofitClient.apiInterface.getMails(fromDate, toDate).enqueue(object : Callback<GetMailResponse> {
            override fun onResponse(call: Call<GetMailResponse>, response: Response<GetMailResponse>) {
                val mails = response.body()?.data
                // Only 200 or 201 with a non-null data list counts as success. Unread counts mails
                // whose mailRead is exactly false, so null flags are not counted. Example: 5 mails
                // with 2 unread sends "2".
                if ((response.code() == 200 || response.code() == 201) && mails != null) {
                    MailRepository.mMails.value = ArrayList(mails)
                    MailRepository.unReadMails = mails.count { mail -> mail.mailRead == false }
                    listener.onSuccess(MailRepository.unReadMails.toString())
                } else {
                    // The error body goes through the same message mapping as other errors; an
                    // empty or missing body gives the generic text.
                    listener.onFailure(checkErrorMessage(response.errorBody()?.string()))
                }
            }

            override fun onFailure(call: Call<GetMailResponse>, t: Throwable) {
                listener.onFailure(checkErrorMessage(t.message))
            }
        })
    }

    /** Reloads the open positions; GetOpenPositions is posted when they arrive. */
    fun getOpenPositions() {
        TradesRepository.getPositions()
    }

    /**
     * Tells the account observers (drawer header, summary bar) to refresh from the current
     * accounts and financial standing. Fetches nothing, since the fetch chain posts GetFS itself.
     */
    fun getAccountNotifications() {
        NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetAccountNotifications", "")
    }

    /**
     * Stops the price/client feeds and the heartbeat once the app has left the screen; they are
     * restarted by the main screen's login check when it comes back.
     */
    fun stopRunningData() {
        // Does nothing unless goToBackground is set. Otherwise the feed subscription, the
        // heartbeat and RedisReflection's subscribed flag are reset together.
        if (goToBackground) {
            JedisClient.unSubscribe()
            UserRepository.stopHeartBeat()
            RedisReflection.subscribed = false
        }
    }

    /** Ids of the quotes whose holding labels the quotes screen shows. */
    @Volatile
    var quotesLabelIds: List<String> = emptyList()

    /**
     * Registers the quote ids the quotes screen shows and rebuilds their holding labels from the
     * current net deals. May be called from any thread; the labels are rebuilt on the main thread
     * like the other writers of quotesLabelList.
     */
    fun setQuotesLabelListener(ids: List<String>) {
        // The list is copied, so later changes to the caller's list do not change the filter.
        quotesLabelIds = ArrayList(ids)
        CoroutineScope(Dispatchers.Main).launch {
            val netDeals = ArrayList<NetDeal>()
            netDeals.addAll(buyNetDeals)
            netDeals.addAll(sellNetDeals)
            // Matches on symbolId.toString(), so the ids must be the decimal text of the symbol
            // ids.
            quotesLabelList = netDeals.filter { quotesLabelIds.contains(it.symbolId.toString()) }.groupBy { it.symbolId }
        }
    }

    /** Names of the symbols that hedge another one, as the gateway's hedge list gives them. */
    var allHedgeOppositeSymbols: List<String> = emptyList()
        private set

    fun setAllHedgeOppositeSymbols(symbols: List<String>) {
        allHedgeOppositeSymbols = symbols
    }

    /**
     * Joins the non-empty message of each recognised form type, each followed by a newline; other
     * element types are skipped. Example: messages "Done" and "" give "Done\n". An empty list
     * gives "".
     */
    fun parseResponse(data: List<Any>): String {
        var allMessage = ""
        for (model in data) {
            if (model is DataModel.MarketForm) {
                if ((model as DataModel.MarketForm).message.isNotEmpty()) {
                    val message: String? = (model as DataModel.MarketForm).message
                    allMessage += message + "\n"
                }
            } else if (model is DataModel.EntryOrderForm) {
                if ((model as DataModel.EntryOrderForm).message.isNotEmpty()) {
                    val message: String? = (model as DataModel.EntryOrderForm).message
                    allMessage += message + "\n"
                }
            } else if (model is DataModel.SltpOrderForm) {
                if ((model as DataModel.SltpOrderForm).message.isNotEmpty()) {
                    val message: String? = (model as DataModel.SltpOrderForm).message
                    allMessage += message + "\n"
                }
            } else if (model is DataModel.CloseMarketForm) {
                if ((model as DataModel.CloseMarketForm).message.isNotEmpty()) {
                    val message: String? = (model as DataModel.CloseMarketForm).message
                    allMessage += message + "\n"
                }
            } else if (model is DataModel.CloseByHedgeForm) {
                if ((model as DataModel.CloseByHedgeForm).message.isNotEmpty()) {
                    val message: String? = (model as DataModel.CloseByHedgeForm).message
                    allMessage += message + "\n"
                }
            } else if (model is DataModel.FrequentAlertForm) {
                if ((model as DataModel.FrequentAlertForm).message.isNotEmpty()) {
                    val message: String? = (model as DataModel.FrequentAlertForm).message
                    allMessage += message + "\n"
                }
            } else if (model is DataModel.PriceAlertForm) {
                if ((model as DataModel.PriceAlertForm).message.isNotEmpty()) {
                    val message: String? = (model as DataModel.PriceAlertForm).message
                    allMessage += message + "\n"
                }
            } else if (model is DataModel.UpdatePriceForm) {
                if ((model as DataModel.UpdatePriceForm).message.isNotEmpty()) {
                    val message: String? = (model as DataModel.UpdatePriceForm).message
                    allMessage += message + "\n"
                }
            } else if (model is DataModel.CreditLoanForm) {
                if ((model as DataModel.CreditLoanForm).message.isNotEmpty()) {
                    val message: String = (model as DataModel.CreditLoanForm).message
                    allMessage += message + "\n"
                }
            } else if (model is DataModel.UpdateCreditLoanForm) {
                if ((model as DataModel.UpdateCreditLoanForm).message.isNotEmpty()) {
                    val message: String = (model as DataModel.UpdateCreditLoanForm).message
                    allMessage += message + "\n"
                }
            } else if (model is DataModel.CashRequestForm) {
                if ((model as DataModel.CashRequestForm).message.isNotEmpty()) {
                    val message: String = (model as DataModel.CashRequestForm).message
                    allMessage += message + "\n"
                }
            } else if (model is DataModel.UpdateCashRequestForm) {
                if ((model as DataModel.UpdateCashRequestForm).message.isNotEmpty()) {
                    val message: String = (model as DataModel.UpdateCashRequestForm).message
                    allMessage += message + "\n"
                }
            }
        }

        return allMessage
    }

    fun showNewPositionAlert() {

        // newTicketId is consumed by resetting it to 0 first. A missing position falls back to a
        // default Trade, whose null symbol makes the symbol!! access below throw. The try block
        // records that, and no dialog is shown.
        val trade = TradesRepository.getPositionById(TradesRepository.newTicketId) ?: Trade()
        TradesRepository.newTicketId = 0

        // The net deal is picked by side and symbol. If none is found, a default NetDeal supplies
        // the amount shown in the message.
        val positionNetDeal = if (trade.posType == PosType.BUY.value) {
            buyNetDeals.findLast { sameSymbol(it, trade) } ?: NetDeal()
        } else {
            sellNetDeals.findLast { sameSymbol(it, trade) } ?: NetDeal()
        }

        val amountNetValue = formatAmount(positionNetDeal.amount)

        try {
            val posAmount = formatAmount(trade.posAmount)
            val posPrice = formatPrice(trade.posPrice)
            // The free margin shown is balance plus credit minus usedMargin, padded to width 12:
            // 1000 + 200 - 300 gives "      900.00".
            val position = String.format(Locale.US, "%,12.2f", BigDecimal(FSRepository.mFs.balance + FSRepository.mFs.credit - FSRepository.mFs.usedMargin))

            val currentUser = currentUser()
            val freeMargin = if (currentUser.currencySign.isNotEmpty()) {
                "$position(${currentUser.currencySign})"
            } else {
                position
            }
            // The arguments follow the alert_after_new_position placeholders: amount, symbol,
            // price, free margin, net amount, symbol.
            val message = String.format(ATraderApp.appContext.getString(R.string.alert_after_new_position), posAmount, trade.symbol!!.name, posPrice, freeMargin, amountNetValue, trade.symbol!!.name)

            AlertDialog.Builder(ATraderApp.currentActivity())
                .setTitle(ATraderApp.appContext.getString(R.string.new_deal_taken))
                .setMessage(message)
                .setPositiveButton(ATraderApp.appContext.getString(R.string.collect)) { dialog, _ ->
                    dialog.cancel()
                    val activity = ATraderApp.mainActivity
                    // Collect only navigates when the generic policy enables ESouq; it preselects
                    // the traded symbol first.
                    if (GenericPolicyRepository.mGenericPolicy.enableESouq) {
                        SoukItemRepository.baseScriptId = trade.symbol!!.id
                        activity.switchToEsouk()
                    }
                }
                .setNegativeButton(ATraderApp.appContext.getString(R.string.keep)) { _, _ ->
                }.show()

        } catch (e: Exception) {
            e.printStackTrace()
            UtilsGeneral.firebaseRecordException(e)
        }
    }

    fun showClosePositionAlert() {

        // Both flags are reset before anything else, so the alert is consumed even when the method
        // returns early because the closed position has no symbol.
        TradesRepository.closeTicketId = 0
        showCloseAlert = false

        val positionNetDeal = if (TradesRepository.closedPosition.posType == PosType.BUY.value) {
            buyNetDeals.findLast { sameSymbol(it, TradesRepository.closedPosition) } ?: NetDeal()
        } else {
            sellNetDeals.findLast { sameSymbol(it, TradesRepository.closedPosition) } ?: NetDeal()
        }

        val amountNetValue = formatAmount(positionNetDeal.amount)

        if (TradesRepository.closedPosition.symbol == null) {
            return
        }

        val position = String.format(Locale.US, "%,12.2f", BigDecimal(FSRepository.mFs.balance + FSRepository.mFs.credit - FSRepository.mFs.usedMargin))
        val currentUser = currentUser()
        val freeMargin = if (currentUser.currencySign.isNotEmpty()) {
            "$position(${currentUser.currencySign})"
        } else {
            position
        }

        val closeAmount = formatAmount(TradesRepository.closedPosition.closeAmount)
        val closePrice = formatPrice(TradesRepository.closedPosition.closePrice)
        // The arguments follow the alert_after_close_position placeholders, in the same order as
        // the new-position alert.
        val message = String.format(ATraderApp.appContext.getString(R.string.alert_after_close_position), closeAmount, TradesRepository.closedPosition.symbol!!.name, closePrice, freeMargin, amountNetValue, TradesRepository.closedPosition.symbol!!.name)

        AlertDialog.Builder(ATraderApp.currentActivity())
            .setTitle(ATraderApp.appContext.getString(R.string.trade_more))
            .setMessage(message)
            .setPositiveButton(ATraderApp.appContext.getString(R.string.btn_yes)) { dialog, _ ->
                dialog.cancel()
                val activity = ATraderApp.mainActivity
                // Yes starts a new trade on the same symbol. Passing the Trade as an extra
                // requires it to be Parcelable or Serializable, and the !! calls throw if there is
                // no current activity.
                val mIntent = Intent(ATraderApp.currentActivity(), DoTradeActivity::class.java)
                mIntent.putExtra("ActionType", ActionType.NEW_TRADE.value)
                mIntent.putExtra("Index", TradesRepository.closedPosition)
                mIntent.putExtra("SymbolId", TradesRepository.closedPosition.symbol!!.id)
                mIntent.putExtra("SymbolName", TradesRepository.closedPosition.symbol!!.name)
                ATraderApp.currentActivity()!!.startActivity(mIntent)
            }
            .setNegativeButton(ATraderApp.appContext.getString(R.string.btn_no)) { _, _ ->
            }.show()
    }

    /**
     * Null symbols compare as default Symbol ids, so two null symbols count as the same symbol.
     */
    private fun sameSymbol(nt: NetDeal, position: Trade): Boolean {
        return (nt.symbol ?: Symbol()).id == (position.symbol ?: Symbol()).id
    }

    /**
     * Returns the value unchanged when the base currency id is 0 or 1, or when the resolved price
     * is 0. A price of -1.0 means "use the base currency's bid". A passed price is also replaced
     * by that bid when the current user's currency id equals the base currency id.
     * refDirectCalculation multiplies, otherwise the value is divided: 100 at 4.0 gives 400 or 25.
     */
    fun convertToUserBaseCurrency(value: Double, baseCurrencyPrice: Double = -1.0): Double {
        var baseCurrencyPrice = baseCurrencyPrice
        var convertedValue = value

        if (loggedInUserBaseCurrency.id != 0) {
            if (loggedInUserBaseCurrency.id != 1) {

                if (baseCurrencyPrice == -1.0) {
                    baseCurrencyPrice = loggedInUserBaseCurrency.bid
                } else {
                    if (currentUser().userCurrencyId.equals(loggedInUserBaseCurrency.id.toString(), true)) {
                        baseCurrencyPrice = loggedInUserBaseCurrency.bid
                    }
                }

                if (baseCurrencyPrice == 0.0) {
                    return convertedValue
                }

                convertedValue = if (loggedInUserBaseCurrency.refDirectCalculation) {
                    value * baseCurrencyPrice
                } else {
                    value / baseCurrencyPrice
                }
            }
        }

        return convertedValue
    }

    /**
     * Works in the opposite direction to convertToUserBaseCurrency: refDirectCalculation divides
     * (scale 10, HALF_UP), otherwise the value is multiplied by the currency's bid. Example: 400
     * at a bid of 4 gives 25 when direct. Ids 0 and 1, or a zero bid, return the input.
     */
    fun convertToSpecificBaseCurrency(value: BigDecimal, currency: Symbol): BigDecimal {
        var convertedValue = value

        if (currency.id != 0) {
            if (currency.id != 1) {

                // BigDecimal(Double) carries the bid's exact binary value into the arithmetic.
                val baseCurrencyPrice = BigDecimal(currency.bid)

                if (UtilsGeneral.doubleOrZero(baseCurrencyPrice) == 0.0) {
                    return convertedValue
                }

                convertedValue = if (currency.refDirectCalculation) {
                    value.divide(baseCurrencyPrice, 10, RoundingMode.HALF_UP)
                } else {
                    value.multiply(baseCurrencyPrice)
                }
            }
        }

        return convertedValue
    }

    /**
     * Shows the dialog on the context passed in, which must be an activity context. The dialog can
     * be cancelled and is titled with R.string.error.
     */
    fun responseBodyError(message: String, context: Context) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
        builder.setMessage(message).setCancelable(true).setNegativeButton(android.R.string.ok) { dialog, _ ->
            dialog.cancel()
        }
        val alertDialog = builder.create()
        alertDialog.setTitle(R.string.error)
        alertDialog.show()
    }

    /**
     * Returns true without any toast or callback for an expired-session message. Otherwise it
     * shows a toast with the mapped error, passes the error to the callback and returns false.
     * Unlike showError, it never opens the login screen.
     */
    fun isSessionExpired(errorJson: String?, callback: RequestCallBack? = null): Boolean {
        val error = checkErrorMessage(errorJson)
        if (error.contains("session has been expired", true)) {
            return true
        }
        Toast.makeText(ATraderApp.appContext, error, Toast.LENGTH_SHORT).show()
        callback?.onFailure(Throwable(error))

        return false
    }

    /**
     * Runs only when an Android URL is set for the current server. It compares a fixed build
     * number with the server's androidBuild after removing its dots: "2.0.74" becomes 2074, which
     * is greater than 2073, so the dialog appears. A non-numeric build text makes toInt throw
     * NumberFormatException.
     */
    fun checkIfUpdateAvilable() {
        val serverConfig = ServersRepository.currentServer

        if (!serverConfig.androidURL.isNullOrBlank()) {
            val currentBuildNumber = 2073
            if (currentBuildNumber < serverConfig.androidBuild.replace(".", "").toInt()) {
                showUpdateDialog()
            }
        }
    }

    private var downloadID: Long = 0


    /**
     * Any exception thrown while starting the download is recorded and shown as a short error
     * toast; Cancel just closes the dialog.
     */
    private fun showUpdateDialog() {
        AlertDialog.Builder(ATraderApp.mainActivity).setTitle(ATraderApp.mainActivity.getString(R.string.new_version_available)).setMessage(ATraderApp.mainActivity.getString(R.string.a_new_version_of_the_app_is_available_do_you_want_to_download_it)).setPositiveButton(ATraderApp.appContext.getString(R.string.download)) { _, _ ->
            try {
                downloadAPK(ServersRepository.currentServer.androidURL)

            } catch (e: Exception) {
                UtilsGeneral.firebaseRecordException(e)
                Toast.makeText(ATraderApp.appContext, ATraderApp.appContext.getString(R.string.error), Toast.LENGTH_SHORT).show()
            }
        }.setNegativeButton(ATraderApp.appContext.getString(R.string.btn_cancel), null).show()


    }

    /**
     * canRequestPackageInstalls needs API 26 or newer. With permission, ApkDownloadWorker runs the
     * download through WorkManager and receives the URL under APK_URL. Without it, the user is
     * sent to this app's unknown-sources settings and nothing is downloaded.
     */
    fun downloadAPK(apkUrl: String?) {
        // Check if "Install from Unknown Sources" is enabled
        if (ATraderApp.mainActivity.packageManager.canRequestPackageInstalls()) {
            // Start WorkManager to download APK
            val inputData = workDataOf("APK_URL" to apkUrl)
            val workRequest = OneTimeWorkRequestBuilder<ApkDownloadWorker>()
                .setInputData(inputData)
                .build()
            WorkManager.getInstance(ATraderApp.mainActivity).enqueue(workRequest)

        } else {
            // Prompt user to enable "Install from Unknown Sources"
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                data = Uri.parse("package:${ATraderApp.mainActivity.packageName}")
            }
            requestInstallPermission(intent)
        }

    }

    /**
     * The result comes back to the main activity under REQUEST_INSTALL_PERMISSION, which its result
     * handler must match.
     */
    private fun requestInstallPermission(settingsIntent: Intent) {
        ATraderApp.mainActivity.startActivityForResult(
            settingsIntent,
            ATraderApp.REQUEST_INSTALL_PERMISSION
        )
    }

    /**
     * Reacts only to download-complete broadcasts whose id equals downloadID; other downloads are
     * ignored.
     */
    private val onDownloadComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (downloadID == id) {
                    installAPK()
                }
            }
        }
    }

    /**
     * Looks up the file DownloadManager stored for downloadID; a null URI only shows a toast.
     * Without install permission it opens the settings screen instead of installing. Otherwise the
     * installer starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set,
     * and it is granted read access to the URI.
     */
    fun installAPK() {
        val downloadManager = ATraderApp.appContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = downloadManager.getUriForDownloadedFile(downloadID)

        if (uri == null) {
            Toast.makeText(ATraderApp.appContext, "Download failed or file is corrupted.", Toast.LENGTH_SHORT).show()
            return
        }

        val installIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        if (!ATraderApp.appContext.packageManager.canRequestPackageInstalls()) {
            val permissionIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                this.data = Uri.parse("package:${ATraderApp.appContext.packageName}")
            }
            ATraderApp.mainActivity.lifecycleScope.launch {
                ATraderApp.mainActivity.startActivity(permissionIntent)
            }
        } else {
            ATraderApp.appContext.startActivity(installIntent)
        }

        // Unregistering throws when the receiver is not registered; that exception is ignored.
        try {
            ATraderApp.appContext.unregisterReceiver(onDownloadComplete)
        } catch (_: Exception) {}
    }

}
