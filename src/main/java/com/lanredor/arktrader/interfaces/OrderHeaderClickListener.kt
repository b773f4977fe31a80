/*
 * Receives a filtered Trade list when an order header's close is pressed.
 */
package com.lanredor.arktrader.interfaces

import com.lanredor.arktrader.data.model.Trade

interface OrderHeaderClickListener {
    fun onOrderCloseClickListener(filteredPositions: List<Trade>)
}
