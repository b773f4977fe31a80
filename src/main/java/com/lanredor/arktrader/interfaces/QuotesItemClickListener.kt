/*
 * Receives a tapped quote row's Symbol and its list position.
 */
package com.lanredor.arktrader.interfaces

import com.lanredor.arktrader.data.model.Symbol

interface QuotesItemClickListener {
    fun onCellClickListener(symbol: Symbol, position: Int)
}
