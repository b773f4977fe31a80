/*
 * Builds the flat item list for a deals screen from the trades repository and publishes it through
 * LiveData. The list is rebuilt from cached positions and orders at construction and whenever a
 * GetOpenPositions or GetOrders notification fires. JedisClient updates only republish the current
 * list. Construction may start JedisClient and then requests fresh positions and entry orders.
 * onCleared removes every observer added in init.
 */
package com.lanredor.arktrader.view.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.global.DealsItemType
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.utils.UtilsGeneral
import java.util.Observable
import java.util.Observer

class DealsViewModel @Throws(InterruptedException::class) constructor() : ViewModel(), Observer {
    private var mTradesList: MutableLiveData<List<Trade>> = MutableLiveData()
    /**
     * This same instance is reused: setDealsList clears and refills it, and update republishes it
     * unchanged.
     */
    private val trades = arrayListOf<Trade>()
    /**
     * Rebuilds the list whenever the GetOpenPositions notification fires, until it is removed in
     * onCleared.
     */
    private val getOpenPositionsObserver: Observer = Observer { o, arg ->
        Log.d("TAG", "Deal position called")
        setDealsList()
    }
    private val getOrdersObserver: Observer = Observer { o, arg ->
        Log.d("TAG", "Deal order called")
        setDealsList()
    }

    init {
        mTradesList.value = listOf()

        // Fills the list from whatever the repository already holds, before fresh positions and
        // entry orders are requested below.
        setDealsList()

        if (!AppManager.getInstance().isJedisRunning && !UserRepository.isLoggedOut) {
            JedisClient.run()
        }

        JedisClient.addObserver(this)
        NotificationService.getInstance().addObserver(
            "com.lanredor.arktrader.GetOpenPositions",
            getOpenPositionsObserver
        )
        NotificationService.getInstance().addObserver("com.lanredor.arktrader.GetOrders", getOrdersObserver)

        try {
            TradesRepository.getPositions()
            TradesRepository.getEntryOrders()

        } catch (e: Exception) {
            UtilsGeneral.firebaseRecordException(e)
        }
    }

    /**
     * Items go in this order: position header, sorted positions, one empty item if there are no
     * positions, order header, sorted orders, and one empty item only when mEntryOrders,
     * mSltpOrders and pendingOrders are all empty. For example, with no positions and two orders
     * the list is header, empty, header, order, order, so its size is 5.
     */
    fun setDealsList() {
        trades.clear()

        //add position header
        var dummy = Trade(itemType = DealsItemType.TYPE_POSITION_HEADER)
        trades.add(dummy)

        //add positions
        trades.addAll(TradesRepository.getSortedPositions())

        //add empty item in positions
        if (TradesRepository.mPositions.isEmpty()) {
            dummy = Trade(itemType = DealsItemType.TYPE_EMPTY_ITEM)
            trades.add(dummy)
        }

        //add order header
        dummy = Trade(itemType = DealsItemType.TYPE_ORDER_HEADER)
        trades.add(dummy)

        //add orders
        trades.addAll(TradesRepository.getSortedOrders())

        if (TradesRepository.mEntryOrders.isEmpty()
            && TradesRepository.mSltpOrders.isEmpty()
            && TradesRepository.pendingOrders.isEmpty()
        ) {
            dummy = Trade(itemType = DealsItemType.TYPE_EMPTY_ITEM)
            trades.add(dummy)
        }

        // setValue must run on the main thread, so every caller of setDealsList must be on it.
        mTradesList.setValue(trades)

        Log.d("TAG", "trades size " + trades.size)
    }

    val tradesList: MutableLiveData<List<Trade>>
        get() = mTradesList

    /**
     * JedisClient updates do not rebuild the list from the repository; observers are just handed
     * the current list again.
     */
    override fun update(o: Observable?, arg: Any?) {
        mTradesList.setValue(trades)
    }

    /**
     * Removes the same observer instances that init added, so the services stop calling into this
     * view model once it is cleared.
     */
    override fun onCleared() {
        JedisClient.deleteObserver(this)
        NotificationService.getInstance().removeObserver(
            "com.lanredor.arktrader.GetOpenPositions",
            getOpenPositionsObserver
        )
        NotificationService.getInstance().removeObserver("com.lanredor.arktrader.GetOrders", getOrdersObserver)
        super.onCleared()
    }
}
