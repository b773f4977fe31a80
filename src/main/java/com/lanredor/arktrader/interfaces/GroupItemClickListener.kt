/*
 * Receives the Symbol of a tapped group row, without any position.
 */
package com.lanredor.arktrader.interfaces

import com.lanredor.arktrader.data.model.Symbol

interface GroupItemClickListener {
    fun onCellClickListener(symbol: Symbol)
}
