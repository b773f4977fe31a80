/*
 * Keeps the list of trading servers and the one the app is connected to. getServers fetches the
 * list through Retrofit from a URL in AppConfig.serverJsonUrls, publishes it in mServersLiveData,
 * and then, on an IO coroutine, rewrites it into Realm and reloads mServerList from those rows. It
 * also picks the current server from the build's company name, the saved preferences or the first
 * entry. setCurrentServer sends that choice to AppManager, JedisClient and RetrofitClient and
 * writes its settings to preferences. A failed fetch is retried once against the next URL before
 * the callback hears the result.
 */
package com.lanredor.arktrader.data.repository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.api.ApiInterface
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.model.BalanceServer
import com.lanredor.arktrader.data.model.ProxyServer
import com.lanredor.arktrader.data.model.Server
import com.lanredor.arktrader.data.model.realm.BalanceServerRealm
import com.lanredor.arktrader.data.model.realm.ProxyServerRealm
import com.lanredor.arktrader.data.model.realm.ServerRealm
import com.lanredor.arktrader.utils.NotificationService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.realm.kotlin.Realm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One shared instance holds the fetched list, the Realm-backed cache and the retry state used by
 * getServers.
 */
class ServersRepository {
    companion object {
        private var mInstance: ServersRepository? = null
        /**
         * Exposed as a plain static field for Java callers. It holds an empty Server until
         * setCurrentServer or getServers assigns one.
         */
        @JvmField
        var currentServer = Server()

        fun getCurrentServer(): Server = currentServer

        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         */
        fun getInstance(): ServersRepository {
            if (mInstance == null) {
                synchronized(this) {
                    mInstance = ServersRepository()
                }
            }
            return mInstance!!
        }
    }
    /**
     * Assigned on each getServers call. switchToDifferentLink reuses it for the retry, so
     * getServers must have run first or the lateinit read throws.
     */
    private lateinit var mCallback: RequestCallBack
    private lateinit var mServerCall: Call<List<Server>>
    private var realm: Realm? = null
    var retrofitClient: Retrofit.Builder? = null
    /**
     * Index into AppConfig.serverJsonUrls. It is 0 for the first attempt and 1 after
     * switchToDifferentLink, and it is set back to 0 once an attempt has reported to the callback.
     */
    private var urlIndex = 0
    /**
     * Starts as an empty list rather than null, so the non-null reads of value in getServers and
     * getServerByUrl have a list to work on before any response arrives.
     */
    private var mServersLiveData = MutableLiveData<List<Server>>().apply { value = emptyList() }
    /**
     * Cache rebuilt from Realm by getServersList. getServerByName searches it and
     * updateSelectedProxy edits it.
     */
    internal var  mServerList = ArrayList<Server>()
    private var mServerListInternal = ArrayList<Server>()
    private val _hideOneClickLivaData = MutableLiveData<Boolean>()
    val hideOneClickLivaData: LiveData<Boolean> = _hideOneClickLivaData

    /**
     * call to server and fetch list of servers
     */
    fun getServers(callback: RequestCallBack, forceFetch : Boolean): MutableLiveData<List<Server>> {
        // Kept in a field so the retry started from the response handlers can report to the same
        // caller.
        mCallback = callback

        val serverList = mServerList
        // A cached list answers at once unless forceFetch is true. For example, with three cached
        // servers and forceFetch false, onSuccess runs and no request is made.
        if (serverList.isNotEmpty() && forceFetch == false) {
            callback.onSuccess()
            return mServersLiveData
        }

        // Current time in whole seconds, sent as the modifiedTime argument of the request.
        var modifiedTime = (System.currentTimeMillis() / 1000).toString()

        mServerCall = apiInterface.getServers(modifiedTime)
        mServerCall.enqueue(object : Callback<List<Server>> {
            override fun onResponse(call: Call<List<Server>>, response: Response<List<Server>>) {
                val statusCode = response.code()
                if(statusCode == 200 || statusCode == 201) {
                    val serverList = response.body()
                    if (serverList != null) {
                        Log.e("serverList", "onResponse: $serverList")
                        AppManager.getInstance().serversFetched = true
                        // showServerAsFlag returns true, so every server in the body passes this
                        // filter, whether or not the app is a dedicated build.
                        mServersLiveData.value = serverList.filter { server ->
                            ATraderApp.isDedicatedApp() || (showServerAsFlag(server))
                        }
                        mServerListInternal.clear()
                        mServerListInternal.addAll(serverList.filter { server ->
                            ATraderApp.isDedicatedApp() || (showServerAsFlag(server))
                        })
                        // Runs off the main thread. The servers are first written to Realm, then
                        // the cache is cleared so that getServersList, which returns early when
                        // the cache is non-empty, rebuilds it from the new rows before the
                        // notification is posted.
                        CoroutineScope(Dispatchers.IO).launch {
                            async {
                                setServersToDb()
                                mServerList.clear()
                                getServersList()
                                // posted once the stored list is reloaded, so screens reading it see the new servers
                                NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetServers", "")
                            }
                        }
                        // A non-empty company name from resources picks the last server in the
                        // unfiltered response whose name matches, ignoring case. For example, with
                        // "acme" and entries "ACME" and "Acme", the second one is chosen. With no
                        // match the current server is left unchanged.
                        var current = ATraderApp.appContext.getString(R.string.COMPANY_NAME)
                        if (current.isNotEmpty()) {
                            val server = serverList.lastOrNull { it.companyName.equals(current, ignoreCase = true) }
                            if (server != null) {
                                setCurrentServer(server)
                            }
                        } else if (mServersLiveData.value!!.isNotEmpty()) {
                            // On a first run, with no base URL and no saved server names, the
                            // first listed server becomes current and is recorded as the only
                            // saved name. This indexes element 0, so it runs only when the filtered
                            // list is not empty.
                            if (AppManager.getInstance().baseUrl == "" && ATraderApp.prefs.pull("SERVER_NAMES", "").isEmpty()) {
                                setCurrentServer(mServersLiveData.value!![0])
                                ATraderApp.prefs.push("SERVER_NAMES", mServersLiveData.value!![0].companyName)
                            } else {
                                // Restores the saved selection by name. If no cached server has
                                // that name, getServerByName returns an empty Server and the base
                                // URL check below will fail.
                                currentServer = getServerByName(ATraderApp.prefs.pull("selectedServerName", "Ark Technologies Demo"))

                                // Re-marks the proxies from the saved proxy URL: only the proxy
                                // whose URL equals it ends up selected, and all others are
                                // cleared.
                                var selectedLink = ATraderApp.prefs.pull("SELECTED_PROXY_SERVER_URL", "")
                                if (selectedLink.isNotBlank()) {
                                    currentServer.proxyServers?.forEach {
                                        it.selected = it.URL == selectedLink
                                    }
                                }

                                // The restored server is kept only if its proxied URL still
                                // matches the stored base URL.
                                if (currentServer.serverUrlWithProxy == AppManager.getInstance().baseUrl) {
                                    currentServer.selected = true
                                    saveSelectedServerToPref()
                                } else {
                                    // Otherwise the first listed server replaces it and becomes
                                    // the only saved name.
                                    setCurrentServer(mServersLiveData.value!![0])
                                    ATraderApp.prefs.push("SERVER_NAMES", mServersLiveData.value!![0].companyName)
                                }
                                // After the fallback branch currentServer already refers to the
                                // first server, so this call applies that same server again. After
                                // the match branch it runs the full setCurrentServer path for the
                                // restored server.
                                setCurrentServer(currentServer)
                            }
                        }
                    }
                    // A 200 or 201 status ends the attempt and reports success, even when the body
                    // is null.
                    urlIndex = 0
                    mCallback.onSuccess()
                } else {
                    // Any other status on the first URL retries against the next one. On the
                    // second attempt it resets the index and calls onSuccess, so the live data
                    // keeps its previous value.
                    if (urlIndex == 0) {
                        switchToDifferentLink()
                    } else {
                        urlIndex = 0
                        mCallback.onSuccess()
                    }
                }
            }

            // A transport failure follows the same one-retry rule, but on the second attempt the
            // error reaches mCallback.onFailure.
            override fun onFailure(call: Call<List<Server>>, t: Throwable) {
                if (urlIndex == 0) {
                    switchToDifferentLink()
                } else {
                    urlIndex = 0
                    mCallback.onFailure(t)

                }
            }
        })
        // Returned before the request completes. Observers receive the new list when onResponse
        // sets the value.
        return mServersLiveData
    }

    fun getAllServers(): MutableLiveData<List<Server>> {
        return mServersLiveData
    }

    /**
     * Compares serverUrl ignoring case, using only the list published by the last fetch. It
     * returns an empty Server when nothing matches.
     */
    fun getServerByUrl(url: String): Server {
        mServersLiveData.value!!.forEach {
            if (it.serverUrl.equals(url, true)) {
                return it
            }
        }
        return Server()
    }

    /**
     * search servers based on server name and return first found
     */
    @Synchronized
    fun getServerByName(name: String): Server {
        // Loads the cache from Realm on first use, so lookups work before any network fetch in
        // this run.
        if (mServerList.isNullOrEmpty()) {
            getServersList()
        }
        // Iterates over a copy of the cache, so a concurrent clear on the IO coroutine does not
        // change the list mid-loop. It returns the first name that matches ignoring case, or an
        // empty Server.
        ArrayList(mServerList).filterNotNull().forEach {
            if (it.companyName.equals(name, true)) {
                return it
            }
        }
        return Server()
    }

    /**
     * Copies the proxy list onto the cached server with the same name, then records in Realm which
     * proxy is selected.
     */
    suspend fun updateSelectedProxy(server: Server) {

        ArrayList(mServerList).firstOrNull {
            it.companyName == server.companyName
        }?.proxyServers = server.proxyServers

        val realm = Realm.open(ATraderApp.realmConfig)
        realm.write {
            // TRUEPREDICATE matches every stored server. The one with the same company name is
            // taken, and nothing is written if none exists.
            query<ServerRealm>("TRUEPREDICATE").find().firstOrNull {
                it.companyName == server.companyName
            }?.apply {

                server.proxyServers?.firstOrNull {
                    it.selected
                }?.let { selectedProxy ->

                    proxyServers.forEach {
                        // A stored proxy counts as selected only when both its name and its URL
                        // match the selected in-memory proxy. For example, a proxy with the same
                        // name but a different URL is cleared.
                        it.seleced = it.name == selectedProxy.name && it.url == selectedProxy.URL
                    }

                    // Only runs when some proxy in the argument is selected, so an argument with
                    // no selected proxy leaves the stored flags as they were.
                    copyToRealm(this, UpdatePolicy.ALL)
                }
            }
        }
        realm.close()
    }

    /**
     *  Set current server on local
     *
     */
    fun setCurrentServer(server: Server) {
        Log.d("setCurrentServer", "setCurrentServer() called with: server = " + server)

         currentServer = server
        // The proxied URL becomes the app-wide base URL before the API client is rebuilt.
        AppManager.getInstance().baseUrl = currentServer.serverUrlWithProxy

            JedisClient.setRedisUrl(server)
            // Clearing the shared builder forces getRetrofit to build a new one, and the new
            // apiInterface is used for every later call to the chosen server.
            RetrofitClient.retrofitClient = null
            RetrofitClient.apiInterface = RetrofitClient.getRetrofit().build().create(ApiInterface::class.java)

        AppManager.getInstance().currentServerName = currentServer.companyName
        // Marks the server as selected and then persists all of its settings through
        // saveSelectedServerToPref.
        currentServer.selected = true
        saveSelectedServerToPref()
    }

    /**
     * Reads the in-memory current server, not the value stored in preferences.
     */
    fun isHideOneClick():Boolean{
        return  currentServer.hideOneClick
    }

    /**
     * Stores the current server's URL, name, Redis hosts and password, and display flags under
     * fixed keys. The name stored here is what getServers restores on a later launch.
     */
    fun saveSelectedServerToPref(){
        ATraderApp.prefs.push("SELECTED_SERVER_URL", currentServer.serverUrlWithProxy)
        ATraderApp.prefs.push("selectedServerName", currentServer.companyName)
        ATraderApp.prefs.push("selectedServerFacebook", currentServer.companyFacebook)
        ATraderApp.prefs.push("selectedServerHideMilliSecs", currentServer.hideMilliseconds)
        ATraderApp.prefs.push("selectedServerAfterLoginMessage", currentServer.afterLoginMessage)
        ATraderApp.prefs.push("selectedServerHideBuyStopSellStop", currentServer.hideBuyStopSellStop)
        ATraderApp.prefs.push("selectedServerhasDedicatedMobile", currentServer.hasDedicatedMobile)
        ATraderApp.prefs.push("selectedServerOfficeAsGroup", currentServer.officeAsGroup)
        ATraderApp.prefs.push("selectedServerDefaultFrequency", currentServer.defaultMobileUpdateFrequency)
        ATraderApp.prefs.push("hideOneClick", currentServer.hideOneClick)
        ATraderApp.prefs.push("SELECTED_SERVER_REDIS_HOST", currentServer.redisrUrlWithProxy)
        ATraderApp.prefs.push("SELECTED_SERVER_REDIS_PW", currentServer.redisPW)
        ATraderApp.prefs.push("SELECTED_SERVER_CREDIS_HOST", currentServer.credisrUrlWithProxy)
        ATraderApp.prefs.push("SELECTED_SERVER_ForceUpdate", currentServer.androidUpdateForce)

        ATraderApp.prefs.push("SELECTED_SERVER_HAS_DEDICATED_MOBILE", currentServer.hasDedicatedMobile)
         // postValue is used because callers may run on a background thread, and observers receive
         // the value on the main thread.
         _hideOneClickLivaData.postValue(currentServer.hideOneClick)
        Log.e("setCurrentServer", "onResponse: in 234  _hideOneClickLivaData currentServer.hideOneClick ${currentServer.hideOneClick}")
      }

    /**
     * Replaces every stored server with the last published list, carrying over which proxy was
     * selected for each server.
     */
    suspend fun setServersToDb() {
        var realms = ArrayList<ServerRealm>()

        val realm = Realm.open(ATraderApp.realmConfig)

        // Read before the delete below, so the old proxy selections are still available while the
        // new rows are built.
        val savedServers = realm.query<ServerRealm>("TRUEPREDICATE").find()

        // nothing is written when there is no server list
        val servers = mServersLiveData.value ?: return

        servers.forEachIndexed { index, server ->

            val newServer = ServerRealm()
            newServer.companyName = server.companyName
            // The id is the position in the list, so ids run 0, 1, 2 … in the response order.
            newServer.id = index
            newServer.serverUrl = server.serverUrl
            newServer.redisUrl = server.redisUrl
            newServer.cRedisUrl = server.cRedisUrl
            newServer.redisPW = server.redisPW
            // Keywords are stored as one string joined by "|". For example, ["fx", "gold"] is
            // stored as "fx|gold", and getServersList splits it back.
            newServer.keywordsList = server.keywordsList.joinToString(separator = "|")
            newServer.companyLogo = server.companyLogo
            newServer.onlineDepositURL = server.onlineDepositURL
            newServer.demoParentUserID = server.demoParentUserID
            newServer.externalDemoURL = server.externalDemoURL
            newServer.externalForgetPW = server.externalForgetPW
            newServer.externalChangePW = server.externalChangePW
            newServer.onlineWithdrawURL = server.onlineWithdrawURL
            newServer.commissionAsPremium = server.commissionAsPremium
            newServer.hideChartTrading = server.hideChartTrading
            newServer.isSimpleQuotes = server.isSimpleQuotes
            newServer.realAccountURL = server.realAccountURL
            newServer.hideFromUniversalAndroid = server.hideFromUniversalAndroid
            newServer.hideCopyrights = server.hideCopyrights
            newServer.hasDedicatedMobile = server.hasDedicatedMobile
            newServer.hideOneClick = server.hideOneClick
            newServer.externalDeposit = server.externalDeposit
            newServer.isExternalForgetPW = server.isExternalForgetPW
            newServer.isExternalDemoURL = server.isExternalDemoURL
            newServer.isExternalRealURL = server.isExternalRealURL
            newServer.isExternalDepositURL = server.isExternalDepositURL
            newServer.isExternalWithdrawURL = server.isExternalWithdrawURL
            newServer.isExternalChangePW = server.isExternalChangePW
            newServer.isExternalSupportURL = server.isExternalSupportURL
            newServer.chartScript = server.chartScript
            newServer.pricesChartURL = server.pricesChartURL
            newServer.creditTransferOnly = server.creditTransferOnly
            newServer.androidUpdateForce = server.androidUpdateForce
            newServer.defaultMobileUpdateFrequency = server.defaultMobileUpdateFrequency
            newServer.isRecommend = server.isRecommend
            newServer.isHeader = server.isHeader
            newServer.desktopVersion = server.desktopVersion
            newServer.showDuplicateItems = server.showDuplicateItems
            newServer.showHedgeItems = server.showHedgeItems
            newServer.showNetDealsHedgeItems = server.showNetDealsHedgeItems
            newServer.showCloseItems = server.showCloseItems
            newServer.showNetDealsCloseItems = server.showNetDealsCloseItems
            newServer.enableHardDeleteForRoot = server.enableHardDeleteForRoot
            newServer.hideBuyStopSellStop = server.hideBuyStopSellStop
            newServer.hideSLTP = server.hideSLTP
            newServer.hideMarketTradingCloseTab = server.hideMarketTradingCloseTab
            newServer.hideClosedSummaryNetAmount = server.hideClosedSummaryNetAmount
            newServer.hideMilliseconds = server.hideMilliseconds
            newServer.afterLoginMessage = server.afterLoginMessage
            newServer.hideTotalCommissions = server.hideTotalCommissions
            newServer.enableRobo = server.enableRobo
            newServer.enableDDEServer = server.enableDDEServer
            newServer.officeAsGroup = server.officeAsGroup
            newServer.enableMT4Bridging = server.enableMT4Bridging
            newServer.enableMT5Bridging = server.enableMT5Bridging
            newServer.enableVF11Bridging = server.enableVF11Bridging
            newServer.enableAccountCopier = server.enableAccountCopier
            newServer.enableAgentCommission = server.enableAgentCommission
            newServer.chartURL = server.chartURL
            newServer.companyWebSite = server.companyWebSite
            newServer.eulaURL = server.eulaURL
            newServer.companyEmail = server.companyEmail
            newServer.companyAddress = server.companyAddress
            newServer.companyPhone = server.companyPhone
            newServer.companyFacebook = server.companyFacebook
            newServer.companyTwitter = server.companyTwitter
            newServer.companyLinkedIn = server.companyLinkedIn
            newServer.companyYouTube = server.companyYouTube
            // Null text fields are stored as empty strings, and the two nullable flags below
            // default to true.
            newServer.companyTelegram = server.companyTelegram ?: ""
            newServer.companyInstagram = server.companyInstagram ?: ""
            newServer.companyWhatsApp = server.companyWhatsApp
            newServer.simpleSignup = server.simpleSignup
            newServer.quotesScriptIds = server.quotesScriptIds
            newServer.enableEditProfile = server.enableEditProfile
            newServer.enableEditEmailTelePass = server.enableEditEmailTelePass ?: true
            newServer.forceShow = server.forceShow ?: true
            newServer.supportURL = server.supportURL ?: ""
            newServer.supportURLAndroid = server.supportURLAndroid ?: ""
            newServer.androidURL = server.androidURL ?: ""
            newServer.androidBuild = server.androidBuild ?: ""
            newServer.helpURL = server.helpURL ?: ""
            newServer.privacyURL = server.privacyURL ?: ""
            newServer.hideSLTPOnMarket = server.hideSLTPOnMarket

            newServer.proxyServers.clear()

            // Matches the stored server with the same company name, if there is one, from the rows
            // read before the delete.
            val savedServer = savedServers.firstOrNull {  ( it.companyName == server.companyName ) }
            server.proxyServers?.let { proxyServers ->
                val mappedProxyServers = proxyServers.map { server ->
                    val realm = ProxyServerRealm().apply {
                        this.name = server.name ?: ""  // Provide default value if name is null
                        this.url = server.URL ?: ""  // Provide default value if URL is null
                        // A proxy keeps its earlier selection when the old record has a proxy of
                        // the same name. For example, if proxy "B" was selected before, the new
                        // "B" is selected and every other proxy is not.
                        this.seleced = savedServer?.proxyServers?.firstOrNull {it.name == server.name }?.seleced ?: false
                    }

                    realm
                }
                newServer.proxyServers.addAll(mappedProxyServers)
            }

            server.balanceServers?.let { proxyServers ->
                val mappedProxyServers = proxyServers.map { server ->
                    val realm = BalanceServerRealm().apply {
                        this.url = server.URL ?: ""  // Provide default value if URL is null
                        // Balance servers are always stored unselected, whatever was stored
                        // before.
                        this.seleced = false
                    }

                    realm
                }

                newServer.balanceServers.clear()
                newServer.balanceServers.addAll(mappedProxyServers)

            }

            if (!realms.contains(newServer))
                realms.add(newServer)
        }

        // The delete and the inserts run in one write transaction, so the table is never seen half
        // replaced.
        realm.write {
            delete(query<ServerRealm>("TRUEPREDICATE").find())

            realms.forEach {
                copyToRealm(it)
            }
        }

    }

    /**
     * @description
     * get server list from realm
     *
     * you may need to set new empty array if you want to refresh values
     */
    @Synchronized
    fun getServersList(): ArrayList<Server> {

        // The cache is returned as it is when filled. Callers that want fresh rows must clear
        // mServerList first, as getServers does.
        if (mServerList.size > 0) return mServerList

        mServerList.clear()
        val servers = mutableListOf<Server>()
        val realm = Realm.open(ATraderApp.realmConfig)

        realm.query<ServerRealm>("TRUEPREDICATE").find()?.forEachIndexed { index, server ->

            val newServer = Server()
            newServer.companyName = server.companyName
            newServer.serverUrl = server.serverUrl
            newServer.redisUrl = server.redisUrl
            newServer.cRedisUrl = server.cRedisUrl
            newServer.redisPW = server.redisPW
            // Splits the stored "|"-joined string back into a list. For example, "fx|gold" becomes
            // ["fx", "gold"].
            newServer.keywordsList = ArrayList(server.keywordsList.split("|"))
            newServer.companyLogo = server.companyLogo
            newServer.demoParentUserID = server.demoParentUserID
            newServer.onlineDepositURL = server.onlineDepositURL
            newServer.externalDemoURL = server.externalDemoURL
            newServer.externalForgetPW = server.externalForgetPW
            newServer.onlineWithdrawURL = server.onlineWithdrawURL
            newServer.commissionAsPremium = server.commissionAsPremium
            newServer.isSimpleQuotes = server.isSimpleQuotes
            newServer.hideChartTrading = server.hideChartTrading
            newServer.realAccountURL = server.realAccountURL
            newServer.hideFromUniversalAndroid = server.hideFromUniversalAndroid
            newServer.hideCopyrights = server.hideCopyrights
            newServer.hasDedicatedMobile = server.hasDedicatedMobile
            newServer.hideOneClick = server.hideOneClick
            newServer.externalDeposit = server.externalDeposit
            newServer.isExternalSupportURL = server.isExternalSupportURL
            newServer.isExternalChangePW = server.isExternalChangePW
            newServer.isExternalWithdrawURL = server.isExternalWithdrawURL
            newServer.isExternalDepositURL = server.isExternalDepositURL
            newServer.isExternalRealURL = server.isExternalRealURL
            newServer.isExternalDemoURL = server.isExternalDemoURL
            newServer.isExternalForgetPW = server.isExternalForgetPW
            newServer.chartScript = server.chartScript
            newServer.pricesChartURL = server.pricesChartURL
            newServer.creditTransferOnly = server.creditTransferOnly
            newServer.androidUpdateForce = server.androidUpdateForce
            newServer.defaultMobileUpdateFrequency = server.defaultMobileUpdateFrequency
            newServer.isRecommend = server.isRecommend
            newServer.isHeader = server.isHeader
            newServer.desktopVersion = server.desktopVersion
            newServer.showDuplicateItems = server.showDuplicateItems
            newServer.showHedgeItems = server.showHedgeItems
            newServer.showNetDealsHedgeItems = server.showNetDealsHedgeItems
            newServer.showCloseItems = server.showCloseItems
            newServer.showNetDealsCloseItems = server.showNetDealsCloseItems
            newServer.enableHardDeleteForRoot = server.enableHardDeleteForRoot
            newServer.hideBuyStopSellStop = server.hideBuyStopSellStop
            newServer.hideSLTP = server.hideSLTP
            newServer.hideMarketTradingCloseTab = server.hideMarketTradingCloseTab
            newServer.hideClosedSummaryNetAmount = server.hideClosedSummaryNetAmount
            newServer.hideMilliseconds = server.hideMilliseconds
            newServer.afterLoginMessage = server.afterLoginMessage
            newServer.hideTotalCommissions = server.hideTotalCommissions
            newServer.enableRobo = server.enableRobo
            newServer.enableDDEServer = server.enableDDEServer
            newServer.officeAsGroup = server.officeAsGroup
            newServer.enableMT4Bridging = server.enableMT4Bridging
            newServer.enableMT5Bridging = server.enableMT5Bridging
            newServer.enableVF11Bridging = server.enableVF11Bridging
            newServer.enableAccountCopier = server.enableAccountCopier
            newServer.enableAgentCommission = server.enableAgentCommission
            newServer.chartURL = server.chartURL
            newServer.companyWebSite = server.companyWebSite
            newServer.eulaURL = server.eulaURL
            newServer.companyEmail = server.companyEmail
            newServer.companyAddress = server.companyAddress
            newServer.companyPhone = server.companyPhone
            newServer.companyFacebook = server.companyFacebook
            newServer.externalChangePW = server.externalChangePW
            newServer.companyTwitter = server.companyTwitter
            newServer.companyLinkedIn = server.companyLinkedIn
            newServer.companyYouTube = server.companyYouTube
            newServer.companyTelegram = server.companyTelegram ?: ""
            newServer.companyInstagram = server.companyInstagram ?: ""
            newServer.companyWhatsApp = server.companyWhatsApp
            newServer.simpleSignup = server.simpleSignup
            newServer.quotesScriptIds = server.quotesScriptIds
            newServer.enableEditProfile = server.enableEditProfile
            newServer.forceShow = server.forceShow
            newServer.supportURL = server.supportURL
            newServer.supportURLAndroid = server.supportURLAndroid
            newServer.androidURL = server.androidURL
            newServer.androidBuild = server.androidBuild
            newServer.helpURL = server.helpURL
            newServer.privacyURL = server.privacyURL
            newServer.hideSLTPOnMarket = server.hideSLTPOnMarket
            newServer.enableEditEmailTelePass = server.enableEditEmailTelePass

            newServer.proxyServers = ArrayList(
                server.proxyServers.map {
                    ProxyServer(it.name, it.url, it.seleced)
                }
            )

            newServer.balanceServers = server.balanceServers.map {
                BalanceServer(it.url, it.seleced)
            }.toMutableList()

            // The index rises from 0, so this appends the rows in query order.
            servers.add(index, newServer)
        }

        mServerList.addAll(servers)
        return mServerList
    }

    /**
     * Created once per repository and shared by every Retrofit builder made by getRetrofit.
     */
    private val okHttpClient: OkHttpClient.Builder by lazy {
        OkHttpClient.Builder()
    }

    /**
     * Declared after urlIndex and retrofitClient, so their initial values are already set when
     * this initializer calls getRetrofit at construction.
     */
    var apiInterface: ApiInterface = getRetrofit().build().create(ApiInterface::class.java)

    fun getRetrofit(): Retrofit.Builder {
        if (retrofitClient == null) {
            val gson: Gson = GsonBuilder()
                .setLenient()
                .create()

            // The base URL comes from the current urlIndex, so a new builder is needed whenever
            // the index changes. The lenient Gson accepts JSON that strict parsing would reject.
            retrofitClient = Retrofit.Builder()
                .baseUrl(AppConfig.serverJsonUrls[urlIndex])
                .client(okHttpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
        }
        return retrofitClient!!
    }

    fun switchToDifferentLink() {
        // Moves to the next URL and drops the cached builder so the new base URL takes effect.
        urlIndex++
        retrofitClient = null
        apiInterface = getRetrofit().build().create(ApiInterface::class.java)
        // Refetches with forceFetch true so the cache check in getServers cannot skip the retry.
        getServers(mCallback, true)
    }

    fun getServerNamesFromPref(): ArrayList<String> {
        var result = ATraderApp.prefs.pull("SERVER_NAMES", "")
        // Splitting an empty string gives a single empty entry, which the check below removes. For
        // example, "" gives [] and "A|B" gives ["A", "B"].
        var list = ArrayList(result.split("|"))


        if (result == "")
            list.clear()

        return list
    }

    fun addServerToSharedPref(server: Server) {
        var list = getServerNamesFromPref()

        // Moves the name to the end instead of storing it twice.
        if (list.contains(server.companyName))
            list.remove(server.companyName)

        list.add(server.companyName)

        // Keeps only the three most recent names. For example, [A, B, C] plus D gives size 4 and
        // limit 1, and stores "B|C|D". Adding B to [A, B, C] stores "A|C|B".
        var limit = 0
        if (list.size > 3)
            limit = list.size - 3

        var text: String = ArrayList(list.subList(limit, list.size)).joinToString(separator = "|")

        ATraderApp.prefs.push("SERVER_NAMES", text)
    }

    /**
     * Always returns true, so the filters in getServers keep every server.
     */
    private fun showServerAsFlag(server: Server): Boolean {
        return true
    }
}
