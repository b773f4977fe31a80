/*
 * Builds the server-picker list: a history section of up to three recently chosen servers and a
 * recommended section, each preceded by a header row, plus a keyword search over the same servers.
 * Server data comes from the ServersRepository singleton, and recent choices are stored in
 * preferences as pipe-joined company names. Progress, network and API error state are exposed as
 * LiveData. serverList and getSearchedServersList share mShowableList, so each call clears what
 * the other returned.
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

class ProxyListViewModel(private val app: Application) : AndroidViewModel(app) {

    val mShowProgressBar = MutableLiveData(true)
    val mShowNetworkError = MutableLiveData<Boolean?>()
    val mShowApiError = MutableLiveData<String?>()

    private var mRepository = ServersRepository.getInstance()
    private var mHistoryList = ArrayList<Server>()
    private var mRecommendList = ArrayList<Server>()
    private var mShowableList = ArrayList<Server>()
    private var mServerList = ServersRepository.getInstance().getServersList()

    /**
     * Rebuilt on every read in this order: history header, history servers, recommended header,
     * recommended servers. The repository list is copied into mServerList so later searches use
     * this snapshot.
     */
    val serverList get() = run {
        mShowableList.clear()
        mServerList = ArrayList(ServersRepository.getInstance().getServersList())
        if (mServerList.isEmpty()) {
            return@run emptyList<Server>()
        }

        getRecommendServers()
        getHistoryServers()

        // Header rows separating the history and recommended sections
        mShowableList.add(Server(isSearchHeader = true, isRecommended = false))

        if (mHistoryList.isNotEmpty()) {
            mShowableList.addAll(mHistoryList)
        }

        mShowableList.add(Server(isSearchHeader = true, isRecommended = true))

        if (mRecommendList.isNotEmpty()) {
            mShowableList.addAll(mRecommendList)
        }
        mShowableList
    }

    /**
     * Adds a server once if any of its keywords contains the keyword, ignoring case; for example,
     * "ark" matches "Ark Demo". An empty keyword matches every server that has at least one
     * keyword.
     */
    fun getSearchedServersList(keyword: String): ArrayList<Server> {
        mShowableList.clear()
        val servers = ArrayList(mServerList)
        if (servers.isNotEmpty()) {
            for (server in servers) {
                var found = server.keywordsList.filter { it.contains(keyword, true) }
                if (found.isNotEmpty()) {
                    mShowableList.add(server)
                }
            }
        }
        return mShowableList
    }

    /**
     * When offline, returns the empty LiveData and sets mShowNetworkError. Otherwise the
     * repository's LiveData replaces it, and either callback hides the progress bar.
     */
    fun fetchServers(forceFetch: Boolean): MutableLiveData<List<Server>> {
        var liveData = MutableLiveData<List<Server>>()
        liveData.value = emptyList()
        if (NetworkUtils.isConnectionAvailable(app.baseContext)) {
            liveData = mRepository.getServers(object : RequestCallBack {
                override fun onSuccess(message: String) {
                    mShowProgressBar.value = false
                }

                override fun onFailure(th: Throwable) {
                    mShowProgressBar.value = false
                    Toast.makeText(app.baseContext, "Couldn't fetch the exercises", Toast.LENGTH_SHORT)
                        .show()
                }

            }, forceFetch)
        } else {
            mShowNetworkError.value = true
        }
        return liveData
    }

    fun getRecommendServers(): ArrayList<Server> {
        mRecommendList.clear()
        for (server in mServerList) {
            // The demo company is always included, whatever its isRecommend flag.
            if (server.companyName.equals("Ark Technologies Demo",true) || server.isRecommend) {
                mRecommendList.add(server)
            }
        }
        return mRecommendList
    }

    fun getHistoryServers() {
        mHistoryList.clear()
        val sharedPrefServerNames = getServerNamesFromPref()
        // With no saved history, the current server name seeds it so the history section is not
        // empty.
        if (sharedPrefServerNames.isEmpty()) {
            sharedPrefServerNames.add(AppManager.getInstance().getCurrentServerName())
        }
        // Names are appended newest-last, so the loop walks backwards and stops at three distinct
        // servers; for example, [A,B,C,D] gives D, C, B.
        for (index in sharedPrefServerNames.size - 1 downTo 0) {
            if (mHistoryList.size < 3) {
                val name = sharedPrefServerNames[index]
                val newServer = mRepository.getServerByName(name)
                if (mHistoryList.contains(newServer).not()){
                    mHistoryList.add(newServer)
                }
            } else {
                break
            }
        }
    }

    fun addServerToSharedPref(server: Server) {
        val sharedPrefServerNames = getServerNamesFromPref()

        // Re-selecting a saved name moves it to the end, which marks it as most recent; for
        // example, [A,B,C] plus B becomes [A,C,B].
        if (sharedPrefServerNames.contains(server.companyName)) {
            sharedPrefServerNames.remove(server.companyName)
        }

        sharedPrefServerNames.add(server.companyName)
        // Keeps only the last three names; for example, [A,C,B,D] is stored as "C|B|D".
        val sublist = ArrayList(
            sharedPrefServerNames.subList(
                if (sharedPrefServerNames.size > 3) sharedPrefServerNames.size - 3 else 0,
                sharedPrefServerNames.size
            )
        )
        val finalString = sublist.joinToString("|")
        ATraderApp.prefs.push("SERVER_NAMES", finalString)
    }

    fun getServersUrlFromPref(): ArrayList<String> {
        val prefString = ATraderApp.prefs.pull("SERVER_URLS", "")
        val auxList = ArrayList(prefString.split("|"))
        // Splitting an empty string yields one empty element, so the list is cleared to return no
        // names.
        if (prefString == "") {
            auxList.clear()
        }
        return (auxList)
    }

    fun getServerNamesFromPref(): ArrayList<String> {
        val prefString = ATraderApp.prefs.pull("SERVER_NAMES", "")
        val auxList = ArrayList(prefString.split("|"))
        // Same empty-string guard as the URL list, so a missing preference gives an empty list.
        if (prefString == "") {
            auxList.clear()
        }
        return (auxList)
    }
}
