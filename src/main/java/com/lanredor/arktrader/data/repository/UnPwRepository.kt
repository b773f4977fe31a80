/*
 * Keeps saved login accounts in a Realm database and mirrors them into in-memory lists and a
 * LiveData for the UI. On first access the singleton opens Realm, reads every UnPwRealm row and
 * builds a list of names and a list of "name @ server" labels from them.
 * setUsernamePwChangeListener must be called for those lists to follow later writes, because only
 * updateChanges reloads them. An account row's id is its lowercased name followed directly by its
 * lowercased server. The same key is rebuilt from prefs and the current server to find the
 * signed-in account's watch-list ids, which are kept as one pipe-joined string.
 */
package com.lanredor.arktrader.data.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.google.gson.Gson
import io.realm.kotlin.Realm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import io.realm.kotlin.notifications.ResultsChange
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.query.RealmResults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object UnPwRepository {
    private var realm: Realm = Realm.open(ATraderApp.realmConfig)
    lateinit var unPwRealmList: RealmResults<UnPwRealm>
    var accountNameList: ArrayList<String> = arrayListOf()
    var accountNameServerList: ArrayList<String> = arrayListOf()
    var accountDetailsList: ArrayList<UnPwRealm> = arrayListOf()
    var usernamePwLiveData: MutableLiveData<List<UnPwRealm>> = MutableLiveData(ArrayList())
    var loggedInUserName: String = ""
    private val TAG = "Realm message"

    init {
        // TRUEPREDICATE matches every row, so this is the whole table as it stood when Realm was
        // opened.
        unPwRealmList = (realm.query(UnPwRealm::class, "TRUEPREDICATE").find())
        loadAccountData()
    }

    private fun loadAccountData() {
        accountDetailsList.clear()
        accountDetailsList.addAll(unPwRealmList)
        accountNameList = ArrayList(unPwRealmList.map { it.name })
        accountNameServerList = ArrayList(unPwRealmList.map { "${it.name} @ ${it.server}" })
        // postValue is used, so this reload may run on any thread.
        usernamePwLiveData.postValue(unPwRealmList)
    }

    suspend fun setAccountToDb(
        name: String,
        pw: String,
        server: String,
        proxyServer: String,
        balanceServerUrl: String,
        currentUser: User?
    ) {
        realm.write {
            // Example: name "Bob" on server "Demo" gives id "bobdemo".
            val id = "${name.lowercase()}${server.lowercase()}"
            val realmLastSymbol =
                query(UnPwRealm::class, "id == $0", id)
                    .find()
            // Any watch list already saved under this id is carried over, so saving an account
            // again keeps its symbols.
            val symbolIds = if (realmLastSymbol.isEmpty()) {
                ""
            } else {
                realmLastSymbol.first().symbolIds
            }
            // Deleting and then copying the new object inside one write transaction replaces the
            // row in a single step.
            delete(realmLastSymbol)
            val user = UnPwRealm()
            user.id = id
            user.name = name
            user.password = pw
            user.server = server
            user.symbolIds = symbolIds
            user.accountString = currentUser?.accountString() ?: ""
            user.userID = currentUser?.id ?: ""
            user.userTypeId = AppManager.instance.userTypeId
            user.proxyServerUrls = proxyServer
            user.balanceServerUrl = balanceServerUrl
            // Insert the User item into the local realm.
            copyToRealm(user)
        }
    }

    suspend fun setSymbolsIdsToDb(
        idString: String
    ) {
        val userName = ATraderApp.prefs.pull("username", "")
        // When the current server has no company name, the server name saved in prefs is used
        // instead.
        var serverName: String = ServersRepository.currentServer.companyName
        if (serverName.isEmpty())
            serverName = ATraderApp.prefs.pull("selectedServerName", "")
        // Prefs are updated even when no row matches, and getSymbolIds falls back to this copy.
        ATraderApp.prefs.push("SYMBOL_IDS", idString)
        realm.writeBlocking {
            // The query yields null when no account matches, and then only prefs change.
            val user = this.query<UnPwRealm>("id == $0", "${userName.lowercase()}${serverName.lowercase()}").first().find()
            user?.symbolIds = idString
            Log.e(TAG, "Write Realm" + idString)
        }
    }

    /**
     * Stores a reordered watch list given as a JSON array of id strings (as Gson writes it).
     */
    suspend fun setSymbolIds(json: String) {
        // Example: ["12","7"] is stored as "12|7". A null parse result becomes an empty array and
        // is stored as "".
        val ids = Gson().fromJson(json, Array<String>::class.java) ?: emptyArray()
        setSymbolsIdsToDb(ids.joinToString("|"))
    }

    fun removeSymbolIdFromDb(
        symbolId: String
    ) {
        // The ids come from the cached list. remove drops only the first match, so removing "1"
        // from "1|2|1" leaves "2|1".
        val newSymbolList = getSymbolIds().split("|").toMutableList()
        newSymbolList.remove(symbolId)

        // The write runs on an IO coroutine, so this function returns before the row is updated.
        CoroutineScope(Dispatchers.IO).launch {
            val userName = ATraderApp.prefs.pull("username", "")
            var serverName: String = ServersRepository.currentServer.companyName
            if (serverName.isEmpty())
                serverName = ATraderApp.prefs.pull("selectedServerName", "")
            realm.writeBlocking {
                val user = this.query<UnPwRealm>("id == $0", "${userName.lowercase()}${serverName.lowercase()}").find().firstOrNull()
                user?.symbolIds = newSymbolList.joinToString(separator = "|")
            }
        }
    }

    fun getSymbolIds(
    ): String {
        val userName = ATraderApp.prefs.pull("username", "")
        var serverName: String = ServersRepository.currentServer.companyName
        if (serverName.isEmpty())
            serverName = ATraderApp.prefs.pull("selectedServerName", "")
        Log.e(TAG, "Read Realm")
        // This searches the cached list, which reflects new writes only after the change listener
        // reloads it.
        var result = unPwRealmList.firstOrNull { it.id == userName.lowercase() + serverName.lowercase() }
        result?.symbolIds?.let { Log.e(TAG, it) }
        // Falls back to the ids kept in prefs when no stored account matches
        return result?.symbolIds ?: ATraderApp.prefs.pull("SYMBOL_IDS", "")
    }
    /**
     * Every row with this name is deleted, on all servers.
     */
    suspend fun deletePwFromDb(name: String) {
        realm.write {
            delete(query<UnPwRealm>("name == $0", name).find())
        }
    }

    fun deleteUserFromDb(id: String) {
        realm.writeBlocking {
            delete(query<UnPwRealm>("id == $0", id).find())
        }
    }

    fun getAccountDetails(
        userName: String
    ): UnPwRealm? {
        // When a name is saved for several servers, the last match in result order is returned.
        return unPwRealmList.lastOrNull { it.name == userName }
    }

    fun getAccountDetailsFromID(
        Id: String
    ): UnPwRealm? {
        return unPwRealmList.lastOrNull { it.id == Id }
    }

    fun getUserNamesDbChanges(): RealmQuery<UnPwRealm> {
        val query = realm.query<UnPwRealm>()
        return query
    }

    fun setUsernamePwChangeListener() {
        // Each call starts another collector on the main thread. The flow's first emission is the
        // current result set, so the lists reload at once.
        CoroutineScope(Dispatchers.Main).launch {
            getUserNamesDbChanges().asFlow().collect { changes ->
                updateChanges(changes)
            }
        }
    }

    private fun updateChanges(changes: ResultsChange<UnPwRealm>) {
        Log.e(TAG, "Updated Realm")
        unPwRealmList = changes.list
        loadAccountData()
    }

    /**
     * Every field of the old row is kept except the account string and user id, which come from
     * newUser.
     */
    suspend fun updateAccountToDB(
        oldUnPwRealm: UnPwRealm,
        newUser: User
    ) {
        realm.write {
            val user = UnPwRealm()

            user.id = oldUnPwRealm.id
            user.name = oldUnPwRealm.name
            user.password = oldUnPwRealm.password
            user.server = oldUnPwRealm.server
            user.symbolIds = oldUnPwRealm.symbolIds
            user.accountString = newUser.accountString()
            user.userID = newUser.id
            user.userTypeId = oldUnPwRealm.userTypeId
            user.proxyServerUrls = oldUnPwRealm.proxyServerUrls
            user.balanceServerUrl = oldUnPwRealm.balanceServerUrl
            // UpdatePolicy.ALL lets copyToRealm overwrite an existing object with the same key
            // rather than fail.
            copyToRealm(user, UpdatePolicy.ALL)
        }
    }
}
