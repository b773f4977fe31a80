/*
 * Handles the open-positions answer by comparing it with the list held before, so the snapshot
 * must be taken before mPositions is cleared. Whether SL/TP orders are linked here depends on the
 * shared TradesRepository.dealStatus. The alert ids set here are read right after to decide which
 * alerts to show.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.DealStatus
import com.lanredor.arktrader.data.model.response.GetTradesResponse
import com.lanredor.arktrader.utils.NotificationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Open positions of the account: refills TradesRepository.mPositions in place, links the SL/TP
 * orders like getSlTpOrders does, rebuilds the net deals, shows the new/closed position alerts,
 * posts GetOpenPositions and then reports to the callback (the end of the login chain).
 */
class GetPositionsCallback(private val callback: RequestCallBack?) : Callback<GetTradesResponse> {

    override fun onResponse(call: Call<GetTradesResponse>, response: Response<GetTradesResponse>) {
        if (response.code() == 200 || response.code() == 201) {
            val positions = response.body()?.data ?: emptyList()
            // Copied first because mPositions is cleared and refilled in place below, and the
            // comparison needs the old contents.
            val previousPositions = ArrayList(TradesRepository.mPositions)

            TradesRepository.mPositions.clear()
            TradesRepository.mPositions.addAll(positions)
            TradesRepository.getMPositionList().value = TradesRepository.mPositions

            val appManager = AppManager.getInstance()
            appManager.updatePLCurrentPriceForAllPositions(true)

            // Whichever of positions and SL/TP orders arrives second links the orders.
            if (TradesRepository.dealStatus == DealStatus.FETCHED_ONE) {
                // The orders arrived first, so any links already on the new positions are dropped
                // before setManageOrdersForPositions links them once.
                TradesRepository.mPositions.forEach {
                    it.mManageOrdersList.clear()
                }
                TradesRepository.setManageOrdersForPositions()
            } else if (TradesRepository.dealStatus == DealStatus.FETCHED_NOTHING) {
                TradesRepository.dealStatus = DealStatus.FETCHED_ONE
            }

            appManager.initNetDeals()

            // After the first load, a ticket that appeared is a new position and one that
            // disappeared or holds less a closed one, closed at its last price.
            if (FSRepository.isFetchedDeals) {
                val previousIds = previousPositions.map { it.ticketID }
                // Remaining amount per ticket; a ticket absent from the answer counts as 0.0
                // below. For example, if ticket 7 held 5.0 and now holds 2.0, closeAmount is 3.0.
                // If ticket 7 is gone, closeAmount is the whole 5.0.
                val left = positions.associate { it.ticketID to it.getAmount() }
                // Only the last new ticket in the answer is kept, so several openings in one
                // answer raise one alert.
                positions.lastOrNull { !previousIds.contains(it.ticketID) }?.let {
                    TradesRepository.newTicketId = it.ticketID
                }
                // Closing is detected only while showCloseAlert is on; otherwise the close fields
                // keep their current values.
                if (appManager.showCloseAlert) {
                    previousPositions.lastOrNull { it.getAmount() > (left[it.ticketID] ?: 0.0) }?.let {
                        it.closeAmount = it.getAmount() - (left[it.ticketID] ?: 0.0)
                        // The snapshot object is changed, so the price recorded is the last one it
                        // had before this answer.
                        it.closePrice = it.currentPrice
                        TradesRepository.closedPosition = it
                        TradesRepository.closeTicketId = it.ticketID
                    }
                }
            }
            // Set after the comparison, so the first load raises no alerts, since on it every
            // ticket would look new.
            FSRepository.isFetchedDeals = true

            // 0L means no alert. The ids are not cleared here, so this reads whatever
            // TradesRepository holds now.
            if (TradesRepository.newTicketId != 0L) {
                appManager.showNewPositionAlert()
            }
            if (TradesRepository.closeTicketId != 0L) {
                appManager.showClosePositionAlert()
            }

            NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetOpenPositions", "")
            callback?.onSuccess()
        } else {
            AppManager.getInstance().showError(response.errorBody()?.string(), callback)
        }
    }

    override fun onFailure(call: Call<GetTradesResponse>, t: Throwable) {
        AppManager.getInstance().showError(t, callback)
    }
}
