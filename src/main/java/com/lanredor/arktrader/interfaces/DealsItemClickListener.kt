/*
 * Receives the Trade of a tapped deals row, without its position.
 */
package com.lanredor.arktrader.interfaces

import com.lanredor.arktrader.data.model.Trade

interface DealsItemClickListener {
    fun onCellClickListener(trade: Trade)
}
