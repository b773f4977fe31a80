/*
 * Receives only the position of a tapped request row.
 */
package com.lanredor.arktrader.interfaces

interface RequestItemClickListener {
    fun onCellClickListener(position: Int)
}
