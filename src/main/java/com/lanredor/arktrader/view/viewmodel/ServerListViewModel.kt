/*
 * Prepares the server picker list and records which servers were chosen. getServerList returns a
 * header, up to three recently used servers, a second header and the recommended servers.
 * getSearchedServersList filters the loaded servers by keyword instead. Both methods refill one
 * shared list. fetchServers loads servers through ServersRepository and drives the progress and
 * network error flags, while addServerToSharedPref keeps the last three chosen names under
 * "SERVER_NAMES" in preferences, which getHistoryServers reads back.
 */
package com.lanredor.arktrader.view.viewmodel

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.Server
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.utils.NetworkUtils

class ServerListViewModel(private val app: Application) : AndroidViewModel(app) {
    /**
     * Starts visible and is cleared only by the fetch callbacks.
     */
    val mShowProgressBar = MutableLiveData(true)
    val mShowNetworkError = MutableLiveData<Boolean>()
    val mShowApiError = MutableLiveData<String>()
    private var mRepository: ServersRepository = ServersRepository.getInstance()
    private var mHistoryList: ArrayList<Server> = ArrayList()
    private var mRecommendList: ArrayList<Server> = ArrayList()
    private var mShowableList: ArrayList<Server> = ArrayList()
    /**
     * Holds the repository snapshot taken at construction until getServerList copies it again;
     * search runs on whichever snapshot was taken last.
     */
    private var mServerList: ArrayList<Server> = ServersRepository.getInstance().getServersList() //all servers

    //resupply
    fun getServerList(): List<Server> {
        // The list returned here is the shared mShowableList, so the next call of this method or
        // of getSearchedServersList clears and refills it.
        mShowableList.clear()

        mServerList = ArrayList<Server>()
        mServerList.addAll(ServersRepository.getInstance().getServersList())

        if (mServerList.isEmpty()) {
            return emptyList()
        } else {
            getRecommendServers()
            getHistoryServers()
            // Header entries mark the sections: isNewServer false precedes history, true precedes
            // recommended servers.
            mShowableList.add(Server(isHeader = true, isNewServer = false))
            if (mHistoryList.isNotEmpty()) mShowableList.addAll(mHistoryList)
            mShowableList.add(Server(isHeader = true, isNewServer = true))
            if (mRecommendList.isNotEmpty()) mShowableList.addAll(mRecommendList)

            return mShowableList
        }
    }

    fun getSearchedServersList(keyword: String): ArrayList<Server> {
        mShowableList.clear()

        val list = ArrayList<Server>()
        list.addAll(mServerList)

        if (list.isNotEmpty()) {
            for (item in list) {
                val keywords = item.keywordsList
                // Case-insensitive substring match on any keyword; an empty keyword matches every
                // server that has at least one keyword.
                val listSearch = keywords.filter { item -> item.contains(keyword, true) }
                if (listSearch.isNotEmpty()) {
                    mShowableList.add(item)
                }
            }
        }
        return mShowableList
    }

    //fetch
    fun fetchServers(forceFetch: Boolean): MutableLiveData<List<Server>> {
        // Replaced by the repository's LiveData when online, so callers must observe the returned
        // object; offline they get this one holding an empty list.
        var apiResponse = MutableLiveData<List<Server>>()
        apiResponse.value = emptyList()
        if (NetworkUtils.isConnectionAvailable(app.baseContext)) {
            apiResponse = mRepository.getServers(object : RequestCallBack {
                override fun onSuccess(message: String) {
                    mShowProgressBar.value = false
                }
                override fun onFailure(t: Throwable) {
                    mShowProgressBar.value = false
                    Toast.makeText(app.baseContext, "Couldn't fetch the exercises", Toast.LENGTH_SHORT).show()
                }
            }, forceFetch)
        } else {
            // The progress flag is left unchanged on this path.
            mShowNetworkError.value = true
        }
        return apiResponse
    }

    fun getRecommendServers(): ArrayList<Server> {
        mRecommendList.clear()
        for (item in mServerList) {
            // Compared with true so that a null forceShow counts as not recommended.
            if (item.forceShow == true) {
                mRecommendList.add(item)
            }
        }
        if (mRecommendList.isEmpty()) {
            // With no forced servers, the first server is recommended; an empty server list leaves
            // nothing.
            mServerList.firstOrNull()?.let { mRecommendList.add(it) }
        }

        return mRecommendList
    }

    fun getHistoryServers() {
        mHistoryList.clear()
        var serverNames = getServerNamesFromPref()
        if (serverNames.isEmpty()) {
            serverNames.add(AppManager.instance.currentServerName)
        }

        // Walks the saved names from newest (last) to oldest and keeps at most 3 distinct servers,
        // e.g. "A|B|C" gives C, B, A.
        var cnt = serverNames.size - 1
        while (cnt >= 0) {
            if (mHistoryList.size < 3) {
                val server = mRepository.getServerByName(serverNames[cnt])
                if (!mHistoryList.contains(server)) mHistoryList.add(server)
            } else break
            cnt--
        }
    }

    fun addServerToSharedPref(server: Server) {
        val companyName = server.companyName
        var names = getServerNamesFromPref()
        // Moves the name to the end as newest, then keeps the last three, e.g. A|B|C plus B gives
        // A|C|B, and A|B|C plus D gives B|C|D.
        if (names.contains(companyName)) names.remove(companyName)
        names.add(companyName)

        val start = if (names.size > 3) names.size - 3 else 0
        names = ArrayList(names.subList(start, names.size))
        val namesString = names.joinToString("|")
        ATraderApp.prefs.push("SERVER_NAMES", namesString)
    }

    fun getServersUrlFromPref() : ArrayList<String> {
        val urls = ATraderApp.prefs.pull("SERVER_URLS", "")
        var urlList = urls.split("|").toMutableList() as ArrayList<String>

        // Splitting an empty string yields one empty entry, so it is cleared to return no URLs.
        if(urls.equals("")) urlList.clear()
        return urlList
    }

    fun getServerNamesFromPref() : ArrayList<String> {
        val names = ATraderApp.prefs.pull("SERVER_NAMES", "")
        var nameList = names.split("|").toMutableList() as ArrayList<String>

        // Same empty-string case as the URLs: no saved names give an empty list, which
        // getHistoryServers replaces with the current server name.
        if (names.equals("")) nameList.clear()
        return nameList
    }
}
