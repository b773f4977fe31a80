/*
 * Keeps two Redis pub/sub connections for the trading app: one on "messageQueue" carrying price
 * ticks, and one on "clients_reflection" plus a per-user channel carrying account events.
 * setRedisUrl parses host and port from a Server and drops any old pools. run fills those settings
 * when they are missing, then starts both subscribers, each blocking inside subscribe on its own
 * IO coroutine. Price ticks pass through processFeed one at a time; at most once per
 * AppManager.updateFrequency it recomputes P/L and sends Observers a snapshot list of symbols.
 * Client events can force a logout, show a timed alert that ends the process, or adjust and
 * refetch the cached financial standing.
 */
package com.lanredor.arktrader.data

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.ChangeStatus
import com.lanredor.arktrader.data.global.DealStatus
import com.lanredor.arktrader.data.model.response.FinancialStandingResponse
import com.lanredor.arktrader.data.model.Server
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.ChartDataRepository
import com.lanredor.arktrader.data.repository.FSRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.utils.DesEncrypter
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.utils.UtilsGeneral
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Observable
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.net.ssl.HostnameVerifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import redis.clients.jedis.Jedis
import redis.clients.jedis.JedisPool
import redis.clients.jedis.JedisPoolConfig
import redis.clients.jedis.JedisPubSub
import redis.clients.jedis.exceptions.JedisConnectionException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A singleton Observable whose observers receive an ArrayList of Symbol snapshots. The suppression
 * covers the alert field, which holds a dialog built on an Activity inside this long-lived object.
 */
@SuppressLint("StaticFieldLeak")
object JedisClient : Observable() {

    /**
     * Client-event listener. It is created once by setupClientSubscriber and reused by later
     * calls; resubscribeCredis clears it so that a new one is built.
     */
    private var cJedisPubSub: JedisPubSub? = null
    /**
     * Price listener. It is created once by setupPriceSubscriber and reused by every later call,
     * including the pool-failure path through run.
     */
    private var pJedisPubSub: JedisPubSub? = null

    /**
     * Only the two pool getters take this lock. setRedisUrl and the unsubscribe paths write the
     * pool fields without it.
     */
    private var staticLock = Any()


    /**
     * Full "host:port" text for the price server. setRedisUrl splits it into pRedishost and
     * pRedisPort.
     */
    lateinit var pRedisUrl: String
    private var pRedishost = ""
    /**
     * Used when the URL has no ":" part. A later URL without a port keeps whatever port the
     * previous URL set.
     */
    private var pRedisPort = 6000
    lateinit var cRedisUrl: String
    private var cRedishost = ""
    private var cRedisPort = 6000
    /**
     * Set only by setRedisUrl when the server data has both a URL and a password. run checks
     * isInitialized before anything reads it.
     */
    lateinit var redisPwd: String

    /**
     * Handle of the coroutine blocked in the price subscribe call. Each setupPriceSubscriber
     * replaces it, cancelling the old one first if it is still active.
     */
    lateinit var pSubscribeJob: Job
    lateinit var cSubscribeJob: Job

    /**
     * Connect timeout in milliseconds (20 s), passed to both pools when they are built.
     */
    private const val connectTimeout = 20 * 1000
    /**
     * Read timeout in milliseconds (10 s), set on each subscribing connection before subscribe is
     * called.
     */
    private const val operationTimeout = 10 * 1000

    /**
     * Set to true when setRedisUrl receives server data lacking a URL or password.
     */
    private var isFetched = false

    /**
     * Created lazily by getPricePoolInstance. It returns to null after setRedisUrl swaps servers
     * or after a connection error in the unsubscribe path.
     */
    private var priceJedisPool: JedisPool? = null
    private var clientJedisPool: JedisPool? = null

    /**
     * Symbols keyed by their id as a decimal string. processFeed updates only entries already
     * present here and never adds new ones. updateObserver locks on this map while copying it.
     */
    var mSymbolsHash = HashMap<String, Symbol>()
    /**
     * Latest raw ask text per integer symbol id, "0" when a tick lacks the field. It is written
     * even for ids not in mSymbolsHash.
     */
    var askMap = HashMap<Int, String>()
    var bidMap = HashMap<Int, String>()
    /**
     * Decimal digits per symbol, filled from FUNCTION_TOKEN 31 events in processReflection.
     */
    var decimalDigitMap = HashMap<Int,Int>()
    private var jedisPoolMap = HashMap<String, JedisPool>()

    /**
     * Kept as a field so the countdown in showDisconnectAlert can rewrite the message of the
     * dialog it shows.
     */
    private var alert: AlertDialog? = null
    /**
     * Start of the current throttle window. Both onSubscribe callbacks set it, and processFeed
     * moves it forward each time it pushes updates. processFeed dereferences it with !!, so it
     * depends on onSubscribe having run on the price connection before the first tick arrives.
     */
    private var lastUpdateTime: Date? = null

    /**
     * Reset to false on price subscribe and set to true when a messageQueue message arrives.
     */
    var itemChange = false

    /**
     * Built once into config and shared by both pools. maxTotal 2 allows two connections per pool.
     * With blockWhenExhausted, a third borrower waits up to maxWaitMillis (10 s) and then fails.
     * testOnBorrow checks each connection before handing it out.
     */
    val poolConfig: JedisPoolConfig
        get() {
            if (config == null) {
                config = JedisPoolConfig()
                config!!.maxTotal = 2
                config!!.maxIdle = 2
                config!!.jmxEnabled = false
                config!!.blockWhenExhausted = true
                config!!.testOnBorrow = true
                config!!.maxWaitMillis = 10000
                config!!.numTestsPerEvictionRun = 1
                config!!.minIdle = 5
            }
            return config!!
        }

    /**
     * Builds the price pool on first use, under staticLock so concurrent callers build it only
     * once. If construction throws, the error is recorded and run() is called, which may reload
     * the server settings and call setupSubscribers again. The pool may still be null afterwards,
     * so callers using !! end in their own catch. If redisPwd was never set, reading it throws
     * here; the catch then calls run, which returns early at its isInitialized check.
     */
    @Throws(InterruptedException::class)
    private fun getPricePoolInstance(): JedisPool? {
        synchronized(staticLock) {
            if (priceJedisPool == null) {
                try {
                    val verifier: HostnameVerifier = SimpleHostNameVerifier(pRedishost)
                    // The final false argument builds the pool without TLS.
                    priceJedisPool = JedisPool(
                        poolConfig,
                        pRedishost,
                        pRedisPort,
                        connectTimeout,
                        redisPwd,
                        false
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    UtilsGeneral.firebaseRecordException(e)
                    run()
                }

            }
        }
        return priceJedisPool
    }

    /**
     * Same lazy, locked construction as getPricePoolInstance, but for the client-event host and
     * port, with the same fallback to run() on failure.
     */
    @Throws(InterruptedException::class)
    private fun getClientPoolInstance(): JedisPool? {
        synchronized(staticLock) {
            if (clientJedisPool == null) {
                try {
                    clientJedisPool = JedisPool(
                        poolConfig,
                        cRedishost,
                        cRedisPort,
                        connectTimeout,
                        redisPwd,
                        false
                    )


                } catch (e: Exception) {
                    e.printStackTrace()
                    UtilsGeneral.firebaseRecordException(e)
                    run()
                }

            }
        }
        return clientJedisPool
    }

    private var config: JedisPoolConfig? = null

    /**
     * Applies a server's Redis settings only when both redisUrl and redisPW are non-empty. The
     * addresses actually used come from redisrUrlWithProxy and credisrUrlWithProxy. A value like
     * h:7001 gives host h and port 7001. A port that is not a number makes Integer.parseInt throw
     * to the caller.
     */
    fun setRedisUrl(server: Server) {
        if (server.redisUrl.isNotEmpty() && server.redisPW.isNotEmpty()
        ) {

            pRedisUrl = server.redisrUrlWithProxy
            val pspr = pRedisUrl.split(":".toRegex()).toTypedArray()
            pRedishost = pspr[0]
            if (pspr.size > 1) {
                pRedisPort = Integer.parseInt(pspr[1])
            }

            cRedisUrl = server.credisrUrlWithProxy
            val csr = cRedisUrl.split(":".toRegex()).toTypedArray()
            cRedishost = csr[0]
            if (csr.size > 1) {
                cRedisPort = Integer.parseInt(csr[1])
            }

            // Old pools are closed, destroyed and cleared so the getters rebuild them on the next
            // borrow with the new host, port and password.
            if (priceJedisPool != null) {
                priceJedisPool!!.close()
                if (priceJedisPool != null) {
                    priceJedisPool!!.destroy()
                }
                priceJedisPool = null
            }

            if (clientJedisPool != null) {
                clientJedisPool!!.close()
                if (clientJedisPool != null) {
                    clientJedisPool!!.destroy()
                }
                clientJedisPool = null
            }

            // The stored password is encrypted. decryptPass returns an empty string when
            // decryption fails, and that empty string is then used as the pool password.
            redisPwd = decryptPass(server.redisPW)

        } else {
            if (!isFetched) {
                isFetched = true
            }
        }
    }

    /**
     * Turns desKey's bytes into a DES SecretKey through DESKeySpec and SecretKeyFactory, then
     * hands the Base64 text to DesEncrypter for decryption. Every failure is printed and recorded,
     * and the method returns an empty string instead of throwing.
     */
    fun decryptPass(password: String): String {

        try {

            var unencryptedString = ""

            val desKey: String = ""
            val arrB: ByteArray
            arrB = desKey.toByteArray()
            val myKeySpec = DESKeySpec(arrB)
            val mySecretKeyFactory = SecretKeyFactory.getInstance("DES")
            val key = mySecretKeyFactory.generateSecret(myKeySpec)

            val encrypter = DesEncrypter(key)
            unencryptedString = encrypter.decryptBase64(password)


            return unencryptedString
        } catch (nsae: NoSuchAlgorithmException) {
            println("No Such Algorithm:" + nsae.message)
            UtilsGeneral.firebaseRecordException(nsae)
        } catch (ike: InvalidKeyException) {
            println("Invalid Key:" + ike.message)
            UtilsGeneral.firebaseRecordException(ike)
        } catch (e: Exception) {
            println("No Such Padding:" + e.message)
            UtilsGeneral.firebaseRecordException(e)
        }

        return ""
    }

    /**
     * Stops the price subscription on an IO coroutine. Once the server confirms, the blocked
     * subscribe in pSubscribeJob returns and its finally block gives the connection back to the
     * pool. unsubscribeCRedis then runs right away, without waiting for the price coroutine.
     */
    fun unSubscribe() {

        CoroutineScope(Dispatchers.IO).launch {
            try {

                try {
                    if (pJedisPubSub != null) {
                        pJedisPubSub!!.unsubscribe("messageQueue")
                    }

                } catch (e: Exception) {

                    if(e.message != null){Log.e("Redis: unSubscribe exception:", e.message!!)}
                    UtilsGeneral.firebaseRecordException(e)
                }

            } catch (e: JedisConnectionException) {
                e.printStackTrace()
                UtilsGeneral.firebaseRecordException(e)
                if (priceJedisPool != null) {

                    priceJedisPool!!.destroy()
                    priceJedisPool = null
                }
            }
        }

        // Client channels are dropped in parallel with the price channel, from a separate
        // coroutine.
        unsubscribeCRedis()
    }

    /**
     * Unsubscribes the client listener from both channels it joined. The per-user name is rebuilt
     * from the current loggedInUserId, the same way setupClientSubscriber builds it.
     */
    fun unsubscribeCRedis(){
        val channelName2 = "clients_reflection_" + AppManager.getInstance().loggedInUserId

        CoroutineScope(Dispatchers.IO).launch {
            try {

                try {
                    if (cJedisPubSub != null) {
                        cJedisPubSub!!.unsubscribe("clients_reflection", channelName2)
                    }

                } catch (e: Exception) {
                    if(e.message != null){ Log.e("Redis: unSubscribe exception:", e.message!!)}
                    UtilsGeneral.firebaseRecordException(e)
                }
            } catch (e: JedisConnectionException) {
                e.printStackTrace()
                if (clientJedisPool != null) {
                    clientJedisPool!!.destroy()
                    clientJedisPool = null
                }
            }
        }
    }

    /**
     * Switches the client subscription, for example after the logged-in account changes. Both
     * listeners unsubscribe in parallel, then a new client listener subscribes. The price listener
     * is only unsubscribed here and is not restarted.
     */
    fun resubscribeCredis(){
        CoroutineScope(Dispatchers.IO).launch {
            // Runs concurrently with unsubscribePriceTask; the two awaits below join them before
            // the new subscription starts.
            val unsubscribeClientTask = async {
                val channelName2: String = "clients_reflection_" + AppManager.getInstance().loggedInUserId

                try {
                    try {
                        if (cJedisPubSub != null) {
                            // every channel it listens on: loggedInUserId already names the new account
                            cJedisPubSub!!.unsubscribe()

                        }

                    } catch (e: Exception) {
                        if(e.message != null){ Log.e("Redis: unSubscribe exception:", e.message!!)}
                        UtilsGeneral.firebaseRecordException(e)
                    }
                } catch (e: JedisConnectionException) {
                    e.printStackTrace()
                    UtilsGeneral.firebaseRecordException(e)
                    if (clientJedisPool != null) {
                        clientJedisPool!!.destroy()
                        clientJedisPool = null
                    }
                }
            }

            val unsubscribePriceTask = async {
                try {
                    try {
                        if (pJedisPubSub != null) {
                            pJedisPubSub!!.unsubscribe("messageQueue")
                        }

                    } catch (e: Exception) {

                        if(e.message != null){Log.e("Redis: unSubscribe exception:", e.message!!)}
                        UtilsGeneral.firebaseRecordException(e)
                    }

                } catch (e: JedisConnectionException) {
                    e.printStackTrace()
                    UtilsGeneral.firebaseRecordException(e)
                    if (priceJedisPool != null) {

                        priceJedisPool!!.destroy()
                        priceJedisPool = null
                    }
                }
            }

            // Waiting on both makes sure the unsubscribe calls were sent before the new client
            // listener subscribes.
            unsubscribeClientTask.await()
            unsubscribePriceTask.await()

            var j: Jedis? = null
            try {

                val channelName2 = "clients_reflection_" + AppManager.getInstance().loggedInUserId

                // This connection takes one of the client pool's two slots until finally returns
                // it. The new subscription runs on the connection that setupClientSubscriber
                // borrows for itself.
                j = getClientPoolInstance()!!.resource

                // Clearing the field makes setupClientSubscriber build a fresh listener whose
                // isSubscribed is false. Its early return is therefore skipped even if the old
                // listener has not yet seen the server confirm the unsubscribe.
                cJedisPubSub = null
                // setupClientSubscriber subscribes the new subscriber itself
                cJedisPubSub = setupClientSubscriber()
                j.client.soTimeout = operationTimeout

                Log.e("Redis:", "subscribing")



                Log.e("Redis: subscribe returned", "closing down")

            }  catch (e: Exception) {
                Log.e("Redis>>> OH NOES Sub - ", e.message.toString())

                UtilsGeneral.firebaseRecordException(e)

                j?.close()

            } finally {
                j?.close()

            }

        }
    }

    /**
     * False both before the price listener exists and after its subscription ends.
     */
    fun subscribed(): Boolean {
        return (pJedisPubSub?.isSubscribed?:false)
    }

    /**
     * Loads Redis settings when no price host is known yet. It prefers
     * ServersRepository.currentServer when that has a Redis URL, and otherwise uses the values
     * saved in prefs under the SELECTED_SERVER keys. The pool getters also call it after a failed
     * pool construction.
     */
    @Throws(InterruptedException::class)
    fun run() {
        if (pRedishost.isEmpty()) {
            if (ServersRepository.currentServer.redisUrl.isEmpty()) {
                val currentServerLogin = Server();
                currentServerLogin.redisUrl =
                    ATraderApp.prefs.pull("SELECTED_SERVER_REDIS_HOST", "");
                currentServerLogin.cRedisUrl =
                    ATraderApp.prefs.pull("SELECTED_SERVER_CREDIS_HOST", "");
                currentServerLogin.redisPW = ATraderApp.prefs.pull("SELECTED_SERVER_REDIS_PW", "");
                setRedisUrl(currentServerLogin);
            } else {
                setRedisUrl(ServersRepository.currentServer);
            }
        }
        // no Redis password was set (the server data is empty): the pools can't be made, and each
        // failure to make one would run this again
        if (!this::redisPwd.isInitialized) return
        setupSubscribers()
    }

    /**
     * Price first, then client. Each call returns as soon as its blocking subscribe coroutine is
     * launched.
     */
    fun setupSubscribers() {

        setupPriceSubscriber()

        setupClientSubscriber()
    }

    /**
     * Creates the price listener once, cancels a still-active previous job, and launches a new IO
     * job that borrows a price connection and subscribes to "messageQueue". It returns the
     * listener at once, so isSubscribed can still be false when the caller receives it.
     */
    fun setupPriceSubscriber(): JedisPubSub? {
        if (pJedisPubSub == null) {
            pJedisPubSub = object : JedisPubSub() {


                override fun onUnsubscribe(channel: String, subscribedChannels: Int) {
                    Log.e("Redis", "onUnsubscribe: Price");
                }

                // Marks the feed as running and starts the first throttle window, which
                // processFeed needs before it handles any tick.
                override fun onSubscribe(channel: String, subscribedChannels: Int) {
                    itemChange = false
                    Log.e("Redis", "onSubscribe: Price")
                    lastUpdateTime = Date()
                    AppManager.getInstance().isJedisRunning = true
                }

                // Runs on the thread blocked inside subscribe, so slow work here would delay the
                // next message.
                override fun onMessage(channel: String, message: String) {
                    if (channel.equals("messageQueue", true)) {
                        itemChange = true
                        val originalCount = mSymbolsHash.size
                        // This parse only checks the message. A malformed message is logged and
                        // recorded here, and processFeed is launched for it anyway, failing inside
                        // its own catch.
                        try {
                            val msg = JSONArray(message);
                            val jo = msg.getJSONObject(0);
                            val symname = jo.getString("")
                        } catch (e: Exception) {
                            Log.e("Redis: errorjedismessage", e.toString())
                            UtilsGeneral.firebaseRecordException(e)
                        }

                        // Handing off to a coroutine lets the subscribe loop return to reading.
                        // processFeed then moves onto feedDispatcher, so messages are processed in
                        // the order they were launched.
                        CoroutineScope(Dispatchers.Main).launch {
                            try {
                                processFeed(message)
                            } catch (e: Exception) {
                                Log.e("Redis: error_symbols", e.toString())
                                UtilsGeneral.firebaseRecordException(e)
                            }
                        }
                    }
                }

                override fun onPMessage(pattern: String, channel: String, message: String) {
                    Log.e("Redis: pmessage", message)
                }

                override fun onPSubscribe(pattern: String, subscribedChannels: Int) {
                }

                override fun onPUnsubscribe(pattern: String, subscribedChannels: Int) {
                }

            }
        }


        // Cancelling only marks the old job cancelled; the new job below borrows its own
        // connection.
        if (this::pSubscribeJob.isInitialized && pSubscribeJob.isActive) {
            pSubscribeJob.cancel()
        }

        // After subscribe returns, on unsubscribe or error, finally gives the connection back to
        // the pool. A subscription that ends is not restarted from here, so setupPriceSubscriber
        // or run has to be called again.
        pSubscribeJob = CoroutineScope(Dispatchers.IO).launch {

            var j: Jedis? = null
            try {

                j = getPricePoolInstance()!!.resource

                j.client.soTimeout = operationTimeout
                Log.e("Redis", "Connecting")
                // Blocks until the subscription ends
                j.subscribe(pJedisPubSub, "messageQueue")


                Log.e("Redis:", "subscribing")

                Log.e("Redis: subscribe returned", "closing down")

            } catch (e: Exception) {
                Log.e("Redis>>> OH NOES Sub - ", e.message.toString())
                UtilsGeneral.firebaseRecordException(e)
            } finally {
                j?.close()
            }

        }

        return pJedisPubSub
    }

    /**
     * Builds the client listener once and subscribes it to "clients_reflection" and
     * "clients_reflection_" plus the user id. It returns early when the listener is already
     * subscribed, so repeated calls keep a single connection.
     */
    fun setupClientSubscriber(): JedisPubSub? {
        val userId = AppManager.getInstance().loggedInUserId
        val channelName2 = "clients_reflection_" + userId
        Log.e("UserID", userId)
        Log.e("Channel", channelName2)

        if (cJedisPubSub == null) {
            cJedisPubSub = object : JedisPubSub() {

                override fun onUnsubscribe(channel: String, subscribedChannels: Int) {
                    Log.e("Redis", "onUnsubscribe: Client");
                }

                override fun onSubscribe(channel: String, subscribedChannels: Int) {
                    Log.e("Redis", "onSubscribe: Client");
                    lastUpdateTime = Date()
                }

                override fun onPUnsubscribe(pattern: String, subscribedChannels: Int) {
                    Log.e("Redis", "onPUnsubscribe: Client");
                }

                override fun onPSubscribe(pattern: String, subscribedChannels: Int) {
                    Log.e("Redis", "onPSubscribe: Client");
                }

                override fun onPMessage(pattern: String, channel: String, message: String) {
                    Log.e("Redis: pmessage", message)
                }

                // Rebuilds the per-user channel name from the current user id, so the filter
                // follows the account that is logged in when the message arrives.
                override fun onMessage(channel: String, message: String) {
                    val userId = AppManager.getInstance().loggedInUserId
                    val channelName2 = "clients_reflection_" + userId

                    if (channel.equals("clients_reflection", true) ||
                        channel.equals(
                            channelName2,
                            true
                        )
                    ) {
                        try {
                            Log.e("Redis: message", message)

                            if (message != null) {
                                val redisObj = JSONObject(message)
                                if (redisObj.has("FUNCTION_TOKEN"))
                                {

                                    var functionToken = redisObj.getString("FUNCTION_TOKEN")

                                    // Token 7 for this user ends the session unless multiple
                                    // sessions are allowed. It stops both subscriptions and the
                                    // heartbeat, then opens the login screen.
                                    if (functionToken.equals("7", true)) {
                                        val affectedId = redisObj.getString("AFFECTED_ID")
                                        if (affectedId.equals(
                                                AppManager.getInstance().loggedInUserId,
                                                true
                                            )
                                        ) {
                                            if (!AppManager.getInstance().isMultiSession) {
                                                unSubscribe()
                                                UserRepository.stopHeartBeat()
                                                startLoginActivity()
                                            }
                                        }

                                    }

                                    else if(functionToken.equals("14",true) || functionToken.equals("16",true))
                                    {
                                        // A missing data.redisKey stays empty, and an empty key
                                        // matches any session. For example,
                                        // {"FUNCTION_TOKEN":"14","AFFECTED_ID":"42"} with no data
                                        // shows the alert to user 42 whatever redisKey the session
                                        // holds.
                                        var redisKey=""
                                        if(redisObj.has("data") )
                                        {
                                            val data=redisObj.getJSONObject("data");
                                            if(data.has("redisKey"))
                                                redisKey=data.getString("redisKey")
                                        }

                                        val affectedId = redisObj.getString("AFFECTED_ID")
                                        if (affectedId.equals(AppManager.getInstance().loggedInUserId,true) &&
                                            (redisKey.equals(AppManager.getInstance().redisKey,true) || redisKey.isEmpty() ) )
                                        {
                                                unSubscribe()
                                                // When there is no current activity, !! throws and
                                                // the catch below records it, so no alert is shown.
                                                // The alert appears 2 s after the unsubscribe is
                                                // sent.
                                                ATraderApp.currentActivity()!!.runOnUiThread {
                                                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                                        showDisconnectAlert()
                                                    }, 2000)

                                                }
                                        }
                                    }


                                    else{
                                        // processReflection adjusts the cached standing at once on
                                        // this subscriber thread. The server fetch posted below
                                        // replaces it afterwards. optString turns a missing
                                        // AFFECTED_ID into an empty string, which skips the fetch.
                                        processReflection(message)
                                        // an event of the account: its standing, positions and orders are fetched again
                                        Handler(Looper.getMainLooper()).post {
                                            if (redisObj.optString("AFFECTED_ID").equals(AppManager.getInstance().loggedInUserId, true)) {
                                                getFinancialStandingData()
                                                AppManager.getInstance().getOpenPositions()
                                                TradesRepository.getEntryOrders()
                                            }
                                        }
                                    }
                                }



                            }
                        } catch (tE: Exception) {

                            if(tE.message != null){Log.e("Redis: exception on client reflection", tE.message!!)}
                            UtilsGeneral.firebaseRecordException(tE)
                        }
                    }
                }
            }
        }

        // a subscriber already listening keeps its one connection: a second would deliver each event twice
        if (cJedisPubSub!!.isSubscribed) return cJedisPubSub
        // Reached only when the listener exists but is not subscribed; any earlier job still
        // marked active is cancelled before a new one replaces it.
        if (this::cSubscribeJob.isInitialized && cSubscribeJob.isActive) {
            cSubscribeJob.cancel()
        }
        // The job holds one of the client pool's two connections for as long as subscribe blocks.
        // finally returns it when the subscription ends or fails.
        cSubscribeJob = CoroutineScope(Dispatchers.IO).launch {
            var j: Jedis? = null
            try {

                j = getClientPoolInstance()!!.resource

                j.client.soTimeout = operationTimeout
                Log.e("Redis", "Connecting")

                // Blocks until the subscription ends
                j.subscribe(cJedisPubSub, "clients_reflection", channelName2)

                Log.e("Redis:", "subscribing")

                Log.e("Redis: subscribe returned", "closing down")

            } catch (e: Exception) {
                Log.e("Redis>>> OH NOES Sub - ", e.message.toString())
                UtilsGeneral.firebaseRecordException(e)
            } finally {
                if (j != null) {
                    j.close()
                }
            }
        }
        return cJedisPubSub
    }

    // price messages are processed one at a time, in the order they came: they share the price maps and symbols
    private val feedDispatcher = Dispatchers.Default.limitedParallelism(1)

    /**
     * Parses a JSON array of ticks, stores raw ask and bid per id, and updates the matching
     * Symbol. Fields missing from a tick default to "0", and any value that
     * UtilsGeneral.doubleOrZero turns into 0.0 leaves the symbol's stored value unchanged, so a
     * tick carrying only some fields updates only those. Runs on feedDispatcher, so no two calls
     * overlap.
     */
    suspend fun processFeed(message: String) {
        withContext(feedDispatcher)
        {
            val currentTime = Date()

            val feedArray = JSONArray(message);
            for (i in 0 until feedArray.length()) {
                val jo = feedArray.getJSONObject(i)
                val symId = jo.getInt("")

                val ask = if (jo.has("")) jo.getString("") else "0"
                val bid = if (jo.has("")) jo.getString("") else "0"
                val high = if (jo.has("High")) jo.getString("High") else "0"
                val low = if (jo.has("")) jo.getString("") else "0"
                val open = if (jo.has("Open")) jo.getString("Open") else "0"
                val close = if (jo.has("Close")) jo.getString("Close") else "0"
                val lastPrice = if (jo.has("LastPrice")) jo.getString("LastPrice") else "0"
                var formattedTime: String? = ""
                var time=""

                // When TickTime fails to parse, formattedTime stays empty and the symbol keeps its
                // previous time.
                if (jo.has("TickTime")) {
                    time = jo.getString("TickTime")
                    val tickTimeFormatter: SimpleDateFormat = SimpleDateFormat("", Locale.ENGLISH)

                    try {
                        val mTickDate = tickTimeFormatter.parse(time)
                        formattedTime = AppManager.getInstance()
                            .formatSystemDateTime(
                                mTickDate,
                                1,
                                2,
                                ATraderApp.prefs.pull("selectedServerHideMilliSecs", true)
                            )
                    } catch (e: ParseException) {
                        formattedTime = ""
                        Log.e("Redis: timeFormat", e.toString())
                        UtilsGeneral.firebaseRecordException(e)

                    }
                }

                askMap[symId] = ask
                bidMap[symId] = bid

                val symbol =mSymbolsHash.get(symId.toString())
                if (symbol != null) {

                    if (UtilsGeneral.doubleOrZero(bid) != 0.0) {
                        symbol.setBid(UtilsGeneral.doubleOrZero(bid))
                    }
                    if (UtilsGeneral.doubleOrZero(ask) != 0.0) {
                        symbol.setAsk(UtilsGeneral.doubleOrZero(ask))
                    }
                    if (UtilsGeneral.doubleOrZero(high) != 0.0) {
                        symbol.setHigh(UtilsGeneral.doubleOrZero(high))
                    }
                    if (UtilsGeneral.doubleOrZero(low) != 0.0) {
                        symbol.setLow(UtilsGeneral.doubleOrZero(low))
                    }

                    if (UtilsGeneral.doubleOrZero(open) != 0.0) {
                        symbol.setOpen(UtilsGeneral.doubleOrZero(open))
                    }
                    if (UtilsGeneral.doubleOrZero(close) != 0.0) {
                        symbol.setClose(UtilsGeneral.doubleOrZero(close))
                    }

                    if (UtilsGeneral.doubleOrZero(lastPrice) != 0.0) {
                        symbol.setLastPrice(UtilsGeneral.doubleOrZero(lastPrice))
                    }

                    symbol.refreshBidAskValues();

                    if (askMap.containsKey(symId)) {
                        askMap[symId] = ask
                    }
                    if (bidMap.containsKey(symId)) {
                        bidMap[symId] = bid
                    }

                    if(formattedTime!!.isNotEmpty())
                        symbol.setTime(formattedTime)

                    // Shown prices and server time change only once the throttle window has
                    // passed. Every symbol in one message is compared against the same
                    // lastUpdateTime, because that field moves only after the loop. For example,
                    // with updateFrequency 500 and the last push at t=1000 ms, a message at t=1300
                    // updates bid and ask but not the shown values, while one at t=1600 updates
                    // all of them.
                    if (currentTime.time - lastUpdateTime!!.time >= AppManager.getInstance().updateFrequency) {

                        symbol.setBidShown(symbol.bidWithSpread);
                        symbol.setAskShown(symbol.askWithSpread);

                        if(time.isNotEmpty())
                            symbol.setServerTime(time)

                    }



                    mSymbolsHash.put(symId.toString(),symbol)


                    // A chart refresh is posted only for the symbol open in the chart, and only
                    // when its bid status reports a change.
                    if (symId == ChartDataRepository.chartSymbolId.toInt()
                    ) {
                        val bidChangeStatus = symbol.bidChangeStatus
                        if (bidChangeStatus != ChangeStatus.NO_CHANGE
                        ) {
                            NotificationService.getInstance()
                                .postNotification(
                                    "com.lanredor.arktrader.UpdateChartData",
                                    ""
                                )

                        }
                    }
                }

            }

            // Closes the throttle window: it moves the window start, recomputes P/L for positions,
            // entry orders and SL/TP orders, rebuilds net deals, then notifies observers.
            if(currentTime.time -lastUpdateTime!!.time >= AppManager.getInstance().updateFrequency)
            {
                lastUpdateTime = currentTime

                AppManager.getInstance().updatePLCurrentPriceForAllPositions();
                AppManager.getInstance().updatePLCurrentPriceForAllEntryOrders();
                AppManager.getInstance().updatePLCurrentPriceForAllSltpOrders();
                AppManager.getInstance().initNetDeals();

                updateObserver()
            }
        }
    }

    /**
     * setChanged must come before notifyObservers, because Observable notifies only while its
     * changed flag is set and then clears it. Observers get a copy of the symbols taken under the
     * map's lock, not the live map. Main.immediate runs at once when already on the main thread
     * and is dispatched otherwise.
     */
    private fun updateObserver() {
        CoroutineScope(Dispatchers.Main.immediate).launch {
            setChanged()
            synchronized(mSymbolsHash) {

                try {

                    val tempList = ArrayList(mSymbolsHash.values)

                    notifyObservers(tempList)


                } catch (e: Exception) {
                    e.printStackTrace();
                    UtilsGeneral.firebaseRecordException(e)
                }
            }
        }
    }

    /**
     * Marks the user logged out and opens LoginActivity, finishing the current one. The current
     * activity is cast to MainActivity; any other type throws into the caller's catch, and a null
     * activity does nothing.
     */
    fun startLoginActivity() {

        val mActivity: Activity? = ATraderApp.currentActivity()
        if (mActivity != null) {
            UserRepository.isLoggedOut = true
            (mActivity as MainActivity).openActivityWithFinish(
                LoginActivity::class.java,
                true
            )
        }
    }

    /**
     * Shows a dialog counting down from 10 s. Its OK button, or the end of the countdown, clears
     * the saved username and password and kills the process. When the current activity is
     * finishing, a Toast is shown instead of the dialog, and the timer still ends the process.
     */
    fun showDisconnectAlert() {
        val mActivity: Activity? = ATraderApp.currentActivity()

        val builder: AlertDialog.Builder = AlertDialog.Builder(mActivity)
        val disconnectAlert: String = ATraderApp.appContext.getString(R.string.disconnect_alert)
        val disconnectMessage = String.format(disconnectAlert, "10")

        builder.setMessage(
            disconnectMessage
        )
            .setPositiveButton(
                ATraderApp.appContext.getString(R.string.btn_ok)
            ) { dialog, id ->
                ATraderApp.prefs.push("username", "")
                ATraderApp.prefs.push("password", "")
                val pid = Process.myPid()
                Process.killProcess(pid)
            }
        alert = builder.create()


        if (mActivity != null && mActivity.isFinishing) {
            try {
                val closingMessage = String.format("it will be closed automatically after 10 seconds", "10")
                Toast.makeText(
                    ATraderApp.appContext,
                    closingMessage,
                    Toast.LENGTH_SHORT
                ).show()
            } catch (ee: Exception) {
                UtilsGeneral.firebaseRecordException(ee)
            }
        } else {
            alert?.show()
        }

        // CountDownTimer calls onTick once right at start, so the message first shows 9 and then
        // counts down about once per second.
        object : CountDownTimer(10000, 1000) {
            var count = 10
            override fun onTick(millisUntilFinished: Long) {
                count--
                val disconnectAlertText: String =
                    ATraderApp.appContext.getString(R.string.disconnect_alert)
                val disconnectMessage = String.format(disconnectAlertText, count.toString())
                (alert?.findViewById<View>(android.R.id.message) as? TextView)?.text = disconnectMessage
            }

            override fun onFinish() {
                ATraderApp.prefs.push("username", "")
                ATraderApp.prefs.push("password", "")
                val pid = Process.myPid()
                Process.killProcess(pid)
            }
        }.start()
    }

    /**
     * Applies an account event to the cached standing. Token 31 records a symbol's decimal digits
     * for any account. Tokens 11, 12 and 13 change balance or credit, and only for the logged-in
     * account. Any JSON error is logged and recorded, leaving state as it was.
     */
    fun processReflection(trxData: String?) {
        if (trxData != null) {
            try {
                val trxObj = JSONObject(trxData)
                if (trxObj.has("FUNCTION_TOKEN") && trxObj.has("AFFECTED_ID")) {

                    val functionToken = trxObj.getString("FUNCTION_TOKEN")
                    val accountId = trxObj.getString("AFFECTED_ID")

                    if (functionToken.equals("31", true)) {
                        var data = trxObj.getJSONObject("data")
                        decimalDigitMap.put(data.getInt(""),data.getInt("decimalDigits"))
                    }
                    //functionToken 11 (Deposit, Withdrawal)
                    else if (accountId.equals(
                            AppManager.getInstance().loggedInUserId,
                            true
                        )
                    ) {
                        var mFs = FSRepository.mFs
                            // Token 11 applies trxAmount by trxType: types 1 and 5 add to balance,
                            // type 2 subtracts from it, type 3 adds to credit, and type 4
                            // subtracts from it.
                            if (functionToken.equals("11", true)) {
                                val data = trxObj.getJSONObject("data")
                                val trxAmount = data.getString("trxAmount")
                                val trxType = data.getString("")

                                if (trxType.equals("1", true)) {
                                    //Deposit
                                    mFs.balance =mFs.balance + UtilsGeneral.doubleOrZero(trxAmount)
                                } else if (trxType.equals("2", true)) {
                                    //Withdrawal
                                    mFs.balance =mFs.balance - UtilsGeneral.doubleOrZero(trxAmount)
                                } else if (trxType.equals("5", true)) {
                                    //Commission reward Transfer,
                                    mFs.balance =mFs.balance + UtilsGeneral.doubleOrZero(trxAmount)
                                } else if (trxType.equals("3", true)) {
                                    //Transfer from Bonus to Credit
                                    mFs.credit = mFs.credit + UtilsGeneral.doubleOrZero(trxAmount)
                                } else if (trxType.equals("4", true)) {
                                    //Transfer from credit to Bonus
                                    mFs.credit = mFs.credit - UtilsGeneral.doubleOrZero(trxAmount)
                                }


                            }
                            //functionToken 12 (Deposit, Withdrawal Update)
                            else if (functionToken.equals("12", true)) {

                                val data = trxObj.getJSONObject("data")
                                val trxAmount = data.getString("trxAmount")
                                val oldTrxAmount = data.getString("trxPreviousAmount")
                                val trxType = data.getString("")

                                if (trxType.equals("1", true)) {
                                    //Deposit
                                    mFs.balance =mFs.balance + (UtilsGeneral.doubleOrZero(trxAmount) - UtilsGeneral.doubleOrZero(oldTrxAmount))
                                } else if (trxType.equals("2", true)) {
                                    //Withdrawal
                                    mFs.balance =mFs.balance - (UtilsGeneral.doubleOrZero(trxAmount) - UtilsGeneral.doubleOrZero(oldTrxAmount))
                                } else if (trxType.equals("5", true)) {
                                    //Commission reward Transfer,
                                    mFs.balance =mFs.balance + (UtilsGeneral.doubleOrZero(trxAmount) - UtilsGeneral.doubleOrZero(oldTrxAmount))
                                } else if (trxType.equals("3", true)) {
                                    //Transfer from Bonus to Credit
                                    mFs.credit =mFs.credit + (UtilsGeneral.doubleOrZero(trxAmount) - UtilsGeneral.doubleOrZero(oldTrxAmount))
                                } else if (trxType.equals("4", true)) {
                                    //Transfer from credit to Bonus
                                    mFs.credit =mFs.credit - (UtilsGeneral.doubleOrZero(trxAmount) - UtilsGeneral.doubleOrZero(oldTrxAmount))
                                }

                            }
                            //functionToken 13 (Deposit, Withdrawal Reverse)
                            else if (functionToken.equals("13", true)) {
                                val data = trxObj.getJSONObject("data")
                                val trxAmount = data.getString("trxAmount")
                                val trxType = data.getString("")

                                if (trxType.equals("1", true)) {
                                    //Deposit Reverse
                                    mFs.balance =mFs.balance - UtilsGeneral.doubleOrZero(trxAmount)
                                } else if (trxType.equals("2", true)) {
                                    //Withdrawal Reverse
                                    mFs.balance =mFs.balance + UtilsGeneral.doubleOrZero(trxAmount)
                                } else if (trxType.equals("5", true)) {
                                    //Commission reward Transfer,
                                    mFs.balance =mFs.balance - UtilsGeneral.doubleOrZero(trxAmount)
                                } else if (trxType.equals("3", true)) {
                                    //Transfer from Bonus to Credit Reverse
                                    mFs.credit =mFs.credit - UtilsGeneral.doubleOrZero(trxAmount)


                                } else if (trxType.equals("4", true)) {
                                    //Transfer from Bonus to Credit Reverse
                                    mFs.credit =mFs.credit - UtilsGeneral.doubleOrZero(trxAmount)
                                }

                            }

                            // The adjusted standing is written back for every token that reaches
                            // this branch, including tokens that changed nothing.
                            FSRepository.mFs = mFs;



                        }
                }
            } catch (ex: Exception) {

                Log.e("Redis: jediserror", ex.toString())
                UtilsGeneral.firebaseRecordException(ex)
            }
        }
    }

    /**
     * Resets the deal status, then asks the server for this user's financial standing without
     * blocking. A response with data replaces FSRepository.mFs and posts the FS notification. A
     * failure or empty response leaves the cached standing as processReflection left it.
     */
    private fun getFinancialStandingData() {

        TradesRepository.setDealStatus(DealStatus.FETCHED_NOTHING)
        RetrofitClient.getApiInterface().getFinancialStanding(
            AppManager.getInstance().loggedInUserId
        ).enqueue(object : Callback<FinancialStandingResponse> {
            override fun onResponse(
                call: Call<FinancialStandingResponse>,
                response: Response<FinancialStandingResponse>
            ) {
                val body = response.body()?.data
                if (body != null) {
                    FSRepository.mFs = body
                    AppManager.getInstance().postGetFsNotification()
                }
            }

            override fun onFailure(call: Call<FinancialStandingResponse>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }
}
