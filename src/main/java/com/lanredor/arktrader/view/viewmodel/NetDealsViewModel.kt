/*
 * Keeps a LiveData list of net deals, merged from AppManager's buy and sell deal lists and sorted
 * by symbol name. The list is rebuilt when the view model is created, whenever JedisClient
 * notifies its observers, and when the GetOpenPositions notification fires. onCleared removes both
 * registrations.
 */
package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.model.NetDeal
import com.lanredor.arktrader.utils.NotificationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Observable
import java.util.Observer

class NetDealsViewModel : ViewModel(), Observer {
    private var mNetDealsList: MutableLiveData<List<NetDeal>> = MutableLiveData(emptyList())
    var allNetDeals = ArrayList<NetDeal>()

    val netDealList: MutableLiveData<List<NetDeal>> get() = mNetDealsList as MutableLiveData<List<NetDeal>>

    /**
     * Synchronized because rebuilds can start from IO coroutines and from notification callbacks
     * at the same time; postValue lets any thread publish the result.
     */
    @Synchronized
    fun setNetDealsList() {
        allNetDeals.clear()

        allNetDeals.addAll(AppManager.instance.buyNetDeals)
        allNetDeals.addAll(AppManager.instance.sellNetDeals)

        // Throws if any deal has a null symbol.
        allNetDeals.sortBy { it.symbol!!.name }

        // Posts a copy, so observers never see the shared list change during a later rebuild.
        mNetDealsList.postValue(ArrayList(allNetDeals))
    }

    private val getOpenPositionsObserver = Observer { _, _ ->
        setNetDealsList()
    }

    init {
        setNetDealsList()

        JedisClient.addObserver(this)
        NotificationService.getInstance().addObserver("com.lanredor.arktrader.GetOpenPositions", getOpenPositionsObserver)
    }

    override fun update(o: Observable?, arg: Any) {
        // The rebuild runs on Dispatchers.IO rather than on the notifier's thread.
        CoroutineScope(Dispatchers.IO).launch {
            setNetDealsList()
        }
    }

    override fun onCleared() {
        JedisClient.deleteObserver(this)
        NotificationService.getInstance().removeObserver("com.lanredor.arktrader.GetOpenPositions", getOpenPositionsObserver)
        super.onCleared()
    }
}
