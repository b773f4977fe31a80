/*
 * Decides row identity and change for DiffUtil in three steps. Item kinds must match, two non-deal
 * rows of the same kind are the same item, and deal rows are matched as positions or as orders
 * depending on whether ticketID is positive. Contents and payload both come from changedKeys, so
 * one set of field comparisons decides both whether a row changed and which parts are redrawn.
 */
package com.lanredor.arktrader.view.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.lanredor.arktrader.data.global.DealsItemType
import com.lanredor.arktrader.data.model.Trade

/**
 * Diff of the deals list (DealsAdapter's AsyncListDiffer). Positions are matched by ticket id,
 * orders by order id, headers and empty rows by their kind. A changed deal row is redrawn in part:
 * getChangePayload names the changed parts with the Bundle keys DealsAdapter.updateWithPayload
 * reads ("PosAmount", "OrderAmount", "CurrentPrice", "PL", "orderSLPrice", "orderTpPrice").
 */
class TradeDiffCallback : DiffUtil.ItemCallback<Trade>() {

    override fun areItemsTheSame(oldItem: Trade, newItem: Trade): Boolean {
        if (oldItem.itemType != newItem.itemType) return false
        // Two non-deal rows of the same kind count as one item, so they are rebound in place
        // instead of being removed and inserted.
        if (oldItem.itemType != DealsItemType.TYPE_ITEM) return true
        // A ticketID of 0 or less marks an order, and a position and an order are never the same
        // item even if their ids coincide.
        val oldIsPosition = oldItem.ticketID > 0
        if (oldIsPosition != newItem.ticketID > 0) return false
        return if (oldIsPosition) oldItem.ticketID == newItem.ticketID else oldItem.orderId == newItem.orderId
    }

    override fun areContentsTheSame(oldItem: Trade, newItem: Trade): Boolean {
        return changedKeys(oldItem, newItem).isEmpty() && oldItem.isChecked == newItem.isChecked
    }

    override fun getChangePayload(oldItem: Trade, newItem: Trade): Any? {
        val keys = changedKeys(oldItem, newItem)
        // A change that no key covers (the check state) needs a full rebind, which DiffUtil does
        // for a null payload.
        if (keys.isEmpty() || oldItem.isChecked != newItem.isChecked) return null
        val payload = Bundle()
        // Only the presence of a key matters, since each maps to true; a change to pl alone gives
        // a bundle holding just "PL".
        keys.forEach { payload.putBoolean(it, true) }
        return payload
    }

    private fun changedKeys(oldItem: Trade, newItem: Trade): List<String> {
        val keys = arrayListOf<String>()
        // Fields are grouped by the part of the row they affect: each field marks one key, but one
        // key may cover several fields.
        if (oldItem.posAmount != newItem.posAmount || oldItem.posClosedAmount != newItem.posClosedAmount) keys.add("PosAmount")
        if (oldItem.orderAmount != newItem.orderAmount || oldItem.amountPending != newItem.amountPending) keys.add("OrderAmount")
        if (oldItem.askWithSpread != newItem.askWithSpread || oldItem.bidWithSpread != newItem.bidWithSpread ||
            oldItem.orderPrice != newItem.orderPrice || oldItem.posPrice != newItem.posPrice
        ) keys.add("CurrentPrice")
        if (oldItem.pl != newItem.pl || oldItem.currentPrice != newItem.currentPrice) keys.add("PL")
        if (oldItem.strSl != newItem.strSl || oldItem.orderSLPrice != newItem.orderSLPrice) keys.add("orderSLPrice")
        if (oldItem.strTp != newItem.strTp || oldItem.orderTPPrice != newItem.orderTPPrice) keys.add("orderTpPrice")
        return keys
    }
}
