/*
 * Receives a one-click quote action: the Symbol and the position type.
 */
package com.lanredor.arktrader.interfaces

import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.model.Symbol

interface OneClickListener {
    fun onQuoteOneClicked(symbol: Symbol, type: PosType)
}
