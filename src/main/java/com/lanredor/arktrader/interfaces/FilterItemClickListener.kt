/*
 * Receives a tapped filter entry as its symbol string and index.
 */
package com.lanredor.arktrader.interfaces

interface FilterItemClickListener {
    fun onCellClickListener(symbol: String, index: Int)
}
