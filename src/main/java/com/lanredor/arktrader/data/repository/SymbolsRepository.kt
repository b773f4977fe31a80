/*
 * Keeps the account's trading symbols in memory in mSymbolsList, fills it from the symbols API or,
 * while it is empty, from the local Realm database, and writes it back to Realm. Both fetch
 * methods drop symbols whose used flag is false. For symbols without a currency policy they keep
 * the spread prices of the previous list, replace mSymbolsList, move the stored watch-list ids to
 * its end and then save the list to Realm on the IO dispatcher. getSymbols also rebuilds
 * JedisClient.mSymbolsHash, sets the user's base currency and chains into the Souk, mail and
 * financial standing requests, while getSymbolsOnly ends by calling onSuccess itself. The stored
 * ids are read through UnPwRepository and written to prefs and to the database by
 * setSymbolsToSharedPref.
 */
package com.lanredor.arktrader.data.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.api.GetHedgeResponse
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.realm.SymbolRealm
import com.lanredor.arktrader.data.model.response.GetSymbolsResponse
import com.lanredor.arktrader.utils.NotificationService
import io.realm.kotlin.Realm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Singleton: the init block runs on first access to any member, so that first access loads the
 * database symbols on the calling thread.
 */
object SymbolsRepository {

    /**
     * Each fetch method overwrites this with its new request, so only the latest call is held.
     */
    private var mGetSymbolsCall: Call<GetSymbolsResponse>? = null
    private val symbolsResponse: MutableLiveData<GetSymbolsResponse> = MutableLiveData()
    /**
     * Shared by every lookup and save below. getSymbolsList reloads it from Realm only while it is
     * empty, and the fetch methods replace it with a new list object rather than clearing it.
     */
    var mSymbolsList: ArrayList<Symbol> = ArrayList()
    private var realm : Realm? = null

    init {
        getSymbolsList()
    }

    /**
     * [fromLogin] is passed on to the financial standing request.
     */
    fun getSymbols(callback: RequestCallBack, fromLogin: Boolean = true) {

        // getFinancialStanding, not this method, receives the callback on success, so callers
        // learn the outcome from that request.
        mGetSymbolsCall = RetrofitClient.apiInterface.getSymbols()

        mGetSymbolsCall!!.enqueue(object : Callback<GetSymbolsResponse> {

            override fun onResponse(
                call: Call<GetSymbolsResponse>, response: Response<GetSymbolsResponse>
            ) {
                // Only HTTP 200 and 201 count as success; any other code passes the error body
                // text to showError.
                when (response.code()) {
                    200, 201 -> {
                        if (response.body()?.data != null) {
                            // The cast lets the filtering below remove unused entries from the
                            // server's list in place.
                            val symbols =
                                response.body()!!.data as ArrayList<Symbol>
                            if (response.body() != null) {
                                // Posted with an empty payload before the symbols are filtered or
                                // stored in mSymbolsList.
                                NotificationService.instance.postNotification(
                                    "com.lanredor.arktrader.GetAllSymbols",
                                    ""
                                )

                                // Currency policies are applied here only when they have already
                                // been loaded.
                                if (CurrencyPolicyRepository.mCurrencyPolicyList.isNotEmpty()) {
                                    CurrencyPolicyRepository.setCurrencyPolicyToSymbols()
                                }
                            }
                            // The hash is cleared and then refilled, keyed by the id as a string,
                            // with just the used symbols from this response.
                            JedisClient.mSymbolsHash.clear()
                            val itemsToRemove: MutableList<Symbol> = mutableListOf()
                            for (symbol in symbols) {
                                if (symbol.used) {
                                    // When an old list exists and the symbol has no currency
                                    // policy, the old spread prices for the same id are kept.
                                    // Otherwise, or when the id is new (e.g. id 7 absent from the
                                    // old list), refreshBidAskValues recomputes them.
                                    if(mSymbolsList.isNotEmpty() && symbol.currencyPolicy == null){
                                        val oldSymbol = mSymbolsList.find { it.id == symbol.id }
                                        if(oldSymbol != null){
                                            symbol.bidWithSpread = oldSymbol.bidWithSpread
                                            symbol.askWithSpread =  oldSymbol.askWithSpread
                                        }else{
                                            symbol.refreshBidAskValues()
                                        }
                                    }else{
                                        symbol.refreshBidAskValues()
                                    }

                                    symbol.formatTime()
                                    JedisClient.mSymbolsHash[symbol.id.toString()] = symbol
                                } else {
                                    // Unused symbols are collected and removed after the loop,
                                    // because removing from an ArrayList while a for-each loop
                                    // walks it throws ConcurrentModificationException.
                                    itemsToRemove.add(symbol)
                                }
                                // This check runs for unused symbols as well, so the base currency
                                // can be set to a symbol that is then dropped from the list.
                                if (symbol.id == AppManager.instance.loggedUserCurrencyId.toInt()) {
                                    AppManager.instance.loggedInUserBaseCurrency = symbol
                                }
                            }

                            for (item in itemsToRemove) {
                                symbols.remove(item)
                            }
                            itemsToRemove.clear()
                            val selectedSymbolName = ChartDataRepository.chartSymbolName
                            if (selectedSymbolName != null) {
                                ChartDataRepository.chartSymbolName = selectedSymbolName
                            }
                            // From here on mSymbolsList is the filtered server list, reordered by
                            // the stored ids. The database write below reads it on the IO
                            // dispatcher, after this assignment.
                            mSymbolsList = symbols
                            // Runs on the newly assigned list, before the save below copies it.
                            orderSymbolsByVisible()
                            // The coroutine reads mSymbolsList when it runs, so a later
                            // reassignment before then is what gets saved.
                            CoroutineScope(Dispatchers.IO).launch {
                                async {
                                    setSymbolsToDb()
                                }
                            }
                        }

                        //set Souk items , mail
                        SoukItemRepository.getSoukItems()
                        // The Souk and mail requests start on every 200 or 201, even when the body
                        // carries no data.
                        MailRepository.getMailLastMonth()

                        // get Financial Standing
                        FSRepository.getFinancialStanding(callback, fromLogin)
                    }

                    else -> AppManager.instance.showError(
                        response.errorBody()?.string(), callback
                    )
                }
            }

            // Reached on network or conversion failures, not on HTTP error codes.
            override fun onFailure(call: Call<GetSymbolsResponse>, t: Throwable) {
                AppManager.instance.showError(t, callback)
            }
        })
    }

    /**
     * Same filtering and price carry-over as getSymbols, but it skips the Jedis hash, the
     * notification, the base currency and the chained requests. fromLogin is not used here.
     */
    fun getSymbolsOnly(callback: RequestCallBack, fromLogin: Boolean = true) {

        mGetSymbolsCall = RetrofitClient.apiInterface.getSymbols()

        mGetSymbolsCall!!.enqueue(object : Callback<GetSymbolsResponse> {

            override fun onResponse(
                call: Call<GetSymbolsResponse>, response: Response<GetSymbolsResponse>
            ) {
                when (response.code()) {
                    200, 201 -> {
                        if (response.body()?.data != null) {
                            var symbols = ArrayList<Symbol>()
                            if (response.body() != null) {
                                symbols = response.body()!!.data as ArrayList<Symbol>
                            }
                            val itemsToRemove: MutableList<Symbol> = mutableListOf()
                            for (symbol in symbols) {
                                if (symbol.used) {
                                    if(mSymbolsList.isNotEmpty() && symbol.currencyPolicy == null){
                                        val oldSymbol = mSymbolsList.find { it.id == symbol.id }
                                        if(oldSymbol != null){
                                            symbol.bidWithSpread = oldSymbol.bidWithSpread
                                            symbol.askWithSpread =  oldSymbol.askWithSpread
                                        }else{
                                            symbol.refreshBidAskValues()
                                        }
                                    }else{
                                        symbol.refreshBidAskValues()
                                    }
                                    symbol.formatTime()
                                } else {
                                    itemsToRemove.add(symbol)
                                }
                            }

                            for (item in itemsToRemove) {
                                symbols.remove(item)
                            }

                            itemsToRemove.clear()
                            mSymbolsList = symbols
                            orderSymbolsByVisible()

                            // Missing currency policies are filled in on the new list.
                            for(symbol in mSymbolsList){
                                if(symbol.currencyPolicy == null){
                                    symbol.currencyPolicy = CurrencyPolicyRepository.getCurrencyPolicyById(symbol.id)
                                }
                            }

                            CoroutineScope(Dispatchers.IO).launch {
                                async {
                                    setSymbolsToDb()
                                }
                            }
                        }

                        // onSuccess is called for any 200 or 201, whether or not the body has data.
                        callback.onSuccess()
                    }

                    else -> if (AppManager.instance.isSessionExpired(response.errorBody()?.string(), callback)) {
                        // isSessionExpired gets the callback and the error text. Only when it
                        // returns true is the user logged in again through loginOnly with the same
                        // callback.
                        UserRepository.loginOnly(callback)
                    }
                }
            }

            override fun onFailure(call: Call<GetSymbolsResponse>, t: Throwable) {
                AppManager.instance.showError(t, callback)
            }
        })
    }

    /**
     * Returns the cached list when it is non-empty. Otherwise it maps each stored SymbolRealm row
     * to a new Symbol and appends it to mSymbolsList, so an empty table leaves the list empty and
     * the next call queries Realm again.
     */
    fun getSymbolsList(): ArrayList<Symbol> {
        if (mSymbolsList.size > 0) {
            return mSymbolsList
        } else {
            val realm = Realm.open(ATraderApp.realmConfig)
            val symbolsFromDb = realm.query<SymbolRealm>().find()
            for(symbolDb in symbolsFromDb){
                val symbol = Symbol()

                symbol.id = symbolDb.id
                symbol.name = symbolDb.name
                symbol.description = symbolDb.description
                symbol.decimalDigits = symbolDb.decimalDigits
                symbol.time = symbolDb.timeString
                symbol.amountUnitId = symbolDb.amountUnitId
                symbol.contractSize = symbolDb.contractSize
                symbol.askChangeStatus = symbol.changeStatusFromInt( symbolDb.askStatus)
                symbol.bidChangeStatus = symbol.changeStatusFromInt(symbolDb.bidStatus)
                symbol.directCalculation = symbolDb.directCalculation
                symbol.refDirectCalculation = symbolDb.refDirectCalculation

                // Only the spread prices are stored, so the raw ask and bid start out equal to
                // them until the next refresh.
                symbol.ask = symbolDb.askWithSpread
                symbol.bid = symbolDb.bidWithSpread
                symbol.askWithSpread = symbolDb.askWithSpread
                symbol.bidWithSpread = symbolDb.bidWithSpread

                symbol.high = symbolDb.high
                symbol.low = symbolDb.low

                symbol.expiryDate = symbolDb.expiryDate
                symbol.referenceCurrencyId = symbolDb.refSymbolID
                symbol.spreadFromBid = symbolDb.spreadFromBid
                symbol.currencyTypeId = symbolDb.currencyTypeId
                symbol.parentId = symbolDb.parentId

                symbol.open = symbolDb.open
                symbol.close = symbolDb.close
                symbol.lastPrice = symbolDb.lastPrice

                // Net change is computed only for currency type 1, the same type that
                // setSymbolsToSharedPref keeps.
                if(symbol.currencyTypeId == 1){
                    symbol.setNetChange()
                }

                mSymbolsList.add(symbol)
            }

            return mSymbolsList
        }
    }

    /** The symbols of the account, loaded as getSymbolsList does. */
    val symbolsList: ArrayList<Symbol>
        /**
         * The JvmName keeps this getter from clashing with the getSymbolsList() function, which
         * would compile to the same JVM signature.
         */
        @JvmName("symbolsList") get() = getSymbolsList()

    /** For each symbol id, the symbol that hedges it (from the gateway's hedge list). */
    var symbolHedgeList = HashMap<Int, String>()

    /**
     * Builds a fresh map and swaps the reference. A null response or null data gives an empty map,
     * hedges with no opposite symbol are skipped, and a repeated symbolId keeps the last entry.
     */
    fun updateSymbolHedgeList(hedgeResponse: GetHedgeResponse?) {
        val hedges = HashMap<Int, String>()
        hedgeResponse?.data?.forEach { hedge ->
            hedge.hedgeOppositeSymbol?.let { hedges[hedge.symbolId] = it }
        }
        symbolHedgeList = hedges
    }

    /** Stores the watch-list ids, joined with "|", for the logged-in account. */
    suspend fun persistSymbolIds(ids: ArrayList<String>) {
        // For example, ids ["3", "12"] are stored as "3|12".
        persistSymbolIdStr(ids.joinToString("|"))
    }

    suspend fun persistSymbolIdStr(idStr: String) {
        UnPwRepository.setSymbolsIdsToDb(idStr)
    }

    fun getSymbolById(id: Int): Symbol? {
        return mSymbolsList.find { it.id == id }
    }

    fun getSymbolByName(name: String): Symbol? {
        return mSymbolsList.find { it.name == name }
    }

    fun getChartSymbolByName(name: String): Symbol? {
        return mSymbolsList.find { it.name.equals(name, ignoreCase = true) }
    }

    /**
     * Reads the stored symbol ids.
     */
    fun getSymbolIdsFromPref() : ArrayList<String>{
        val uSymbolIds = UnPwRepository.getSymbolIds()
        // Splitting an empty string yields one empty element, which the check below clears so no
        // ids come back. "3|12" gives ["3", "12"].
        val idsObj = uSymbolIds.split("|")
        val ids = ArrayList(idsObj)

        if (uSymbolIds == "") {
            ids.clear()
        }

        return ids
    }

    /**
     * Moves each stored id's symbol to the end in stored order, so unlisted symbols stay first.
     * With [A(1), B(2), C(3)] and ids ["3", "1"], moving 3 leaves [A, B, C] and moving 1 gives [B,
     * C, A]. Ids with no matching symbol are ignored.
     */
    fun orderSymbolsByVisible() {
        val ids = getSymbolIdsFromPref()
        for (id in ids) {
            val sym = mSymbolsList.findLast { it.id.toString() == id }
            if (sym != null){
                mSymbolsList.remove(sym)
                mSymbolsList.add(sym)
            }
        }
    }

    /**
     * Clears the selection flag that setSymbolsToSharedPref reads.
     */
    fun setSymbolsUnchecked() {
        for (symbol in mSymbolsList) {
            symbol.isChecked = false
        }
    }

    /**
     * With an empty idStr, the id list is built from checked symbols of currency type 1 plus any
     * symbol ids with open positions not already in it. That list is written to prefs under
     * SYMBOL_IDS and then to the database asynchronously. A non-empty idStr goes only to the
     * database, leaving prefs as they were.
     */
    fun setSymbolsToSharedPref(idStr: String = ""){
        if(idStr.isEmpty()){
            val symbols = mSymbolsList.filter { it.isChecked && it.currencyTypeId == 1 }
            val symbolIds = symbols.map { s: Symbol -> s.id.toString() } //maps symbol to the id string

            val list = ArrayList<String>(symbolIds)

            for(positionSymbolId in TradesRepository.symbolIdsForPositions()){
                if (!list.contains(positionSymbolId)) {
                    list.add(positionSymbolId)
                }
            }

            //Save them to shared pref
            val ids = list.joinToString("|")

            ATraderApp.prefs.push("SYMBOL_IDS", ids)

            CoroutineScope(Dispatchers.IO).launch{
                // then save them to database
                persistSymbolIds(list)
            }
        }else{
            CoroutineScope(Dispatchers.IO).launch{
                // then save them to database
                persistSymbolIdStr(idStr)
            }
        }
    }

    /**
     * Iterates a copy so a reassignment or change of mSymbolsList on another thread cannot disturb
     * the loop. The contains check relies on SymbolRealm's equals.
     */
    suspend fun setSymbolsToDb(){

        val realm = Realm.open(ATraderApp.realmConfig)

        val realmSymbols = ArrayList<SymbolRealm>()

        val mSymbolsListCopy = ArrayList(mSymbolsList)
        for (symbol in mSymbolsListCopy) {

            val symbolRealm = symbolToRealm(symbol)

            if (!realmSymbols.contains(symbolRealm)) {
                realmSymbols.add(symbolRealm)
            }
        }

        // A single write transaction deletes every stored symbol and inserts the current ones, so
        // the table ends up matching this list. UpdatePolicy.ALL overwrites any row with the same
        // primary key.
        realm.write {
            delete(query<SymbolRealm>(
                "TRUEPREDICATE"
            ).find())

            for(symbol in realmSymbols){
                copyToRealm(symbol, UpdatePolicy.ALL)
            }

            Log.e("TAG", "Symbol saved")
        }
        realm.close()
    }

    /**
     * Copies the fields that getSymbolsList reads back. The raw ask and bid, the selection flag
     * and the currency policy are not stored.
     */
    fun symbolToRealm(symbol: Symbol): SymbolRealm {
        val symbolRealm = SymbolRealm()

        symbolRealm.id = symbol.id
        symbolRealm.amountUnitId = symbol.amountUnitId
        symbolRealm.contractSize = symbol.contractSize
        symbolRealm.decimalDigits = symbol.decimalDigits
        symbolRealm.askStatus = symbol.askChangeStatus.value
        symbolRealm.bidStatus = symbol.bidChangeStatus.value
        symbolRealm.directCalculation = symbol.directCalculation
        symbolRealm.refDirectCalculation = symbol.refDirectCalculation

        symbolRealm.askWithSpread = symbol.askWithSpread
        symbolRealm.bidWithSpread = symbol.bidWithSpread
        symbolRealm.high = symbol.high
        symbolRealm.low = symbol.low
        symbolRealm.description = symbol.description
        symbolRealm.expiryDate = symbol.expiryDate
        symbolRealm.name = symbol.name
        symbolRealm.timeString = symbol.time
        symbolRealm.refSymbolID = symbol.referenceCurrencyId
        symbolRealm.spreadFromBid = symbol.spreadFromBid
        symbolRealm.currencyTypeId = symbol.currencyTypeId
        symbolRealm.parentId = symbol.parentId
        symbolRealm.open = symbol.open
        symbolRealm.close = symbol.close
        symbolRealm.lastPrice = symbol.lastPrice

        return symbolRealm
    }


    /**
     * Launches its own IO coroutine and returns before the write happens. Like setSymbolsToDb, it
     * replaces every stored symbol with the given list, but it inserts them with copyToRealm's
     * default update policy.
     */
    fun saveSymbolToDb(symbolLis: List<Symbol>){
        CoroutineScope(Dispatchers.IO).launch{
            async {
                val realm = Realm.open(ATraderApp.realmConfig)

                val realmSymbols = ArrayList<SymbolRealm>()

                for (symbol in symbolLis) {

                    val symbolRealm = symbolToRealm(symbol)

                    if (!realmSymbols.contains(symbolRealm)) {
                        realmSymbols.add(symbolRealm)
                    }
                }

                realm.write {
                    delete(query<SymbolRealm>(
                        "TRUEPREDICATE"
                    ).find())

                    for(sym in realmSymbols){
                        copyToRealm(sym)
                    }

                }
                realm.close()
            }
        }
    }

    /**
     * Upserts one symbol in its own IO coroutine without deleting the other stored rows.
     */
    fun saveSymbolToDb(symbol: Symbol){
        CoroutineScope(Dispatchers.IO).async {
            val realm = Realm.open(ATraderApp.realmConfig)

            val realmSymbols = ArrayList<SymbolRealm>()

            val symbolRealm = symbolToRealm(symbol)
            realm.write {
                copyToRealm(symbolRealm, UpdatePolicy.ALL)
            }
            realm.close()
        }
    }

    fun sortSymbols() {
    }

}
