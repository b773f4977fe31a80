/*
 * Receives a Trade and its position from a deals select-all action.
 */
package com.lanredor.arktrader.interfaces

import com.lanredor.arktrader.data.model.Trade

interface DealsSelectAllClickListener {
    fun onSelectAllClickListener(trade: Trade, position: Int)
}
