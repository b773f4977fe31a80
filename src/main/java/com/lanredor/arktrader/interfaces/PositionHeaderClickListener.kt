/*
 * Receives the filtered Trade list when a position header's close is pressed.
 */
package com.lanredor.arktrader.interfaces

import com.lanredor.arktrader.data.model.Trade

interface PositionHeaderClickListener {
    fun onCloseClickListener(filteredPositions: List<Trade>)
}
